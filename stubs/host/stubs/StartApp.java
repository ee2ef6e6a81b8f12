/*
 * The start command: Robolectric as the app's host. It registers the keystore stand-in, starts the
 * app as the launcher does (MainApplication, then MainActivity), goes through the first-day steps on
 * the sync screen (initial configuration, then the three downloads from the server at the url
 * parameter, the server replacement when it runs) and prints what the main screen shows.
 * Run: mvn -q test -Dtest=StartApp (README).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.activities.SyncActivity;
import ro.talsavia.coffeerepo.database.models.RaportAparateLocatiiModel;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AndroidKeyStoreStandIn.register();
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.actionSincronizare);
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        confirm(sync, R.id.buttonConfigIni);
        int[] downloads = {R.id.buttonNomenclatoareDownload, R.id.buttonAparateDownload, R.id.buttonRelatiiDownload};
        for (int button : downloads) {
            confirm(sync, button);
            // each group's answers land before the next group, whose rows refer to them
            waitFor(() -> false, 1500);
        }

        main = launch();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("Menu: " + menu.getItem(i).getTitle());
        ListAdapter machines = ((ListView) main.findViewById(R.id.listAparateLocatii)).getAdapter();
        for (int i = 0; i < machines.getCount(); i++) {
            RaportAparateLocatiiModel machine = (RaportAparateLocatiiModel) machines.getItem(i);
            System.out.println("Machine: " + machine.getIdAparat() + " | " + machine.getLocatia());
        }
    }

    /** Starts MainActivity as the launcher does. */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(MainApplication.getContext(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Presses a button of the screen, then Confirm in the dialog it opens. */
    public static void confirm(android.app.Activity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley delivers the server's answers, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
