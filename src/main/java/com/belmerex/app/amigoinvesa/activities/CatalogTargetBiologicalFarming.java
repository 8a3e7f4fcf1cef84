/*
 * Shows CatalogTargeBiologicalCropFragment for the catalog type and target biological id read from
 * the intent. The sheet title, when given, becomes the toolbar subtitle. The activity itself only
 * sets up the toolbar and closes on up.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.CatalogTargeBiologicalCropFragment;

/**
 * Lists the crops affected by the target biological "ID_TARGETBIOLOGICAL" (a disease, weed or pest
 * sheet titled "CATALOG"). Tapping a crop opens CatalogClientActivity to recommend the sheet.
 */
public class CatalogTargetBiologicalFarming extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_target_biological_farming);

        Intent intent = getIntent();
        // Both ids default to 0 when the caller leaves them out, and they reach the fragment
        // unchanged.
        int idTypeCatalog = intent.getIntExtra("ID_TYPE_CATALOG", 0);
        int idTargetBiological = intent.getIntExtra("ID_TARGETBIOLOGICAL", 0);
        String catalog = intent.getStringExtra("CATALOG");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seleccione el cultivo");
        if (catalog != null && !catalog.isEmpty()) {
            getSupportActionBar().setSubtitle(catalog);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added only on first creation; a recreated activity gets the restored fragment back under
        // "target_biological_farming".
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_target_biological,
                    CatalogTargeBiologicalCropFragment.newInstance(idTypeCatalog, idTargetBiological), "target_biological_farming").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes the screen; no result is set.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
