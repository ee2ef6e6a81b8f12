/*
 * Mirrors a row of "parametrii", keyed by the string cod, with a string valoare, a string
 * descriere and an int acces_public. Each COL_ constant names one field's column.
 */
package ro.talsavia.coffeerepo.database.models;

public class ParametriiModel {

    final static public String TABLE = "parametrii";

    final static public String COL_COD = "cod";
    final static public String COL_VALOARE = "valoare";
    final static public String COL_DESCRIERE = "descriere";
    final static public String COL_ACCES_PUBLIC = "acces_public";

    private String cod;
    /**
     * valoare is a String whatever it encodes, so numeric use needs parsing outside this class,
     * and acces_public is an int that reads 0 until set.
     */
    private String valoare;
    private String descriere;
    private int acces_public;

    public String getCod() { return cod; }

    public void setCod(String cod) { this.cod = cod; }

    public String getValoare() { return valoare; }

    public void setValoare(String valoare) { this.valoare = valoare; }

    public String getDescriere() { return descriere; }

    public void setDescriere(String descriere) { this.descriere = descriere; }

    public int getAcces_public() { return acces_public; }

    public void setAcces_public(int acces_public) { this.acces_public = acces_public; }
}
