/*
 * Shows the contoare of one inregistrare with their recorded values and lets the user enter a
 * whole-number value for a contor by tapping it. onCreateView reads idInregistrare and idAparat
 * from the arguments set by newInstance, builds the controllers and the list adapter, and asks
 * InregistrariMasterController whether a check-in and a check-out exist. It then fills the list
 * through viewContoareList. A tap opens one shared dialog, but only while a check-in exists and no
 * check-out does. Confirming writes the value as an update or an insert, then refreshes the list
 * and the counter text.
 */
package ro.talsavia.coffeerepo.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportContoareInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.ContoareController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariContoareController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.models.RaportContoareInregistrariModel;

public class TabFragmentContoare extends Fragment {
    public int idInregistrare;
    private int idAparat;
    ListView contoareList;
    ArrayList<RaportContoareInregistrariModel> contoareDePopulat;
    ArrayList<RaportContoareInregistrariModel> contoareInregistrari;
    RaportContoareInregistrariAdapter contoareAdapter;
    InregistrariContoareController inregistrariContoareController;
    InregistrariMasterController inregistrariMasterController;
    TextView tvContoareActualizate;
    ContoareController contoareController;
    /**
     * These defaults are overwritten in onCreateView before the first load. validat is passed to
     * the list query, and deschis together with !validat decides whether taps open the editor.
     */
    Boolean validat = true, deschis = true;

    public TabFragmentContoare() {

    }

    /**
     * The ids reach the fragment only through this arguments Bundle, which readBundle reads back
     * in onCreateView, so the fragment should be created here rather than with the empty
     * constructor.
     */
    public static TabFragmentContoare newInstance(int idInregistrare, int idAparat) {
        TabFragmentContoare fragment = new TabFragmentContoare();
        Bundle bundle = new Bundle();
        bundle.putInt("idInregistrare", idInregistrare);
        bundle.putInt("idAparat", idAparat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With a null Bundle, both ids keep their default of 0.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            idInregistrare = bundle.getInt("idInregistrare");
            idAparat = bundle.getInt("idAparat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readBundle(getArguments());

        contoareController = new ContoareController();
        inregistrariContoareController = new InregistrariContoareController();
        inregistrariMasterController = new InregistrariMasterController();
        // nrContoare and the 0 below only seed the counter text; viewContoareList replaces it with
        // the recorded count right after.
        int nrContoare = contoareController.getCount();
        int nrContoareInregistrari = 0;

        // One dialog is created per view and reused for every tap. Each tap sets a fresh content
        // view and wires the buttons found in it.
        final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setCancelable(true);

        View view = inflater.inflate(R.layout.fragment_tab_contoare,container,false);
        contoareInregistrari = new ArrayList<RaportContoareInregistrariModel>();
        // The adapter wraps contoareInregistrari, and viewContoareList fills it with clear and add
        // instead of assigning a new list.
        contoareAdapter = new RaportContoareInregistrariAdapter(MainApplication.getContext(), contoareInregistrari);
        contoareList = view.findViewById(R.id.listContoareInregistrare);
        contoareList.setAdapter(contoareAdapter);
        tvContoareActualizate = view.findViewById(R.id.textContoareActualizate);

        String act = nrContoareInregistrari+ " din " + nrContoare + " contoare actualizate.";
        tvContoareActualizate.setText(act);
        // Both flags must be set before viewContoareList runs, because validat is passed to the
        // list query.
        validat = inregistrariMasterController.existCheckOut(idInregistrare);
        deschis = inregistrariMasterController.existCheckIn(idInregistrare);

        viewContoareList();

        contoareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row is editable only when a check-in exists and no check-out does; otherwise a
                // tap does nothing.
                if (deschis && !validat) {
                    // Code and name are read from the row's views, not from the model at position.
                    final String cod = ((TextView) view.findViewById(R.id.tvCodContorInregistrare)).getText().toString();
                    String nume = ((TextView) view.findViewById(R.id.tvNumeContorInregistrare)).getText().toString();

                    dialog.setTitle(nume);
                    dialog.setContentView(R.layout.dialog_edit_integer);
                    final Button btnConfirm = dialog.findViewById(R.id.buttonConfirmNr);
                    Button btnCancel = dialog.findViewById(R.id.buttonCancelNr);
                    final EditText editText = dialog.findViewById(R.id.editDialogValoare);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int valoare;
                            try {
                                valoare = Integer.parseInt(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                // empty or non-numeric input: keep the dialog open
                                return;
                            }
                            // If a row exists for this inregistrare and cod, it is updated.
                            // Otherwise a new row is inserted with the id one above getLastId, so
                            // a last id of 14 gives 15.
                            if (inregistrariContoareController.exist(idInregistrare, cod)) {
                                inregistrariContoareController.updateContor(idInregistrare, cod, valoare);
                            } else {
                                int id = inregistrariContoareController.getLastId() + 1;
                                inregistrariContoareController.insertContor(id, idInregistrare, cod, valoare);
                            }
                            // The dialog is dismissed and then the list reloaded, so the rows and
                            // the counter show the saved value.
                            dialog.dismiss();
                            viewContoareList();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Asks for the soft keyboard to be shown when the dialog opens, so the number
                    // can be typed at once.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();
                }
            }
        });



        return view;
    }

    private void viewContoareList() {
        contoareDePopulat = RaportContoareInregistrariModel.getList(idInregistrare, validat);
        // Only a non-null, non-empty result replaces the adapter's rows; otherwise the current
        // rows stay, while the counter below still updates.
        if (contoareDePopulat != null && contoareDePopulat.size()>0 ) {
            contoareAdapter.clear();
            RaportContoareInregistrariModel contoareModel;
            for(int i=0; i<contoareDePopulat.size();i++) {
                // A failure while adding one row is logged and shown as a long Toast, and the loop
                // continues with the next row.
                try{
                    contoareModel = contoareDePopulat.get(i);
                    contoareAdapter.add(contoareModel);
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări contoare! ", Toast.LENGTH_LONG).show();
                }
            }
        }
        // The counter is the recorded count over the catalogue count: with 3 recorded out of 8, it
        // reads "3 din 8 contoare actualizate."
        int nrContoareNomenclator = contoareController.getCount();
        int nrContoareInregistrate = inregistrariContoareController.getCountContoare(idInregistrare);
        String act = nrContoareInregistrate + " din " + nrContoareNomenclator + " contoare actualizate.";
        tvContoareActualizate.setText(act);
    }
}
