/*
 * Keeps the local table documente_produse, where each row ties one document from documente_master
 * to a product code with a quantity. create() returns the table's DDL, insert() writes one model
 * row, and exist() checks whether a product is already listed on a document. Both database methods
 * open the shared DatabaseManager connection and close it before returning.
 */
package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.DocumenteProduseModel;

public class DocumenteProduseController extends NomenclatorController{

    private String numeColId;
    private String numeColIdDocument;
    private String numeColCodProdus;
    private String numeColCantitate;

    public DocumenteProduseController(){
        new DocumenteProduseModel();
        numeTabela = "documente_produse";
        numeColId = "_id";
        numeColIdDocument = "id_document";
        numeColCodProdus = "cod_produs";
        numeColCantitate = "cantitate";

    }

    @Override
    public String create(){

        // The link to documente_master has no cascade clause, while renaming or deleting a code in
        // produse cascades to these rows. cantitate is REAL and may be NULL.
        String sql = "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`("
                + "`" + numeColId + "` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`" + numeColIdDocument + "` INTEGER NOT NULL, "
                + "`" + numeColCodProdus + "` TEXT NOT NULL, "
                + "`" + numeColCantitate + "` REAL, "
                + "FOREIGN KEY (`" + numeColIdDocument
                + "`) REFERENCES `documente_master`(`_id`), "
                + "FOREIGN KEY (`" + numeColCodProdus
                + "`) REFERENCES `produse`(`cod`)  ON UPDATE CASCADE ON DELETE CASCADE);";
        return sql;
    }

    /**
     * Returns the new row id cast to int, or -1 when SQLite rejects the row, because
     * SQLiteDatabase.insert returns -1 rather than throwing.
     */
    public int insert(DocumenteProduseModel documentProdus){
        int inregistrareIngredientID;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(numeColId, documentProdus.getID());
        values.put(numeColIdDocument, documentProdus.getId_document());
        values.put(numeColCodProdus, documentProdus.getCod_produs());
        values.put(numeColCantitate, documentProdus.getCantitate());

        db.beginTransaction();
        try {
            inregistrareIngredientID = (int) db.insert(this.numeTabela, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + this.numeTabela + " !");
        } finally {
            db.endTransaction();
            Toast.makeText(MainApplication.getContext(),
                    "Înregistrare ingredient inserată în baza de date locală ", Toast.LENGTH_SHORT).show();
        }
        DatabaseManager.getInstance().closeDatabase();
        return inregistrareIngredientID;
    }

    /**
     * True when the pair occurs at least once; for example, document 5 with the code listed twice
     * gives COUNT 2 and returns true. idDocument is an int joined into the SQL, while the product
     * code is bound as a parameter.
     */
    public boolean exist(int idDocument, String codProdus) {
        int recNo = 0;
        boolean exist = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT COUNT(" + this.numeColId + ") FROM " + this.numeTabela +
                " WHERE " + this.numeColIdDocument + "=" + idDocument + "" +
                " AND " + this.numeColCodProdus + "=?; ";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(codProdus)});
        if (c != null && c.moveToFirst()) {
            recNo = c.getInt(0);
        }

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        if (recNo > 0) {
            exist = true;
        }
        return exist;
    }
}
