/*
 * Keeps the local recipe table "retetar", where each row gives the quantity of one ingredient in
 * one product, and fills it either from a bundled JSON asset or from the server. Both sources are
 * turned into the same list of string maps and passed to insertOrUpdateFromList(). That method
 * updates the quantity when the product–ingredient pair already exists, as reported by exist(),
 * and inserts a new row otherwise, all in one transaction. getFromServer() builds its URL from the
 * url, cod_client and id_sector values kept by ParametriiController and sends the request through
 * the application's shared Volley queue. The reply is then handled asynchronously in its listener.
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
import ro.talsavia.coffeerepo.database.models.RetetarModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

/**
 * Unlike the other controllers, this class extends nothing, so it declares its own table-name
 * field alongside the column names.
 */
public class RetetarController {

    //#################### atribute
    private String numeTabela;
    private String numeColId ;                             //Integer ( Primary, NotNull, Unique )
    private String numeColCodProdus;                       //String (ForeignKey->produse) (NotNull)
    private String numeColCodIngredient;                   //String (ForeignKey->ingrediente)(NotNull)
    private String numeColCantitateIngredient;             //Float NotNull
    /**
     * Holds the last server reply after it is wrapped as a JSON object; only onResponse writes it.
     */
    private String jsonAsString;                           //Json as string(din retea)

    //contructor
    public RetetarController(){
        new RetetarModel();
        this.numeTabela = "retetar";
        this.numeColId = "_id";
        this.numeColCodProdus = "cod_produs";
        this.numeColCodIngredient = "cod_ingredient";
        this.numeColCantitateIngredient = "cantitate_ingredient";
    }

    public String create() {
        // An INTEGER PRIMARY KEY column becomes the rowid. Deleting or renaming an ingredient code
        // cascades to its recipe rows, while the product reference has no cascade. SQLite enforces
        // both only when foreign keys are enabled on the connection.
        String sql = "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`(`" + numeColId + "` INTEGER PRIMARY KEY , `"
                + numeColCodProdus + "` TEXT NOT NULL, `" + numeColCodIngredient + "` TEXT NOT NULL, `" + numeColCantitateIngredient + "` REAL NOT NULL, "
                + "FOREIGN KEY (`" + numeColCodProdus + "`) REFERENCES `produse`(`cod`), "
                + "FOREIGN KEY (`" + numeColCodIngredient + "`) REFERENCES `ingrediente`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE);";
        return sql;
    }

    public String drop() {
        String sql = "DROP TABLE IF EXISTS `" + numeTabela + "`;";
        return sql;
    }

    public void delete() {
        // The toast is shown before the delete runs, and passing null as the where clause removes
        // every row.
        Toast.makeText(MainApplication.getContext(), "Golire  " + numeTabela, Toast.LENGTH_SHORT).show();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    // ####################################################### INSERT #######################################################
    public int insert( RetetarModel retetar ){
        ContentValues values = new ContentValues();
        int retetarID;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        //creez map key-value inserare
        values.put(numeColId, retetar.getID());
        values.put(numeColCodProdus, retetar.getCod_produs());
        values.put(numeColCodIngredient, retetar.getCod_ingredient());
        values.put(numeColCantitateIngredient, retetar.getCantitate_ingredient());
        //inserare
        db.beginTransaction();
        try{
            // insert returns the rowid as a long, or -1 when the row is rejected, and the cast
            // keeps that -1.
            retetarID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut insera datele în tabela "+ numeTabela +" !");
        }finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Re\u021betar inserat în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return retetarID;
    } //insert

    // exist
    public boolean exist(String codProdus, String codIngredient){
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // COUNT always returns exactly one row, so recNo is the number of rows for the pair; for
        // example, two rows for product P1 with ingredient I1 give recNo 2, and the method returns
        // true.
        String sql = "SELECT COUNT(" + numeColId +") FROM " + numeTabela + " WHERE " + numeColCodProdus +
                "=? AND " + numeColCodIngredient + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codProdus), String.valueOf(codIngredient)});
        if( c != null && c.moveToFirst() ){
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if(recNo > 0){
            exist = true;
        }
        return exist;
    } //exist

    // inserare / update DIN Lista ArrayList<HashMap<String, String>>
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> retetarList ){
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // The positional insert expects values in column order: _id, cod_produs, cod_ingredient,
        // cantitate_ingredient.
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";
        // The update matches on the product–ingredient pair and not on _id, so every row with that
        // pair gets the new quantity and the incoming id is not used.
        String sqlUpdate = "UPDATE " + numeTabela + " SET " + numeColCantitateIngredient + " = ?  WHERE "
                + numeColCodProdus + " = ? AND "+numeColCodIngredient+"=? ;";
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);
        db.beginTransaction();
        try{
            for(int i = 0; i < retetarList.size(); i++){
                HashMap<String, String> reteta= retetarList.get(i);
                // exist() runs a separate query for each record, opening and closing the database
                // through DatabaseManager while this method still has it open inside its
                // transaction.
                if(exist(reteta.get(numeColCodProdus), reteta.get(numeColCodIngredient))){
                    // update
                    statementUpdate.clearBindings();
                    // The quantity is bound as text, and the REAL column affinity stores a numeric
                    // string such as "12.5" as a real number.
                    statementUpdate.bindString(1, String.valueOf(reteta.get(numeColCantitateIngredient)));
                    statementUpdate.bindString(2, reteta.get(numeColCodProdus));
                    statementUpdate.bindString(3, reteta.get(numeColCodIngredient));
                    statementUpdate.execute();
                }else {
                    // insert
                    statementInsert.clearBindings();
                    // The id comes from the "_id" key for asset records and from "id" for server
                    // records, and both are mapped under numeColId.
                    statementInsert.bindString(1, String.valueOf(reteta.get(numeColId)));
                    statementInsert.bindString(2, reteta.get(numeColCodProdus));
                    statementInsert.bindString(3, reteta.get(numeColCodIngredient));
                    statementInsert.bindString(4, String.valueOf(reteta.get(numeColCantitateIngredient)));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        }catch(SQLException e){
            // The failure is rethrown as an Error after finally ends the transaction; the toast in
            // finally is shown in either case.
            throw new Error("Nu am putut actualiza datele în tabela "+numeTabela+" !");
        }finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela "+numeTabela+" !", Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }  //inserare / update DIN Lista ArrayList<HashMap<String, String>>

    // inserare / update DIN json
    public void insertDataFromAssets(){
        // ########### JSON MANAGER ############
        ArrayList<HashMap<String, String>> produseLocatiiPreturiList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            // The asset is json_data/retetar.json, and it must hold an array under the key
            // "retetar".
            JSONObject obj = new JSONObject( jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json") );
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for( int i=0; i<jsonArray.length(); i++ ) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String, String> record = new HashMap<>();
                record.put(numeColId, objRec.getString("_id"));
                record.put(numeColCodProdus, objRec.getString("cod_produs"));
                record.put(numeColCodIngredient, objRec.getString("cod_ingredient"));
                record.put(numeColCantitateIngredient, objRec.getString("cantitate_ingredient"));
                // If parsing throws, the exception is printed and the records read before it are
                // still passed on and applied.
                produseLocatiiPreturiList.add(record);
            }
        }catch(Exception e){ e.printStackTrace();}
        // ######## inserare / actualizare date DIN json ########
        insertOrUpdateFromList(produseLocatiiPreturiList);
    } //inserare / update DIN json

    // inserare / update FROM SERVER
    public void getFromServer(){
        // parametru
        ParametriiController parametrii = new ParametriiController();
        // getValoare returns "" for a missing parameter, which leaves an empty segment in the URL
        // built below.
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        // With url "base", cod_client "C7" and id_sector "3", the request goes to
        // base/C7/3/retetar/get.
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";
        StringRequest stringRequest = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply must be a bare JSON array; wrapping it under the table name
                        // lets the same getJSONArray(numeTabela) parsing used for the asset read
                        // it.
                        jsonAsString = "{\""+numeTabela+"\":"+ response + "}" ;
                        ArrayList<HashMap<String, String>> retetarList = new ArrayList<>();
                        try{
                            JSONObject obj = new JSONObject(jsonAsString);
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for( int i=0; i<jsonArray.length(); i++ ) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                HashMap<String, String> record = new HashMap<>();
                                // Server records carry their id under "id", not "_id" as in the
                                // asset file.
                                record.put(numeColId, objRec.getString("id"));
                                record.put(numeColCodProdus, objRec.getString("cod_produs"));
                                record.put(numeColCodIngredient, objRec.getString("cod_ingredient"));
                                record.put(numeColCantitateIngredient, objRec.getString("cantitate_ingredient"));

                                retetarList.add(record);
                            }
                            // This runs only after every record has parsed, so a JSONException on
                            // any record skips the whole update.
                            insertOrUpdateFromList(retetarList);
                        }catch (JSONException e){ e.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // This runs when the request finally fails after its retries, and the table is
                // left unchanged.
                Toast.makeText( MainApplication.getContext(), "Eroare preluare " + numeTabela + " de pe Server", Toast.LENGTH_LONG ).show();
            }
        });
        // Each attempt waits up to 10000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        stringRequest.setRetryPolicy( new DefaultRetryPolicy( 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // Every call goes through the application's one request queue.
        MainApplication.getRequestQueue().add(stringRequest);
    } // inserare / update FROM SERVER
}
