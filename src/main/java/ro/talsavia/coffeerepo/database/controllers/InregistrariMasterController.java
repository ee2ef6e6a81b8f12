/*
 * Stores and reads the local table of master visit records, one row per machine and date with
 * check-in and check-out times, notes and the id the server later assigns, and synchronises those
 * rows with a remote service. The query and write methods each open the database through the
 * shared DatabaseManager, run one query or one transactional write, and close it again before
 * returning. The network methods build a URL from the url, cod_client and id_sector parameters
 * plus the table name and an action, then post it through Volley. The JSON builders nest under
 * each master row the child record arrays fetched from five detail controllers. Server ids come
 * back through updateIdServer, and a positive server id is what takes a row out of the bulk upload
 * selection.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.InregistrariMasterModel;
import ro.talsavia.coffeerepo.utils.VolleyCallback;

/**
 * numeTabela and jsonAsString are not declared in this class, so they are inherited from
 * NomenclatorController; the column-name fields below are set once by the constructor and every
 * SQL string in the class is built from them.
 */
public class InregistrariMasterController extends NomenclatorController {
    /**
     * Changing a column name here changes the schema in create and every query, but not the
     * literal JSON keys such as id_aparat, nor the positional column order that newFill depends
     * on.
     */
    private String numeColId;
    private String numeColIdAparat;
    private String numeColDataInregistrare;
    private String numeColOraCheckin;
    private String numeColOraCheckout;
    private String numeColObservatii;
    private String numeColIdInregistrareServer;

    public InregistrariMasterController() {
        new InregistrariMasterModel();
        // The table name is used in three places: the SQL statements, a path segment of every
        // server URL, and the key that the response listeners wrap server arrays under before they
        // parse them.
        numeTabela = "inregistrari_master";
        numeColId = "_id";
        numeColIdAparat = "id_aparat";
        numeColDataInregistrare = "data_inregistrare";
        numeColOraCheckin = "ora_checkin";
        numeColOraCheckout = "ora_checkout";
        numeColObservatii = "observatii";
        numeColIdInregistrareServer = "id_inregistrare_server";
    }

    @Override
    public String create() {
        // Returns the DDL instead of running it, so the caller has to execute it; IF NOT EXISTS
        // makes repeated runs harmless. Because data_inregistrare and ora_checkin are NOT NULL, no
        // row can exist without a date and a check-in time, while check-out, notes and server id
        // may be empty. Deleting or renumbering a machine in aparate cascades to its records only
        // when foreign keys are enabled on the SQLite connection.
        String sqlInregistrariMaster = "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`("
                + "`"+ numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`"+ numeColIdAparat + "` INTEGER , "
                + "`"+ numeColDataInregistrare + "` TEXT NOT NULL, "
                + "`"+ numeColOraCheckin + "` TEXT NOT NULL, "
                + "`"+ numeColOraCheckout + "` TEXT , "
                + "`"+ numeColObservatii + "` TEXT , "
                + "`"+ numeColIdInregistrareServer + "` INTEGER , "
                + "FOREIGN KEY (`" + numeColIdAparat + "`) REFERENCES `aparate`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE);";
        return sqlInregistrariMaster;
    }

    /**
     * Copies all seven model fields, the local _id included, into one row inside a transaction and
     * returns the rowid reported by SQLiteDatabase.insert, cast to int. That insert reports its
     * own failures by returning -1 rather than throwing, so a -1 result means the row was not
     * written.
     */
    public int insert(InregistrariMasterModel inregistrare) {
        int inregistrareID;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColId, inregistrare.getID());
        values.put(numeColIdAparat, inregistrare.getId_aparat());
        values.put(numeColDataInregistrare, inregistrare.getData_inregistrare());
        values.put(numeColOraCheckin, inregistrare.getOra_checkin());
        values.put(numeColOraCheckout, inregistrare.getOra_checkout());
        values.put(numeColObservatii, inregistrare.getObservatii());
        values.put(numeColIdInregistrareServer, inregistrare.getId_inregistrare_server());
        db.beginTransaction();
        try {
            inregistrareID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The SQLException is rethrown as an Error, so callers that catch only Exception will
            // not intercept it.
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; in every other
            // case it rolls the write back.
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Înregistrare master inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareID;
    }

    /**
     * Returns the highest local _id, or 0 for an empty table. The MAX query runs only after COUNT
     * has found rows. Example: with rows whose ids are 3, 7 and 12 the result is 12, and once
     * every row is deleted the result is 0.
     */
    public int getLastId() {
        int lastId = 0;
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null && crn.moveToFirst()) {
            recNo = crn.getInt(0);
        }
        crn.close();
        if (recNo > 0) {
            String sqlLastId = "SELECT MAX(" + numeColId + ") FROM " + numeTabela + ";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if (c != null && c.moveToFirst()) {
                lastId = c.getInt(0);
            }
            c.close();
        } else {
            lastId = 0;
        }
        DatabaseManager.getInstance().closeDatabase();

        return lastId;
    }

    /**
     * True when at least one row has this machine id and exactly this date text. Duplicates still
     * give true, because COUNT of 2 is also above 0.
     */
    public boolean exist(int idAparat, String dataInregistrare) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + " WHERE " + this.numeColIdAparat + "=" + idAparat + " AND " + this.numeColDataInregistrare + "=?; ";
        // String.valueOf turns a null date into the text "null", so a null argument searches for
        // that literal string and normally finds nothing.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(dataInregistrare)});
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if (recNo > 0) exist = true;
        return exist;
    }

    /**
     * Creates a master row with an explicit local id through a positional INSERT. The seven bound
     * values must follow the column order in create: _id, id_aparat, data_inregistrare,
     * ora_checkin, ora_checkout, observatii, id_inregistrare_server. If the id is already in use,
     * executeInsert throws and the caller receives an Error.
     */
    public void newFill(int idInregistrare, int idAparat, String dataInregistrare, String oraCheckIn) {
        String txt = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "INSERT INTO " + this.numeTabela + " VALUES (?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            // The integers are bound as text. Because _id and id_aparat have INTEGER affinity,
            // SQLite stores values such as "5" as the number 5.
            statement.bindString(1, String.valueOf(idInregistrare));
            statement.bindString(2, String.valueOf(idAparat));
            statement.bindString(3, dataInregistrare);
            statement.bindString(4, oraCheckIn);
            // Check-out, notes and server id all start as the empty string, not NULL.
            // existCheckOut therefore treats the row as not checked out, and
            // getAllJsonInregistrari selects it for upload through its = '' test.
            statement.bindString(5, txt);
            statement.bindString(6, txt);
            statement.bindString(7, txt);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut creea înregistrare nouă !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Înregistrarea " + idInregistrare + " creată ", Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns the newest local id for the machine and date, or 0 when there is none. Example: if
     * rows 4 and 9 share both values, the DESC LIMIT 1 ordering returns 9.
     */
    public int getIdInregistrare(int idAparat, String dataInregistrare) {
        int idFill = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColId + " FROM " + this.numeTabela + " WHERE " + this.numeColIdAparat + "=" + idAparat + " AND " + this.numeColDataInregistrare + "=?" + " ORDER BY " + this.numeColId + " DESC LIMIT 1 ; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(dataInregistrare)});
        if (c != null && c.moveToFirst()) {
            idFill = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return idFill;
    }

    /**
     * Parses the stored date as yyyy-MM-dd in the default time zone, which gives midnight of that
     * day. The result is null when the id is missing or the text does not parse. SimpleDateFormat
     * is lenient by default, so an out-of-range month rolls over into the following year instead
     * of failing. parse(String) also accepts a leading match, so any text after the day is
     * ignored.
     */
    public Date getDataInregistrare (int idInregistrare) {
        Date dataFill = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColDataInregistrare + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + "; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            String strData = c.getString(0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dataFill = format.parse(strData);
            } catch (ParseException e ) {
                e.printStackTrace();
            }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return dataFill;
    }

    /**
     * Same lookup as getDataInregistrare but without parsing. This raw text is what the sync URL
     * and the comparisons in getFromServer use, so it must match the server's format exactly.
     */
    public String getStringDataInregistrare (int idInregistrare) {
        String dataFill = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColDataInregistrare + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + "; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            dataFill = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return dataFill;
    }

    /**
     * Returns null when the id is not found, and string concatenation turns that null into the
     * text "null" wherever the result is placed in a URL.
     */
    public String getOraCheckIn(int idInregistrare) {
        String oraCheckIn = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColOraCheckin + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + "; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            oraCheckIn = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return oraCheckIn;
    }

    /**
     * An unfinished visit created by newFill returns the empty string, while a missing id returns
     * null, so callers can tell the two cases apart.
     */
    public String getOraCheckOut (int idInregistrare) {
        String oraCheckOut = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColOraCheckout + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + " LIMIT 1; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            oraCheckOut = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return oraCheckOut;
    }

    /**
     * Returns null both for a missing id and for notes stored as NULL; rows from newFill return
     * the empty string instead.
     */
    public String getObsInregistrare(int idInregistrare) {
        String obs = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColObservatii + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + " LIMIT 1; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            obs = c.getString(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return obs;
    }

    /**
     * Returns 0 when no row has this id, which cannot be told apart from a stored machine id of 0.
     */
    public int getIdAparat (int idInregistrare) {
        int idAparat = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColIdAparat + " FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + " ; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            idAparat = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return idAparat;
    }

    /**
     * A result of 0 means the row has not been synchronised or does not exist. The empty string
     * that newFill stores reads as 0 under SQLite's text-to-integer conversion, which the
     * inequality test in syncServer relies on.
     */
    public int getIdServer(int idInregistrare) {
        int idServer = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + numeColIdInregistrareServer + " FROM " + numeTabela +  " WHERE " + numeColId + "=" + idInregistrare + " ; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            idServer = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return idServer;
    }

    /**
     * Counts the row only when ora_checkout differs from the empty string; SQLite reads "" as an
     * empty string literal because no column has that name. A NULL check-out also fails the !=
     * test, since comparing with NULL yields NULL, so rows written by insert with no check-out
     * count as not checked out.
     */
    public boolean existCheckOut (int idInregistrare) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + " AND " + this.numeColOraCheckout + "!=" + "\"\""+";";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if (recNo > 0) exist = true;
        return exist;
    }

    /**
     * ora_checkin is NOT NULL, so the result is false only when the row is missing or its check-in
     * is the empty string.
     */
    public boolean existCheckIn (int idInregistrare) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + " WHERE " + this.numeColId + "=" + idInregistrare + " AND " + this.numeColOraCheckin + "!=" + "\"\""+";";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if (recNo > 0) exist = true;
        return exist;
    }

    /**
     * Both the note and the id are bound as text; the id still matches the integer _id because the
     * column's INTEGER affinity converts the text operand. A null obs makes bindString throw
     * IllegalArgumentException, which the catch does not handle; the finally block still ends the
     * transaction without committing.
     */
    public void updateObservatii(int idInregistrare, String obs) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlUpdate = "UPDATE " + this.numeTabela + " SET " + " " + this.numeColObservatii + "=?" + " " + " WHERE " + this.numeColId + "=? ;";
        SQLiteStatement statement = db.compileStatement(sqlUpdate);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, obs);
            statement.bindString(2, String.valueOf(idInregistrare));
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza observația înregistrare curentă !");
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Overwrites ora_checkout even when it is already set. An id with no matching row changes
     * nothing and raises no error, and the toast appears in both cases.
     */
    public void updateCheckOut(int idInregistrare, String oraCheckOut) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE " + this.numeTabela + " SET " + this.numeColOraCheckout + " = ?" + " " + " WHERE " + this.numeColId + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, oraCheckOut);
            statement.bindString(2, String.valueOf(idInregistrare));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza CheckOut !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "CheckOut efectuat! ", Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The server id is bound as text but stored as an integer through the column's affinity. That
     * lets getIdServer read it back and the = 0 test in getAllJsonInregistrari leave the row out
     * afterwards. The method is called from the Volley listeners, which deliver on the main thread
     * by default, so the Toast can be shown from there.
     */
    public void updateIdServer(int idInregistrare, int idServer) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE " + this.numeTabela + " SET " + this.numeColIdInregistrareServer + " = ?" + " " + " WHERE " + this.numeColId + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, String.valueOf(idServer));
            statement.bindString(2, String.valueOf(idInregistrare));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza Id Server !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Actualizare id Server "+idServer+" efectuată!", Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public void postToServer(int idMaster){
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        String metoda;
        JSONObject inregistrareRequest;
        // An idMaster of 0 selects the bulk upload of every row that has no server id; any other
        // value sends only that one row, under the action set.
        if (idMaster == 0) {
            metoda = "upload";
            inregistrareRequest = getAllJsonInregistrari();
        } else {
            metoda = "set";
            inregistrareRequest = getJsonInregistrari(idMaster);
        }
        // Example: with cod_client 12 and id_sector 3, a single-row post goes to the configured
        // url followed by /12/3/inregistrari_master/set.
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/" + metoda;
        // Every call goes through the application's one request queue.
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                inregistrareRequest,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(MainApplication.getContext(), "Înregistrare efectuată pe Server!", Toast.LENGTH_LONG).show();
                        VolleyCallback callback = null;
                        if (callback != null) {
                            callback.onSuccess(response.toString());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure is only logged. Neither outcome changes local data, because
                        // server ids are filled in separately by getIdFromServer, syncServer or
                        // getFromServer.
                        Log.d("VolleyEroare", String.valueOf(error.getMessage()));
                    }
                }
        );
        // Each attempt waits 10000 ms; on a timeout Volley retries up to DEFAULT_MAX_RETRIES more
        // times, multiplying the timeout by DEFAULT_BACKOFF_MULT each time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the server for the id of one local record by placing the machine id, the raw date and
     * the check-in time, comma-separated after sync, in the last path segment. All three values
     * come from synchronous local queries on the calling thread before the request is queued.
     */
    public void getIdFromServer(int idMaster){
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");

        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/sync," + getIdAparat(idMaster) + "," + getStringDataInregistrare(idMaster) + "," + getOraCheckIn(idMaster);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is expected to be a bare JSON array. Wrapping it under the
                        // table name lets JSONObject parse it and getJSONArray take it back out,
                        // and a body that is not an array ends in a logged JSONException.
                        jsonAsString = "{\""+numeTabela+"\":" + response + "}";
                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                int idServer = Integer.parseInt(objRec.getString("id"));
                                // Every element with a positive id rewrites the same local row, so
                                // the last positive one wins. Example: elements with ids 8 and
                                // then 11 leave 11 stored.
                                if (idServer>0)
                                    updateIdServer(idMaster, idServer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(MainApplication.getContext(),"Eroare preluare id înregistrare de pe Server",Toast.LENGTH_LONG).show();
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches every server record with the get action and maps each one to a local row by machine
     * and date only, through getIdInregistrare. When two local rows share both values, the newest
     * one receives the id.
     */
    public void syncServer(){
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jsonAsString = "{\""+numeTabela+"\":" + response + "}";
                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                int idAparat = Integer.parseInt(objRec.getString("id_aparat"));
                                // When no local row matches, idMaster is 0, so the update below
                                // targets _id 0, which normally matches nothing.
                                int idMaster = getIdInregistrare(idAparat, objRec.getString("data_inregistrare"));
                                int idServer = Integer.parseInt(objRec.getString("id"));
                                // Writes only a positive id that differs from the stored one.
                                // Example: server id 40 mapped to local row 9 is skipped if row 9
                                // already holds 40, so no write and no toast take place.
                                if (idServer>0 && idServer != getIdServer(idMaster))
                                    updateIdServer(idMaster, idServer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MainApplication.getContext(),"Eroare preluare id înregistrare de pe Server",Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Pulls the full server list to find the id of one local row. Matching uses machine, date and
     * check-in time, and the loop stops at the first record that matches.
     */
    public void getFromServer(int idMaster){
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
            url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";


        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The first server record with the same machine, date and check-in time
                        // gives the id stored for the local row.
                        jsonAsString = "{\""+numeTabela+"\":" + response + "}";
                        int idServer = 0;
                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                // Shows one toast per server element with both sides of the
                                // comparison. Each iteration also re-runs the three local lookups.
                                Toast.makeText(MainApplication.getContext(), "Comparație: "+ Integer.parseInt(objRec.getString("id_aparat"))+" == "+getIdAparat(idMaster)+ " "+objRec.getString("data_inregistrare")+" == "+ getStringDataInregistrare(idMaster) + " "+objRec.getString("ora_checkin") +" == "+getOraCheckIn(idMaster), Toast.LENGTH_SHORT).show();
                                // id_aparat is compared as an int, while the date and the check-in
                                // time are compared as exact strings, so the same time written in
                                // different formats never matches.
                                if (Integer.parseInt(objRec.getString("id_aparat")) == getIdAparat(idMaster) && objRec.getString("data_inregistrare").equals(getStringDataInregistrare(idMaster)) && objRec.getString("ora_checkin").equals(getOraCheckIn(idMaster))) {
                                    idServer = Integer.parseInt(objRec.getString("id"));
                                    updateIdServer(idMaster, idServer);
                                    break;
                                } else if (idServer>0)
                                    updateIdServer(idMaster, idServer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(MainApplication.getContext(),"Eroare preluare id înregistrare de pe Server",Toast.LENGTH_LONG).show();
                    }
                });
        // This request starts with a 5000 ms timeout, half of the value used by the other server
        // calls.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Gathers every row whose server id is 0, the empty string or NULL into one payload array. The
     * result has the shape {header:{token,id_dispozitiv}, payload:[...]}, and each element carries
     * the local id, the row fields and the child arrays from the five detail controllers.
     */
    public JSONObject getAllJsonInregistrari(){
        JSONObject outputJson = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONArray arrJsonInregistrari = new JSONArray();
        // ANDROID_ID is read once per payload and sent in the header as id_dispozitiv.
        String android_id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        InregistrariContoareController inregistrariContoareController = new InregistrariContoareController();
        InregistrariIngredienteController inregistrariIngredienteController = new InregistrariIngredienteController();
        InregistrariProduseController inregistrariProduseController = new InregistrariProduseController();
        InregistrariMentenanteController inregistrariMentenanteController = new InregistrariMentenanteController();
        InregistrariRetrageriController inregistrariRetrageriController = new InregistrariRetrageriController();

        String sql = "SELECT  " + this.numeColId + ", " + this.numeColIdAparat + ", " + this.numeColDataInregistrare + ", " + this.numeColOraCheckin + ", " + this.numeColOraCheckout + ", " + this.numeColObservatii
                + " FROM " + this.numeTabela + " WHERE " + this.numeColIdInregistrareServer + " = 0 " +
                "OR  " + this.numeColIdInregistrareServer + " = '' " +
                "OR  " + this.numeColIdInregistrareServer + " IS NULL ;";
        // The database stays open until the cursor loop finishes, so the child lookups inside the
        // loop run while this cursor is still open.
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        // When no row is pending, the payload is an empty array, and postToServer still sends it.
        if (c != null && c.moveToFirst()) {
            do{
                JSONObject objJsonInregistrari = new JSONObject();
                try {
                    // The local _id is sent as id here, whereas the single-record payload from
                    // getJsonInregistrari leaves it out.
                    objJsonInregistrari.put("id", c.getInt(0));
                    objJsonInregistrari.put("id_aparat", c.getInt(1));
                    objJsonInregistrari.put("data_inregistrare", c.getString(2));
                    objJsonInregistrari.put("ora_checkin", c.getString(3));
                    objJsonInregistrari.put("ora_checkout", c.getString(4));
                    objJsonInregistrari.put("observatii", c.getString(5));

                    int idMaster = c.getInt(0);
                    JSONArray jsonInregistrariContoare = inregistrariContoareController.getJsonInregistrari(idMaster);
                    JSONArray jsonInregistrariIngrediente = inregistrariIngredienteController.getJsonInregistrari(idMaster);
                    JSONArray jsonInregistrariProduse = inregistrariProduseController.getJsonInregistrari(idMaster);
                    JSONArray jsonInregistrariMentenante = inregistrariMentenanteController.getJsonInregistrari(idMaster);
                    JSONArray jsonInregistrariRetrageri = inregistrariRetrageriController.getJsonInregistrari(idMaster);

                    // An empty child array is left out entirely, so a record with no counters has
                    // no contoare key rather than an empty array.
                    if (jsonInregistrariContoare.length() > 0)
                        try {
                            objJsonInregistrari.put("contoare", jsonInregistrariContoare);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonInregistrariIngrediente.length() > 0)
                        try {
                            objJsonInregistrari.put("ingrediente", jsonInregistrariIngrediente);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonInregistrariProduse.length() > 0)
                        try {
                            objJsonInregistrari.put("produse", jsonInregistrariProduse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonInregistrariMentenante.length() > 0)
                        try {
                            objJsonInregistrari.put("mentenante", jsonInregistrariMentenante);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonInregistrariRetrageri.length() > 0)
                        try {
                            objJsonInregistrari.put("retrageri", jsonInregistrariRetrageri);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    // This put sits inside the same try as the field puts, so a JSONException
                    // while filling one record skips only that record.
                    arrJsonInregistrari.put(objJsonInregistrari);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        try {
            // The header uses the token parameter and the device's ANDROID_ID, the same
            // as in the single-row payload.
            headerJson.put("token", new ParametriiController().getValoare("token"));
            headerJson.put("id_dispozitiv", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            outputJson.put("header", headerJson);
            outputJson.put("payload", arrJsonInregistrari);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outputJson;
    }

    /**
     * Builds the payload for one local record. Unlike the bulk version, payload is a single object
     * with no id field. The child arrays are fetched before the master row is read, so an idMaster
     * with no row still produces whichever child arrays exist, only without the master fields.
     */
    public JSONObject getJsonInregistrari(int idMaster){
        JSONObject outputJson = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONObject objJsonInregistrari = new JSONObject();
        String android_id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        InregistrariContoareController inregistrariContoareController = new InregistrariContoareController();
        InregistrariIngredienteController inregistrariIngredienteController = new InregistrariIngredienteController();
        InregistrariProduseController inregistrariProduseController = new InregistrariProduseController();
        InregistrariMentenanteController inregistrariMentenanteController = new InregistrariMentenanteController();
        InregistrariRetrageriController inregistrariRetrageriController = new InregistrariRetrageriController();

        JSONArray jsonInregistrariContoare = inregistrariContoareController.getJsonInregistrari(idMaster);
        JSONArray jsonInregistrariIngrediente = inregistrariIngredienteController.getJsonInregistrari(idMaster);
        JSONArray jsonInregistrariProduse = inregistrariProduseController.getJsonInregistrari(idMaster);
        JSONArray jsonInregistrariMentenante = inregistrariMentenanteController.getJsonInregistrari(idMaster);
        JSONArray jsonInregistrariRetrageri = inregistrariRetrageriController.getJsonInregistrari(idMaster);

        String sql = "SELECT   " + this.numeColIdAparat + ", " + this.numeColDataInregistrare + ", " + this.numeColOraCheckin + ", " + this.numeColOraCheckout + ", " + this.numeColObservatii
                + " FROM " + this.numeTabela + " WHERE " + this.numeColId + " = "+idMaster+";";
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            try {
                // id_aparat is read as a long here but as an int in the bulk payload; both become
                // the same JSON number.
                objJsonInregistrari.put("id_aparat", c.getLong(0));
                objJsonInregistrari.put("data_inregistrare", c.getString(1));
                objJsonInregistrari.put("ora_checkin", c.getString(2));
                objJsonInregistrari.put("ora_checkout", c.getString(3));
                objJsonInregistrari.put("observatii", c.getString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (jsonInregistrariContoare.length() > 0)
            try {
                objJsonInregistrari.put("contoare", jsonInregistrariContoare);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonInregistrariIngrediente.length() > 0)
            try {
                objJsonInregistrari.put("ingrediente", jsonInregistrariIngrediente);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonInregistrariProduse.length() > 0)
            try {
                objJsonInregistrari.put("produse", jsonInregistrariProduse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonInregistrariMentenante.length() > 0)
            try {
                objJsonInregistrari.put("mentenante", jsonInregistrariMentenante);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonInregistrariRetrageri.length() > 0)
            try {
                objJsonInregistrari.put("retrageri", jsonInregistrariRetrageri);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        try {
            headerJson.put("token", new ParametriiController().getValoare("token"));
            headerJson.put("id_dispozitiv", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            outputJson.put("header", headerJson);
            // The same header and payload keys as in the bulk version let the server read both
            // shapes through one envelope.
            outputJson.put("payload", objJsonInregistrari);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outputJson;
    }
}
