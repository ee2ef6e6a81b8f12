/*
 * Points the inherited nomenclature logic at the contoare table, with a text code and a name, and
 * adds getList, which reads every row ordered by code into a list of maps.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.ContoareModel;

public class ContoareController extends NomenclatorController {

    public ContoareController() {
        // IMPLICITE + clasa model aferenta
        new ContoareModel();
        // numele tabelei
        this.numeTabela = "contoare";
        // numele coloanelor
        this.numeColCod = "cod";
        this.numeColNume = "nume";
    }
    public ArrayList<HashMap<String, String>> getList() {
        ArrayList<HashMap<String, String>> contoare = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Rows come back sorted by cod ascending; the maps use the literal keys cod and nume, not
        // the column-name fields.
        String selectSQL = "SELECT "+this.numeColCod+", "+this.numeColNume+"  FROM " + this.numeTabela + " ORDER BY " + this.numeColCod +" ASC;";
        Cursor c = db.rawQuery(selectSQL, null);
        // On an empty table moveToFirst is false, so an empty list is returned.
        if(c.moveToFirst()) {
            do {
                HashMap<String, String> contor = new HashMap<>();
                contor.put("cod", c.getString(0));
                contor.put("nume", c.getString(1));
                contoare.add(contor);
            } while (c.moveToNext()); // END c WHILE
        }
        c.close();
        // The handle from DatabaseManager is released only after the cursor is closed.
        DatabaseManager.getInstance().closeDatabase();
        return contoare;    // LISTA DE HASHMAP
    } // END getList
}
