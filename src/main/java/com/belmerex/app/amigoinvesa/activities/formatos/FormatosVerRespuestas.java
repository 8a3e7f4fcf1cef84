/*
 * Shows the stored answers of one form. The identifiers passed by FormatosAutoGuardados select the
 * answer rows in DBFormatos, and AdapterFormat displays them together with the master format list.
 * onCreate reads the extras and prepares the RecyclerView before getListFields runs the query, so
 * the query sees the identifiers.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterFormat;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Formato;
import com.belmerex.app.amigoinvesa.models.MaestroFormato;

import java.util.List;

public class FormatosVerRespuestas extends AppCompatActivity implements AdapterFormat.AdapterFormatInterface{

    RecyclerView rvFields;
    TextView textError;
    DBFormatos formatsDB;
    Intent intent;
    List<MaestroFormato> listMasters;
    Actividad modelActivity;
    AdapterFormat adapterFormat;
    List<Formato> listFormats;
    /**
     * The four keys default to an empty string and keep it when the matching extra is absent, so
     * the query never receives null for them.
     */
    String nitClient = "";
    String codeProduct = "";
    String idProspect = "";
    String idHeader = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formatos_ver_respuestas);

        formatsDB = new DBFormatos(getApplicationContext());

        intent = getIntent();
        listMasters = formatsDB.getListMasterFormat();
        // Only the id taken from this model feeds the query; the description and tipo_campo extras
        // are stored alongside it.
        modelActivity = new Actividad(intent.getStringExtra("id"), intent.getStringExtra("descripcion"),  intent.getStringExtra("tipo_campo"));

        if (intent.getStringExtra("nitClient") != null){
            nitClient =  intent.getStringExtra("nitClient");
        }
        if (intent.getStringExtra("codeProduct") != null){
            codeProduct =  intent.getStringExtra("codeProduct");
        }
        if (intent.getStringExtra("idProspect") != null){
            idProspect =  intent.getStringExtra("idProspect");
        }

        if (intent.getStringExtra("idHeader") != null){
            idHeader =  intent.getStringExtra("idHeader");
        }

        rvFields = (RecyclerView)findViewById(R.id.rvFields);
        rvFields.setHasFixedSize(true);
        rvFields.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        textError = (TextView)findViewById(R.id.textError);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Llenar formato");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last because it needs the identifiers and the configured RecyclerView.
        getListFields();
    }


    public void getListFields(){
        this.listFormats = formatsDB.getListFieldsResponse(modelActivity.getId(), nitClient, codeProduct, idProspect, idHeader);
        // A null result means the lookup failed, so no adapter is set and the error text asking to
        // clear the app data is shown; an empty list still gets an adapter.
        if (this.listFormats != null){
            adapterFormat = new AdapterFormat(this.listFormats, getApplicationContext(), this, listMasters);
            rvFields.setAdapter(adapterFormat);
            rvFields.setItemAnimator(new DefaultItemAnimator());
        }
        else {
            textError.setText("Ocurrió un error al obtener los datos del formato, por favor borre todos los datos de la apliación y vuelva a intentarlo.");
            textError.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both adapter callbacks are left empty, so interactions inside the answer list change nothing
     * on this screen.
     */
    @Override
    public void onAdapterInteraction(Formato model, int position) {

    }

    @Override
    public void onUpdateList(List<Formato> listFormat) {

    }
}
