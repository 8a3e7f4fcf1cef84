/*
 * Shows a checklist in an expandable list built from the BPA field rows stored for id 185, lets
 * the user tick rows, and saves the ticks as a new stored form for the client given in the
 * "id_cliente" extra. onCreate loads the fields and the client's finished forms, groups rows under
 * their headings, and then pre-marks and locks rows that stored data already satisfies. The order
 * matters because fillCompleted indexes into the groups that createExpandableListResource builds.
 * save walks the same field list in the same order to map each row back to its field, so the
 * grouping and the field list must stay aligned.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.ExpandableIcaAdapter;
import com.belmerex.app.amigoinvesa.adapters.formatos.RegistroIca;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.Generica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActividadBPARegistroICA extends AppCompatActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * Field rows in database order, with headings being rows whose tipo_campo is 8; save writes
     * into these same objects before inserting them.
     */
    private ArrayList<FormatoBPA> list;
    private ExpandableListView elList;
    private SharedPreferences sharedPreferences;
    private ExpandableIcaAdapter adapter;
    private DBFormatos dbFormatos;
    private Context context;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private boolean isExpanded = false;
    /**
     * Counted once in onCreate after pre-marking; taps in onChildClick do not change these totals.
     */
    private float numberComply = 0f;
    private float totalQuestions = 0f;
    private final String TAG = "ActividadBPARegistroICA";

    /**
     * Icon shown while the groups are collapsed; COLLAPS is shown while they are expanded.
     */
    private final int EXPAND = R.drawable.ic_expand_list_24_dp;
    private final int COLLAPS = R.drawable.ic_collaps_list_24_dp;
    private Button btnGuardar;
    /**
     * Heading texts in field order; the group position the list view reports is an index into this
     * list.
     */
    private ArrayList<String> listHeader;
    /**
     * Children keyed by heading text; two headings with the same text share one child list.
     */
    private HashMap<String, ArrayList<RegistroIca>> listChild;
    private ArrayList<Generica> finishedForms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formato_bpa_registro_ica);

        context = this;
        dbFormatos = new DBFormatos(this);
        list = dbFormatos.getFieldsBPA(String.valueOf(185));
        sharedPreferences = context.getSharedPreferences("app_prefs", MODE_PRIVATE);
        // Finished forms for the client, whose gap values fillCompleted uses to pre-mark rows.
        finishedForms = dbFormatos.obtenerFormulariosDiligenciados(getIntent().getStringExtra("id_cliente"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        elList = (ExpandableListView) findViewById(R.id.elList);
        toolbar.setTitle("Registro ICA");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Groups must exist before fillCompleted marks rows and before the adapter is created over
        // them.
        createExpandableListResource();
        setExpandableArrowRight();
        fillCompleted();

        adapter = new ExpandableIcaAdapter(listHeader, listChild);
        elList.setAdapter(adapter);

        // For example, three groups of four rows with five pre-marked rows give totalQuestions 12
        // and numberComply 5.
        for (Map.Entry<String, ArrayList<RegistroIca>> entry : listChild.entrySet()) {
            totalQuestions += entry.getValue().size();
            for (RegistroIca registroIca : entry.getValue()) {
                if (registroIca.isComply()) {
                    numberComply++;
                }
            }
        }

        fab.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        elList.setOnChildClickListener(this);

    }

    /**
     * Collects rows that the client's stored data already satisfies, then marks them complied and
     * locks them. It addresses rows by fixed heading and child positions (headings 0, 1, 8, 13, 14
     * and 15), so a field list with fewer headings or shorter groups throws
     * IndexOutOfBoundsException, and a heading with no children gives a null list.
     */
    private void fillCompleted() {
        ArrayList<RegistroIca> checkedRegistros = new ArrayList<>();
        String id_cliente = getIntent().getStringExtra("id_cliente");

        // Both counts come from the same query with a selector of 0 or 1; only whether each is
        // above zero is used.
        int capacitation = dbFormatos.obtenerCantidadAsistencia(0, id_cliente);
        int recomendations = dbFormatos.obtenerCantidadAsistencia(1, id_cliente);
        int lotes = dbFormatos.obtenerCantidadLotes(id_cliente);
        // Any lot at all marks every row of the first two groups.
        if (lotes > 0) {

            for (int i = 0; i < 2; i++) {
                ArrayList<RegistroIca> registros = listChild.get(listHeader.get(i));
                checkedRegistros.addAll(registros);
            }
        }

        // Each gap value picks fixed rows, and values not listed add nothing. Repeated gaps add
        // the same row twice, which is harmless because marking sets the same flags again.
        for (Generica item : finishedForms) {
            switch (item.gap) {
                case "168":
                    checkedRegistros.add(listChild.get(listHeader.get(8)).get(0));
                    break;
                case "184":
                    checkedRegistros.add(listChild.get(listHeader.get(8)).get(2));
                    break;
                case "180":
                    checkedRegistros.add(listChild.get(listHeader.get(13)).get(1));
                    break;
                case "164":
                    checkedRegistros.add(listChild.get(listHeader.get(14)).get(0));
                    break;
                case "170":
                    checkedRegistros.add(listChild.get(listHeader.get(13)).get(3));
                    break;
                case "171":
                    checkedRegistros.add(listChild.get(listHeader.get(13)).get(2));
                    checkedRegistros.add(listChild.get(listHeader.get(14)).get(2));
                    // The recomendations count only matters when a "171" form is present.
                    if (recomendations > 0) {
                        checkedRegistros.add(listChild.get(listHeader.get(14)).get(4));
                    }
                    break;
            }
        }

        if (capacitation > 0) {
            checkedRegistros.add(listChild.get(listHeader.get(15)).get(1));
        }

        // Locking after marking keeps onChildClick from unticking rows that came from stored data.
        for (RegistroIca ica : checkedRegistros) {
            ica.setComply(true);
            ica.setEditable(false);
        }

    }

    /**
     * Builds the groups in one pass: each heading row starts a new key, and every other row is
     * appended to the most recent heading's list. Rows that come before the first heading go under
     * the starting currentHeader key, which is never added to listHeader.
     */
    private void createExpandableListResource() {

        String currentHeader = "";
        listHeader = new ArrayList<>();
        listChild = new HashMap<>();


        for (FormatoBPA item : list) {
            if (item.tipo_campo == 8) {
                listHeader.add(item.descripcion);
                currentHeader = item.descripcion;
            } else {

                // The first child of a heading creates that heading's list, and later children
                // append to it.
                if (listChild.containsKey(currentHeader)) {
                    listChild.get(currentHeader).add(new RegistroIca(item.descripcion));
                } else {
                    //No exite el key en la tabla hash
                    ArrayList<RegistroIca> children = new ArrayList<>();
                    children.add(new RegistroIca(item.descripcion));
                    listChild.put(currentHeader, children);
                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_bpa, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Back is requested, but the method still falls through to the help check and to
            // super.
            onBackPressed();
        }

        if (id == R.id.action_help) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.ayuda_checklist_ica);
            dialog.show();
        }


        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    //Set the arrow icon on the right side of the Expandable ListView
    private void setExpandableArrowRight() {
        // Puts the group indicator between 50 dp and 10 dp from the right edge of the screen
        // width. Below API 18 it uses absolute bounds; from 18 on it uses bounds relative to
        // layout direction.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        if (Build.VERSION.SDK_INT < 18)
            elList.setIndicatorBounds(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));
        else
            elList.setIndicatorBoundsRelative(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));

    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, so the value rounds to the
     * nearest pixel. For example, 50 at density 1.5 gives 75.5, which becomes 75; 10 at density
     * 2.0 gives 20.5, which becomes 20.
     */
    private int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // groupPosition indexes listHeader, and the heading text then selects the child list.
        RegistroIca row = listChild.get(listHeader.get(groupPosition)).get(childPosition);

        // Locked rows ignore taps; returning true consumes the click either way.
        if (row.isEditable()) {
            row.setComply(!row.isComply());
            adapter.notifyDataSetChanged();
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                expandList();
                break;
            case R.id.btnGuardar:
                save();
                break;
        }
    }

    /**
     * Maps each non-heading field to a row by position: i resets to 0 at each heading, so the nth
     * field after a heading takes the nth child's mark. A complied row stores "1" and any other
     * row stores an empty string. If lookup fails, the error is logged and that field's contenido
     * is left as it was.
     */
    private void save() {
        int i = 0;
        String currentHeader = "";
        for (FormatoBPA item : list) {
            if (item.tipo_campo == 8) {
                currentHeader = item.descripcion;
                i = 0;
            } else {
                try {
                    // This local list is the heading's children and shadows the field of the same
                    // name.
                    ArrayList<RegistroIca> list = listChild.get(currentHeader);
                    item.contenido = list.get(i++).isComply() ? "1" :  "";
                } catch (Exception e) {
                    Log.e(TAG, "save: " + e.getMessage(), e.getCause());
                }

            }
        }

        // Each save inserts a new header for id 185 and the client, and the returned uuid keys the
        // detail rows that follow.
        String uuid = dbFormatos.insertHeaderFormatBPA(String.valueOf(185), getIntent().getStringExtra("id_cliente"));
        dbFormatos.insertDetailBPA(uuid, list);

        // Sets the "formats" flag in app_prefs.
        sharedPreferences.edit().putBoolean("formats", true).apply();

        // Only receivers registered with LocalBroadcastManager in this process for this exact
        // action string receive the broadcast.
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);

        // Agregar una accion con un nombre (este debe coincidir con el de tu servicio)
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");

        // Enviar
        broadcast.sendBroadcast(intentService);

        Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the state first, so the icon shows the action the next tap will take. It then expands
     * (with animation) or collapses every group, from the last index down to 0.
     */
    private void expandList() {
        isExpanded = !isExpanded;
        int resource = isExpanded ? COLLAPS : EXPAND;
        fab.setImageResource(resource);

        for (int i = adapter.getGroupCount(); i > 0; i--) {
            if (isExpanded)
                elList.expandGroup(i - 1, true);
            else
                elList.collapseGroup(i - 1);
        }
    }


}
