/*
 * Collects a request for information and stores it in the local database: contact type, place type
 * ("F" or "A"), place details, a city, the user's contact data and a list of catalog items picked
 * in another screen. Picking a department in spDepartment refills spCity through fillCities.
 * tvAddcatalog opens CatalogListInformationActivity for a result, and onActivityResult stores the
 * returned list in arrcatalogs and redraws it with cargar_catalogos. The add menu action runs
 * saveInformation, which checks the items and the city, fills requestinformation, inserts it, sets
 * a preference flag and sends a local broadcast. Saved state keeps the city position and the item
 * list across recreation.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.CatalogInformationListAddAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.RequestInformatioDetail;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class AddInformationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CatalogInformationListAddAdapter.CatalogInformationListAdapterInterface {
    /**
     * Request code for the catalog picker; onActivityResult only accepts results that carry this
     * code.
     */
    public static final int CODE_RESULT = 4532;
    SearchableSpinner spDepartment;
    TextInputLayout tinameplace, tiusercellphone, tiuseremail;
    TextInputLayout tiadministrator, tiarea, tiasidewalk, tiaddres;
    TextInputLayout tiuserphone;
    TextView tvnametypeplace, tvtitlecatalog;
    EditText etnameplace, etadministrator, etarea, etasidewalk, etadddres, etphone_user, etcellphoneuser, etemailuser;
    RadioGroup rgtypeconctat, rgtypeplace;
    RequestInformation requestinformation;
    User user;
    int id_city = 0;
    /**
     * City spinner position read back from saved state; onItemSelected applies it once a
     * department selection has rebuilt the city list, then resets it to 0.
     */
    int restoredCityPosition = 0;
    SharedPreferences sharedPreferences;
    ImageButton btn_listcatalog;
    RecyclerView rvCataloginformation;
    Database database;
    TextView tvAddcatalog;
    /**
     * Null until the picker returns a list or state is restored; saveInformation rejects null and
     * empty alike.
     */
    ArrayList<HeaderCatalog> arrcatalogs;
    CatalogInformationListAddAdapter mAdapter;
    SearchableSpinner spCity;
    List<Department> departments;
    List<City> cities;
    Utils utils;
    Bundle bundle;
    ArrayList auxcatalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Solicitar información");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spDepartment = findViewById(R.id.spDepartment);
        spCity = findViewById(R.id.spCity);
        tvAddcatalog = findViewById(R.id.tvAddcatalog);
        rgtypeconctat = findViewById(R.id.rgtypeconctat);
        rgtypeplace = findViewById(R.id.rgtipeplace);
        tvnametypeplace = findViewById(R.id.tvnametypeplace);
        tvtitlecatalog = findViewById(R.id.tvtitlecatalog);
        etnameplace = findViewById(R.id.etnametypleplace);
        etadministrator = findViewById(R.id.etadministrator);
        etarea = findViewById(R.id.etarea);
        etadddres = findViewById(R.id.etadddres);
        etasidewalk = findViewById(R.id.etasidewalk);
        etphone_user = findViewById(R.id.etphone_user);
        etcellphoneuser = findViewById(R.id.etcellphoneuser);
        etemailuser = findViewById(R.id.etemailuser);
        rvCataloginformation = findViewById(R.id.rvCataloginformation);
        rvCataloginformation.setHasFixedSize(true);
        rvCataloginformation.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        // Defaults so a save with no radio-group change still has a contact type and a place type.
        requestinformation = new RequestInformation();
        requestinformation.tipo_contacto = "C";
        requestinformation.tipo_lugar = "F";
        tvAddcatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_list = new Intent(getApplicationContext(), CatalogListInformationActivity.class);
                // The picker gets a copy of the current items, or an empty list when none have
                // been picked yet, so the picker never receives null.
                if (arrcatalogs == null) {
                    auxcatalog = new ArrayList<>();
                } else {
                    auxcatalog = new ArrayList<>(arrcatalogs);
                }
                // The place type selects the catalog type sent to the picker: 1 for "F", 5 for any
                // other value.
                if ("F".equals(requestinformation.tipo_lugar)) {
                    intent_list.putExtra("ID_TYPE_CATALOG", 1);
                    intent_list.putCharSequenceArrayListExtra("catalogsadd", auxcatalog);
                } else {
                    intent_list.putExtra("ID_TYPE_CATALOG", 5);
                    intent_list.putCharSequenceArrayListExtra("catalogsadd", auxcatalog);
                }
                startActivityForResult(intent_list, CODE_RESULT);
            }
        });

        rgtypeconctat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's label decides the code: only the exact text "Capacitación"
                // gives "C", and any other label gives "R".
                RadioButton selected = group.findViewById(checkedId);
                String value = selected.getText().toString();
                boolean isChecked = selected.isChecked();
                if (isChecked) {
                    if ("Capacitación".equals(value)) {
                        requestinformation.tipo_contacto = "C";
                    } else {
                        requestinformation.tipo_contacto = "R";
                    }
                }
            }
        });
        rgtypeplace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = group.findViewById(checkedId);
                String value = selected.getText().toString();
                boolean isChecked = selected.isChecked();
                // Changing the place type empties the chosen items and redraws the list, because
                // they were picked from the other catalog type.
                if (arrcatalogs != null) {
                    arrcatalogs.clear();
                    cargar_catalogos();
                }
                if (isChecked) {
                    if ("Finca".equals(value)) {
                        requestinformation.tipo_lugar = "F";
                        tvnametypeplace.setText("Nombre finca");
                        tvtitlecatalog.setText("Lista de cultivos");
                        etarea.setEnabled(true);
                        etasidewalk.setEnabled(true);
                        tvAddcatalog.setText("Agregar cultivos");
                        etasidewalk.setText("");
                        etarea.setText("");
                    } else {
                        requestinformation.tipo_lugar = "A";
                        tvtitlecatalog.setText("Lista de productos");
                        tvnametypeplace.setText("Nombre almacén");
                        etarea.setEnabled(false);
                        etarea.setText("No aplica");
                        etasidewalk.setEnabled(false);
                        etasidewalk.setText("No aplica");
                        tvAddcatalog.setText("Agregar productos");
                    }
                }
            }
        });
        utils = new Utils(this);
        database = new Database(this);
        // The database must be connected before departments and the user are read; user's phone,
        // cell and email prefill the contact fields below.
        database.connectDB();
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);
        departments = database.getDepartments();
        user = database.getUser();

        spDepartment.setTitle("Seleccione Departamento");
        spDepartment.setPositiveButton("Regresar");
        spDepartment.setFilterTouchesWhenObscured(true);
        // The tag holds the last department position handled; starting at 0 makes onItemSelected
        // ignore the initial selection of the placeholder.
        spDepartment.setTag(0);
        List<String> names = new ArrayList<>();
        // The placeholder at position 0 shifts indexes by one, so spinner position p maps to
        // departments.get(p - 1).
        names.add("Departamento ..");
        for (int i = 0; i < departments.size(); i++)
            names.add(departments.get(i).department);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapter);
        spDepartment.setSelection(0);
        spDepartment.setOnItemSelectedListener(this);
        spCity.setTitle("Seleccione  departamento");
        spCity.setPositiveButton("Regresar");
        spCity.setFilterTouchesWhenObscured(true);
        // Until a department is chosen, the city spinner holds only this placeholder, and cities
        // stays null.
        List<String> namescitys = new ArrayList<>();
        namescitys.add("Ciudad ...");
        ArrayAdapter<String> adaptercity = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, namescitys);
        adaptercity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setAdapter(adaptercity);
        spCity.setSelection(0);
        etphone_user.setText(user.telefono);
        etcellphoneuser.setText(user.celular);
        etemailuser.setText(user.email);

    }


    @Override
    public void onCatalogClick(View view, HeaderCatalog _catalog, boolean add) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only a successful save finishes the screen from the add action; any other item,
        // including Home, finishes without saving.
        if (item.getItemId() == R.id.action_add) {
            if (saveInformation()) {
                utils.mostrar_gamifitacion(11);
                finish();
            }
        } else
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker that carries a "catalogs" extra replaces the list; a
        // cancelled pick keeps the current items.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_RESULT) {
                if (data.hasExtra("catalogs")) {
                    arrcatalogs = (ArrayList<HeaderCatalog>) data.getSerializableExtra("catalogs");
                    cargar_catalogos();
                }

            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Repeat calls for the position already handled return early, so the city list is not
            // rebuilt and the chosen city is kept. Picking the placeholder records position 0 but
            // leaves the loaded city list as it is.
            int tag = (Integer) spDepartment.getTag();
            if (tag == position) {
                return;
            }
            spDepartment.setTag(position);
            if (position > 0) {
                // Cities are always loaded with idCity 0, so the spinner lands on the placeholder
                // unless a city in the list has id 0.
                fillCities(departments.get(position - 1).id, 0);
                // A restored position is applied after the rebuild and then cleared. For example,
                // a saved position of 3 selects the third city once the department is picked
                // again, and later department changes start at the placeholder.
                if (restoredCityPosition > 0) {
                    spCity.setSelection(restoredCityPosition);
                    restoredCityPosition = 0;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The city position is saved only when a city list exists. The catalog list is stored as a
        // Serializable so onRestoreInstanceState can read it back.
        if (cities != null)
            outState.putInt("optionSpinner", spCity.getSelectedItemPosition());
        if (arrcatalogs != null)
            outState.putSerializable("catalogs", arrcatalogs);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to 0 when no position was saved, and 0 means nothing is applied in
        // onItemSelected.
        restoredCityPosition = savedInstanceState.getInt("optionSpinner", 0);
        if (savedInstanceState.containsKey("catalogs")) {
            arrcatalogs = (ArrayList<HeaderCatalog>) savedInstanceState.getSerializable("catalogs");
            cargar_catalogos();
        }
    }

    private void cargar_catalogos() {
        // Each call builds a new adapter over the current arrcatalogs and swaps it in, so changes
        // to the list show only after this runs again.
        mAdapter = new CatalogInformationListAddAdapter(arrcatalogs, this, this);
        rvCataloginformation.setAdapter(mAdapter);
        rvCataloginformation.setItemAnimator(new DefaultItemAnimator());
    }

    private boolean saveInformation() {
        List<RequestInformatioDetail> ListDetail = new ArrayList<RequestInformatioDetail>();
        // A null list and an empty list get the same message, chosen by the place type.
        if (arrcatalogs != null) {
            if (arrcatalogs.size() == 0) {
                if ("F".equals(requestinformation.tipo_lugar)) {
                    Toast.makeText(getApplicationContext(), "Por favor agregue información de cultivos ", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Por favor agregue información de productos", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            // Each detail carries only the header id of one chosen item, in list order.
            for (HeaderCatalog _catalog : arrcatalogs) {
                RequestInformatioDetail _detail = new RequestInformatioDetail();
                _detail.id_catalogo_encabezado = _catalog.id;
                ListDetail.add(_detail);
            }
        } else {
            if ("F".equals(requestinformation.tipo_lugar)) {
                Toast.makeText(getApplicationContext(), "Por favor agregue información de cultivos ", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Por favor agregue información de productos", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        // Position 0 is the placeholder, so a real city needs position 1 or more and a loaded
        // list. For example, position 2 gives cities.get(1).
        if (cities == null || spCity.getSelectedItemPosition() < 1) {
            Toast.makeText(getApplicationContext(), "Por favor seleccione una ciudad", Toast.LENGTH_LONG).show();
            return false;
        }
        id_city = cities.get(spCity.getSelectedItemPosition() - 1).id;
        // Text fields are copied as typed, with no check for empty values.
        requestinformation.nombre_lugar = etnameplace.getText().toString();
        requestinformation.administrador = etadministrator.getText().toString();
        requestinformation.id_ciudad = id_city;
        requestinformation.extension = etarea.getText().toString();
        requestinformation.direccion = etadddres.getText().toString();
        requestinformation.vereda = etasidewalk.getText().toString();
        requestinformation.telefono = etphone_user.getText().toString();
        requestinformation.celular = etcellphoneuser.getText().toString();
        requestinformation.correo = etemailuser.getText().toString();
        requestinformation.detalle = ListDetail;
        database.insertRequestInformation(requestinformation);
        // After the insert, the "generar_contacto" flag is set and a broadcast with this action
        // string goes to in-process receivers registered for it.
        sharedPreferences.edit().putBoolean("generar_contacto", true).apply();
        LocalBroadcastManager broadcast;
        broadcast = LocalBroadcastManager.getInstance(this);
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcast.sendBroadcast(intentService);

        return true;
    }

    /**
     * An idDepartment of 0 hides the city label and spinner if they are shown. Otherwise it loads
     * that department's cities into cities and rebuilds the spinner with a placeholder first. It
     * then selects the city whose id equals idCity, at its index plus 1, or the placeholder when
     * none matches.
     */
    public void fillCities(int idDepartment, int idCity) {
        // Load the cities we have for the selected department.
        if (idDepartment != 0) {
            // The label and spinner are made visible only when the spinner is not already shown.
            if (!spCity.isShown()) {
                // Here show spinner and label.
                TextView txtCity = findViewById(R.id.txtCity);
                txtCity.setVisibility(View.VISIBLE);
                spCity.setVisibility(View.VISIBLE);
            }
            cities = database.getCities(idDepartment);
            // Stays -1 when no city id equals idCity.
            int itemPosition = -1;
            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> names = new ArrayList<>();
            names.add("Seleccione...");
            for (int i = 0; i < cities.size(); i++) {
                names.add(cities.get(i).city);
                if (cities.get(i).id == idCity)
                    itemPosition = i;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
            spCity.setSelection(0);
            // For example, a match at index 2 selects position 3, because the placeholder sits at
            // position 0.
            if (itemPosition == -1)
                spCity.setSelection(0);
            else
                spCity.setSelection(itemPosition + 1);
            if (itemPosition == -1)
                spCity.setSelection(0);
            else
                spCity.setSelection(itemPosition + 1);
        } else if (spCity.isShown()) {
            // Hiding happens only while the spinner is shown; a 0 department with the spinner
            // already hidden changes nothing.
            TextView txtCity = findViewById(R.id.txtCity);
            txtCity.setVisibility(View.GONE);
            spCity.setVisibility(View.GONE);
        }
    }
}
