/*
 * Shows the ingredients of one inregistrare with their alimentare and stoc values and lets the
 * user edit both values for an ingredient by tapping it. onCreateView reads idInregistrare and
 * idAparat from the arguments written by newInstance, creates the controllers and the adapter, and
 * asks InregistrariMasterController about check-in and check-out. It then fills the list through
 * viewIngredienteList. A tap opens a reused dialog, but only while a check-in exists and no
 * check-out does. Confirming parses two decimal fields, updates or inserts the row, then reloads
 * the list and the counter.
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
import ro.talsavia.coffeerepo.adapters.RaportIngredienteInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.IngredienteController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariIngredienteController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.models.RaportIngredienteInregistrariModel;

public class TabFragmentIngrediente extends Fragment {
    private int idInregistrare;
    private int idAparat;
    RaportIngredienteInregistrariAdapter ingredienteAdapter;
    ArrayList<RaportIngredienteInregistrariModel> ingredienteInregistrari;
    ArrayList<RaportIngredienteInregistrariModel> ingredienteDePopulat;
    ListView listaIngrediente;
    InregistrariIngredienteController inregistrariIngredienteController;
    IngredienteController ingredienteController;
    InregistrariMasterController inregistrariMasterController;
    /**
     * These defaults are replaced in onCreateView before the first load. validat goes to the list
     * query, and together with deschis it decides whether taps open the editor.
     */
    Boolean validat = true, deschis = true;
    TextView tvIngredienteActualizate;

    public TabFragmentIngrediente() {

    }

    /**
     * The ids are stored in the arguments Bundle, the only way readBundle can get them after the
     * empty constructor runs.
     */
    public static TabFragmentIngrediente newInstance(int idInregistrare, int idAparat) {
        TabFragmentIngrediente fragment = new TabFragmentIngrediente();
        Bundle bundle = new Bundle();
        bundle.putInt("idInregistrare", idInregistrare);
        bundle.putInt("idAparat", idAparat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With a null Bundle, both ids stay at 0.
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

        View viewIngrediente = inflater.inflate(R.layout.fragment_tab_ingrediente,container,false);

        ingredienteController = new IngredienteController();
        inregistrariIngredienteController = new InregistrariIngredienteController();
        // The dialog is made once per view and reused. Each tap sets a fresh content view and
        // wires the new buttons.
        final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setCancelable(true);

        ingredienteInregistrari = new ArrayList<RaportIngredienteInregistrariModel>();
        // The adapter wraps ingredienteInregistrari, and viewIngredienteList refills it with clear
        // and add.
        ingredienteAdapter = new RaportIngredienteInregistrariAdapter(MainApplication.getContext(), ingredienteInregistrari);
        listaIngrediente = viewIngrediente.findViewById(R.id.listIngredienteInregistrari);
        listaIngrediente.setAdapter(ingredienteAdapter);

        tvIngredienteActualizate = viewIngrediente.findViewById(R.id.textIngredienteActualizate);

        inregistrariMasterController = new InregistrariMasterController();
        // Both flags are read before viewIngredienteList runs, because validat is passed to its
        // query.
        validat = inregistrariMasterController.existCheckOut(idInregistrare);
        deschis = inregistrariMasterController.existCheckIn(idInregistrare);

        viewIngredienteList();

        listaIngrediente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (deschis && !validat) {
                    // Code, name and unit come from the tapped row's TextViews. The title joins
                    // name and unit, so a name X with unit kg gives "X(kg)".
                    final String cod = ((TextView) view.findViewById(R.id.tvCodIngredientInregistrare)).getText().toString();
                    String nume = ((TextView) view.findViewById(R.id.tvNumeIngredientInregistrare)).getText().toString();
                    String um = ((TextView) view.findViewById(R.id.tvUmIngredientInregistrare)).getText().toString();

                    dialog.setTitle(nume+"("+um+")");
                    dialog.setContentView(R.layout.dialog_edit_alimentare_stoc);
                    final Button btnConfirm = dialog.findViewById(R.id.buttonConfirmInregistrareIngredient);
                    Button btnCancel = dialog.findViewById(R.id.buttonCancelInregistrareIngredient);
                    final EditText editAlimentare = dialog.findViewById(R.id.editAlimentareIngredient);
                    final EditText editStoc = dialog.findViewById(R.id.editStocIngredient);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // A field that fails to parse, including an empty one, keeps the value
                            // -1: an existing row keeps its stored value, a new row gets 0.
                            float valoareAlimentare = -1;
                            float valoareStoc = -1;

                            try{
                                valoareAlimentare = Float.parseFloat(editAlimentare.getText().toString());
                            } catch (Exception e) {}

                            // Each field is parsed on its own, so one bad field does not stop the
                            // other from being used.
                            try {
                                valoareStoc = Float.parseFloat(editStoc.getText().toString());
                            } catch (Exception e) {}

                            if (inregistrariIngredienteController.exist(idInregistrare, cod)) {
                                    // For an existing row, negative values skip the update, so an
                                    // empty field keeps the stored value.
                                    if (valoareAlimentare >= 0)
                                        inregistrariIngredienteController.updateAlimentare(idInregistrare, cod, valoareAlimentare);
                                    // The two updates are independent: entering only stoc, such as
                                    // 3.5 with alimentare left empty, changes stoc alone.
                                    if (valoareStoc >= 0)
                                        inregistrariIngredienteController.updateStoc(idInregistrare, cod, valoareStoc);
                            } else {
                                // A new row gets the id one above the last and both values, an
                                // unparsed one as 0.
                                int id = inregistrariIngredienteController.getLastId()+1;
                                // The arguments pass stoc before alimentare. For example,
                                // alimentare 2 with stoc left empty passes 0 and 2, and a typed -3
                                // is also passed as 0.
                                inregistrariIngredienteController.insertIngredient(id, idInregistrare, cod, Math.max(valoareStoc, 0), Math.max(valoareAlimentare, 0));
                            }
                            // The list is reloaded after dismissing, so the rows and the counter
                            // reflect the saved values.
                            dialog.dismiss();
                            viewIngredienteList();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Asks for the soft keyboard to be shown when the dialog opens.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();

                }
            }
        });
        return viewIngrediente;
    }

    private void viewIngredienteList() {
        ingredienteDePopulat = RaportIngredienteInregistrariModel.getList(idInregistrare, validat);
        // Rows are replaced only when the query returns some; a null or empty result keeps the
        // current rows, while the counter below still refreshes.
        if (ingredienteDePopulat != null && ingredienteDePopulat.size()>0 ) {
            ingredienteAdapter.clear();
            RaportIngredienteInregistrariModel ingredienteModel;
            for(int i=0; i<ingredienteDePopulat.size();i++) {
                // An error while adding one row is logged and shown as a long Toast, without
                // stopping the loop.
                try{
                    ingredienteModel = ingredienteDePopulat.get(i);
                    ingredienteAdapter.add(ingredienteModel);
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare înregistrări ingrediente! ", Toast.LENGTH_LONG).show();
                }
            }
        }
        // The counter is the recorded ingredients over the catalogue total: 5 and 12 give "5 din
        // 12 ingredinte actualizate."
        int nrIngredienteNomenclator = ingredienteController.getCount();
        int nrIngredienteInregistrate = inregistrariIngredienteController.getCountIngrediente(idInregistrare);
        String act = nrIngredienteInregistrate + " din " + nrIngredienteNomenclator + " ingredinte actualizate.";
        tvIngredienteActualizate.setText(act);
    }
}
