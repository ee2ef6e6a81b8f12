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
import ro.talsavia.coffeerepo.database.models.RuteModel;

/**
 * Controler pentru tabela `rute`
 */

public class RuteController{

    // ************************************************************************
    // Declarare si initilaizare variabile cu denumiri pentru tabela si coloane

    // numele tabelei in care se insereaza datele
    private String numeTabela;
    // numele coloanei cu ID-ul documentului
    private String numeColId;
    private String numeColIdZi;
    private String numeColIdAparat;

    private String jsonAsString;

    // constructor
    public RuteController(){

        // initializarea modelului
        new RuteModel();

        // modificam numele tabelei
        numeTabela = "rute";

        // modificam numele coloanelor
        numeColId = "_id";
        numeColIdZi = "id_zi";
        numeColIdAparat = "id_aparat";

    }

    // ***************************************************************
    // **************************************************** Prelucrare:
    // 1. creare tabela in baza de date locala
    public String create() {
        // Keep the column order _id, id_zi, id_aparat for the positional INSERT in
        // insertOrUpdateFromList. SQLite enforces these FOREIGN KEY clauses only on a connection
        // with foreign keys turned on. The cascade reacts only to changes in aparate.
        return "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`("
                +"`" + numeColId + "` INTEGER PRIMARY KEY , "
                +"`" + numeColIdZi + "` INTEGER, "
                +"`" + numeColIdAparat + "` INTEGER, "
                +"FOREIGN KEY (`" + numeColIdZi + "`) REFERENCES `zile`(`_id`), "
                +"FOREIGN KEY (`" + numeColIdAparat + "`) REFERENCES `aparate`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE"
                +");";
    }

    /**
     * Returns the SQL only; nothing is executed here.
     */
    public String drop(){

        return  "DROP TABLE IF EXISTS `" + numeTabela + "`;";

    }

    /**
     * Metoda de golire a tabelei
     */
    public void delete(){

        Toast.makeText(MainApplication.getContext(), "Golire  " +  numeTabela, Toast.LENGTH_SHORT).show();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // A null where clause removes every row but keeps the table.
        db.delete(numeTabela, null, null);

        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Inserare ruta in tabela
     * @param ruta - modelul pentru nomenclator pentru care se genereaza
     *             instructiunea INSERT
     * @return returneza id-ul inregistrarii in tabela
     */
    public int insert(RuteModel ruta) {

        // deschidem conexiunea la baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // initializam valorile
        ContentValues values = new ContentValues();
        values.put(numeColId, ruta.getID());
        values.put(numeColIdZi, ruta.getId_zi());
        values.put(numeColIdAparat, ruta.getId_aparat());


        // initializam id-ul in tabela ca fiind 0
        int rutaID = 0;
        // intiaziam tranzactia
        db.beginTransaction();
        // On SQLException the Error skips setTransactionSuccessful, so finally rolls the row back.
        // A duplicate _id makes db.insert return -1 rather than throw. For an INTEGER PRIMARY KEY
        // the returned row id is the _id itself, cast to int; a row put with _id 3 returns 3.
        try {
            rutaID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(), "Ruta inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }

        // inchidem conexiunea cu baza de date
        DatabaseManager.getInstance().closeDatabase();

        return rutaID;

    }

    /**
     * Metoda care verifica daca exista in tabela ruta cu ziua si aparatul specificat
     * @param idZi - string
     * @param idAparat  - string
     * @return true sau false
     */
    public boolean exist(String idZi, String idAparat){

        // initializam  numarul de inregistrari gasite
        int recNo = 0;
        // iniilaizam flag-ul
        boolean exist = false;

        // deschidem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // scriem query-ul
        String sql = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela
                + " WHERE " + numeColIdZi + "=? AND " + numeColIdAparat + "=?; ";

        // extragem cursorul cu rezultatul
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(idZi), String.valueOf(idAparat)});

        // daca inregistrarea este valida
        if (c != null && c.moveToFirst()) {

            // COUNT always yields exactly one row, so 0 here means no route exists for that pair.
            // The parameters are bound as text, but the INTEGER affinity of the columns turns "3"
            // into 3 before comparing, so they still match stored integers.
            recNo = c.getInt(0);//le lua doar valoare dintre coloana 0 si randul 0

        }

        // inachidem cursorul
        c.close();

        // inchidem conexiunea cu baza de date
        DatabaseManager.getInstance().closeDatabase();

        // returnam flag-ul de validare
        if(recNo == 0) { exist =  false;} else { exist = true;};

        return exist;
    }

    /**
     * Functie pentru adaugare sincronizare/construire
     * @param ruteList - Array list cu Hash map, lista de obiecte hash map cu:
     *                <coloanaID, valoarea>
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> ruteList){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sqlInsert = "INSERT OR REPLACE INTO " + numeTabela + " VALUES (?,?,?);";

        // initializam statement-urile
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);

        // One transaction covers all routes. Any SQLException discards every insert of this sync.
        db.beginTransaction();
        try {
            for (int i = 0; i < ruteList.size(); i++) {

                HashMap<String, String> ruta = ruteList.get(i);

                // Routes are matched by the (id_zi, id_aparat) pair, not by _id. An existing pair
                // is skipped and never updated, and rows absent from the server list stay. A new
                // pair whose _id is already taken replaces that row.
                if (!exist(String.valueOf(ruta.get(numeColIdZi)), String.valueOf(ruta.get(numeColIdAparat)))) {

                    statementInsert.clearBindings();
                    statementInsert.bindString(1, String.valueOf(ruta.get(numeColId)));
                    statementInsert.bindString(2, String.valueOf(ruta.get(numeColIdZi)));
                    statementInsert.bindString(3, String.valueOf(ruta.get(numeColIdAparat)));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {

            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");

        } finally {

            db.endTransaction();
            // notificare de succes
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();

        }

        // inchidem baza de date
        statementInsert.close();
        DatabaseManager.getInstance().closeDatabase();

    }

    public void getFromServer(){

        // initializam controlerul
        final ParametriiController parametrii = new ParametriiController();

        // luam valorile
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");

        // url cu care se trimite POST-ul
        url = url + "/" + client + "/" + sector +"/" + numeTabela + "/" + "get";

        // Worked URL: base "U", client "C7" and sector "3" give "U/C7/3/rute/get". Both listeners
        // run on the main thread, so the writes in onResponse happen there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        // initializam json-ul
                        jsonAsString = "{\"" + numeTabela + "\":" + response + "}";

                        // initializam lista cu rute
                        ArrayList<HashMap<String, String>> ruteList = new ArrayList<HashMap<String, String>>();

                        // The bare array from the server is wrapped as {"rute": [...]} so
                        // JSONObject can parse it. getString throws when a record lacks id, id_zi
                        // or id_aparat, so one such record means no route from this response is
                        // saved.
                        try {

                            // luam json-ul in JSONObject
                            JSONObject obj = new JSONObject(jsonAsString);
                            // extragem lista de rute din json
                            JSONArray jsonArray = obj.getJSONArray(numeTabela);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // luam inregistrarea ruta
                                JSONObject objRec = jsonArray.getJSONObject(i);

                                HashMap<String, String> record = new HashMap<String, String>();
                                record.put(numeColId, objRec.getString("id"));
                                record.put(numeColIdZi, objRec.getString("id_zi"));
                                record.put(numeColIdAparat, objRec.getString("id_aparat"));

                                ruteList.add(record);

                            }

                            // salvam in baza de date
                            insertOrUpdateFromList(ruteList);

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
        // The retry policy gives the first attempt 10 s and one retry. With multiplier 1.0 the
        // retry waits up to 20 s before onErrorResponse runs.
        RequestQueue requestQueue = MainApplication.getRequestQueue();
        // init request
        requestQueue.add(stringRequest);

    }

}
