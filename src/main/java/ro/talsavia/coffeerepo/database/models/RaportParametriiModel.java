/*
 * Loads all rows of the parametrii table into read-only objects: code, value, description and
 * public access flag. getList opens the shared database, copies each column as text, and closes
 * the cursor before releasing the database. No ordering is requested, so row order is whatever
 * SQLite returns. An empty table yields an empty list without any message.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportParametriiModel {
    private String cod;
    private String valoare;
    private String descriere;
    /**
     * Kept as the column's raw text, with no conversion to a boolean.
     */
    private String acces_public;

    public RaportParametriiModel(String cod, String valoare, String descriere, String acces_public) {
        this.cod = cod;
        this.valoare = valoare;
        this.descriere = descriere;
        this.acces_public = acces_public;
    }

    public String getCod() {
        return cod;
    }

    public String getValoare() {
        return valoare;
    }

    public String getDescriere() {
        return descriere;
    }

    public String getAcces_public() {
        return acces_public;
    }

    public static ArrayList<RaportParametriiModel> getList()
    {

        ArrayList<RaportParametriiModel> parametrii = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // DISTINCT drops rows whose four columns are all equal.
        final String selectSQL = "SELECT DISTINCT cod, valoare, descriere, acces_public FROM parametrii;";

        Cursor c = db.rawQuery(selectSQL , null);

        // Each column is read with getString, so numeric values come back in their text form.
        if(c.moveToFirst()) {
            do {
                HashMap<String, String> parametru = new HashMap<>();

                parametru.put( KEY_COD, c.getString( 0 ) );
                parametru.put( KEY_VALOARE, c.getString( 1 ) );
                parametru.put( KEY_DESCRIERE, c.getString( 2 ) );
                parametru.put( KEY_ACCES_PUBLIC, c.getString( 3 ) );

                parametrii.add( new RaportParametriiModel( parametru.get( KEY_COD ), parametru.get( KEY_VALOARE ), parametru.get( (KEY_DESCRIERE) ), parametru.get( KEY_ACCES_PUBLIC ) ) );

            }
            while ( c.moveToNext() );
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return parametrii;

    }
    private static final String KEY_COD = "cod";
    private static final String KEY_VALOARE = "valoare";
    private static final String KEY_DESCRIERE = "descriere";
    private static final String KEY_ACCES_PUBLIC = "acces_public";
}
