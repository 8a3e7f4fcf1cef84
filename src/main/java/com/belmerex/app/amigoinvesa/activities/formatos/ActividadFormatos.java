/*
 * Lists the activities of one group, read from DBFormatos using the idGroup intent extra and a
 * request filter chosen from the options menu. The list is reloaded on every onStart and after
 * every menu choice, and each reload builds a new adapter and re-arms the search field. Tapping a
 * row opens ActividadLlenarFormatos with that activity's id, description, type and the mode
 * "create". The toolbar navigation returns RESULT_OK with a "RESULTADO" extra before closing.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterRvActivities;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Actividad;

import java.util.List;
import java.util.Locale;

public class ActividadFormatos extends AppCompatActivity implements AdapterRvActivities.ClickListener {


    DBFormatos activityDB;
    EditText etSearch;
    Button btnUpdateActivity, btnViewActivities;
    Actividad mActivity;
    AdapterRvActivities adapter;
    List<Actividad> listActivities;
    RecyclerView rv;
    Intent intent;
    /**
     * idGroup stays 0 when no group extra arrives. isRequest is -1 for all activities and 1 or 0
     * for the other two menu choices. Both values go straight into getListActivities.
     */
    int idGroup=0,isRequest=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_formatos);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Actividades");

        intent = getIntent();
        // Copies the extra only when it is nonzero. Since the field also starts at 0, the result
        // matches a plain read.
        if(intent.getIntExtra("idGroup",0)!=0){
            idGroup=intent.getIntExtra("idGroup",0);
        }

        btnUpdateActivity = (Button) findViewById(R.id.btnUpdateActivity);
        btnViewActivities = (Button) findViewById(R.id.btnViewActivities);
        activityDB = new DBFormatos(getApplicationContext());
        mActivity = new Actividad();







        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result data instead of building a new one.
                Intent i = getIntent(); //thing that i want to back with some result
                i.putExtra("RESULTADO", "return");
                setResult(RESULT_OK, i); //RESULT_OK = -1 , RESULT_CANCELED = 0

                finish();
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_format_request, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_all_request:
                // Each case only sets isRequest; the reload after the switch applies it. An
                // unknown item leaves the filter unchanged but still reloads.
                isRequest=-1;
                break;

            case R.id.menu_is_request:
                isRequest=1;
                break;

            case R.id.menu_not_request:
                isRequest=0;
                break;

            default:
                break;
        }

        getListAcitivities();
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here means that coming back from the form-filling screen shows fresh data from
        // the database.
        getListAcitivities();
    }


    /**
     * Clears the field and turns off its focusability. Focus becomes possible again only after the
     * user taps the field.
     */
    public void search() {
        etSearch = findViewById(R.id.etSearch);
        etSearch.setText("");
        etSearch.setFocusableInTouchMode(false);
        etSearch.setFocusable(false);

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setFocusableInTouchMode(true);
                etSearch.setFocusable(true);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the current text from etSearch rather than the callback argument and
                // lowercases it with the default locale. The null check covers the case where no
                // adapter has been built yet.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filterSearch(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    //listado de las actividades de un grupo especifico
    public void getListAcitivities() {
        // Queries with the current idGroup and isRequest, then replaces both listActivities and
        // the adapter with new ones.
        listActivities = activityDB.getListActivities(activityDB, idGroup, isRequest);

        //getting recyclerview from xml
        rv = (RecyclerView) findViewById(R.id.rv);

        //Creating a layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);

        //1Setting the layout manager
        rv.setLayoutManager(llm);

        //Creating our adapter
        adapter = new AdapterRvActivities(listActivities,this);

        //2Now adding the adapter to recyclerview
        rv.setAdapter(adapter);
        // Every reload also clears the search text through search().
        search();
    }


    @Override
    public void itemClick(View view, int position) {
        // The tapped position is looked up in listActivities.
        Actividad model = listActivities.get(position);
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        /** Add data to our bundle*/
        mBundle.putString("id", model.getId());

        mBundle.putString("descripcion", model.getActividad());
        mBundle.putString("tipo", model.getTipo());
        mBundle.putString("type", "create");
        mIntent = new Intent(this, ActividadLlenarFormatos.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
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
