/*
 * Lists the withdrawal values recorded for one registration and lets the user type an integer for
 * any withdrawal code through an edit dialog. newInstance stores the registration and device ids
 * as arguments, and onCreateView reads them back. It then asks InregistrariMasterController
 * whether the registration has a check-in and a check-out, and loads the list through
 * viewRetrageriList, which hands the check-out flag to RaportRetrageriInregistrariModel.getList. A
 * click opens the dialog only while the registration is checked in and not yet checked out. A
 * confirmed value is stored with updateValoare or insertValoare, after which the rows and the
 * counter line are reloaded from the database.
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
import ro.talsavia.coffeerepo.adapters.RaportRetrageriInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariRetrageriController;
import ro.talsavia.coffeerepo.database.controllers.RetrageriController;
import ro.talsavia.coffeerepo.database.models.RaportRetrageriInregistrariModel;

public class TabFragmentRetrageri extends Fragment {

    /**
     * Registration whose withdrawal rows are shown; readBundle fills it from the arguments,
     * otherwise it stays 0.
     */
    public int idInregistrare;
    /**
     * Device id read from the arguments alongside the registration id.
     */
    private int idAparat;
    /**
     * Both flags are replaced in onCreateView by existCheckIn and existCheckOut; editing needs
     * deschis true and validat false.
     */
    Boolean deschis = true;
    Boolean validat = true;

    ListView retrageriList;
    ArrayList<RaportRetrageriInregistrariModel> retrageriDePopulat;
    ArrayList<RaportRetrageriInregistrariModel> retrageri;
    RaportRetrageriInregistrariAdapter retrageriAdapter;
    TextView tvRetrageriActualizate;

    RetrageriController retrageriController;
    InregistrariMasterController inregistrariMasterController;
    InregistrariRetrageriController inregistrariRetrageriController;

    /**
     * Factory that saves both ids in the argument Bundle under the keys readBundle expects, so a
     * fragment recreated by the system gets the same ids.
     */
    public static TabFragmentRetrageri newInstance(int idInregistrare, int idAparat) {
        TabFragmentRetrageri myFragment = new TabFragmentRetrageri();

        Bundle args = new Bundle();
        args.putInt("idInregistrare", idInregistrare);
        args.putInt("idAparat", idAparat);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * With a null Bundle the id fields keep whatever values they already had.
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

        View view = inflater.inflate(R.layout.fragment_tab_retrageri, container, false);

        inregistrariRetrageriController = new InregistrariRetrageriController();
        retrageriController = new RetrageriController();

        // One cancelable Dialog serves every click in this view. Its content is set again on each
        // click, so the buttons and EditText are fetched fresh and older listeners are dropped
        // along with the replaced views.
        final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setCancelable(true);

        retrageri = new ArrayList<RaportRetrageriInregistrariModel>();
        retrageriAdapter = new RaportRetrageriInregistrariAdapter(MainApplication.getContext(), retrageri);
        retrageriList = view.findViewById(R.id.listRetrageriInregistrare);
        retrageriList.setAdapter(retrageriAdapter);
        tvRetrageriActualizate = view.findViewById(R.id.textRetrageriActualizate);

        inregistrariMasterController = new InregistrariMasterController();
        // The flags have to be read before viewRetrageriList is first called, because validat is
        // an argument of getList and both flags decide whether clicks do anything.
        validat = inregistrariMasterController.existCheckOut(idInregistrare);
        deschis = inregistrariMasterController.existCheckIn(idInregistrare);

        viewRetrageriList();

        retrageriList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (deschis && !validat) {
                    // Code and name are taken from the clicked row's TextViews; cod is final so
                    // the confirm listener can still use it when the button is pressed.
                    final String cod = ((TextView) view.findViewById(R.id.tvCodRetragereInregistrare)).getText().toString();
                    String nume = ((TextView) view.findViewById(R.id.tvNumeRetragereInregistrare)).getText().toString();

                    dialog.setTitle(nume);

                    // Re-inflating the layout each time also means the value field starts empty.
                    dialog.setContentView(R.layout.dialog_edit_integer);

                    final Button btnConfirm = dialog.findViewById(R.id.buttonConfirmNr);
                    final Button btnCancel = dialog.findViewById(R.id.buttonCancelNr);
                    final EditText editText = dialog.findViewById(R.id.editDialogValoare);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int valoare;
                            try {
                                valoare = Integer.parseInt(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                // empty or non-numeric input: keep the dialog open
                                return;
                            }
                            // An existing row for this registration and code gets its value
                            // overwritten; otherwise a new row is added with id getLastId() + 1,
                            // so a highest id of 15 gives 16. Negative or zero numbers parse and
                            // are stored unchanged.
                            if (inregistrariRetrageriController.exist(idInregistrare, cod)) {
                                inregistrariRetrageriController.updateValoare(idInregistrare, cod, valoare);
                            } else {
                                int id = (inregistrariRetrageriController.getLastId() + 1);
                                inregistrariRetrageriController.insertValoare(id, idInregistrare, cod, valoare);
                            }

                            // The dialog closes only after the write, so a rejected input leaves
                            // it on screen.
                            dialog.dismiss();

                            viewRetrageriList();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Requests the soft keyboard on opening so the value can be entered
                    // immediately.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Repopulates the adapter from RaportRetrageriInregistrariModel.getList and rewrites the
     * summary text.
     */
    private void viewRetrageriList() {

        retrageriDePopulat = RaportRetrageriInregistrariModel.getList(idInregistrare, validat);

        // The adapter is cleared and refilled only for a non-empty list; if one add throws, a
        // toast appears and the loop still adds the rest.
        if (retrageriDePopulat != null && retrageriDePopulat.size() > 0) {
            retrageriAdapter.clear();

            for (int i = 0; i < retrageriDePopulat.size(); i++) {
                try {
                    retrageriAdapter.add(retrageriDePopulat.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări retrageri! ", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The summary sets the withdrawals stored for this registration against the catalogue
        // count, e.g. 2 of 9 gives "2 din 9 retrageri actualizate.".
        int nrRetrageriNomenclator = retrageriController.getCount();
        int nrRetrageriInregistrate = inregistrariRetrageriController.getCountRetrageri(idInregistrare);

        String act = nrRetrageriInregistrate + " din " + nrRetrageriNomenclator + " retrageri actualizate.";
        tvRetrageriActualizate.setText(act);
    }

}
