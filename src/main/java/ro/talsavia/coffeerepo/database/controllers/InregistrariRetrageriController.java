/*
 * Manages the local SQLite table that links a master record id to a withdrawal code and an integer
 * value. It builds the table's schema, inserts rows, tests for existing pairs, counts rows,
 * updates values and exports a record's rows as JSON. Each method gets the connection from the
 * DatabaseManager singleton and, on its normal path, releases it with closeDatabase before
 * returning. Write methods run inside a transaction, and the transaction commits only if
 * setTransactionSuccessful is reached. An SQLException in those writes is rethrown as an Error.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.InregistrariRetrageriModel;

public class InregistrariRetrageriController extends NomenclatorController{
    private String numeColId;
    private String numeColIdInregistrare;
    private String numeColCodRetragere;
    private String numeColValoare;

    public InregistrariRetrageriController() {
        new InregistrariRetrageriModel();
        numeTabela = "inregistrari_retrageri";
        // numele coloanelor
        numeColId = "_id";
        numeColIdInregistrare = "id_inregistrare";
        numeColCodRetragere = "cod_retragere";
        numeColValoare = "valoare";
    }

    /**
     * Only returns the CREATE statement and does not run it. The foreign key to retrageri cascades
     * on update and delete. The key to inregistrari_master has no action, and cod_retragere must
     * be non-null.
     */
    @Override
    public String create() {
        // construiește comanda SQL de creare a tabelei
        String sqlCreateTabela = ""
                + "CREATE TABLE IF NOT EXISTS `" + this.numeTabela + "`"
                + "(`" + this.numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", `" + numeColIdInregistrare + "` INTEGER "
                + ", `" + numeColCodRetragere + "` TEXT NOT NULL"
                + ", `" + numeColValoare + "` INTEGER"
                + ", FOREIGN KEY (`" + numeColIdInregistrare + "`) REFERENCES `inregistrari_master`(`_id`)"
                + ", FOREIGN KEY (`" + numeColCodRetragere + "`) REFERENCES `retrageri`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE"
                + ");";
        return sqlCreateTabela;
    }

    public int insert(InregistrariRetrageriModel inregistrareRetragere) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // _id is taken from the model instead of being left to AUTOINCREMENT, so an id that
        // already exists makes the insert fail.
        values.put(numeColId, inregistrareRetragere.getID() );
        values.put(numeColIdInregistrare, inregistrareRetragere.getId_inregistrare());
        values.put(numeColCodRetragere, inregistrareRetragere.getCod_retragere());
        values.put(numeColValoare, inregistrareRetragere.getValoare());
        int inregistrareID;
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns the new rowid as a long, or -1 on failure. The cast to
            // int keeps the same value for ids within int range.
            inregistrareID = (int) db.insert(numeTabela, null, values); //=-1 if failed
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // The toast is in finally, so it appears whatever the insert returned.
            Toast.makeText(MainApplication.getContext(),"Înregistrare retragere inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareID;
    }

    /**
     * Returns true when at least one row has both the given record id and code. The id is
     * concatenated as an int, while the code is bound as a parameter. Example: exist(5, "R1") with
     * one matching row gives COUNT 1, so it returns true.
     */
    public boolean exist(int idInregistrare, String codRetragere){
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql =
                "SELECT COUNT(" + this.numeColId + ")"
                        + " FROM " + this.numeTabela
                        + " WHERE " + this.numeColIdInregistrare + "=" + idInregistrare
                        + " AND " + this.numeColCodRetragere + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codRetragere)});
        if ( c!=null && c.moveToFirst() ){
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if (recNo > 0){
            exist = true;
        }
        return  exist;
    }

    /**
     * Returns the largest _id, or 0 for an empty table. Example: with ids 1, 2 and 7 present, the
     * count is 3, so MAX gives 7.
     */
    public int getLastId(){
        int lastId = 0;
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if ( crn!=null && crn.moveToFirst() ){
            recNo = crn.getInt(0);
        }
        crn.close();
        // The count is checked first so that MAX is only queried when rows exist.
        if (recNo > 0) {
            String sqlLastId = "SELECT MAX(" + this.numeColId + ") FROM " + this.numeTabela + ";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if ( c!=null && c.moveToFirst() ){
                lastId = c.getInt(0);
            }
            c.close();
        } else {
            lastId = 0;
        }
        DatabaseManager.getInstance().closeDatabase();
        return lastId;
    }
    
    /**
     * Inserts values by position, so the arguments must follow the table's column order: _id,
     * id_inregistrare, cod_retragere, valoare.
     */
    public void insertValoare(int id, int idMaster, String codRetragere, int valoare ) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "INSERT INTO " + this.numeTabela +" VALUES (?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            // Numbers are bound as text. SQLite's INTEGER affinity stores numeric text as an
            // integer.
            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codRetragere);
            statement.bindString(4, String.valueOf(valoare));
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera contor: " + e);
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls it back.
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Sets valoare on every row matching the record id and code pair. If no row matches, nothing
     * changes and no error is raised.
     */
    public void updateValoare(int idMaster, String codRetragere, int valoare ) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE "
                + " " + this.numeTabela + " "
                + "SET " + this.numeColValoare + " = ? "
                + " WHERE " + this.numeColIdInregistrare + " = ? "
                + " AND " + this.numeColCodRetragere + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            // The bind indexes follow the placeholders in the SQL, not the order of the calls: 1
            // is valoare, 2 is the record id and 3 is the code.
            statement.bindString(3, codRetragere);
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(1, String.valueOf(valoare));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza: " + e);
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Counts the rows of one record. Because cod_retragere is NOT NULL, COUNT on that column
     * equals the number of rows.
     */
    public int getCountRetrageri(int idInregistrare){
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT("
                + this.numeColCodRetragere
                + ")FROM " + this.numeTabela
                + " WHERE " + this.numeColIdInregistrare + " =  " + idInregistrare + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if ( crn!=null && crn.moveToFirst() ){
            recNo = crn.getInt(0);
        }
        crn.close();
        DatabaseManager.getInstance().closeDatabase();
        return recNo;
    }

    /**
     * Builds one object per row for the record, holding cod_retragere and valoare. An id with no
     * rows yields an empty array.
     */
    public JSONArray getJsonInregistrari(int idMaster){
        JSONArray arrayJsonInregistrari = new JSONArray();
        String sql =    "SELECT  "
                + " " + this.numeColCodRetragere + ", " + this.numeColValoare + " "
                + "FROM " + this.numeTabela
                + " WHERE " + this.numeColIdInregistrare + " = " + idMaster + ";";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst() ){
            do {
                try{
                    JSONObject objectJsonInregistrare = new JSONObject();
                    objectJsonInregistrare.put("cod_retragere", c.getString(0));
                    // valoare is read as a double, so the JSON holds a number, not the stored
                    // integer type.
                    objectJsonInregistrare.put("valoare", c.getDouble(1));
                    arrayJsonInregistrari.put(objectJsonInregistrare);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return arrayJsonInregistrari;
    }

}
