/*
 * Hosts CatalogClientFragment for one catalog sheet and passes it the sheet id, title, crop and
 * type from the intent, using 0 for any missing int extra. The sheet title, when present, becomes
 * the toolbar subtitle. Results of screens started from the client list come back here and refresh
 * the fragment, which is found by its tag.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.CatalogClientFragment;

/**
 * Recommends the catalog sheet "ID_CATALOG" (type "ID_TYPE_CATALOG", title "CATALOG", optional crop
 * "ID_FARMING") to a client picked from CatalogClientFragment's list.
 */
public class CatalogClientActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_client);

        Intent intent = getIntent();
        int idCatalog = intent.getIntExtra("ID_CATALOG", 0);
        int idTypeCatalog = intent.getIntExtra("ID_TYPE_CATALOG", 0);
        int idFarming = intent.getIntExtra("ID_FARMING", 0);
        String catalog = intent.getStringExtra("CATALOG");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recomendar ficha");
        if (catalog != null && !catalog.isEmpty()) {
            getSupportActionBar().setSubtitle(catalog);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added only on first creation: after recreation the fragment manager restores the
        // fragment under "cliente_catalog", and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_catalog_client,
                    CatalogClientFragment.newInstance(idCatalog, catalog, idFarming, idTypeCatalog), "cliente_catalog").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without setting any result for the caller.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A client added or given an email (request 4532) must show up in the list.
        CatalogClientFragment clientFragment = (CatalogClientFragment) getSupportFragmentManager().findFragmentByTag("cliente_catalog");
        // The list refreshes after any request code or result, a cancel included; if the fragment
        // isn't found, nothing happens.
        if (clientFragment != null) {
            clientFragment.updateList();
        }
    }
}
