/*
 * Opens CatalogInformationFragment with the catalog type and the sheets already chosen, then waits
 * for the fragment to call returnCatalog with the final choice. That choice becomes this screen's
 * result. Closing with up sets no result, so the caller receives a cancel and can keep its
 * previous list.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.CatalogInformationFragment;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of catalog sheets of the type given in "ID_TYPE_CATALOG" (1 crops, 5 products), starting
 * from the sheets passed in "catalogsadd". The picked list goes back under "catalogs".
 */
public class CatalogListInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_list_information);

        Intent data = getIntent();
        // Defaults to 0 when absent; any type other than 5 gets the crops title.
        int idTypeCatalog = data.getIntExtra("ID_TYPE_CATALOG", 0);
        List<HeaderCatalog> catalogs = new ArrayList<>();
        // Without "catalogsadd", the picker starts from an empty list.
        if (data.hasExtra("catalogsadd")) {
            catalogs = (List<HeaderCatalog>) data.getSerializableExtra("catalogsadd");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(idTypeCatalog == 5 ? "Lista productos" : "Lista cultivos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment is restored by the fragment manager, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_catalog_information,
                    CatalogInformationFragment.newInstance(idTypeCatalog, catalogs), "information_catalog").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by CatalogInformationFragment's save button with the picked sheets.
     */
    public void returnCatalog(ArrayList<HeaderCatalog> catalogs) {
        Intent data = new Intent();
        // Copied into a new ArrayList, which is Serializable, so the extra can carry the list
        // whatever list type the fragment passes in.
        data.putExtra("catalogs", new ArrayList<>(catalogs));
        setResult(RESULT_OK, data);
        finish();
    }
}
