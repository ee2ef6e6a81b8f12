/*
 * Drives the main screen under Robolectric: the machine list and its search, and each toolbar menu
 * entry, checking the screen or intent that entry starts. Most tests seed the database through the
 * base class and launch the app with StartApp.launch. The next screen is then built from the
 * intent the main screen started, so it gets whatever that intent carries, as it would on a
 * device. The assistance test goes on to follow the archive written into the app's downloads
 * folder, and the email intent that offers it.
 */
package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import ro.talsavia.coffeerepo.activities.AboutActivity;
import ro.talsavia.coffeerepo.activities.ConfigActivity;
import ro.talsavia.coffeerepo.activities.InregistrariActivity;
import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.database.models.RaportAparateLocatiiModel;
import stubs.StartApp;

public class MainActivityTest extends AppTestBase {

    @Test
    public void listsTheMachinesWithTheirLocationsAndTheMenu() {
        // Groups 1 and 2 are catalogues and machines. The machine rows 101 and 102 come with group
        // 2, since group 1 alone leaves the aparate table empty, as downloadsNomenclatoare checks.
        seed("1", "2");
        MainActivity activity = StartApp.launch();

        ListView list = activity.findViewById(R.id.listAparateLocatii);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter count is there before any row view exists. populateItems lays the rows out
        // so that getChildAt can reach them.
        shadowOf(list).populateItems();
        TextView id = list.getChildAt(0).findViewById(R.id.tvIdAparatIndividual);
        TextView locatia = list.getChildAt(0).findViewById(R.id.tvLocatiaIndividuala);
        assertEquals("101", id.getText().toString());
        assertEquals("Cluj-Napoca, Hol principal", locatia.getText().toString());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Counts every entry of the inflated toolbar menu, so adding or removing an entry changes
        // this number.
        assertEquals(7, menu.size());
    }

    @Test
    public void searchNarrowsTheListAndClearingShowsEveryMachine() {
        seed("1", "2");
        MainActivity activity = StartApp.launch();
        SearchView search = activity.findViewById(R.id.searchAparate);
        ListView list = activity.findViewById(R.id.listAparateLocatii);

        // With submit false the list filters as the text changes, and "02" matches only machine
        // 102. waitFor polls because the filtering finishes after setQuery returns.
        search.setQuery("02", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("102", ((RaportAparateLocatiiModel) list.getAdapter().getItem(0)).getIdAparat());
        // An empty query must bring back both machines rather than keep the last filter.
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Selects the menu entry and returns the screen it starts. */
    private static Intent select(MainActivity activity, int entry) {
        shadowOf(activity).clickMenuItem(entry);
        // Gives null when the menu entry started nothing, which the help test relies on for its
        // second press.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void configurationListsTheParameters() {
        // With no groups named, the seed still leaves the four parameters that this screen lists.
        seed();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, select(StartApp.launch(), R.id.actionConfigurare)).setup().get();
        ListView list = config.findViewById(R.id.listParametrii);
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Row order is not asserted, so the loop looks for the cod_client row. Finding it returns;
        // falling out of the loop fails the test.
        for (int i = 0; i < 4; i++) {
            if (!((TextView) list.getChildAt(i).findViewById(R.id.tvCodParametru)).getText().toString().equals("cod_client")) continue;
            assertEquals("CLIENT1", ((TextView) list.getChildAt(i).findViewById(R.id.tvValoareParametru)).getText().toString());
            assertEquals("Codul clientului", ((TextView) list.getChildAt(i).findViewById(R.id.tvDescriereParametru)).getText().toString());
            // The access flag is shown as text, "1" for this parameter.
            assertEquals("1", ((TextView) list.getChildAt(i).findViewById(R.id.tvAcces_publicParametru)).getText().toString());
            return;
        }
        throw new AssertionError("cod_client not listed");
    }

    @Test
    public void aboutShowsTheDatabaseFileAndVersion() {
        // No seed is needed here: the screen shows the database file name and schema version 6,
        // the same user_version that anOlderDatabaseIsRebuiltAtStart checks.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, select(StartApp.launch(), R.id.actionDespre)).setup().get();
        assertEquals("CoffeeRepo", ((TextView) about.findViewById(R.id.textAboutApp)).getText().toString());
        assertEquals("Baza de date: CoffeeRepo.db, versiunea 6", ((TextView) about.findViewById(R.id.textAboutDatabase)).getText().toString());
    }

    @Test
    public void helpOpensTheDocumentationOrSaysItCannot() {
        MainActivity activity = StartApp.launch();
        Intent help = select(activity, R.id.actionAjutor);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://docs.example/coffeerepo", help.getDataString());

        // With checkActivities on, Robolectric refuses an intent that no installed activity
        // handles. The second press therefore starts nothing, and the app must show the toast
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(null, select(activity, R.id.actionAjutor));
        assertEquals("http://docs.example/coffeerepo indisponibil!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assistanceZipsTheDatabaseWithThePasswordAndOffersItByEmail() throws Exception {
        seed();
        MainActivity activity = StartApp.launch();
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        shadowOf(activity).clickMenuItem(R.id.actionAsistenta);
        // Cancelling the dialog must write no archive and start nothing, so the folder stays
        // empty.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, downloads.list().length);

        shadowOf(activity).clickMenuItem(R.id.actionAsistenta);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        File[] zips = downloads.listFiles();
        assertEquals(1, zips.length);
        // The folder held nothing before, so the single file is the one just written. Its name is
        // the client code, then the 1 that also follows it in the server routes, then exactly 14
        // digits.
        assertTrue(zips[0].getName().matches("CLIENT1_1_\\d{14}"));
        File unzipped = new File(downloads, "unzipped");
        // The archive opens with the app's zip password and holds CoffeeRepo.db.
        try (ZipFile zip = new ZipFile(zips[0], "ZIP_PASSWORD_PLACEHOLDER".toCharArray())) {
            zip.extractAll(unzipped.getPath());
        }
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(unzipped, "CoffeeRepo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Finding the seeded client code proves the copy is the live database and not an empty
        // one.
        try (Cursor c = copy.rawQuery("SELECT valoare FROM parametrii WHERE cod = 'cod_client'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("CLIENT1", c.getString(0));
        }
        copy.close();

        // The archive is offered through a chooser that wraps the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // the mail app reads the archive through the file provider
        Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://ro.talsavia.coffeerepo.fileprovider/downloads/" + zips[0].getName(), stream.toString());
        // Without the read grant, the mail app that is picked could not open the content URI.
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the URI back through the resolver proves the provider path maps onto the
            // downloads folder. The byte count must equal the file's length.
            assertEquals(zips[0].length(), in.readAllBytes().length);
        }
    }

    @Test
    public void inregistrareOpensTheVisitScreenWithNoMachine() {
        Intent visit = select(StartApp.launch(), R.id.actionInregistrare);
        assertEquals(InregistrariActivity.class.getName(), visit.getComponent().getClassName());
        InregistrariActivity screen = Robolectric.buildActivity(InregistrariActivity.class, visit).setup().get();
        // With no machine chosen, the title shows machine 0 followed by empty parentheses.
        assertEquals("0 ()", screen.getSupportActionBar().getTitle().toString());
    }
}
