package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.controllers.ControllerFactory;
import ro.talsavia.coffeerepo.utils.JSONTabeleList;
import stubs.AndroidKeyStoreStandIn;
import stubs.CompanyServer;
import stubs.StartApp;

/**
 * The app as its host starts it (MainApplication from the manifest), the keystore stand-in, and the
 * server replacement on a free port, which the url parameter points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;

    @Before
    public void startHost() throws Exception {
        AndroidKeyStoreStandIn.register();
        server = CompanyServer.start(0, new File("stubs/server-data"));
    }

    @After
    public void stopHost() throws Exception {
        server.stop(0);
        stopHostDatabase();
    }

    /** MainApplication hands the database on once per process; each test has a new application. */
    protected static void stopHostDatabase() throws Exception {
        Field helper = DatabaseManager.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(null)).close();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the screen from the intent that started it, and runs the main looper. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Initial configuration, the url pointed at the server replacement, then the downloads of the given groups. */
    protected void seed(String... grupe) {
        new ControllerFactory("parametrii", "insertDataFromAssets");
        new ControllerFactory("zile", "insertDataFromAssets");
        pointUrlAtServer();
        for (String grupa : grupe) {
            ShadowToast.reset();
            for (String tabela : JSONTabeleList.getGrupaList(grupa)) new ControllerFactory(tabela, "getFromServer");
            waitForUpdates(grupa);
        }
    }

    /**
     * Waits until every table of the groups has told of its update from the server (its toast, since
     * ShadowToast.reset()), so that no answer is left to land in another test.
     */
    protected static void waitForUpdates(String... grupe) {
        for (String grupa : grupe) {
            for (String tabela : JSONTabeleList.getGrupaList(grupa)) {
                String table = tabela.equals("produse_locatii_preturi") ? "locatii_produse_preturi" : tabela;
                waitFor(() -> ShadowToast.showedToast("S-a actualizat tabela " + table + " !"));
            }
        }
    }

    protected void pointUrlAtServer() {
        execSQL("UPDATE parametrii SET valoare = ? WHERE cod = 'url'", "http://localhost:" + server.getAddress().getPort());
    }

    protected static void execSQL(String sql, Object... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.execSQL(sql, args);
        DatabaseManager.getInstance().closeDatabase();
    }

    protected static int count(String sql, String... args) {
        return Integer.parseInt(value(sql, args));
    }

    protected static String value(String sql, String... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** Runs the main looper, where Volley delivers the server's answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", StartApp.waitFor(condition, 15000));
    }
}
