/*
 * Lets the user download table groups from a server, open separate screens that upload records and
 * documents, load initial system tables from bundled JSON assets, and clear local tables. One
 * confirmation dialog, with one inflated view and its two buttons, is built in onCreate and shared
 * by every action. Each action button retitles that dialog, replaces the confirm and cancel
 * listeners, then shows it, so confirm always runs the action opened last. Per-table work happens
 * by constructing ControllerFactory with a table name and a method string such as "getFromServer",
 * "insertDataFromAssets" or "delete"; the instance is discarded. Table names come from
 * JSONTabeleList lists.
 */
package ro.talsavia.coffeerepo.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.controllers.ControllerFactory;
import ro.talsavia.coffeerepo.utils.JSONTabeleList;

public class SyncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the activity has no support action bar, which
        // setSupportActionBar above is expected to provide.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        final Button btnCompleteDownload = findViewById(R.id.buttonCompleteDownload);
        final Button btnNomenclatoareDownload = findViewById(R.id.buttonNomenclatoareDownload);
        final Button btnAparateDownload = findViewById(R.id.buttonAparateDownload);
        final Button btnRelatiiDownload = findViewById(R.id.buttonRelatiiDownload);
        final Button btnUploadInregistrari = findViewById(R.id.buttonInregistrariUpload);
        final Button btnUploadDocumente = findViewById(R.id.buttonDocumenteUpload);
        final Button btnDelete = findViewById(R.id.buttonDeleteTables);
        final Button btnDeleteOperative = findViewById(R.id.buttonDeleteOperative);
        Button btnConfigIni = findViewById(R.id.buttonConfigIni);
        Button btnDemoData = findViewById(R.id.buttonDemoData);

        /***
         * Toate butoanele sunt active, doar butonul de date demo este dezactivat și ascuns
         * */
        btnCompleteDownload.setEnabled(true);
        btnNomenclatoareDownload.setEnabled(true);
        btnAparateDownload.setEnabled(true);
        btnRelatiiDownload.setEnabled(true);
        btnUploadDocumente.setEnabled(true);
        btnUploadInregistrari.setEnabled(true);
        btnDelete.setEnabled(true);
        btnDeleteOperative.setEnabled(true);
        btnConfigIni.setEnabled(true);
        btnDemoData.setEnabled(false);
        btnDemoData.setVisibility(Button.INVISIBLE);
        // Held final so the initial-configuration listener can list bundled assets when confirm is
        // pressed.
        final AssetManager assetManager = getAssets();

        /**
         * Dialog de confirmare comun tuturor acțiunilor
         * */
        final LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
        // Inflated once and passed to setView on every show, so all actions share these exact
        // confirm and cancel buttons.
        final View dialogView = inflater.inflate(R.layout.dialog_confirmare, null);
        final AlertDialog customAlert = new AlertDialog.Builder(this).create();
        final Button btnConfirm = dialogView.findViewById(R.id.buttonConfirm);
        final Button btnCancel = dialogView.findViewById(R.id.buttonCancel);

        // Nomenclatoare
        btnNomenclatoareDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is set on each click because the other actions change it on the same
                // dialog.
                customAlert.setTitle("Descărcare table nomenclatoare:");

                // Replaces whatever confirm listener an earlier action installed; without this,
                // confirm would run the previous action.
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String metoda = "getFromServer";
                            // Group "1" list is walked from its last entry to its first, so tables
                            // are handled in reverse of the list order.
                            ArrayList<String> nomenclatoareList = JSONTabeleList.getGrupaList("1"); // 1 - set metadate nomenclatoare
                            for(int i = nomenclatoareList.size() -1; i >= 0; i--) {
                                String tabela = nomenclatoareList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainApplication.getContext(), "Nu am putut actualiza nomenclatoarele! ", Toast.LENGTH_SHORT).show();
                        }
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Nomenclatoare


        // Aparate
        btnAparateDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Descărcare tabele aparate:");

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String metoda = "getFromServer";
                            // Same flow as the nomenclature download, applied to group "2" in
                            // reverse order.
                            ArrayList<String> aparateList = JSONTabeleList.getGrupaList("2"); // 2 - set metadate aparate
                            for(int i = aparateList.size() -1; i >= 0; i--) {
                                String tabela = aparateList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                        } catch (Exception e) {
                            // A failure on one table skips the rest of the group, and the dialog
                            // still closes after the toast.
                            Toast.makeText(MainApplication.getContext(), "Nu am putut actualiza aparatele! ", Toast.LENGTH_SHORT).show();
                        }
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Aparate

        // Relații
        btnRelatiiDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Descărcare tabele relații:");

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String metoda = "getFromServer";
                            // Same flow applied to group "3", again from the last table to the
                            // first.
                            ArrayList<String> relatiiList = JSONTabeleList.getGrupaList("3"); // 3 - set metadate relatii
                            for(int i = relatiiList.size() -1; i >= 0; i--) {
                                String tabela = relatiiList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainApplication.getContext(), "Nu am putut actualiza relațiile! ", Toast.LENGTH_SHORT).show();
                        }
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });


        // Complet
        btnCompleteDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Descărcare completă date:");

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String metoda = "getFromServer";
                            // All three group lists are fetched before any download starts, so a
                            // failure fetching any list means no table is downloaded.
                            ArrayList<String> nomenclatoareList = JSONTabeleList.getGrupaList("1"); // 1 - set metadate nomenclatoare
                            ArrayList<String> aparateList = JSONTabeleList.getGrupaList("2"); // 2 - set metadate aparate
                            ArrayList<String> relatiiList = JSONTabeleList.getGrupaList("3"); // 3 - set metadate relatii
                            // Groups run in order 1, 2, 3, each walked in reverse. For example,
                            // lists [a,b], [c] and [d,e] give the order b, a, c, e, d.
                            for(int i = nomenclatoareList.size() -1; i >= 0; i--) {
                                String tabela = nomenclatoareList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                            for(int i = aparateList.size() -1; i >= 0; i--) {
                                String tabela = aparateList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                            for(int i = relatiiList.size() -1; i >= 0; i--) {
                                String tabela = relatiiList.get(i);
                                new ControllerFactory(tabela, metoda);
                            }
                        } catch (Exception e) {
                            // One catch covers all three loops, so an exception in any group stops
                            // every table after it and shows this same message.
                            Toast.makeText(MainApplication.getContext(), "Nu am putut actualiza nomenclatoarele! ", Toast.LENGTH_SHORT).show();
                        }
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Complet

        // Buton upload înregistrări
        btnUploadInregistrari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload actions skip the confirmation dialog and simply open their own screens.
                Intent intentSyncInregistrari = new Intent(MainApplication.getContext(), SyncInregistrariActivity.class);
                startActivity(intentSyncInregistrari);
            }
        });
        //^ Buton upload înregistrări

        // Buton upload documente
        btnUploadDocumente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSyncDocumente = new Intent(MainApplication.getContext(), SyncDocumenteActivity.class);
                startActivity(intentSyncDocumente);
            }
        });
        //^ Buton upload documente

        /**
         * Configurare inițială
         * */
        btnConfigIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Configurația inițială:");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the downloads, the system tables list is walked forward, and each
                        // table is checked on its own.
                        String metoda = "insertDataFromAssets";
                        ArrayList<String> tabeleList = JSONTabeleList.getSistemList();
                        for(int i = 0; i < tabeleList.size(); i++) {
                            String tabela = tabeleList.get(i);
                            try {
                                // The json_data/ asset listing is read again for each table; an
                                // IOException is printed and only that table is skipped.
                                List<String> JSONFilesList = Arrays.asList(assetManager.list("json_data/"));
                                // A table is loaded only when an asset named exactly table +
                                // ".json" exists. Otherwise a toast names the table and the loop
                                // moves on.
                                if(JSONFilesList.contains(tabela + ".json")) {
                                    new ControllerFactory(tabela, metoda);
                                } else {
                                    Toast.makeText(MainApplication.getContext(), "NU există fișier date ini pt. tabela " + tabela, Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog closes once the loop ends, whatever the outcome for each
                        // table.
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Configurație inițială

        /**
         * Ștergere doar înregistrări
         * */
        btnDeleteOperative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Șterg înregistrările și documentele locale:");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes only tables that are in both lists, walking getList from its
                        // end. For example, getList [a,b,c] with server list [c,a] deletes c, then
                        // a, and leaves b.
                        ArrayList<String> tabeleList = JSONTabeleList.getList();
                        ArrayList<String> tabeleDeSincronizat = JSONTabeleList.getServerList();
                        String metoda = "delete";
                        for(int i = tabeleList.size() -1; i >= 0; i--) {
                            String tabela = tabeleList.get(i);
                            if(tabeleDeSincronizat.contains(tabela)){
                                new ControllerFactory(tabela, metoda);
                                // One toast per deleted table, shown after its ControllerFactory
                                // call returns.
                                Toast.makeText(MainApplication.getContext(), "Înregistrări șterse din tabela " + tabela, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The dialog is dismissed after the loop has visited every table in
                        // getList.
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Ștergere doar înregistrări

        /**
         * Ștergere tabele
         * */
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.setTitle("Șterg toate datele din baza de date locală:");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes every table in getList except those in the system list, walking
                        // from the end. For example, [s,a,b] with system list [s] deletes b, then
                        // a, and keeps s.
                        String metoda = "delete";
                        ArrayList<String> tabeleList = JSONTabeleList.getList();
                        ArrayList<String> sistemList = JSONTabeleList.getSistemList();
                        for(int i = tabeleList.size() -1; i >= 0; i--) {
                            String tabela = tabeleList.get(i);
                            // System tables are skipped so that data loaded by the initial
                            // configuration survives a full wipe.
                            if(!sistemList.contains(tabela)){
                                new ControllerFactory(tabela, metoda);
                                // The toast follows the ControllerFactory call and names the table
                                // the loop just cleared.
                                Toast.makeText(MainApplication.getContext(), "Înregistrări șterse din tabela " + tabela, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The dialog closes after the loop; the loop has no catch, so an exception
                        // thrown there ends the click handler before this line.
                        customAlert.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainApplication.getContext(), "Am renunțat!", Toast.LENGTH_SHORT).show();
                        customAlert.dismiss();
                    }
                });
                customAlert.setView(dialogView);
                customAlert.show();
            }
        });
        //^ Ștergere tabele
    }
}
