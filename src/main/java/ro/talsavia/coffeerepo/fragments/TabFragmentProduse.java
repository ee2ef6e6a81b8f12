/*
 * Lists the product counters of one registration and lets the user enter an integer for a product
 * through an edit dialog. newInstance stores the registration and device ids as arguments, and
 * onCreateView reads them and loads the check-in and check-out flags from
 * InregistrariMasterController. It then fills the list through viewProduseList, which passes the
 * check-out flag and the device id to RaportProduseInregistrariModel.getList. A click opens the
 * dialog only while the registration is checked in and not checked out. A confirmed number is
 * written with updateContor or insertContor, and then the list and summary are reloaded from the
 * database.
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
import ro.talsavia.coffeerepo.adapters.RaportProduseInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariProduseController;
import ro.talsavia.coffeerepo.database.controllers.ProduseController;
import ro.talsavia.coffeerepo.database.models.RaportProduseInregistrariModel;

public class TabFragmentProduse extends Fragment {

    /**
     * Registration whose product rows are listed; it comes from the arguments and stays 0 without
     * them.
     */
    public int idInregistrare;
    /**
     * Device id, passed to getList in viewProduseList together with the registration id.
     */
    private int idAparat;
    /**
     * Set in onCreateView from existCheckIn and existCheckOut; editing is allowed only when
     * deschis is true and validat is false.
     */
    Boolean deschis = true;
    Boolean validat = true;

    ListView produseList;
    ArrayList<RaportProduseInregistrariModel> produseDePopulat;
    ArrayList<RaportProduseInregistrariModel> produse;
    RaportProduseInregistrariAdapter produseAdapter;
    TextView tvProduseActualizate;

    ProduseController produseController;
    InregistrariMasterController inregistrariMasterController;
    InregistrariProduseController inregistrariProduseController;

    /**
     * Puts both ids into the argument Bundle under the keys that readBundle reads back, so they
     * survive the fragment being recreated.
     */
    public static TabFragmentProduse newInstance(int idInregistrare, int idAparat) {
        TabFragmentProduse myFragment = new TabFragmentProduse();

        Bundle args = new Bundle();
        args.putInt("idInregistrare", idInregistrare);
        args.putInt("idAparat", idAparat);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * A null Bundle leaves both id fields unchanged.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            this.idInregistrare = bundle.getInt("idInregistrare");
            this.idAparat = bundle.getInt("idAparat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        readBundle(getArguments());

        View view = inflater.inflate(R.layout.fragment_tab_produse, container, false);

        inregistrariProduseController = new InregistrariProduseController();
        produseController = new ProduseController();

        // A single cancelable Dialog is created per view and reused for every click. Each click
        // sets its content view again, so the buttons and the EditText are looked up fresh, and
        // listeners from the previous click go away with the old views.
        final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setCancelable(true);

        produse = new ArrayList<RaportProduseInregistrariModel>();
        produseAdapter = new RaportProduseInregistrariAdapter(MainApplication.getContext(), produse);
        produseList = view.findViewById(R.id.listProduseInregistrare);
        produseList.setAdapter(produseAdapter);
        tvProduseActualizate = view.findViewById(R.id.textProduseActualizate);

        inregistrariMasterController = new InregistrariMasterController();
        // Both flags must be loaded before viewProduseList runs, since validat is passed to
        // getList and both flags gate the click handler.
        validat = inregistrariMasterController.existCheckOut(idInregistrare);
        deschis = inregistrariMasterController.existCheckIn(idInregistrare);

        viewProduseList();

        produseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (deschis && !validat) {
                    // Code and name come from the clicked row's TextViews; cod is final because
                    // the confirm listener reads it after this method returns.
                    final String cod = ((TextView) view.findViewById(R.id.tvCodProdusInregistrare)).getText().toString();
                    String nume = ((TextView) view.findViewById(R.id.tvNumeProdusInregistrare)).getText().toString();

                    dialog.setTitle(nume);

                    // Inflating the layout anew on each click also means the input field starts
                    // empty every time.
                    dialog.setContentView(R.layout.dialog_edit_integer);

                    final Button btnConfirm = dialog.findViewById(R.id.buttonConfirmNr);
                    final Button btnCancel = dialog.findViewById(R.id.buttonCancelNr);
                    final EditText editText = dialog.findViewById(R.id.editDialogValoare);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int contor;
                            try {
                                contor = Integer.parseInt(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                // empty or non-numeric input: keep the dialog open
                                return;
                            }
                            // If a row exists for this registration and code, its counter is
                            // replaced. Otherwise a new row is inserted with id getLastId() + 1,
                            // for example 8 after a highest id of 7. Inputs such as "0" or "-5"
                            // parse and are stored as given.
                            if (inregistrariProduseController.exist(idInregistrare, cod)) {
                                inregistrariProduseController.updateContor(idInregistrare, cod, contor);
                            } else {
                                int id = (inregistrariProduseController.getLastId() + 1);
                                inregistrariProduseController.insertContor(id, idInregistrare, cod, contor);
                            }

                            dialog.dismiss();

                            viewProduseList();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Asks for the soft keyboard to be visible when the dialog opens, so the
                    // number can be typed right away.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds the adapter from getList and updates the summary line.
     */
    private void viewProduseList() {

        produseDePopulat = RaportProduseInregistrariModel.getList(idInregistrare, validat, idAparat);

        // Clears and refills only for a non-empty result; if an add throws, a toast is shown and
        // the loop continues with the remaining items.
        if (produseDePopulat != null && produseDePopulat.size() > 0) {
            produseAdapter.clear();

            for (int i = 0; i < produseDePopulat.size(); i++) {
                try {
                    produseAdapter.add(produseDePopulat.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări produse! ", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The summary sets the products stored for this registration against the product catalogue
        // count, e.g. 5 and 20 give "5 din 20 produse actualizate.".
        int nrProduseNomenclator = produseController.getCount();
        int nrProduseInregistrate = inregistrariProduseController.getCountProduse(idInregistrare);

        String act = nrProduseInregistrate + " din " + nrProduseNomenclator + " produse actualizate.";
        tvProduseActualizate.setText(act);
    }
}
