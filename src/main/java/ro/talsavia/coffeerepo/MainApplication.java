package ro.talsavia.coffeerepo;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import ro.talsavia.coffeerepo.database.DatabaseHelper;
import ro.talsavia.coffeerepo.database.DatabaseManager;

/**
 * Keeps the application context for the classes that have none of their own, starts the one
 * request queue of the server calls, and opens the database that every controller reaches through
 * DatabaseManager.
 */
public class MainApplication extends Application {
    public static Context context;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Volley's default queue, with one network thread: requests reach the server in the order
        // they are sent, so a record is stored there before its id is asked for.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()), 1);
        requestQueue.start();
        DatabaseManager.initializeInstance(new DatabaseHelper());
    }

    public static Context getContext() {
        return context;
    }

    /** The one request queue that every call to the company server goes through. */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
