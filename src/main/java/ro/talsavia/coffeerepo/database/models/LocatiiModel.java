package ro.talsavia.coffeerepo.database.models;

/**
 * Adds the address and the coordinates of a location to what NomenclatorModel provides.
 */
public class LocatiiModel extends NomenclatorModel {
    private String localitate;
    private String adresa;
    private double latitudine;
    private double longitudine;

    public String getLocalitate() { return localitate; }

    public String getAdresa() { return adresa; }

    public double getLatitudine() { return latitudine; }

    public double getLongitudine() { return longitudine; }
}
