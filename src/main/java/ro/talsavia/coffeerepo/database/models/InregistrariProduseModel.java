/*
 * Mirrors a row of "inregistrari_produse", pairing an int id_inregistrare and a cod_produs string
 * with an int contor. Each COL_ constant names the column for the field of the same name.
 */
package ro.talsavia.coffeerepo.database.models;

public class InregistrariProduseModel {

    final static public String TABLE = "inregistrari_produse";

    final static public String COL_ID = "_id";
    final static public String COL_ID_INREGISTRARE = "id_inregistrare";
    final static public String COL_COD_PRODUS = "cod_produs";
    final static public String COL_CONTOR = "contor";

    private int ID;
    private int id_inregistrare;
    private String cod_produs;
    /**
     * contor is a whole-number int, unlike the float quantities in other models, and it reads 0
     * until setContor is called.
     */
    private int contor;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_inregistrare() { return id_inregistrare; }

    public void setId_inregistrare(int id_inregistrare) {
        this.id_inregistrare = id_inregistrare;
    }

    public String getCod_produs() { return cod_produs; }

    public void setCod_produs(String cod_produs) {
        this.cod_produs = cod_produs;
    }

    public int getContor() { return contor; }

    public void setContor(int contor) {
        this.contor = contor;
    }
}
