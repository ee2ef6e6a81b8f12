/*
 * Mirrors a row of "documente_master". It has an integer _id; cod_document, nr_document,
 * data_document and observatii as strings; and id_document_server and confirmat as ints. The COL_
 * constants hold the column names for the same seven fields.
 */
package ro.talsavia.coffeerepo.database.models;

public class DocumenteMasterModel {
    final static public String TABLE = "documente_master";

    final static public String COL_ID = "_id";
    final static public String COL_COD_DOCUMENT = "cod_document";
    final static public String COL_NR_DOCUMENT = "nr_document";
    final static public String COL_DATA_DOCUMENT = "data_document";
    final static public String COL_OBSERVATII = "observatii";
    final static public String COL_ID_DOCUMENT_SERVER = "id_document_server";
    final static public String COL_CONFIRMAT = "confirmat";

    private int ID;
    private String cod_document;
    private String nr_document;
    /**
     * data_document is held as a String, so this class neither parses nor checks any date format.
     */
    private String data_document;
    private String observatii;
    /**
     * id_document_server is kept apart from the local ID as a second int key, and both read 0
     * until set.
     */
    private int id_document_server;
    /**
     * confirmat is an int, not a boolean, so its meaning lies in its numeric value, and it reads 0
     * until set.
     */
    private int confirmat;

    public int getConfirmat() { return confirmat; }

    public void setConfirmat(int confirmat) { this.confirmat = confirmat; }

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getCod_document() { return cod_document; }

    public void setCod_document(String cod_document) { this.cod_document = cod_document; }

    public String getNr_document() { return nr_document; }

    public void setNr_document(String nr_document) { this.nr_document = nr_document; }

    public String getData_document() {return data_document; }

    public void setData_document(String data_document) { this.data_document = data_document; }

    public String getObservatii() { return observatii; }

    public void setObservatii(String observatii) {this.observatii = observatii; }

    public int getId_document_server() { return id_document_server; }

    public void setId_document_server(int id_document_server) {this.id_document_server = id_document_server; }
}
