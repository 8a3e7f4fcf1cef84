package com.belmerex.app.amigoinvesa.activities;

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
import com.belmerex.app.amigoinvesa.adapters.ExpandanbleAmbientalAdapter;
import com.belmerex.app.amigoinvesa.adapters.formatos.RegistroIca;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.Generica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Checklist screen for one client. Items already backed by saved records are pre-ticked and
 * locked. The rest toggle on tap, and save writes every item back in field order.
 */
public class ActividadBPAAmbiental extends AppCompatActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    private Toolbar toolbar;
    private Button btnGuardar;
    private FloatingActionButton fab;
    private ExpandableListView elList;
    private ExpandanbleAmbientalAdapter adapter;

    private boolean isExpanded = false;
    /**
     * Counted once in onCreate, after fillCompleted, so items pre-ticked there are included.
     */
    private float numberComply = 0, totalQuestions = 0;

    private final String TAG = "ActividadBPARegistroAmbiental";
    private final int EXPAND = R.drawable.ic_expand_list_24_dp, COLLAPS = R.drawable.ic_collaps_list_24_dp;

    private HashMap<String, ArrayList<RegistroIca>> listChild;
    private ArrayList<String> listHeader;
    private ArrayList<FormatoBPA> list;
    private DBFormatos db;

    private SharedPreferences sharedPreferences;
    private Context context;

    private ArrayList<Generica> fotosGenericas;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formato_bpa_ambiental);
        context = this;
        db = new DBFormatos(this);
        // The same form id goes to insertHeaderFormatBPA in save, so the two must stay equal.
        list = db.getFieldsBPA(String.valueOf(204));
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        // Must be loaded before fillCompleted runs, because fillCompleted iterates it.
        fotosGenericas = db.obtenerFormulariosDiligenciados(getIntent().getStringExtra("id_cliente"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        elList = (ExpandableListView) findViewById(R.id.elList);

        toolbar.setTitle("Registro Ambiental");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Order matters. createExpandableListResource builds listHeader and listChild,
        // fillCompleted marks items inside them, and only then are the adapter and counters built
        // from the same objects.
        createExpandableListResource();
        setExpandableArrowRight();
        fillCompleted();

        adapter = new ExpandanbleAmbientalAdapter(listHeader, listChild);
        elList.setAdapter(adapter);

        // totalQuestions is every child in every group, and numberComply is those already ticked.
        // For example, 3 groups of 4 items with 5 pre-ticked gives 12 and 5.
        for (Map.Entry<String, ArrayList<RegistroIca>> item : listChild.entrySet()) {
            totalQuestions += item.getValue().size();
            for (RegistroIca registroIca : item.getValue()) {
                if(registroIca.isComply())
                    numberComply++;
            }
        }

        fab.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        elList.setOnChildClickListener(this);

    }

    /** Llena el ArrayList dinamico creado con los campos diligenciados.
     */
    private void fillCompleted() {
        // Items to lock are gathered first and flagged together at the end. An item added twice is
        // harmless, since the same flags are just set again.
        ArrayList<RegistroIca> listaLlena = new ArrayList<>();

        String key = getIntent().getStringExtra("id_cliente");
        int contAsistencia = db.obtenerCantidadAsistencia(0, key); //Se obtiene la cantidad de registros de asistencia
        int contRecomendaciones = db.obtenerCantidadAsistencia(1, key); //Se obtiene la cantidad de registros de recomendaciones

        int contLotes = db.obtenerCantidadLotes(key);//Se obtiene la cantidad de registros de lotes
        // When any lotes record exists, every item of the first two groups counts as filled. This
        // needs at least two headers.
        if (contLotes > 0) {
            for (int i = 0; i < 2; i++) {
                ArrayList<RegistroIca> listaGeneral = listChild.get(listHeader.get(i));
                listaLlena.addAll(listaGeneral);
            }
        }

        // Each saved form's gap value maps to fixed group and child positions. Those positions
        // follow the order of fields from getFieldsBPA, so changing that order changes which items
        // get ticked. Positions up to group 15 are used, so fewer headers or children throws
        // IndexOutOfBoundsException. Unlisted gap values are ignored, and a null gap throws
        // NullPointerException in the string switch.
        for(Generica generica : fotosGenericas){
            String tipoFormulario = generica.gap;
            switch (tipoFormulario){
                case "180":
                    listaLlena.add(listChild.get(listHeader.get(13)).get(1));
                    break;
                case "184":
                    listaLlena.add(listChild.get(listHeader.get(8)).get(2));
                    break;
                case "168":
                    listaLlena.add(listChild.get(listHeader.get(8)).get(0));
                    break;
                case "170":
                    listaLlena.add(listChild.get(listHeader.get(13)).get(3));
                    break;
                case "171":
                    listaLlena.add(listChild.get(listHeader.get(13)).get(2));
                    listaLlena.add(listChild.get(listHeader.get(14)).get(2));
                    // This extra item is ticked only when recommendation records exist.
                    if(contRecomendaciones > 0)
                        listaLlena.add(listChild.get(listHeader.get(14)).get(4));
                    break;
                case "164":
                    listaLlena.add(listChild.get(listHeader.get(14)).get(0));
                    break;
            }
        }


        // Any assistance record ticks one item in group 15.
        if (contAsistencia > 0)
            listaLlena.add(listChild.get(listHeader.get(15)).get(1));

        for (RegistroIca registroIca : listaLlena) {
            registroIca.setComply(true);
            registroIca.setEditable(false);
        }
    }

    /**
     * <p>Creación del recurso del ExpandableListView.</p>
     * <p>Recuerde que es la forma de distribuir los elementos dentro del ExpandableListView.</p>
     */

    private void createExpandableListResource() {
        listHeader = new ArrayList<>();
        listChild = new HashMap<>();
        String parentData = "";

        // A field with tipo_campo 8 starts a new group, and the following fields become its
        // children in order. Fields before the first header are stored under key "", which has no
        // entry in listHeader.
        for (FormatoBPA item : list) {
            if (item.tipo_campo == 8) {
                listHeader.add(item.descripcion);
                parentData = item.descripcion;
            } else {
                if (listChild.containsKey(parentData)) {
                    listChild.get(parentData).add(new RegistroIca(item.descripcion));
                } else {
                    ArrayList<RegistroIca> list = new ArrayList<>();
                    list.add(new RegistroIca(item.descripcion));
                    listChild.put(parentData, list);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_bpa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_help) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.ayuda_checklist_ica);
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>Este método es cuando el ExpandableListObjet muestra los elementos al ser mostrado en el activity.</p>
     * <p>Por defecto al abrirse la flecha que indica si el elemento contiene mas elementos hijos, está en el costado izquierdo.</p>
     * <p>Cuando se abre el ExpandableListObjet en las versiones anteriores este método desconfigura todo la ubicacion de esta flecha indicadora.
     * cuando ocurre esto, la flecha despues de ser colocado a la derecha, cambia de direccion en el tiempo dependiendo el alto del parent.</p>
     * <p>Se debe especificar específicamente las posiciones de la flecha indicadora cuando el ExpandableListObject ya ha sido cargado.
     * Esta flecha es independiente de el indicador 'isBoundEnabled' qué lo que hace es colocar o quitar espacio al inicio del parent.</p>
     * <p>En la valiable 'SDK_INT' se trabaja este inconveniente debido a que lo llama cuando no hay más de 17 nivel de API.</p>
     */
    private void setExpandableArrowRight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // setIndicatorBoundsRelative exists only from API 18, so older versions use absolute
        // bounds. The arrow sits between 50 and 10 dp from the right edge. For example, width 1080
        // px at density 3 gives 930 to 1050.
        if (Build.VERSION.SDK_INT < 18) { //si es menor a jelybean
            elList.setIndicatorBounds(width - this.GetDipsFromPixel(50), width - this.GetDipsFromPixel(10));
        } else { //En cualquier otro caso
            elList.setIndicatorBoundsRelative(width - this.GetDipsFromPixel(50), width - this.GetDipsFromPixel(10));
        }
    }

    /**
     * Obtiene la resolución de un píxel en cualquier dispositivo.
     * Útil cuando se está trabajando con View cuando hay y no densidad.
     *
     * @param pixelValue el nuevo valor para ser convertido.
     * @return toda medida convertida en un objeto explorado del tipo entero.
     * @see #setExpandableArrowRight()
     */
    private int GetDipsFromPixel(float pixelValue) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixelValue * scale + 0.5f);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Locked, pre-ticked items ignore taps. Returning true marks the click as handled.
        RegistroIca registroIca = listChild.get(listHeader.get(groupPosition)).get(childPosition);
        if (registroIca.isEditable()) {
            registroIca.setComply(!registroIca.isComply());
            adapter.notifyDataSetChanged();

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGuardar:
                save();
                break;
            case R.id.fab:
                expandList();
                break;
        }
    }


    private void save() {
        int index = 0;
        String nameHeader = "";
        // Walks the fields in the same order used to build the groups. The index-th field after a
        // header pairs with the index-th child, and index resets at each header. A ticked child
        // stores "1", anything else stores "". If the lookup fails, that field keeps its previous
        // contenido and the loop goes on.
        for(FormatoBPA item: list) {
            if(item.tipo_campo == 8){
                index = 0;
                nameHeader = item.descripcion;
            } else {
                try {
                    item.contenido = listChild.get(nameHeader).get(index++).isComply() ? "1" : "";
                }catch (Exception e){
                    Log.e(TAG, "save: " + e.getMessage(), e.getCause());
                    continue;
                }
            }
        }
        // The header insert returns the key that links the detail rows, so it must run first.
        String gap = db.insertHeaderFormatBPA(String.valueOf(204), getIntent().getStringExtra("id_cliente"));
        db.insertDetailBPA(gap, list);

        // Sets the "formats" flag, then broadcasts the send action locally for any receiver
        // registered for it.
        sharedPreferences.edit().putBoolean("formats", true).apply();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcastManager.sendBroadcast(intentService);

        Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
    }

    private void expandList() {
        isExpanded = !isExpanded;
        fab.setImageResource(isExpanded ? COLLAPS : EXPAND);

        // Walks groups from last to first. i-1 turns the count into a zero-based position.
        for (int i = adapter.getGroupCount(); i > 0; i--) {
            if (isExpanded)
                elList.expandGroup(i-1, true);
            else
                elList.collapseGroup(i-1);
        }
    }

}
