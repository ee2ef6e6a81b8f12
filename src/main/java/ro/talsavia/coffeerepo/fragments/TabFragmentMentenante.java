/*
 * Lists the maintenance entries of one registration and lets the user mark or unmark each one
 * through a confirmation dialog. newInstance packs the registration and device ids into the
 * arguments, and onCreateView reads them back. It then asks InregistrariMasterController whether
 * the registration has a check-in and a check-out, and only after that fills the list, because
 * both the list query and the click rule depend on those two flags. Confirming in the dialog
 * either deletes or inserts the row for the clicked code and then calls viewMentenanteList again,
 * so the list and the counter line are rebuilt from the database after each change.
 */
package ro.talsavia.coffeerepo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportMentenanteInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMentenanteController;
import ro.talsavia.coffeerepo.database.controllers.MentenanteController;
import ro.talsavia.coffeerepo.database.models.RaportMentenanteInregistrariModel;

public class TabFragmentMentenante extends Fragment {

    /**
     * Registration whose maintenance rows are shown; readBundle sets it from the arguments, and it
     * stays 0 if there are none.
     */
    public int idInregistrare;
    private int idAparat;
    /**
     * Both flags are overwritten in onCreateView from existCheckIn and existCheckOut, so the
     * defaults hold only until then. A click opens the dialog only while deschis is true and
     * validat is false.
     */
    Boolean deschis = true;
    Boolean validat = true;

    ListView mentenanteList;
    ArrayList<RaportMentenanteInregistrariModel> mentenanteDePopulat;
    ArrayList<RaportMentenanteInregistrariModel> mentenante;
    RaportMentenanteInregistrariAdapter mentenanteAdapter;
    TextView tvMentenanteActualizate;

    MentenanteController mentenanteController;
    InregistrariMasterController inregistrariMasterController;
    InregistrariMentenanteController inregistrariMentenanteController;

    View dialogView;

    View viewMentenante;

    /**
     * Static factory that stores both ids in the argument Bundle under the same keys readBundle
     * uses, so the values come back when the system recreates the fragment.
     */
    public static TabFragmentMentenante newInstance(int idInregistrare, int idAparat) {
        TabFragmentMentenante myFragment = new TabFragmentMentenante();

        Bundle args = new Bundle();
        args.putInt("idInregistrare", idInregistrare);
        args.putInt("idAparat", idAparat);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Copies the ids out of the arguments; with a null Bundle the fields keep their earlier
     * values.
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

        viewMentenante = inflater.inflate(R.layout.fragment_tab_mentenante, container, false);

        inregistrariMentenanteController = new InregistrariMentenanteController();
        mentenanteController = new MentenanteController();

        mentenante = new ArrayList<RaportMentenanteInregistrariModel>();
        mentenanteAdapter = new RaportMentenanteInregistrariAdapter(MainApplication.getContext(), mentenante);
        mentenanteList = viewMentenante.findViewById(R.id.listMentenanteInregistrare);
        mentenanteList.setAdapter(mentenanteAdapter);
        tvMentenanteActualizate = viewMentenante.findViewById(R.id.textMentenanteActualizate);

        inregistrariMasterController = new InregistrariMasterController();
        // validat must be set before viewMentenanteList runs below, because it is passed to
        // getList and can change which rows come back.
        validat = inregistrariMasterController.existCheckOut(idInregistrare);
        deschis = inregistrariMasterController.existCheckIn(idInregistrare);

        // One confirmation layout and one AlertDialog are built per view and reused for every
        // click. Each click replaces the button listeners, so they always act on the code of the
        // row touched last.
        dialogView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.dialog_confirmare, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        final Button btnConfirm = dialogView.findViewById(R.id.buttonConfirm);
        final Button btnCancel = dialogView.findViewById(R.id.buttonCancel);

        viewMentenanteList();

        mentenanteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (deschis && !validat) {
                    // Code and name are read from the clicked row's own TextViews, not from the
                    // adapter item at position; cod is final because the confirm listener uses it
                    // later.
                    final String cod = ((TextView) view.findViewById(R.id.tvCodMentenantaInregistrare)).getText().toString();
                    String nume = ((TextView) view.findViewById(R.id.tvNumeMentenantaInregistrare)).getText().toString();

                    alertDialog.setTitle(nume);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the same code twice therefore alternates: if a row for this
                            // registration and code exists it is deleted, otherwise one is
                            // inserted with id getLastId() + 1, e.g. 41 when the highest stored id
                            // is 40.
                            if (inregistrariMentenanteController.exist(idInregistrare, cod)) {
                                inregistrariMentenanteController.deleteMentenanta(idInregistrare, cod);
                            } else {
                                int id = (inregistrariMentenanteController.getLastId() + 1);
                                inregistrariMentenanteController.insertMentenanta(id, idInregistrare, cod);
                            }
                            alertDialog.dismiss();
                            // Reloads so the row states and the counter show the change just
                            // written.
                            viewMentenanteList();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setView(dialogView);
                    alertDialog.show();
                }
            }
        });

        return viewMentenante;
    }

    /**
     * Rebuilds the adapter from RaportMentenanteInregistrariModel.getList and refreshes the
     * summary text.
     */
    private void viewMentenanteList() {

        mentenanteDePopulat = RaportMentenanteInregistrariModel.getList(idInregistrare, validat);

        // The adapter is cleared and refilled only when getList returns a non-empty list; if
        // adding one item throws, a toast is shown and the loop goes on with the next item.
        if (mentenanteDePopulat != null && mentenanteDePopulat.size() > 0) {
            mentenanteAdapter.clear();

            for (int i = 0; i < mentenanteDePopulat.size(); i++) {
                try {
                    mentenanteAdapter.add(mentenanteDePopulat.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări mentenanțe! ", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The summary sets the rows stored for this registration against the whole catalogue
        // count, e.g. 3 stored out of 12 gives "3 din 12 mentenanțe actualizate.".
        int nrMentenanteNomenclator = mentenanteController.getCount();
        int nrMentenanteInregistrate = inregistrariMentenanteController.getCountMentenante(idInregistrare);

        String act = nrMentenanteInregistrate + " din " + nrMentenanteNomenclator + " mentenanțe actualizate.";
        tvMentenanteActualizate.setText(act);
    }


}
