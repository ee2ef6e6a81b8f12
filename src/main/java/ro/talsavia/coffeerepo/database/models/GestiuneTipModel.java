/*
 * Code/name lookup row with no columns beyond NomenclatorModel's.
 */
package ro.talsavia.coffeerepo.database.models;

public class GestiuneTipModel extends NomenclatorModel {
}
