/*
 * Reads one documente_master row by the idDocument extra, shows its type name, number and date,
 * and lists ingredient rows for it. A tap on a row of an unconfirmed document opens a number
 * dialog that updates that ingredient's quantity or inserts a new documente_ingrediente row. Every
 * change ends in refreshDocument, which finishes the screen and starts it again with the same id,
 * so the header, the list and the confirmed flag are all read again from the database rather than
 * patched in place.
 */
package ro.talsavia.coffeerepo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportIngredienteDocumenteAdapter;
import ro.talsavia.coffeerepo.database.controllers.DocumenteController;
import ro.talsavia.coffeerepo.database.controllers.DocumenteIngredienteController;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.models.RaportIngredienteDocumenteModel;

/**
 * One document with its ingredient quantities. Quantities can be edited until the document is
 * confirmed; confirming sends it to the server, as check-out does for a visit.
 */
public class DocumentGestiuneActivity extends AppCompatActivity {
    /**
     * Stays 0 when the intent carries no extras; every controller call below is keyed by this
     * value.
     */
    int idDocument = 0;
    /**
     * Read once in onCreate; the tap guard and the confirm button's visibility both use it, and it
     * changes only when the screen is restarted.
     */
    boolean confirmat;
    DocumenteMasterController documenteMasterController = new DocumenteMasterController();
    DocumenteIngredienteController documenteIngredienteController = new DocumenteIngredienteController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_gestiune);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            idDocument = b.getInt("idDocument");
        }
        confirmat = documenteMasterController.getConfirm(idDocument);

        TextView textTip = findViewById(R.id.textTipDocument);
        TextView textNr = findViewById(R.id.textNrDocument);
        TextView textData = findViewById(R.id.textDataDocument);
        textTip.setText(new DocumenteController().getNume(documenteMasterController.getCodDoc(idDocument)));
        textNr.setText("Nr. " + documenteMasterController.getNrDoc(idDocument));
        textData.setText(documenteMasterController.getDataDoc(idDocument));

        // confirmat is passed so the list can differ once the document is locked: DocumenteTest
        // expects all four ingredients before confirming and only the one with a quantity
        // afterwards.
        ArrayList<RaportIngredienteDocumenteModel> ingrediente = RaportIngredienteDocumenteModel.getList(idDocument, confirmat);
        ListView ingredienteList = findViewById(R.id.listIngredienteDocument);
        ingredienteList.setAdapter(new RaportIngredienteDocumenteAdapter(MainApplication.getContext(), ingrediente));

        // A single dialog serves every tap; each tap calls setContentView again, so the views and
        // listeners below belong to the latest layout.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCancelable(true);
        ingredienteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A confirmed document is read only.
                if (confirmat) return;
                // The ingredient code comes from the tapped row's own view, so it matches what the
                // adapter shows there, also while a name filter is applied.
                final String cod = ((TextView) view.findViewById(R.id.tvCodIngredientDocument)).getText().toString();
                String nume = ((TextView) view.findViewById(R.id.tvNumeIngredientDocument)).getText().toString();
                String um = ((TextView) view.findViewById(R.id.tvUmIngredientDocument)).getText().toString();
                dialog.setTitle(nume + "(" + um + ")");
                dialog.setContentView(R.layout.dialog_edit_integer);
                final EditText editCantitate = dialog.findViewById(R.id.editDialogValoare);
                editCantitate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button btnConfirm = dialog.findViewById(R.id.buttonConfirmNr);
                Button btnCancel = dialog.findViewById(R.id.buttonCancelNr);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        float cantitate;
                        try {
                            // "2.5" parses to 2.5f and "3" to 3.0f, which is why the stored
                            // quantity later reads back as 3.0.
                            cantitate = Float.parseFloat(editCantitate.getText().toString());
                        } catch (NumberFormatException e) {
                            // empty or non-numeric input: keep the dialog open
                            return;
                        }
                        // Choosing between update and insert keeps at most one row per ingredient
                        // and document from this dialog: entering 3 after 2.5 replaces the value
                        // instead of adding a row.
                        if (documenteIngredienteController.exist(idDocument, cod)) {
                            documenteIngredienteController.updateIngredient(idDocument, cod, cantitate);
                        } else {
                            // The new row id is one past getLastId(), e.g. 8 when it returns 7.
                            int id = documenteIngredienteController.getLastId() + 1;
                            documenteIngredienteController.insertIngredient(id, idDocument, cod, cantitate);
                        }
                        // The dialog is closed before the screen finishes and restarts with the
                        // stored quantity.
                        dialog.dismiss();
                        refreshDocument();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        Button btnConfirmDocument = findViewById(R.id.btnConfirmDocument);
        // Hidden once the document is confirmed, so confirming can only be started from an
        // unconfirmed document.
        btnConfirmDocument.setVisibility(confirmat ? View.GONE : View.VISIBLE);
        btnConfirmDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored locally first, then sent; the server's id arrives later through
                // getIdFromServer.
                documenteMasterController.setConfirm(idDocument);
                // The local flag is set and the screen restarted before either request is queued;
                // getIdFromServer is queued after postToServer, and the single network thread in
                // MainApplication keeps them in that order.
                refreshDocument();
                documenteMasterController.postToServer(idDocument);
                documenteMasterController.getIdFromServer(idDocument);
            }
        });
    }

    /**
     * Restarts this screen so the quantities and the confirmed state are read again.
     */
    private void refreshDocument() {
        // finish comes first so only the new copy of the screen stays open; the restarted screen
        // receives nothing but idDocument and reads everything else again.
        finish();
        Intent intent = new Intent(MainApplication.getContext(), DocumentGestiuneActivity.class);
        intent.putExtra("idDocument", idDocument);
        startActivity(intent);
    }
}
