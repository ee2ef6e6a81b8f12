/*
 * Points the shared code/name table logic at the mentenante table and adds a listing of all its
 * entries sorted by code.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.MentenanteModel;

public class MentenanteController extends NomenclatorController {

    public MentenanteController(){
        new MentenanteModel();
        this.numeTabela = "mentenante";
        this.numeColCod = "cod";
        this.numeColNume= "nume";

    }

    /**
     * Returns every row as a map with the keys "cod" and "nume", ordered by code. Codes are TEXT,
     * so they sort as text and "10" comes before "9". An empty table yields an empty list.
     */
    public ArrayList<HashMap<String, String>> getList() {
        ArrayList<HashMap<String, String>> mentenante = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String selectSQL = "SELECT "+ numeColCod +", "+ numeColNume
                +"  FROM "+numeTabela
                +" ORDER BY "+ numeColCod
                +" ASC;";

        Cursor c = db.rawQuery(selectSQL, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> mentenanta = new HashMap<String, String>();
                mentenanta.put("cod", c.getString(0));
                mentenanta.put("nume", c.getString(1));
                mentenante.add(mentenanta);
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return mentenante;
    }
}
