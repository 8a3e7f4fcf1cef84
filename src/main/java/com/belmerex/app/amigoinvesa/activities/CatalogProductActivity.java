/*
 * Hosts a product catalog screen whose content depends on two int extras from the launching
 * intent. It opens the database, sets up the toolbar with an up arrow, then picks the fragment
 * arguments and the title from the catalog type. Tapping up closes the screen.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CatalogProductFragment;

public class CatalogProductActivity extends AppCompatActivity {

    /**
     * Read from the "ID_CATALOG" extra, defaulting to 0, and passed as the second argument to
     * CatalogProductFragment.newInstance.
     */
    int idHeaderCatalog;
    int idTypeCatalog;
    Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_product);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intent intent = this.getIntent();
        // Without an intent both ids stay 0, so the switch below matches no case and no fragment
        // is added.
        if (intent != null) {
            this.idHeaderCatalog = intent.getIntExtra("ID_CATALOG", 0);
            this.idTypeCatalog = intent.getIntExtra("ID_TYPE_CATALOG", 0);
        }

        // The database is constructed and connected on every creation, including recreation after
        // a configuration change.
        this.database = new Database(this);
        this.database.connectDB();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // These two calls make the up arrow deliver android.R.id.home to onOptionsItemSelected.
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The type sets both the fragment's first argument and the title. For example, type 3 with
        // header 7 gives newInstance(3, 7) and the scrub title. Any value outside 1–4, including
        // the default 0, leaves the container empty and keeps the default title.
        switch (this.idTypeCatalog) {
            case 1:
                // replace swaps out any fragment already in the container, so a recreated activity
                // ends up with one fresh "catalog" fragment rather than a stacked copy.
                fragmentManager.beginTransaction().replace(R.id.container_catalog_producto, CatalogProductFragment.newInstance(1, this.idHeaderCatalog), "catalog").commit();
                this.getSupportActionBar().setTitle(R.string.farming);
                break;
            case 2:
                fragmentManager.beginTransaction().replace(R.id.container_catalog_producto, CatalogProductFragment.newInstance(2, this.idHeaderCatalog), "catalog").commit();
                this.getSupportActionBar().setTitle(R.string.disease);
                break;
            case 3:
                fragmentManager.beginTransaction().replace(R.id.container_catalog_producto, CatalogProductFragment.newInstance(3, this.idHeaderCatalog), "catalog").commit();
                this.getSupportActionBar().setTitle(R.string.scrub);
                break;
            case 4:
                fragmentManager.beginTransaction().replace(R.id.container_catalog_producto, CatalogProductFragment.newInstance(4, this.idHeaderCatalog), "catalog").commit();
                this.getSupportActionBar().setTitle(R.string.blight);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this activity; super is still called and its value returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
