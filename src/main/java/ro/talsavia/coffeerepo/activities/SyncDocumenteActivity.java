/*
 * Lists the document sync report and offers two buttons that run document synchronization through
 * DocumenteMasterController. onCreate sets up the toolbar with an up arrow, fills the list once
 * from RaportSyncDocumenteModel.getList, and then attaches the click handlers. Each handler
 * creates a new controller, makes its server calls, and then restarts the activity, which is how
 * the list is reloaded after a sync.
 */
package ro.talsavia.coffeerepo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportSyncDocumenteAdapter;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.models.RaportSyncDocumenteModel;

public class SyncDocumenteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_documente);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if there is no action bar after setSupportActionBar,
        // instead of failing later on the up-arrow call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        final Button btnDocumenteGetIdServer =  findViewById(R.id.btnDocumenteGetIdServer);
        final Button btnDocumenteUpload = findViewById(R.id.btnDocumenteUpload);

        // The list is read only here; later changes appear only through the restart in
        // refreshViewSyncDocumente.
        viewSyncList();

        btnDocumenteGetIdServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumenteMasterController documenteMasterController = new DocumenteMasterController();
                documenteMasterController.syncServer();
                refreshViewSyncDocumente();
            }
        });

        btnDocumenteUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumenteMasterController documenteMasterController = new DocumenteMasterController();
                // Upload posts first and only then runs syncServer, so the sync always follows the
                // post within one click.
                documenteMasterController.postToServer(0);
                documenteMasterController.syncServer();
                refreshViewSyncDocumente();
            }
        });
    }

    /**
     * ArrayAdapter keeps the list it is given, and rows added through it after setAdapter are
     * what the ListView shows. A null or empty result from getList leaves the list blank.
     */
    private void viewSyncList() {

        ArrayList<RaportSyncDocumenteModel> documente = new ArrayList<>();
        RaportSyncDocumenteAdapter documenteAdapter = new RaportSyncDocumenteAdapter(MainApplication.getContext(), documente);

        try {
            ListView documenteList = findViewById(R.id.listSyncDocumente);
            documenteList.setAdapter(documenteAdapter);
            ArrayList<RaportSyncDocumenteModel> documenteDePopulat = RaportSyncDocumenteModel.getList();

            if (documenteDePopulat != null && documenteDePopulat.size() > 0) {
                documenteAdapter.clear();
                for (int i = 0; i < documenteDePopulat.size(); i++) {
                    try {
                        documenteAdapter.add(documenteDePopulat.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainApplication.getContext(), "Eroare populare documente! ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(MainApplication.getContext(), "Excepția: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshViewSyncDocumente() {
        // finish and then startActivity swap this screen for a new instance whose onCreate reloads
        // the list. Without finish, the old copy would stay on the back stack beneath the new one.
        finish();
        Intent intent = new Intent(MainApplication.getContext(), SyncDocumenteActivity.class);
        startActivity(intent);
    }
}
