/*
 * Shows a form for creating a new client or editing a stored one, backed by Database. onCreate
 * binds the views and fills the department picker. If the launching intent carries extras,
 * addContent loads the client, its city and its phones; otherwise the form starts with one blank
 * phone row. Choosing a department rebuilds the city picker through fillCities, and phone rows
 * grow and shrink through addViewPhone and are read back by fillPhones. The add action validates
 * the form, updates or inserts the client, sets preference flags, sends a local broadcast and
 * finishes with RESULT_OK. A photo is picked through a chooser, cropped by CropImageActivity, and
 * the cropped file is shown.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the department spinner only, and receives location fixes from CurrentLocation through
 * getLocation.
 */
public class AddClientActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CurrentLocation.CurrentLocationInterface {

    SearchableSpinner spDepartment, spCity;
    EditText etName, etIdentification, etEmail;
    ImageView ivLocation, ivAddPhoto;
    CircularImageView ivPhoto;
    Spinner spTypeIdentification;
    /**
     * Spinner position p maps to departments.get(p - 1), because position 0 holds the
     * "Seleccione..." placeholder.
     */
    List<Department> departments;
    /**
     * Stays null until fillCities runs for a department; the save guard treats null as "no city
     * chosen". It uses the same minus-one mapping as departments.
     */
    List<City> cities;
    EditText etLatitude, etLongitude;
    Database database;
    SharedPreferences sharedPreferences;
    public static final int CODE_RESULT = 4532;
    CurrentLocation currentLocation;
    /**
     * Latest fix pushed by CurrentLocation. It is copied into the coordinate fields only when the
     * location icon is tapped.
     */
    Location location;
    LinearLayout linearContainer;
    List<Phone> phones;
    Utils utils;
    int id_city = 0;
    /**
     * Holds the selected city id when a client is built on save; onCreate also stores the restored
     * city spinner position here.
     */
    int codeCity = 0;
    int codedepartament = 0;
    /**
     * Intent extras; a non-null value switches the form into edit mode, both when loading and when
     * saving.
     */
    Bundle bundle;
    /**
     * Makes addContent add the stored phone rows only once, so repeated calls don't stack
     * duplicate rows.
     */
    boolean phone_load = true;
    Switch swauthorization_sms, swauthorization_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nombre del cliente");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        phone_load = true;

        spDepartment = (SearchableSpinner) findViewById(R.id.spDepartment);
        spCity = (SearchableSpinner) findViewById(R.id.spCity);
        etName = (EditText) findViewById(R.id.etName);
        etIdentification = (EditText) findViewById(R.id.etIdentification);
        spTypeIdentification = (Spinner) findViewById(R.id.spTypeIdentification);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivAddPhoto = (ImageView) findViewById(R.id.ivAddPhoto);
        ivPhoto = (CircularImageView) findViewById(R.id.ivPhoto);
        linearContainer = (LinearLayout) findViewById(R.id.linearContainer);
        etLongitude = (EditText) findViewById(R.id.etLongitude);
        etLatitude = (EditText) findViewById(R.id.etLatitude);
        etEmail = (EditText) findViewById(R.id.etEmail);
        swauthorization_sms = (Switch) findViewById(R.id.swauthorization_sms);
        swauthorization_email = (Switch) findViewById(R.id.swauthorization_email);

        // Reads back the city spinner position that onSaveInstanceState stored under
        // "optionSpinner".
        if (savedInstanceState != null) {
            codeCity = savedInstanceState.getInt("optionSpinner");
        }

        utils = new Utils(this);
        currentLocation = new CurrentLocation(this, this);
        database = new Database(this);
        // The connection is opened before any query below, starting with getDepartments.
        database.connectDB();
        sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        phones = new ArrayList<>();
        departments = database.getDepartments();
        spDepartment.setTitle("Seleccione Departamento");
        spDepartment.setPositiveButton("Regresar");
        spDepartment.setFilterTouchesWhenObscured(true);
        // The tag records the last department position that was handled. Starting it at 0 makes
        // the spinner's first callback for the placeholder return early in onItemSelected.
        spDepartment.setTag(0);

        // Index 0 is the placeholder, so every department moves down by one position; for example,
        // departments.get(2) appears at position 3.
        List<String> list = new ArrayList<String>();
        list.add("Seleccione...");
        for (int i = 0; i < departments.size(); i++) {
            list.add(departments.get(i).department);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapter);
        spDepartment.setSelection(0);
        spDepartment.setOnItemSelectedListener(this);

        // The selection was just set to the placeholder, so the city label and picker start hidden
        // until a department is chosen.
        if (spDepartment.getSelectedItemPosition() == 0) {
            TextView txt = (TextView) findViewById(R.id.txtCity);
            txt.setVisibility(View.GONE);
            spCity.setVisibility(View.GONE);
        }

        // If no fix has arrived yet and the GPS provider is off, the user is offered the location
        // settings. If GPS is on but no fix has arrived, the tap does nothing.
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (location != null) {
                    etLatitude.setText(String.format("%s", location.getLatitude()));
                    etLongitude.setText(String.format("%s", location.getLongitude()));
                } else {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        AlertNoGps();
                }

            }

        });



        // Request code 200 launches the chooser; onActivityResult passes any OK result that is not
        // 333 on to cropping.
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(utils.getPickImageChooserIntent(), 200);
            }
        });

        // Tapping the shown photo starts the same chooser, so the user can replace the picture.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(utils.getPickImageChooserIntent(), 200);
            }
        });

        // Any extras at all select edit mode, and addContent then looks up the "idClient" string.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            addContent();
        } else {
            addViewPhone(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Action of the local broadcast sent after a successful update or insert; a receiver must
        // register for this exact string.
        String nameService = "com.navacom.www.datagro.send_data_action";
        int id = item.getItemId();
        // The switches are stored as 1 for checked and 0 otherwise; addContent reads back only the
        // value 1 as checked.
        int intauthorization_sms = 0;
        if(swauthorization_sms.isChecked()){
            intauthorization_sms = 1;
        }
        int intauthorization_email = 0;
        if (swauthorization_email.isChecked()){
            intauthorization_email = 1;
        }

        // Going back removes demo.jpg from internal storage before closing. No result is set, so
        // the caller receives RESULT_CANCELED.
        if (id == android.R.id.home) {
            File file = new File(getApplicationContext().getFilesDir(), "demo.jpg");
            file.delete();

            // If the plain delete left the file in place, the code tries the canonical path and
            // then Context.deleteFile.
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            finish();
        }

        if (id == R.id.action_add) {
            // Runs before validation so that phones reflects the current rows. With three or fewer
            // rows, fillPhones leaves the list as it was, which is empty for a new client.
            fillPhones();

            // Returning here keeps the lookups below from being called with index -1, which a
            // placeholder selection would produce.
            if(cities == null || spCity.getSelectedItemPosition() == 0 || spDepartment.getSelectedItemPosition() == 0) {
                Toast.makeText(getApplicationContext(), "Ingrese los campos : Nombre, Identificaci\u00f3n, departamento, ciudad", Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }

            // Name and identification must both be non-empty; otherwise the same warning toast is
            // shown and the form stays open.
            if (!etName.getText().toString().isEmpty() && !etIdentification.getText().toString().isEmpty() && (!cities.isEmpty() || spCity.getSelectedItemPosition() > 0)) {
                if (bundle != null) {
                    // The minus one undoes the placeholder offset; for example, city position 1
                    // gives cities.get(0).
                    codeCity = cities.get(spCity.getSelectedItemPosition() - 1).id;
                    codedepartament = departments.get(spDepartment.getSelectedItemPosition() - 1).id;

                    String idClient = bundle.getString("idClient");
                    // The edit path keeps the stored idClient and passes 2 where the insert path
                    // passes 1.
                    Client client = new Client(idClient, etName.getText().toString(), etIdentification.getText().toString(), spTypeIdentification.getSelectedItemPosition(),codedepartament,codeCity, etLatitude.getText().toString(), etLongitude.getText().toString(), etEmail.getText().toString(), 2, phones,intauthorization_sms, intauthorization_email);
                    database.updateClient(client);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Both preference flags are set to true on every successful save, whether it
                    // is an update or an insert.
                    editor.putBoolean("cliente", true).apply();
                    editor.putBoolean("cliente_photo", true).apply();

                    LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                    Intent intent = new Intent(nameService);
                    broadcast.sendBroadcast(intent);

                    Toast.makeText(getApplicationContext(), "Registro modificado", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    codeCity = cities.get(spCity.getSelectedItemPosition() - 1).id;
                    codedepartament = departments.get(spDepartment.getSelectedItemPosition() - 1).id;

                    Client client = new Client(etName.getText().toString(), etIdentification.getText().toString(), spTypeIdentification.getSelectedItemPosition(), codedepartament,codeCity, etLatitude.getText().toString(), etLongitude.getText().toString(), etEmail.getText().toString(), 1, phones,intauthorization_sms, intauthorization_email);

                    // insertClient returning false keeps the activity open and reports a duplicate
                    // client, so the user can correct the data.
                    if (database.insertClient(null, client,false)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("cliente", true).apply();
                        editor.putBoolean("cliente_photo", true).apply();

                        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                        Intent intent = new Intent(nameService);
                        broadcast.sendBroadcast(intent);

                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        // Called only after a successful insert, never after an update.
                        utils.mostrar_gamifitacion(2);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Lo sentimos ya existe un cliente con los datos ingresados", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Ingrese los campos : Nombre, Identificaci\u00f3n, departamento, ciudad", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The early return skips positions that were already handled, including the selection set in
     * addContent after it writes the tag. Picking the placeholder updates the tag but leaves the
     * city list as it is.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ((int) spDepartment.getTag() == position) {
            return;
        }

        spDepartment.setTag(position);
        if (position > 0) {
            // Passing 0 as the city means no city is preselected unless a city's id is 0.
            fillCities(departments.get(position - 1).id, 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The position is saved only after a city list exists, since the key is read back into
        // codeCity on recreation.
        if (cities != null) {
            savedInstanceState.putInt("optionSpinner", spCity.getSelectedItemPosition());
        }
    }

    @Override
    public void getLocation(Location mLocation) {
        // The fix is only stored here; the coordinate fields change when the location icon is
        // tapped.
        location = mLocation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK is ignored, so a cancelled chooser or crop changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 333) {
                // The crop result's "uri" extra is used as a plain file path, both for decoding
                // and for writing.
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());

                // The file is decoded before the stream is opened, because opening a
                // FileOutputStream truncates the same file.
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());
                try (FileOutputStream fos = new FileOutputStream(file)) {

                    if(file.exists()){
                        // The bitmap is written back to the same path as a PNG at quality 100,
                        // then shown in place of the add-photo layout. Any exception is only
                        // logged, and the old view state stays.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_addphoto);
                        ivPhoto.setImageBitmap(bitmap);
                        ivPhoto.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            else {
                // Any other OK result, here the chooser's request 200, is passed to
                // CropImageActivity as an "imageUri" string with request code 333.
                Uri imageUri = utils.getPickImageResultUri(data);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks the user to turn on location. "SI" opens the system location settings and closes the
     * dialog, and "NO" only closes it.
     */
    private void AlertNoGps() {
        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(this);

        dialogQuestion.withTitle("Acivar GPS")
                .withTitleColor("#FFE74C3C")
                .withDividerColor("#FFE74C3C")
                .withMessage("El sistema GPS esta desactivado, \u00bf Desea activarlo ? ")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("SI")
                .withButtonDrawable(R.color.color_alert)
                .withButton2Text("NO")
                .isCancelableOnTouchOutside(true)
                .withIcon(R.drawable.question_red)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialogQuestion.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });
        dialogQuestion.show();
    }

    /**
     * Inflates one phone row, fills it from phone when one is given, and appends it as the last
     * child. The text is set before the watcher is attached, so prefilled text neither removes the
     * row nor adds a new one.
     */
    private void addViewPhone(final Phone phone) {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = layoutInflater.inflate(R.layout.row_phone_add_client, null);

        final ImageButton ibDeletePhone = (ImageButton) rowView.findViewById(R.id.ibDeletePhone);
        EditText etPhone = (EditText) rowView.findViewById(R.id.etPhone);
        EditText etDescription = (EditText) rowView.findViewById(R.id.etDescription);
        if (phone != null) {
            etPhone.setText(phone.telefono);
            etDescription.setText(phone.descripcion);
        }
        // A one-element array lets the anonymous watcher change this row's flag.
        final boolean[] added = new boolean[]{false};
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing a row removes it. When the first character is typed, the delete button
                // appears and, only the first time for this row, a new blank row is added. For
                // example, typing "3" in the trailing blank row adds a new blank row below it.
                if (s.toString().isEmpty()) {
                    linearContainer.removeView(rowView);
                } else if (s.toString().length() == 1) {
                    ibDeletePhone.setVisibility(View.VISIBLE);
                    // Add one empty row the first time this row gets text
                    if (!added[0]) {
                        addViewPhone(null);
                        added[0] = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ibDeletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the button's parent, so ibDeletePhone must be a direct child of the
                // row's root view.
                linearContainer.removeView((View) v.getParent());
            }
        });
        linearContainer.addView(rowView, linearContainer.getChildCount());
    }

    /**
     * Rebuilds phones from children 1 through count-2. This skips child 0 and the trailing blank
     * row; with 4 children, only indexes 1 and 2 are read. Numbers with 7 or more characters
     * become a Phone with id "0". Numbers with 1 to 6 characters are dropped with a toast, and
     * empty numbers are skipped silently.
     */
    public void fillPhones() {
        if (linearContainer.getChildCount() > 2) {
            phones = new ArrayList<>();
            for (int x = 1; x < linearContainer.getChildCount() - 1; x++) {
                // Each child in the range read must have a LinearLayout root that contains etPhone
                // and etDescription.
                LinearLayout child = (LinearLayout) linearContainer.getChildAt(x);
                EditText etPhone = (EditText) child.findViewById(R.id.etPhone);
                EditText etDescription = (EditText) child.findViewById(R.id.etDescription);
                    if (etPhone.getText().toString().length() >= 7) {
                        Phone phone = new Phone("0", etPhone.getText().toString(), etDescription.getText().toString());
                        phones.add(phone);
                    } else if(etPhone.getText().toString().length() >= 1) {
                        Toast.makeText(getApplicationContext(), "Tel\u00e9fono : " + etPhone.getText().toString() + " no es v\u00e1lido", Toast.LENGTH_SHORT).show();
                    }
            }

        }
    }

    /**
     * Department 0 hides the city picker. Any other department shows the picker, reloads cities
     * from the database and rebuilds the list with the placeholder first. The city whose id equals
     * idCity is then selected one position further down; for example, a match at cities index 4
     * selects position 5. With no match, the placeholder is selected, and if several cities match,
     * the last one wins.
     */
    public void fillCities(int idDepartment, int idCity) {
        if (idDepartment != 0) {
            // isShown also checks the parent views, so the picker is made visible whenever it or
            // one of its parents is hidden.
            if (!spCity.isShown()) {
                TextView txt = (TextView) findViewById(R.id.txtCity);
                txt.setVisibility(View.VISIBLE);
                spCity.setVisibility(View.VISIBLE);
            }
            cities = database.getCities(idDepartment);
            int itemPosition = -1;
            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> list = new ArrayList<String>();
            list.add("Seleccione...");

            for (int i = 0; i < cities.size(); i++) {
                list.add(cities.get(i).city);
                if (cities.get(i).id == idCity) {
                    itemPosition = i;
                }

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
            spCity.setSelection(0);

            if (itemPosition == -1) {
                spCity.setSelection(0);
            } else {
                spCity.setSelection(itemPosition + 1);
            }
        } else {
            if (spCity.isShown()) {
                TextView txt = (TextView) findViewById(R.id.txtCity);
                txt.setVisibility(View.GONE);
                spCity.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Loads the client for "idClient", or for "0" when there are no extras, and does nothing if
     * the lookup returns null. It fills the fields and switches, chooses a photo source, selects
     * the department and city, and adds the phone rows.
     */
    public void addContent() {
        String id = "0";
        if (bundle != null) {
            id = bundle.getString("idClient");
        }
        Client client = database.getClient(id);

        if (client != null) {
            getSupportActionBar().setTitle(client.nombre);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            etName.setText(client.nombre);
            etIdentification.setText(client.identificacion);
            // The stored identification type is used directly as the spinner position, which
            // matches what onOptionsItemSelected saves.
            spTypeIdentification.setSelection(client.tipo_identificacion);

            etLatitude.setText(client.latitud);
            etLongitude.setText(client.longitud);
            etEmail.setText(client.email);

            if(client.contacto_sms == 1){
                swauthorization_sms.setChecked(true);
            }
            else {
                swauthorization_sms.setChecked(false);
            }

            if(client.contacto_mail == 1){
                swauthorization_email.setChecked(true);
            }else {
                swauthorization_email.setChecked(false);
            }

            // Photo sources are tried in order: first fotoGuardada in internal storage, decoded
            // directly, then foto in the external files directory, loaded with Picasso. If neither
            // file exists, the add-photo layout is shown instead.
            if (client.fotoGuardada != null && !client.fotoGuardada.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_addphoto);
                File file_local = new File(getFilesDir(), "/" + client.fotoGuardada);

                if (file_local.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + client.fotoGuardada);
                    ivPhoto.setImageBitmap(bitmap);
                    ivPhoto.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    // If foto is present but empty, the visibility of both views is left
                    // unchanged.
                    if (client.foto != null) {
                        if (!client.foto.isEmpty()) {
                            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relative_addphoto);
                            File file = new File(getExternalFilesDir(null), "/" + client.foto);

                            if (file.exists()) {
                                Picasso.with(this)
                                        .load(file)
                                        .noFade()
                                        .into(ivPhoto);
                                ivPhoto.setVisibility(View.VISIBLE);
                                relativeLayout1.setVisibility(View.GONE);
                            } else {
                                ivPhoto.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        ivPhoto.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (client.foto != null) {
                    if (!client.foto.isEmpty()) {
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_addphoto);
                        File file = new File(getExternalFilesDir(null), "/" + client.foto);

                        if (file.exists()) {
                            Picasso.with(this)
                                    .load(file)
                                    .noFade()
                                    .into(ivPhoto);
                            ivPhoto.setVisibility(View.VISIBLE);
                            relativeLayout.setVisibility(View.GONE);
                        } else {
                            ivPhoto.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            // The department is found from the client's city, so a client whose city can't be
            // found keeps the placeholder selections.
            City city = database.getCity(client.id_ciudad);
            if (city != null) {
                for (int i = 0; i < departments.size(); i++) {
                    if (departments.get(i).id == city.idDepartment) {
                        // Writing the tag before setSelection makes the listener's callback return
                        // early, so it doesn't call fillCities again with city 0 and undo the city
                        // selected on the next line.
                        spDepartment.setTag(i + 1);
                        spDepartment.setSelection(i + 1);
                        fillCities(city.idDepartment, city.id);
                        break;
                    }
                }
            }

            // Loads the stored phones from the database, using the local id rather than the field.
            if (phone_load) {

                List<Phone> phones = database.getPhones(id);
                for (Phone phone : phones) {
                    addViewPhone(phone);
                }
                // Adds the trailing blank row that fillPhones skips and that typing in turns into
                // a real row.
                addViewPhone(null);
                phone_load = false;
            }
        }
    }


}
