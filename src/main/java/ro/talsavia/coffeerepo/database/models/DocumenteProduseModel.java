/*
 * Mirrors a row of "documente_produse", linking an int id_document to a cod_produs string with a
 * float cantitate. It has the same shape as the documente_ingrediente model, with a product code
 * in place of an ingredient code.
 */
package ro.talsavia.coffeerepo.database.models;

public class DocumenteProduseModel {
    final static public String TABLE = "documente_produse";

    final static public String COL_ID = "_id";
    final static public String COL_ID_DOCUMENT = "id_document";
    final static public String COL_COD_PRODUS = "cod_produs";
    final static public String COL_CANTITATE = "cantitate";

    private int ID;
    private int id_document;
    private String cod_produs;
    /**
     * cantitate is a float, so fractional amounts are kept, and it reads 0.0f until set.
     */
    private float cantitate;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_document() { return id_document; }

    public void setId_document(int id_document) { this.id_document = id_document; }

    public String getCod_produs() { return cod_produs; }

    public void setCod_produs(String cod_produs) { this.cod_produs = cod_produs; }

    public float getCantitate() { return cantitate; }

    public void setCantitate(float cantitate) { this.cantitate = cantitate; }
}
