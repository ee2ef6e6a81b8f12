package ro.talsavia.coffeerepo.database.models;

/**
 * A day of the week keyed by its integer _id, with a working-day flag.
 */
public class ZileModel {
    private int ID;
    private String nume;
    private int lucratoare;

    public int getID() { return ID; }

    public String getNume() { return nume; }

    public int getLucratoare() { return lucratoare; }
}
