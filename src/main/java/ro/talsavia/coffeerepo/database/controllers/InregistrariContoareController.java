/*
 * Stores meter readings in `inregistrari_contoare`, one row per meter code and master record, each
 * row pointing at `inregistrari_master` by id and at `contoare` by code. Rows are written either
 * from a model through insert or from plain values through insertContor. updateContor changes them
 * by matching on master id and meter code rather than on the row id. The read methods count rows,
 * find the highest id, or turn the readings of one master record into a JSON array, and every
 * method opens the shared database via DatabaseManager and closes it before returning.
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
import ro.talsavia.coffeerepo.database.models.InregistrariContoareModel;

public class InregistrariContoareController extends NomenclatorController {

    private String numeColId;
    private String numeColIdInregistrare;
    private String numeColCodContor;
    private String numeColValoare;

    public InregistrariContoareController() {
        new InregistrariContoareModel();
        numeTabela = "inregistrari_contoare";
        numeColId = "_id";
        numeColIdInregistrare = "id_inregistrare";
        numeColCodContor = "cod_contor";
        numeColValoare = "valoare";
    }

    @Override
    public String create() {
        // _id is AUTOINCREMENT, so SQLite does not reuse an id it has already handed out; the
        // meter reference declares cascades on update and delete, while the master reference
        // declares no action.
        String sql = "CREATE TABLE IF NOT EXISTS `"+numeTabela+"`(`"+numeColId+"` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`"+numeColIdInregistrare+"` INTEGER , " +
                "`"+numeColCodContor+"` TEXT NOT NULL, " +
                "`"+numeColValoare+"` INTEGER, " +
                "FOREIGN KEY (`"+numeColIdInregistrare+"`) REFERENCES `inregistrari_master`(`_id`)," +
                " FOREIGN KEY (`"+numeColCodContor+"`) REFERENCES `contoare`(`cod`) ON UPDATE CASCADE ON DELETE CASCADE);";
        return sql;
    }

    /**
     * Writes the model's own id into _id, so the caller chooses the row id; returns the rowid, or
     * -1 when the insert is rejected, for example for an id already in use.
     */
    public int insert(InregistrariContoareModel inregistrareContoare) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColId, inregistrareContoare.getID());
        values.put(numeColIdInregistrare, inregistrareContoare.getId_inregistrare());
        values.put(numeColCodContor, inregistrareContoare.getCod_contor());
        values.put(numeColValoare, inregistrareContoare.getValoare());

        int inregistrareID;

        db.beginTransaction();
        try {
            inregistrareID = (int)db.insert(numeTabela, null, values);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new Error("Nu am putut insera datele în tabela "+numeTabela+" !");
        }
        finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),"Înregistrare contor inserată în baza de date locală "
                    , Toast.LENGTH_SHORT).show();
        }

        DatabaseManager.getInstance().closeDatabase();

        return inregistrareID;
    }

    public boolean exist(int idInregistrare, String codContor) {

        int recNo = 0;

        boolean exist;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // The master id is inlined as a number and only the meter code is bound; a row counts only
        // when both match.
        String sql = "SELECT COUNT("+numeColId+") FROM "+ numeTabela
                + " WHERE "+numeColIdInregistrare+"=" + idInregistrare + " AND "
                + numeColCodContor + "=?; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codContor)});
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

    /**
     * Returns the largest _id, or 0 for an empty table; counting first avoids reading MAX on an
     * empty table, where it is NULL. For example, ids 1, 2 and 5 give 5.
     */
    public int getLastId() {
        int lastId;
        int recNo = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sqlRecNo = "SELECT COUNT("+numeColId+") FROM "+numeTabela + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null && crn.moveToFirst()) {
            recNo = crn.getInt(0);
        }
        crn.close();

        if (recNo > 0) {
            String sqlLastId = "SELECT MAX(" + numeColId + ") FROM " + numeTabela + ";";
            Cursor c = db.rawQuery(sqlLastId, null);
            if (c != null && c.moveToFirst()) {
                lastId = c.getInt(0);
            } else {
                lastId = 0;
            }
            c.close();
        } else {
            lastId = 0;
        }

        DatabaseManager.getInstance().closeDatabase();

        return lastId;
    }

    /**
     * All four values are bound as text; the INTEGER affinity of the numeric columns stores text
     * such as "42" as the integer 42. The row id comes from the caller and is not generated here.
     */
    public void insertContor(int id,
                             int idMaster,
                             String codContor,
                             int valoare
    ) {


        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sql = "INSERT INTO " + numeTabela + " VALUES (?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();

        try {

            statement.clearBindings();

            statement.bindString(1, String.valueOf(id));
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(3, codContor);
            statement.bindString(4, String.valueOf(valoare));

            statement.executeInsert();

            db.setTransactionSuccessful();


        } catch (SQLException ex) {
            // A failure, such as an _id already present, rolls back and is rethrown as an Error
            // carrying the SQLException text.
            throw new Error("Nu am putut insera contor: "+ex);
        }
        finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Changes valoare on each row that matches both the master id and the meter code; when none
     * match, the statement changes nothing and raises no error.
     */
    public void updateContor(int idMaster,
                             String codContor,
                             int valoare
    ) {

        //Presupun că ai făcut o verificare în prealabil
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE  " + numeTabela + " SET " + numeColValoare + " = ?  WHERE " + numeColIdInregistrare + " = ?  AND " + numeColCodContor + " = ? ;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();

        try {

            statement.clearBindings();

            // Indexes follow the placeholders: 1 is the new value, 2 the master id and 3 the meter
            // code.
            statement.bindString(3, codContor);
            statement.bindString(2, String.valueOf(idMaster));
            statement.bindString(1, String.valueOf(valoare));
            statement.execute();

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new Error("Nu am putut actualiza: "+ex);
        }
        finally {
            db.endTransaction();
        }
        statement.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public int getCountContoare(int idInregistrare) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        int recNo = 0;

        // Counts the readings of one master record; cod_contor is NOT NULL, so COUNT of it equals
        // the number of matching rows.
        String sqlRecNo = "SELECT COUNT("+numeColCodContor+")FROM "+numeTabela + " WHERE "+numeColIdInregistrare+" =  "+idInregistrare + ";";
        Cursor crn = db.rawQuery(sqlRecNo, null);
        if (crn != null && crn.moveToFirst()) {
            recNo = crn.getInt(0);
        }
        crn.close();

        DatabaseManager.getInstance().closeDatabase();

        return recNo;
    }

    /**
     * Each reading becomes an object with cod_contor and valoare, so rows ("C1", 120) and ("C2",
     * 7) for one master give [{"cod_contor":"C1","valoare":120},{"cod_contor":"C2","valoare":7}];
     * a master with no readings gives an empty array.
     */
    public JSONArray getJsonInregistrari(int idMaster) {

        JSONArray arrayJsonInregistrari= new JSONArray();

        String sql = "SELECT   "+numeColCodContor+", "+numeColValoare+" FROM "+numeTabela+" WHERE "+numeColIdInregistrare+" = " + idMaster + ";";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor c = db.rawQuery(sql,null);

        if (c != null && c.moveToFirst()) {
            do {
                JSONObject objectJsonInregistrare = new JSONObject();
                try {
                    objectJsonInregistrare.put("cod_contor", c.getString(0));
                    // valoare is read as a long, so it lands in the JSON as a number rather than
                    // as text.
                    objectJsonInregistrare.put("valoare",c.getLong(1));
                    arrayJsonInregistrari.put(objectJsonInregistrare);

                } catch (JSONException e) {
                    // A failed put skips only that reading, and the loop continues with the next
                    // row.
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return arrayJsonInregistrari;
    }
}
