/*
 * Manages the local aparate table, which links each machine id to a machine type code and a
 * location code. It builds the CREATE and DROP statements, empties the table, inserts single rows,
 * and upserts lists of rows read from a bundled JSON asset or from a server response. Each
 * database access borrows the shared connection through DatabaseManager's
 * openDatabase/closeDatabase pair, and list writes run inside one transaction. getTipAparat and
 * getLocatiaAparat join to aparate_tip and locatii to turn a machine id into readable text.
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
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.AparateModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class AparateController {
    /**
     * Table and column names are fixed by the constructor and used to build every statement below.
     */
    private String numeTabela;
    private String numeColId;
    private String numeColCodTipAparat;
    private String numeColCodLocatie;
    /**
     * Holds the last server response wrapped as a JSON object; written by the response listener in
     * getFromServer.
     */
    private String jsonAsString;

    public AparateController() {
        new AparateModel();
        numeTabela = "aparate";
        numeColId = "_id";
        numeColCodTipAparat = "cod_tip_aparat";
        numeColCodLocatie = "cod_locatie";
    }

    /** Creează tabela aparate */
    public String create() {
        // _id is an INTEGER PRIMARY KEY, so it doubles as the SQLite row id. With foreign keys
        // enabled on the connection, both codes must match existing rows in aparate_tip and
        // locatii. Changing or deleting a location code cascades to its machines, while a type
        // code still in use blocks removal of its aparate_tip row.
        String sql =
                "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`(" +
                        "`" + numeColId + "` INTEGER PRIMARY KEY, " +
                        "`" + numeColCodTipAparat + "` TEXT NOT NULL, " +
                        "`" + numeColCodLocatie + "` TEXT NOT NULL, " +
                        "FOREIGN KEY (`" + numeColCodTipAparat + "`) REFERENCES `aparate_tip`(`cod`), " +
                        "FOREIGN KEY (`" + numeColCodLocatie + "`) REFERENCES `locatii`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE" +
                        ");";
        return sql;
    }

    /** Întoarce interogarea ce șterge tabela */
    public String drop() {
        String sql =
                "DROP TABLE IF EXISTS `" + numeTabela + "`;";
        return sql;
    }

    /** Goleste tabela */
    public void delete() {
        Toast.makeText(MainApplication.getContext(), "Golire  " + numeTabela, Toast.LENGTH_SHORT).show();
        // A null where clause removes every row, but the table itself stays.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /** Inserează un aparat */
    public int insert(AparateModel aparat) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        /* Câmpurile de inserat */
        values.put(numeColId, aparat.getID());
        values.put(numeColCodTipAparat, aparat.getCod_tip_aparat());
        values.put(numeColCodLocatie, aparat.getCod_locatie());
        int aparatID;

        db.beginTransaction();
        try {
            // SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing,
            // so that value becomes the id; otherwise the new row id is narrowed from long to int.
            aparatID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // insert is rolled back.
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Aparat inserat în baza de date locală ", Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();
        return aparatID;
    }

    /** Verifică dacă un aparat există deja */
    public boolean exist(String idAparat) {
        // Counts rows with the given _id; because _id is the primary key, the count is 0 or 1.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        int recNo = 0;
        boolean exist = false;

        String sql = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela + " WHERE " + numeColId + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(idAparat)});
        if (c != null) {
            if (c.moveToFirst()) {
                recNo = c.getInt(0);
            }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (recNo > 0) {
            exist = true;
        }
        return exist;
    }

    /** Inserează / Modifică un aparat */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> aparateList) {
        // The connection stays open for the whole loop. The exist calls inside it open and close
        // again, which only moves DatabaseManager's counter between 2 and 1, so the connection
        // holding the transaction is not closed underneath it.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Positional insert: the three values follow the column order from create, that is _id,
        // cod_tip_aparat, cod_locatie.
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?);";
        // Bind indexes follow the placeholders: 1 and 2 are the new codes, and 3 is the _id in the
        // WHERE clause.
        String sqlUpdate = "UPDATE " + numeTabela + " SET " + numeColCodTipAparat + "= ?, " + numeColCodLocatie + " = ?  WHERE " + numeColId + " = ? ;";

        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        HashMap<String, String> aparat;
        db.beginTransaction();
        try {

            for (int i = 0; i < aparateList.size(); i++) {
                aparat = aparateList.get(i);
                // Each record is looked up by _id first. An existing machine has its codes
                // overwritten, and a new one is inserted with the id from the data, so writing the
                // same list twice leaves the same rows.
                if (exist(String.valueOf(aparat.get(numeColId)))) {
                    // Bindings are cleared before the compiled statement is reused, so values from
                    // the previous record cannot carry over.
                    statementUpdate.clearBindings();
                    statementUpdate.bindString(3, String.valueOf(aparat.get(numeColId)));
                    statementUpdate.bindString(1, aparat.get(numeColCodTipAparat));
                    statementUpdate.bindString(2, aparat.get(numeColCodLocatie));
                    statementUpdate.execute();
                } else {
                    statementInsert.clearBindings();
                    // The id is bound as text; the INTEGER column affinity stores a numeric string
                    // such as "12" as the integer 12.
                    statementInsert.bindString(1, String.valueOf(aparat.get(numeColId)));
                    statementInsert.bindString(2, aparat.get(numeColCodTipAparat));
                    statementInsert.bindString(3, aparat.get(numeColCodLocatie));
                    statementInsert.executeInsert();
                }
            }

            // This is reached only when every record was written. Any SQLException before it
            // leaves the transaction unmarked, so endTransaction rolls back the whole list.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.d("errAparate:", e.toString());
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela +" !" , Toast.LENGTH_SHORT).show();
        }
        // The compiled statements are released before the connection is handed back.
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public void insertDataFromAssets() {


        ArrayList<HashMap<String, String>> aparateList = new ArrayList<HashMap<String, String>>();
        try {
            JSONManager jsonManager = new JSONManager();
            // The asset path comes from the table name (json_data/aparate.json), and its root
            // object must hold an array under the same name.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json"));
            JSONArray jsonArray = obj.getJSONArray(numeTabela);

            // adaugă fiecare element din JSON în ArrayList-ul aparateList
            HashMap<String, String> record;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                record = new HashMap<String, String>();
                // Asset records use the key _id, while server records use id.
                record.put(numeColId, objRec.getString("_id"));
                record.put(numeColCodTipAparat, objRec.getString("cod_tip_aparat"));
                record.put(numeColCodLocatie, objRec.getString("cod_locatie"));
                aparateList.add(record);
            }

        } catch (Exception e) {
            // Records parsed before a failure are kept. If the third entry lacks a key, the
            // exception is printed and the first two are still written below.
            e.printStackTrace();
        }

        insertOrUpdateFromList(aparateList);

    }

    /** întoarce tipul aparatului */
    public String getTipAparat(int idAparat){
        // Joins the machine to its type on cod_tip_aparat = cod and returns the type's nume. An
        // unknown id leaves the empty string.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String tipAparat = "";

        // ORDER BY cod resolves to t.cod because aparate has no cod column. With LIMIT 1, the loop
        // below reads at most one row.
        String selectSQL = "SELECT  t.nume  FROM " + numeTabela + " a INNER JOIN aparate_tip t ON  a." + numeColCodTipAparat +
                "=t." + "cod" + " WHERE " + "a." + numeColId + "=" + idAparat + " ORDER BY cod ASC LIMIT 1;";

        Cursor c = db.rawQuery(selectSQL, null);

        if (c.moveToFirst()) {
            do {
                tipAparat = c.getString(0);
            } while (c.moveToNext());
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return tipAparat;
    }

    /**
     * Builds a label of the form "localitate, nume" (a locality X and a place Y give "X, Y"). It
     * returns the empty string when the machine or its location is not found. In SQLite a NULL in
     * either column makes the whole concatenation NULL.
     */
    public String getLocatiaAparat(int idAparat){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String locatia = "";

        String selectSQL = "SELECT  l.localitate ||', '||  l.nume AS locatia FROM " + numeTabela + " a INNER JOIN locatii l ON  a." + numeColCodLocatie +
                "=l." + "cod" + " WHERE " + "a." + numeColId + "=" + idAparat + " ORDER BY cod ASC LIMIT 1;";

        Cursor c = db.rawQuery(selectSQL, null);

        if (c.moveToFirst()) {
            do {
                locatia = c.getString(0);
            } while (c.moveToNext());
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return locatia;
    }

    /** Preia înregistrările tabelei de pe server și le înscrie în baza locală de date */
    public void getFromServer() {
        // obținere parametrii de conectare de la server
        ParametriiController parametrii = new ParametriiController();
        // Connection settings are read from the local parametrii table. With url base, cod_client
        // c1 and id_sector 2, the request goes to base/c1/2/aparate/get.
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";

        // The request is sent with POST and no parameters set. Its answer is handled later,
        // asynchronously, by the two listeners below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is expected to be a bare JSON array. Wrapping it as
                        // {"aparate": [...]} lets it be parsed the same way as the asset file.
                        jsonAsString =  "{\"" + numeTabela + "\":" + response + "}";
                        try {
                            // OBS: folosesc numerele ID care vin odată cu datele
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            //adaugă fiecare element din JSON în ArrayList-ul
                            HashMap<String, String> record;
                            ArrayList<HashMap<String, String>> aparateList = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                record = new HashMap<String, String>();
                                // Server records carry the key id rather than _id. The server's
                                // ids are stored unchanged, so later downloads update the same
                                // rows.
                                record.put(numeColId, objRec.getString("id"));
                                record.put(numeColCodTipAparat, objRec.getString("cod_tip_aparat"));
                                record.put(numeColCodLocatie, objRec.getString("cod_locatie"));
                                aparateList.add(record);
                            }
                            Log.d(" aparateList", aparateList.toString());
                            // înscrie înregistrările în baza locală de date
                            insertOrUpdateFromList(aparateList);
                        } catch (JSONException e) {
                            // On malformed JSON nothing is written. Unlike insertDataFromAssets, a
                            // failure partway through the loop discards the whole list.
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Called on network errors and HTTP errors, and once the retry policy
                        // gives up after a timeout.
                        Toast.makeText(MainApplication.getContext(),"Eroare preluare " + numeTabela + " de pe Server",Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Timeout in milliseconds for the first attempt; DefaultRetryPolicy lengthens it by the
        // backoff multiplier on each retry.
        int socketTimeout = 10000; //10 sec - timpul operațiunii
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        // Every call goes through the application's one request queue.
        MainApplication.getRequestQueue().add(stringRequest);
    }
}
