/*
 * Builds the meter readings report for one registration: each meter from contoare with the value
 * recorded for it in that registration. getList picks the join type from validat and queries
 * through the shared DatabaseManager connection. It turns each row into an object whose value is
 * text or null. The cursor is closed before the database is released, and a toast is shown when
 * the query returns nothing.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportContoareInregistrariModel {
    private String cod;
    private String nume;
    private String valoare;

    public RaportContoareInregistrariModel(String cod, String nume, String valoare) {
        this.cod = cod;
        this.nume = nume;
        this.valoare = valoare;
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

    public String getValoare() {
        return valoare;
    }

    public void setValoare(String valoare) {
        this.valoare = valoare;
    }

    public static ArrayList<RaportContoareInregistrariModel> getList(int idInregistrare, boolean validat)
    {

        final String join;

        // With validat true, an INNER join keeps only meters that have a reading in this
        // registration. Otherwise a LEFT join lists all meters and leaves the value null where
        // none was saved.
        if(validat) {
            join = "INNER";
        } else {
            join = "LEFT";
        }

        ArrayList<RaportContoareInregistrariModel> list = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The subquery narrows inregistrari_contoare to one registration before the join, so with
        // LEFT every meter keeps its row even when only other registrations have readings for it.
        // idInregistrare is concatenated as an int: 7 gives WHERE id_inregistrare = 7. Rows are
        // sorted by meter name.
        final String selectSQL = "SELECT DISTINCT " +
                "c.cod, c.nume, r.valoare " +
                " FROM contoare c " + join + " JOIN " +
                " ( SELECT cod_contor, valoare " +
                " FROM inregistrari_contoare WHERE id_inregistrare = " + idInregistrare + " ) r " +
                " ON c.cod = r.cod_contor " +
                "ORDER BY nume ASC;";


        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {

            do {
                HashMap<String, String> contoare = new HashMap<>();

                contoare.put( KEY_COD, c.getString(0) );
                contoare.put( KEY_NUME, c.getString(1) );
                // The value is read as an int and stored as its decimal text, or null when none was saved.
                contoare.put( KEY_VALOARE, c.isNull(2) ? null : String.valueOf(c.getInt(2)) );

                list.add( new RaportContoareInregistrariModel( contoare.get( KEY_COD ), contoare.get( KEY_NUME ), contoare.get( KEY_VALOARE ) ) );
            }
            while ( c.moveToNext() );
        } else {
            // With the LEFT join this is reached only when contoare itself is empty.
            Toast.makeText(MainApplication.getContext(), "Nu sunt contoare", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return list;

    }
    private static final String KEY_COD = "cod";
    private static final String KEY_NUME = "nume";
    private static final String KEY_VALOARE = "valoare";

}
