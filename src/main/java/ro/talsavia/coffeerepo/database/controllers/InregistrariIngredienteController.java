/*
 * Keeps the ingredient rows of the local SQLite database, where each row pairs a master record id
 * and an ingredient code with a stock value and a refill value. create only builds the DDL text
 * and does not run it; every other method opens the shared connection from the DatabaseManager
 * singleton and closes it again before returning. exist, the count method and getLastId only read.
 * insert, insertIngredient and the two update methods write inside their own transaction and turn
 * a SQLException into an Error. getJsonInregistrari turns the rows of one master record into a
 * JSON array.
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
import ro.talsavia.coffeerepo.database.models.InregistrariIngredienteModel;

/**
 * The column names live in fields that only the constructor sets, and every SQL string below is
 * built from them. insertIngredient also depends on the column order that create declares.
 */
public class InregistrariIngredienteController extends NomenclatorController {
    private String numeColId;
    private String numeColIdInregistrare;
    private String numeColCodIngredient;
    private String numeColStoc;
    private String numeColAlimentare;

    /* CONSTRUCTOR */

    public InregistrariIngredienteController() {
        new InregistrariIngredienteModel();

        // numeTabela is inherited from the parent class and names the table that every query below
        // uses.
        numeTabela = "inregistrari_ingrediente";
        numeColId =  "_id";
        numeColIdInregistrare = "id_inregistrare";
        numeColCodIngredient =  "cod_ingredient";
        numeColStoc = "stoc";
        numeColAlimentare = "alimentare";
    }

    /* CREATOR TABELA */

    public String create() {
        // Returns the CREATE TABLE statement without running it, and IF NOT EXISTS makes a
        // repeated run harmless. In SQLite an ON UPDATE/ON DELETE clause belongs to the foreign
        // key it follows. So only the link to ingrediente.cod cascades, while the link to
        // inregistrari_master keeps the default action.
        String tabela = "CREATE TABLE IF NOT EXISTS" +
                " `" + numeTabela + "`" +
                "(" +
                "`" + numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`" + numeColIdInregistrare + "` INTEGER NOT NULL, " +
                "`" + numeColCodIngredient + "` TEXT NOT NULL, " +
                "`" + numeColStoc + "` REAL, " +
                "`" + numeColAlimentare + "` REAL, " +

                "FOREIGN KEY (`" + numeColIdInregistrare + "`) REFERENCES `inregistrari_master`(`_id`), " +
                "FOREIGN KEY (`" + numeColCodIngredient + "`) REFERENCES `ingrediente`(`cod`) " +
                " ON UPDATE CASCADE ON DELETE CASCADE);";
        return tabela;
    }

    /* OPERATII SQL */

    //1. INSERT
    public int insert(InregistrariIngredienteModel inregistrareIngredient) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // The model's id is put into _id explicitly, so the stored id is the model's value rather
        // than one picked by AUTOINCREMENT.
        ContentValues values = new ContentValues();
        values.put(numeColId, inregistrareIngredient.getID());
        values.put(numeColIdInregistrare, inregistrareIngredient.getId_inregistrare());
        values.put(numeColCodIngredient, inregistrareIngredient.getCod_ingredient());
        values.put(numeColStoc, inregistrareIngredient.getStoc());
        values.put(numeColAlimentare, inregistrareIngredient.getAlimentare());


        int inregistrareIngredientID = 0;
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted, and the cast turns that long into an int.
            inregistrareIngredientID = (int) db.insert(numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
            // Because it sits in finally, the toast is shown after every attempt, also while the
            // Error is propagating.
            Toast.makeText(MainApplication.getContext(), "Înregistrare ingredient inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareIngredientID;
    }

    //2. EXIST INREGISTRARE ALIMENTARE PENTRU ID MASTER SI COD_INGREDIENT ?
    public boolean exist(int idInregistrare, String codIngredient) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The master id is an int and is concatenated into the SQL, while the ingredient code goes
        // in as a bound argument. Example: two rows for master 4 and code X give COUNT 2 and the
        // method returns true; no rows give 0 and false.
        String sql = "SELECT COUNT(" + numeColId + ") " +
                "FROM " + numeTabela + " " +
                "WHERE " + numeColIdInregistrare + "=" + idInregistrare + " " +
                "AND " + numeColCodIngredient + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codIngredient)});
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

    //3. GET COUNT INGREDIENTE PENTRU UN ID_INREGISTRARE.
    public int getCountIngrediente(int idInregistrare){
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // COUNT over cod_ingredient counts non-null values, and that column is NOT NULL, so this
        // is the number of rows of the master record. An id with no rows gives 0.
        String sqlRecNo = "SELECT COUNT(" + numeColCodIngredient + ")"+"FROM " + numeTabela + " WHERE " + numeColIdInregistrare + " =  " + idInregistrare + ";";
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

    //4. GET LAST ID
    public int getLastId(){
        int lastId = 0;
        int recNo=0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The row count is read first, so for an empty table the MAX query is skipped and 0 is
        // returned.
        String sqlRecNo = "SELECT COUNT(" + numeColId + ") " +
                "FROM " + numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null) {
            if (crn.moveToFirst()) {
                recNo = crn.getInt(0);
            }
        }
        crn.close();
        if (recNo > 0){
            String sqlLastId = "SELECT MAX(" + numeColId + ") " +
                    "FROM " + numeTabela + ";";
            // MAX(_id) is the largest stored id, not the row count: with ids 3 and 7 the count is
            // 2 but the method returns 7. Both cursors use the one connection opened above, which
            // is closed once at the end.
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

    //5. INSERT RECORD INGREDIENTE
    public void insertIngredient (int id, int idMaster, String codIngredient, float stoc, float alimentare){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // No column list is given, so the five placeholders fill the columns in the order create
        // declares them: _id, id_inregistrare, cod_ingredient, stoc, alimentare. Adding or
        // reordering columns changes what lands where.
        String sql = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            // Every value is bound as text, and SQLite column affinity converts numeric-looking
            // text on storage. For example, the float 2.5 is bound as "2.5" and kept as REAL 2.5
            // in stoc.
            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codIngredient);
            statement.bindString(4, String.valueOf(stoc));
            statement.bindString(5, String.valueOf(alimentare));
            // A SQLException here is rethrown as an Error, and endTransaction then runs without
            // setTransactionSuccessful, so the insert is rolled back.
            statement.executeInsert();
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut insera alimentare ingrediente: "+e);
        }finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }


    //6. UPDATE ALIMENTARE
    public void updateAlimentare(int idMaster, String codIngredient, float valoare){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Placeholder 1 is the new refill value, 2 the master id and 3 the ingredient code. The
        // bind calls below address these indices directly, so the order of those calls does not
        // matter.
        String sql = "UPDATE  " + numeTabela + " SET " +
                        numeColAlimentare + " = ?  " +
                        "WHERE " + numeColIdInregistrare + " = ?  " +
                        "AND " + numeColCodIngredient + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(3, codIngredient);
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(1, String.valueOf(valoare));
            // Changes every row that matches the master id and code. When none match, nothing
            // changes and no error is raised.
            statement.execute();
            db.setTransactionSuccessful();
        }catch (SQLException e){
            throw new Error("Nu am putut actualiza alimentare : "+e);
        }finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    //7. UPDATE STOC
    public void updateStoc(int idMaster, String codIngredient, float valoare) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Same shape as updateAlimentare but writes the stock column, with the placeholder indices
        // again meaning value, master id and code.
        String sql = "UPDATE  " + numeTabela + " " +
                "SET " +
                numeColStoc + " = ?  " +
                "WHERE " + numeColIdInregistrare + " = ?  " +
                "AND " + numeColCodIngredient + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            statement.clearBindings();
            statement.bindString(3, codIngredient);
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(1, String.valueOf(valoare));
            statement.execute();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut actualiza stoc : " + e);
        } finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    //8. GET JSON ARRAY INREGISTRARI
    public JSONArray getJsonInregistrari (int idMaster){
        JSONArray arrayJsonInregistrari = new JSONArray();
        // The column order in this SELECT fixes the cursor indices read below: 0 is the code, 1
        // the stock and 2 the refill value.
        String sql = "SELECT   "+
                        numeColCodIngredient + ", " +
                        numeColStoc + ", " +
                        numeColAlimentare + " " +
                        "FROM " + numeTabela + " " +
                        "WHERE " + numeColIdInregistrare + " = " + idMaster + ";";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            // moveToFirst is false on an empty result, so a master id without rows gives an empty
            // array.
            if (c.moveToFirst()) {
                do {
                    try {
                        JSONObject objectJsonInregistrare = new JSONObject();
                        objectJsonInregistrare.put("cod_ingredient", c.getString(0));
                        objectJsonInregistrare.put("stoc", c.getDouble(1));
                        objectJsonInregistrare.put("alimentare", c.getDouble(2));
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
