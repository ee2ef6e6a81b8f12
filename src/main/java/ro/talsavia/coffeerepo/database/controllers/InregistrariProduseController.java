/*
 * Holds one counter value per product for each master record in the local SQLite database. create
 * returns the table's DDL text without running it. insert and insertContor add rows, and
 * updateContor overwrites the counter of a master id/product pair. The read methods answer
 * existence, row count and highest id, or export one master record's rows as JSON. Every method
 * opens the connection from the DatabaseManager singleton and closes it before returning, and the
 * writes run in their own transaction and turn a SQLException into an Error.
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
import ro.talsavia.coffeerepo.database.models.InregistrariProduseModel;

/**
 * The column-name fields are set only in the constructor. insertContor depends on the column order
 * that create gives them.
 */
public class InregistrariProduseController extends NomenclatorController {
    private String numeColId;
    private String numeColIdInregistrare;
    private String numeColCodProdus;
    private String numeColContor;

    /* CONSTRUCTOR */

    public InregistrariProduseController() {
        new InregistrariProduseModel();

        // numeTabela is inherited from the parent class and names the table used by every
        // statement below.
        numeTabela = "inregistrari_produse";
        numeColId =  "_id";
        numeColIdInregistrare = "id_inregistrare";
        numeColCodProdus =  "cod_produs";
        numeColContor = "contor";
    }

    /* CREATOR TABELA */

    public String create() {
        // Every data column is NOT NULL, so a row always has a master id, a product code and a
        // counter. The cascade clause binds only to the foreign key on produse.cod, the one it
        // follows.
        String tabela = "CREATE TABLE IF NOT EXISTS" +
                " `" + numeTabela + "`" +
                "(" +
                "`" + numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`" + numeColIdInregistrare + "` INTEGER NOT NULL, " +
                "`" + numeColCodProdus + "` TEXT NOT NULL, " +
                "`" + numeColContor + "` INTEGER NOT NULL, " +
                "FOREIGN KEY (`" + numeColIdInregistrare + "`) REFERENCES `inregistrari_master`(`_id`), " +
                "FOREIGN KEY (`" + numeColCodProdus + "`) REFERENCES `produse`(`cod`) " +
                " ON UPDATE CASCADE ON DELETE CASCADE);";
        return tabela;
    }

    /* OPERATII SQL */

    //1. INSERT
    public int insert(InregistrariProduseModel inregistrareProdus) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        // The model's id is written into _id explicitly instead of being left to AUTOINCREMENT.
        values.put(numeColId, inregistrareProdus.getID());
        values.put(numeColIdInregistrare, inregistrareProdus.getId_inregistrare());
        values.put(numeColCodProdus, inregistrareProdus.getCod_produs());
        values.put(numeColContor, inregistrareProdus.getContor());

        int inregistrareProdusID = 0;
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted.
            inregistrareProdusID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // In finally, so the toast appears after every attempt, also while the Error
            // propagates.
            Toast.makeText(MainApplication.getContext(), "Înregistrare produs inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareProdusID;
    }

    //2. EXIST INREGISTRARE PRODUS PENTRU ID MASTER SI COD_PRODUS ?
    public boolean exist(int idMaster, String codProdus) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Counts rows with this master id, concatenated as an int, and this bound product code.
        // For example, one matching row gives 1 and true; none gives 0 and false.
        String sql = "SELECT COUNT(" + numeColId + ") " +
                "FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + "=" + idMaster + " " +
                "AND " + numeColCodProdus + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codProdus)});
        if (c != null) {
            if (c.moveToFirst()) {
                recNo = c.getInt(0);
            }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        if(recNo > 0){exist = true;}
        return exist;
    }


    //3. GET LAST ID
    public int getLastId(){

        int lastId = 0;
        int recNo=0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT(" + numeColId + ") " +
                "FROM " + numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null) {
            if (crn.moveToFirst()) {
                recNo = crn.getInt(0);
            }
        }
        crn.close();
        // The MAX query runs only for a non-empty table; otherwise 0 is returned. Ids 2 and 10
        // give 10, not the row count 2.
        if (recNo > 0){
            String sqlLastId = "SELECT MAX(" + numeColId + ") " +
                    "FROM " + numeTabela + ";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    lastId = c.getInt(0);
                }
            }
            c.close();
        }else {
            lastId = 0;
        }
        DatabaseManager.getInstance().closeDatabase();
        return lastId;
    }


    //4. INSERT RECORD CONTOR
    public void insertContor(int id, int idMaster, String codContor, int valoare){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Four placeholders fill _id, id_inregistrare, cod_produs and contor in declared order.
        // The codContor argument therefore ends up in the cod_produs column.
        String sql = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codContor);
            // The int counter is bound as text, for example 12 as "12", and the INTEGER affinity
            // of contor stores it as the number 12.
            statement.bindString(4, String.valueOf(valoare));
            statement.executeInsert();
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut insera contor produs: "+e);
        }finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    //5. UPDATE RECORD CONTOR
    public void updateContor(int idMaster, String codProdus, int contor) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Placeholder 1 is the new counter, 2 the master id and 3 the product code. The bind calls
        // below use these indices, so their order in the code is free.
        String sql = "UPDATE  " + numeTabela + " " +
                "SET " + numeColContor + " = ?  " +
                "WHERE " + numeColIdInregistrare + " = ?  " +
                "AND " + numeColCodProdus + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(3, codProdus);
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(1, String.valueOf(contor));
            // Overwrites the counter on every row matching the master id and code. When no row
            // matches, nothing changes and no error is raised.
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

    //6. GET COUNT PRODUSE PT UN INREGISTRARE
    public int getCountProduse(int idInregistrare){

        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // cod_produs is NOT NULL, so this COUNT is the number of product rows for the master id,
        // and 0 when there are none.
        String sqlRecNo = "SELECT COUNT(" + numeColCodProdus + ")"+"FROM " + numeTabela + " WHERE " + numeColIdInregistrare + " =  " + idInregistrare + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null) {
            if (crn.moveToFirst()) {
                recNo = crn.getInt(0);
            }
        }
        crn.close();
        DatabaseManager.getInstance().closeDatabase();
        return recNo;
    }

    //7. GET JSON ARRAY INREGISTRARI
    public JSONArray getJsonInregistrari (int idMaster){
        JSONArray arrayJsonInregistrari = new JSONArray();
        // The SELECT order fixes the cursor indices below: 0 is the product code read as a string,
        // 1 the counter read with getInt.
        String sql = "SELECT   "+
                numeColCodProdus + ", " +
                numeColContor + " " +
                "FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + " = " + idMaster + ";";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            // moveToFirst is false when nothing matches, so the returned array is then empty.
            if (c.moveToFirst()) {
                do {
                    try {
                        JSONObject objectJsonInregistrare = new JSONObject();
                        objectJsonInregistrare.put("cod_produs", c.getString(0));
                        objectJsonInregistrare.put("contor", c.getInt(1));
                        arrayJsonInregistrari.put(objectJsonInregistrare);
                    } catch (JSONException e) {
                        // A row whose JSON put fails is logged and left out, and the loop
                        // continues with the next row.
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return arrayJsonInregistrari;
    }
}
