/*
 * Lists the activity groups from DBFormatos, rebuilding the list and its adapter on every onStart.
 * Tapping a group opens ActividadFormatos with that group's id as the "idGroup" extra. The toolbar
 * navigation just closes the screen.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterRvGroup;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.ActividadGrupo;

import java.util.List;

public class ActividadGrupos extends AppCompatActivity implements AdapterRvGroup.ClickListener {

    DBFormatos activityDB;
    AdapterRvGroup adapter;
    List<ActividadGrupo> listGroups;
    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_grupos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Grupos de Actividades");

        activityDB = new DBFormatos(getApplicationContext());


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }



    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each start picks up database changes made on other screens.
        getListGroups();
    }



    //listado de los grupos de actividades
    public void getListGroups() {
        // Every call reads the groups again and builds a new adapter over them.
        listGroups = activityDB.getListGroups(activityDB);

        //getting recyclerview from xml
        rv = (RecyclerView) findViewById(R.id.rv);

        //Creating a layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);

        //1Setting the layout manager
        rv.setLayoutManager(llm);

        //Creating our adapter
        adapter = new AdapterRvGroup(listGroups,this);

        //2Now adding the adapter to recyclerview
        rv.setAdapter(adapter);
    }


    @Override
    public void itemClick(View view, int position) {
        // The tapped position indexes listGroups, the same list given to the adapter.
        ActividadGrupo model = listGroups.get(position);
        Intent intent = new Intent(ActividadGrupos.this, ActividadFormatos.class);
        // ActividadFormatos uses 0 for "no group", so a group id of 0 is treated the same as a
        // missing extra.
        intent.putExtra("idGroup", model.getId());
        startActivity(intent);
    }

    //muestra un Snackbar
    public void showSnackbar(View v, String msg, @ColorRes int color) {
        final Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), color));
        snackbar.show();
    }

}
