/*
 * Holds one row of a retrageri report for a given inregistrare and builds the list of such rows
 * from SQLite. getList opens the shared database through DatabaseManager and runs one query that
 * joins the retrageri table to that inregistrare's values in inregistrari_retrageri. It turns each
 * cursor row into a model, then closes the cursor and releases the database. The validat flag
 * picks the join: INNER keeps only retrageri that have a value, while LEFT keeps every retragere,
 * with a null valoare where none exists.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportRetrageriInregistrariModel {
    private String cod;
    private String nume;
    private String valoare;

    public RaportRetrageriInregistrariModel(String cod, String nume, String valoare) {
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

    /**
     * Rows come sorted by nume. An empty result shows a short Toast and returns the empty list
     * created at the start, not null. The database is released at the end of every call that
     * opened it.
     */
    public static ArrayList<RaportRetrageriInregistrariModel> getList(int idInregistrare, boolean validat) {
        String join;
        // For example, a retragere with no row for idInregistrare is dropped when validat is true,
        // and still appears with a null valoare when it is false.
        if (validat) join = "INNER"; else join = "LEFT";
        ArrayList<RaportRetrageriInregistrariModel> list = new ArrayList<RaportRetrageriInregistrariModel>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // DISTINCT collapses identical (cod, nume, valoare) triples; two equal value rows for one
        // cod give a single model.
        String selectSQL = "SELECT DISTINCT" +
                " c. cod, c. nume, r. valoare " +
                " FROM retrageri c" +
                " " + join +" JOIN " +
                " ( SELECT cod_retragere, valoare " +
                " FROM inregistrari_retrageri" +
                " WHERE id_inregistrare = "+ idInregistrare + " )" +
                " r  ON c. cod = r.cod_retragere" +
                " ORDER BY nume ASC;";
        Cursor c = db.rawQuery(selectSQL, null);

        if (c.moveToFirst()) {
            do {

                HashMap<String, String> retrageri = new HashMap<String, String>();
                retrageri.put("cod", c.getString(0));
                retrageri.put("nume", c.getString(1));
                // valoare is read as an integer and stored as text, e.g. 12 becomes "12", or null when none was recorded.
                retrageri.put("valoare", c.isNull(2) ? null : String.valueOf(c.getInt(2)));

                list.add(new RaportRetrageriInregistrariModel(
                        retrageri.get("cod"),
                        retrageri.get("nume"),
                        retrageri.get("valoare")
                ));

            } while (c.moveToNext());
        } else {
            Toast.makeText(MainApplication.getContext(), "Nu sunt Retrageri", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed before the database is released, on both the found and not-found
        // branches.
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return list;
    }

}
