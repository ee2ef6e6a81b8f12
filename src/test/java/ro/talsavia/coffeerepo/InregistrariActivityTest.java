/*
 * Drives the visit screen of machine 101, reached by tapping the first row of the main screen
 * after seeding groups 1 to 3 from the server replacement. A visit moves from not started, where
 * only Check IN shows, to open, where the five tabs (counters, ingredients, products, maintenance,
 * withdrawals) accept values, and on to closed by Check OUT, after which nothing can be edited.
 * Check IN, observations and Check OUT each finish the screen and start it again, so the tests
 * reopen it from getNextStartedActivity; each edit is checked in its inregistrari_* table and in
 * the tab's "x din y" line.
 */
package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.talsavia.coffeerepo.activities.InregistrariActivity;
import ro.talsavia.coffeerepo.activities.MainActivity;
import stubs.StartApp;

public class InregistrariActivityTest extends AppTestBase {
    /**
     * yyyy-MM-dd, the form the main screen passes as dataInregistrare and that the visit tables
     * store.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Taps the first machine (101) on the main screen and opens the visit screen it starts. */
    private InregistrariActivity visitScreen() {
        // Seeding all three groups supplies the machine, its location, and the rows every tab
        // lists.
        seed("1", "2", "3");
        MainActivity main = StartApp.launch();
        ListView list = main.findViewById(R.id.listAparateLocatii);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The visit screen is keyed by the day passed in the intent, which has to be today.
        assertEquals(today, intent.getStringExtra("dataInregistrare"));
        return open(InregistrariActivity.class, intent);
    }

    /** Check IN, then the screen as it comes back. */
    private InregistrariActivity checkedIn() {
        InregistrariActivity activity = visitScreen();
        activity.findViewById(R.id.btnCheckIn).performClick();
        // Check IN finishes the screen; the restarted copy is the one the caller receives.
        assertTrue(activity.isFinishing());
        return open(InregistrariActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    private static String text(InregistrariActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMachineAndOffersOnlyCheckIn() {
        InregistrariActivity activity = visitScreen();
        assertEquals("101 (Automat cafea boabe)", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Cluj-Napoca, Hol principal", text(activity, R.id.textLocInregistrare));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCheckIn).getVisibility());
        // Before Check IN, Check OUT and observations are hidden by INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCheckOut).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnObservatiiInregistrare).getVisibility());
    }

    @Test
    public void checkInCreatesTodaysVisit() {
        InregistrariActivity activity = checkedIn();
        // An empty ora_checkout marks the visit as open, and exactly one such row is expected for
        // machine 101 today.
        assertEquals(1, count("SELECT COUNT(*) FROM inregistrari_master WHERE id_aparat = 101 AND data_inregistrare = ? AND ora_checkout = ''", today));
        // The line continues with the check-in time after the slash, so only its start is
        // compared.
        assertTrue(text(activity, R.id.textCheckIn).startsWith("Check IN " + today + "/"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCheckIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCheckOut).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnObservatiiInregistrare).getVisibility());
    }

    @Test
    public void observationsAreSavedOnConfirmAndKeptOnCancel() {
        InregistrariActivity activity = checkedIn();
        activity.findViewById(R.id.btnObservatiiInregistrare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editDialogText)).setText("Filtru înlocuit");
        dialog.findViewById(R.id.buttonConfirmText).performClick();
        // Confirm writes the text to inregistrari_master straight away and restarts the screen.
        assertEquals("Filtru înlocuit", value("SELECT observatii FROM inregistrari_master"));

        activity = open(InregistrariActivity.class, shadowOf(activity).getNextStartedActivity());
        // The reopened screen reads the observation back from the database.
        assertEquals("Filtru înlocuit", text(activity, R.id.textInregistrariObs));
        activity.findViewById(R.id.btnObservatiiInregistrare).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editDialogText)).setText("altceva");
        dialog.findViewById(R.id.buttonCancelText).performClick();
        // Cancel leaves the stored text as it was.
        assertEquals("Filtru înlocuit", value("SELECT observatii FROM inregistrari_master"));
    }

    /** Shows the tab, taps its first row and returns the dialog that opens, or null (the others are closed). */
    private static Dialog tapFirstRow(InregistrariActivity activity, int tab, int listId) {
        // shownList switches to the tab and lays out its rows before the first one is tapped.
        shadowOf(shownList(activity, tab, listId)).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from an earlier tap may still be the latest one, so only a showing dialog
        // counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void enter(Dialog dialog, int edit, String value, int confirm) {
        ((EditText) dialog.findViewById(edit)).setText(value);
        dialog.findViewById(confirm).performClick();
        // Runs what the confirm posted on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabEditsItsValuesWhileTheVisitIsOpen() {
        InregistrariActivity activity = checkedIn();

        // Counter tab: the value is stored for CT and the summary counts one of two counters.
        enter(tapFirstRow(activity, 0, R.id.listContoareInregistrare), R.id.editDialogValoare, "1250", R.id.buttonConfirmNr);
        assertEquals("1250", value("SELECT valoare FROM inregistrari_contoare WHERE cod_contor = 'CT'"));
        assertEquals("1 din 2 contoare actualizate.", text(activity, R.id.textContoareActualizate));

        Dialog ingredient = tapFirstRow(activity, 1, R.id.listIngredienteInregistrari);
        ((EditText) ingredient.findViewById(R.id.editStocIngredient)).setText("0.5");
        // The ingredient dialog takes stock and refill separately; both are filled on the first
        // edit.
        enter(ingredient, R.id.editAlimentareIngredient, "1.5", R.id.buttonConfirmInregistrareIngredient);
        assertEquals("0.5|1.5", value("SELECT stoc || '|' || alimentare FROM inregistrari_ingrediente WHERE cod_ingredient = 'CAF'"));
        assertEquals("1 din 4 ingredinte actualizate.", text(activity, R.id.textIngredienteActualizate));
        // a field left empty keeps what was stored
        enter(tapFirstRow(activity, 1, R.id.listIngredienteInregistrari), R.id.editAlimentareIngredient, "2", R.id.buttonConfirmInregistrareIngredient);
        // Stock was left empty on the second edit and keeps 0.5, while the refill becomes 2.0.
        assertEquals("0.5|2.0", value("SELECT stoc || '|' || alimentare FROM inregistrari_ingrediente WHERE cod_ingredient = 'CAF'"));

        // the products reach machine 101 through its type T1 and the distributions DCAF and DCIO
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Three product rows are listed for machine 101.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listProduseInregistrare)).getAdapter().getCount());
        enter(tapFirstRow(activity, 2, R.id.listProduseInregistrare), R.id.editDialogValoare, "310", R.id.buttonConfirmNr);
        assertEquals("310", value("SELECT contor FROM inregistrari_produse WHERE cod_produs = 'ESP'"));
        // The summary line counts 4 products while the list shows 3; both numbers are asserted as
        // the screen gives them.
        assertEquals("1 din 4 produse actualizate.", text(activity, R.id.textProduseActualizate));

        // The maintenance dialog has only a confirm button; the first confirm adds a CUR row.
        tapFirstRow(activity, 3, R.id.listMentenanteInregistrare).findViewById(R.id.buttonConfirm).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM inregistrari_mentenante WHERE cod_mentenanta = 'CUR'"));
        assertEquals("1 din 3 mentenanțe actualizate.", text(activity, R.id.textMentenanteActualizate));
        // Confirming the same maintenance again removes the row, leaving the table empty.
        tapFirstRow(activity, 3, R.id.listMentenanteInregistrare).findViewById(R.id.buttonConfirm).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM inregistrari_mentenante"));

        enter(tapFirstRow(activity, 4, R.id.listRetrageriInregistrare), R.id.editDialogValoare, "200", R.id.buttonConfirmNr);
        // Withdrawal tab: 200 stored for BAN, one of two withdrawals counted.
        assertEquals("200", value("SELECT valoare FROM inregistrari_retrageri WHERE cod_retragere = 'BAN'"));
        assertEquals("1 din 2 retrageri actualizate.", text(activity, R.id.textRetrageriActualizate));
    }

    /** Shows the tab and returns its list with the rows laid out. */
    private static ListView shownList(InregistrariActivity activity, int tab, int listId) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // Idling lets the pager create the selected page, so its list exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(listId);
        // Lays out the rows so getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        return list;
    }

    private static String firstRow(InregistrariActivity activity, int tab, int listId, int valueId) {
        return ((TextView) shownList(activity, tab, listId).getChildAt(0).findViewById(valueId)).getText().toString();
    }

    @Test
    public void valuesNotYetRecordedShowEmptyAndAnEmptyNumberIsRefused() {
        InregistrariActivity activity = checkedIn();
        // No value is stored yet for any tab, so each first row shows an empty field.
        assertEquals("", firstRow(activity, 0, R.id.listContoareInregistrare, R.id.tvValoareContorInregistrare));
        assertEquals("", firstRow(activity, 1, R.id.listIngredienteInregistrari, R.id.tvStocIngredientInregistrare));
        assertEquals("", firstRow(activity, 2, R.id.listProduseInregistrare, R.id.tvContorProdusInregistrare));
        assertEquals("", firstRow(activity, 4, R.id.listRetrageriInregistrare, R.id.tvValoareRetragereInregistrare));

        Dialog produs = tapFirstRow(activity, 2, R.id.listProduseInregistrare);
        enter(produs, R.id.editDialogValoare, "", R.id.buttonConfirmNr);
        // An empty number keeps the dialog open instead of storing anything.
        assertTrue(produs.isShowing());
        Dialog retragere = tapFirstRow(activity, 4, R.id.listRetrageriInregistrare);
        enter(retragere, R.id.editDialogValoare, "", R.id.buttonConfirmNr);
        assertTrue(retragere.isShowing());
        // Neither table gained a row from the two refused entries.
        assertEquals(0, count("SELECT (SELECT COUNT(*) FROM inregistrari_produse) + (SELECT COUNT(*) FROM inregistrari_retrageri)"));
    }

    @Test
    public void checkOutClosesTheVisitAndStoresTheServerId() {
        InregistrariActivity activity = checkedIn();
        activity.findViewById(R.id.btnCheckOut).performClick();
        // The check-out time is stored locally at once, before any server answer.
        assertFalse(value("SELECT ora_checkout FROM inregistrari_master").isEmpty());
        // The server id arrives in a later request, so the test waits for a positive id together
        // with the server toast.
        waitFor(() -> count("SELECT COUNT(*) FROM inregistrari_master WHERE CAST(id_inregistrare_server AS INTEGER) > 0") == 1
                && ShadowToast.showedToast("Înregistrare efectuată pe Server!"));

        activity = open(InregistrariActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCheckIn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCheckOut).getVisibility());
        // Once closed, the visit offers none of the three buttons.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnObservatiiInregistrare).getVisibility());
    }

    @Test
    public void aClosedVisitCannotBeEdited() {
        InregistrariActivity activity = checkedIn();
        // One counter value is recorded before closing, so exactly one counter row remains to
        // list.
        enter(tapFirstRow(activity, 0, R.id.listContoareInregistrare), R.id.editDialogValoare, "1250", R.id.buttonConfirmNr);
        activity.findViewById(R.id.btnCheckOut).performClick();
        waitFor(() -> count("SELECT COUNT(*) FROM inregistrari_master WHERE CAST(id_inregistrare_server AS INTEGER) > 0") == 1
                && ShadowToast.showedToast("Înregistrare efectuată pe Server!"));

        activity = open(InregistrariActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, tapFirstRow(activity, 0, R.id.listContoareInregistrare));
        // Taps on a closed visit open no dialog, on the counter tab or the maintenance tab, and
        // the counter list holds only the one recorded value.
        assertEquals(null, tapFirstRow(activity, 3, R.id.listMentenanteInregistrare));
        // only what was recorded is listed now
        assertEquals(1, ((ListView) activity.findViewById(R.id.listContoareInregistrare)).getAdapter().getCount());
    }
}
