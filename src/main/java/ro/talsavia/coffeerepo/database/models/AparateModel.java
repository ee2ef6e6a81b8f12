/*
 * Holds one row of the "aparate" table in memory: an integer _id, a cod_tip_aparat string and a
 * cod_locatie string. The static TABLE and COL_ constants give the table and column names, so
 * queries can use them instead of literal text.
 */
package ro.talsavia.coffeerepo.database.models;

public class AparateModel {
    final static public String TABLE = "aparate";

    final static public String COL_ID = "_id";
    final static public String COL_COD_TIP_APARAT = "cod_tip_aparat";
    final static public String COL_COD_LOCATIE = "cod_locatie";

    /**
     * ID maps to COL_ID ("_id") and reads 0 until setID is called, since int fields default to
     * zero.
     */
    private int ID;
    private String cod_tip_aparat;
    private String cod_locatie;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_tip_aparat() {
        return cod_tip_aparat;
    }

    public void setCod_tip_aparat(String cod_tip_aparat) {
        this.cod_tip_aparat = cod_tip_aparat;
    }

    public String getCod_locatie() {
        return cod_locatie;
    }

    public void setCod_locatie(String cod_locatie) {
        this.cod_locatie = cod_locatie;
    }

}
