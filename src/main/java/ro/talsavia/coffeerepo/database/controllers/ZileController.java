package ro.talsavia.coffeerepo.database.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.models.ZileModel;
import ro.talsavia.coffeerepo.utils.JSONManager;

/**
 *  Clasa ZileController extinde NomenclatorController
 */

public class ZileController extends NomenclatorController {

    // numele coloanelor
    public String numeColId;
    public String numeColNume;
    public String numeColLucratoare;

    // constructor
    public ZileController() {

        new ZileModel();

        // inlocuim numele tabelei
        numeTabela = "zile";

        // inlocuim numele coloanelor pentru a evita confuzii
        numeColId = "_id";
        numeColNume = "nume";
        numeColLucratoare = "lucratoare";

    }

    // creaza tabela in baza de date locala
    @Override
    public String create() {

        // _id as INTEGER PRIMARY KEY is the row id itself. The INTEGER affinity of lucratoare
        // stores text binds such as "1" as the integer 1.
        return "CREATE TABLE IF NOT EXISTS `" + numeTabela + "`("
                + "`" + numeColId + "` INTEGER PRIMARY KEY, "
                + "`" + numeColNume + "` TEXT, "
                + "`" + numeColLucratoare + "` INTEGER "
                + ");";

    }

    /**
     * Inserare zi in tabela
     * @param zile - modelul pentru nomenclator pentru care se genereaza
     *                 instructiunea INSERT
     * @return returneza id-ul inregistrarii in tabela
     */
    public int insert(ZileModel zile) {

        // deschidem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // initializam vaoarea id-ului
        int zileID = 0;

        // initializam valorile
        ContentValues values = new ContentValues();
        values.put(numeColId, zile.getID());
        values.put(numeColNume, zile.getNume());
        values.put(numeColLucratoare, zile.getLucratoare());


        // efectuam tranzactia
        db.beginTransaction();
        // On SQLException the Error skips setTransactionSuccessful, so finally rolls back. A
        // duplicate _id makes db.insert return -1 instead of throwing. On success the returned row
        // id equals the given _id; an insert with _id 3 returns 3.
        try {
            // execuamate inserarea
            zileID = (int) db.insert(numeTabela, null, values);
            // marcam efectuarea cu succes a tranzactiei
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new Error("Nu am putut insera datele în tabela " + numeTabela + " !");
        } finally {
            db.endTransaction();
        }

        // inchidem conexiunea cu baza de date
        DatabaseManager.getInstance().closeDatabase();

        // returnam id-ul
        return zileID;

    }

    /**
     * Verifica daca exista in tabela ziua cu id-ul dat
     * @param idZi - id-ul zilei
     * @return true sau false
     */
    public boolean exist(int idZi){

        // initializam  numarul de inregistrari gasite
        int recNo = 0;
        // iniilaizam flag-ul
        boolean exist = false;

        // deschidem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // scriem instructiunea select
        String sql = "SELECT COUNT(" + numeColId + ") FROM " + numeTabela + " WHERE " + numeColId + "=" + String.valueOf(idZi) + "; ";

        Toast.makeText(MainApplication.getContext(), "Exista " + sql + " ? ", Toast.LENGTH_SHORT).show();

        // extragem cursorul cu rezultatul
        Cursor c = db.rawQuery(sql, null);

        // daca inregistrarea este valida
        if (c != null && c.moveToFirst()) {
            // COUNT always returns one row. On the primary key it is 0 or 1. idZi is an int, so
            // concatenating it into the SQL only adds digits.
            recNo = c.getInt(0);//le lua doar valoare dintre coloana 0 si randul 0
        }

        // inachidem cursorul
        c.close();

        // inchidem conexiunea cu baza de date
        DatabaseManager.getInstance().closeDatabase();

        // returnam flag-ul de validare
        if(recNo == 0) { exist =  false;} else { exist = true;};

        Toast.makeText(MainApplication.getContext(), String.valueOf(recNo), Toast.LENGTH_SHORT).show();

        return exist;

    }

    /**
     * Functie pentru adaugare sincronizare/construire
     * @param zileList - Array list cu Hash map, lista de obiecte hash map cu:
     *                <coloanaID, valoarea>
     */
    private void insertOrUpdateFromList(ArrayList<HashMap<String, String>> zileList){

        // deschinedem conexiunea cu baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // sql pentru inserare
        String sqlInsert = "INSERT INTO " + numeTabela +
                "(" + numeColId + ", " + numeColNume + ", "
                + numeColLucratoare + ") VALUES (?,?,?);";

        // sql pentru actualizare
        String sqlUpdate = "UPDATE " + numeTabela +
                " SET " + numeColNume + " = ? , " + numeColLucratoare + " = ?  WHERE " + numeColId + " = ? ;";

        // initializam statement-urile
        SQLiteStatement statementInsert = db.compileStatement(sqlInsert);
        SQLiteStatement statementUpdate = db.compileStatement(sqlUpdate);

        // initializam efectuarea tranzactiei
        db.beginTransaction();
        // All days are written in one transaction. Any SQLException discards every insert and
        // update of this call.
        try {
            for (int i = 0; i < zileList.size(); i++) {

                HashMap<String, String> zi = zileList.get(i);

                // daca exista deja ziua
                if(exist(Integer.parseInt(zi.get(numeColId)))) {

                    statementUpdate.clearBindings();
                    // Placeholder numbers follow their position in sqlUpdate: 1 is nume, 2 is
                    // lucratoare and 3 is the _id in WHERE.
                    statementUpdate.bindString(3, String.valueOf(zi.get(numeColId)));
                    statementUpdate.bindString(1, zi.get(numeColNume));
                    statementUpdate.bindString(2, String.valueOf(zi.get(numeColLucratoare)));

                    // executam statement-ul
                    statementUpdate.execute();

                // daca nu exista, inseram
                }else{

                    statementInsert.clearBindings();

                    statementInsert.bindString(1, String.valueOf(zi.get(numeColId)));
                    statementInsert.bindString(2, zi.get(numeColNume));
                    statementInsert.bindString(3, String.valueOf(zi.get(numeColLucratoare)));

                    // executam statement-ul
                    statementInsert.executeInsert();
                }

            }

            // marchem tranzactia ca efectuata
            db.setTransactionSuccessful();

        } catch (SQLException e) {

            throw new Error("Nu am putut actualiza datele în tabela " + numeTabela + " !");

        } finally {

            db.endTransaction();
            // notificare de succes
            Toast.makeText(MainApplication.getContext(), "S-a actualizat tabela " + numeTabela + " !", Toast.LENGTH_SHORT).show();

        }

        // inchidem baza de date
        statementInsert.close();
        statementUpdate.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Functie pentru adaugare sincronizare/construire
     */
    @Override
    public void insertDataFromAssets(){

        // lista in care construim datele
        ArrayList<HashMap<String, String>> zileList =  new ArrayList<HashMap<String, String>>();

        // Records parsed before a failure are still saved, because insertOrUpdateFromList runs
        // after the catch. If nothing parses, the list is empty and the transaction writes no row.
        try {

            // initializam managerul json
            JSONManager jsonManager = new JSONManager();

            // initializare variabila pentru stringul de json
            String jsonAsString = jsonManager.loadJSONFromAsset("json_data/" + numeTabela + ".json");
            // incarcam json-ul
            JSONObject obj = new JSONObject(jsonAsString);
            // extragem arrayul
            JSONArray jsonArray = obj.getJSONArray(numeTabela);

            for(int i=0; i < jsonArray.length(); i++){

                // luam fiecare inregistrare in parte si o salvam intr-un objet hash map
                JSONObject objRec = jsonArray.getJSONObject(i);

                HashMap<String, String> record = new HashMap<String, String>();
                // The asset must be an object {"zile": [...]} whose records carry "_id", "nume"
                // and "lucratoare". getString throws on a missing key and ends the loop there.
                record.put(numeColId, objRec.getString("_id"));
                record.put(numeColNume, objRec.getString("nume"));
                record.put(numeColLucratoare, objRec.getString("lucratoare"));

                // adaugam inregistrarea la listaa
                zileList.add(record);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        // salvam in baza de date
        insertOrUpdateFromList(zileList);

    }

    /**
     * Metoda care returneaza numele unei zile dupa id
     * @param zi -  id-ul zilei
     * @return returneaza numele zilei sau sir gol daca nu exista
     */
    public String getZiNume(int zi){

        // initializam variabila cu stringul final
        String nume = "";

        // deschidem conexiunea la baza de date
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // construim SQL-ul
        String selectSQL = "SELECT DISTINCT " + numeColNume  +  " FROM " + numeTabela + " WHERE " + numeColId + "=" + zi + " LIMIT 1";

        // LIMIT 1 means the loop runs at most once. With no row for the id, the method returns
        // nume unchanged from its initial value.
        Cursor c = db.rawQuery(selectSQL,null);

        if (c.moveToFirst()) {
            do {
                nume = c.getString(0);
            } while (c.moveToNext());
        }

        c.close();

        // inchidem baza de date
        DatabaseManager.getInstance().closeDatabase();

        // returnam numele
        return nume;

    }

}
