package ro.talsavia.coffeerepo.database.models;

/**
 * Code/name row shared by the lookup tables; the subclasses add their own columns.
 */
public class NomenclatorModel {
    private String cod;
    private String nume;

    public String getCod() { return cod; }

    public String getNume() { return nume; }
}
