/*
 * Keeps a local SQLite table of management types, each row a text code (`cod`, the primary key)
 * with a name (`nume`). The static methods only return DDL strings for a caller to run. The
 * instance methods open the shared database through DatabaseManager, do their work and close it
 * again before returning. insertDataFromJSON reads a bundled JSON asset and, inside one
 * transaction, updates rows whose code is already present and inserts the rest, using exist to
 * choose between the two.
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

import org.json.JSONArray;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.GestiuneTipModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

public class GestiuneTipController  {

    private GestiuneTipModel model;

    private String JSONAsString;

    public GestiuneTipController() {
        model = new GestiuneTipModel();

    }

    /**
     * Returns the CREATE statement without running it; IF NOT EXISTS lets the caller run it on
     * every start without failing once the table exists.
     */
    public static String createTable() {
        final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "`gestiune_tip`(" +
                "`cod` TEXT PRIMARY KEY, " +
                "`nume` TEXT" +
                "); ";

        return SQL_CREATE_TABLE;
    }

    public static String drop() {
        String SQL_DROP_TABLE = "DROP TABLE IF EXISTS `gestiune_tip`;";
        return SQL_DROP_TABLE;
    }

    /**
     * Passing null as the where clause deletes every row but keeps the table.
     */
    public void delete() {
        DatabaseManager.getInstance().openDatabase().delete("gestiune_tip", null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Inserts one row in its own transaction and returns the new rowid cast to int;
     * SQLiteDatabase.insert reports a rejected row, such as a duplicate code, by returning -1
     * rather than throwing.
     */
    public int insert(GestiuneTipModel gestiunea) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("cod", gestiunea.getCod());
        values.put("nume", gestiunea.getNume());

        int gestiuneID;
        db.beginTransaction();
        try {
            gestiuneID = (int)db.insert("gestiune_tip", null, values);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new Error("Nu am putut insera datele în tabela tip gestiune !");
        }
        finally {
            // The toast is in the finally block, so it is shown whether or not the row was stored.
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),"Tipuri gestiuni inserate în baza de date locală "
                    , Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();

        return gestiuneID;
    }

    public boolean exist(String codGestiune) {

        int recNo = 0;

        boolean exist;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // COUNT always yields exactly one row, so the cursor holds 0 when the code is absent and 1
        // when it is present, since the code is the primary key.
        String sql = "SELECT COUNT(cod) FROM gestiune_tip WHERE cod=?; ";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal text.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codGestiune)});
        if(c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if(recNo > 0) {
            exist = true;
        } else {
            exist = false;
        }

        return exist;
    }

    public String getGestiuneNume (String codGestiune) {

        String nume="";


        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Returns the name for the code, or the empty string when no row matches; with LIMIT 1 the
        // loop body runs at most once.
        String selectSQL ="SELECT DISTINCT nume FROM gestiune_tip WHERE cod=? LIMIT 1";
        Cursor c = db.rawQuery(selectSQL,new String[]{String.valueOf(codGestiune)});

        if (c.moveToFirst()) {

            do {
                nume=c.getString(0);
            } while (c.moveToNext());}

        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return nume;
    }

    public void insertDataFromJSON() {
        //Se presupune că tabela gestiuni a fost creată
        String nameTable="gestiune_tip";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        //Creăm instrucțiunile SQL
        String sqlInsert = "INSERT INTO " + nameTable + " VALUES (?,?);";
        String sqlUpdate = "UPDATE " + nameTable + " SET nume=?  WHERE cod=? ;";


        //Mai declarăm și instrucțiunile de inserare
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        //Fiecare gestiune citită din JSON devine un HashMap cod/nume

        ArrayList<HashMap<String, String>> gestiuneList = new ArrayList<HashMap<String, String>>();


        try {
            JSONManager jsonManager = new JSONManager();
            // The asset must hold an object whose "gestiune_tip" member is an array of objects
            // with "cod" and "nume"; for example {"gestiune_tip":[{"cod":"A","nume":"Bar"}]}
            // yields one record.
            JSONObject obj = new JSONObject(jsonManager.loadJSONFromAsset("json_data/gestiune_tip.json"));
            // getting JSON Array node
            JSONArray jsonArray = obj.getJSONArray(nameTable);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                HashMap<String,String> record = new HashMap<String, String>();
                record.put("cod",objRec.getString("cod"));
                record.put("nume",objRec.getString("nume"));
                gestiuneList.add(record);

            }
        }
        catch (Exception e) {
            // A parse error stops the loop, so records read before the bad one are still written
            // below and those after it are dropped.
            e.printStackTrace();
        }


        db.beginTransaction();
        try{

            for (int i=0;i<gestiuneList.size();i++) {
                HashMap<String,String>gestiunea = gestiuneList.get(i);
                statementInsert.clearBindings();
                statementUpdate.clearBindings();
                String gestiuneCod = gestiunea.get("cod");

                // exist runs its own query, so each choice between update and insert sees rows
                // written earlier in this same loop; a code repeated in the asset is inserted once
                // and then updated.
                if(exist(gestiuneCod)) {
                    //Facem update
                    statementUpdate.bindString(1,gestiunea.get("nume"));
                    statementUpdate.bindString(2,gestiunea.get("cod"));
                    statementUpdate.execute();
                } else {
                    //Facem Insert
                    statementInsert.bindString(1,gestiunea.get("cod"));
                    statementInsert.bindString(2,gestiunea.get("nume"));
                    statementInsert.executeInsert();
                }
            }
            db.setTransactionSuccessful();

        } catch (SQLException ex) {
            // Any SQLException rolls the whole batch back, because setTransactionSuccessful was
            // not reached, and is rethrown as an Error.
            throw new Error("Nu am putut insera datele de test în tabela "+ nameTable + "!");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),"Tipuri de gestiuni inserate în baza de date locală "
                    , Toast.LENGTH_SHORT).show();
        }
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }
}
