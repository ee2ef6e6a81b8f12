/*
 * Extends NomenclatorModel for "aparate_tip" with one extra column, nr_selectii, stored as an int.
 */
package ro.talsavia.coffeerepo.database.models;

public class AparateTipModel extends NomenclatorModel {
    final static public String TABLE = "aparate_tip";

    final static public String COL_NR_SELECTII = "nr_selectii";
    private int nr_selectii;

    public int getNr_selectii() { return nr_selectii; }

    public void setNr_selectii(int nr_selectii) { this.nr_selectii = nr_selectii; }
}
