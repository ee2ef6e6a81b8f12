/*
 * Holds one inregistrare for a sync report and loads the matching rows of inregistrari_master,
 * filtered on ora_checkout. getList opens the shared database through DatabaseManager and runs one
 * query. It converts each cursor row into a model whose fields are all Strings, then closes the
 * cursor and releases the database. The getters and setters only hold values; the static getList
 * is the only code here that reads storage.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportSyncInregistrariModel {
    private String idInregistrare;
    private String idAparat;
    private String dataInregistrare;
    private String idServer;

    public RaportSyncInregistrariModel(String idInregistrare, String idAparat, String dataInregistrare, String idServer) {
        this.idInregistrare = idInregistrare;
        this.idAparat = idAparat;
        this.dataInregistrare = dataInregistrare;
        this.idServer = idServer;
    }

    public String getIdInregistrare() {
        return idInregistrare;
    }

    public void setIdInregistrare(String idInregistrare) {
        this.idInregistrare = idInregistrare;
    }

    public String getIdAparat() {
        return idAparat;
    }

    public void setIdAparat(String idAparat) {
        this.idAparat = idAparat;
    }

    public String getDataInregistrare() {
        return dataInregistrare;
    }

    public void setDataInregistrare(String dataInregistrare) {
        this.dataInregistrare = dataInregistrare;
    }

    public String getIdServer() {
        return idServer;
    }

    public void setIdServer(String idServer) {
        this.idServer = idServer;
    }

    /**
     * Rows come sorted by id_inregistrare_server, then by id_aparat. An empty result shows a short
     * Toast and returns an empty list, not null.
     */
    public static ArrayList<RaportSyncInregistrariModel> getList() {
        ArrayList<RaportSyncInregistrariModel> syncInregistrariList = new ArrayList<RaportSyncInregistrariModel>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String selectSQL = "SELECT DISTINCT " +
                " _id, " +
                "id_aparat, " +
                "data_inregistrare, " +
                "id_inregistrare_server" +
                " FROM inregistrari_master" +
                " WHERE ora_checkout!=\"\"" +
                " ORDER BY id_inregistrare_server" +
                ", id_aparat ASC;";
        Cursor c = db.rawQuery(selectSQL, null);

        if (c.moveToFirst()) {
            do {

                HashMap<String, String> inregistrare = new HashMap<String, String>();
                // _id, id_aparat and id_inregistrare_server are read as integers and converted to
                // text, so 42 becomes "42"; data_inregistrare stays as stored text.
                inregistrare.put("idInregistrare", String.valueOf(c.getInt(0)));
                inregistrare.put("idAparat", String.valueOf(c.getInt(1)));
                inregistrare.put("dataInregistrare", c.getString(2));
                inregistrare.put("idInregistrareServer", String.valueOf(c.getInt(3)));

                // The arguments follow the constructor's order: id, aparat, data, server id.
                // Swapping two of them would silently mislabel fields, since all of them are
                // Strings.
                syncInregistrariList.add(new RaportSyncInregistrariModel(
                        inregistrare.get("idInregistrare"),
                        inregistrare.get("idAparat"),
                        inregistrare.get("dataInregistrare"),
                        inregistrare.get("idInregistrareServer")
                ));

            } while (c.moveToNext());
        } else {
            Toast.makeText(MainApplication.getContext(), "Nu sunt înregistrări!", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed before the database is released, on both branches.
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return syncInregistrariList;
    }


}
