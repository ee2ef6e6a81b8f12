/*
 * Extends NomenclatorModel for "documente" with three int columns, flux, intern and financiar,
 * each with a getter and setter.
 */
package ro.talsavia.coffeerepo.database.models;

public class DocumenteModel extends NomenclatorModel {
    final static public String TABLE = "documente";

    final static public String COL_FLUX = "flux";
    final static public String COL_INTERN = "intern";
    final static public String COL_FINANCIAR = "financiar";

    private String cod;
    private String nume;
    /**
     * flux, intern and financiar read 0 until set, and the setters accept any int without a range
     * check.
     */
    private int flux;
    private int intern;
    private int financiar;

    public int getFlux() { return flux; }

    public void setFlux(int flux) { this.flux = flux; }

    public int getIntern() { return intern; }

    public void setIntern(int intern) { this.intern = intern; }

    public int getFinanciar() { return financiar; }

    public void setFinanciar(int financiar) { this.financiar = financiar; }
}
