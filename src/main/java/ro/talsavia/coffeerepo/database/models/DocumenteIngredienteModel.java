/*
 * Mirrors a row of "documente_ingrediente", linking an integer id_document to a cod_ingredient
 * string with a float cantitate under its own integer _id.
 */
package ro.talsavia.coffeerepo.database.models;

public class DocumenteIngredienteModel {
    final static public String TABLE = "documente_ingrediente";

    final static public String COL_ID = "_id";
    final static public String COL_ID_DOCUMENT = "id_document";
    final static public String COL_COD_INGREDIENT = "cod_ingredient";
    final static public String COL_CANTITATE = "cantitate";

    private int ID;
    /**
     * id_document is an int, not a string code like cod_ingredient, so the link is by numeric key,
     * and it reads 0 until set.
     */
    private int id_document;
    private String cod_ingredient;
    private float cantitate;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_document() { return id_document; }

    public void setId_document(int id_document) { this.id_document = id_document; }

    public String getCod_ingredient() { return cod_ingredient; }

    public void setCod_ingredient(String cod_ingredient) { this.cod_ingredient = cod_ingredient; }

    public float getCantitate() { return cantitate; }

    public void setCantitate(float cantitate) { this.cantitate = cantitate; }
}
