/*
 * Checks the two upload screens, one for visits and one for documents, against the company server
 * run by the base class. The seed creates three visits and three documents, only some of them
 * finished. Each screen is reached as a user reaches it: main menu, then the sync screen, then its
 * upload button. A test presses the screen's upload or get-ids button, waits until the server ids
 * land in the database, then reopens the screen from the intent it started and reads the ids it
 * lists. post writes a record straight to the server, so the server already holds it before the
 * screen asks.
 */
package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ro.talsavia.coffeerepo.activities.MainActivity;
import ro.talsavia.coffeerepo.activities.SyncActivity;
import ro.talsavia.coffeerepo.activities.SyncDocumenteActivity;
import ro.talsavia.coffeerepo.activities.SyncInregistrariActivity;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.models.DocumenteMasterModel;
import ro.talsavia.coffeerepo.database.models.InregistrariMasterModel;
import stubs.StartApp;

public class UploadTest extends AppTestBase {

    /** Two checked-out visits and an open one; two confirmed documents and an unconfirmed one. */
    private void seedVisitsAndDocuments() {
        seed("1", "2");
        InregistrariMasterController visits = new InregistrariMasterController();
        visits.newFill(1, 101, "2026-12-16", "08:00");
        // Checking out closes a visit. Visit 3 gets no checkout and stays open.
        visits.updateCheckOut(1, "08:30");
        visits.newFill(2, 102, "2026-12-16", "09:00");
        visits.updateCheckOut(2, "09:20");
        visits.newFill(3, 101, "2026-12-17", "08:00");
        DocumenteMasterController documents = new DocumenteMasterController();
        documents.newDoc(1, "NIR__", "11", "2026-12-16");
        // Documents 1 and 2 are confirmed, while document 3 stays unconfirmed.
        documents.setConfirm(1);
        documents.newDoc(2, "NIR__", "12", "2026-12-16");
        documents.setConfirm(2);
        documents.newDoc(3, "NIR__", "13", "2026-12-17");
    }

    /** The upload screen as the user opens it: main screen, menu "Sincronizare", then the upload button. */
    private <T extends Activity> T uploadScreen(Class<T> screen, int button) {
        MainActivity main = StartApp.launch();
        shadowOf(main).clickMenuItem(R.id.actionSincronizare);
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sync.findViewById(button).performClick();
        return open(screen, shadowOf(sync).getNextStartedActivity());
    }

    /** The server ids the screen shows, in its order. */
    private static String shownIds(Activity screen, int list, int idServer) {
        ListView listView = screen.findViewById(list);
        // Rows must be laid out before getChildCount counts them. They are read in display order
        // and joined by spaces.
        shadowOf(listView).populateItems();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < listView.getChildCount(); i++) {
            ids.append(((TextView) listView.getChildAt(i).findViewById(idServer)).getText()).append(' ');
        }
        // trim drops the trailing space left after the last id.
        return ids.toString().trim();
    }

    private void post(String tableAndAction, String body) throws Exception {
        // The path holds client code CLIENT1 and sector 1, then the table and action, as the
        // server routes expect. The port is whichever one the test server bound.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort() + "/CLIENT1/1/" + tableAndAction).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The server answers 400 for bad JSON and 404 for an unknown route, so anything but 200
        // means it stored nothing.
        assertEquals(200, connection.getResponseCode());
    }

    /** Rows written through the controllers' insert, with observations, and no server id yet. */
    @Test
    public void insertedVisitsAndDocumentsWithObservationsAreStillToSend() throws Exception {
        seed("1", "2");
        InregistrariMasterModel visit = new InregistrariMasterModel();
        visit.setID(1);
        visit.setId_aparat(101);
        visit.setData_inregistrare("2026-12-16");
        visit.setOra_checkin("08:00");
        visit.setOra_checkout("08:30");
        visit.setObservatii("Filtru înlocuit");
        new InregistrariMasterController().insert(visit);
        DocumenteMasterModel document = new DocumenteMasterModel();
        document.setID(1);
        document.setCod_document("NIR__");
        document.setNr_document("11");
        document.setData_document("2026-12-16");
        document.setObservatii("Marfă verificată");
        document.setConfirmat(1);
        new DocumenteMasterController().insert(document);

        // The exports take rows that have no server id yet. Both inserted rows qualify, and the
        // header carries the stored token.
        JSONObject visits = new InregistrariMasterController().getAllJsonInregistrari();
        assertEquals(1, visits.getJSONArray("payload").length());
        assertEquals("test_token", visits.getJSONObject("header").getString("token"));
        assertEquals(1, new DocumenteMasterController().getAllJsonDocumente().getJSONArray("payload").length());
    }

    @Test
    public void uploadsCheckedOutVisitsAndShowsTheirServerIds() {
        seedVisitsAndDocuments();
        SyncInregistrariActivity screen = uploadScreen(SyncInregistrariActivity.class, R.id.buttonInregistrariUpload);
        // Two rows, both with server id 0. The open visit 3 is not listed, although it is uploaded
        // below.
        assertEquals("0 0", shownIds(screen, R.id.listSyncInregistrari, R.id.tvSyncIdServer));

        screen.findViewById(R.id.btnInregistrariUpload).performClick();
        // CAST turns an empty server id into 0 and a NULL one into NULL, and neither passes "> 0".
        // So the count reaches 3 only when all three visits, the open one included, have real ids.
        waitFor(() -> count("SELECT COUNT(*) FROM inregistrari_master WHERE CAST(id_inregistrare_server AS INTEGER) > 0") == 3
                && ShadowToast.showedToast("Înregistrare efectuată pe Server!"));
        // The screen starts itself again after the upload. Opening that intent gives the refreshed
        // list.
        screen = open(SyncInregistrariActivity.class, shadowOf(screen).getNextStartedActivity());
        // The server numbers new records from 1 in the order they are sent. Visits 1 and 2 get 1
        // and 2, and the unlisted visit 3 gets 3.
        assertEquals("1 2", shownIds(screen, R.id.listSyncInregistrari, R.id.tvSyncIdServer));
    }

    @Test
    public void getsTheIdsOfVisitsTheServerHolds() throws Exception {
        seedVisitsAndDocuments();
        // The server holds visit 2 (machine 102, the same date and check-in) under id 1, the first
        // id it hands out.
        post("inregistrari_master/set", "{\"payload\":{\"id_aparat\":102,\"data_inregistrare\":\"2026-12-16\",\"ora_checkin\":\"09:00\"}}");
        SyncInregistrariActivity screen = uploadScreen(SyncInregistrariActivity.class, R.id.buttonInregistrariUpload);

        screen.findViewById(R.id.btnInregistrariGetIdServer).performClick();
        // The server is asked by each visit's keys. Only visit 2 matches, so visit 1 keeps its
        // empty id.
        waitFor(() -> "1".equals(value("SELECT id_inregistrare_server FROM inregistrari_master WHERE _id = 2")));
        screen = open(SyncInregistrariActivity.class, shadowOf(screen).getNextStartedActivity());
        // ordered by server id: the unsent visit's '' sorts after the numbers
        assertEquals("1 0", shownIds(screen, R.id.listSyncInregistrari, R.id.tvSyncIdServer));
    }

    @Test
    public void uploadsDocumentsAndShowsTheirServerIds() {
        seedVisitsAndDocuments();
        SyncDocumenteActivity screen = uploadScreen(SyncDocumenteActivity.class, R.id.buttonDocumenteUpload);
        // As with visits, only two of the three documents are listed, the confirmed ones, with no
        // server id yet.
        assertEquals("0 0", shownIds(screen, R.id.listSyncDocumente, R.id.tvSyncIdServerDocument));

        screen.findViewById(R.id.btnDocumenteUpload).performClick();
        // The same CAST rule applies: all three documents, the unconfirmed one too, must get real
        // ids before the count reaches 3.
        waitFor(() -> count("SELECT COUNT(*) FROM documente_master WHERE CAST(id_document_server AS INTEGER) > 0") == 3
                && ShadowToast.showedToast("Înregistrare document efectuată pe Server!"));
        screen = open(SyncDocumenteActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("1 2", shownIds(screen, R.id.listSyncDocumente, R.id.tvSyncIdServerDocument));
    }

    @Test
    public void getsTheIdsOfDocumentsTheServerHolds() throws Exception {
        seedVisitsAndDocuments();
        // Document 2 (NIR__ number 12) already sits on the server under id 1.
        post("documente_master/set", "{\"payload\":{\"cod_document\":\"NIR__\",\"nr_document\":\"12\",\"data_document\":\"2026-12-16\"}}");
        SyncDocumenteActivity screen = uploadScreen(SyncDocumenteActivity.class, R.id.buttonDocumenteUpload);

        screen.findViewById(R.id.btnDocumenteGetIdServer).performClick();
        waitFor(() -> "1".equals(value("SELECT id_document_server FROM documente_master WHERE _id = 2")));
        screen = open(SyncDocumenteActivity.class, shadowOf(screen).getNextStartedActivity());
        // Unlike the visits list, the unsent document 1 comes first, showing 0, ahead of document
        // 2 with server id 1.
        assertEquals("0 1", shownIds(screen, R.id.listSyncDocumente, R.id.tvSyncIdServerDocument));
    }
}
