/*
 * Loads a report of machines and the locations they stand in from the local SQLite database.
 * getList opens the shared database through DatabaseManager and runs one join query. It copies
 * each row into a new object and closes the cursor and then the database before returning. A toast
 * tells the user when no rows come back.
 */
package ro.talsavia.coffeerepo.database.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;

public class RaportAparateLocatiiModel {
    private String idAparat;
    private String locatia;

    public RaportAparateLocatiiModel(String idAparat, String locatia) {
        this.idAparat = idAparat;
        this.locatia = locatia;
    }

    public String getIdAparat() {
        return idAparat;
    }

    public String getLocatia() {
        return locatia;
    }

    public static ArrayList<RaportAparateLocatiiModel> getList()
    {
        ArrayList<RaportAparateLocatiiModel> aparateList = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The query starts from locatii and left-joins aparate on the location code, so a location
        // with no machine still yields a row. The location text joins the locality and the name
        // with a comma: locality A and name B give "A, B". Rows are sorted by machine id.
        final String selectSQL = "SELECT DISTINCT " +
                " a._id AS idAparat, " +
                " l.localitate||', '|| l.nume AS locatia " +
                " FROM locatii l LEFT JOIN aparate a ON " +
                " l.cod=a.cod_locatie " +
                "ORDER BY a._id ASC;";

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> aparat = new HashMap<>();

                // _id is read as an int and stored as decimal text; the column order matches the
                // SELECT list.
                aparat.put(KEY_ID_APARAT, String.valueOf(c.getInt(0)));
                aparat.put(KEY_LOCATIA, c.getString(1));

                aparateList.add( new RaportAparateLocatiiModel( aparat.get(KEY_ID_APARAT), aparat.get( KEY_LOCATIA )) );
            }
            while ( c.moveToNext() );
        } else {
            Toast.makeText(MainApplication.getContext(), "Nu sunt aparate", Toast.LENGTH_SHORT).show();
        }

        c.close();

        // The database is released only after the cursor is closed, matching the openDatabase call
        // above.
        DatabaseManager.getInstance().closeDatabase();

        return aparateList;

    }

    private static final String KEY_ID_APARAT = "idAparat";
    private static final String KEY_LOCATIA = "locatia";
}
