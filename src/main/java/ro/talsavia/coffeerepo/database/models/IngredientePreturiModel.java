/*
 * Carries an integer ID, a cod_produs string, an int id_locatie and two float prices, pret_intrare
 * and pret_vanzare. The static TABLE names "produse_preturi", and the COL_ constants give four
 * column names.
 */
package ro.talsavia.coffeerepo.database.models;

public class IngredientePreturiModel {

    final static public String TABLE = "produse_preturi";

    final static public String COL_ID = "_id";
    final static public String COL_COD_INGREDIENT = "cod_ingredient";
    final static public String COL_PRET_INTRARE = "pret_intrare";
    final static public String COL_PRET_VANZARE = "pret_vanzare";

    private int ID;
    private String cod_produs;
    private int id_locatie;
    /**
     * Both prices are floats, so a value such as 0.10 is stored as the nearest float rather than
     * exactly, and unset prices read 0.0f.
     */
    private float pret_intrare;
    private float pret_vanzare;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_produs() { return cod_produs; }

    public void setCod_produs(String cod_produs) { this.cod_produs = cod_produs; }

    public int getId_locatie() { return id_locatie; }

    public void setId_locatie(int id_locatie) { this.id_locatie = id_locatie; }

    public float getPret_intrare() { return pret_intrare; }

    public void setPret_intrare(float pret_intrare) { this.pret_intrare = pret_intrare; }

    public float getPret_vanzare() { return pret_vanzare; }

    public void setPret_vanzare(float pret_vanzare) { this.pret_vanzare = pret_vanzare; }
}
