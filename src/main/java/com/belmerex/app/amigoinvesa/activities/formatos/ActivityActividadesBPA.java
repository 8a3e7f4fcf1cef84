/*
 * Lists BPA activities grouped under headers in an expandable list, lets the user narrow them with
 * a search text, and opens the chosen activity's format in ActividadLlenarFormatosBPA. The full
 * groups are loaded once from DBFormatos in onCreate and kept in mapActivities and listDataHeader.
 * The adapter is bound to mapFilterActivities and listFilterDataHeader, which onTextChanged and
 * filter rewrite in place before notifyDataSetChanged. onChildClick reads from those filtered
 * collections, so list positions match what is on screen.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.ExpandableAdapter;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.ModelBPA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityActividadesBPA extends AppCompatActivity implements ExpandableListView.OnChildClickListener, TextWatcher {

    private static final String TAG = "ActivityActividadesBPA";
    private DBFormatos database;
    private ExpandableAdapter adapter;
    private Context context;
    /**
     * Adapter-backed copy of the groups; it is cleared and refilled, never reassigned, because the
     * adapter holds this exact map.
     */
    private HashMap<String, ArrayList<ModelBPA>> mapFilterActivities;
    private ArrayList<String> listDataHeader = new ArrayList<>();
    /**
     * Group names in the order the adapter shows them; they must be exactly the keys of
     * mapFilterActivities.
     */
    private ArrayList<String> listFilterDataHeader = new ArrayList<>();
    private Toolbar toolbar;
    private HashMap<String, ArrayList<ModelBPA>> mapActivities;

    // UI
    private EditText etSearch;
    private ExpandableListView rvActividadesBPA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividades_bpa);
        context = this;
        database = new DBFormatos(context);
        mapFilterActivities = new HashMap<>();

        toolbar = findViewById(R.id.toolbar);
        etSearch = findViewById(R.id.etSearch);
        rvActividadesBPA = findViewById(R.id.rvActividadesBPA);

        // listDataHeader is passed to the query and then copied as the full header list. putAll
        // shares the ModelBPA lists with mapActivities, which leaves them untouched because
        // filtering builds new lists.
        mapActivities = database.getBpaActivities(listDataHeader);
        mapFilterActivities.putAll(mapActivities);
        listFilterDataHeader.addAll(listDataHeader);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new ExpandableAdapter(listFilterDataHeader, mapFilterActivities);
        rvActividadesBPA.setAdapter(adapter);
        rvActividadesBPA.setOnChildClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // setIndicatorBoundsRelative exists only from API 18; both calls place the group indicator
        // between 50 dp and 10 dp from the right edge of the screen width.
        if (Build.VERSION.SDK_INT < 18)
            rvActividadesBPA.setIndicatorBounds(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));
        else
            rvActividadesBPA.setIndicatorBoundsRelative(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));

        etSearch.addTextChangedListener(this);

    }

    /**
     * Multiplies by the display density and rounds half up, turning dp into pixels: 50 at density
     * 2.0 gives 100.5, cast to 100; at density 1.5 it gives 75.5, cast to 75.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_bpa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help:
                // Mensaje de ayuda
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.ayuda_actividades_bpa);
                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group_pos, int child_pos, long id) {
        Intent intent = new Intent(context, ActividadLlenarFormatosBPA.class);
        // group_pos indexes listFilterDataHeader and child_pos the matching filtered list, so both
        // refer to the currently filtered view.
        ModelBPA data = mapFilterActivities.get(listFilterDataHeader.get(group_pos)).get(child_pos);
        intent.putExtra("name", data.descripcion);
        intent.putExtra("id", String.valueOf(data.id));
        // No read flag or id_header is sent, so the format screen starts with read false and no
        // header id.
        intent.putExtra("type", String.valueOf(data.tipo));
        intent.putExtra("id_cliente", getIntent().getStringExtra("id_cliente"));
        Log.e(TAG, "onChildClick: "+getIntent().getStringExtra("id_cliente"));
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * A single character appended at the end of the query narrows the current filtered result.
     * Other inserts, deletions, pastes and replacements filter again from the full map. An empty
     * query restores everything.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String query = charSequence.toString();
        // Cleared first because filter appends each matching group name to it, and the empty-query
        // branch refills it from listDataHeader.
        listFilterDataHeader.clear();
        if (!query.isEmpty()) {
            HashMap<String, ArrayList<ModelBPA>> result;
            // Narrowing is sound because any description containing the longer query also contains
            // its prefix. Typing "c" after "ab" gives start 2, before 0, count 1 and length 3, so
            // only the already filtered groups are scanned.
            if (count == 1 && before == 0 && start + count == query.length())
                result = filter(query, mapFilterActivities);
            else
                result = filter(query, mapActivities);

            // The result is computed before clearing, since in the narrowing case filter reads
            // mapFilterActivities itself.
            mapFilterActivities.clear();
            mapFilterActivities.putAll(result);
        } else {
            mapFilterActivities.clear();
            mapFilterActivities.putAll(mapActivities);
            listFilterDataHeader.addAll(listDataHeader);
        }
        adapter.notifyDataSetChanged();
        Log.d(TAG, "onTextChanged: " + charSequence + " - " + start + " - " + before + " - " + count);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Filtra las actividades cuya descripcion contiene el texto buscado
     * y agrega los grupos encontrados a listFilterDataHeader
     *
     * @param query String
     * @param map actividades agrupadas a filtrar
     */
    private HashMap<String, ArrayList<ModelBPA>> filter(String query, HashMap<String, ArrayList<ModelBPA>> map) {
        // Builds new lists, so the source map's lists are never modified, and groups with no match
        // are dropped. Case is ignored through toLowerCase with the default locale. The order of
        // names added to listFilterDataHeader follows HashMap iteration, not the order of
        // listDataHeader.
        HashMap<String, ArrayList<ModelBPA>> result = new HashMap<>();
        for (Map.Entry<String, ArrayList<ModelBPA>> entry : map.entrySet()) {
            ArrayList<ModelBPA> listFilter = new ArrayList<>();
            for (ModelBPA activity : entry.getValue()) {
                // Every descripcion must be non-null here, or toLowerCase throws.
                if (activity.descripcion.toLowerCase().contains(query.toLowerCase()))
                    listFilter.add(activity);
            }
            if (listFilter.size() > 0) {
                result.put(entry.getKey(), listFilter);
                listFilterDataHeader.add(String.valueOf(entry.getKey()));
            }
        }
        return result;
    }

}
