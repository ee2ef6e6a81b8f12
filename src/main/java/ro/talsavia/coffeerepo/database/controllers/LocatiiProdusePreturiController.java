/*
 * Keeps a SQLite table of prices keyed by a location code and a product code. It builds the CREATE
 * and DROP statements, and it reads, checks, updates and deletes single price rows. It also
 * bulk-loads rows from a bundled JSON asset or from a server response. Both bulk paths turn JSON
 * records into maps keyed by the column names and pass the list to one private merge routine,
 * which updates a row when its location/product pair exists and inserts it otherwise, all in one
 * transaction. Each method opens the database through DatabaseManager and closes it before
 * returning.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.LocatiiProdusePreturiModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

/**
 * The table and column names are set once by the constructor, and every SQL string in the class is
 * built from them, so renaming a column only means changing the constructor.
 */
public class LocatiiProdusePreturiController {
    private String numeTabela;
    private String numeColId;
    private String numeColCodLocatie;
    private String numeColCodProdus;
    private String numeColPret;
    /**
     * Holds the most recent server response after it is wrapped as a JSON object; only the Volley
     * listener in getFromServer writes it.
     */
    private String jsonAsString;

    public LocatiiProdusePreturiController() {
        new LocatiiProdusePreturiModel();
        this.numeTabela = "locatii_produse_preturi";
        this.numeColId = "_id";
        this.numeColCodLocatie = "cod_locatie";
        this.numeColCodProdus = "cod_produs";
        this.numeColPret = "pret";
    }

    /**
     * Returns the CREATE TABLE text without running it, so the caller must execute it. The ON
     * UPDATE/ON DELETE CASCADE clause comes after the produse reference, so in SQLite it belongs
     * to that foreign key alone.
     */
    public String create() {
        String sql =
                "CREATE TABLE IF NOT EXISTS "
                        + "`" + numeTabela +"`"
                        + "("
                        + "`" + numeColId +"`" +" INTEGER PRIMARY KEY, "
                        + "`" + numeColCodLocatie +"`" +"TEXT NOT NULL, "
                        + "`" + numeColCodProdus +"`" +" TEXT NOT NULL, "
                        + "`" + numeColPret +"`" +" REAL "
                        +", FOREIGN KEY (`" + numeColCodLocatie + "`) REFERENCES `locatii`(`cod`)"
                        +", FOREIGN KEY (`" + numeColCodProdus + "`) REFERENCES `produse`(`cod`)"
                        +"ON UPDATE CASCADE ON DELETE CASCADE"
                        +");";
        return sql;
    }

    /**
     * Returns a DROP statement without executing it; the statement succeeds even when the table is
     * absent.
     */
    public String drop() {
        String sql = "DROP TABLE IF EXISTS " + "`" + numeTabela +"`" + ";";
        return sql;
    }

    /**
     * Removes every row but keeps the table, because a null where clause passed to
     * SQLiteDatabase.delete matches all rows. The toast appears before the deletion runs.
     */
    public void delete() {
        CharSequence text = "Golire  " + numeTabela;
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Inserts one model together with its own _id and returns the new row id narrowed to int.
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a duplicate
     * _id usually yields -1 instead of reaching the catch.
     */
    public int insert(LocatiiProdusePreturiModel produsPret) {
        int inregistrarePretProdusLocatieID = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColId, produsPret.getID());
        values.put(numeColCodLocatie, produsPret.getCod_locatie());
        values.put(numeColCodProdus, produsPret.getCod_produs());
        values.put(numeColPret, produsPret.getPret());

        db.beginTransaction();
        try {
            // insert row
            inregistrarePretProdusLocatieID = (int) db.insert(numeTabela, null, values);
            // Without this mark, endTransaction rolls the insert back.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // The finally block shows the "updated" toast whether the insert succeeded, returned
            // -1 or threw.
            CharSequence text = "S-a actualizat tabela " + numeTabela + " !";
            Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();
        return inregistrarePretProdusLocatieID;
    }

    /**
     * Counts the ids of rows with this location/product pair and answers whether there is at least
     * one. The arguments take the location first, the reverse of the price methods below. The
     * values go through ? placeholders, so quotes inside a code cannot change the SQL.
     */
    public boolean exist(String codLocatie, String codProdus) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql =
                "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela
                        + " WHERE " + this.numeColCodLocatie + "=? "
                        + " AND " + this.numeColCodProdus  + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codLocatie), String.valueOf(codProdus)});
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
     * Returns the price of a product at a location, or 0 when no row matches; here the product
     * comes first. Because of LIMIT 1 the loop body runs at most once, so when a pair is
     * duplicated the first row SQLite returns wins.
     */
    public float getPretProdusLocatie(String codProdus, String codLocatie) {
        float pret = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL =
                "SELECT DISTINCT " + numeColPret +" FROM "+ numeTabela +" WHERE " + numeColCodProdus
                        +"=? "
                        +" AND " + numeColCodLocatie
                        +"=? "
                        +" LIMIT 1;";
        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(codProdus), String.valueOf(codLocatie)});

        if (c.moveToFirst()) {
            do {
                pret = c.getFloat(0);
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return pret;
    }

    /**
     * Sets the price on every row that matches the product/location pair. When nothing matches,
     * the UPDATE changes no rows and raises no error.
     */
    public void updatePretProdusLocatie(String codProdus, String codLocatie, float pretProdus) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String updateSQL =
                "UPDATE "
                        + numeTabela +" SET "
                        + numeColPret +"="+ "? "
                        + " WHERE "
                        + numeColCodProdus +"=? "
                        + " AND "
                        + numeColCodLocatie +"=? "
                        + ";";

        final SQLiteStatement statement = db.compileStatement(updateSQL);
        db.beginTransaction();
        try {
            // The bind indexes follow the placeholders: 1 is the price, 2 the product code and 3
            // the location code, so the order of the bind calls does not matter.
            statement.clearBindings();
            statement.bindString(2, codProdus);
            statement.bindString(3, codLocatie);
            // The float is bound as text, and the REAL column's affinity converts numeric text
            // back; for example, 12.5f becomes "12.5" and is stored as 12.5.
            statement.bindString(1, String.valueOf(pretProdus));

            statement.execute();
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            // A SQLException is turned into an unchecked Error. Since setTransactionSuccessful was
            // skipped, endTransaction in the finally block rolls the change back.
            throw new Error("Nu am putut actualiza preț produs/locație!");
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Removes every row for the product/location pair; deleting a pair that is absent is not an
     * error.
     */
    public void deletePretProdusLocatie(String codProdus, String codLocatie) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String deleteSql =
                "DELETE FROM "
                        + numeTabela
                        + " WHERE "
                        + numeColCodProdus +"=? "
                        + " AND "
                        + numeColCodLocatie +"=? "
                        + ";";


        db.beginTransaction();
        try {
            db.execSQL(deleteSql, new Object[]{String.valueOf(codProdus), String.valueOf(codLocatie)});
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut șterge preț produs/locație!");
        } finally {
            db.endTransaction();
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Merges a list of maps keyed by the column names within one transaction. A map whose
     * location/product pair already exists only updates the price; otherwise a full row is
     * inserted with the supplied id. An empty list commits an empty transaction but still shows
     * the toast.
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> produseLocatiiPreturiList) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // An INSERT without a column list binds values in table order: _id, cod_locatie,
        // cod_produs, pret.
        String sqlInsert = "INSERT INTO " +
                numeTabela +
                " VALUES (?,?,?,?);";
        String sqlUpdate = "UPDATE " +
                numeTabela +
                " SET " +
                numeColPret + " = ? " +
                " WHERE " +
                numeColCodProdus + " = ? " +
                "AND " + numeColCodLocatie +"=? " +
                ";";
        final SQLiteStatement statementInsert = db.compileStatement(sqlInsert); //This is a wrapper of the above that assists in the
        // inserting/updating a row in the database.
        final SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);
        db.beginTransaction();
        try {
            // iterate rows
            for(int i=0; i< produseLocatiiPreturiList.size(); i++) {
                HashMap<String, String> produsLocatiePret = produseLocatiiPreturiList.get(i);
                // exist runs its own count query through DatabaseManager for each record, so a
                // list of n records issues n extra queries besides the writes.
                if (exist(produsLocatiePret.get(numeColCodLocatie), produsLocatiePret.get(numeColCodProdus))) {
                    statementUpdate.clearBindings();
                    statementUpdate.bindString(2, produsLocatiePret.get(numeColCodProdus));
                    statementUpdate.bindString(3, produsLocatiePret.get(numeColCodLocatie));
                    // String.valueOf turns a missing price into the text "null" rather than SQL
                    // NULL. The code bindings pass the raw map value, and bindString rejects a
                    // null one with an IllegalArgumentException, which the SQLException catch does
                    // not handle.
                    statementUpdate.bindString(1, String.valueOf(produsLocatiePret.get(numeColPret)));
                    statementUpdate.execute();

                } else {
                    statementInsert.clearBindings();
                    // The record's id becomes the INTEGER PRIMARY KEY. If that id already belongs
                    // to a different pair, executeInsert throws a constraint exception, the catch
                    // below turns it into an Error, and the whole batch is rolled back.
                    statementInsert.bindString(1, String.valueOf(produsLocatiePret.get(numeColId)));
                    statementInsert.bindString(2, produsLocatiePret.get(numeColCodLocatie));
                    statementInsert.bindString(3, produsLocatiePret.get(numeColCodProdus));
                    statementInsert.bindString(4, String.valueOf(produsLocatiePret.get(numeColPret)));
                    statementInsert.executeInsert();

                }

            }
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            CharSequence text = "S-a actualizat tabela " + numeTabela + " !";
            Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }

        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Prepares and inserts data from the table's JSON file in json_data/
     *
     */
    public void insertDataFromAssets() {
        // Reads the table's JSON asset, expecting an object whose key equals the table name and
        // holds an array of records with _id, cod_locatie, cod_produs and pret, then merges those
        // records. Failures are only printed, so the merge still runs with whatever records were
        // collected before the error, possibly none.
        ArrayList<HashMap<String, String>> produseLocatiiPreturiList = new ArrayList<HashMap<String, String>>();
        try {
            JSONManager jsonManager = new JSONManager();
            String JSONFileName = "json_data/" + numeTabela + ".json";

            // The File object only supplies the bare name, locatii_produse_preturi.json, for the
            // listing check; nothing is read from the file system.
            File JSONFile = new File(JSONFileName);
            // The file is looked up among the app's assets, where loadJSONFromAsset reads it.
            if (Arrays.asList(MainApplication.getContext().getAssets().list("json_data")).contains(JSONFile.getName())) {
                Toast.makeText(MainApplication.getContext(), "Exista fisier", Toast.LENGTH_SHORT).show();
                JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset(JSONFileName));

                // fetch prices per product/location
                try {

                    // The array key must equal the table name. A bad record ends the loop with a
                    // printed stack trace, and the records parsed before it are still merged.
                    JSONArray jsonArray = obj.getJSONArray(numeTabela);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objRec = jsonArray.getJSONObject(i);

                        // init container
                        HashMap<String, String> record = new HashMap<String, String>();
                        // add data
                        record.put(numeColId, objRec.getString("_id"));
                        record.put(numeColCodLocatie, objRec.getString("cod_locatie"));
                        record.put(numeColCodProdus, objRec.getString("cod_produs"));
                        // Android's getString coerces numeric JSON values, so a price of 3.5
                        // arrives as "3.5".
                        record.put(numeColPret, objRec.getString("pret"));

                        // add object to list
                        produseLocatiiPreturiList.add(record);
                    }// end for
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainApplication.getContext(), "NU Exista fisier", Toast.LENGTH_LONG).show();
            }// if exist file JSON

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.insertOrUpdateFromList(produseLocatiiPreturiList);
    }

    /**
     * Fetches this client's and sector's rows from the server asynchronously and merges them when
     * the response arrives, so the method returns before any data is written. The URL is the
     * stored base plus /cod_client/id_sector/table/get; for example, client C1 and sector 4 give
     * <url>/C1/4/locatii_produse_preturi/get.
     */
    public void getFromServer() {
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");

        url += "/"+ client +"/"+ sector +"/"+ this.numeTabela +"/get";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is expected to be a bare JSON array. Wrapping it as
                        // {"locatii_produse_preturi": [...]} lets the same key lookup used for the
                        // asset file read it.
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";

                        ArrayList<HashMap<String, String>> pretLocatieProdusList = new ArrayList<HashMap<String, String>>();
                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each record needs id, cod_locatie, cod_produs and pret, and the
                                // server names the id "id" where the asset file uses "_id". A
                                // missing key throws a JSONException that abandons the whole
                                // response, because the merge call sits in the same try.
                                JSONObject objRec = jsonArray.getJSONObject(i);

                                // init container
                                HashMap<String, String> record = new HashMap<String, String>();
                                // add data
                                record.put(numeColId, objRec.getString("id"));
                                record.put(numeColCodLocatie, objRec.getString("cod_locatie"));
                                record.put(numeColCodProdus, objRec.getString("cod_produs"));
                                record.put(numeColPret, objRec.getString("pret"));
                                // add object to list
                                pretLocatieProdusList.add(record);
                            }// end for

                            Log.d(" pretLocatieProdusList", pretLocatieProdusList.toString());

                            insertOrUpdateFromList(pretLocatieProdusList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts after the retries and HTTP error statuses end
                        // up here, and the table is left unchanged.
                        error.printStackTrace();
                        Toast.makeText(MainApplication.getContext(), "Eroare preluare " + numeTabela + " de pe Server", Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Each attempt waits 10000 ms before timing out, after which Volley's default retry count
        // and backoff multiplier apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.
                DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = MainApplication.getRequestQueue();
        // Adding the request to the queue is what sends it. Volley delivers both callbacks on the
        // main thread, which is why they can show toasts.
        requestQueue.add(stringRequest);
    }
}
