/*
 * Lists document headers for a report: each row of documente_master with the name of its document
 * type from documente. getList runs one join, converts the id to text and keeps the number and
 * date as stored strings, building one object per row. Results come newest first, and a toast
 * reports an empty result. The database is opened and closed through DatabaseManager around the
 * single query.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

/**
 * Holder for one header row. The id is kept as text, so a caller that needs the numeric key must
 * parse it back.
 */
public class RaportDocumenteMasterModel {
    private String idDocument;
    private String numeDocument;
    private String nrDocument;
    private String dataDocument;

    public RaportDocumenteMasterModel(String idDocument, String numeDocument, String nrDocument, String dataDocument) {
        this.idDocument = idDocument;
        this.numeDocument = numeDocument;
        this.nrDocument = nrDocument;
        this.dataDocument = dataDocument;
    }

    public String getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(String idDocument) {
        this.idDocument = idDocument;
    }

    public String getNumeDocument() {
        return numeDocument;
    }

    public void setNumeDocument(String numeDocument) {
        this.numeDocument = numeDocument;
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

    public static ArrayList<RaportDocumenteMasterModel> getList()
    {

        ArrayList<RaportDocumenteMasterModel> documente = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // The INNER join drops master rows whose cod_document has no match in documente. Sorting
        // is by data_document, then nr_document, both descending, comparing the stored values; for
        // text dates this gives chronological order only in a year-first form.
        final String selectSQL = "SELECT DISTINCT " +
                "  m._id, d.nume, m.nr_document, m.data_document " +
                "FROM documente d " +
                "INNER JOIN documente_master m " +
                "ON  d.cod = m.cod_document " +
                "ORDER BY " +
                " m.data_document DESC, m.nr_document DESC ;";

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> document = new HashMap<>();

                // Column order matches the SELECT list: 0 is the id, 1 the name, 2 the number, 3
                // the date.
                document.put( KEY_ID_DOCUMENT, String.valueOf(c.getInt(0)) );
                document.put( KEY_NUME_DOCUMENT, c.getString(1) );
                document.put( KEY_NR_DOCUMENT, c.getString(2) );
                document.put( KEY_DATA_DOCUMENT, c.getString(3) );


                documente.add( new RaportDocumenteMasterModel( document.get( KEY_ID_DOCUMENT ), document.get( KEY_NUME_DOCUMENT ), document.get( KEY_NR_DOCUMENT ), document.get( KEY_DATA_DOCUMENT ) ) );
            }
            while ( c.moveToNext() );

        } else {
            // Shown when no master row has a matching document type.
            Toast.makeText(MainApplication.getContext(), "Nu sunt documente", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();


        return documente;

    }
    private static final String KEY_ID_DOCUMENT = "idDocument";
    private static final String KEY_NUME_DOCUMENT = "numeDocument";
    private static final String KEY_NR_DOCUMENT = "nrDocument";
    private static final String KEY_DATA_DOCUMENT = "dataDocument";
}
