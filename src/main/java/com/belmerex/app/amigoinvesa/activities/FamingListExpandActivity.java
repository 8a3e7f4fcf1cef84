/*
 * Lets the user pick farmings from the local database in an expandable list and returns the picked
 * ones to the caller. onCreate opens the database and loads every farming into listFarming and
 * listHashMap through updateList. It hands them to the adapter along with any earlier selection
 * passed in as "farmingadd". The adapter reports each check or uncheck through onFarmingClick,
 * which uses farmingById to keep repeated ids out of arrFarmings. The sync button sends
 * arrFarmings back through returnFarming, and the add button opens a full-screen dialog listing
 * two sample lots.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.ExpandableListFarmingAdapter;
import com.belmerex.app.amigoinvesa.adapters.ExpandableListLotAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamingListExpandActivity extends AppCompatActivity implements ExpandableListFarmingAdapter.FarminExpandableAdapterInterface {
    /**
     * Current selection, kept in tap order; onFarmingClick allows at most one entry per farming
     * id.
     */
    ArrayList<Farming> arrFarmings = new ArrayList<Farming>();
    /**
     * Earlier selection from the "farmingadd" extra; it stays null when the extra is absent, and
     * it is passed to the adapter either way.
     */
    ArrayList auxfarming;
    FloatingActionButton btnSync;
    FloatingActionButton btnAdd;
    Database database;
    List<Farming> farmings;

    private ExpandableListFarmingAdapter listAdapter;
    private ExpandableListView listView;
    private List<Farming> listFarming = new ArrayList<>();
    /**
     * Children of each group in the expandable list, keyed by the farming shown as that group.
     */
    private HashMap<Farming, List<Lot>> listHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faming_list_expand);

        btnSync = (FloatingActionButton) findViewById(R.id.btnSync);
        btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        listView = (ExpandableListView) findViewById(R.id.lvExpand);

        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seleccionar cultivos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new Database(getApplicationContext());
        database.connectDB();

        Intent data = getIntent();
        Bundle extra = getIntent().getExtras();
        if (data != null && data.hasExtra("farmingadd")) {
            auxfarming = (ArrayList) data.getSerializableExtra("farmingadd");
        }

        // The group list and map must be filled before the adapter is built, because the adapter
        // receives these same list and map objects.
        updateList();
        listAdapter = new ExpandableListFarmingAdapter(getApplicationContext(),listFarming, listHashMap, auxfarming, this);
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnFarming(arrFarmings);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewDialogCustom();
            }
        });
    }

    public void viewDialogCustom(){
        final Dialog customDialog = new Dialog(this);
        customDialog.setTitle("Nuevo Cultivo");

        // The dialog starts cancelable, but after show() both cancel options are turned off, so
        // from then on only btnSave closes it.
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_add_farming);
        ArrayList<Lot> lots = new ArrayList<>();
        lots.add(new Lot(1, "Lote 1", "", new ArrayList()));
        lots.add(new Lot(2, "Lote 2", "", new ArrayList()));

        RecyclerView rvLots = (RecyclerView) customDialog.findViewById(R.id.rvLots);
        Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);
        rvLots.setLayoutManager(new LinearLayoutManager(this));
        rvLots.setHasFixedSize(true);

        ExpandableListLotAdapter mAdapter = new ExpandableListLotAdapter(lots);
        rvLots.setAdapter(mAdapter);
        rvLots.setItemAnimator(new DefaultItemAnimator());

        Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        customDialog.getWindow().setBackgroundDrawable(transparentDrawable);
        customDialog.show();
        // Makes the dialog window fill the screen, over the transparent background set above.
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; nothing from the lot list is read or stored here.
                customDialog.dismiss();
            }
        });
    }

    /**
     * Appends every farming from the database as a group and maps each one to the same single list
     * instance holding the two sample lots, so every group shows Lote 1 and Lote 2. It is called
     * once, from onCreate.
     */
    public void updateList(){
        farmings = database.getFarming();
        ArrayList<Lot> lots = new ArrayList<>();
        lots.add(new Lot(1, "Lote 1", "", new ArrayList()));
        lots.add(new Lot(2, "Lote 2", "", new ArrayList()));
        for (Farming farming : farmings) {
            listFarming.add(farming);
            listHashMap.put(farming, lots);
        }
    }

    public void returnFarming(ArrayList<Farming> farmings) {
        // Returns a new list holding the selection under the key "farmings" with RESULT_OK, then
        // closes the activity.
        ArrayList auxfarmings = new ArrayList(farmings);
        Intent data = new Intent();
        data.putCharSequenceArrayListExtra("farmings", auxfarmings);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow in the toolbar closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFarmingClick(Farming _farming, Lot lot, boolean add) {
        // Adds the farming only when add is true and its id is not yet selected, and removes it
        // only when add is false and it is selected; any other combination leaves arrFarmings
        // unchanged. For example, checking farming id 7 twice keeps one entry, and unchecking it
        // removes that entry.
        int index = farmingById(_farming.id);
        if(index == -1 && add) {
            arrFarmings.add(_farming);
        } else if(index >= 0 && !add){
            arrFarmings.remove(index);
        }
    }

    /**
     * Linear search over arrFarmings by id; returns the position of the first match, or -1 when
     * nothing matches or the list is empty.
     */
    public int farmingById(int id){
        int index = 0;
        for (Farming farming : arrFarmings) {
            if(farming.id == id){
                return index;
            }
            ++index;
        }
        return -1;
    }
}
