/*
 * Lists the stored master documents and lets the user add a new "NIR__" document for today's date.
 * onCreate loads the rows from RaportDocumenteMasterModel.getList() into a
 * RaportDocumenteMasterAdapter. Tapping a row reads the id shown in that row and opens
 * DocumentGestiuneActivity through viewDocument. The new-document dialog asks
 * DocumenteMasterController whether the typed number already exists for today, and creates a
 * record with the next id only if it does not. After either outcome, refreshViewDocumentMaster
 * restarts this activity so the list is read again from storage.
 */
package ro.talsavia.coffeerepo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportDocumenteMasterAdapter;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.models.RaportDocumenteMasterModel;

public class DocumenteMasterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documente_master);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Button btnDocumentNou = findViewById(R.id.btnDocumentNou);
        // The dialog object is built once, but its content view is set again on every button press
        // at 84, so each opening gets fresh views and fresh listeners.
        Dialog dialogDocumentNou = new Dialog(this, R.style.Dialog);
        dialogDocumentNou.setCancelable(true);

        // The rows loaded below are added through the adapter, so the list view hears of each one.
        ArrayList<RaportDocumenteMasterModel> documente = new ArrayList<>();
        RaportDocumenteMasterAdapter documenteAdapter = new RaportDocumenteMasterAdapter(MainApplication.getContext(), documente);

        try {
            ListView documenteList = findViewById(R.id.listDocumenteMaster);
            documenteList.setAdapter(documenteAdapter);
            ArrayList<RaportDocumenteMasterModel> documenteDePopulat = RaportDocumenteMasterModel.getList();

            // A null or empty list leaves the adapter with the empty list it was built with, and
            // the view shows no rows.
            if (documenteDePopulat != null && documenteDePopulat.size() > 0) {
                documenteAdapter.clear();
                for (int i = 0; i < documenteDePopulat.size(); i++) {
                    // Each row is added inside its own try, so a row that throws is skipped with a
                    // toast and the remaining rows are still added.
                    try {
                        documenteAdapter.add(documenteDePopulat.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainApplication.getContext(),
                                "Eroare populare documente! ", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            documenteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The id comes from the row's tvIdDocumentMaster text, not from the position
                    // i, so it is whatever text the adapter put in that view.
                    String idD = "";
                    try {
                        idD = ((TextView) view.findViewById(R.id.tvIdDocumentMaster)).getText().toString();
                    } catch (Exception e) {
                        Toast.makeText(MainApplication.getContext(), "Err: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    viewDocument(idD);
                }
            });
        } catch (Exception e) {
            Toast.makeText(MainApplication.getContext(), "Exceptia: " + e, Toast.LENGTH_LONG).show();
        }

        btnDocumentNou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDocumentNou.setTitle("NIR");
                dialogDocumentNou.setContentView(R.layout.dialog_edit_integer);

                EditText editNrDoc = dialogDocumentNou.findViewById(R.id.editDialogValoare);
                Button btnConfirm = dialogDocumentNou.findViewById(R.id.buttonConfirmNr);
                Button btnRenunt = dialogDocumentNou.findViewById(R.id.buttonCancelNr);

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String nrDoc = editNrDoc.getText().toString();
                        // Only the date goes into the key, so uniqueness is per number per day:
                        // number 5 today is refused if it already exists today, but number 5 from
                        // another day does not block it.
                        SimpleDateFormat dateNow = new SimpleDateFormat("yyyy-MM-dd");
                        String dataDocument = dateNow.format(new Date());
                        DocumenteMasterController documenteMasterController = new DocumenteMasterController();
                        if (documenteMasterController.exist("NIR__",nrDoc,dataDocument)){
                            Toast.makeText(MainApplication.getContext(), "Documentul " + nrDoc + "/" +
                                    dataDocument + " există! ", Toast.LENGTH_LONG).show();
                            editNrDoc.setText("");
                        }else{
                            // The next id is one past the largest stored id; for example, if
                            // getLastId() returns 41, the new document gets 42.
                            int id = documenteMasterController.getLastId() + 1;
                            documenteMasterController.newDoc(id, "NIR__", nrDoc, dataDocument);
                        }
                        // The dialog closes and the activity restarts in both branches, so after a
                        // duplicate is reported the user has to open the dialog again.
                        dialogDocumentNou.dismiss();
                        refreshViewDocumentMaster();
                    }
                });

                btnRenunt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDocumentNou.dismiss();
                    }
                });
                dialogDocumentNou.show();
            }
        });
    }

    /**
     * Integer.valueOf parses the row text, and text that is not a number throws
     * NumberFormatException, which is not caught here.
     */
    public void viewDocument(String idDocument){
        Intent intent = new Intent(MainApplication.getContext(), DocumentGestiuneActivity.class);
        Bundle b = new Bundle();
        b.putInt("idDocument", Integer.valueOf(idDocument));
        intent.putExtras(b);
        startActivity(intent);
    }

    private void refreshViewDocumentMaster() {
        // Rather than updating the adapter in place, the activity finishes and a new instance is
        // started, whose onCreate reloads the whole list.
        finish();
        Intent intent = new Intent(MainApplication.getContext(), DocumenteMasterActivity.class);
        startActivity(intent);
    }
}
