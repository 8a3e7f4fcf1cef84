/*
 * Reads the stored locations of one catalog sheet from Database and turns each into a three-line
 * text row in a plain ListView. It keeps the list, so a tapped row maps back to its
 * LocationCatalog by position. A tap builds a geo: URI from that location's coordinates and asks
 * the system for an app to show it.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locations where the catalog sheet DetailCatalogActivity.ID_CATALOG was geolocated. No map is
 * drawn: the points are listed, and a tap hands one to the device's map app.
 */
public class MapsActivity extends AppCompatActivity {

    /**
     * Kept in the same order as the rows, so ListView position i is locations.get(i).
     */
    List<LocationCatalog> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Ubicaciones de la ficha");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Database database = new Database(this);
        database.connectDB();
        // A missing extra looks up sheet 0.
        locations = database.getLocationCatalog(getIntent().getIntExtra(DetailCatalogActivity.ID_CATALOG, 0));

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            LocationCatalog location = locations.get(i);
            // Rows are numbered from 1, and estado 1 adds the pending-upload note: the second
            // location with estado 1 reads "Ubicación 2 (pendiente de envío)", followed by its
            // latitude and longitude lines.
            rows.add("Ubicación " + (i + 1) + (location.estado == 1 ? " (pendiente de envío)" : "")
                    + "\nLatitud: " + location.latitud + "\nLongitud: " + location.longitud);
        }

        ListView lvLocations = (ListView) findViewById(R.id.lvLocations);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmptyLocations);
        lvLocations.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // With no locations, the empty message shows in place of the list.
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        lvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationCatalog location = locations.get(position);
                // Locale.US keeps a dot as the decimal separator, so the comma between latitude
                // and longitude stays unambiguous: 4.6 and -74.08 give "4.600000,-74.080000".
                String point = String.format(Locale.US, "%f,%f", location.latitud, location.longitud);
                try {
                    // The point is used both as the geo path and as the q= query. With no app able
                    // to handle ACTION_VIEW, a toast shows instead of the activity failing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MapsActivity.this, "No hay una aplicación de mapas en este dispositivo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
