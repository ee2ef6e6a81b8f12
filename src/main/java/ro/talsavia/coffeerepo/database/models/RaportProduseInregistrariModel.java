/*
 * Builds the product counter section of a registration for one machine. An inner query finds the
 * products the machine can dispense by following its type through aparate_tip,
 * aparate_tip_distributie and distributie_produse to produse. That list is then joined with the
 * counter values stored in inregistrari_produse for the registration, and validat picks INNER or
 * LEFT for this second join. Each row becomes an object of text fields, ordered by selection
 * number.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

/**
 * One product slot. selectia and contor are numeric in the query but kept as strings, and contor
 * is null when no counter was recorded.
 */
public class RaportProduseInregistrariModel {
    private String selectia;
    private String cod;
    private String nume;
    private String contor;

    public RaportProduseInregistrariModel(String selectia, String cod, String nume, String contor) {
        this.selectia = selectia;
        this.cod = cod;
        this.nume = nume;
        this.contor = contor;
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

    public String getContor() {
        return contor;
    }

    public void setContor(String contor) {
        this.contor = contor;
    }

    public String getSelectia() {
        return selectia;
    }

    public void setSelectia(String selectia) {
        this.selectia = selectia;
    }

    public static ArrayList<RaportProduseInregistrariModel> getList(int idInregistrare, boolean validat, int idAparat)
    {
        final String join;

        if(validat) {
            join = "INNER";
        } else {
            join = "LEFT";
        }

        ArrayList<RaportProduseInregistrariModel> list = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Both ids are concatenated as ints. The product list depends only on idAparat, while
        // idInregistrare only selects which counters match. With LEFT, each slot appears once per
        // distinct counter value, and slots without a counter keep contor null.
        final String selectSQL = "SELECT DISTINCT " +
                "p.selectia, p.cod, p.nume, r.contor " +
                " FROM " +
                " ( SELECT d.selectia, s.cod, s.nume " +
                "FROM aparate a " +
                " INNER JOIN aparate_tip t " +
                "ON a.cod_tip_aparat = t.cod " +
                "INNER JOIN aparate_tip_distributie u " +
                "ON t.cod = u.cod_tip_aparat " +
                "INNER JOIN distributie_produse d " +
                "ON u.cod_distributie = d.cod_distributie " +
                "INNER JOIN produse s " +
                "ON d.cod_produs = s.cod WHERE a._id = " + idAparat + " ) p " + join + " JOIN " +
                " ( SELECT cod_produs, contor " +
                " FROM inregistrari_produse " +
                "WHERE id_inregistrare = " + idInregistrare + " ) r " +
                " ON p.cod = r.cod_produs " +
                "ORDER BY p.selectia ASC;";

        // Writes the full SQL to the debug log under the tag sqlPI before it runs.
        Log.d("sqlPI", selectSQL);

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> produse = new HashMap<>();

                // selectia and contor are read as ints and kept as decimal text; a contor not read stays null.
                produse.put( KEY_SELECTIA, String.valueOf(c.getInt(0)) );
                produse.put( KEY_COD, c.getString( 1 ) );
                produse.put( KEY_NUME, c.getString( 2 ) );
                produse.put( KEY_CONTOR, c.isNull(3) ? null : String.valueOf(c.getInt(3)) );

                list.add( new RaportProduseInregistrariModel( produse.get( KEY_SELECTIA ), produse.get( KEY_COD ), produse.get( KEY_NUME ), produse.get( KEY_CONTOR ) ) );
            }
            while ( c.moveToNext() );
        } else {
            // With a LEFT join this still fires when the machine id leads to no type, distribution
            // or product, because the inner query is then empty.
            Toast.makeText(MainApplication.getContext(), "Nu sunt produse", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return list;

    }
    private static final String KEY_COD = "cod";
    private static final String KEY_NUME = "nume";
    private static final String KEY_CONTOR = "contor";
    private static final String KEY_SELECTIA = "selectia";
}
