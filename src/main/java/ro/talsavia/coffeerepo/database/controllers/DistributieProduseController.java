/*
 * Keeps the local SQLite table that pairs a distribution code with a product code and a selection
 * number. The schema text comes from create and drop. Single-row reads and writes each open the
 * database through the DatabaseManager singleton, run one statement and close it again. Bulk data
 * comes either from a bundled JSON asset or from a server POST, and both are first turned into
 * lists of string maps keyed by column name. insertOrUpdateFromList then updates the pairs that
 * already exist and inserts the rest, all in one transaction. The server path is asynchronous, so
 * its merge runs in the Volley callback after getFromServer has returned.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.DistributieProduseModel;
import ro.talsavia.coffeerepo.database.models.LocatiiModel;
import ro.talsavia.coffeerepo.database.models.ProduseModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class DistributieProduseController {
    /**
     * Column names are kept in fields so that the SQL text and the keys of the record maps built
     * by the loaders share one spelling; insertOrUpdateFromList reads each map with these same
     * names.
     */
    private String  numeTabela, numeColId, numeColCodProdus, numeColCodDistributie, numeColSelectia;
    /**
     * Written only by the Volley success callback: it holds the last server response wrapped as a
     * JSON object.
     */
    private String jsonAsString;

    public DistributieProduseController() {
        new DistributieProduseModel();
        new ProduseModel();
        new LocatiiModel();
        numeTabela = "distributie_produse";
        numeColId = "_id";
        numeColCodProdus = "cod_produs";
        numeColCodDistributie = "cod_distributie";
        numeColSelectia = "selectia";
    }

    public String create() {
        // _id is an INTEGER PRIMARY KEY, so it aliases the SQLite rowid. Only the product
        // reference cascades on update and delete; the distribution reference declares no actions.
        return "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`" +
                "(`" + numeColId + "` INTEGER PRIMARY KEY" +
                " , `" + numeColCodDistributie + "` TEXT NOT NULL" +
                ", `" + numeColCodProdus + "` TEXT NOT NULL" +
                ", `" + numeColSelectia + "` INTEGER " +
                ", FOREIGN KEY (`" + numeColCodDistributie + "`) REFERENCES `distributie`(`cod`)" +
                ", FOREIGN KEY (`" + numeColCodProdus + "`) REFERENCES `produse`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE" +
                ");";
    }

    public String drop() {
        return "DROP TABLE IF EXISTS `" + numeTabela + "`;";
    }

    public void delete() {
        // A null where clause makes SQLiteDatabase.delete remove every row in the table.
        Toast.makeText(MainApplication.getContext(), "Golire  " + numeTabela, Toast.LENGTH_SHORT).show();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns the new rowid cast to int. SQLiteDatabase.insert reports a failed insert by
     * returning -1 rather than throwing, so a duplicate _id normally comes back as -1.
     */
    public int insert(DistributieProduseModel distributieProdus) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        // The caller's ID is written as the primary key instead of letting SQLite assign one.
        values.put(numeColId, distributieProdus.getID());
        values.put(numeColCodDistributie, distributieProdus.getCod_distributie());
        values.put(numeColCodProdus, distributieProdus.getCod_produs());
        values.put(numeColSelectia, distributieProdus.getSelectia());

        db.beginTransaction();
        int inregistrareDistributieProdusID = 0;
        try {
            inregistrareDistributieProdusID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + ":" + e + " !");
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. The toast in
            // this finally block shows even when the insert failed.
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareDistributieProdusID;
    }

    /**
     * The arguments are product first, then distribution, which is the reverse of getSelectie,
     * updateSelectia and the SQL placeholders below.
     */
    public boolean exist(String codProdus, String codDistributie) {

        int recNo = 0;
        boolean exist;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela + " WHERE " + numeColCodDistributie + "=? " +
                " AND " + numeColCodProdus + "=?; ";
        // The bind order matches the placeholders: distribution, then product.
        // String.valueOf(null) yields the text "null", so a null code is matched as that literal
        // string and finds no row.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codDistributie), String.valueOf(codProdus)});
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        // COUNT counts every matching row, so duplicate pairs also give true. Only zero rows gives
        // false.
        exist = (recNo > 0);
        return exist;
    }

    /**
     * Returns the selection of the pair as a float, or 0 when no row matches. LIMIT 1 means the
     * loop below reads at most one value.
     */
    public float getSelectie(String codDistributie, String codProdus) {
        float pret = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String selectSQL = "SELECT DISTINCT " + numeColSelectia + " FROM " + numeTabela + " WHERE "+
                numeColCodDistributie + "=? " +
                " AND " + numeColCodProdus + "=? " +
                " LIMIT 1;";

        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(codDistributie), String.valueOf(codProdus)});
        if (c.moveToFirst()) {
            do {
                pret = c.getFloat(0);
            } while (c.moveToNext());
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return  pret;
    }

    /**
     * Sets the selection on every row with this distribution/product pair; when no row matches,
     * nothing changes and no error is raised.
     */
    public void updateSelectia(String codDistributie, String codProdus, int selectia){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String updateSQL = "UPDATE " + numeTabela + " SET " + numeColSelectia + "=? " +
                " WHERE " + numeColCodDistributie + "=? " + " AND " + numeColCodProdus + "=? ;";
        SQLiteStatement statement = db.compileStatement(updateSQL);

        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(2, codDistributie);
            statement.bindString(3, codProdus);
            // Parameters are bound by index, not in call order: index 1 is the SET value. The
            // value is bound as text, and the column's INTEGER affinity stores "5" as 5.
            statement.bindString(1, String.valueOf(selectia));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            {
                throw new Error("Nu am putut actualiza selecția produs/distribuție!");
            }
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Removes every row for the pair inside a transaction. No match is not an error.
     */
    public void deleteDistributieProdus(String codDistributie, String codProdus){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String deleteSQL = "DELETE FROM " + numeTabela + " " +
                " WHERE " + numeColCodDistributie + "=? " + " AND " + numeColCodProdus + "=? ;";
        SQLiteStatement statement = db.compileStatement(deleteSQL);

        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, codDistributie);
            statement.bindString(2, codProdus);
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            {
                throw new Error("Nu am putut actualiza selecția produs/distribuție!");
            }
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }




    /**
     * Merges a batch of record maps. The two statements are compiled once and reused for each row,
     * with clearBindings before each use. One transaction covers the whole list.
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> distributieProduseList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlInsert = "INSERT INTO " + numeTabela +
                "(" + numeColId + ", " + numeColCodDistributie +
                ", " + numeColCodProdus +
                ", " + numeColSelectia + ")" +
                " VALUES (?,?,?,?);";

        String sqlUpdate = "UPDATE " + numeTabela + " SET " +
                numeColSelectia + " = ? " +

                " WHERE " + numeColCodDistributie + " = ? " + " AND " +
                numeColCodProdus + "=? ;";

        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        db.beginTransaction();
        try {

            for (int i = 0; i < distributieProduseList.size(); i++) {
                HashMap<String, String> distributieProdus = distributieProduseList.get(i);
                // exist takes product first, then distribution, so the map values are passed in
                // that order. It runs a separate COUNT query for each row while this transaction
                // is open.
                if (exist(distributieProdus.get(numeColCodProdus), distributieProdus.get(numeColCodDistributie))) {
                    statementUpdate.clearBindings();

                    statementUpdate.bindString(2, distributieProdus.get(numeColCodDistributie));
                    statementUpdate.bindString(3, distributieProdus.get(numeColCodProdus));
                    // The selection goes to index 1 because SET comes before the two WHERE
                    // placeholders.
                    statementUpdate.bindString(1, String.valueOf(distributieProdus.get(numeColSelectia)));
                    statementUpdate.execute();
                } else {
                    statementInsert.clearBindings();

                    // On insert the map's _id becomes the primary key. Passing it through
                    // String.valueOf turns a missing key into the text "null".
                    statementInsert.bindString(1, String.valueOf(distributieProdus.get(numeColId)));

                    // bindString rejects null with IllegalArgumentException. A map without a code
                    // therefore throws that exception, which the SQLException catch below does not
                    // handle.
                    statementInsert.bindString(2, distributieProdus.get(numeColCodDistributie));
                    statementInsert.bindString(3, distributieProdus.get(numeColCodProdus));
                    statementInsert.bindString(4, String.valueOf(distributieProdus.get(numeColSelectia)));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Because endTransaction runs without the success flag, a failure on any row discards
            // the whole batch. For example, if the third of three rows fails, none of them are
            // kept.
            Toast.makeText(MainApplication.getContext(), "Err: "+ e  +" !", Toast.LENGTH_SHORT).show();
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + ":"+ e  +" !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Reads json_data/distributie_produse.json and expects an object holding an array under the
     * table name. A parse error is only printed, and the records collected before it are still
     * merged. For example, if the fourth record lacks "selectia", the first three are merged.
     */
    public void insertDataFromAssets() {
        ArrayList<HashMap<String,String>> distributieProduseList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/"+numeTabela+".json")) ;
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String,String> record = new HashMap<>();
                // The asset uses the key "_id", while the server response uses "id".
                record.put(numeColId, objRec.getString("_id"));
                record.put(numeColCodDistributie, objRec.getString("cod_distributie"));
                record.put(numeColCodProdus, objRec.getString("cod_produs"));
                record.put(numeColSelectia, objRec.getString("selectia"));
                distributieProduseList.add(record);
            }
        } catch(Exception e) { e.printStackTrace(); }
        insertOrUpdateFromList(distributieProduseList);
    }

    public void getFromServer() {
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        // Example: url "U", client "C", sector "S" gives U/C/S/distributie_produse/get.
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        // The server sends a bare array. Wrapping it under the table name lets the
                        // same object-then-array parsing work for both sources.
                        jsonAsString = "{\"" + numeTabela + "\":"+response+"}";
                        ArrayList<HashMap<String,String>> distributieProduseList = new ArrayList<>();

                        try{
                            JSONObject obj = new JSONObject(jsonAsString) ;

                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                HashMap<String,String> record = new HashMap<>();
                                record.put(numeColId, objRec.getString("id"));

                                record.put(numeColCodDistributie, objRec.getString("cod_distributie"));
                                record.put(numeColCodProdus, objRec.getString("cod_produs"));
                                record.put(numeColSelectia, objRec.getString("selectia"));

                                distributieProduseList.add(record);
                            }
                            Log.d(" aparateTipDistributieList", distributieProduseList.toString());
                            insertOrUpdateFromList(distributieProduseList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MainApplication.getContext(), "Eroare preluare "+ numeTabela + " de pe Server", Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt times out after 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Only queues the request; the method returns before any data is stored.
        MainApplication.getRequestQueue().add(stringRequest);

    }

}
