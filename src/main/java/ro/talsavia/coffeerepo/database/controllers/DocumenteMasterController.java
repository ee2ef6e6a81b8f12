/*
 * Keeps the local SQLite table documente_master of document headers and keeps it in step with a
 * REST server through Volley. Each database method opens the shared connection from
 * DatabaseManager and closes it again before it returns. Documents are known locally by _id and
 * are matched to server records by code, number and date. The server's id is stored in
 * id_document_server, which is 0, empty or NULL until getIdFromServer or syncServer fill it in.
 * postToServer sends JSON built by getAllJsonDocumente or getJsonDocumente, and every server path
 * is built from the url, cod_client and id_sector parameters read through ParametriiController.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.DocumenteMasterModel;
import ro.talsavia.coffeerepo.utils.VolleyCallback;

/**
 * numeTabela and jsonAsString are not declared here; they come from NomenclatorController, and the
 * response listeners below write jsonAsString.
 */
public class DocumenteMasterController extends NomenclatorController {

    /**
     * Column names, fixed once in the constructor and joined into every SQL string below; create()
     * lists them in the order that newDoc's positional INSERT depends on.
     */
    private String numeColId;
    private String numeColCodDocument;
    private String numeColNrDocument;
    private String numeColDataDocument;
    private String numeColObservatii;
    private String numeColConfirmat;
    private String numeColIdDocumentServer;


    public DocumenteMasterController() {
        new DocumenteMasterModel();
        numeTabela = "documente_master";
        numeColId = "_id";
        numeColCodDocument = "cod_document";
        numeColNrDocument = "nr_document";
        numeColDataDocument = "data_document";
        numeColObservatii = "observatii";
        numeColConfirmat = "confirmat";
        numeColIdDocumentServer = "id_document_server";

    }

    @Override
    public String create() {

        // Column order here (_id, cod_document, nr_document, data_document, observatii, confirmat,
        // id_document_server) is the order newDoc binds its seven placeholders to. IF NOT EXISTS
        // lets the statement run again without error, and renaming or deleting a code in documente
        // cascades to its master rows.
        String sql = "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`("
                            + "`" + numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "`" + numeColCodDocument + "` TEXT NOT NULL , "
                            + "`" + numeColNrDocument + "` TEXT NOT NULL, "
                            + "`" + numeColDataDocument + "` TEXT NOT NULL, "
                            + "`" + numeColObservatii + "` TEXT , "
                            + "`" + numeColConfirmat + "` INTEGER CHECK (0 OR 1) DEFAULT (0), "
                            + "`" + numeColIdDocumentServer + "` INTEGER , "
                            + "FOREIGN KEY (`" + numeColCodDocument + "`) REFERENCES `documente`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE);";
        return sql;
    }

    /**
     * Writes every model field, the id included, inside a transaction and returns the new row id
     * cast to int. SQLiteDatabase.insert reports a rejected row by returning -1 rather than
     * throwing, so most failures come back as -1 instead of reaching the catch.
     */
    public int insert(DocumenteMasterModel documente) {
        int documentID;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // A null id lets SQLite assign the next AUTOINCREMENT value; a non-null id is stored as
        // given and must not already exist.
        values.put(numeColId, documente.getID());
        values.put(numeColCodDocument, documente.getCod_document());
        values.put(numeColNrDocument, documente.getNr_document());
        values.put(numeColDataDocument, documente.getData_document());
        values.put(numeColObservatii, documente.getObservatii());
        values.put(numeColConfirmat, documente.getConfirmat());
        values.put(numeColIdDocumentServer, documente.getId_document_server());

        db.beginTransaction();
        try {
            documentID = (int) db.insert(this.numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + this.numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Document master inserat în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        // Called after the transaction has ended, so each openDatabase in this method is matched
        // by exactly one closeDatabase.
        DatabaseManager.getInstance().closeDatabase();
        return documentID;
    }

    /**
     * True when at least one row has this exact code, number and date. For example, two matching
     * rows give COUNT 2 and return true, and none gives 0 and returns false. The three values are
     * bound as parameters, not joined into the SQL.
     */
    public boolean exist(String codDocument, String nrDocument, String dataDocument) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela +
                " WHERE " + this.numeColCodDocument + "=?" +
                " AND " + this.numeColNrDocument + "=?" +
                " AND " + this.numeColDataDocument + "=?; ";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codDocument), String.valueOf(nrDocument),
                String.valueOf(dataDocument)});
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (recNo > 0) {
            exist = true;
        }
        return exist;
    }

    /**
     * Returns the highest _id, or 0 for an empty table. Counting first means MAX, which is NULL on
     * an empty table, is read only when rows exist. Because AUTOINCREMENT never reuses ids, after
     * the top row is deleted this value can be lower than the id SQLite assigns next.
     */
    public int getLastId() {
        int lastId = 0;
        int recNo = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null && crn.moveToFirst()) {
            recNo = crn.getInt(0);
        }
        crn.close();

        if(recNo > 0){
            String sqlLastId = "SELECT MAX(" + this.numeColId +") FROM " + this.numeTabela+";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if (c != null && c.moveToFirst()) {
                lastId = c.getInt(0);
            }
            c.close();
        }
        else {
            lastId = 0;
        }

        DatabaseManager.getInstance().closeDatabase();

        return lastId;
    }

    /**
     * Returns the document number for a local _id, or "0" when no row matches. idDocument is an
     * int, so joining it into the SQL can only add a number.
     */
    public String getNrDoc(int idDocument) {
        String nrDoc = "0";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColNrDocument + " FROM " + this.numeTabela + " WHERE "
                + this.numeColId + " = " + idDocument + " ;";

        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            nrDoc = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return nrDoc;
    }

    /**
     * Returns the document code, or an empty string when the id is unknown; getIdFromServer puts
     * this value into its URL.
     */
    public String getCodDoc(int idDocument) {
        String codDoc = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColCodDocument + " FROM " + this.numeTabela + " WHERE "
                + this.numeColId + " = " + idDocument + " ;";

        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            codDoc = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return codDoc;
    }

    /**
     * When several rows share the code, number and date, ORDER BY _id DESC LIMIT 1 returns the
     * newest: if rows 4 and 9 match, the result is 9. It returns 0 when nothing matches, and
     * syncServer passes that 0 on.
     */
    public int getIdDocument(String codDocument, String nrDocument, String dataDocument) {
        int idDocument = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + numeColId + " FROM " + this.numeTabela + " WHERE " + this.numeColCodDocument + "=?"
                + " AND " + this.numeColNrDocument + "=? "
                + "AND " + this.numeColDataDocument + "=?"
                + " ORDER BY " + this.numeColId + " DESC LIMIT 1 ; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codDocument), String.valueOf(nrDocument),
                String.valueOf(dataDocument)});
        if (c != null && c.moveToFirst()) {
            idDocument = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return idDocument;
    }

    /**
     * Any non-zero confirmat reads as true. An unknown id leaves cf at 0, so it reads as false.
     */
    public boolean getConfirm(int idDocument) {
        int cf = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + numeColConfirmat + " FROM " + this.numeTabela + " WHERE "
                + this.numeColId + " = " + idDocument + " ;";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            cf = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        boolean confirmat;

        if (cf == 0) {
            confirmat = false;
        } else {
            confirmat = true;
        }
        return confirmat;
    }

    /**
     * Writes 1 into confirmat for one row. This method only sets the flag; it never writes 0.
     */
    public void setConfirm(int idDocument) {
        int nr = 1;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE  " + this.numeTabela + " SET " + this.numeColConfirmat + " = ?  "
                + "WHERE " + numeColId + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        try {
            statement.clearBindings();
            // Bind indexes follow the positions of the placeholders, not the order of these calls:
            // 1 is the SET value and 2 is the WHERE id. The values are bound as text, and INTEGER
            // column affinity turns "1" into the integer 1.
            statement.bindString(2, String.valueOf(idDocument));
            statement.bindString(1, String.valueOf(nr));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut confirma: " + e);
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns 0 when the row is missing or has no server id stored, and syncServer then treats
     * that 0 as different from any positive server id.
     */
    public int getIdServer(int idDocument) {
        int idServer = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColIdDocumentServer + " FROM " + this.numeTabela
                + " WHERE " + this.numeColId + "=" + idDocument + " ; ";

        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            idServer = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return idServer;
    }

    /**
     * Stores the server id on one local row. An unknown idDocument updates nothing, but the toast
     * in finally still appears.
     */
    public void updateIdServer(int idDocument, int idServer) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE " + this.numeTabela + " SET " + this.numeColIdDocumentServer
                + " = ?  " + "WHERE " + this.numeColId + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        try {
            statement.clearBindings();
            // Bound as text like in setConfirm; the INTEGER affinity of both columns converts the
            // values back to numbers for the SET and the comparison.
            statement.bindString(1, String.valueOf(idServer));
            statement.bindString(2, String.valueOf(idDocument));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza Id Server !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),
                    "Actualizare id Server " + idServer + " efectuată!",
                    Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns the stored date text, or an empty string when the id is unknown.
     */
    public String getDataDoc(int idDocument) {
        String dataDoc = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColDataDocument + " FROM " +
                this.numeTabela + " WHERE " + this.numeColId + " = " + idDocument + " ;";

        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            dataDoc = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return dataDoc;
    }

    /**
     * Inserts a row with an explicit _id and fixed defaults: observatii "*", confirmat 0 and
     * id_document_server 0. For example, newDoc(7, code, "12", date) stores (7, code, "12", date,
     * "*", 0, 0). Because the server id is 0, getAllJsonDocumente will include the new row.
     * Reusing an existing _id breaks the primary key, and that SQLException is rethrown as an
     * Error.
     */
    public void newDoc(int idDocument, String codDocument, String nrDocument, String dataDocument) {
        String txt = "*";
        int nr = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "INSERT INTO " + this.numeTabela + " VALUES (?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, String.valueOf(idDocument));
            statement.bindString(2, codDocument);
            statement.bindString(3, nrDocument);
            statement.bindString(4, dataDocument);
            statement.bindString(5, txt);
            statement.bindString(6, String.valueOf(nr));
            statement.bindString(7, String.valueOf(nr));
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut creea document nou: " + e);
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Document " + nrDocument + " creat!", Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Asks the server for the id of one local document and stores every positive id it gets back.
     * When the array holds several, the last positive one is kept. The callback runs after this
     * method returns, and every call goes through the application's one RequestQueue.
     */
    public void getIdFromServer(final int idDocument) {
        String url = "";
        String client = "";
        String sector = "";

        // The parameters are read again on every call, so a changed url, client or sector applies
        // from the next request.
        ParametriiController parametrii = new ParametriiController();
        url = parametrii.getValoare("url");
        client = parametrii.getValoare("cod_client");
        sector = parametrii.getValoare("id_sector");

        // Produces <url>/<client>/<sector>/documente_master/sync,<cod>,<nr>,<data>. Each of the
        // three lookups opens and closes the database on its own.
        url = url + "/" + client + "/" + sector + "/" + this.numeTabela + "/sync," + getCodDoc(idDocument) +
                "," + getNrDoc(idDocument) + "," + getDataDoc(idDocument);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the server answers with a bare array; wrap it so it can be read by table name
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";

                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                // getString also returns numeric JSON values as text, so both
                                // "id":41 and "id":"41" parse to 41.
                                int idServer = Integer.parseInt(objRec.getString("id"));

                                if (idServer > 0) {
                                    updateIdServer(idDocument, idServer);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MainApplication.getContext(), "Eroare preluare id document de pe Server", Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each attempt waits up to 10 seconds, with Volley's default retry count and backoff
        // multiplier. The listener runs only once the response arrives.
        MainApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * idMaster 0 selects the "upload" path and sends every document that has no server id yet. Any
     * other value selects "set" and sends that one document, so postToServer(5) posts to
     * <url>/<client>/<sector>/documente_master/set. The JSON body is built synchronously before
     * the request is queued.
     */
    public void postToServer(int idMaster) {
        String url = "";
        String client = "";
        String sector = "";
        String metoda = "upload";
        JSONObject documenteRequest;

        ParametriiController parametrii = new ParametriiController();
        url = parametrii.getValoare("url");
        client = parametrii.getValoare("cod_client");
        sector = parametrii.getValoare("id_sector");

        if (idMaster == 0) {
            metoda = "upload";
            documenteRequest = getAllJsonDocumente();
        } else {
            metoda = "set";
            documenteRequest = getJsonDocumente(idMaster);
        }

        url = url + "/" + client + "/" + sector + "/" + this.numeTabela + "/" + metoda;

        RequestQueue requestQueue = MainApplication.getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, url, documenteRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success only shows a toast; nothing in this listener writes a returned
                        // id back to the table.
                        Toast.makeText(MainApplication.getContext(), "Înregistrare document efectuată pe Server!", Toast.LENGTH_LONG).show();
                        VolleyCallback callback = null;
                        if (callback != null) {
                            callback.onSuccess(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; no toast is shown and no local state changes.
                        Log.d("VolleyEroare", String.valueOf(error.getMessage()));

                    }
                });
        // Same timeout and retry settings as the other requests, so a slow server is retried
        // before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the server's documents and copies each server id onto the local row with the same
     * code, number and date. A record with no local match gives idMaster 0, and the update then
     * changes only a row whose _id is 0, if one exists.
     */
    public void syncServer() {
        String url = "";
        String client = "";
        String sector = "";
        String metoda = "get";

        ParametriiController parametrii = new ParametriiController();
        url = parametrii.getValoare("url");
        client = parametrii.getValoare("cod_client");
        sector = parametrii.getValoare("id_sector");

        url = url + "/" + client + "/" + sector + "/" + this.numeTabela + "/" + metoda;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";

                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                String codDocument = objRec.getString("cod_document");
                                String nrDocument = objRec.getString("nr_document");
                                String dataDocument = objRec.getString("data_document");
                                // Parsed from text for the same reason as in getIdFromServer.
                                int idServer = Integer.parseInt(objRec.getString("id"));

                                int idMaster = getIdDocument(codDocument, nrDocument, dataDocument);

                                // Skipping an id equal to the stored one avoids a database write
                                // and a toast for every document that is already in step. For
                                // example, local 41 and server 41 is skipped, while local 0 and
                                // server 42 is updated.
                                if (idServer > 0 && idServer != getIdServer(idMaster)) {
                                    updateIdServer(idMaster, idServer);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MainApplication.getContext(), "Eroare preluare id document de pe Server", Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MainApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Builds {"header":{"token","id_dispozitiv"},"payload":[...]} from every document without a
     * server id. Each entry carries its local id and four text fields, plus "ingrediente" only
     * when the document has ingredient lines.
     */
    public JSONObject getAllJsonDocumente() {
        JSONObject outputJson = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONObject objJsonDocumente = new JSONObject();
        JSONArray arrJsonDocumente = new JSONArray();
        // ANDROID_ID is sent as id_dispozitiv so the server can tell which device posted the data.
        String android_id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        DocumenteIngredienteController documenteIngredienteController = new DocumenteIngredienteController();
        // documents not yet known on the server
        String sql = "SELECT   " + this.numeColId
                + ", " + this.numeColCodDocument
                + ", " + this.numeColNrDocument
                + ", " + this.numeColDataDocument
                + ", " + this.numeColObservatii
                + " FROM " + this.numeTabela + " WHERE " + this.numeColIdDocumentServer
                + " = 0 OR  " + this.numeColIdDocumentServer + " = '' OR  "
                + this.numeColIdDocumentServer + " IS NULL ;";
        Log.d("sqlDoc", sql);

        // The connection stays open while the cursor is read and the ingredient controller is
        // asked about each row; closeDatabase runs once, after the cursor is closed.
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            do {
                // A fresh object for each row; JSONArray.put stores the reference, so reusing one
                // object would repeat the last document.
                objJsonDocumente = new JSONObject();
                try {
                    objJsonDocumente.put("id", c.getInt(0));
                    objJsonDocumente.put("cod_document", c.getString(1));
                    objJsonDocumente.put("nr_document", c.getString(2));
                    objJsonDocumente.put("data_document", c.getString(3));
                    objJsonDocumente.put("observatii", c.getString(4));

                    int idMaster = c.getInt(0);
                    JSONArray jsonDocumenteIngrediente = documenteIngredienteController.getJsonDocumente(idMaster);

                    if(jsonDocumenteIngrediente.length() > 0){
                        try {
                            objJsonDocumente.put("ingrediente", jsonDocumenteIngrediente);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Appended only after the five base fields are set, so a JSONException on any
                    // of them leaves this document out of the payload.
                    arrJsonDocumente.put(objJsonDocumente);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        try {
            // The token is read from the parameters table every time the body is built, not
            // cached.
            headerJson.put("token", new ParametriiController().getValoare("token"));
            headerJson.put("id_dispozitiv", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            outputJson.put("header", headerJson);
            outputJson.put("payload", arrJsonDocumente);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("jsonDocumente: ", outputJson.toString());
        return outputJson;
    }

    /**
     * Uses the same header as getAllJsonDocumente, but the payload is a single object and carries
     * no local id. If idMaster has no row, the payload holds only "ingrediente", or is an empty
     * object when there are no ingredient lines.
     */
    public JSONObject getJsonDocumente(int idMaster) {
        JSONObject outputJson = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONObject objJsonDocumente = new JSONObject();
        String android_id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        DocumenteIngredienteController documenteIngredienteController = new DocumenteIngredienteController();
        // Ingredient lines are fetched before this method opens its own cursor, so that lookup is
        // finished before the master query runs.
        JSONArray jsonDocumenteIngrediente = documenteIngredienteController.getJsonDocumente(idMaster);
        String sql = "SELECT   " + this.numeColCodDocument
                + ", " + this.numeColNrDocument
                + ", " + this.numeColDataDocument
                + ", " + this.numeColObservatii
                + " FROM " + this.numeTabela + " WHERE " + this.numeColId
                + " = " + idMaster + ";";

        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {

                try {
                    objJsonDocumente.put("cod_document", c.getString(0));
                    objJsonDocumente.put("nr_document", c.getString(1));
                    objJsonDocumente.put("data_document", c.getString(2));
                    objJsonDocumente.put("observatii", c.getString(3));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if(jsonDocumenteIngrediente.length() > 0){
            try {
                objJsonDocumente.put("ingrediente", jsonDocumenteIngrediente);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            headerJson.put("token", new ParametriiController().getValoare("token"));
            headerJson.put("id_dispozitiv", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            outputJson.put("header", headerJson);
            outputJson.put("payload", objJsonDocumente);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outputJson;
    }
}
