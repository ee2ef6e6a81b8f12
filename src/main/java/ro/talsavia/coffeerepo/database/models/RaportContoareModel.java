/*
 * Reads the list of meters, with code and name, from the contoare table into simple mutable
 * objects. getList opens the shared database and walks the cursor. It then closes the cursor and
 * the database, in that order.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportContoareModel {
    private String cod;
    private String nume;

    public RaportContoareModel(String cod, String nume) {
        this.cod = cod;
        this.nume = nume;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public static ArrayList<RaportContoareModel> getList()
    {

        ArrayList<RaportContoareModel> contoare = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // DISTINCT drops repeated code and name pairs, and rows are sorted by code ascending.
        final String selectSQL = "SELECT DISTINCT cod, nume FROM contoare ORDER BY cod ASC;";

        Cursor c = db.rawQuery(selectSQL , null);

        // An empty table just yields an empty list; no message is shown.
        if(c.moveToFirst()) {
            do {
                HashMap<String, String> contor = new HashMap<>();

                contor.put( KEY_COD, c.getString( 0 ) );
                contor.put( KEY_NUME, c.getString( 1 ) );

                contoare.add( new RaportContoareModel( contor.get( KEY_COD ), contor.get( KEY_NUME ) ) );
            }
            while ( c.moveToNext() );
        }

        // The cursor is closed before the database is released through DatabaseManager.
        c.close();

        DatabaseManager.getInstance().closeDatabase();


        return contoare;

    }
    private static final String KEY_COD = "cod";
    private static final String KEY_NUME = "nume";
}
