/*
 * Holds one confirmed document for a sync report and loads all such rows from the documente_master
 * table. getList opens the shared database through DatabaseManager and selects the rows with
 * confirmat = 1. It copies each cursor row into a model whose fields are all Strings, then closes
 * the cursor and releases the database. The getters and setters only hold values; the static
 * getList is the only code here that reads storage.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportSyncDocumenteModel {
    private String idDocument;
    private String codDocument;
    private String nrDocument;
    private String dataDocument;
    private String idServer;


    public RaportSyncDocumenteModel(String idDocument, String codDocument, String nrDocument, String dataDocument, String idServer) {
        this.idDocument = idDocument;
        this.codDocument = codDocument;
        this.nrDocument = nrDocument;
        this.dataDocument = dataDocument;
        this.idServer = idServer;
    }

    public String getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(String idDocument) {
        this.idDocument = idDocument;
    }

    public String getCodDocument() {
        return codDocument;
    }

    public void setCodDocument(String codDocument) {
        this.codDocument = codDocument;
    }

    public String getNrDocument() {
        return nrDocument;
    }

    public void setNrDocument(String nrDocument) {
        this.nrDocument = nrDocument;
    }

    public String getDataDocument() {
        return dataDocument;
    }

    public void setDataDocument(String dataDocument) {
        this.dataDocument = dataDocument;
    }

    public String getIdServer() {
        return idServer;
    }

    public void setIdServer(String idServer) {
        this.idServer = idServer;
    }

    /**
     * Rows are ordered by _id first, so id_document_server and then nr_document only decide the
     * order between rows with equal _id. An empty result shows a short Toast and returns an empty
     * list, not null.
     */
    public static ArrayList<RaportSyncDocumenteModel> getList() {
        ArrayList<RaportSyncDocumenteModel> syncDocumenteList = new ArrayList<RaportSyncDocumenteModel>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String selectSQL = "SELECT DISTINCT " +
                " _id, " +
                "cod_document, " +
                "nr_document, " +
                "data_document, " +
                "id_document_server" +
                " FROM documente_master" +
                " WHERE confirmat = 1 " +
                " ORDER BY _id, id_document_server" +
                ", nr_document ASC;";
        Cursor c = db.rawQuery(selectSQL, null);

        if (c.moveToFirst()) {
            do {

                HashMap<String, String> document = new HashMap<String, String>();
                // _id and id_document_server are read as integers and turned into text, so 7
                // becomes "7"; the other three columns are read directly as text.
                document.put("idDocument", String.valueOf(c.getInt(0)));
                document.put("codDocument", c.getString(1));
                document.put("nrDocument", c.getString(2));
                document.put("dataDocument", c.getString(3));
                document.put("idDocumentServer", String.valueOf(c.getInt(4)));

                // The map only carries values from the cursor to the constructor. Its get keys
                // must match the put keys above, or the field receives null.
                syncDocumenteList.add(new RaportSyncDocumenteModel(
                        document.get("idDocument"),
                        document.get("codDocument"),
                        document.get("nrDocument"),
                        document.get("dataDocument"),
                        document.get("idDocumentServer")
                ));

            } while (c.moveToNext());
        } else {
            Toast.makeText(MainApplication.getContext(), "Nu sunt documente!", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed and the database released on both branches, so each openDatabase is
        // matched by a closeDatabase.
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return syncDocumenteList;
    }


}
