/*
 * Maintains the local table of locations keyed by a text code. It creates the schema, inserts
 * single rows, looks up coordinates or a name by name or code, and lists distinct localities. Bulk
 * loading comes from a bundled JSON asset or from a server response. Both sources parse records
 * into maps from column name to string and pass them to insertOrUpdateFromList, which updates rows
 * whose code exists and inserts the rest in one transaction. getFromServer is asynchronous: it
 * queues a Volley POST, and the table is written only inside the response callback.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.LocatiiModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class LocatiiController extends NomenclatorController{

    /**
     * Public column names for this table, set in the constructor. The code and name column fields
     * come from the parent class.
     */
    public String numeColLocalitate;
    public String numeColAdresa;
    public String numeColLatitudine;
    public String numeColLongitudine;
    
    /**
     * Holds the last server response after it has been wrapped in an object. It is written only by
     * the response callback.
     */
    String jsonAsString;

    public LocatiiController (){
        new LocatiiModel();
        numeTabela = "locatii";
        this.numeColCod = "cod";
        this.numeColNume = "nume";
        this.numeColLocalitate = "localitate";
        this.numeColAdresa = "adresa";
        this.numeColLatitudine = "latitudine";
        this.numeColLongitudine = "longitudine";
    }

    /**
     * Because cod is a TEXT primary key, location codes are unique. Latitude and longitude are
     * stored as REAL.
     */
    @Override
    public String create() {
        String sqlCreateTabela = ""
                + "CREATE TABLE IF NOT EXISTS `" + this.numeTabela + "`("
                + " `" + this.numeColCod + "` TEXT PRIMARY KEY, "
                + " `" + this.numeColNume + "` TEXT NOT NULL, "
                + " `" + this.numeColLocalitate + "` TEXT, "
                + " `" + this.numeColAdresa + "` TEXT, "
                + " `" + this.numeColLatitudine + "` REAL, "
                + " `" + this.numeColLongitudine + "` REAL" +
                "); ";
        return sqlCreateTabela;
    }

    /**
     * The value returned is the row's rowid, not its code, or -1 on failure, for example when the
     * code already exists.
     */
    public int insert(LocatiiModel locatii) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(this.numeColCod, locatii.getCod());
        values.put(this.numeColNume, locatii.getNume());
        values.put(this.numeColLocalitate, locatii.getLocalitate());
        values.put(this.numeColAdresa, locatii.getAdresa());
        values.put(this.numeColLatitudine, locatii.getLatitudine());
        values.put(this.numeColLongitudine, locatii.getLongitudine());
        int locatieID;
        db.beginTransaction();
        try {
            locatieID = (int) db.insert(numeTabela, null, values); //=-1 if failed
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + "!");
        } finally {
            db.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
        return locatieID;
    }

    /**
     * Returns a two-element array of latitude and longitude as text. Both stay empty strings when
     * no location has that name. If several locations share the name, LIMIT 1 picks one.
     */
    public String[] getGeolocationByLocationName(String locatieNume){
        String latitudine = "";
        String longitudine = "";
        String[] geolocatie = {latitudine, longitudine};
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlGeolocation = ""
                + "SELECT " + this.numeColLatitudine + ", " + this.numeColLongitudine
                + " FROM " + this.numeTabela
                + " WHERE " + this.numeColNume + "=?"
                + " LIMIT 1;";
        Cursor c = db.rawQuery(sqlGeolocation, new String[]{String.valueOf(locatieNume)});
        if ( c!=null && c.moveToFirst() ){
            latitudine = c.getString(0);
            longitudine = c.getString(1);
        }
        c.close();
        geolocatie[0] = latitudine;
        geolocatie[1] = longitudine;
        DatabaseManager.getInstance().closeDatabase();
        return geolocatie;
    }

    /**
     * The int id is compared as quoted text against cod, so 12 matches only the code "12". The
     * result is "nume, localitate", or null when nothing matches.
     */
    public String getLoc(int idLocatie){
        String loc = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT " + this.numeColNume + ", " + this.numeColLocalitate + " FROM "
                + this.numeTabela
                + " WHERE " + this.numeColCod + "='" + idLocatie + "' ORDER BY " + this.numeColCod + " DESC"
                + " LIMIT 1 ; ";
        Cursor c = db.rawQuery(sql, null);
        if ( c!=null && c.moveToFirst() ){
            loc = c.getString(0) + ", " + c.getString(1);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return loc;
    }

    /**
     * Returns the unique localities in ascending order. An empty table gives an empty list.
     */
    public List<String> getDistinctLocalitati(){
        List<String> localitati = new ArrayList<String>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL = "SELECT DISTINCT " + this.numeColLocalitate + " FROM " + this.numeTabela + " ORDER BY " + this.numeColLocalitate + " ASC;";
        Cursor c = db.rawQuery(selectSQL, null);
        if (c.moveToFirst()) {
            do {
                localitati.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return localitati;
    }

    /**
     * Synchronises the table with a list of records, where each map is keyed by column name.
     * Example: for codes "A" (already stored) and "B" (new), A is updated and B is inserted, and
     * both are committed together.
     */
    private void insertOrUpdateFromList (ArrayList<HashMap<String, String>> locatiiList){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlInsert = "INSERT INTO " + this.numeTabela +" VALUES (?,?,?,?,?,?);";
        String sqlUpdate = "UPDATE "
                + this.numeTabela + " "
                + "SET " + this.numeColNume + " = ? ," + this.numeColLocalitate + " = ? ,"
                + this.numeColAdresa + " = ? ," + this.numeColLatitudine + " = ? ,"
                + this.numeColLongitudine + " = ? "
                + " WHERE " + this.numeColCod + " = ? ;";
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);
        db.beginTransaction();
        try {
            for (int i = 0; i < locatiiList.size(); i++) {
                HashMap<String, String> locatia = locatiiList.get(i);
                // The choice between update and insert is made per record by exist on its code.
                if ( this.exist(locatia.get(numeColCod)) )  {
                    //Executa UPDATE
                    statementUpdate.clearBindings();
                    // Index 6 is the WHERE code. Indexes 1 to 5 are the SET values, in the order
                    // they are written in the SQL.
                    statementUpdate.bindString(6, locatia.get(numeColCod) );
                    statementUpdate.bindString(1, locatia.get(numeColNume));
                    statementUpdate.bindString(2, locatia.get(numeColLocalitate));
                    statementUpdate.bindString(3, locatia.get(numeColAdresa));
                    statementUpdate.bindString(4, String.valueOf(locatia.get(numeColLatitudine)));
                    statementUpdate.bindString(5, String.valueOf(locatia.get(numeColLongitudine)));
                    statementUpdate.execute();
                } else {
                    //Executa INSERT
                    statementInsert.clearBindings();
                    // The insert binds by position, so the order must match the table's column
                    // order.
                    statementInsert.bindString(1, locatia.get(numeColCod) );
                    statementInsert.bindString(2, locatia.get(numeColNume));
                    statementInsert.bindString(3, locatia.get(numeColLocalitate));
                    statementInsert.bindString(4, locatia.get(numeColAdresa));
                    // Coordinates are bound as text. REAL affinity stores numeric text as a
                    // number.
                    statementInsert.bindString(5, String.valueOf(locatia.get(numeColLatitudine)));
                    statementInsert.bindString(6, String.valueOf(locatia.get(numeColLongitudine)));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // The toast is shown from finally, so it appears even when the update failed.
            Toast.makeText(MainApplication.getContext(),"S-a actualizat tabela "+ this.numeTabela + " !", Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Builds "<url>/<cod_client>/<id_sector>/locatii/get" from values in the parameters table and
     * posts to it. The method returns as soon as the request is queued.
     */
    @Override
    public void getFromServer(){
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        url = url + "/" + client + "/" + sector + "/" + this.numeTabela + "/get";
        Log.d("URL", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server body is expected to be a JSON array. Wrapping it under the table name
                // gives the same shape as the asset file, so both sources share the same parsing.
                jsonAsString = "{\"" + numeTabela + "\":" + response + "}";
                ArrayList<HashMap<String, String>> locatiiList = new ArrayList<>();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(jsonAsString);
                    JSONArray jsonArray = obj.getJSONArray(numeTabela);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objRec  = jsonArray.getJSONObject(i);
                        HashMap<String, String> record = new HashMap<>();
                        record.put(numeColCod, objRec.getString("cod"));
                        record.put(numeColNume, objRec.getString("nume"));
                        record.put(numeColLocalitate, objRec.getString("localitate"));
                        record.put(numeColAdresa, objRec.getString("adresa"));
                        // Values are stored under column names, so the order in which they are put
                        // into the map does not matter.
                        record.put(numeColLongitudine, objRec.getString("longitudine"));
                        record.put(numeColLatitudine, objRec.getString("latitudine"));
                        locatiiList.add(record);
                    }
                    // This is reached only if every record parsed. One bad record raises
                    // JSONException and skips the whole update.
                    insertOrUpdateFromList(locatiiList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MainApplication.getContext(),"Eroare preluare locații de pe Server", Toast.LENGTH_LONG).show();
            }
        });
        // Uses a 10-second timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Reads json_data/locatii.json, which is expected to be an object holding a "locatii" array.
     */
    @Override
    public void insertDataFromAssets() {
        ArrayList<HashMap<String, String>> locatiiList = new ArrayList<HashMap<String, String>>();
        JSONObject obj;
        try {
            JSONManager jsonManager = new JSONManager();
            obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json"));
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec  = jsonArray.getJSONObject(i);
                HashMap<String, String> record = new HashMap<String, String>();
                record.put(numeColCod, objRec.getString("cod"));
                record.put(numeColNume, objRec.getString("nume"));
                record.put(numeColLocalitate, objRec.getString("localitate"));
                record.put(numeColAdresa, objRec.getString("adresa"));
                record.put(numeColLongitudine, objRec.getString("longitudine"));
                record.put(numeColLatitudine, objRec.getString("latitudine"));
                locatiiList.add(record);
            }
        } catch (Exception e) {
            // Records parsed before a failure stay in the list and are still written below. If the
            // file cannot be read at all, the list is empty and only the toast appears.
            e.printStackTrace();
        }
        //Actulalizăm datele: dacă articolul exista UPDATE altfel INSERT în baza de date
        insertOrUpdateFromList(locatiiList);
    }

    /**
     * Left empty, so calling it has no effect.
     */
    @Override
    public void insertDataFromServer() {

    }
}
