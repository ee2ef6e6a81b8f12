/*
 * Points the inherited NomenclatorController logic at the distributie table and its cod and nume
 * columns.
 */
package ro.talsavia.coffeerepo.database.controllers;

import ro.talsavia.coffeerepo.database.models.DistributieModel;

public class DistributieController extends NomenclatorController {

    public DistributieController() {
        new DistributieModel();
        numeTabela = "distributie";
        numeColCod = "cod";
        numeColNume = "nume";
    }

}
