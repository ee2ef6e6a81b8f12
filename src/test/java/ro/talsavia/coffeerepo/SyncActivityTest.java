package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.activities.SyncActivity;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import stubs.StartApp;

public class SyncActivityTest extends AppTestBase {

    /** The sync screen as the user opens it: main screen, menu "Sincronizare". */
    private SyncActivity syncScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.actionSincronizare);
        return Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void initialConfigurationSeedsParametersAndDaysTwiceInARow() {
        SyncActivity sync = syncScreen();
        StartApp.confirm(sync, R.id.buttonConfigIni);
        StartApp.confirm(sync, R.id.buttonConfigIni);
        assertEquals(3, count("SELECT COUNT(*) FROM parametrii"));
        assertEquals("http://localhost:8080", value("SELECT valoare FROM parametrii WHERE cod = 'url'"));
        assertEquals(7, count("SELECT COUNT(*) FROM zile"));
        assertEquals("Duminică", value("SELECT nume FROM zile WHERE _id = 7 AND lucratoare = 0"));
    }

    @Test
    public void downloadsNomenclatoare() {
        seed();
        StartApp.confirm(syncScreen(), R.id.buttonNomenclatoareDownload);
        waitFor(() -> count("SELECT COUNT(*) FROM aparate_tip") == 2);
        waitFor(() -> count("SELECT COUNT(*) FROM ingrediente") == 4 && count("SELECT COUNT(*) FROM locatii") == 2);
        assertEquals("Notă de intrare recepție", value("SELECT nume FROM documente WHERE cod = 'NIR__'"));
        assertEquals(0, count("SELECT COUNT(*) FROM aparate"));
    }

    @Test
    public void downloadsAparate() {
        seed("1");
        StartApp.confirm(syncScreen(), R.id.buttonAparateDownload);
        waitFor(() -> count("SELECT COUNT(*) FROM aparate") == 2);
        assertEquals("L2", value("SELECT cod_locatie FROM aparate WHERE _id = 102"));
    }

    @Test
    public void downloadsRelatiiTwiceKeepingEachPair() {
        seed("1", "2");
        SyncActivity sync = syncScreen();
        for (int press = 0; press < 2; press++) {
            StartApp.confirm(sync, R.id.buttonRelatiiDownload);
            waitFor(() -> count("SELECT COUNT(*) FROM rute") == 2 && count("SELECT COUNT(*) FROM retetar") == 4
                    && count("SELECT COUNT(*) FROM locatii_produse_preturi") == 3 && count("SELECT COUNT(*) FROM distributie_produse") == 3
                    && count("SELECT COUNT(*) FROM aparate_tip_capacitate") == 3);
            waitFor(() -> count("SELECT COUNT(*) FROM aparate_tip_distributie WHERE cod_tip_aparat = 'T1' AND cod_distributie = 'DCIO'") == 1);
        }
        assertEquals(3, count("SELECT COUNT(*) FROM aparate_tip_distributie"));
    }

    @Test
    public void downloadsEverything() {
        seed();
        StartApp.confirm(syncScreen(), R.id.buttonCompleteDownload);
        waitFor(() -> count("SELECT COUNT(*) FROM produse") == 4 && count("SELECT COUNT(*) FROM aparate") == 2
                && count("SELECT COUNT(*) FROM rute") == 2 && count("SELECT COUNT(*) FROM aparate_tip_distributie") == 3);
    }

    /** Catalogues and machines, a visit and a document. */
    private void seedOperative() {
        seed("1", "2");
        new InregistrariMasterController().newFill(1, 101, "2026-12-17", "08:00");
        new DocumenteMasterController().newDoc(1, "NIR__", "7", "2026-12-17");
    }

    @Test
    public void deletesOnlyVisitsAndDocuments() {
        seedOperative();
        StartApp.confirm(syncScreen(), R.id.buttonDeleteOperative);
        assertEquals(0, count("SELECT COUNT(*) FROM inregistrari_master"));
        assertEquals(0, count("SELECT COUNT(*) FROM documente_master"));
        assertEquals(2, count("SELECT COUNT(*) FROM aparate"));
        assertEquals(1, count("SELECT COUNT(*) FROM documente"));
    }

    @Test
    public void deletesAllButSystemTables() {
        seedOperative();
        StartApp.confirm(syncScreen(), R.id.buttonDeleteTables);
        assertEquals(0, count("SELECT COUNT(*) FROM inregistrari_master"));
        assertEquals(0, count("SELECT COUNT(*) FROM aparate"));
        assertEquals(0, count("SELECT COUNT(*) FROM documente"));
        assertEquals(0, count("SELECT COUNT(*) FROM locatii"));
        assertEquals(3, count("SELECT COUNT(*) FROM parametrii"));
        assertEquals(7, count("SELECT COUNT(*) FROM zile"));
    }

    @Test
    public void cancelKeepsTheData() {
        seedOperative();
        SyncActivity sync = syncScreen();
        sync.findViewById(R.id.buttonDeleteTables).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertEquals(2, count("SELECT COUNT(*) FROM aparate"));
        assertEquals(1, count("SELECT COUNT(*) FROM inregistrari_master"));
    }
}
