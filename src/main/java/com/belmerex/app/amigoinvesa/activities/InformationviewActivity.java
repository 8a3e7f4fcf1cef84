/*
 * Shows a saved request for information in the activity_contactus_add layout. onCreate looks up
 * all the views and opens the database. By the "id_ref" extra it then loads the request and its
 * catalog detail lines, along with all departments, and addContent fills the screen. addContent
 * shows the user name and location and the place fields, and checks the radio buttons that match
 * the place and contact types. It also lists the detail lines in a one-column grid and resolves
 * the request's city into a "Department - City" label.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.CatalogInformationListViewAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.List;

public class InformationviewActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;

    /**
     * Request loaded in onCreate; addContent reads its fields, so it must be set first.
     */
    RequestInformation requestinformation;
    TextView tvnameplace;
    TextView tvadministrator;
    TextView tvarea;
    TextView tvaddres;
    TextView tvuserphone;
    TextView tvusercellphone;
    TextView tvuseremail;
    TextView tvtitleaddres;
    TextView tvdepartament;
    TextView tvcity;
    TextView tvubicationuser;
    TextView tvnameUser;
    TextView tvlistcatalog;

    RadioButton rbtraininig;
    RadioButton rbrecommendation;
    RadioButton rbland;
    RadioButton rbstore;

    List<Department> departments;
    List<City> cities;
    Database database;
    Bundle bundle;
    String idcontact;
    Utils utils;
    RecyclerView rvCataloginformation;
    CatalogInformationListViewAdapter mAdapter;
    List<HeaderCatalog> detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus_add);
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Solicitar información");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rbtraininig = (RadioButton) findViewById(R.id.rbtraininig);
        rbrecommendation = (RadioButton) findViewById(R.id.rbrecommendation);
        rbland = (RadioButton) findViewById(R.id.rbland);
        rbstore = (RadioButton) findViewById(R.id.rbstore);
        tvnameUser = (TextView) findViewById(R.id.tvname_user);
        tvubicationuser = (TextView) findViewById(R.id.tvubicationuser);
        tvnameplace = (TextView) findViewById(R.id.tvnameplace);
        tvadministrator = (TextView) findViewById(R.id.tvadministrator);
        tvarea = (TextView) findViewById(R.id.tvarea);
        tvdepartament = (TextView) findViewById(R.id.tvdepartament);
        tvaddres = (TextView) findViewById(R.id.tvaddres);
        tvuserphone = (TextView) findViewById(R.id.tvuserphone);
        tvusercellphone = (TextView) findViewById(R.id.tvusercellphone);
        tvuseremail = (TextView) findViewById(R.id.tvuseremail);
        tvtitleaddres = (TextView) findViewById(R.id.tvtitleaddres);
        tvlistcatalog = (TextView) findViewById(R.id.tvlistcatalogadd);
        rvCataloginformation = (RecyclerView) findViewById(R.id.rvCataloginformation);

        rvCataloginformation.setHasFixedSize(true);
        rvCataloginformation.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        utils = new Utils(this);
        database = new Database(this);
        database.connectDB();
        // The intent must carry extras, because both the request and its detail lines are looked
        // up by this id.
        idcontact = getIntent().getExtras().getString("id_ref");
        requestinformation = database.getRequestInformation(idcontact);
        detail = database.getRequestInformationDetail(idcontact);
        departments = database.getDepartments();
        // Runs last, since it needs requestinformation, detail and departments to be loaded first.
        addContent();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void addContent() {
        mAdapter = new CatalogInformationListViewAdapter(detail, this);
        rvCataloginformation.setAdapter(mAdapter);
        rvCataloginformation.setItemAnimator(new DefaultItemAnimator());

        User user = database.getUser();
        tvnameUser.setText(user.getNombreusuario());
        // A missing location is shown as empty text.
        if (user.ubicacion == null) {
            tvubicationuser.setText("");
        } else {
            tvubicationuser.setText(user.ubicacion);
        }
        tvlistcatalog = (TextView) findViewById(R.id.tvlistcatalogadd);
        tvnameplace.setText(requestinformation.nombre_lugar);
        tvadministrator.setText(requestinformation.administrador);
        tvarea.setText(requestinformation.extension);

        // Place type "F" shows the vereda field with a Vereda title and a crop-list heading and
        // checks rbland. Any other value, null included, shows the street address with a
        // product-list heading and checks rbstore.
        if ("F".equals(requestinformation.tipo_lugar)) {
            tvaddres.setText(requestinformation.vereda);
            tvtitleaddres.setText("Vereda");
            tvlistcatalog.setText("Lista de cultivos");
            rbland.setChecked(true);
        } else {
            tvaddres.setText(requestinformation.direccion);
            tvtitleaddres.setText("Dirección");
            tvlistcatalog.setText("Lista de productos");
            rbstore.setChecked(true);
        }

        // Contact type "C" checks the training option; any other value, null included, checks the
        // recommendation option.
        if ("C".equals(requestinformation.tipo_contacto)) {
            rbtraininig.setChecked(true);
        } else  {
            rbrecommendation.setChecked(true);
        }
        tvuserphone.setText(requestinformation.telefono);
        tvusercellphone.setText(requestinformation.celular);
        tvuseremail.setText(requestinformation.correo);
        // The city row supplies the department id used to find the matching department below.
        City city = database.getCity(requestinformation.id_ciudad);

        // Finds the first department with the city's department id, loads that department's cities
        // and shows the one whose id matches the city's id. For a city with id 12 in department 3,
        // department 3's list is loaded and searched for id 12. When the city is null or either
        // search finds nothing, tvdepartament keeps its current text.
        if(city != null) {
            for (int i = 0; i < departments.size(); i++) {
                if (departments.get(i).id == city.idDepartment) {
                    cities = database.getCities(departments.get(i).id);
                    for (int m = 0; m < cities.size(); m++) {
                        if (cities.get(m).id == city.id) {
                            String strubication = departments.get(i).department + " - " + cities.get(m).city;
                            tvdepartament.setText(strubication);
                            // Stops at the first matching city.
                            break;
                        }
                    }
                    // Only the first matching department is searched, even when its city list held
                    // no match.
                    break;
                }
            }
        }
    }

}
