/*
 * Keeps a local SQLite table of machine types, keyed by a text code, with a name and a selection
 * count. The table is filled from a bundled JSON asset or from the server. The constructor sets
 * the table and column names on inherited fields, and create, insert and the sync path build their
 * SQL from those fields. getFromServer and insertDataFromAssets both turn each JSON record into a
 * map keyed by column name. They pass that list to insertOrUpdateFromList, which, inside one
 * transaction, updates rows whose code already exists and inserts the rest.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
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
import ro.talsavia.coffeerepo.database.models.AparateTipModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class AparateTipController extends NomenclatorController   {
    String tabela = this.numeTabela;
    // adaugate choice-uri
    public String numeColNrSelectii = "nr_selectii";


    /**
     * Receives the wrapped server reply inside getFromServer's callback; as instance state, each
     * new response overwrites the previous text.
     */
    String jsonAsString;

    /**
     * Must run before create or any CRUD call, since those build their SQL from the table and
     * column names assigned here.
     */
    public AparateTipController() {
        // IMPLICITE + clasa model aferenta
        new AparateTipModel();
        this.numeTabela = "aparate_tip";
        // numele coloanelor
        this.numeColCod = "cod";
        this.numeColNume = "nume";
    }

    // definitie tabela
    @Override
    public String create() {
        // The key column is written as the literal cod, which matches numeColCod. SQLite takes
        // INTEGER affinity for nr_selectii from its type name and does not check UNSIGNED, so a
        // value such as -3 is stored as given.
        String tabelaSql =
                "CREATE TABLE IF NOT EXISTS " + "`" + this.numeTabela + "`" +
                    "(" +
                        "`cod` TEXT PRIMARY KEY" +
                        ", " + "`" + numeColNume + "` TEXT NOT NULL" +
                        ","+ "`" + numeColNrSelectii + "` INTEGER UNSIGNED " +
                    "); ";
        return tabelaSql;
    }

    /* CRUD LOCAL */
  public int insert(AparateTipModel aparateTip){
      // Each call takes a handle from DatabaseManager and hands it back with closeDatabase before
      // returning.
      SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

      int aparatTipID = -1 ;
      ContentValues values = new ContentValues();
      values.put( this.numeColCod, aparateTip.getCod());
      values.put( this.numeColNume, aparateTip.getNume());
      values.put( this.numeColNrSelectii, aparateTip.getNr_selectii());
      db.beginTransaction();
      try {
          // SQLiteDatabase.insert reports a failure such as a duplicate cod by returning -1 rather
          // than throwing, and that -1 goes straight to the caller; on success the new rowid is
          // returned, cast to int.
          aparatTipID = (int) db.insert(this.numeTabela, null, values);
          db.setTransactionSuccessful();
      } catch (SQLException e) {
          throw new Error("Nu am putut insera datele în tabela " + this.numeTabela + "!");
      } finally {
          db.endTransaction();
      }
      DatabaseManager.getInstance().closeDatabase();

      return aparatTipID;
  }




    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>>  aparateTipList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The positional VALUES list relies on the column order from create: cod, nume,
        // nr_selectii.
        String sqlInsert="INSERT INTO " + this.numeTabela +
                            " VALUES "+
                                "(?,?,?);";
        // Parameter numbers follow the placeholders here: 1 is the name, 2 the selection count and
        // 3 the code in the WHERE clause, which is why the bindings below are not in 1-2-3 order.
        String sqlUpdate="UPDATE " + this.numeTabela + " SET " +
                            this.numeColNume + " = ? ," +
                            this.numeColNrSelectii + " = ? " +
                            " WHERE " + this.numeColCod + " = ? ;";
        // Both statements are compiled once and reused for every row. clearBindings runs before
        // each use so that no value carries over from the previous row.
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);
        db.beginTransaction();
           try {
               HashMap<String,String> tipAparat;
               for (int i= 0; i < aparateTipList.size(); i++) {
                   tipAparat = aparateTipList.get(i);
                   // The inherited exist check decides for each row: a code already present is
                   // updated in place, and a new code is inserted.
                   if (exist(tipAparat.get(this.numeColCod))) {
                       statementUpdate.clearBindings();
                       statementUpdate.bindString(3, tipAparat.get(this.numeColCod));
                       statementUpdate.bindString(1, tipAparat.get(this.numeColNume));
                       // String.valueOf turns a missing count into the text null instead of
                       // handing null to bindString. SQLite converts numeric text such as 12 to an
                       // integer for this column.
                       statementUpdate.bindString(2, String.valueOf(tipAparat.get(this.numeColNrSelectii)));
                       statementUpdate.execute();
                   } else {
                       statementInsert.clearBindings();
                       statementInsert.bindString(1, tipAparat.get(this.numeColCod));
                       statementInsert.bindString(2, tipAparat.get(this.numeColNume));
                       statementInsert.bindString(3, String.valueOf(tipAparat.get(this.numeColNrSelectii)));
                       statementInsert.executeInsert();
                   }
               }
               db.setTransactionSuccessful();
           } catch (SQLException e) {
               // setTransactionSuccessful was not reached, so endTransaction in the finally block
               // rolls back every row of this batch as the Error propagates.
               throw new Error("Nu am putut actualiza datele în tabela " + this.numeTabela + " !");
           } finally {
               db.endTransaction();
               // Because it sits in finally, this toast appears after every batch, including an
               // empty list or one that threw.
               Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela "+ this.numeTabela+" !",Toast.LENGTH_SHORT).show();
            }; // END try
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    } // END insertUpdate


    @Override
    public void getFromServer() {
        ParametriiController parametriiController = new ParametriiController();
        // The server address, client code and sector are read from the local parameters table, so
        // they must be stored there before a sync.
        String urlServer = parametriiController.getValoare( "url" );
        String codClient = parametriiController.getValoare( "cod_client" );
        String idSector = parametriiController.getValoare( "id_sector" );

        // For client code C and sector S the request goes to <url>/C/S/aparate_tip/get.
        urlServer +="/"+ codClient + "/" + idSector + "/"+ this.numeTabela + "/get";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlServer,
            new Response.Listener<String>()     {
                @Override
                public void onResponse(String response) {
                    // The reply is expected to be a bare JSON array. Wrapping it under the table
                    // name lets it be parsed as an object and read back with getJSONArray. A reply
                    // that is not an array makes getJSONArray throw, which the catch only prints,
                    // and the table is left untouched.
                    jsonAsString = "{\"" + numeTabela + "\":"+response+"}";
                    Log.d("VolleyResponse", response);
                    try {
                        JSONObject obj = new JSONObject( jsonAsString );
                        // Getting Array of Name
                        JSONArray jsonArray = obj.getJSONArray( numeTabela );
                        ArrayList<HashMap<String, String>> aparateTipList = new ArrayList<>();
                        // Iterating JSON Array
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objRec = jsonArray.getJSONObject( i );
                            // preluare rand fara _id
                            HashMap<String, String> record = new HashMap<>();
                            record.put( numeColCod, objRec.getString( "cod" ) );
                            record.put( numeColNume, objRec.getString( "nume" ));
                            // getString also accepts numbers and returns them as text, so an
                            // nr_selectii of 12 becomes "12". A record lacking any of the three
                            // keys throws and abandons the whole reply before anything is written.
                            record.put( numeColNrSelectii, objRec.getString( "nr_selectii" ));
                            aparateTipList.add( record );
                        }
                        // The write happens only once every record in the reply has parsed.
                        insertOrUpdateFromList( aparateTipList );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Shown when the request fails after Volley has used up its retries; the local
                    // table keeps its previous contents.
                    Toast.makeText(MainApplication.getContext(), "Eroare preluare aparate de pe Server",Toast.LENGTH_LONG).show();

                }
        });
        // definire time out + retry
        int socketTimeout = 10000;//10 secunde
        // The first attempt waits 10000 ms. Volley's default retry count and backoff multiplier
        // decide how many more attempts follow and how the timeout grows between them.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        // The method returns at once; the listeners above run when Volley finishes the request.
        requestQueue.add(stringRequest);

    }

    @Override
    public void insertDataFromAssets() {
        ArrayList<HashMap<String, String>> aparateTipList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            // Reads json_data/aparate_tip.json, which must hold an object whose aparate_tip key is
            // the array of records.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json"));
            // Getting Array of Name
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            // Iterating JSON Array
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                // preluare rand fara _id
                HashMap<String, String> record = new HashMap<>();
                record.put(numeColCod, objRec.getString("cod"));
                record.put(numeColNume, objRec.getString("nume"));
                record.put(numeColNrSelectii, objRec.getString("nr_selectii"));
                aparateTipList.add(record);
            }
        } catch (Exception ex) {
            // Any failure here, whether a missing file or a bad record, is only printed; the list
            // keeps the records parsed before it.
            ex.printStackTrace();
        }
        // Runs even after a failure, so a partial or empty list still opens a transaction and
        // shows the update toast.
        insertOrUpdateFromList(aparateTipList);
    }
}
