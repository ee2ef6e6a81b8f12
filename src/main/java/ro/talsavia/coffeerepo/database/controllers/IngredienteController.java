/*
 * Maintains the local `ingrediente` table (code, name, unit of measure and a numeric subdivision
 * value) on top of the NomenclatorController base, whose table and column name fields the
 * constructor fills in. Rows come from two sources, a bundled JSON asset and an HTTP POST to a
 * server. Both are turned into lists of string maps and handed to insertOrUpdateFromList, which
 * updates existing codes and inserts new ones in one transaction. Each method opens the shared
 * database through DatabaseManager and closes it before returning, and getList reads the table
 * back sorted by code.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.IngredienteModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class IngredienteController extends NomenclatorController {

    /**
     * These column names are kept only in this subclass; the code and name column names come from
     * the base class.
     */
    private String numeColUM;
    private String numeColSubdiviziuni;

    /**
     * All SQL here is built from these name fields, so they must be set before create or any query
     * is used.
     */
    public IngredienteController() {
        new IngredienteModel();
        numeTabela = "ingrediente";
        numeColCod = "cod";
        numeColNume = "nume";
        numeColUM = "UM";
        numeColSubdiviziuni = "subdiviziuni";
    }

    @Override
    public String create() {
        // subdiviziuni is the only column allowed to be NULL, which lets records that carry no
        // subdivision value be inserted.
        String sql = "CREATE TABLE IF NOT EXISTS `"+numeTabela+"`(`"+numeColCod+"` TEXT PRIMARY KEY, " +
                "`"+numeColNume+"` TEXT NOT NULL, " +
                "`"+numeColUM+"` TEXT NOT NULL, " +
                "`"+numeColSubdiviziuni+"` REAL " +
                "); ";

        return sql;
    }

    /**
     * Stores one ingredient in its own transaction and returns the new rowid as an int, or -1 when
     * SQLiteDatabase.insert rejects the row, for example for a code that already exists.
     */
    public int insert(IngredienteModel ingredient) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColCod, ingredient.getCod());
        values.put(numeColNume, ingredient.getNume());
        values.put(numeColUM, ingredient.getUM());
        values.put(numeColSubdiviziuni, ingredient.getSubdiviziuni());

        int ingredientID;

        db.beginTransaction();
        try {
            ingredientID = (int)db.insert(numeTabela, null, values);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new Error("Nu am putut insera datele în tabela "+numeTabela+" !");
        }
        finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),"Ingredient inserat în baza de date locală "
                    , Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();

        return ingredientID;
    }

    public boolean exist(int codIngredient) {

        int recNo = 0;

        boolean exist;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The number is inlined as quoted text, so 7 becomes WHERE cod='7' and matches the TEXT
        // code "7"; COUNT always returns one row.
        String sql = "SELECT COUNT("+numeColCod+") FROM "+ numeTabela + " WHERE "+numeColCod+"='" + codIngredient + "'; ";
        Cursor c = db.rawQuery(sql, null);
        if(c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if(recNo > 0) {
            exist = true;
        } else {
            exist = false;
        }

        return exist;
    }

    /**
     * Each record must have the code, name and unit keys set, because bindString refuses a null
     * value; only the subdiviziuni key may be missing.
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> ingredienteList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";
        // The update rewrites name and unit only, so an existing row keeps its stored subdiviziuni
        // whatever the incoming record holds.
        String sqlUpdate = "UPDATE " + numeTabela + " SET " +
                numeColNume + " = ?, " +
                numeColUM + " = ?  " +
                "WHERE " + numeColCod + " = ? ;";

        //Mai declarăm și instrucțiunile de inserare
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        // The transaction spans the whole list, so a SQLException on any record rolls back every
        // record before it and is rethrown as an Error.
        db.beginTransaction();

        try {
            for (int i=0;i<ingredienteList.size();i++) {
                HashMap<String,String> ingredient = ingredienteList.get(i);

                if(exist(ingredient.get(numeColCod))) {
                    //Facem update
                    statementUpdate.clearBindings();

                    // Indexes follow the placeholders, not the order of the calls: 1 is the name,
                    // 2 the unit and 3 the code in the WHERE clause.
                    statementUpdate.bindString(3,ingredient.get(numeColCod));
                    statementUpdate.bindString(1,ingredient.get(numeColNume));
                    statementUpdate.bindString(2,ingredient.get(numeColUM));
                    statementUpdate.execute();
                } else {
                    //Facem Insert
                    statementInsert.clearBindings();

                    statementInsert.bindString(1,ingredient.get(numeColCod));
                    statementInsert.bindString(2,ingredient.get(numeColNume));
                    statementInsert.bindString(3,ingredient.get(numeColUM));
                    // subdiviziuni is bound as text. The REAL affinity of the column stores
                    // numeric text such as "0.5" as the number 0.5; a record without it stores NULL.
                    if (ingredient.get(numeColSubdiviziuni) == null) statementInsert.bindNull(4);
                    else statementInsert.bindString(4,ingredient.get(numeColSubdiviziuni));
                    statementInsert.executeInsert();
                }

            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new Error("Nu am putut actualiza datele în tabela "+numeTabela+" !");
        }
        finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),"S-a actualizat tabela "+numeTabela+" !"
                    , Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void insertDataFromAssets() {
        ArrayList<HashMap<String, String>> ingredienteList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            // The asset path follows the table name, here json_data/ingrediente.json, and every
            // element must carry cod, nume, UM and subdiviziuni; getString fails on a missing key,
            // which ends the loop with the records read so far.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/"+numeTabela+".json"));
            // getting JSON Array node
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String,String> record = new HashMap<>();
                record.put(numeColCod,objRec.getString("cod"));
                record.put(numeColNume,objRec.getString("nume"));
                record.put(numeColUM,objRec.getString("UM"));
                record.put(numeColSubdiviziuni,objRec.getString("subdiviziuni"));
                ingredienteList.add(record);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even after a parse error, so a partial or empty list still goes through the
        // update-or-insert pass.
        insertOrUpdateFromList(ingredienteList);
    }

    /**
     * Each map uses the keys "cod", "nume" and "um" in lower case, not the column name UM, so
     * callers must read the unit as "um"; subdiviziuni is not returned.
     */
    public ArrayList<HashMap<String, String>> getList() {
        ArrayList<HashMap<String, String>> ingrediente = new ArrayList<HashMap<String, String>>();


        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL ="SELECT "+numeColCod+", "+numeColNume+", "+numeColUM+"  FROM "+numeTabela+" ORDER BY "+numeColCod+" ASC;";
        Cursor c = db.rawQuery(selectSQL,null);


        if (c.moveToFirst()) {

            do {
                HashMap<String, String> ingredient = new HashMap<String, String>();
                ingredient.put("cod", c.getString(0));
                ingredient.put("nume", c.getString(1));
                ingredient.put("um", c.getString(2));

                ingrediente.add(ingredient);
            } while (c.moveToNext());}

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return ingrediente;
    }

    @Override
    public void getFromServer() {
        //Trebuie obținut valoarea URL din Parametrii
        //Format URL:
        //  url / cod_client / id_sector / nume_tabela / get
        ParametriiController parametrii = new ParametriiController();

        //URL
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");

        // With url "B", client "C1" and sector "3" this gives B/C1/3/ingrediente/get.
        url = url + "/" + client + "/" + sector + "/"+numeTabela+"/get";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is expected to be a bare JSON array; wrapping it as
                        // {"ingrediente": ...} lets the same array lookup used for the asset read
                        // it.
                        jsonAsString = "{\""+numeTabela+"\":"+response+"}";

                        ArrayList<HashMap<String, String>> ingredienteList = new ArrayList<HashMap<String, String>>();
                        try {

                            JSONObject obj = new JSONObject(jsonAsString);
                            // getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                HashMap<String, String> record = new HashMap<String, String>();
                                // Only code, name and unit are copied, so each record lacks
                                // subdiviziuni: new rows get NULL there, while updated rows keep
                                // their old value.
                                record.put(numeColCod, objRec.getString("cod"));
                                record.put(numeColNume, objRec.getString("nume"));
                                record.put(numeColUM,objRec.getString("UM"));

                                ingredienteList.add(record);

                            }

                            Log.d(" nomenclatorList", ingredienteList.toString());
                            // The database work runs inside the response callback, after
                            // getFromServer has already returned.
                            insertOrUpdateFromList(ingredienteList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A network or HTTP error leaves the table unchanged and only shows a
                        // toast.
                        Toast.makeText(MainApplication.getContext(),"Eroare preluare "+numeTabela+" de pe Server",Toast.LENGTH_LONG).show();
                    }
                });

        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        int MY_SOCKET_TIMEOUT_MS = 10000;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Every call goes through the application's one request queue.
        RequestQueue queue = MainApplication.getRequestQueue();
        queue.add(stringRequest);
    }

}
