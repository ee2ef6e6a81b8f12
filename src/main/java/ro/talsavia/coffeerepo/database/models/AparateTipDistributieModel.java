/*
 * Mirrors a row of "aparate_tip_distributie", joining a cod_tip_aparat to a cod_distributie by
 * their string codes under an integer _id. The COL_ constants name the three columns held in the
 * fields.
 */
package ro.talsavia.coffeerepo.database.models;

public class AparateTipDistributieModel {

    final static public String TABLE = "aparate_tip_distributie";

    final static public String COL_ID = "_id";
    final static public String COL_COD_TIP_APARAT = "cod_tip_aparat";
    final static public String COL_COD_DISTRIBUTIE = "cod_distributie";

    /**
     * ID stays 0 until setID is called, since int fields default to zero.
     */
    private int ID;
    private String cod_tip_aparat;
    private String cod_distributie;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_tip_aparat() { return cod_tip_aparat; }

    public void setCod_tip_aparat(String cod_tip_aparat) { this.cod_tip_aparat = cod_tip_aparat; }

    public String getCod_distributie() { return cod_distributie; }

    public void setCod_distributie(String cod_distributie) { this.cod_distributie = cod_distributie; }
}
