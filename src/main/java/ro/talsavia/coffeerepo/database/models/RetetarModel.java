/*
 * Plain holder for one row of the retetar table, with constants naming the table and its four
 * columns so that queries can share the same names. Each column constant pairs with one field: _id
 * with ID, cod_produs and cod_ingredient with Strings, and cantitate_ingredient with a float.
 */
package ro.talsavia.coffeerepo.database.models;

public class RetetarModel {
    public static final String TABLE = "retetar";
    public static final String COL_ID = "_id";
    public static final String COL_COD_PRODUS = "cod_produs";
    public static final String COL_COD_INGREDIENT = "cod_ingredient";
    public static final String COL_CANTITATE_INGREDIENT = "cantitate_ingredient";

    private int ID;
    private String cod_produs;
    private String cod_ingredient;
    /**
     * The quantity is a float, so fractional amounts such as 0.5 fit; it is 0 until its setter
     * runs.
     */
    private float cantitate_ingredient;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCod_produs() {
        return cod_produs;
    }

    public void setCod_produs(String cod_produs) {
        this.cod_produs = cod_produs;
    }

    public String getCod_ingredient() {
        return cod_ingredient;
    }

    public void setCod_ingredient(String cod_ingredient) {
        this.cod_ingredient = cod_ingredient;
    }

    public float getCantitate_ingredient() {
        return cantitate_ingredient;
    }

    public void setCantitate_ingredient(float cantitate_ingredient) {
        this.cantitate_ingredient = cantitate_ingredient;
    }
}
