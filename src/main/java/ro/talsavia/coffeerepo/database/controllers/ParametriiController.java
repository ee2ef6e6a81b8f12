/*
 * Manages the local SQLite table "parametrii", a key-value store of settings keyed by a text code,
 * each with a value, an optional description and a public-access flag. create() supplies the table
 * definition, insert() adds one model row, and the get methods read one column by code or list all
 * codes. Each of these opens the database through DatabaseManager and closes it again before
 * returning. insertDataFromAssets() empties the table and reloads it from a bundled JSON asset
 * inside one transaction. RetetarController reads its server address and client settings from here
 * through getValoare().
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.ParametriiModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

/**
 * The column names are fields set once in the constructor, and every SQL string below is built
 * from them; numeTabela is not declared here, so it comes from NomenclatorController.
 */
public class ParametriiController extends NomenclatorController {

    // ####################################################### Attributes #######################################################
    private String numeColCod;                              // String (Primary, Unique, NotNull)
    private String numeColValoare;                          // String NOT NULL
    private String numeColDescriere;                        // String
    private String numeColAccesPublic;                      // Integer NOT NULL (check 0/1) 0

    // ####################################################### Constructor #######################################################
    public ParametriiController() {
        new ParametriiModel();
        this.numeTabela = "parametrii";
        this.numeColCod = "cod";
        this.numeColValoare = "valoare";
        this.numeColDescriere = "descriere";
        this.numeColAccesPublic = "acces_public";
    }

    // ####################################################### SQL create table #######################################################
    @Override
    public String create() {
        // cod is both UNIQUE and the primary key, so a second row with an existing code is
        // rejected; acces_public falls back to 0 when an insert leaves it out.
        String sql = "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`(`" + numeColCod + "` TEXT NOT NULL UNIQUE, `"
                + numeColValoare + "` TEXT NOT NULL, `" + numeColDescriere
                + "` TEXT, `" + numeColAccesPublic + "` INTEGER NOT NULL DEFAULT 0 CHECK(0 OR 1), PRIMARY KEY(`cod`));";
        return sql;
    }

    // ####################################################### INSERT #######################################################
    public String insert(ParametriiModel parametrii){
        ContentValues values = new ContentValues();
        String parametruID;
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // creare map key-value inserare
        values.put(numeColCod, parametrii.getCod());
        values.put(numeColValoare, parametrii.getValoare());
        values.put(numeColDescriere,parametrii.getDescriere());
        values.put(numeColAccesPublic, parametrii.getAcces_public());
        // inserare
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns the new rowid, or -1 without throwing when the row is
            // rejected (for instance a duplicate cod), so the caller then receives the string
            // "-1".
            parametruID = String.valueOf(db.insert(numeTabela,null, values));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // An SQLException that does escape is rethrown as an Error, which handlers catching
            // Exception will not intercept; the finally block still ends the transaction first.
            throw new Error("Nu am putut insera datele în tabela "+numeTabela+"!");
        } finally {
            db.endTransaction();
        }
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return parametruID;
    } //insert

    // ####################################################### GET / SELECT #######################################################

    // get valoare parametru după cod parametru
    public String getValoare( String cod_parametru ){
        // Starts empty and is returned unchanged when no row has this code, so callers cannot tell
        // a missing parameter from one stored as an empty string.
        String valoare = "";
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The code is bound as a parameter rather than concatenated; String.valueOf turns a null
        // code into the text "null", which only matches a row literally keyed "null".
        String selectSQL = "SELECT DISTINCT " + numeColValoare +
                " FROM " + numeTabela + " WHERE "+ numeColCod + "=? LIMIT 1;";
        // interogare
        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(cod_parametru)});
        // With LIMIT 1 the loop runs at most once, so the result is the value of the single
        // matching row.
        if (c.moveToFirst()){
            do{
                valoare = c.getString(0);
            } while (c.moveToNext());
        }
        //close cursor
        c.close();
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return  valoare;
    } //get valoare parametru

    // get descriere parametru după cod parametru
    public String getDescriere( String cod_parametru ){
        String descriere = "";
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL = "SELECT DISTINCT " + numeColDescriere +
                " FROM " + numeTabela + " WHERE "+ numeColCod + "=? LIMIT 1;";
        // interogare
        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(cod_parametru)});
        if (c.moveToFirst()){
            do{
                descriere = c.getString(0);
            } while (c.moveToNext());
        }
        //close cursor
        c.close();
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return  descriere;
    } //get descriere parametru

    // get acces public parametru după cod parametru
    public String getAcces_public( String cod_parametru ){
        // The flag column is INTEGER but is read with getString, so it comes back as text such as
        // "0" or "1", or "" when the code is absent.
        String acces_public = "";
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectSQL = "SELECT DISTINCT " + numeColAccesPublic +
                " FROM " + numeTabela + " WHERE "+ numeColCod + "=? LIMIT 1;";
        // interogare
        Cursor c = db.rawQuery(selectSQL, new String[]{String.valueOf(cod_parametru)});
        if (c.moveToFirst()){
            do{
                acces_public = c.getString(0);
            } while (c.moveToNext());
        }
        //close cursor
        c.close();
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return  acces_public;
    } //get acces public parametru

    // get toate codurile parametrilor
    public List<String> getAllCodParametrii() {
        List<String> param = new ArrayList<String>();
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Codes are unique by the key, so the list has no duplicates and comes back sorted
        // ascending; an empty table gives an empty list.
        String selectSQL = "SELECT DISTINCT " + numeColCod +
                " FROM " + numeTabela + " ORDER BY " + numeColCod + " ASC;";
        // interogare
        Cursor c = db.rawQuery(selectSQL, null);
        if (c.moveToFirst()){
            do{
                param.add(c.getString(0));
            } while (c.moveToNext());
        }
        //close cursor
        c.close();
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return param;
    } //get toate codurile parametrilor

    // ####################################################### Inserare date #######################################################
    // inserare / update DIN json
    @Override
    public void insertDataFromAssets(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The table is emptied before the asset is read and outside the later transaction, so if
        // reading the JSON fails part-way, only the records parsed before the failure end up in
        // the table.
        String sqlDelete =  "DELETE FROM " + numeTabela + " ;";
        // The four positional placeholders follow the table's column order: cod, valoare,
        // descriere, acces_public.
        String sqlInsert = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";

        db.execSQL(sqlDelete);
        SQLiteStatement statement = db.compileStatement(sqlInsert);

        // ########### JSON MANAGER ############
        ArrayList<HashMap<String, String>> parametriiList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            // The asset path is built from the table name, json_data/parametrii.json, and its
            // top-level object must hold an array under that same key.
            JSONObject obj = new JSONObject( jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json") );
            JSONArray jsonArray = obj.getJSONArray(numeTabela);
            for( int i=0; i<jsonArray.length(); i++ ) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String, String> record = new HashMap<>();
                // getString throws when any of the four keys is missing from a record; the catch
                // below then stops parsing at that record and keeps the ones already added.
                record.put(numeColCod, objRec.getString("cod"));
                record.put(numeColValoare, objRec.getString("valoare"));
                record.put(numeColDescriere, objRec.getString("descriere"));
                record.put(numeColAccesPublic, objRec.getString("acces_public"));
                parametriiList.add(record);
            }
        }catch(Exception e){ e.printStackTrace();}

        // ######## inserare date ########
        db.beginTransaction();
        try {
            for (int i = 0; i < parametriiList.size(); i++) {
                HashMap<String, String> parametru= parametriiList.get(i);
                // The compiled statement is reused for every record, so its bindings are cleared
                // first and no value from the previous record carries over.
                statement.clearBindings();
                statement.bindString( 1, parametru.get(numeColCod) );
                statement.bindString( 2, parametru.get(numeColValoare));
                statement.bindString( 3, parametru.get(numeColDescriere));
                // The flag is bound as text; SQLite's integer affinity stores a numeric string
                // such as "1" as the integer 1.
                statement.bindString( 4, String.valueOf(parametru.get(numeColAccesPublic)));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut insera datele în tabela "+numeTabela+" !");
        }finally {
            db.endTransaction();
            // The toast is in finally, so it is shown even when the batch failed and the Error is
            // about to propagate.
            Toast.makeText(MainApplication.getContext(), "Parametrii inserați în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    } //inserare / update DIN json

    // ####################################################### Inserare date #######################################################
    // inserare / update FROM SERVER
    @Override
    public void insertDataFromServer(){}

}
