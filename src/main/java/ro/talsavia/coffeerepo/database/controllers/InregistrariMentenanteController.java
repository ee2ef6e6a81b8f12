/*
 * Stores which maintenance codes were recorded for a master record, one row per master id and
 * code, in the local SQLite database. create returns the table's DDL text without running it. The
 * other methods check for a pair, count or find the highest id, insert rows, delete a master
 * id/code pair, or export the codes of one master record as a JSON array. Each method opens the
 * shared connection from the DatabaseManager singleton and closes it before returning, and each
 * write runs in its own transaction.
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
import ro.talsavia.coffeerepo.database.models.InregistrariMentenanteModel;

/**
 * The three column-name fields are set only in the constructor. insertMentenanta relies on the
 * column order that create declares for them.
 */
public class InregistrariMentenanteController extends NomenclatorController {
    private String numeColId;
    private String numeColIdInregistrare;
    private String numeColCodMentenanta;

    /* CONSTRUCTOR */

    public InregistrariMentenanteController() {
        new InregistrariMentenanteModel();

        // numeTabela is inherited from the parent class and names the table that every statement
        // below targets.
        numeTabela = "inregistrari_mentenante";
        numeColId =  "_id";
        numeColIdInregistrare = "id_inregistrare";
        numeColCodMentenanta =  "cod_mentenanta";
    }

    /* CREATOR TABELA */

    public String create() {
        // Unlike the code column, id_inregistrare carries no NOT NULL here, so a row may be stored
        // without a master id. The cascade clause attaches only to the foreign key on
        // mentenante.cod, the one it follows.
        String tabela = "CREATE TABLE IF NOT EXISTS" +
                " `" + numeTabela + "`" +
                "(" +
                "`" + numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`" + numeColIdInregistrare + "` INTEGER , " +
                "`" + numeColCodMentenanta + "` TEXT NOT NULL, " +

                "FOREIGN KEY (`" + numeColIdInregistrare + "`) REFERENCES `inregistrari_master`(`_id`), " +
                "FOREIGN KEY (`" + numeColCodMentenanta + "`) REFERENCES `mentenante`(`cod`) " +
                "ON UPDATE CASCADE ON DELETE CASCADE);";
        return tabela;
    }

    /* OPERATII SQL */

    //1. INSERT
    public int insert(InregistrariMentenanteModel inregistrareMentenanta) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        // The model's id goes into _id explicitly, so AUTOINCREMENT does not choose it.
        values.put(numeColId, inregistrareMentenanta.getID());
        values.put(numeColIdInregistrare, inregistrareMentenanta.getId_inregistrare());
        values.put(numeColCodMentenanta, inregistrareMentenanta.getCod_mentenanta());

        db.beginTransaction();
        int inregistrareID = 0;
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted.
            inregistrareID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // Being in finally, the toast is shown after every attempt, including when the Error
            // is thrown.
            Toast.makeText(MainApplication.getContext(), "Înregistrare mentenanță inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareID;
    }


    //2. EXIST INREGISTRARE MENTENANTA PENTRU ID MASTER SI COD_MENTENANTA ?
    public boolean exist(int idInregistrare, String codMentenanta) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Counts rows with this master id, which is concatenated as an int, and this code, which
        // is bound. Any count above zero returns true, so duplicate rows also count as existing,
        // and no match returns false.
        String sql = "SELECT COUNT(" + numeColId + ") " +
                "FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + "=" + idInregistrare + " " +
                "AND " + numeColCodMentenanta + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codMentenanta)});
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
        // The MAX query runs only when the table has rows; otherwise 0 is returned. Ids 1, 2 and 9
        // give 9 even though only three rows exist.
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

    //4. GET COUNT MENTENANTE PT UN INREGISTRARE
    public int getCountMentenante(int idInregistrare){

        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The code column is NOT NULL, so COUNT over it equals the number of rows for the master
        // id, and 0 when there are none.
        String sqlRecNo = "SELECT COUNT(" + numeColCodMentenanta + ")"+"FROM " + numeTabela + " WHERE " + numeColIdInregistrare + " =  " + idInregistrare + ";";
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

    //5. INSERT RECORD MENTENANTA
    public void insertMentenanta(int id, int idMaster, String codMentenanta){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The three placeholders fill the columns in their declared order: _id, id_inregistrare,
        // cod_mentenanta. Every value is bound as text, and the INTEGER affinity of the first two
        // columns converts it, so id 5 is bound as "5" and stored as 5.
        String sql = "INSERT INTO " + numeTabela + " VALUES (?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codMentenanta);
            statement.executeInsert();
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut insera mentenanța: "+e);
        }finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    //6. DELETE RECORD MENTENANTA
    public void deleteMentenanta(int idMaster, String codMentenanta) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Removes every row for the master id and code, so duplicates go together, and when none
        // match nothing is deleted and no error is raised. Placeholder 1 is the master id and 2
        // the code, matching the bind indices below.
        String sql = "DELETE FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + " = ?  " +
                "AND " + numeColCodMentenanta + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(2, codMentenanta);
            statement.bindString(1, String.valueOf(idMaster));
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

    //7. GET JSON ARRAY INREGISTRARI
    public JSONArray getJsonInregistrari (int idMaster){
        JSONArray arrayJsonInregistrari = new JSONArray();
        // Only the code column is selected, so each JSON object has the single key cod_mentenanta.
        // A master id without rows gives an empty array.
        String sql = "SELECT   "+
                numeColCodMentenanta + " " +
                "FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + " = " + idMaster + ";";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    try {
                        JSONObject objectJsonInregistrare = new JSONObject();
                        objectJsonInregistrare.put("cod_mentenanta", c.getString(0));
                        arrayJsonInregistrari.put(objectJsonInregistrare);
                    } catch (JSONException e) {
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
