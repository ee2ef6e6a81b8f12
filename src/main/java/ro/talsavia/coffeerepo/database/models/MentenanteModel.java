/*
 * Extends NomenclatorModel, adding only the table name "mentenante".
 */
package ro.talsavia.coffeerepo.database.models;

public class MentenanteModel extends NomenclatorModel {
    final static public String TABLE = "mentenante";
}
