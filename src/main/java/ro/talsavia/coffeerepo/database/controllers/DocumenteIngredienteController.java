/*
 * Manages the documente_ingrediente SQLite table, which links ingredient codes and quantities to
 * master documents. It builds the table's CREATE statement, inserts rows either through
 * ContentValues or a compiled statement, checks whether a document/ingredient pair exists, finds
 * the highest row id, updates a quantity and exports one document's ingredients as JSON. Each
 * method opens the database through the DatabaseManager singleton and calls closeDatabase on its
 * normal return path, and writes run inside a transaction. The column-name fields set in the
 * constructor feed every SQL string, so renaming one changes all queries at once.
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
import ro.talsavia.coffeerepo.database.models.DocumenteIngredienteModel;

public class DocumenteIngredienteController extends NomenclatorController {
    private String numeColId;
    private String numeColIdDocument;
    private String numeColCodIngredient;
    private String  numeColCantitate;

    public DocumenteIngredienteController(){
        new DocumenteIngredienteModel();
        this.numeTabela = "documente_ingrediente";
        this.numeColId = "_id";
        this.numeColIdDocument = "id_document";
        this.numeColCodIngredient = "cod_ingredient";
        this.numeColCantitate = "cantitate";
    }

    @Override
    public String create() {
        // In SQLite an ON UPDATE/ON DELETE clause belongs to the REFERENCES clause just before it,
        // so the cascades apply only to the ingrediente link, not to documente_master.
        return "CREATE TABLE IF NOT EXISTS `" + this.numeTabela + "`" +
                "(`" + this.numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `" + this.numeColIdDocument + "` INTEGER NOT NULL," +
                " `" + this.numeColCodIngredient + "` TEXT NOT NULL,"+
                " `" + this.numeColCantitate + "` REAL," +
                " FOREIGN KEY (`"+ this.numeColIdDocument + "`) REFERENCES `documente_master`(`_id`)," +
                " FOREIGN KEY (`"+ this.numeColCodIngredient + "`) REFERENCES `ingrediente`(`cod`)" +
                "  ON UPDATE CASCADE ON DELETE CASCADE);";
    }

    /**
     * Inregistrarea in baza de date local a unui cod de ingredient care face parte dintr-un document master
     * din baza de date local
     * @param documentIngredient
     * @return  int(inregistrareIngredientID)
     */
    public int insert(DocumenteIngredienteModel documentIngredient){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        // The model's id is written into _id explicitly, so the row keeps that value instead of
        // one chosen by AUTOINCREMENT.
        values.put(this.numeColId, documentIngredient.getID());
        values.put(this.numeColIdDocument, documentIngredient.getId_document());
        values.put(this.numeColCodIngredient, documentIngredient.getCod_ingredient());
        values.put(this.numeColCantitate, documentIngredient.getCantitate());

        int inregistrareIngredientID = -1;

        db.beginTransaction();
        try {
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so that
            // value, not the catch block, is what the Toast check below sees; the long row id is
            // narrowed to int.
            inregistrareIngredientID = (int) db.insert(this.numeTabela, null, values);
            db.setTransactionSuccessful();
        }
        catch (SQLException e){
            // The finally block still runs first and ends the transaction, which rolls back
            // because it was never marked successful.
            throw new Error("Nu am putut insera datele în tabela " + this.numeTabela + " !");
        }
        finally {
            db.endTransaction();
            if (inregistrareIngredientID != -1)
                Toast.makeText(MainApplication.getContext(), "Înregistrare ingredient inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();

        return inregistrareIngredientID;
    }

    public boolean exist(int idDocument, String codIngredient){
        int recNo = 0;
        boolean exist = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The document id is concatenated as an int while the ingredient code is bound as a
        // parameter; for exist(5, "ESP") the count covers rows with id_document 5 and
        // cod_ingredient 'ESP', and any count above zero, including duplicates, gives true.
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela + " WHERE " + this.numeColIdDocument + "=" + idDocument + " AND " + this.numeColCodIngredient + "=?; ";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codIngredient)});
        if(c != null && c.moveToFirst()){
            recNo = c.getInt(0);
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if(recNo > 0){
            exist = true;
        }

        return exist;
    }

    public int getLastId(){
        int lastId = 0;
        int recNo = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The row count is taken first so an empty table yields 0 directly instead of reading MAX
        // over no rows, which is NULL.
        String sqlRecNo = "SELECT COUNT(" + this.numeColId + ") FROM" + " " + this.numeTabela + ";";

        Cursor crn = db.rawQuery(sqlRecNo, null);
        if(crn != null && crn.moveToFirst()){
            recNo = crn.getInt(0);
        }
        crn.close();

        if(recNo > 0){
            // For ids 1, 2 and 7 the result is 7, since deleted or skipped ids leave gaps.
            String sqlLastId = "SELECT MAX(" + this.numeColId + ") FROM" + " " + this.numeTabela + ";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if(c != null && c.moveToFirst()){
                lastId = c.getInt(0);
            }

            c.close();
        }
        else
        {
            lastId = 0;
        }

        DatabaseManager.getInstance().closeDatabase();

        return lastId;
    }

    /*
        INSERARE INGREDIENT UTILIZAND SQLiteStatement
     */
    public void insertIngredient(int id, int idMaster, String codIngredient, float cantitate ){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Positional VALUES depend on the column order in create(): _id, id_document,
        // cod_ingredient, cantitate.
        String sql = "INSERT INTO " + this.numeTabela + " VALUES (?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();

        try{
            statement.clearBindings();
            // All four values are bound as text; SQLite column affinity converts numeric-looking
            // text, so cantitate 2.5f arrives as "2.5" and is stored as REAL 2.5.
            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codIngredient);
            statement.bindString(4, String.valueOf(cantitate));

            // Reusing an existing _id raises a constraint exception, a subclass of SQLException,
            // which surfaces as the Error below.
            statement.executeInsert();
            db.setTransactionSuccessful();
        }
        catch (SQLException e){
            throw new Error("Nu am putut insera ingredient: " + e);
        }
        finally {
            db.endTransaction();
        }

        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /*
        Actualizarea cantitatii pentru un ingredient
        inregistrat anterior in tabela de documente
     */
    public void updateIngredient(int idMaster, String codIngredient, float cantitate){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Every row matching the document/ingredient pair is updated; when none match, nothing
        // changes and no error is raised.
        String sql = "UPDATE  " + this.numeTabela + " SET " + this.numeColCantitate + " = ? "
                + " WHERE " + this.numeColIdDocument + " = ? "
                + " AND " + this.numeColCodIngredient + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();

        try {
            statement.clearBindings();
            statement.bindString(1, String.valueOf(cantitate));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codIngredient);

            statement.execute();
            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            throw new Error("Nu am putut actualiza: " + e);
        }
        finally {
            db.endTransaction();
        }

        statement.close();
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     *
     * @param idMaster
     * @return arrayJsonDocumente (JSON)
     */
    public JSONArray getJsonDocumente(int idMaster){
        JSONArray arrayJsonDocumente = new JSONArray();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Only the code and quantity columns are read, in that order, matching the getString(0)
        // and getDouble(1) calls below.
        String sql = "SELECT  " + " " + this.numeColCodIngredient + ", " + this.numeColCantitate +
                " FROM " + this.numeTabela + " WHERE " + this.numeColIdDocument + " = " + idMaster + ";";

        Cursor c = db.rawQuery(sql, null);
        // A document with no ingredients leaves the cursor empty, so an empty JSON array is
        // returned.
        if(c != null && c.moveToFirst()){
            do {
                try{
                    JSONObject objectJsonDocument = new JSONObject();
                    objectJsonDocument.put("cod_ingredient", c.getString(0));
                    // For a row ("ESP", 2.0) the array gains
                    // {"cod_ingredient":"ESP","cantitate":2.0}.
                    objectJsonDocument.put("cantitate", c.getDouble(1));

                    arrayJsonDocumente.put(objectJsonDocument);
                }
                catch (JSONException e)
                {
                    // JSONObject.put rejects NaN or infinite doubles; such a row is logged and
                    // skipped while the loop continues.
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return arrayJsonDocumente;
    }

}
