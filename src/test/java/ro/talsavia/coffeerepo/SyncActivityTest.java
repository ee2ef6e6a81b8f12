/*
 * Exercises the sync screen against the company server run by the base class. It covers initial
 * configuration, the three download groups (catalogues, machines, relations) one at a time and
 * together, and both deletes with their confirmation dialog. Each test reaches the screen as a
 * user does, from the main menu, and presses buttons through StartApp.confirm. Downloads finish in
 * the background, so waitForUpdates holds the test until the named groups have arrived. Results
 * are read straight from the database tables, and one test reopens an older database to see it
 * rebuilt at the current version.
 */
package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.activities.SyncActivity;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.DatabaseHelper;
import ro.talsavia.coffeerepo.database.DatabaseManager;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.controllers.ProduseController;
import ro.talsavia.coffeerepo.database.controllers.RetetarController;
import ro.talsavia.coffeerepo.database.models.RetetarModel;
import stubs.StartApp;

public class SyncActivityTest extends AppTestBase {

    /** The sync screen as the user opens it: main screen, menu "Sincronizare". */
    private SyncActivity syncScreen() {
        MainActivity main = StartApp.launch();
        shadowOf(main).clickMenuItem(R.id.actionSincronizare);
        return Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void initialConfigurationSeedsParametersAndDaysTwiceInARow() {
        SyncActivity sync = syncScreen();
        StartApp.confirm(sync, R.id.buttonConfigIni);
        // The second press is deliberate: running again must not add parameters or days, so the
        // counts stay 4 and 7.
        StartApp.confirm(sync, R.id.buttonConfigIni);
        assertEquals(4, count("SELECT COUNT(*) FROM parametrii"));
        assertEquals("http://localhost:8080", value("SELECT valoare FROM parametrii WHERE cod = 'url'"));
        assertEquals(7, count("SELECT COUNT(*) FROM zile"));
        // Day 7 is Sunday, the one marked as not a working day.
        assertEquals("Duminică", value("SELECT nume FROM zile WHERE _id = 7 AND lucratoare = 0"));
    }

    @Test
    public void downloadsNomenclatoare() {
        seed();
        ShadowToast.reset();
        StartApp.confirm(syncScreen(), R.id.buttonNomenclatoareDownload);
        waitForUpdates("1");
        assertEquals(2, count("SELECT COUNT(*) FROM aparate_tip"));
        assertEquals(4, count("SELECT COUNT(*) FROM ingrediente"));
        // the server sends no subdiviziuni
        assertEquals(4, count("SELECT COUNT(*) FROM ingrediente WHERE subdiviziuni IS NULL"));
        assertEquals(2, count("SELECT COUNT(*) FROM locatii"));
        assertEquals("Notă de intrare recepție", value("SELECT nume FROM documente WHERE cod = 'NIR__'"));
        // Group 1 carries catalogues only, so no machine rows arrive with it.
        assertEquals(0, count("SELECT COUNT(*) FROM aparate"));
    }

    @Test
    public void downloadsAparate() {
        // Machines point at catalogue rows such as locations, so group 1 is seeded before group 2
        // is downloaded.
        seed("1");
        ShadowToast.reset();
        StartApp.confirm(syncScreen(), R.id.buttonAparateDownload);
        waitForUpdates("2");
        assertEquals(2, count("SELECT COUNT(*) FROM aparate"));
        // Machine 102 is placed at location L2.
        assertEquals("L2", value("SELECT cod_locatie FROM aparate WHERE _id = 102"));
    }

    @Test
    public void downloadsRelatiiTwiceKeepingEachPair() {
        seed("1", "2");
        SyncActivity sync = syncScreen();
        // Every count below must hold after both presses, so a repeated download neither
        // duplicates rows nor drops one.
        for (int press = 0; press < 2; press++) {
            ShadowToast.reset();
            StartApp.confirm(sync, R.id.buttonRelatiiDownload);
            waitForUpdates("3");
            assertEquals(2, count("SELECT COUNT(*) FROM rute"));
            assertEquals(4, count("SELECT COUNT(*) FROM retetar"));
            assertEquals(3, count("SELECT COUNT(*) FROM locatii_produse_preturi"));
            assertEquals(3, count("SELECT COUNT(*) FROM distributie_produse"));
            assertEquals(3, count("SELECT COUNT(*) FROM aparate_tip_capacitate"));
            // The pair of type T1 and distribution DCIO exists once, not once per press.
            assertEquals(1, count("SELECT COUNT(*) FROM aparate_tip_distributie WHERE cod_tip_aparat = 'T1' AND cod_distributie = 'DCIO'"));
            assertEquals(3, count("SELECT COUNT(*) FROM aparate_tip_distributie"));
            // Route 1 joins day 1 to machine 101, concatenated here as "1|101".
            assertEquals("1|101", value("SELECT id_zi || '|' || id_aparat FROM rute WHERE _id = 1"));
            // route 1 held another day here, so the server's pair is new under an id already taken
            execSQL("UPDATE rute SET id_zi = 2 WHERE _id = 1");
        }
    }

    /** What the recipe and product controllers make of the downloaded relations. */
    @Test
    public void relationsGiveEachMachineItsProductsAndRecipesTheirQuantities() {
        seed("1", "2", "3");
        // machine 101 (type T1) has the distributions DCAF and DCIO, and through them three products
        assertEquals(3, new ProduseController().getList(101).size());
        RetetarModel reteta = new RetetarModel();
        reteta.setID(99);
        reteta.setCod_produs("ESP");
        reteta.setCod_ingredient("LAP");
        reteta.setCantitate_ingredient(0.5f);
        // insert returns the row id, which is the 99 that was set, not a newly assigned one.
        assertEquals(99, new RetetarController().insert(reteta));
        // 0.5f is exact in binary, so it reads back as "0.5" with no rounding.
        assertEquals("0.5", value("SELECT cantitate_ingredient FROM retetar WHERE _id = 99"));
    }

    /** A new version of the app finds the older database: its tables are made again, empty. */
    @Test
    public void anOlderDatabaseIsRebuiltAtStart() throws Exception {
        seedOperative();
        execSQL("PRAGMA user_version = 5");
        // The running database is stopped before a new DatabaseHelper is handed to the manager, so
        // version 5 is seen on a fresh open.
        stopHostDatabase();
        DatabaseManager.initializeInstance(new DatabaseHelper());
        assertEquals(0, count("SELECT COUNT(*) FROM aparate"));
        assertEquals(0, count("SELECT COUNT(*) FROM inregistrari_master"));
        // 6 is also the version the about screen reports.
        assertEquals(6, count("PRAGMA user_version"));
    }

    /**
     * Over catalogues and machines already there, as on every day after the first: the three groups
     * are sent at once, so on an empty database a relation can come back before the machine it
     * names, and its foreign key fails.
     */
    @Test
    public void downloadsEverything() {
        seed("1", "2");
        ShadowToast.reset();
        StartApp.confirm(syncScreen(), R.id.buttonCompleteDownload);
        waitForUpdates("1", "2", "3");
        assertEquals(2, count("SELECT COUNT(*) FROM rute"));
        assertEquals(3, count("SELECT COUNT(*) FROM aparate_tip_distributie"));
        assertEquals(4, count("SELECT COUNT(*) FROM produse"));
        assertEquals(2, count("SELECT COUNT(*) FROM aparate"));
    }

    /** Catalogues and machines, a visit and a document. */
    private void seedOperative() {
        seed("1", "2");
        // Visit 1 at machine 101 and a NIR__ document numbered 7 give each operative table one row
        // to delete.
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
        // documente, the catalogue that names document types, keeps its single row, while only
        // visits and documents are emptied.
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
        // Parameters and days survive as system tables, with the same 4 and 7 rows as after
        // initial configuration.
        assertEquals(4, count("SELECT COUNT(*) FROM parametrii"));
        assertEquals(7, count("SELECT COUNT(*) FROM zile"));
    }

    @Test
    public void cancelKeepsTheData() {
        seedOperative();
        SyncActivity sync = syncScreen();
        // Pressing the button only opens the dialog, and cancelling it must leave every row in
        // place.
        sync.findViewById(R.id.buttonDeleteTables).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertEquals(2, count("SELECT COUNT(*) FROM aparate"));
        assertEquals(1, count("SELECT COUNT(*) FROM inregistrari_master"));
    }
}
