/*
 * Maintains a local SQLite link table that pairs a machine-type code with a distribution code,
 * each row carrying its own integer _id. The table is filled from a bundled JSON asset or from the
 * server. Unlike the nomenclature controllers, this class holds its own table and column names,
 * set in the constructor and read by every SQL builder. Parsed records become maps keyed by column
 * name and go to insertOrUpdateFromList, which uses exist on the code pair to choose between an
 * update and an insert inside one transaction. create and drop only return SQL text for a caller
 * to execute.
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
import ro.talsavia.coffeerepo.database.models.AparateTipDistributieModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class AparateTipDistributieController   {

    /**
     * These names are assigned once in the constructor; create, drop, delete, exist and the sync
     * path all build their SQL from them.
     */
    private String numeTabela ;
    /**
     * Holds the wrapped server reply, written inside getFromServer's callback.
     */
    private String jsonAsString;
    private String numeColId;
    private String numeColCodTipAparat;
    private String numeColCodDistributie;

    public AparateTipDistributieController() {
        // IMPLICITE + clasa model aferenta
        new AparateTipDistributieModel();
        // numele coloanelor
        this.numeTabela ="aparate_tip_distributie";
        this.numeColId = "_id" ;
        this.numeColCodTipAparat = "cod_tip_aparat";
        this.numeColCodDistributie = "cod_distributie";
    }

    // definitie tabela
    public String create() {
        // Both codes are NOT NULL text columns. Only the distribution reference cascades: changing
        // or deleting a distributie code updates or removes the rows that use it, while the
        // machine-type reference has no ON clause. SQLite applies these references only when
        // foreign-key enforcement is on for the connection.
        String tabelaSql =
            "CREATE TABLE IF NOT EXISTS " + "`" + this.numeTabela + "`" +
                    "(" +
                        "`"+ this.numeColId  + "` INTEGER PRIMARY KEY" +
                        ", `"+ this.numeColCodTipAparat  + "` TEXT NOT NULL" +
                        ", `"+ this.numeColCodDistributie  + "` TEXT NOT NULL" +
                        ", FOREIGN KEY (`"+ this.numeColCodTipAparat + "`) REFERENCES `aparate_tip`(`cod`)" +
                        ", FOREIGN KEY (`"+ this.numeColCodDistributie + "`) REFERENCES `distributie`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE" +
                    ");";
        return tabelaSql;
    }// end CREATE

    public String drop() {
        // Returned as text for the caller to run; nothing is executed here.
        return  "DROP TABLE IF EXISTS `" + this.numeTabela + "`;";
    }// end DROP

    public void delete() {
        // Removes every row, since no WHERE clause is given; the toast is shown before the delete
        // runs.
        Toast.makeText(MainApplication.getContext(), "Golire  " + this.numeTabela, Toast.LENGTH_SHORT).show();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(this.numeTabela, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public int insert(AparateTipDistributieModel aparateTipDistributie) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        int aparatTipDistributieID = -1;
        ContentValues values = new ContentValues();
        // The caller supplies _id explicitly. If that id is already taken, SQLiteDatabase.insert
        // returns -1, and that -1 is passed back as the result.
        values.put( this.numeColId , aparateTipDistributie.getID());
        values.put( this.numeColCodTipAparat , aparateTipDistributie.getCod_tip_aparat());
        values.put( this.numeColCodDistributie , aparateTipDistributie.getCod_distributie());
        db.beginTransaction();
        try {
            aparatTipDistributieID = (int) db.insert(this.numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + this.numeTabela + " !");
        } finally {
            db.endTransaction();
            // Placed in finally, so the confirmation toast shows even when insert returned -1 or
            // the Error was thrown.
            Toast.makeText( MainApplication.getContext(), "Capacitate tip aparat inserată în baza de date locală ",Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return aparatTipDistributieID;
    }

    public boolean exist(String codTipAparat, String codDistributie){
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Counts rows holding exactly this pair of codes; any count of one or more, for example 2
        // duplicate rows, gives true.
        String sql = "SELECT COUNT("+ this.numeColId + ") FROM " + this.numeTabela +
                                                                    " WHERE " + this.numeColCodTipAparat + "=?" +
                                                                     " AND " + this.numeColCodDistributie + "=?; ";
        // String.valueOf sends a null code as the text null, which then matches only a row storing
        // that text.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codTipAparat), String.valueOf(codDistributie)});
        // A cursor with no first row leaves recNo at 0, so the pair is treated as absent.
        if (c != null && c.moveToFirst()) recNo = c.getInt(0);
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if (recNo > 0 )
            exist =true;
        return exist;
    }

    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>>  aparateTipDistributieList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // VALUES is positional and depends on the column order from create: _id, cod_tip_aparat,
        // cod_distributie.
        String sqlInsert="INSERT INTO " + this.numeTabela +
                " VALUES "+
                "(?,?,?);";
        // Matches the pair, so it touches only that row. It runs only when that exact pair
        // already exists.
        String sqlUpdate="UPDATE " + this.numeTabela + " SET " +
                            this.numeColCodDistributie + " = ? "+
                            " WHERE " + this.numeColCodTipAparat + " = ? AND " + this.numeColCodDistributie + " = ? ";
        // Both statements are compiled once before the loop and reused for each row; clearBindings
        // keeps one row's values from leaking into the next.
        SQLiteStatement statementUpdate= db.compileStatement(sqlUpdate);
        SQLiteStatement statementInsert= db.compileStatement(sqlInsert);
        db.beginTransaction();
        try {
            HashMap<String,String> aparatTipDistributie;
            for (int i= 0; i < aparateTipDistributieList.size(); i++) {
                aparatTipDistributie = aparateTipDistributieList.get(i);
                // exist runs a separate count query for every record, so a list of n records costs
                // n extra queries on top of the writes.
                if( exist( aparatTipDistributie.get( this.numeColCodTipAparat ), aparatTipDistributie.get( this.numeColCodDistributie )) ){
                    statementUpdate.clearBindings();
                    // Parameters 1 and 3 both receive cod_distributie, so a matched row has that
                    // column written back with the value it already holds.
                    statementUpdate.bindString(1, aparatTipDistributie.get(this.numeColCodDistributie));
                    statementUpdate.bindString(2, aparatTipDistributie.get(this.numeColCodTipAparat));
                    statementUpdate.bindString(3, aparatTipDistributie.get(this.numeColCodDistributie));
                    statementUpdate.execute();
                } else {
                    statementInsert.clearBindings();
                    // The _id is bound as text, and SQLite turns numeric text such as 7 into the
                    // integer key. An _id already used by a different pair makes executeInsert
                    // throw a constraint exception; the catch then throws an Error and the whole
                    // batch is rolled back.
                    statementInsert.bindString(1, String.valueOf(aparatTipDistributie.get(this.numeColId)));
                    statementInsert.bindString(2, aparatTipDistributie.get(this.numeColCodTipAparat));
                    statementInsert.bindString(3, aparatTipDistributie.get(this.numeColCodDistributie));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // endTransaction in finally rolls back every row of this batch, because
            // setTransactionSuccessful was never reached.
            throw new Error("Nu am putut actualiza datele în tabela " + this.numeTabela + " !");
        } finally {
            db.endTransaction();
            // Because it sits in finally, this toast follows every batch, whether it succeeded,
            // was empty or threw.
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela "+ this.numeTabela+" !",Toast.LENGTH_SHORT).show();
        }; // END try
        statementUpdate.close();
        statementInsert.close();
        DatabaseManager.getInstance().closeDatabase();
    } // END insertUpdate


    // sfarsit CRUD LOCAL
    public void insertDataFromAssets(){
        ArrayList<HashMap<String, String>> aparateTipDistributieList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            // Expects json_data/aparate_tip_distributie.json to hold an object whose
            // aparate_tip_distributie key is the record array.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/"+ this.numeTabela +".json"));
            // Getting Array of Name
            JSONArray jsonArray = obj.getJSONArray(this.numeTabela);
            // Iterating JSON Array
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                // preluare rand
                HashMap<String, String> record = new HashMap<>();
                // Asset records name their id _id, while server records use id; both end up in the
                // _id column.
                record.put(this.numeColId, objRec.getString("_id"));
                record.put(this.numeColCodTipAparat, objRec.getString("cod_tip_aparat"));
                record.put(this.numeColCodDistributie, objRec.getString("cod_distributie"));
                aparateTipDistributieList.add( record );
            }

        } catch (Exception ex) {
            // Failures are only printed. Records read before the failure stay in the list and are
            // still written below, and an empty list still runs the transaction and the toast.
            ex.printStackTrace();
        }
        insertOrUpdateFromList(aparateTipDistributieList);
    }

    public void getFromServer() {
        ParametriiController parametriiController = new ParametriiController();
        String urlServer = parametriiController.getValoare( "url" );
        String codClient = parametriiController.getValoare( "cod_client" );
        String idSector = parametriiController.getValoare( "id_sector" );

        // With client code C and sector S this becomes <url>/C/S/aparate_tip_distributie/get.
        urlServer +="/"+ codClient + "/" + idSector + "/"+ this.numeTabela + "/get";
            // Request a string response from the provided URL.
          StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    urlServer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Wraps the bare array reply under the table name so it can be parsed as a
                    // JSON object; a reply that is not an array throws at getJSONArray and is only
                    // printed.
                    jsonAsString = "{\"" +  numeTabela + "\":"+response+"}";
                    ArrayList<HashMap<String, String>> aparateTipDistributieList = new ArrayList<>();
                    try {
                       JSONObject obj = new JSONObject( jsonAsString );
                       JSONArray jsonArray = obj.getJSONArray( numeTabela );
                    for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objRec = jsonArray.getJSONObject( i );
                        // preluare rand
                        HashMap<String, String> record = new HashMap<>();
                        // All three keys are required by getString; a missing one throws and
                        // discards the whole reply before anything is written.
                        record.put( numeColId, objRec.getString( "id" ) );
                        record.put( numeColCodTipAparat, objRec.getString( "cod_tip_aparat" ) );
                        record.put( numeColCodDistributie, objRec.getString( "cod_distributie" ) );
                        aparateTipDistributieList.add( record );
                    }
                    Log.d(" aparateTipDistributieList",aparateTipDistributieList.toString());
                    insertOrUpdateFromList( aparateTipDistributieList );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText( MainApplication.getContext(), "Eroare preluare "+ numeTabela + " de pe Server",Toast.LENGTH_LONG).show();
            }
        });
        // definire time out + retry
        int socketTimeout = 10000;//10 secunde
        // The first attempt waits 10000 ms; Volley's default retry count and backoff multiplier
        // control any further attempts.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        RequestQueue queue = MainApplication.getRequestQueue();
        // Queuing returns immediately; the listeners above run once Volley completes or gives up.
        queue.add(stringRequest);
    }

}
