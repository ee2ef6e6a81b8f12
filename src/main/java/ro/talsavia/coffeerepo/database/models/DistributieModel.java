/*
 * Extends NomenclatorModel, adding only the table name "distributie".
 */
package ro.talsavia.coffeerepo.database.models;

public class DistributieModel extends NomenclatorModel {
    final static public String TABLE = "distributie";
}
