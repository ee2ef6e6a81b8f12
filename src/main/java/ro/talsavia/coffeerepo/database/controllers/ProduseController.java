/*
 * Reads the products one vending machine offers by following its machine row in aparate to its
 * machine type, that type's distribution, the distribution's product slots and finally the
 * products themselves. getList() returns one map per slot holding the product code, name and
 * selection number, ordered by selection. As in the other controllers, the database is opened and
 * closed through DatabaseManager around the query.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.ProduseModel;

public class ProduseController extends NomenclatorController {

    //contructor
    public  ProduseController() {
        // Instantiere ProduseModel
        new ProduseModel();
        // The table name and both column names assigned here are fields of NomenclatorController;
        // they are used to build the join in getList().
        this.numeTabela = "produse";
        this.numeColCod = "cod";
        this.numeColNume = "nume";
    }


    // ####################################################### SQL general #######################################################
    public ArrayList<HashMap<String, String>> getList( int idAparat ){
        ArrayList<HashMap<String, String>> produse = new ArrayList<>();
        // obținere instanta database (SQLiteDatabase)
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // idAparat is an int appended straight into the SQL, so no quoting is needed; because
        // every join is INNER, a machine whose type has no distribution, or whose distribution has
        // no matching products, yields an empty list.
        String selectSQL =
                "SELECT  d.selectia,  p." + numeColCod + ",  p." + numeColNume + "  " +
                "FROM aparate a " +
                " INNER JOIN aparate_tip t ON a.cod_tip_aparat=t.cod " +
                "INNER JOIN aparate_tip_distributie s ON t.cod=s.cod_tip_aparat " +
                "INNER JOIN distributie_produse d ON s.cod_distributie=d.cod_distributie " +
                "INNER JOIN " + numeTabela + " p ON d.cod_produs=p." + numeColCod + " " +
                "WHERE a._id=" + idAparat + " ORDER BY  d.selectia ASC;";
        // interogare
        Cursor c = db.rawQuery(selectSQL, null);
        if (c.moveToFirst()){
            do{
                HashMap<String,String> produs = new HashMap<>();
                // Columns are read by their position in the SELECT (0 selection, 1 code, 2 name),
                // while the map keys are fixed literals that do not follow the column-name fields.
                produs.put("cod", c.getString(1));
                produs.put("nume", c.getString(2));
                // The selection number is stored as text; ordering has already been done by the
                // query on d.selectia.
                produs.put("selectia", c.getString(0));
                produse.add(produs);
            } while (c.moveToNext());
        }
        //close cursor
        c.close();
        // inchidere instanta database (SQLiteDatabase)
        DatabaseManager.getInstance().closeDatabase();
        return produse;
    }
}
