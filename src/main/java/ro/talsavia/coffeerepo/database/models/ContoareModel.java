/*
 * Reads every row of "contoare" into a list of maps, opening and closing the database through
 * DatabaseManager around one query.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;

public class ContoareModel extends NomenclatorModel {
    final static public String TABLE = "contoare";

    static public ArrayList<HashMap<String, String>> getList()
    {
        ArrayList<HashMap<String, String>> contoare = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Only cod and nume are selected, in that order, so index 0 is cod and index 1 is nume
        // below, and rows come sorted ascending by cod.
        final String selectSQL = "SELECT cod, nume  FROM " + TABLE + " ORDER BY cod ASC;";
        Cursor c = db.rawQuery(selectSQL, null);

        // On an empty table moveToFirst returns false, so the method returns an empty list rather
        // than null.
        if(c.moveToFirst()) {
            do{
                HashMap<String,String> contor = new HashMap<>();

                contor.put("cod",c.getString(0));
                contor.put("nume",c.getString(1));

                contoare.add(contor);
            } while (c.moveToNext());
        }

        // The cursor is closed first, then closeDatabase is called to pair with the openDatabase
        // call above.
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return  contoare;
    }
}
