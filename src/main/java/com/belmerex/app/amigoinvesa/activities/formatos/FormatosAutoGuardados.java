/*
 * Lists forms of one kind from DBFormatos: autosaved drafts by default, or completed forms when
 * the launching intent carries a type extra, which the dashboard sets to complete. onStart reloads
 * through getListAcitivities, which wires the search box, switches between an empty message and
 * the search area, and builds a fresh adapter. Tapping a draft offers to continue or delete it,
 * while tapping a completed form opens its answers in FormatosVerRespuestas. Both paths hand over
 * the same bundle of identifiers.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterFormatAutosave;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Actividad;

import java.util.List;
import java.util.Locale;

public class FormatosAutoGuardados extends AppCompatActivity implements AdapterFormatAutosave.ClickListener{

    final Context context = this;
    DBFormatos formatDB;
    RecyclerView rv;
    TextView tvSubtitle, etSearch, toolbarTitle;
    AdapterFormatAutosave adapter;
    Actividad mActivity;
    Intent intent;
    /**
     * Passed to getListFormatsAutosave and compared against autosave; any other value is treated
     * as completed.
     */
    String type = "autosave";
    List<Actividad> listActivities;
    RelativeLayout contentSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formatos_auto_guardados);

        intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvSubtitle = (TextView)findViewById(R.id.subTitle);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        etSearch = (TextView)findViewById(R.id.etSearch);
        etSearch.setText("");
        etSearch.setHint("Buscar productos");
        // Kept non-focusable until tapped, which keeps the keyboard closed when the screen opens;
        // the click listener set in searchFormats turns focus on.
        etSearch.setFocusableInTouchMode(false);
        contentSearch = (RelativeLayout)findViewById(R.id.contentSearch);

        // Only overrides the default when the extra exists, so a launch without it shows autosaved
        // forms.
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }

        setSupportActionBar(toolbar);
        // The type must already be read at this point, since the title text depends on it.
        getSupportActionBar().setTitle("Formularios "+ getTitleText());
        formatDB = new DBFormatos(getApplicationContext());
        mActivity = new Actividad();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        getListAcitivities();
    }

    /**
     * Returns guardados for autosave and completados for anything else, including complete.
     */
    public String getTitleText(){
        String text = "guardados";

        if (!this.type.equals("autosave")){
            text = "completados";
        }
        return text;
    }



    /**
     * Runs from onStart and again after a delete, so the list reflects the database at that
     * moment.
     */
    public void getListAcitivities(){
        listActivities = formatDB.getListFormatsAutosave(this.type);
        searchFormats();
        // An empty result hides the search area and shows a message such as No existen formularios
        // completados; otherwise the subtitle is hidden and search is shown.
        if (listActivities.size() == 0){
            contentSearch.setVisibility(View.GONE);
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText("No existen formularios "+ getTitleText());
        }
        else {
            tvSubtitle.setVisibility(View.GONE);
            contentSearch.setVisibility(View.VISIBLE);
            tvSubtitle.setText("Formularios " + getTitleText());
        }
        rv=(RecyclerView)findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        // A new adapter is built on each call over the fresh list; the search listener reads the
        // adapter field, so it filters the current one.
        adapter = new AdapterFormatAutosave(listActivities, this);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.setItemAnimator(new DefaultItemAnimator());

        adapter.notifyDataSetChanged();
    }


    public void searchFormats(){
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setFocusableInTouchMode(true);
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the text lower-cased in the default locale, and filtering is
                // skipped while no adapter exists.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filterSearch(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void itemClick(View view, int position) {
        // The bundle keys match the extras the next screens read; idHeader carries the same local
        // id that deletion uses.
        final Actividad model = listActivities.get(position);
        Bundle mBundle = new Bundle();
        mBundle.putString("id", model.getId());
        mBundle.putString("descripcion", model.getActividad());
        mBundle.putString("tipo", model.getTipo());
        mBundle.putString("nitClient", model.getNitClient());
        mBundle.putString("codeProduct", model.getCodeProduct());
        mBundle.putString("idProspect", model.getId_prospecto());
        mBundle.putString("idHeader", model.getIdLocal());

        // Drafts get a menu of actions, while any other type skips the menu and goes straight to
        // the answers screen.
        if (this.type.equals("autosave")) {
            PopupMenu popup = new PopupMenu(getApplicationContext(), view);
            popup.inflate(R.menu.menu_popup_formatosauto);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_completar:
                            Intent mIntent = new Intent(getApplicationContext(), ActividadLlenarFormatos.class);
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                            break;
                        case R.id.action_eliminar:
                            AlertDialog.Builder mDialog = new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setTitle("Eliminar formulario guardado")
                                    .setMessage("¿Está seguro de eliminar el autoguardado del formulario " + model.getActividad() + "?")
                                    .setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Deletes by the local id, then reloads, so the
                                            // removed draft disappears and the empty message
                                            // appears if it was the last one.
                                            formatDB.deleteFormatActivity(model.getIdLocal());
                                            dialog.dismiss();
                                            getListAcitivities();
                                        }
                                    })
                                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            mDialog.show();
                            break;
                    }
                    return true;
                }
            });

            popup.show();
        }
        else {
            Intent mIntent = new Intent(this, FormatosVerRespuestas.class);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }
}
