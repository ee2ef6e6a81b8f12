package ro.talsavia.coffeerepo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.controllers.ControllerFactory;
import ro.talsavia.coffeerepo.utils.JSONTabeleList;

/* Implementează funcțile de creare a bazei de date și gestionarea ei la schimbarea versiunii */

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "CoffeeRepo.db";
    /**
     * Raising this number makes onUpgrade run on the next open. That drops every table and
     * rebuilds them from the assets, so all local data is lost.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private ArrayList<String> tabeleList = new ArrayList<String>();

    /**
     * Calls getWritableDatabase at once, so onConfigure and then onCreate or onUpgrade run while
     * this object is still being built.
     */
    public DatabaseHelper() {
        super(MainApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        //Obține instanța bazei de date
        getWritableDatabase();
    }

    /** Creează baza de date */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Creez tabelele */
        String metoda = "create";
        // Table names and their creation order come from JSONTabeleList, and ControllerFactory
        // supplies the CREATE statement for each name.
        tabeleList = JSONTabeleList.getList();
        for (int i = 0; i < tabeleList.size(); i++) {
            String tabela = tabeleList.get(i);
            ControllerFactory controllerFactory = new ControllerFactory(tabela, metoda);
            String sqlCreate = controllerFactory.getSql();
            // A table that fails is only reported by a toast, and the loop goes on with the next
            // one.
            try {
                db.execSQL(sqlCreate);
                Toast.makeText(MainApplication.getContext(), "Tabela " + tabela + " creată !", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(MainApplication.getContext(), "Nu am putut crea tabela " + tabela + " !", Toast.LENGTH_SHORT).show();
            }
        }

        /* Inserez datele din json */
        metoda = "insertDataFromAssets";

        /* Parametrii sistem */
        try {
            // The factory is built only for its side effect of loading the table from the assets;
            // the object is not kept.
            new ControllerFactory("parametrii", metoda);
            Toast.makeText(MainApplication.getContext(), "Parametrii inserați în tabela parametrii !", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(MainApplication.getContext(), "Nu am putut insera în tabela parametrii !", Toast.LENGTH_SHORT).show();
        }

        /* Zilele din an */
        try {
            new ControllerFactory("zile", metoda);
            Toast.makeText(MainApplication.getContext(), "Zile inserate în tabela zile !", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(MainApplication.getContext(), "Nu am putut insera în tabela zile !", Toast.LENGTH_SHORT).show();
        }

    }

    /** (Re)Abilita Foreign Key la fiecare conectare la baza de date */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Repeats the setting after creation or upgrade has finished.
        super.onOpen(db);

        /* Foreign Keys */
        db.setForeignKeyConstraintsEnabled(true);
    }

    /** (Re)Abilita Foreign Key la fiecare conectare la baza de date */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // onConfigure runs before onCreate and onUpgrade, so foreign keys are already enforced
        // while the asset data is inserted.
        super.onConfigure(db);
        /* Foreign Keys */
        db.setForeignKeyConstraintsEnabled(true);
    }

    /** Gestionează schimbarea versiunii bazei de date */
    @Override
    public void onUpgrade(SQLiteDatabase db, int old_ver, int crt_ver) {
        /* Șterge tabelele și le recreează */
        tabeleList = JSONTabeleList.getList();
        for (int i = tabeleList.size() - 1; i >= 0; i--) {
            db.execSQL(new ControllerFactory(tabeleList.get(i), "drop").getSql());
        }
        onCreate(db);

    }

    public static String getDatabaseFileName() {
        return DATABASE_NAME;
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
}
