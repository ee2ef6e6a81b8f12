/*
 * Mirrors a row of "inregistrari_retrageri", attaching a cod_retragere string and a float valoare
 * to an int id_inregistrare under an integer _id.
 */
package ro.talsavia.coffeerepo.database.models;

public class InregistrariRetrageriModel {
    final static public String TABLE = "inregistrari_retrageri";

    final static public String COL_ID = "_id";
    final static public String COL_ID_INREGISTRARE = "id_inregistrare";
    final static public String COL_COD_RETRAGERE = "cod_retragere";
    final static public String COL_VALOARE = "valoare";

    private int ID;
    private int id_inregistrare;
    private String cod_retragere;
    /**
     * valoare here is a float, while the field of the same name in the inregistrari_contoare model
     * is an int, so values move between them only with a conversion.
     */
    private float  valoare;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_inregistrare() { return id_inregistrare; }

    public void setId_inregistrare(int id_inregistrare) {
        this.id_inregistrare = id_inregistrare;
    }

    public String getCod_retragere() { return cod_retragere; }

    public void setCod_retragere(String cod_retragere) {
        this.cod_retragere = cod_retragere;
    }

    public float getValoare() {
        return valoare;
    }

    public void setValoare(float valoare) {
        this.valoare = valoare;
    }
}
