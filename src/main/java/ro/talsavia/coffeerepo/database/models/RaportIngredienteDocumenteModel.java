/*
 * Produces the ingredient lines of one document: each ingredient with its unit and, when present,
 * the quantity entered on that document. getList chooses an INNER or LEFT join from validat and
 * filters documente_ingrediente to the given document in a subquery. It maps each row to an object
 * holding text fields. The quantity is read as a float, so its text carries a decimal point, and
 * the shared database is released after the cursor closes.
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
 * One report row, all as strings; cantitateIngredient is null where the document has no quantity
 * for the ingredient.
 */
public class RaportIngredienteDocumenteModel {
    private String codIngredient;
    private String numeIngredient;
    private String UMIngredient;
    private String cantitateIngredient;

    public RaportIngredienteDocumenteModel(String codIngredient, String numeIngredient, String UMIngredient, String cantitateIngredient) {
        this.codIngredient = codIngredient;
        this.numeIngredient = numeIngredient;
        this.UMIngredient = UMIngredient;
        this.cantitateIngredient = cantitateIngredient;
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

    public String getCantitateIngredient() {
        return cantitateIngredient;
    }

    public void setCantitateIngredient(String cantitateIngredient) {
        this.cantitateIngredient = cantitateIngredient;
    }

    public static ArrayList<RaportIngredienteDocumenteModel> getList(int idDocument, boolean validat)
    {

        final String join;

        // validat true keeps only the ingredients used on the document. False lists the whole
        // ingredient table, with null quantities for ingredients the document does not use.
        if(validat) {
            join = "INNER";
        } else {
            join = "LEFT";
        }

        ArrayList<RaportIngredienteDocumenteModel> ingrediente = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The subquery restricts to idDocument before joining, so unmatched ingredients survive
        // the LEFT join, and results are ordered by ingredient name. DISTINCT removes only fully
        // identical rows, so one ingredient with two different quantities on a document appears
        // twice.
        final String selectSQL = "SELECT DISTINCT " +
                " i.cod, " +
                " i.nume, " +
                " i.UM, " +
                " d.cantitate " +
                " FROM ingrediente i " + join + " JOIN " +
                " ( SELECT id_document, cod_ingredient, cantitate " +
                " FROM documente_ingrediente WHERE id_document = " + idDocument + " ) d" +
                " ON  i.cod=d.cod_ingredient ORDER BY i.nume ASC;";

        Cursor c = db.rawQuery(selectSQL , null);

        if(c.moveToFirst()) {
            do {
                HashMap<String, String> ingredient = new HashMap<>();

                ingredient.put( KEY_COD_INGREDIENT, c.getString( 0 ) );
                ingredient.put( KEY_NUME_INGREDIENT, c.getString( 1 ) );
                ingredient.put( KEY_UM_INGREDIENT, c.getString( 2 ) );
                // String.valueOf(float) always has a decimal part, so a quantity of 3 gives "3.0"
                // and 2.5 gives "2.5". A quantity not recorded stays null.
                ingredient.put( KEY_CANTITATE_INGREDIENT, c.isNull(3) ? null : String.valueOf(c.getFloat(3)) );

                ingrediente.add( new RaportIngredienteDocumenteModel( ingredient.get( KEY_COD_INGREDIENT ), ingredient.get( KEY_NUME_INGREDIENT ), ingredient.get( KEY_UM_INGREDIENT ), ingredient.get( KEY_CANTITATE_INGREDIENT ) ));
            }
            while ( c.moveToNext() );
        } else {
            // With the LEFT join this is reached only when the ingrediente table is empty.
            Toast.makeText(MainApplication.getContext(), "Nu sunt ingrediente", Toast.LENGTH_SHORT).show();
        }

        c.close();

        DatabaseManager.getInstance().closeDatabase();

        return ingrediente;

    }

    private static final String KEY_COD_INGREDIENT = "cod";
    private static final String KEY_NUME_INGREDIENT = "nume";
    private static final String KEY_UM_INGREDIENT = "UM";
    private static final String KEY_CANTITATE_INGREDIENT = "cantitate";
}
