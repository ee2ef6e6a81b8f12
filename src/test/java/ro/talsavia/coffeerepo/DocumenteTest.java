/*
 * Drives the documents screens as a user does, on the group 1 tables seeded from the server
 * replacement: the list order, creating an NIR whose number must be unique for its day, editing
 * and filtering ingredient quantities, and confirming. A screen that restarts itself is followed
 * by opening the intent it started, taken from getNextStartedActivity, because Robolectric does
 * not launch that intent on its own. Assertions read the database directly through AppTestBase's
 * count and value helpers as well as the views.
 */
package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.talsavia.coffeerepo.activities.DocumentGestiuneActivity;
import ro.talsavia.coffeerepo.activities.DocumenteMasterActivity;
import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import stubs.StartApp;

public class DocumenteTest extends AppTestBase {
    /**
     * Same yyyy-MM-dd form as the date the screens show for a document created during the test.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The documents screen as the user opens it: main screen, menu "Documente". */
    private DocumenteMasterActivity documentsScreen() {
        MainActivity main = StartApp.launch();
        shadowOf(main).clickMenuItem(R.id.actionDocumente);
        // The menu item only starts an intent; the documents screen is built from that intent
        // here.
        return open(DocumenteMasterActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** "Document nou", the number typed, then Confirm or Renunță; returns the screen as it comes back. */
    private static DocumenteMasterActivity newDocument(DocumenteMasterActivity screen, String nr, int button) {
        screen.findViewById(R.id.btnDocumentNou).performClick();
        // The number dialog opened by "Document nou" is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editDialogValoare)).setText(nr);
        dialog.findViewById(button).performClick();
        Intent restart = shadowOf(screen).getNextStartedActivity();
        // Confirming a new number restarts the list screen; a refused number or Renunță starts
        // nothing, so the same screen is returned.
        return restart == null ? screen : open(DocumenteMasterActivity.class, restart);
    }

    private static String row(ListView list, int position) {
        // Rows exist as child views only after populateItems, which getChildAt needs.
        shadowOf(list).populateItems();
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tvNumeDocumentMaster)).getText() + "|" + ((TextView) row.findViewById(R.id.tvNrDocumentMaster)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tvDataDocumentMaster)).getText();
    }

    @Test
    public void listsTheDocumentsNewestFirst() {
        seed("1");
        // The second document inserted carries the later date, and it is expected at the top of
        // the list.
        new DocumenteMasterController().newDoc(1, "NIR__", "3", "2026-12-01");
        new DocumenteMasterController().newDoc(2, "NIR__", "4", "2026-12-15");
        ListView list = documentsScreen().findViewById(R.id.listDocumenteMaster);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Notă de intrare recepție|4|2026-12-15", row(list, 0));
        assertEquals("Notă de intrare recepție|3|2026-12-01", row(list, 1));
    }

    @Test
    public void createsAnNirForTodayAndRefusesTheSameNumberAgain() {
        seed("1");
        DocumenteMasterActivity screen = newDocument(documentsScreen(), "15", R.id.buttonConfirmNr);
        assertEquals("Notă de intrare recepție|15|" + today, row(screen.findViewById(R.id.listDocumenteMaster), 0));

        // Same number again on the same day: refused with a toast, and the table still holds one
        // document.
        newDocument(screen, "15", R.id.buttonConfirmNr);
        assertEquals("Documentul 15/" + today + " există! ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT COUNT(*) FROM documente_master"));

        // Renunță with a new number stores nothing either.
        newDocument(screen, "16", R.id.buttonCancelNr);
        assertEquals(1, count("SELECT COUNT(*) FROM documente_master WHERE cod_document = 'NIR__'"));
    }

    /** A new NIR, then a tap on it in the list. */
    private DocumentGestiuneActivity documentScreen() {
        seed("1");
        DocumenteMasterActivity screen = newDocument(documentsScreen(), "15", R.id.buttonConfirmNr);
        ListView list = screen.findViewById(R.id.listDocumenteMaster);
        shadowOf(list).populateItems();
        // Position 0 is the only document, the NIR just created.
        shadowOf(list).performItemClick(0);
        return open(DocumentGestiuneActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    /** Taps the ingredient row at position; enters the quantity when a dialog opens and returns whether one did. */
    private static boolean editQuantity(DocumentGestiuneActivity screen, int position, String cantitate) {
        ListView list = screen.findViewById(R.id.listIngredienteDocument);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one that is no longer showing, means the tap was refused; a dialog left
        // from an earlier screen was dismissed after its confirm, so isShowing rules it out.
        if (dialog == null || !dialog.isShowing()) return false;
        ((EditText) dialog.findViewById(R.id.editDialogValoare)).setText(cantitate);
        dialog.findViewById(R.id.buttonConfirmNr).performClick();
        return true;
    }

    @Test
    public void showsTheDocumentAndEditsItsQuantities() {
        DocumentGestiuneActivity screen = documentScreen();
        assertEquals("Notă de intrare recepție", ((TextView) screen.findViewById(R.id.textTipDocument)).getText().toString());
        assertEquals("Nr. 15", ((TextView) screen.findViewById(R.id.textNrDocument)).getText().toString());
        assertEquals(today, ((TextView) screen.findViewById(R.id.textDataDocument)).getText().toString());
        // every ingredient is offered, by name: Cafea boabe, Ciocolată praf, Lapte praf, Pahare
        ListView list = screen.findViewById(R.id.listIngredienteDocument);
        // Before confirming, all four ingredients are offered even though none has a quantity yet.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // An ingredient without a documente_ingrediente row shows an empty quantity.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tvCantitateIngredientDocument)).getText().toString());

        editQuantity(screen, 0, "2.5");
        // Each saved quantity restarts the screen, so the next edit must use the reopened one.
        screen = open(DocumentGestiuneActivity.class, shadowOf(screen).getNextStartedActivity());
        editQuantity(screen, 2, "10");
        screen = open(DocumentGestiuneActivity.class, shadowOf(screen).getNextStartedActivity());
        editQuantity(screen, 0, "3");
        // Row 0 edited twice leaves a single CAF row with 3.0, and row 2 gives LAP with 10.0; the
        // subquery orders the rows by code before group_concat joins them.
        assertEquals("CAF 3.0|LAP 10.0", value("SELECT group_concat(cod_ingredient || ' ' || cantitate, '|') FROM (SELECT * FROM documente_ingrediente ORDER BY cod_ingredient)"));

        // searching by name: "Lapte praf", then every ingredient again
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((ListView) screen.findViewById(R.id.listIngredienteDocument)).getAdapter();
        adapter.getFilter().filter("lapte");
        // The filter runs asynchronously, so waitFor runs the looper until the count changes:
        // "lapte" matches one name, the empty filter restores all four.
        waitFor(() -> adapter.getCount() == 1);
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 4);
    }

    @Test
    public void confirmSendsTheDocumentAndLocksIt() {
        DocumentGestiuneActivity screen = documentScreen();
        editQuantity(screen, 0, "2.5");
        screen = open(DocumentGestiuneActivity.class, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.btnConfirmDocument).performClick();
        // The flag is stored locally as soon as the button is pressed, before any server answer.
        assertEquals(1, count("SELECT confirmat FROM documente_master"));
        // The server id arrives through getIdFromServer, so the test waits for a positive id
        // together with the toast that the document was registered.
        waitFor(() -> count("SELECT COUNT(*) FROM documente_master WHERE CAST(id_document_server AS INTEGER) > 0") == 1
                && ShadowToast.showedToast("Înregistrare document efectuată pe Server!"));

        screen = open(DocumentGestiuneActivity.class, shadowOf(screen).getNextStartedActivity());
        // After the restart the confirm button is gone, the list holds only the ingredient with a
        // quantity, and a tap opens no dialog.
        assertEquals(View.GONE, screen.findViewById(R.id.btnConfirmDocument).getVisibility());
        // only what the document holds is listed, and it is read only
        assertEquals(1, ((ListView) screen.findViewById(R.id.listIngredienteDocument)).getAdapter().getCount());
        assertFalse(editQuantity(screen, 0, "9"));
        // The refused edit left the stored quantity at 2.5.
        assertEquals("2.5", value("SELECT cantitate FROM documente_ingrediente"));
    }
}
