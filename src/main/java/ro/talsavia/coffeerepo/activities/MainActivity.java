/*
 * Shows the machine list from RaportAparateLocatiiModel.getList() in a ListView, narrows it as the
 * search text changes, and opens InregistrariActivity for a tapped machine with the date captured
 * when the screen was created. onCreate also writes three default parameters into a preferences
 * store, which is encrypted when the key and encrypted store can be created and the default
 * preferences otherwise. The options menu opens the sync, configuration, records, documents and
 * about screens, or an external help page. It can also zip the local database with a password and
 * pass the archive to an email chooser after a confirmation dialog.
 */
package ro.talsavia.coffeerepo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportAparateLocatiiAdapter;
import ro.talsavia.coffeerepo.database.DatabaseHelper;
import ro.talsavia.coffeerepo.database.controllers.ParametriiController;
import ro.talsavia.coffeerepo.database.models.RaportAparateLocatiiModel;

/**
 * Implements the search listener itself, so the search view's text callbacks arrive in
 * onQueryTextSubmit and onQueryTextChange below.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private SearchView searchAparate;
    /**
     * Source rows returned by the model; they are copied one by one into the adapter and this list
     * is not touched afterwards.
     */
    private ArrayList<RaportAparateLocatiiModel> aparateDePopulat;
    /**
     * Backing list handed to the adapter; it is changed only through the adapter's clear and add
     * calls.
     */
    private ArrayList<RaportAparateLocatiiModel> aparate;
    private RaportAparateLocatiiAdapter aparateAdapter;
    private ListView aparateList;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The date is formatted once here and captured by the click listener, so every tap passes
        // the date on which the activity was created, not the date of the tap.
        SimpleDateFormat dateNow = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateNow.format(new Date());
        aparate = new ArrayList<>();
        aparateAdapter = new RaportAparateLocatiiAdapter(MainApplication.getContext(), aparate);
        aparateList = findViewById(R.id.listAparateLocatii);
        aparateList.setAdapter(aparateAdapter);
        searchAparate = findViewById(R.id.searchAparate);
        searchAparate.setOnQueryTextListener(this);
        /*****
         * Populare listă aparate (array list model)
         * */
        aparateDePopulat = RaportAparateLocatiiModel.getList();
        // A null or empty result leaves the adapter empty. clear() runs before adding, and each
        // add has its own try, so a failing row only shows a toast and the remaining rows still
        // load.
        if(aparateDePopulat != null && aparateDePopulat.size() > 0) {
            this.aparateAdapter.clear();
            for (int i = 0; i < aparateDePopulat.size(); i++) {
                try {
                    this.aparateAdapter.add(aparateDePopulat.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare populare listă aparate: " + e, Toast.LENGTH_SHORT).show();
                }
            }
        }

        aparateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The id is parsed from the tapped row's tvIdAparatIndividual text rather than
                // taken from position, so it still matches after filtering reorders rows;
                // Integer.valueOf throws NumberFormatException if that text is not a whole number.
                int idAparat = Integer.valueOf(((TextView) view.findViewById(R.id.tvIdAparatIndividual)).getText().toString());
                viewInregistrare(idAparat, currentDate);
            }
        });

        /***
         * Creare parametrii implicit
         * **/
        String masterKeyAlias = null;
        // On failure the exception is only printed and masterKeyAlias stays null for the create
        // call below.
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The default preferences are the fallback: if EncryptedSharedPreferences.create throws
        // GeneralSecurityException or IOException, the three values below are written to this
        // plain store instead.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        try {
            sharedPreferences = EncryptedSharedPreferences.create(
                    "parameters",
                    masterKeyAlias,
                    MainApplication.getContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on every onCreate, overwriting whatever is stored under these three keys; apply()
        // writes asynchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zip_pass", "ZIP_PASSWORD_PLACEHOLDER");
        editor.putString("admin_pass", "ADMIN_PASSWORD_PLACEHOLDER");
        editor.putString("assistance_email", "support@mail.example");
        editor.apply();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the search view's default handling; filtering is driven
        // by onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each change, including clearing the field, shows a toast with the current text and hands
        // it to the adapter's filter, which finishes asynchronously and then updates the list.
        Toast.makeText(MainApplication.getContext(), s, Toast.LENGTH_SHORT).show();
        aparateAdapter.getFilter().filter(s);

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item returns true; ids not listed fall through to the superclass.
            case R.id.actionSincronizare:
                Intent intentSincronizare = new Intent(MainApplication.getContext(), SyncActivity.class);
                startActivity(intentSincronizare);
                return true;
            case R.id.actionConfigurare:
                Intent intentConfigurare = new Intent(MainApplication.getContext(), ConfigActivity.class);
                startActivity(intentConfigurare);
                return true;
            case R.id.actionInregistrare:
                Intent intentInregistrare = new Intent(MainApplication.getContext(), InregistrariActivity.class);
                startActivity(intentInregistrare);
                return true;
            case R.id.actionDocumente:
                Intent intentDocumente = new Intent(MainApplication.getContext(), DocumenteMasterActivity.class);
                startActivity(intentDocumente);
                return true;

            case R.id.actionDespre:
                Intent intentDespre = new Intent(MainApplication.getContext(), AboutActivity.class);
                startActivity(intentDespre);
                return true;
            case R.id.actionAjutor:
                String doc_uri = "http://docs.example/coffeerepo";
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the URI; the catch turns that into a long toast instead of a crash.
                try
                {
                    Intent intentAjutor = new Intent(Intent.ACTION_VIEW, Uri.parse(doc_uri));
                    startActivity(intentAjutor);
                }
                catch (Exception ex)
                {
                    Toast.makeText(MainApplication.getContext(), doc_uri + " indisponibil!", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.actionAsistenta:
                LayoutInflater inflaterAsistenta = LayoutInflater.from(MainApplication.getContext());
                final View dialogView = inflaterAsistenta.inflate(R.layout.dialog_confirmare, null);
                final AlertDialog customAlert = new AlertDialog.Builder(this).create();
                final Button btnConfirm = dialogView.findViewById(R.id.buttonConfirm);
                final Button btnCancel = dialogView.findViewById(R.id.buttonCancel);
                // Installs a VM policy built with no detection options, replacing the VM policy
                // active at that moment.
                StrictMode.VmPolicy.Builder builder = new  StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                customAlert.setTitle("Confirmare Trimitere Date:");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The 14-digit yyyyMMddHHmmss stamp gives a different archive name
                            // each second. For example, client code C1 and sector 5 give a file
                            // named C1_5_ followed by the stamp, without extension.
                            Date now = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            String timeStamp = df.format(now);

                            /***
                             * Arhivez baza de date și o atașez la email
                             * **/
                            ParametriiController parametriiController = new ParametriiController();
                            // If getExternalFilesDir returns null, toString throws, and the outer
                            // catch reports the failure with a toast.
                            String zipfile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/"
                                    + parametriiController.getValoare("cod_client") + "_" + parametriiController.getValoare("id_sector") + "_" + timeStamp;
                            // Path of the app's live database file, resolved from the name
                            // DatabaseHelper reports.
                            String dbfile = getDatabasePath(DatabaseHelper.getDatabaseFileName()).getPath();

                            // Read from the "parameters" file with fallback defaults, used when a
                            // key is absent there.
                            SharedPreferences sharedPreferences = getSharedPreferences("parameters", MODE_PRIVATE);
                            String pass = sharedPreferences.getString("zip_pass", "ZIP_PASSWORD_PLACEHOLDER");
                            String senderEmail = sharedPreferences.getString("assistance_email", "support@mail.example");
                            Log.d("email", senderEmail);

                            ZipArchive zipArchive = new ZipArchive();
                            // The database file is packed into zipfile, protected with pass,
                            // before the share intent is built.
                            zipArchive.zip(dbfile, zipfile, pass);
                            // The mail app reads the archive through the file provider, with the
                            // read permission the intent grants.
                            Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", new File(zipfile));
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("*/*");
                            String to[] = {senderEmail};
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Client code and sector are joined with no separator in the subject,
                            // unlike the underscores in the file name.
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, parametriiController.getValoare("cod_client") + parametriiController.getValoare("id_sector") + " Asistenta CoffeeRepo");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Asistență CoffeeRepo ");

                            startActivity(Intent.createChooser(emailIntent, "Trimit date pentru asistență..."));
                        } catch (Exception e) {
                            Toast.makeText(MainApplication.getContext(), "Nu am putut trimte datele pentru asistență ", Toast.LENGTH_SHORT).show();
                            Log.d("ErrEmail", e + "");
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
                // A fresh dialog view and buttons are inflated each time this menu item is chosen,
                // so listeners never carry over between openings.
                customAlert.setView(dialogView);
                customAlert.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The extra keys "idAparat" and "dataInregistrare" must match what InregistrariActivity reads.
     */
    public void viewInregistrare(int idAparat, String dataCrt) {
        // The intent carries the machine id and date in a Bundle under the keys named in the
        // comment above.
        Intent intent = new Intent(MainApplication.getContext(), InregistrariActivity.class);
        Bundle b = new Bundle();
        b.putInt("idAparat", idAparat);
        b.putString("dataInregistrare", dataCrt);
        intent.putExtras(b);
        startActivity(intent);
    }
}
