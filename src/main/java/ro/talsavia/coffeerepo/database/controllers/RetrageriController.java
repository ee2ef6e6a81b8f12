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
import ro.talsavia.coffeerepo.database.models.RetrageriModel;

/**
 *  Clasa RetrageriController extinde NomenclatorController
 */

public class RetrageriController extends NomenclatorController {

    // numele coloanei cu fluxul
    public String numeColFlux;

    // constructor
    public RetrageriController(){

        // The names are set after super() so they replace whatever the parent constructor
        // assigned. create(), insert() and the sync SQL all read these fields.
        super();

        new RetrageriModel();

        // inlocuim numele_tabelei
        numeTabela = "retrageri";

        // inlocuim numele coloanelor pentru a evita confuzii
        numeColCod = "cod";
        numeColNume = "nume";
        numeColFlux = "flux";

    }

    // creaza tabela in baza de date locala
    @Override
    public String create() {

        // Keep the column order cod, nume, flux. The positional INSERT ... VALUES (?,?,?) in
        // insertOrUpdateFromList has no column list and relies on it. This method only returns the
        // DDL; the caller runs it.
        return "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`(`"
                + numeColCod + "` TEXT PRIMARY KEY, `"
                + numeColNume + "` TEXT, `"
                + numeColFlux + "` INTEGER CHECK (-1 OR 1) DEFAULT (1));";

    }

    /**
     * Inserare inregistrare in tabela
     * @param retragere - modelul pentru inregistrarea unei retrageri
     * @return returneza id-ul inregistrarii
     */
    public int insert(RetrageriModel retragere) {

        // deschidem conexiunea la baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // initializam valorile
        ContentValues values = new ContentValues();
        values.put(numeColCod, retragere.getCod());
        values.put(numeColNume, retragere.getNume());
        values.put(numeColFlux, retragere.getFlux());

        // initializam id-ul in tabela ca fiind 0
        int ret = 0;
        // incepem tranzactia de inserare
        db.beginTransaction();
        // If the insert throws, the Error leaves before setTransactionSuccessful, so
        // endTransaction in finally rolls the row back. A duplicate cod does not reach the catch,
        // because db.insert returns -1 instead. cod is TEXT, so the value returned on success is
        // the internal row id, not the cod.
        try {
            // inserarea in tabela
            ret = (int) db.insert(numeTabela, null, values);
            // marcheaza tranzactia ca fiind efectuata cu succes
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            // terminare tranzactie
            db.endTransaction();
            // notificare de succes
            Toast.makeText(MainApplication.getContext(), "Retrager  inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }

        // inchidem conexiunea cu baza de date
        DatabaseManager.getInstance().closeDatabase();

        // returneaza id-ul inregistrarii
        return ret;

    }

    /**
     * Returneaza lista retragerilor (cod si nume)
     * @return List of hash-maps
     */
    public ArrayList<HashMap<String,String>> getList(){

        // initializam lista de retrageri
        ArrayList<HashMap<String,String>> retrageri = new ArrayList<HashMap<String,String>>();

        // deschidem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // declaram selectul
        String selectSQL;

        // Codes are compared as TEXT, so "10" sorts before "9".
        selectSQL = "SELECT " + numeColCod + ", " + numeColNume + "  FROM " + numeTabela + " ORDER BY " + numeColCod + " ASC;";

        Cursor c = db.rawQuery(selectSQL,null);

        // An empty table gives an empty list. The map keys are the literals "cod" and "nume", and
        // indexes 0 and 1 follow the SELECT column order.
        if (c.moveToFirst()) {

            do {

                // initializam documentul
                HashMap<String, String> retragere = new HashMap<String, String>();

                retragere.put("cod", c.getString(0));
                retragere.put("nume", c.getString(1));

                // adugam documentul la lista
                retrageri.add(retragere);

            } while (c.moveToNext());

        }

        // inchidem cursorul
        c.close();

        // inchidem conexiunea la baza de date
        DatabaseManager.getInstance().closeDatabase();

        // retunrem documentele
        return retrageri;
    }

    /**
     * Functie pentru adaugare/modificare retrageri la sincronizare
     * @param documenteList - lista de obiecte HashMap<String, String> cu valorile pentru tabela
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> documenteList){

        // deschinedem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // initializam sql-urile
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?);";
        // Placeholders are numbered by their position in the text: 1 is nume, 2 is flux and 3 is
        // the cod in WHERE. That is why the update binds below are out of order.
        String sqlUpdate = "UPDATE " + numeTabela +
                " SET " + numeColNume + " = ? ," + numeColFlux + " = ?   WHERE " + numeColCod + " = ? ;";

        // initializam statement-urile
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        // The whole list is written in one transaction. Any SQLException aborts it, and no
        // inserted or updated row of the batch is kept.
        db.beginTransaction();
        try {
            for (int i = 0; i < documenteList.size(); i++) {

                HashMap<String, String> document = documenteList.get(i);

                // daca documentul exista deja pe baza codului
                if(exist(document.get(numeColCod))) {

                    statementUpdate.clearBindings();

                statementUpdate.bindString(3, document.get(numeColCod));
                statementUpdate.bindString(1, document.get(numeColNume));
                statementUpdate.bindString(2, String.valueOf(document.get(numeColFlux)));

                // apelam statement-ul - facem UPDATE
                statementUpdate.execute();

                // facem INSERT
                }else{
                    statementInsert.clearBindings();

                    statementInsert.bindString(1, document.get(numeColCod));
                    statementInsert.bindString(2, document.get(numeColNume));
                    statementInsert.bindString(3, String.valueOf(document.get(numeColFlux)));

                    statementInsert.executeInsert();

                }

            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {

            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");

        }  finally {

            db.endTransaction();
            // notificare de succes
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();

        }

        // inchidem baza de date
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void getFromServer(){

        // initializam controlerul
        final ParametriiController parametrii = new ParametriiController();

        // luam valorile
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");

        // url cu care se trimite POST-ul
        url = url + "/" + client + "/" + sector +"/" + numeTabela + "/" + "get";

        // Worked URL: base "U", client "C7" and sector "3" give "U/C7/3/retrageri/get". Volley
        // delivers both listeners on the main thread, so the database writes in onResponse run
        // there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // initializam json-ul
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";
                        // initializam lista
                        ArrayList<HashMap<String, String>> retrageriList =  new ArrayList<HashMap<String, String>>();

                        // The server body is a bare JSON array. Wrapping it as {"retrageri":
                        // [...]} lets JSONObject parse it. getString throws when a record lacks
                        // cod, nume or flux, so one such record means nothing from this response
                        // is saved.
                        try {

                            // luam json-ul in JSONObject
                            JSONObject obj = new JSONObject(jsonAsString);
                            // extragem lista de componente din json
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for(int i=0; i < jsonArray.length(); i++){

                                // luam inregistrarea
                                JSONObject objRec = jsonArray.getJSONObject(i);

                                // adaugam inregistrarea la lista
                                HashMap<String, String> record = new HashMap<String, String>();
                                record.put(numeColCod, objRec.getString("cod"));
                                record.put(numeColNume, objRec.getString("nume"));
                                record.put(numeColFlux, objRec.getString("flux"));
                                Log.d("record: ", record.toString());
                                retrageriList.add(record);

                            }

                            Log.d(" nomenclatorList", retrageriList.toString());

                            // salvam in baza de date
                            insertOrUpdateFromList(retrageriList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                Toast.makeText(MainApplication.getContext(),
                        "Eroare preluare " + numeTabela + " de pe Server",
                        Toast.LENGTH_LONG).show();

            }
        });

        // valori pentru retry policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy gives the first attempt 10 s and allows one retry. With multiplier 1.0
        // the retry timeout grows to 20 s, so about 30 s pass in all before onErrorResponse.
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        // init request
        requestQueue.add(stringRequest);

    }
}
