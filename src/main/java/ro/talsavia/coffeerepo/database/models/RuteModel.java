/*
 * Plain holder for one row of the rute table, linking an id_zi to an id_aparat, with constants
 * naming the table and its three columns. Every field is an int and stays 0 until its setter runs.
 */
package ro.talsavia.coffeerepo.database.models;

public class RuteModel {
    public static final String TABLE = "rute";
    public static final String COL_ID = "_id";
    public static final String COL_ID_ZI = "id_zi";
    public static final String COL_ID_APARAT = "id_aparat";

    private int ID;
    private int id_zi;
    private int id_aparat;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getId_zi() {
        return id_zi;
    }

    public void setId_zi(int id_zi) {
        this.id_zi = id_zi;
    }

    public int getId_aparat() {
        return id_aparat;
    }

    public void setId_aparat(int id_aparat) {
        this.id_aparat = id_aparat;
    }
}
