/*
 * Shared base for simple code/name tables. A subclass constructor fills in the table and column
 * names, and every method here builds its SQL from those fields, so they must be set before any
 * call. The class creates and drops the table and reads single rows. It also merges lists of
 * code/name records from a bundled JSON asset or from a server response, updating a row only when
 * its name changed and inserting unknown codes. Each method opens and closes the database through
 * DatabaseManager.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import ro.talsavia.coffeerepo.database.models.ProduseModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public abstract class NomenclatorController {
    public String numeTabela;
    public String numeColCod;
    public String numeColNume;
    /**
     * Package-private holder for the last wrapped server response, written in getFromServer.
     */
    String jsonAsString;

    /**
     * Returns the DDL without running it. The code is a TEXT primary key, so a second row with the
     * same code is rejected and codes compare as text.
     */
    public String create() {
        String sql =
                "CREATE TABLE IF NOT EXISTS "
                        + "`" + numeTabela +"`"
                        + "("
                        + "`" + numeColCod +"`"+ " TEXT PRIMARY KEY, "
                        + "`" + numeColNume +"`" +" TEXT NOT NULL); ";
        return sql;
    }

    public String drop() {
        String sql = "DROP TABLE IF EXISTS " + "`" + numeTabela +"`" + ";";
        return sql;
    }

    /**
     * Empties the table but keeps its structure; unlike the price controller, it shows no toast.
     */
    public void delete() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Inserts a ProduseModel's code and name into whichever table the subclass targets. Returns
     * the row id as an int, or -1 when SQLiteDatabase.insert fails, for instance on a duplicate
     * code.
     */
    public int insert(ProduseModel produs) {
        int prod = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColCod, produs.getCod());
        values.put(numeColNume, produs.getNume());

        db.beginTransaction();
        try {
            // insert row
            prod = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            CharSequence text = "S-a actualizat tabela " + numeTabela + " !";
            Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();
        return prod;
    }

    public boolean exist(String cod) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql =
                "SELECT COUNT(" + this.numeColCod + ") FROM " + this.numeTabela
                        + " WHERE " + this.numeColCod + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(cod)});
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
     * True when a row has exactly this code and this name; the merge uses this to skip rows whose
     * name is unchanged. The = comparison uses SQLite's default collation, so it is
     * case-sensitive.
     */
    public boolean corespunde(String cod, String nume) {
        int recNo = 0;
        boolean corespunde = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql =
                "SELECT COUNT(" + this.numeColCod + ") FROM " + this.numeTabela
                        + " WHERE " + this.numeColCod + "=? AND " + this.numeColNume + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(cod), String.valueOf(nume)});
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (recNo > 0) {
            corespunde = true;
        }
        return corespunde;
    }

    /**
     * Returns the name for a code, or an empty string when the code is absent, so a caller cannot
     * tell a missing code from a stored empty name.
     */
    public String getNume(String cod) {
        String nume = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL =
                "SELECT DISTINCT " + numeColNume +" FROM "+ numeTabela +" WHERE " + numeColCod
                        +"=? "
                        +"LIMIT 1";
        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(cod)});

        if (c.moveToFirst()) {
            do {
                nume = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return nume;
    }

    /**
     * Merge step shared by the asset and server loaders. Unknown codes are inserted, and known
     * codes are updated only when corespunde reports a different name. For example, with A/"X"
     * stored, the record A/"X" is skipped, A/"Y" updates the row and B/"Z" is inserted. All writes
     * share one transaction, so a SQLException rolls back the whole list.
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> elementList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The positional VALUES (?,?) relies on the table having exactly the columns cod and then
        // nume, as create() defines them.
        String sqlInsert = "INSERT INTO " +
                        numeTabela +
                        " VALUES (?,?);";
        String sqlUpdate = "UPDATE " +
                        numeTabela +
                        " SET " +
                        numeColNume + " = ? " +
                        " WHERE " +
                        numeColCod + " = ? " + ";";
        final SQLiteStatement statementInsert = db.compileStatement(sqlInsert); //This is a wrapper of the above that assists in the
        // inserting/updating a row in the database.
        final SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        db.beginTransaction();

        try {
            // iterate rows
            for(int i=0; i< elementList.size(); i++) {
                HashMap<String, String> element = elementList.get(i);
                // A known code costs two count queries (exist, then corespunde), and an unknown
                // one costs one, before any write.
                if (exist(element.get(numeColCod))) {
                    if (!corespunde(element.get(numeColCod), element.get(numeColNume))) {
                        statementUpdate.clearBindings();
                        statementUpdate.clearBindings();
                        statementUpdate.bindString(2, element.get(numeColCod));
                        statementUpdate.bindString(1, element.get(numeColNume));
                        statementUpdate.execute();
                    }
                } else {
                    statementInsert.clearBindings();
                    statementInsert.bindString(1, element.get(numeColCod));
                    statementInsert.bindString(2, element.get(numeColNume));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");
        } finally {
            // The toast appears even while the Error is being thrown.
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
        // Unlike the price controller, this makes no asset listing check first. Any exception
        // while reading or parsing is only printed, and the merge then runs on the records
        // collected so far, possibly none, which still shows the toast.
        ArrayList<HashMap<String, String>> elementeList = new ArrayList<HashMap<String, String>>();
        try {
            JSONManager jsonManager = new JSONManager();
            String JSONFileName = "json_data/" + numeTabela + ".json";
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset(JSONFileName));
            try {
                JSONArray jsonArray = obj.getJSONArray(numeTabela);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objRec = jsonArray.getJSONObject(i);
                    // init container
                    HashMap<String, String> record = new HashMap<String, String>();
                    // add data
                    record.put(numeColCod, objRec.getString("cod"));
                    record.put(numeColNume, objRec.getString("nume"));
                    // add object to list
                    elementeList.add(record);
                }// end for
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        insertOrUpdateFromList(elementeList);
    }

    public void insertDataFromServer() {

    }

    /**
     * Counts the rows whose code is not null and returns 0 for an empty table.
     */
    public int getCount() {
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql =
                "SELECT COUNT(" + this.numeColCod + ") FROM " + this.numeTabela + "; ";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return recNo;
    }

    public String test() {
        return "test Nomenclator!";
    }

    /**
     * Uses the same request pattern as the price controller: it POSTs to
     * <url>/<cod_client>/<id_sector>/<table>/get, wraps the returned array under the table name,
     * and merges records keyed cod and nume when the response arrives.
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
                        // The response must be a bare JSON array. An object or a malformed body
                        // makes the parser or getJSONArray throw a JSONException, which is printed
                        // and leaves the table unchanged.
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";

                        try {
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            ArrayList<HashMap<String, String>> nomenclatorList = new ArrayList<HashMap<String, String>>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);

                                // init container
                                HashMap<String, String> record = new HashMap<String, String>();
                                // add data
                                record.put(numeColCod, objRec.getString("cod"));
                                record.put(numeColNume, objRec.getString("nume"));

                                // add object to list
                                nomenclatorList.add(record);
                            }// end for

                            // The merge runs only after every record has parsed, so one bad record
                            // discards the whole response.
                            insertOrUpdateFromList(nomenclatorList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(MainApplication.getContext(), "Eroare preluare " + numeTabela + " de pe Server", Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Each attempt times out after 10000 ms, and then Volley's default retry count and backoff
        // multiplier apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.
                DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = MainApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
