/*
 * Mirrors a row of "inregistrari_contoare", attaching a cod_contor string and an int valoare to
 * the int id_inregistrare under an integer _id.
 */
package ro.talsavia.coffeerepo.database.models;

public class InregistrariContoareModel {
    final static public String TABLE = "inregistrari_contoare";

    final static public String COL_ID = "_id";
    final static public String COL_ID_INREGISTRARE = "id_inregistrare";
    final static public String COL_COD_CONTOR = "cod_contor";
    final static public String COL_VALOARE = "valoare";

    private int ID;
    private int id_inregistrare;
    private String cod_contor;
    /**
     * valoare is an int, so it holds only whole numbers up to Integer.MAX_VALUE (2147483647), and
     * it reads 0 until set.
     */
    private int  valoare;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_inregistrare() { return id_inregistrare; }

    public void setId_inregistrare(int id_inregistrare) { this.id_inregistrare = id_inregistrare; }

    public String getCod_contor() {
        return cod_contor;
    }

    public void setCod_contor(String cod_contor) {
        this.cod_contor = cod_contor;
    }

    public int getValoare() { return valoare; }

    public void setValoare(int valoare) { this.valoare = valoare; }
}
