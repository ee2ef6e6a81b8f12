package ro.talsavia.coffeerepo.database.models;

/**
 * Adds the integer flux column to what NomenclatorModel provides.
 */
public class RetrageriModel extends NomenclatorModel {
    private int flux;

    public int getFlux() { return flux; }
}
