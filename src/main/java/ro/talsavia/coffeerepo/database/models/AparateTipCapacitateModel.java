/*
 * Mirrors a row of "aparate_tip_capacitate", linking a cod_tip_aparat string to a cod_ingredient
 * string with a float capacitate under an integer _id. The static TABLE and COL_ constants name
 * the table and its four columns, and each column matches one private field.
 */
package ro.talsavia.coffeerepo.database.models;

public class AparateTipCapacitateModel {
    final static public String TABLE = "aparate_tip_capacitate";

    final static public String COL_ID = "_id";
    final static public String COL_COD_TIP_APARAT = "cod_tip_aparat";
    final static public String COL_COD_INGREDIENT = "cod_ingredient";
    final static public String COL_CAPACITATE = "capacitate";

    private int ID;
    private String cod_tip_aparat;
    private String cod_ingredient;
    /**
     * capacitate is a float, so it keeps about seven significant digits, and it reads 0.0f until
     * setCapacitate is called.
     */
    private float capacitate;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_tip_aparat() {
        return cod_tip_aparat;
    }

    public void setCod_tip_aparat(String cod_tip_aparat) {
        this.cod_tip_aparat = cod_tip_aparat;
    }

    public String getCod_ingredient() { return cod_ingredient; }

    public void setCod_ingredient(String cod_ingredient) { this.cod_ingredient = cod_ingredient; }

    public float getCapacitate() { return capacitate; }

    public void setCapacitate(float capacitate) { this.capacitate = capacitate; }
}
