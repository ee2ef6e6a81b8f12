/*
 * Manages today's record (inregistrare) for one aparat. The header shows the aparat's id, type and
 * location, the check-in and check-out times, and the notes, while a ViewPager with five tabs
 * shows detail pages through PagerInregistrariAdapter. onCreate reads idAparat from the intent and
 * checks whether a master record exists for the aparat and today's date. From that it shows one of
 * three button states: check-in only, then check-out plus notes, then none. Each write (check-in,
 * check-out, notes) is followed by refreshInregistrare, which restarts the activity with the same
 * extras so onCreate re-reads the state from the database.
 */
package ro.talsavia.coffeerepo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.PagerInregistrariAdapter;
import ro.talsavia.coffeerepo.database.controllers.AparateController;
import ro.talsavia.coffeerepo.database.controllers.ContoareController;
import ro.talsavia.coffeerepo.database.controllers.IngredienteController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariContoareController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariIngredienteController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariMentenanteController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariProduseController;
import ro.talsavia.coffeerepo.database.controllers.InregistrariRetrageriController;
import ro.talsavia.coffeerepo.database.controllers.MentenanteController;
import ro.talsavia.coffeerepo.database.controllers.ParametriiController;
import ro.talsavia.coffeerepo.database.controllers.ProduseController;
import ro.talsavia.coffeerepo.database.controllers.RetrageriController;

public class InregistrariActivity extends AppCompatActivity {
    /**
     * Stays 0 until onCreate reads the "idAparat" extra; with no extras it remains 0.
     */
    int idAparat = 0;
    /**
     * 0 until an existing record is found at 272 or a new one is created at 324; it is passed to
     * the pager and used by the check-out and notes handlers.
     */
    int idInregistrare = 0;
    int nrSelectii = 0;
    int nrIngrediente = 0;
    int nrContoare = 0;
    int nrMentenante = 0;
    int nrRetrageri = 0;
    int nrProduse = 0;
    TextView textLoc;
    TextView textCheckIn;
    TextView textCheckOut;
    TextView textObs;
    Button btnCheckIN;
    Button btnCheckOUT;
    Button btnObs;
    /**
     * Set from the intent extra, but onCreate declares a local of the same name at 237, so the
     * code in onCreate and its listeners uses today's date, not this field.
     */
    String dataInregistrare;

    AparateController aparateController = new AparateController();
    ProduseController produseController = new ProduseController();
    IngredienteController ingredienteController = new IngredienteController();
    RetrageriController retrageriController = new RetrageriController();
    ContoareController contoareController = new ContoareController();
    MentenanteController mentenanteController = new MentenanteController();
    InregistrariMasterController inregistrariMasterController = new InregistrariMasterController();
    InregistrariContoareController inregistrariContoareController = new InregistrariContoareController();
    InregistrariIngredienteController inregistrariIngredienteController = new InregistrariIngredienteController();
    InregistrariProduseController inregistrariProduseController = new InregistrariProduseController();
    InregistrariRetrageriController inregistrariRetrageriController = new InregistrariRetrageriController();
    InregistrariMentenanteController inregistrariMentenanteController = new InregistrariMentenanteController();
    ParametriiController parametriiController = new ParametriiController();
    /**
     * These field initializers run when the activity object is constructed, before onCreate, so
     * the produse query at 213 receives idAparat while it is still 0.
     */
    ArrayList<HashMap<String, String>> ingrediente = ingredienteController.getList();
    ArrayList<HashMap<String, String>> produse = produseController.getList(idAparat);
    ArrayList<HashMap<String, String>> mentenante = mentenanteController.getList();
    ArrayList<HashMap<String, String>> contoare = contoareController.getList();
    ArrayList<HashMap<String, String>> retrageri = retrageriController.getList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inregistrari);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(MainApplication.context, R.color.colorWhite));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Bundle b = getIntent().getExtras();
        // The extras come from refreshInregistrare or from the caller; without them idAparat stays
        // 0.
        if (b != null) {
            idAparat = b.getInt("idAparat");
            this.dataInregistrare = b.getString("dataInregistrare");
        }
        textLoc = findViewById(R.id.textLocInregistrare);
        textCheckIn = findViewById(R.id.textCheckIn);
        textCheckOut = findViewById(R.id.textCheckOut);
        textObs = findViewById(R.id.textInregistrariObs);
        SimpleDateFormat dateNow = new SimpleDateFormat("yyyy-MM-dd");
        // Records are keyed by aparat and this yyyy-MM-dd date, so each aparat has at most one
        // record lookup per calendar day.
        final String dataInregistrare = dateNow.format(new Date());
        // For example, with idAparat 12 the title becomes "12 (" followed by the type returned by
        // getTipAparat and ")".
        final String titlu = idAparat + " (" + aparateController.getTipAparat(idAparat) + ")";
        final String loc = aparateController.getLocatiaAparat(idAparat);
        getSupportActionBar().setTitle(titlu);
        textLoc.setText(loc);

        /*Definire dialog pentru observatii*/
        final Dialog dialogObs = new Dialog(this, R.style.Dialog);
        dialogObs.setTitle("Observații:");
        dialogObs.setCancelable(true);

        /*Definire layout*/
        btnCheckIN = findViewById(R.id.btnCheckIn);
        btnCheckOUT = findViewById(R.id.btnCheckOut);
        btnObs = findViewById(R.id.btnObservatiiInregistrare);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        Resources res = getResources();
        Drawable iconProduse = res.getDrawable(R.drawable.ic_baseline_cofee_white_24dp, getTheme());
        Drawable iconIngrediente = res.getDrawable(R.drawable.ic_baseline_ingrediente_white_24dp, getTheme());
        Drawable iconContoare = res.getDrawable(R.drawable.ic_baseline_money_white_24dp, getTheme());
        Drawable iconRetrageri = res.getDrawable(R.drawable.ic_baseline_euro_symbol_white_24dp, getTheme());
        Drawable iconMentenante = res.getDrawable(R.drawable.ic_baseline_settings_white_2dp4, getTheme());

        /*Iconite bara tab si derulare*/
        tabLayout.addTab(tabLayout.newTab().setText("Contoare").setIcon(iconContoare));
        tabLayout.addTab(tabLayout.newTab().setText("Ingrediente").setIcon(iconIngrediente));
        tabLayout.addTab(tabLayout.newTab().setText("Produse").setIcon(iconProduse));
        tabLayout.addTab(tabLayout.newTab().setText("Mentenante").setIcon(iconMentenante));
        tabLayout.addTab(tabLayout.newTab().setText("Retrageri").setIcon(iconRetrageri));

        /*Verificare stare inregistrare*/
        Log.d("inregistrare", idAparat + " " + dataInregistrare);
        // Three states follow. With no record, only check-in is shown. With a record but no
        // check-out, check-out and notes are shown. With check-out done, no action button is
        // shown.
        if ((inregistrariMasterController.exist(idAparat, dataInregistrare))) {
            btnCheckIN.setEnabled(false);
            btnCheckIN.setVisibility(View.INVISIBLE);
            idInregistrare = inregistrariMasterController.getIdInregistrare(idAparat, dataInregistrare);
            String strCheckIn = "Check IN " + dataInregistrare + "/" + inregistrariMasterController.getOraCheckIn(idInregistrare);
            String strCheckOut = "OUT " + dataInregistrare + "/" + inregistrariMasterController.getOraCheckOut(idInregistrare);
            String obs = inregistrariMasterController.getObsInregistrare(idInregistrare);
            textCheckIn.setText(strCheckIn);
            textCheckOut.setText(strCheckOut);
            textObs.setText(obs);
            // Once check-out is stored, all editing buttons stay hidden, and check-in was already
            // hidden above, so the record is closed for this screen.
            if (inregistrariMasterController.existCheckOut(idInregistrare)) {
                btnEditareInactive();
            } else {
                btnEditareActive();
            }
        } else {
            // With no record yet, check-out and notes are hidden and check-in is the only action.
            btnCheckIN.setEnabled(true);
            btnCheckIN.setVisibility(View.VISIBLE);
            btnEditareInactive();
        }

        /*Porneste Pager Adaptor pentru fill view*/
        Bundle bin = new Bundle();
        bin.putInt("idInregistrare", idInregistrare);
        bin.putInt("idAparat", idAparat);

        final ViewPager viewPager = findViewById(R.id.pager);
        final PagerInregistrariAdapter tabAdapter = new PagerInregistrariAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), bin);
        viewPager.setAdapter(tabAdapter);
        // This keeps the selected tab in step with swipes between pages; the tab listener below
        // does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //Set Selected Tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("onSelTab", tab.toString());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        /*Check In*/
        btnCheckIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat timeNow = new SimpleDateFormat("HH:mm");
                    final String currentTime = timeNow.format(new Date());
                    // The new record id is one past the stored maximum; for example, if
                    // getLastId() returns 7, the record is created as 8 with the current HH:mm as
                    // the check-in time.
                    idInregistrare = inregistrariMasterController.getLastId() + 1;
                    inregistrariMasterController.newFill(idInregistrare, idAparat, dataInregistrare, currentTime);
                    // The buttons switch after the database write. If the write throws, they stay
                    // as they were and only the toast reports it.
                    btnEditareActive();
                    // Restarting makes onCreate find the new record, so the header times and the
                    // pager's idInregistrare are refreshed.
                    refreshInregistrare(idAparat, dataInregistrare);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InregistrariActivity.this, "Înregistrare neinițializată! ", Toast.LENGTH_LONG).show();
                }
            }
        });

        /*Check Out*/
        btnCheckOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The buttons are hidden before the write. If updateCheckOut throws, no
                    // restart happens and they stay hidden on this screen, with only the toast
                    // reporting it.
                    btnEditareInactive();
                    SimpleDateFormat timeNow = new SimpleDateFormat("HH:mm");
                    String currentTime = timeNow.format(new Date());
                    inregistrariMasterController.updateCheckOut(idInregistrare, currentTime);
                    // finish() does not stop this handler, so the two server calls below still run
                    // after the restart has been requested.
                    refreshInregistrare(idAparat, dataInregistrare);
                    // postToServer runs before getIdFromServer, and both use the local
                    // idInregistrare; an exception from either is caught and reported with the
                    // toast.
                    inregistrariMasterController.postToServer(idInregistrare);
                    inregistrariMasterController.getIdFromServer(idInregistrare);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InregistrariActivity.this, "Înregistrare nevalidată! ", Toast.LENGTH_LONG).show();
                }
            }
        });

        /*Observatii*/
        btnObs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content view is reset on each press, which recreates the edit field and
                // buttons, so the listeners are attached to fresh views every time.
                dialogObs.setContentView(R.layout.dialog_edit_text);
                // The field is prefilled with the notes as currently stored for this record, not
                // with the text on screen.
                String obsCrt = inregistrariMasterController.getObsInregistrare(idInregistrare);
                final EditText editObsFill = dialogObs.findViewById(R.id.editDialogText);
                editObsFill.setText(obsCrt);
                Button btnConfirmObs = dialogObs.findViewById(R.id.buttonConfirmText);
                Button btnRenuntObs = dialogObs.findViewById(R.id.buttonCancelText);
                btnConfirmObs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String obs = editObsFill.getText().toString();
                        // The notes replace the stored value. textObs is set only for the moment
                        // before the restart, after which onCreate reads the notes back from the
                        // database.
                        inregistrariMasterController.updateObservatii(idInregistrare, obs);
                        textObs.setText(obs);
                        dialogObs.dismiss();
                        refreshInregistrare(idAparat, dataInregistrare);
                    }
                });
                btnRenuntObs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogObs.dismiss();
                    }
                });
                // The keyboard is shown as soon as the dialog opens so the notes can be typed
                // right away.
                dialogObs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogObs.show();
            }
        });
    }

    /**
     * Starts a new instance with the same extras after finishing this one. The date extra ends up
     * in the field, while onCreate still works on today's date.
     */
    public void refreshInregistrare(int idAparat, String dataInregistrare) {
        finish();
        Intent intent = new Intent(MainApplication.getContext(), InregistrariActivity.class);
        Bundle b = new Bundle();
        b.putInt("idAparat", idAparat);
        b.putString("dataInregistrare", dataInregistrare);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Hides and disables check-out and notes but leaves check-in as it is; callers set check-in
     * themselves.
     */
    private void btnEditareInactive() {
        btnCheckOUT.setEnabled(false);
        btnCheckOUT.setVisibility(View.INVISIBLE);
        btnObs.setEnabled(false);
        btnObs.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows check-out and notes and hides check-in, which is the state of an open record that has
     * no check-out yet.
     */
    private void btnEditareActive() {
        btnCheckOUT.setEnabled(true);
        btnCheckOUT.setVisibility(View.VISIBLE);
        btnObs.setEnabled(true);
        btnObs.setVisibility(View.VISIBLE);
        btnCheckIN.setEnabled(false);
        btnCheckIN.setVisibility(View.INVISIBLE);
    }
}
