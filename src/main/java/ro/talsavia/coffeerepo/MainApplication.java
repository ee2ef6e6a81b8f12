package ro.talsavia.coffeerepo;

import android.app.Application;
import android.content.Context;

import ro.talsavia.coffeerepo.database.DatabaseHelper;
import ro.talsavia.coffeerepo.database.DatabaseManager;

/**
 * Keeps the application context for the classes that have none of their own, and opens the
 * database that every controller reaches through DatabaseManager.
 */
public class MainApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DatabaseManager.initializeInstance(new DatabaseHelper());
    }

    public static Context getContext() {
        return context;
    }
}
