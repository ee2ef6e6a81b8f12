/*
 * Shows the parametrii rows in a list, through RaportParametriiAdapter on the application context,
 * with the rows that RaportParametriiModel.getList() returns when the screen is created.
 */
package ro.talsavia.coffeerepo.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.adapters.RaportParametriiAdapter;
import ro.talsavia.coffeerepo.database.models.RaportParametriiModel;

/**
 * Shows the system parameters (code, value, description, public flag) as they are stored.
 */
public class ConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        ListView parametriiList = findViewById(R.id.listParametrii);
        // The rows are read only here, so a parameter changed while the screen is open shows only
        // once the screen is created again.
        parametriiList.setAdapter(new RaportParametriiAdapter(MainApplication.getContext(), RaportParametriiModel.getList()));
    }
}
