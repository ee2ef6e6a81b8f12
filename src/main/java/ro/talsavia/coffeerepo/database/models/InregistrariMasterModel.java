/*
 * Mirrors a row of "inregistrari_master". It holds an integer _id, an int id_aparat, four strings
 * (data_inregistrare, ora_checkin, ora_checkout and observatii) and an int id_inregistrare_server.
 * The contoare, ingrediente, mentenante, produse and retrageri inregistrari models each carry an
 * int id_inregistrare field.
 */
package ro.talsavia.coffeerepo.database.models;

public class InregistrariMasterModel {
    final static public String TABLE = "inregistrari_master";

    final static public String COL_ID = "_id";
    final static public String COL_ID_APARAT = "id_aparat";
    final static public String COL_DATA_INREGISTRARE = "data_inregistrare";
    final static public String COL_ORA_CHECKIN = "ora_checkin";
    final static public String COL_ORA_CHECKOUT = "ora_checkout";
    final static public String COL_OBSERVATII = "observatii";
    final static public String COL_ID_INREGISTRARE_SERVER = "id_inregistrare_server";

    private int ID;
    /**
     * id_aparat is an int, like the _id of the aparate model, not a string code.
     */
    private int id_aparat;
    private String data_inregistrare;
    /**
     * The date and both times are plain Strings, so comparing or sorting them depends on the
     * stored text format, and nothing here parses them.
     */
    private String ora_checkin;
    private String ora_checkout;
    private String observatii;
    /**
     * id_inregistrare_server sits beside ID as a second int key and reads 0 until set.
     */
    private int id_inregistrare_server;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_aparat() { return id_aparat; }

    public void setId_aparat(int id_aparat) { this.id_aparat = id_aparat; }

    public String getData_inregistrare() {
        return data_inregistrare;
    }

    public void setData_inregistrare(String data_inregistrare) {
        this.data_inregistrare = data_inregistrare;
    }

    public String getOra_checkin() { return ora_checkin; }

    public void setOra_checkin(String ora_checkin) { this.ora_checkin = ora_checkin; }

    public String getOra_checkout() {
        return ora_checkout;
    }

    public void setOra_checkout(String ora_checkout) {
        this.ora_checkout = ora_checkout;
    }

    public String getObservatii() {
        return observatii;
    }

    public void setObservatii(String observatii) {
        this.observatii = observatii;
    }

    public int getId_inregistrare_server() { return id_inregistrare_server; }

    public void setId_inregistrare_server(int id_inregistrare_server) { this.id_inregistrare_server = id_inregistrare_server; }
}
