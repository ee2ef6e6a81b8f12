/*
 * Shows the record sync report and two buttons that synchronize records through
 * InregistrariMasterController. The layout and toolbar are set up first, then viewSyncList loads
 * the rows once, and then the buttons are wired. A click builds a fresh controller, performs the
 * server calls in order, and restarts this activity so that onCreate reads the list again.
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
import ro.talsavia.coffeerepo.adapters.RaportSyncInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.models.RaportSyncInregistrariModel;

public class SyncInregistrariActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_inregistrari);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setDisplayHomeAsUpEnabled needs the action bar that setSupportActionBar just installed;
        // requireNonNull turns a missing one into an immediate exception.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        final Button btnInregistrariGetIdServer = findViewById(R.id.btnInregistrariGetIdServer);
        final Button btnInregistrariUpload = findViewById(R.id.btnInregistrariUpload);

        // Rows are loaded a single time per instance; the buttons refresh them only by recreating
        // the activity.
        viewSyncList();

        btnInregistrariGetIdServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InregistrariMasterController inregistrariMasterController = new InregistrariMasterController();
                inregistrariMasterController.syncServer();
                refreshViewSyncInregistrari();
            }
        });

        btnInregistrariUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InregistrariMasterController inregistrariMasterController = new InregistrariMasterController();
                // postToServer runs before syncServer, so within one click the sync step starts
                // after the post call has returned.
                inregistrariMasterController.postToServer(0);
                inregistrariMasterController.syncServer();
                refreshViewSyncInregistrari();
            }
        });
    }

    /**
     * The adapter is bound to an empty list that is then filled through it from getList.
     * ArrayAdapter shows that same list, and null or no rows leave it empty.
     */
    private void viewSyncList() {

        ArrayList<RaportSyncInregistrariModel> inregistrari = new ArrayList<>();
        RaportSyncInregistrariAdapter inregistrariAdapter = new RaportSyncInregistrariAdapter(MainApplication.getContext(), inregistrari);

        try {
            ListView inregistrariList = findViewById(R.id.listSyncInregistrari);
            inregistrariList.setAdapter(inregistrariAdapter);
            ArrayList<RaportSyncInregistrariModel> inregistrariDePopulat = RaportSyncInregistrariModel.getList();

            if (inregistrariDePopulat != null && inregistrariDePopulat.size() > 0) {
                inregistrariAdapter.clear();
                for (int i = 0; i < inregistrariDePopulat.size(); i++) {
                    try {
                        inregistrariAdapter.add(inregistrariDePopulat.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări! ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(MainApplication.getContext(), "Excepția: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshViewSyncInregistrari() {
        // The current instance is finished before the same activity is started again, so only one
        // copy stays on the stack and the new one rebuilds the list in onCreate.
        finish();
        Intent intent = new Intent(MainApplication.getContext(), SyncInregistrariActivity.class);
        startActivity(intent);
    }
}
