/*
 * Maps a table key and an operation name to one of the per-table controllers, and then either
 * performs that operation or exposes the table's SQL. The constructor builds the matching
 * controller and always captures its create() and drop() strings first. When the operation is an
 * action such as "delete", the constructor then runs it at once, as a side effect of construction.
 * getSql() later picks the captured create or drop string by the same operation name, so only
 * "create" and "drop" yield SQL. Each instance serves one table and one operation pair.
 */
package ro.talsavia.coffeerepo.database.controllers;

/**
 * No controller reference is kept after construction; only the captured SQL strings and the
 * operation name remain for getSql().
 */
public class ControllerFactory {
    /**
     * metoda is read again by getSql() to choose which captured string to return.
     */
    private String tabela,metoda;
    /**
     * Captured from the chosen controller for each recognised table whatever the operation, and
     * set to empty strings for an unknown table.
     */
    private String sqlCreate, sqlDrop, sqlDelete;
    /**
     * Overwritten on every getSql() call with the string that call returns.
     */
    private String sql;
    /**
     * Matching is exact and case-sensitive on both arguments. A null tabela makes the string
     * switch throw NullPointerException. A null metoda only means no action runs here, because
     * each check calls equals on the literal rather than on metoda.
     */
    public ControllerFactory(String tabela, String metoda) {
        this.tabela=tabela;
        this.metoda=metoda;
        // build the create/drop SQL and run the requested method only for the required table
        switch (tabela){
            // Each case follows the same order: build the controller, read create() and drop(),
            // then run at most one action chosen by metoda. create() and drop() are read even when
            // an action follows.
            case "distributie": {
                // A fresh controller is built for each factory instance and goes out of scope when
                // the constructor returns, so nothing is shared between instances.
                DistributieController distributieController=new DistributieController();
                // The returned strings are only stored here; this class never executes them
                // itself.
                sqlCreate=distributieController.create();
                sqlDrop=distributieController.drop();
                // The else-if chain makes the actions exclusive. Any other metoda, including
                // "create" and "drop", passes through without calling anything here.
                if ("delete".equals(this.metoda)) distributieController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) distributieController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) distributieController.getFromServer();
                // Without this break the following case would also build and run its controller.
                break;
            }
            case "produse": {
                ProduseController produseController=new ProduseController();
                sqlCreate=produseController.create();
                sqlDrop=produseController.drop();
                // Example: new ControllerFactory("produse", "insertDataFromAssets") calls
                // insertDataFromAssets() once during construction, and its getSql() then returns
                // "".
                if ("delete".equals(this.metoda)) produseController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) produseController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) produseController.getFromServer();
                break;
            }
            case "ingrediente": {
                IngredienteController ingredienteController=new IngredienteController();
                sqlCreate=ingredienteController.create();
                sqlDrop=ingredienteController.drop();
                if ("delete".equals(this.metoda)) ingredienteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) ingredienteController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) ingredienteController.getFromServer();
                break;
            }
            // contoare and inregistrari_contoare are separate keys with different server verbs:
            // "getFromServer" here, "insertDataFromServer" for the latter.
            case "contoare": {
                ContoareController contoareController=new ContoareController();
                sqlCreate=contoareController.create();
                sqlDrop=contoareController.drop();
                if ("delete".equals(this.metoda)) contoareController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) contoareController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) contoareController.getFromServer();
                break;
            }
            // Unlike the plain nomenclator tables, this one runs its server step on
            // "insertDataFromServer", so passing "getFromServer" for parametrii runs no action at
            // all.
            case "parametrii": {
                ParametriiController parametriiController=new ParametriiController();
                sqlCreate=parametriiController.create();
                sqlDrop=parametriiController.drop();
                if ("delete".equals(this.metoda)) parametriiController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) parametriiController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) parametriiController.insertDataFromServer();
                break;
            }
            case "zile": {
                ZileController zileController=new ZileController();
                sqlCreate=zileController.create();
                sqlDrop=zileController.drop();
                if ("delete".equals(this.metoda)) zileController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) zileController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) zileController.getFromServer();
                break;
            }
            case "locatii": {
                LocatiiController locatiiController=new LocatiiController();
                sqlCreate=locatiiController.create();
                sqlDrop=locatiiController.drop();
                if ("delete".equals(this.metoda)) locatiiController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) locatiiController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) locatiiController.getFromServer();
                break;
            }
            // mentenante answers to "getFromServer", while its inregistrari_mentenante counterpart
            // below answers only to "insertDataFromServer".
            case "mentenante": {
                MentenanteController mentenanteController=new MentenanteController();
                sqlCreate=mentenanteController.create();
                sqlDrop=mentenanteController.drop();
                if ("delete".equals(this.metoda)) mentenanteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) mentenanteController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) mentenanteController.getFromServer();
                break;
            }
            // This key, inregistrari_retrageri, the later inregistrari_ keys and the
            // documente_ingrediente, documente_produse and documente_master keys all take
            // "insertDataFromServer" rather than "getFromServer".
            case "inregistrari_mentenante": {
                InregistrariMentenanteController inregistrariMentenanteController=new InregistrariMentenanteController();
                sqlCreate=inregistrariMentenanteController.create();
                sqlDrop=inregistrariMentenanteController.drop();
                if ("delete".equals(this.metoda)) inregistrariMentenanteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariMentenanteController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariMentenanteController.insertDataFromServer();
                break;
            }
            case "retrageri": {
                RetrageriController retrageriController=new RetrageriController();
                sqlCreate=retrageriController.create();
                sqlDrop=retrageriController.drop();
                if ("delete".equals(this.metoda)) retrageriController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) retrageriController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) retrageriController.getFromServer();
                break;
            }
            case "inregistrari_retrageri": {
                InregistrariRetrageriController inregistrariRetrageriController=new InregistrariRetrageriController();
                sqlCreate=inregistrariRetrageriController.create();
                sqlDrop=inregistrariRetrageriController.drop();
                if ("delete".equals(this.metoda)) inregistrariRetrageriController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariRetrageriController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariRetrageriController.insertDataFromServer();
                break;
            }
            // Plain documente uses "getFromServer", unlike the documente_ keys below, so callers
            // must choose the server verb per table.
            case "documente": {
                DocumenteController documenteController=new DocumenteController();
                sqlCreate=documenteController.create();
                sqlDrop=documenteController.drop();
                if ("delete".equals(this.metoda)) documenteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) documenteController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) documenteController.getFromServer();
                break;
            }
            case "documente_ingrediente": {
                DocumenteIngredienteController documenteIngredienteController=new DocumenteIngredienteController();
                sqlCreate=documenteIngredienteController.create();
                sqlDrop=documenteIngredienteController.drop();
                if ("delete".equals(this.metoda)) documenteIngredienteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) documenteIngredienteController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) documenteIngredienteController.insertDataFromServer();
                break;
            }
            case "documente_produse": {
                DocumenteProduseController documenteProduseController=new DocumenteProduseController();
                sqlCreate=documenteProduseController.create();
                sqlDrop=documenteProduseController.drop();
                if ("delete".equals(this.metoda)) documenteProduseController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) documenteProduseController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) documenteProduseController.insertDataFromServer();
                break;
            }
            // The key lists produse before locatii while the controller is
            // LocatiiProdusePreturiController, so callers must pass this exact key string.
            case "produse_locatii_preturi": {
                LocatiiProdusePreturiController locatiiProdusePreturiController=new LocatiiProdusePreturiController();
                sqlCreate=locatiiProdusePreturiController.create();
                sqlDrop=locatiiProdusePreturiController.drop();
                if ("delete".equals(this.metoda)) locatiiProdusePreturiController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) locatiiProdusePreturiController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) locatiiProdusePreturiController.getFromServer();
                break;
            }
            case "distributie_produse": {
                DistributieProduseController distributieProduseController=new DistributieProduseController();
                sqlCreate=distributieProduseController.create();
                sqlDrop=distributieProduseController.drop();
                if ("delete".equals(this.metoda)) distributieProduseController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) distributieProduseController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) distributieProduseController.getFromServer();
                break;
            }
            case "retetar": {
                RetetarController retetarController=new RetetarController();
                sqlCreate=retetarController.create();
                sqlDrop=retetarController.drop();
                if ("delete".equals(this.metoda)) retetarController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) retetarController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) retetarController.getFromServer();
                break;
            }
            case "inregistrari_master": {
                InregistrariMasterController inregistrariMasterController=new InregistrariMasterController();
                sqlCreate=inregistrariMasterController.create();
                sqlDrop=inregistrariMasterController.drop();
                if ("delete".equals(this.metoda)) inregistrariMasterController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariMasterController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariMasterController.insertDataFromServer();
                break;
            }
            case "documente_master": {
                DocumenteMasterController documenteMasterController=new DocumenteMasterController();
                sqlCreate=documenteMasterController.create();
                sqlDrop=documenteMasterController.drop();
                if ("delete".equals(this.metoda)) documenteMasterController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) documenteMasterController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) documenteMasterController.insertDataFromServer();
                break;
            }
            case "inregistrari_contoare": {
                InregistrariContoareController inregistrariContoareController=new InregistrariContoareController();
                sqlCreate=inregistrariContoareController.create();
                sqlDrop=inregistrariContoareController.drop();
                if ("delete".equals(this.metoda)) inregistrariContoareController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariContoareController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariContoareController.insertDataFromServer();
                break;
            }
            case "inregistrari_ingrediente": {
                InregistrariIngredienteController inregistrariIngredienteController=new InregistrariIngredienteController();
                sqlCreate=inregistrariIngredienteController.create();
                sqlDrop=inregistrariIngredienteController.drop();
                if ("delete".equals(this.metoda)) inregistrariIngredienteController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariIngredienteController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariIngredienteController.insertDataFromServer();
                break;
            }
            case "inregistrari_produse": {
                InregistrariProduseController inregistrariProduseController=new InregistrariProduseController();
                sqlCreate=inregistrariProduseController.create();
                sqlDrop=inregistrariProduseController.drop();
                if ("delete".equals(this.metoda)) inregistrariProduseController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) inregistrariProduseController.insertDataFromAssets();
                else if ("insertDataFromServer".equals(this.metoda)) inregistrariProduseController.insertDataFromServer();
                break;
            }
            // rute has no asset-import branch: "insertDataFromAssets" matches nothing for it, so
            // only delete or the server fetch can run.
            case "rute": {
                RuteController ruteController=new RuteController();
                sqlCreate=ruteController.create();
                sqlDrop=ruteController.drop();
                if ("delete".equals(this.metoda)) ruteController.delete();
                else if ("getFromServer".equals(this.metoda)) ruteController.getFromServer();
                break;
            }
            // aparate and the three aparate_tip keys below each build their own controller, and
            // each of them uses "getFromServer" for the server step.
            case "aparate": {
                AparateController aparateController=new AparateController();
                sqlCreate=aparateController.create();
                sqlDrop=aparateController.drop();
                if ("delete".equals(this.metoda)) aparateController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) aparateController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) aparateController.getFromServer();
                break;
            }
            case "aparate_tip": {
                AparateTipController aparateTipController=new AparateTipController();
                sqlCreate=aparateTipController.create();
                sqlDrop=aparateTipController.drop();
                if ("delete".equals(this.metoda)) aparateTipController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) aparateTipController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) aparateTipController.getFromServer();
                break;
            }
            case "aparate_tip_distributie": {
                AparateTipDistributieController aparateTipDistributieController=new AparateTipDistributieController();
                sqlCreate=aparateTipDistributieController.create();
                sqlDrop=aparateTipDistributieController.drop();
                if ("delete".equals(this.metoda)) aparateTipDistributieController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) aparateTipDistributieController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) aparateTipDistributieController.getFromServer();
                break;
            }
            // This is the last recognised key. A table added later needs its own case before
            // default, or it falls into the empty-string path.
            case "aparate_tip_capacitate": {
                AparateTipCapacitateController aparateTipCapacitateController=new AparateTipCapacitateController();
                sqlCreate=aparateTipCapacitateController.create();
                sqlDrop=aparateTipCapacitateController.drop();
                if ("delete".equals(this.metoda)) aparateTipCapacitateController.delete();
                else if ("insertDataFromAssets".equals(this.metoda)) aparateTipCapacitateController.insertDataFromAssets();
                else if ("getFromServer".equals(this.metoda)) aparateTipCapacitateController.getFromServer();
                break;
            }
            // An unrecognised table runs no action and leaves both strings empty. getSql() then
            // returns "" for it even with "create" or "drop".
            default:{
                sqlCreate="";
                sqlDrop="";
                break;
            }
        }
    }
    /**
     * Chooses between the two strings captured in the constructor, keyed by metoda. For example,
     * new ControllerFactory("produse", "drop").getSql() returns what ProduseController.drop()
     * produced. The same table with "delete" returns "" because that action already ran during
     * construction.
     */
    public String getSql(){
        // A null metoda throws NullPointerException here, even though the constructor tolerated
        // it.
        switch (metoda){
            case "create":{
                sql=sqlCreate;
                break;
            }
            case "drop":{
                sql=sqlDrop;
                break;
            }
            // Every action name lands here, as do unknown names, giving an empty string rather
            // than null.
            default:{
                sql="";
                break;
            }
        }
        return sql;
    }

}
