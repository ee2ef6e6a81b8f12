/*
 * Defines the local "documente" table of document types: a text code as primary key, a name, and
 * three integer flags. It builds on NomenclatorController, whose table and column fields,
 * exist(code) check and jsonAsString field it reuses. Records from the bundled JSON asset or from
 * a server POST become string maps keyed by column name. insertOrUpdateFromList then updates codes
 * that already exist and inserts new ones inside one transaction. The server merge happens later
 * in the Volley callback, not inside getFromServer.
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
import ro.talsavia.coffeerepo.database.models.DocumenteModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class DocumenteController extends NomenclatorController {

    /**
     * Extra column names for this table. They also serve as the keys of the record maps built by
     * the loaders.
     */
    public String numeColFlux;
    public String numeColIntern;
    public String numeColFinanciar;

    public DocumenteController() {
        // super() runs first, so the table and column names assigned below replace whatever the
        // superclass constructor set.
        super();
        new DocumenteModel();
        numeTabela = "documente";
        numeColCod = "cod";
        numeColNume = "nume";

        numeColFlux = "flux";
        numeColIntern = "intern";
        numeColFinanciar = "financiar";

    }

    @Override
    public String create() {
        // The code is the text primary key. If a value is omitted, flux defaults to 1, intern to 1
        // and financiar to 0.
        return "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`" +
                "(`" + numeColCod + "` TEXT PRIMARY KEY" +
                ", `" + numeColNume + "` TEXT" +
                ", `" + numeColFlux + "` INTEGER CHECK (-1 OR 1) DEFAULT (1)" +
                ",`" + numeColIntern + "` INTEGER CHECK (0 OR 1) DEFAULT (1)" +
                ",`" + numeColFinanciar + "` INTEGER CHECK (0 OR 1) DEFAULT (0)" +
                " );";
    }

    /**
     * Returns the rowid cast to int. A duplicate code makes SQLiteDatabase.insert return -1 rather
     * than throw.
     */
    public int insert(DocumenteModel document) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColCod, document.getCod());
        values.put(numeColNume, document.getNume());
        values.put(numeColFlux, document.getFlux());
        values.put(numeColIntern, document.getIntern());
        values.put(numeColFinanciar, document.getFinanciar());

        db.beginTransaction();
        int doc = 0;
        try {
            doc = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Document  inserat în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return doc;
    }

    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> documenteList) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // This INSERT has no column list, so the five values are matched to the column order in
        // create(): cod, nume, flux, intern, financiar. Adding or reordering a column changes that
        // mapping.
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?,?);";

        String sqlUpdate = "UPDATE " + numeTabela + " SET " +
                numeColNume + " = ? ," +
                numeColFlux + " = ? , " +
                numeColIntern + " = ? , " +
                numeColFinanciar + " = ? " +

                " WHERE " + numeColCod + " = ? ;";

        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        db.beginTransaction();
        try {

            for (int i = 0; i < documenteList.size(); i++) {
                HashMap<String, String> document = documenteList.get(i);
                // exist is inherited and checks for the code. An existing code takes the UPDATE
                // path, and a new one is inserted.
                if (exist(document.get(numeColCod))) {
                    statementUpdate.clearBindings();
                    // The code goes to index 5 because it is the WHERE placeholder that follows
                    // the four SET values.
                    statementUpdate.bindString(5, document.get(numeColCod));
                    statementUpdate.bindString(1, document.get(numeColNume));
                    statementUpdate.bindString(2, String.valueOf(document.get(numeColFlux)));
                    statementUpdate.bindString(3, String.valueOf(document.get(numeColIntern)));
                    statementUpdate.bindString(4, String.valueOf(document.get(numeColFinanciar)));
                    statementUpdate.execute();
                } else {
                    statementInsert.clearBindings();
                    statementInsert.bindString(1, document.get(numeColCod));
                    statementInsert.bindString(2, document.get(numeColNume));
                    statementInsert.bindString(3, String.valueOf(document.get(numeColFlux)));
                    statementInsert.bindString(4, String.valueOf(document.get(numeColIntern)));
                    statementInsert.bindString(5, String.valueOf(document.get(numeColFinanciar)));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // A failure on any row leaves the transaction unmarked, so endTransaction rolls back
            // the rows already written in this batch.
            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void insertDataFromAssets() {
        ArrayList<HashMap<String, String>> documenteList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json"));
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String, String> record = new HashMap<>();
                record.put(numeColCod, objRec.getString("cod"));
                record.put(numeColNume, objRec.getString("nume"));
                record.put(numeColFlux, objRec.getString("flux"));
                record.put(numeColIntern, objRec.getString("intern"));
                record.put(numeColFinanciar, objRec.getString("financiar"));
                documenteList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        insertOrUpdateFromList(documenteList);
    }

    @Override
    public void getFromServer() {
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        // Example: url "U", client "C", sector "S" gives U/C/S/documente/get.
        url = url + "/" + client + "/" + sector + "/" + numeTabela + "/get";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        // The bare array from the server is wrapped under the table name so it
                        // parses the same way as the asset file.
                        jsonAsString = "{\"" + numeTabela + "\":"+response+"}";

                        ArrayList<HashMap<String,String>> documenteList = new ArrayList<>();

                        try{
                            JSONObject obj = new JSONObject(jsonAsString) ;

                            JSONArray jsonArray = obj.getJSONArray(numeTabela);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objRec = jsonArray.getJSONObject(i);
                                HashMap<String,String> record = new HashMap<>();
                                record.put(numeColCod, objRec.getString("cod"));
                                record.put(numeColNume, objRec.getString("nume"));
                                record.put(numeColFlux, objRec.getString("flux"));
                                record.put(numeColIntern, objRec.getString("intern"));
                                record.put(numeColFinanciar, objRec.getString("financiar"));
                                documenteList.add(record);
                            }
                            Log.d(" nomenclatorList", documenteList.toString());
                            insertOrUpdateFromList(documenteList);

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
        // Each attempt times out after 10000 ms, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MainApplication.getRequestQueue().add(stringRequest);

    }
}
