/*
 * Mirrors a row of "inregistrari_ingrediente", pairing an int id_inregistrare and a cod_ingredient
 * string with two floats, stoc and alimentare. The COL_ constants name the same five columns as
 * the fields.
 */
package ro.talsavia.coffeerepo.database.models;

public class InregistrariIngredienteModel {

    final static public String TABLE = "inregistrari_ingrediente";

    final static public String COL_ID = "_id";
    final static public String COL_ID_INREGISTRARE = "id_inregistrare";
    final static public String COL_COD_INGREDIENT = "cod_ingredient";
    final static public String COL_STOC = "stoc";
    final static public String COL_ALIMENTARE = "alimentare";

    private int ID;
    /**
     * id_inregistrare is an int key that reads 0 until setId_inregistrare is called.
     */
    private int id_inregistrare;
    private String cod_ingredient;
    /**
     * stoc and alimentare are separate floats held side by side, and this class neither adds them
     * nor checks one against the other.
     */
    private float stoc;
    private float alimentare;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getId_inregistrare() {
        return id_inregistrare;
    }

    public void setId_inregistrare(int id_inregistrare) {
        this.id_inregistrare = id_inregistrare;
    }

    public String getCod_ingredient() {
        return cod_ingredient;
    }

    public void setCod_ingredient(String cod_ingredient) {
        this.cod_ingredient = cod_ingredient;
    }

    public float getStoc() {
        return stoc;
    }

    public void setStoc(float stoc) {
        this.stoc = stoc;
    }

    public float getAlimentare() {
        return alimentare;
    }

    public void setAlimentare(float alimentare) {
        this.alimentare = alimentare;
    }
}
