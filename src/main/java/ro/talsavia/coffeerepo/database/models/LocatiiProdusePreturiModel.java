/*
 * Mirrors a row of "locatii_produse_preturi", giving a float pret for one cod_produs at one
 * cod_locatie, both referenced by string code.
 */
package ro.talsavia.coffeerepo.database.models;

public class LocatiiProdusePreturiModel {
    final static public String TABLE = "locatii_produse_preturi";

    final static public String COL_ID = "_id";
    final static public String COL_COD_PRODUS = "cod_produs";
    final static public String COL_COD_LOCATIE = "cod_locatie";
    final static public String COL_PRET = "pret";

    private int ID;
    private String cod_produs;
    private String cod_locatie;
    /**
     * pret is a float, so a value such as 0.10 is kept as the nearest float rather than exactly,
     * and it reads 0.0f until set.
     */
    private float pret;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_produs() { return cod_produs; }

    public void setCod_produs(String cod_produs) {
        this.cod_produs = cod_produs;
    }

    public String getCod_locatie() { return cod_locatie; }

    public void setCod_locatie(String cod_locatie) {
        this.cod_locatie = cod_locatie;
    }

    public float getPret() { return pret; }

    public void setPret(float pret) {
        this.pret = pret;
    }
}
