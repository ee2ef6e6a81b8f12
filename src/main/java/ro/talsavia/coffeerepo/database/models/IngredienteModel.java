/*
 * Mirrors a row of "ingrediente", keyed by the string cod rather than an integer _id, with nume,
 * UM and a float subdiviziuni. Each COL_ constant matches one field.
 */
package ro.talsavia.coffeerepo.database.models;

public class IngredienteModel {
    final static public String TABLE = "ingrediente";

    final static public String COL_COD = "cod";
    final static public String COL_NUME = "nume";
    /**
     * The column name keeps the upper-case "UM" spelling, matching the field and its getUM and
     * setUM accessors.
     */
    final static public String COL_UM = "UM";
    final static public String COL_SUBDIVIZIUNI = "subdiviziuni";

    private String cod;
    private String nume;
    private String UM;
    private float subdiviziuni;

    public String getCod() { return cod; }

    public void setCod(String cod) { this.cod = cod; }

    public String getNume() { return nume; }

    public void setNume(String nume) { this.nume = nume; }

    public String getUM() { return UM; }

    public void setUM(String UM) { this.UM = UM; }

    public float getSubdiviziuni() { return subdiviziuni; }

    public void setSubdiviziuni(float subdiviziuni) { this.subdiviziuni = subdiviziuni; }
}
