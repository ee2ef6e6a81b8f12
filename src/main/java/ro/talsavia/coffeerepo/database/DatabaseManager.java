/*
 * Keeps one manager around a shared SQLiteOpenHelper and hands out one SQLiteDatabase, counting
 * how many callers hold it. initializeInstance must run before getInstance, and each openDatabase
 * must be matched by one closeDatabase; the connection closes only when the count returns to zero.
 */
package ro.talsavia.coffeerepo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* Asigneză conexiune la BD și o închide */

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper dbHelper;
    private SQLiteDatabase db;
    private int openCounter = 0;

    /**
     * Later calls are ignored, so the first helper passed in stays in use.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper sqliteHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = sqliteHelper;
        }
    }

    /** Întoarce instanța managerului bazei de date
     * @throws java.lang.IllegalStateException Clasa neinițializată*/
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " Clasă neinițializată, apelează întâi metoda initializeInstance().");
        }

        return instance;
    }

    /** Deschiede BD */
    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /** Închide BD */
    public synchronized void closeDatabase() {
        // Example: two nested opens raise the count to 2, and the first close lowers it only to 1,
        // so the outer caller keeps its connection.
        openCounter--;
        if (openCounter == 0) {
            db.close();
        }
    }

}
