/*
 * Lets the user tick crops from the client's lot list and sends the ticked set back to the caller.
 * The list `selected` is handed to HeaderCatalogListAdapter, which reports each pick through
 * onHeaderCatalogClick. This activity keeps that list free of duplicate ids and returns it only
 * when Accept is pressed.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.HeaderCatalogListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks, among the crops of the client "ref_id_client" (the crops of its lots), those a
 * recommendation is about. Starts from "crops_add" and returns the picked list under "crops".
 */
public class SelectedHeaderCatalogActivity extends AppCompatActivity implements HeaderCatalogListAdapter.HeaderCatalogoListAdapterInterface {

    /**
     * Starts empty when no "crops_add" extra is given. The adapter gets this same list and the
     * result is built from it, so every change made here is what gets returned.
     */
    ArrayList<HeaderCatalog> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_header_catalog);

        Intent intent = getIntent();
        if (intent.hasExtra("crops_add")) {
            // Copied into an ArrayList so it can be changed here and put back as a Serializable
            // extra on accept.
            selected = new ArrayList<>((List<HeaderCatalog>) intent.getSerializableExtra("crops_add"));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cultivos del cliente");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Database database = new Database(this);
        database.connectDB();
        // The client id extra selects which crops the database returns.
        List<HeaderCatalog> crops = database.getHeaderCatalogListById(intent.getStringExtra("ref_id_client"));

        RecyclerView rvHeaderCatalog = (RecyclerView) findViewById(R.id.rvHeaderCatalog);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmptyCrops);
        rvHeaderCatalog.setLayoutManager(new LinearLayoutManager(this));
        rvHeaderCatalog.setAdapter(new HeaderCatalogListAdapter(crops, selected, this, this));
        rvHeaderCatalog.setItemAnimator(new DefaultItemAnimator());
        // The empty message and the list exclude each other: zero crops shows only the message.
        tvEmpty.setVisibility(crops.isEmpty() ? View.VISIBLE : View.GONE);

        Button btnAccept = (Button) findViewById(R.id.btnAcceptCrops);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("crops", selected);
                // Only this path sets RESULT_OK; leaving with Up or Back finishes with the default
                // RESULT_CANCELED and no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onHeaderCatalogClick(HeaderCatalog crop, boolean add) {
        // Walks backward so removing an entry does not skip the next one, and removes every entry
        // with the crop's id. Example: ids [3, 5, 3] and crop 3 give [5]; with add true the list
        // then becomes [5, 3], so a re-picked crop moves to the end.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).id == crop.id) {
                selected.remove(i);
            }
        }
        if (add) {
            selected.add(crop);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without setting a result, the same as Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
