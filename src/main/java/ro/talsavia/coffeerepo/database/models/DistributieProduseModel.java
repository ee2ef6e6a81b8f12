/*
 * Mirrors a row of "distributie_produse", tying a cod_produs to a cod_distributie and an int
 * selectia under an integer _id. Each COL_ constant names the column for the field of the same
 * name.
 */
package ro.talsavia.coffeerepo.database.models;

public class DistributieProduseModel {
    final static public String TABLE = "distributie_produse";

    final static public String COL_ID = "_id";
    final static public String COL_COD_PRODUS = "cod_produs";
    final static public String COL_COD_DISTRIBUTIE = "cod_distributie";
    final static public String COL_SELECTIA = "selectia";

    private int ID;
    private String cod_produs;
    private String cod_distributie;
    /**
     * selectia is a primitive int, so it cannot hold null and reads 0 until setSelectia is called.
     */
    private int selectia;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_produs() { return cod_produs; }

    public void setCod_produs(String cod_produs) { this.cod_produs = cod_produs; }

    public String getCod_distributie() {
        return cod_distributie;
    }

    public void setCod_distributie(String cod_distributie) {
        this.cod_distributie = cod_distributie;
    }

    public int getSelectia() { return selectia; }

    public void setSelectia(int selectia) { this.selectia = selectia; }

}
