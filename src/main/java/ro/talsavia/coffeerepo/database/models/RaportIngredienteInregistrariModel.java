/*
 * Builds the ingredient section of one registration report: each ingredient with its unit, plus
 * the stock and the refill amount recorded in that registration. getList selects an INNER or LEFT
 * join from validat and narrows inregistrari_ingrediente to the registration inside a subquery. It
 * copies each row into an object whose amounts are decimal text or null. The shared database is
 * opened via DatabaseManager, the cursor and then the database are closed before returning, and an
 * empty result triggers a toast.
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
 * Holds one report row as strings; stocIngredient and alimentareIngredient stay null when the
 * registration has no entry for the ingredient.
 */
public class RaportIngredienteInregistrariModel {
    private String codIngredient;
    private String numeIngredient;
    private String UMIngredient;
    private String stocIngredient;
    private String alimentareIngredient;


    /**
     * Parameters map in order to cod, nume, um, stoc and alimentare, which is the column order
     * getList reads.
     */
    public RaportIngredienteInregistrariModel(String cod, String nume, String um, String stoc, String alimentare) {
        this.codIngredient = cod;
        this.numeIngredient = nume;
        this.UMIngredient = um;
        this.stocIngredient = stoc;
        this.alimentareIngredient = alimentare;

    }

    public String getCodIngredient() {
        return codIngredient;
    }

    public void setCodIngredient(String codIngredient) {
        this.codIngredient = codIngredient;
    }

    public String getNumeIngredient() {
        return numeIngredient;
    }

    public void setNumeIngredient(String numeIngredient) {
        this.numeIngredient = numeIngredient;
    }

    public String getUMIngredient() {
        return UMIngredient;
    }

    public void setUMIngredient(String UMIngredient) {
        this.UMIngredient = UMIngredient;
    }

    public String getStocIngredient() {
        return stocIngredient;
    }

    public void setStocIngredient(String stocIngredient) {
        this.stocIngredient = stocIngredient;
    }

    public String getAlimentareIngredient() {
        return alimentareIngredient;
    }

    public void setAlimentareIngredient(String alimentareIngredient) {
        this.alimentareIngredient = alimentareIngredient;
    }

    public static ArrayList<RaportIngredienteInregistrariModel> getList(int idInregistrare, boolean validat)
    {
        final String join;

        // INNER keeps only ingredients entered in this registration. LEFT lists every ingredient,
        // with null amounts where none was entered.
        if(validat) {
            join = "INNER";
        } else {
            join = "LEFT";
        }

        ArrayList<RaportIngredienteInregistrariModel> ingredienteList = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Filtering by idInregistrare inside the subquery, not in an outer WHERE, lets the LEFT
        // join keep ingredients with no entry, because a condition on r after the join would drop
        // their null rows. Results are sorted by ingredient name.
        final String selectSQL = "SELECT DISTINCT " +
                " i.cod, " +
                " i.nume, " +
                " i.UM, " +
                " r.stoc, " +
                " r.alimentare " +
                " FROM ingrediente i " + join + " JOIN " +
                " ( SELECT id_inregistrare, cod_ingredient, stoc, alimentare " +
                " FROM inregistrari_ingrediente WHERE id_inregistrare = " + idInregistrare + " ) r" +
                " ON  i.cod=r.cod_ingredient ORDER BY i.nume ASC;";

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> ingredient = new HashMap<>();

                ingredient.put( KEY_COD_INGREDIENT, c.getString( 0 ) );
                ingredient.put( KEY_NUME_INGREDIENT, c.getString( 1 ) );
                ingredient.put( KEY_UM_INGREDIENT, c.getString( 2 ) );
                // Both amounts are read as floats and turned into text with a decimal part; a
                // stock of 4 becomes "4.0". An amount not recorded stays null.
                ingredient.put( KEY_STOC_INGREDIENT, c.isNull(3) ? null : String.valueOf(c.getFloat(3)) );
                // Each amount is null-checked on its own, so a stock recorded without a refill
                // gives a non-null stoc and a null alimentare.
                ingredient.put( KEY_ALIMENTARE_INGREDIENT, c.isNull(4) ? null : String.valueOf(c.getFloat(4)) );

                ingredienteList.add( new RaportIngredienteInregistrariModel( ingredient.get( KEY_COD_INGREDIENT ),
                        ingredient.get( KEY_NUME_INGREDIENT ),
                        ingredient.get( KEY_UM_INGREDIENT ),
                        ingredient.get( KEY_STOC_INGREDIENT ),
                        ingredient.get( KEY_ALIMENTARE_INGREDIENT ) ));

            }
            while ( c.moveToNext() );
        } else {
            // With the LEFT join this is reached only when the ingrediente table is empty.
            Toast.makeText(MainApplication.getContext(), "Nu sunt ingrediente", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return ingredienteList;

    }

    private static final String KEY_COD_INGREDIENT = "cod";
    private static final String KEY_NUME_INGREDIENT = "nume";
    private static final String KEY_UM_INGREDIENT = "UM";
    private static final String KEY_STOC_INGREDIENT = "stoc";
    private static final String KEY_ALIMENTARE_INGREDIENT = "alimentare";
}
