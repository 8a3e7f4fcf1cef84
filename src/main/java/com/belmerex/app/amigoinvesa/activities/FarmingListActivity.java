/*
 * Shows a list of farmings in FarmingListFragment, built from the list passed in the "farmingadd"
 * extra. onCreate reads that list, sets up the toolbar and places the fragment in
 * container_ListInformation under the tag "information_farming". A result from another activity
 * refreshes the CatalogClientFragment tagged "cliente_catalog" if one is attached. returnFarming
 * hands a list back to the caller.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.CatalogClientFragment;
import com.belmerex.app.amigoinvesa.fragments.FarmingListFragment;
import com.belmerex.app.amigoinvesa.models.Farming;

import java.util.ArrayList;
import java.util.List;

public class FarmingListActivity extends AppCompatActivity {
    List<Farming> arrfarming;
    Menu menu;
    MenuItem calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_list);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Intent data = getIntent();
        Bundle extra = getIntent().getExtras();

        // The "farmingadd" extra must be present, because the copy made below is built from
        // arrfarming.
        if (data != null && data.hasExtra("farmingadd")) {
            arrfarming = (List<Farming>) data.getSerializableExtra("farmingadd");
        }

        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Lista cultivos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment gets its own list, so items later added to or removed from arrfarming do
        // not reach it.
        List<Farming> auxfarming = new ArrayList(arrfarming);
        fragmentManager.beginTransaction().replace(R.id.container_ListInformation, FarmingListFragment.newInstance(auxfarming),"information_farming").commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks the fragment up by its tag; when none is attached under "cliente_catalog", the
        // result is ignored.
        CatalogClientFragment clientFragment1 = (CatalogClientFragment) getSupportFragmentManager().findFragmentByTag("cliente_catalog");
        if(clientFragment1 != null){
            clientFragment1.updateList();
        }
    }

    public void returnFarming(ArrayList<Farming> farmings) {
        // Returns a new list holding the given items under "farmings" with RESULT_OK, then
        // finishes.
        ArrayList auxfarmings = new ArrayList(farmings);
        Intent data = new Intent();
        data.putCharSequenceArrayListExtra("farmings", auxfarmings);
        setResult(RESULT_OK, data);
        finish();
    }
}
