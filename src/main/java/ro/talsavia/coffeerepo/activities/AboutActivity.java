/*
 * Fills the about screen's two text fields: the application name from string resources, and a line
 * joined from DatabaseHelper's static database file name and version.
 */
package ro.talsavia.coffeerepo.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.DatabaseHelper;

/**
 * Shows the application's name and the local database file with its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the toolbar did not become the action bar, instead of
        // failing later when the up arrow is turned on.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        TextView textApp = findViewById(R.id.textAboutApp);
        TextView textDatabase = findViewById(R.id.textAboutDatabase);
        textApp.setText(R.string.app_name);
        String database = "Baza de date: " + DatabaseHelper.getDatabaseFileName() + ", versiunea " + DatabaseHelper.getDatabaseVersion();
        textDatabase.setText(database);
    }
}
