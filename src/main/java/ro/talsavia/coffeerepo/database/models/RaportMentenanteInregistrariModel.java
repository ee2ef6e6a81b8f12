/*
 * Reports, for one registration, each maintenance action from mentenante with how many times it
 * was logged in that registration. A correlated COUNT subquery gives the number per action, so
 * actions not done show 0 rather than being left out. getList maps each row to text fields and
 * releases the shared database after closing the cursor. A toast shows when the table is empty.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

/**
 * One row of the maintenance report; efectuata holds the count as text, such as "0" or "1".
 */
public class RaportMentenanteInregistrariModel {
    private String cod;
    private String nume;
    private String efectuata;


    public RaportMentenanteInregistrariModel(String cod, String nume, String efectuata) {
        this.cod = cod;
        this.nume = nume;
        this.efectuata = efectuata;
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

    public String getEfectuata() {
        return efectuata;
    }

    public void setEfectuata(String efectuata) {
        this.efectuata = efectuata;
    }

    public static ArrayList<RaportMentenanteInregistrariModel> getList(int idInregistrare, boolean validat)
    {

        ArrayList<RaportMentenanteInregistrariModel> list = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // efectuata counts how many times each maintenance appears in the given registration
        final String selectSQL = "SELECT DISTINCT " +
                "m.cod, " +
                "m.nume, " +
                " (SELECT COUNT(" +
                "r.cod_mentenanta) FROM inregistrari_mentenante r " +
                " WHERE (id_inregistrare = " + idInregistrare +
                " AND r.cod_mentenanta=m.cod)) efectuata " +
                " FROM mentenante m " +
                " ORDER BY m.nume ASC;";

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> mentenante = new HashMap<>();

                mentenante.put( KEY_COD_ACTIUNI, c.getString( 0 ) );
                mentenante.put( KEY_NUME_ACTIUNI, c.getString( 1 ) );
                // COUNT yields a number even when nothing matched, so no null check is made here.
                // An action logged twice gives "2".
                mentenante.put( KEY_EFECTUATA_ACTIUNI, String.valueOf(c.getInt(2)) );

                list.add( new RaportMentenanteInregistrariModel( mentenante.get( KEY_COD_ACTIUNI ), mentenante.get( KEY_NUME_ACTIUNI ), mentenante.get( KEY_EFECTUATA_ACTIUNI ) ));

            }
            while ( c.moveToNext() );
        } else {
            // Reached only when mentenante has no rows, since each action produces a row through
            // the subquery.
            Toast.makeText(MainApplication.getContext(), "Nu sunt mentenante", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return list;

    }
    private static final String KEY_COD_ACTIUNI = "cod";
    private static final String KEY_NUME_ACTIUNI = "nume";
    private static final String KEY_EFECTUATA_ACTIUNI = "efectuata";
}
