/*
 * Shows the saved BPA format headers of one client, fetched from DBFormatos by the "id_cliente"
 * extra, in a RecyclerView, and reopens a chosen one in ActividadLlenarFormatosBPA with the read
 * flag set. originalList keeps every row, while list is the adapter's own list and is cleared and
 * refilled in place whenever the search text changes. The menu toggles the search box, and each
 * toggle clears the text, which restores the full list.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterHistoryBpa;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.HeaderFormatBPA;

import java.util.ArrayList;

public class ActivityHistoryBPA extends AppCompatActivity implements AdapterHistoryBpa.OnHistoryClick, View.OnClickListener, TextWatcher {

    private RecyclerView rvHistoryBpa;
    /**
     * The same object the adapter was built with, so it must be mutated rather than reassigned for
     * notifyDataSetChanged to show changes.
     */
    private ArrayList<HeaderFormatBPA> list;
    private ArrayList<HeaderFormatBPA> originalList;
    private AdapterHistoryBpa adapter;
    private Toolbar toolbar;
    private EditText etSearch;
    private Context context;
    private DBFormatos database;
    private LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpa_history);

        context = this;
        database = new DBFormatos(context);

        Intent arguments = getIntent();
        originalList = database.getHeaderBpa(arguments.getStringExtra("id_cliente"));
        list = new ArrayList<>();
        list.addAll(originalList);

        toolbar = findViewById(R.id.toolbar);
        etSearch = findViewById(R.id.etSearch);
        llEmpty = findViewById(R.id.llEmpty);
        rvHistoryBpa = findViewById(R.id.rvHistoryBpa);

        toolbar.setTitle("Historial");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this);

        adapter = new AdapterHistoryBpa(list, this);
        rvHistoryBpa.setAdapter(adapter);
        rvHistoryBpa.setLayoutManager(new LinearLayoutManager(context));
        etSearch.addTextChangedListener(this);
        showContent(list.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.bpa_history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_search:
                etSearch.setVisibility(etSearch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Setting empty text fires onTextChanged, which refills list from originalList
                // whenever the box is shown or hidden.
                etSearch.setText("");
                break;
        }
        // Returns true for every item, after super has handled it.
        return true;
    }

    /**
     * Called only from onCreate, so it reflects the row count at load time and not later search
     * results.
     */
    private void showContent(int size) {
        boolean show = size > 0;
        llEmpty.setVisibility(!show ? View.VISIBLE : View.GONE);
        rvHistoryBpa.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHistoryClick(int position) {
        // position indexes the filtered list, since that is the one the adapter displays.
        HeaderFormatBPA formatoBpa = list.get(position);
        Intent intent = new Intent(context, ActividadLlenarFormatosBPA.class);
        intent.putExtra("name", formatoBpa.actividad);
        // read true together with id_header marks a saved entry, and the format screen passes both
        // on to its fragment. The format id goes as a string because that screen parses it with
        // parseInt.
        intent.putExtra("read", true);
        intent.putExtra("id_header", formatoBpa.id);
        intent.putExtra("id", String.valueOf(formatoBpa.id_actividad));
        // The rows are this client's (HeaderFormatBPA.cliente is an int and can't hold its ref_id).
        intent.putExtra("id_cliente", getIntent().getStringExtra("id_cliente"));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A row matches when its activity, group or date contains the query, ignoring case, so all
        // three fields must be non-null. An empty query restores every row.
        String query = s.toString().toLowerCase();
        list.clear();
        if (!query.isEmpty()) {
            for (HeaderFormatBPA h: originalList) {
                if (h.actividad.toLowerCase().contains(query) || h.grupo.toLowerCase().contains(query) || h.fecha.toLowerCase().contains(query))
                    list.add(h);
            }
        } else {
            list.addAll(originalList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
