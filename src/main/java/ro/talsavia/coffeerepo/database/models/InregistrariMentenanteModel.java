/*
 * Gives the "inregistrari_mentenante" table name and its three column names as constants, with one
 * field and one accessor pair per column.
 */
package ro.talsavia.coffeerepo.database.models;

/**
 * Links a registration by integer id_inregistrare to a maintenance code.
 */
public class InregistrariMentenanteModel {
    final static public String TABLE = "inregistrari_mentenante";

    final static public String COL_ID = "_id";
    final static public String COL_ID_INREGISTRARE = "id_inregistrare";
    final static public String COL_COD_MENTENANTA = "cod_mentenanta";

    private int ID;
    private int id_inregistrare;
    /**
     * cod_mentenanta is a String code that is null until set, while both id fields are ints that
     * read 0.
     */
    private String cod_mentenanta;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public int getId_inregistrare() { return id_inregistrare; }

    public void setId_inregistrare(int id_inregistrare) { this.id_inregistrare = id_inregistrare; }

    public String getCod_mentenanta() { return cod_mentenanta; }

    public void setCod_mentenanta(String cod_mentenanta) { this.cod_mentenanta = cod_mentenanta; }

}
