/*
 * Manages the local aparate_tip_capacitate table, which stores a capacity value for each pair of
 * machine type and ingredient. It supplies the CREATE statement, inserts single rows, and upserts
 * lists read from a bundled JSON asset or from a server response, overriding those methods of
 * NomenclatorController. Unlike the machine table, rows are matched by the pair of type code and
 * ingredient code, not by _id. Each database access borrows the shared connection through
 * DatabaseManager's openDatabase/closeDatabase, and each list is written in a single transaction.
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
import ro.talsavia.coffeerepo.database.models.AparateTipCapacitateModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class AparateTipCapacitateController extends NomenclatorController{
    /**
     * Column names are fixed by the constructor and used to build every statement below; the table
     * name is set there too.
     */
    private String numeColId;
    private String numeColCodTipAparat;
    private String numeColCodIngredient;
    private String numeColCapacitate;

    public AparateTipCapacitateController() {
        new AparateTipCapacitateModel();
        numeTabela = "aparate_tip_capacitate";
        numeColId = "_id";
        numeColCodTipAparat = "cod_tip_aparat";
        numeColCodIngredient = "cod_ingredient";
        numeColCapacitate = "capacitate";
    }

    /** Creează tabela aparate_tip_capacitate */
    @Override
    public String create() {
        // capacitate is REAL and may be NULL. Changes to an ingredient code cascade to this table,
        // while a type code still in use blocks removal of its aparate_tip row. The schema does
        // not keep the (type, ingredient) pair unique; insertOrUpdateFromList does that by
        // checking before it inserts.
        String sql =
                "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`(" +
                        "`" + numeColId + "` INTEGER PRIMARY KEY , " +
                        "`" + numeColCodTipAparat + "` TEXT NOT NULL, " +
                        "`" + numeColCodIngredient + "` TEXT NOT NULL, " +
                        "`" + numeColCapacitate + "` REAL, " +
                        "FOREIGN KEY (`" + numeColCodTipAparat + "`) REFERENCES `aparate_tip`(`cod`), " +
                        "FOREIGN KEY (`" + numeColCodIngredient + "`) REFERENCES `ingrediente`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE" +
                        ");";
        return sql;
    }


    /** Inserează un aparat_tip_capacitate */
    public int insert(AparateTipCapacitateModel aparateTipCapacitate) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        /* Câmpurile de inserat */
        values.put(numeColId, aparateTipCapacitate.getID());
        values.put(numeColCodTipAparat, aparateTipCapacitate.getCod_tip_aparat());
        values.put(numeColCodIngredient, aparateTipCapacitate.getCod_ingredient());
        values.put(numeColCapacitate, aparateTipCapacitate.getCapacitate());

        int aparateTipCapacitateID;

        db.beginTransaction();
        try {
            // A failed insert returns -1 rather than throwing, so -1 becomes the id; otherwise the
            // long row id is narrowed to int.
            aparateTipCapacitateID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise the single insert is rolled
            // back.
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Capacitate tip aparat inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return aparateTipCapacitateID;

    }

    /** Verifică dacă există deja o înregistrare cu aceesași perechi (cod_tip_aparat, cod_ingredient) */
    public boolean exist(String codTipAparat, String codIngredient) {
        // Counts rows with this type code and ingredient code. Any count above zero means the pair
        // is already present, whatever its _id.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        int recNo = 0;
        boolean exist = false;

        String sql = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela + " WHERE " + numeColCodTipAparat + "=? AND " + numeColCodIngredient + "=?; ";
        // Both codes are bound as parameters and compared as text.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codTipAparat), String.valueOf(codIngredient)});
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

    /** Inserează / Modifică un aparat_tip_capacitate */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> aparateTipCapacitateList) {
        // The exist calls inside the loop reopen and close the shared connection. That only moves
        // DatabaseManager's counter between 2 and 1, so the transaction's connection stays open.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Positional insert: the four values follow the create column order, that is _id,
        // cod_tip_aparat, cod_ingredient, capacitate.
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";
        // Only capacitate is rewritten. The pair in the WHERE clause picks the row, and the
        // incoming _id is not used on update.
        String sqlUpdate = "UPDATE " + numeTabela + " SET " + numeColCapacitate + " = ?  WHERE " + numeColCodTipAparat + " = ? AND " + numeColCodIngredient + "=? ;";

        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        HashMap<String, String> aparatTipCapacitate;
        db.beginTransaction();
        try {

            for (int i = 0; i < aparateTipCapacitateList.size(); i++) {
                aparatTipCapacitate = aparateTipCapacitateList.get(i);
                // Example: if (T1, I1) is already stored, a record (T1, I1, 2.5) only sets that
                // row's capacitate to 2.5, while a record (T1, I2) is inserted with its own _id.
                if (exist(aparatTipCapacitate.get(numeColCodTipAparat), aparatTipCapacitate.get(numeColCodIngredient))) {
                    statementUpdate.clearBindings();
                    // Capacity is bound as text; the REAL column affinity stores a numeric string
                    // such as "2.5" as the number 2.5.
                    statementUpdate.bindString(1, String.valueOf(aparatTipCapacitate.get(numeColCapacitate)));
                    statementUpdate.bindString(2, aparatTipCapacitate.get(numeColCodTipAparat));
                    statementUpdate.bindString(3, aparatTipCapacitate.get(numeColCodIngredient));
                    statementUpdate.execute();
                } else {
                    statementInsert.clearBindings();
                    // New rows keep the id from the data, so the same id from the asset or server
                    // file is reused locally.
                    statementInsert.bindString(1, String.valueOf(aparatTipCapacitate.get(numeColId)));
                    statementInsert.bindString(2, aparatTipCapacitate.get(numeColCodTipAparat));
                    statementInsert.bindString(3, aparatTipCapacitate.get(numeColCodIngredient));
                    statementInsert.bindString(4, String.valueOf(aparatTipCapacitate.get(numeColCapacitate)));
                    statementInsert.executeInsert();
                }
            }
            // This is reached only after every record was written. Any SQLException before it
            // leaves the transaction unmarked, so endTransaction rolls back the whole list.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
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

    @Override
    public void insertDataFromAssets() {


        ArrayList<HashMap<String, String>> aparateTipCapacitateList = new ArrayList<HashMap<String, String>>();
        try {
            JSONManager jsonManager = new JSONManager();
            // The asset path is json_data/aparate_tip_capacitate.json, and its root object must
            // hold an array under the table name.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json"));
            JSONArray jsonArray = obj.getJSONArray(numeTabela);

            // adaugă fiecare element din JSON în ArrayList-ul aparateTipCapacitateList
            HashMap<String, String> record;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                record = new HashMap<String, String>();
                // Asset records use the key _id, while server records use id. The capacity is read
                // as a string in both cases.
                record.put(numeColId, objRec.getString("_id"));
                record.put(numeColCodTipAparat, objRec.getString("cod_tip_aparat"));
                record.put(numeColCodIngredient, objRec.getString("cod_ingredient"));
                record.put(numeColCapacitate, objRec.getString("capacitate"));
                aparateTipCapacitateList.add(record);
            }

        } catch (Exception e) {
            // Records parsed before a failure are kept. If the fourth entry lacks capacitate, the
            // exception is printed and the first three are still written below.
            e.printStackTrace();
        }

        insertOrUpdateFromList(aparateTipCapacitateList);

    }

    /** Preia înregistrările tabelei de pe server și le înscrie în baza locală de date */
    @Override
    public void getFromServer() {
        // obținere parametrii de conectare de la server
        ParametriiController parametrii = new ParametriiController();
        // Connection settings are read from the local parametrii table. With url base, cod_client
        // c1 and id_sector 2, the request goes to base/c1/2/aparate_tip_capacitate/get.
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is expected to be a bare JSON array. Wrapping it under the
                        // table name lets it be parsed like the asset file.
                        jsonAsString =  "{\"" + numeTabela + "\":" + response + "}";

                        //adaugă fiecare element din JSON în ArrayList-ul
                        HashMap<String, String> record;
                        // A fresh list is built for each response, so records from earlier
                        // downloads are never written twice.
                        ArrayList<HashMap<String, String>> aparateTipCapacitateList = new ArrayList<HashMap<String, String>>();

                        try {
                            // OBS: folosesc numerele ID care vin odată cu datele
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                record = new HashMap<String, String>();
                                // The server's id is stored as _id only when the pair is new;
                                // existing pairs are updated in place.
                                record.put(numeColId, objRec.getString("id"));
                                record.put(numeColCodTipAparat, objRec.getString("cod_tip_aparat"));
                                record.put(numeColCodIngredient, objRec.getString("cod_ingredient"));
                                record.put(numeColCapacitate, objRec.getString("capacitate"));
                                aparateTipCapacitateList.add(record);
                            }
                            Log.d(" aparateTipCapacitateList", aparateTipCapacitateList.toString());
                            // înscrie înregistrările în baza locală de date
                            insertOrUpdateFromList(aparateTipCapacitateList);
                        } catch (JSONException e) {
                            // On malformed JSON nothing is written. A failure partway through the
                            // loop skips the whole list, unlike insertDataFromAssets.
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Shown for network errors and HTTP errors, and once the retry policy
                        // gives up after a timeout; the local table is left as it was.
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
