/*
 * Form screen that creates a new training record or edits a stored one for a client, then saves it
 * to the local database and hands control back to its caller. onCreate loads departments, topics,
 * farmings, surveys and audience entries from Database and wires the spinners, the topic dialog,
 * the date picker and the photo button. When the extras hold "idTraining", addContent fills the
 * form from the stored record before fillPublic builds the audience checkboxes, so their checked
 * state follows that record. The attachment rows in containerPhoto and the details list are kept
 * in the same order, which getDetails relies on when it copies the notes back. The add menu action
 * validates with checkFields, builds a Training, inserts or updates it, sets preference flags,
 * sends a local broadcast and finishes with RESULT_OK.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.FarmingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Survey;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.TrainingTopics;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives picked dates through onDateSet, location fixes through getLocation and department
 * spinner changes through onItemSelected; the farming list click callback does nothing.
 */
public class AddTrainingActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, CurrentLocation.CurrentLocationInterface, AdapterView.OnItemSelectedListener, FarmingListAdapter.FarminListAdapterInterface {

    SearchableSpinner spEval;
    SearchableSpinner spDepartment;
    SearchableSpinner spFarming;
    SearchableSpinner spCity;

    ImageButton imaButtonTopic;
    TextView tvTopics;
    /**
     * Topic names in the same order as topics, so index i in this array, in checkedItems and in
     * mUserItems all refer to topics.get(i).
     */
    CharSequence[] sequenceTopics;

    EditText etDate;
    EditText etPlace;
    EditText etDuration;
    EditText etNumberAssistants;
    EditText etObservation;
    LinearLayout container;
    LinearLayout containerPhoto;
    /**
     * Indices of the checked topics, in the order they were checked; that order sets the order of
     * names in tvTopics.
     */
    ArrayList<Integer> mUserItems = new ArrayList<>();
    boolean[] checkedItems;

    List<Department> departments;
    List<City> cities;
    List<Farming> farmings;
    /**
     * Rebuilt by getDetails from arrfarmings just before each save; it holds only the farming ids.
     */
    List<FarmingTraining> farmingTrainingList;
    List<TrainingTopics> topics;
    /**
     * One entry per attachment row, in the same order as the children of containerPhoto.
     */
    List<DetailTraining> details;
    List<Survey> surveys;
    /**
     * Audience entries checked in fillPublic; in edit mode it is replaced by the stored record's
     * list.
     */
    List<Public> publicSelected;

    String idClient;

    CurrentLocation currentLocation;
    /**
     * Last fix reported by CurrentLocation; while it is null the record is saved with empty
     * latitude and longitude.
     */
    Location location;
    Database database;
    SharedPreferences sharedPreferences;
    Utils utils;
    Client client;

    Bundle bundle;
    /**
     * Stays 0 until the save action reads it from the selected city.
     */
    int codeCity = 0;
    /**
     * City id to preselect whenever a department's cities are loaded.
     */
    int id_city = 0;
    /**
     * Local row id of the record being edited, passed to the update constructor.
     */
    int id_local_training = 0;
    /**
     * Set once the form holds a date (from addContent or the first onResume), so onResume does not
     * overwrite it with today's date.
     */
    boolean loaded = false;
    /**
     * Request codes used here: 1 for the camera permission, 200 for the image chooser, 333 for the
     * crop screen and CODE_RESULT for the farming list.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    RecyclerView rvFarmings;
    FarmingListAdapter mAdapter;
    TextView tvAddFarming;
    ArrayList<Farming> arrfarmings = new ArrayList<>();

    public static final int CODE_RESULT = 4632;
    /**
     * Copy of the chosen farmings handed to FarmingListActivity and, in edit mode, the list the
     * stored farmings are appended to.
     */
    ArrayList auxfarming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_training);
        // Null when the activity is started without extras; every read below checks for that.
        bundle = getIntent().getExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTopics = findViewById(R.id.tvTopics);
        imaButtonTopic = findViewById(R.id.imaButtonTopic);
        etDate = findViewById(R.id.etDate);
        etPlace = findViewById(R.id.etPlace);
        etDuration = findViewById(R.id.etDuration);
        etNumberAssistants = findViewById(R.id.etNumberAssistants);
        etObservation = findViewById(R.id.etObservation);
        container = findViewById(R.id.container);
        spDepartment = findViewById(R.id.spDepartment);
        spCity = findViewById(R.id.spCity);
        spEval = findViewById(R.id.spEval);
        tvAddFarming = findViewById(R.id.tvAddFarming);

        rvFarmings = findViewById(R.id.rvFarmings);
        rvFarmings.setHasFixedSize(true);
        rvFarmings.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        containerPhoto = findViewById(R.id.containerPhoto);
        ImageView ivAddPhoto = findViewById(R.id.ivAddPhoto);

        currentLocation = new CurrentLocation(this, this);
        utils = new Utils(this);
        database = new Database(this);
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // The connection is opened before any of the queries below run.
        database.connectDB();

        if (bundle != null && bundle.containsKey("id_client")) {
            // The "-1" default applies only when the key is present but maps to null, since
            // containsKey was checked first.
            idClient = bundle.getString("id_client", "-1");
            client = database.getClientBasic(idClient);
        }

        publicSelected = new ArrayList<>();
        details = new ArrayList<>();
        departments = database.getDepartments();
        topics = database.getTrainingTopic();
        farmings = database.getFarming();
        surveys = database.getAnswers();

        spEval.setTitle("Seleccione una evaluación");
        spEval.setPositiveButton("Regresar");
        spEval.setFilterTouchesWhenObscured(true);

        // Position 0 is a placeholder, so spinner position p stands for surveys.get(p - 1).
        List<String> lsSurvey = new ArrayList<>();
        lsSurvey.add("Seleccione...");

        for (int i = 0; i < surveys.size(); i++) {
            lsSurvey.add(surveys.get(i).descripcion);
        }

        ArrayAdapter<String> adapterEval = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lsSurvey);
        adapterEval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEval.setAdapter(adapterEval);
        spEval.setTag(0);
        spEval.setSelection(0);

        List<String> lstopics = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++)
            lstopics.add(topics.get(i).tema);

        tvTopics.setText("Seleccione un tema");
        sequenceTopics = lstopics.toArray(new CharSequence[lstopics.size()]);
        // Same length as sequenceTopics; the dialog reads and writes this array on every opening.
        checkedItems = new boolean[lstopics.size()];

        imaButtonTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddTrainingActivity.this);
                mBuilder.setTitle("Seleccion temas");
                // The same checkedItems array is handed over each time, so checks set by
                // addContent or cleared by the neutral button show up in the next opening.
                mBuilder.setMultiChoiceItems(sequenceTopics, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            if (!mUserItems.contains(which)) {
                                mUserItems.add(which);
                            }
                        } else if (mUserItems.contains(which)) {
                            // Boxing to Integer makes this remove the value which rather than the
                            // element at index which.
                            mUserItems.remove(Integer.valueOf(which));
                        }
                    }
                });

                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the checked names with ", ", e.g. checking topic 2 then topic 0
                        // gives "name2, name0"; with nothing checked the label becomes empty. The
                        // text is stored as the topic and later split on ", " by addContent.
                        String item = "";
                        for (int i = 0; i < mUserItems.size(); i++) {
                            item = item + sequenceTopics[mUserItems.get(i)];
                            if (i != mUserItems.size() - 1) {
                                item = item + ", ";
                            }
                        }
                        tvTopics.setText(item);
                    }
                });

                // Only dismisses; toggles made during this opening stay in mUserItems and
                // checkedItems, but the label is not rebuilt.
                mBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                mBuilder.setNeutralButton("Limpiar todos", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (int j = 0; j < checkedItems.length; j++) {
                            checkedItems[j] = false;
                            mUserItems.clear();
                            tvTopics.setText("Seleccione un tema");
                        }
                    }
                });

                AlertDialog dialog = mBuilder.create();
                dialog.show();
            }
        });

        tvAddFarming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list screen receives a copy of the current farmings and returns its choice
                // under CODE_RESULT in onActivityResult.
                Intent intent_list = new Intent(getApplicationContext(), FarmingListActivity.class);
                if (arrfarmings == null) {
                    auxfarming = new ArrayList<>();
                } else {
                    auxfarming = new ArrayList<>(arrfarmings);
                }
                intent_list.putCharSequenceArrayListExtra("farmingadd", auxfarming);
                startActivityForResult(intent_list, CODE_RESULT);
            }
        });

        // Spinner position of the client's department, offset by the placeholder: a client whose
        // department is at index 3 gives position 4, and that client's city becomes the one to
        // preselect.
        int selDep = 0;
        spDepartment.setTitle("Seleccione Departemento");
        spDepartment.setPositiveButton("Regresar");
        spDepartment.setFilterTouchesWhenObscured(true);
        List<String> names = new ArrayList<>();
        names.add("Seleccione...");
        for (int i = 0; i < departments.size(); i++) {
            names.add(departments.get(i).department);

            if (client != null && client.id_depto == departments.get(i).id) {
                selDep = i + 1;
                id_city = client.id_ciudad;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapter);
        // Setting the tag to the position before attaching the listener makes onItemSelected skip
        // the first selection callback, since the cities are filled directly below.
        spDepartment.setTag(selDep);
        spDepartment.setSelection(selDep);
        spDepartment.setOnItemSelectedListener(this);

        if (selDep > 0) {
            fillCities(departments.get(selDep - 1).id, id_city);
        }

        // With no department chosen the city label and spinner stay hidden until fillCities shows
        // them.
        if (spDepartment.getSelectedItemPosition() == 0) {
            TextView txtCity = findViewById(R.id.txtCity);
            txtCity.setVisibility(View.GONE);
            spCity.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            // The city id saved by onSaveInstanceState; fillCities selects it again once the
            // restored department loads its cities.
            id_city = savedInstanceState.getInt("optionSpinner");
        }

        // Opens the picker, starting at today, whenever the date field gains focus; the chosen
        // date comes back through onDateSet.
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AddTrainingActivity.this,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_accent));
                    datePickerDialog.dismissOnPause(true);
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission a request is made on API 23 and above, and the result
                // arrives in onRequestPermissionsResult; on older versions nothing else happens on
                // this tap.
                if (ContextCompat.checkSelfPermission(AddTrainingActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                } else {
                    try {
                        // The result of the chooser, code 200, falls into the last branch of
                        // onActivityResult, which starts the crop screen.
                        startActivityForResult(utils.getPickImageChooserIntent(), 200);
                    } catch (Exception e) {
                        Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause());
                        Toast.makeText(getApplicationContext(), "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Edit mode: the form is filled from the stored record before fillPublic, which needs
        // publicSelected already set.
        if (bundle != null && bundle.containsKey("idTraining")) {
            addContent();
        }

        fillPublic();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // Checks the permission again rather than reading grantResults before opening the
                // chooser.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        startActivityForResult(utils.getPickImageChooserIntent(), 200);
                    } catch (Exception e) {
                        Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause());
                        // Only this message text leads to a toast; other failures are just logged.
                        if (e.getMessage() != null && e.getMessage().contains("Fail to connect to camera service")) {
                            Toast.makeText(getApplicationContext(), "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "El permiso para la cámara fue denegado", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add:
                // checkFields returns true when something is missing, so the save runs only when
                // it returns false.
                if (!checkFields()) {
                    Training training;
                    if (codeCity == 0)
                        codeCity = cities.get(spCity.getSelectedItemPosition() - 1).id;
                    // Copies the attachment notes into details and builds farmingTrainingList,
                    // both used by the constructors below.
                    getDetails();

                    String latitude = "";
                    String longitude = "";

                    if (location != null) {
                        latitude = "" + location.getLatitude();
                        longitude = "" + location.getLongitude();
                    }

                    if (bundle != null && bundle.containsKey("idTraining")) {
                        String idTraining = bundle.getString("idTraining");

                        // Update path: keeps the stored id and local row id and saves with state
                        // 2, then copies the farming ids into cultivos.
                        training = new Training(
                                idTraining,
                                id_local_training,
                                idClient,
                                tvTopics.getText().toString(),
                                Utils.parseDate(etDate.getText().toString(), 1),
                                codeCity,
                                etPlace.getText().toString(),
                                etDuration.getText().toString(),
                                etNumberAssistants.getText().toString(),
                                longitude,
                                latitude,
                                etObservation.getText().toString(),
                                2,
                                publicSelected,
                                details);

                        training.cultivos = new ArrayList<>();
                        training.cultivos.addAll(farmingTrainingList);

                        // Position 0 is the placeholder, so no evaluation is set when it is still
                        // selected.
                        if (spEval.getSelectedItemPosition() > 0) {
                            training.id_evaluacion = surveys.get(spEval.getSelectedItemPosition() - 1).id;
                        }

                        database.updateTraining(training);
                        Toast.makeText(getApplicationContext(), "Registro modificado", Toast.LENGTH_SHORT).show();
                    } else {
                        // Insert path: new record with state 1, carrying the farming ids through
                        // the constructor.
                        training = new Training(
                                tvTopics.getText().toString(),
                                idClient,
                                Utils.parseDate(etDate.getText().toString(), 1),
                                codeCity,
                                etPlace.getText().toString(),
                                etDuration.getText().toString(),
                                etNumberAssistants.getText().toString(),
                                longitude,
                                latitude,
                                etObservation.getText().toString(),
                                1,
                                publicSelected,
                                details, farmingTrainingList);

                        if (spEval.getSelectedItemPosition() > 0) {
                            training.id_evaluacion = surveys.get(spEval.getSelectedItemPosition() - 1).id;
                        }

                        database.insertTraining(training, null);
                        utils.mostrar_gamifitacion(3);
                    }

                    // Each flag is applied separately; all three are set to true after every save.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("cliente", true).apply();
                    editor.putBoolean("capacitacion", true).apply();
                    editor.putBoolean("capacitacion_anexo", true).apply();

                    // Local broadcast of the send action, delivered only inside this app process.
                    LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                    Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                    broadcast.sendBroadcast(intentService);

                    // Tells the calling screen that a record was saved.
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills today's date only on the first resume, or never when addContent already set a
        // date.
        if (!loaded) {
            etDate.setText(utils.getDate(2));
            loaded = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; each branch below reads data without a null
        // check.
        if (resultCode == RESULT_OK) {
            // Crop result: the "uri" extra is used as a file path, the file is renamed into the
            // app files directory under a name built from the new detail's uuid, and a row is
            // added with state 1.
            if (requestCode == 333) {
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (file.exists()) {
                        DetailTraining detail = new DetailTraining();
                        // This is the first file name addViewPhoto looks for, so the new row shows
                        // the renamed image.
                        File to = new File(getApplicationContext().getFilesDir(), "detalle_anexo_cap" + detail.uuid + ".jpg");

                        if (file.exists()) {
                            file.renameTo(to);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }

                        detail.state = 1;
                        detail.contenido = "detalle_anexo_cap" + detail.uuid + ".jpg";
                        addViewPhoto(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No fue posible guardar la imagen", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CODE_RESULT) {
                // Replaces the chosen farmings with the list returned by FarmingListActivity and
                // rebuilds the list view.
                if (data.hasExtra("farmings")) {
                    arrfarmings = (ArrayList) data.getSerializableExtra("farmings");
                    cargar_cultivos();
                }
            } else {
                // Any other OK result, including code 200 from the chooser, is sent to the crop
                // screen, whose result comes back as 333.
                Uri imageUri = utils.getPickImageResultUri(data);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
    }

    /**
     * A new adapter is created over arrfarmings on every call.
     */
    private void cargar_cultivos() {
        mAdapter = new FarmingListAdapter(arrfarmings, arrfarmings, this, AddTrainingActivity.this, true);
        rvFarmings.setAdapter(mAdapter);
        rvFarmings.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Inflates one attachment row, registers the detail in details once, wires its delete button
     * and note field, and loads its picture. The image source is tried in order: the uuid-named
     * file in the files directory, then contenido there, then urlFoto on disk or from the remote
     * server, else the uuid path as placeholder. Rows are appended at the end so containerPhoto
     * and details keep the same order.
     */
    private void addViewPhoto(DetailTraining detail) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.row_list_photo_training, null);
        final ImageView ivPhoto = rowView.findViewById(R.id.ivPhoto);
        final EditText etNote = rowView.findViewById(R.id.etNote);
        final ImageView ivDelete = rowView.findViewById(R.id.ivDelete);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AddTrainingActivity.this);
                dialog.setTitle("Confirmar");
                dialog.setMessage("¿Está seguro que desea eliminar el anexo?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                containerPhoto.removeView(rowView);
                                // Removes both the row and its detail so getDetails keeps pairing
                                // row x with details x.
                                details.remove(details.indexOf(detail));
                            }
                        });

                dialog.setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        if (detail.nota != null) {
            etNote.setText(detail.nota);
        }

        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mark an already stored attachment as modified
                if (detail.state == 0) {
                    // Newly captured attachments have state 1 and keep it while their note is
                    // edited.
                    details.get(details.indexOf(detail)).state = 2;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        File image = new File(getApplicationContext().getFilesDir(), "detalle_anexo_cap" + detail.uuid + ".jpg");

        // Avoids a second entry when a detail is already listed.
        if (!details.contains(detail)) {
            details.add(detail);
        }

        if (image.exists()) {
            Picasso.with(AddTrainingActivity.this).load(image).placeholder(R.drawable.img_background_photo).resize(110, 110).into(ivPhoto);
        } else if (detail.contenido != null) {
            File image2 = new File(getApplicationContext().getFilesDir(), detail.contenido);
            Picasso.with(this).load(image2).placeholder(R.drawable.img_background_photo).resize(110, 100).into(ivPhoto);
        } else if (detail.urlFoto != null) {
            File file = new File(getApplicationContext().getFilesDir(), detail.urlFoto);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/" + detail.urlFoto);
                ivPhoto.setImageBitmap(bitmap);
            } else {
                // Not on disk, so the picture is fetched from the server path, with the
                // placeholder shown on error.
                Picasso.with(this).load("http://api.amigo.example:3010/" + detail.urlFoto).error(R.drawable.img_background_photo).resize(110, 100).into(ivPhoto);
            }
        } else {
            Picasso.with(AddTrainingActivity.this).load(image).placeholder(R.drawable.img_background_photo).resize(110, 100).into(ivPhoto);
        }

        // Appending keeps the row order matching the order of details.
        containerPhoto.addView(rowView, containerPhoto.getChildCount());
    }

    /**
     * Copies each row's note into the detail at the same index, then builds one FarmingTraining
     * per chosen farming holding only its id.
     */
    public void getDetails() {
        farmingTrainingList = new ArrayList<>();

        if (containerPhoto.getChildCount() > 0) {
            for (int x = 0; x < containerPhoto.getChildCount(); x++) {
                LinearLayout layout = (LinearLayout) containerPhoto.getChildAt(x);
                EditText etNote = layout.findViewById(R.id.etNote);
                DetailTraining detail = details.get(x);
                detail.nota = etNote.getText().toString();
            }
        }

        // With no farmings chosen the list stays empty rather than null.
        if (arrfarmings.size() > 0) {
            for (Farming farming : arrfarmings) {
                FarmingTraining detail = new FarmingTraining();
                detail.id = farming.id;
                farmingTrainingList.add(detail);
            }
        }
    }

    /**
     * monthOfYear is zero-based, so index 0 is written as 01; day 5 becomes 05, giving
     * day/month/year with two-digit day and month.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        etDate.setText(String.format("%s/%s/%d",
                String.format("%02d", dayOfMonth),
                String.format("%02d", (monthOfYear + 1)),
                year));
    }

    /**
     * Runs both checks so every missing field shows its message, and returns true when any is
     * missing.
     */
    public boolean checkFields() {
        boolean isEmpty = false;
        if (etPlace.getText().toString().isEmpty()) {
            etPlace.setError("Campo obligatorio");
            isEmpty = true;
        }
        if (cities == null || spCity.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Seleccione un departamento y ciudad", Toast.LENGTH_SHORT).show();
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public void getLocation(Location mLocation) {
        location = mLocation;
    }

    /**
     * No action is taken here when a farming row is tapped.
     */
    @Override
    public void onFarmingClick(Farming _farming, boolean add) {

    }

    public void addContent() {

        // Nothing is filled when no record exists for this id.
        String id = bundle.getString("idTraining");
        Training training = database.getTraining(id);
        if (training != null) {
            id_local_training = training.id;
            getSupportActionBar().setTitle(training.tema);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.idClient = training.id_cliente;
            // Converted with mode 2 for display, while the save converts back with mode 1.
            etDate.setText(Utils.parseDate(training.fecha, 2));
            etDate.setEnabled(true);
            // Stops onResume from replacing the stored date with today's.
            loaded = true;
            etPlace.setText(training.lugar);
            etDuration.setText(training.duracion);
            etNumberAssistants.setText(training.nro_asistente);
            etObservation.setText(training.observacion);
            // fillPublic runs after this and checks the boxes of these entries.
            publicSelected = training.publico;

            tvTopics.setText(training.tema);
            String topics = tvTopics.getText().toString();
            // Pre-check every topic whose name exactly matches an entry of the stored topic text
            for (String name : topics.split(", ")) {
                // Names not found give -1 and are skipped, so a topic text of "A, B" checks only
                // the names present in topics.
                int i = getTopicByName(name);
                if (i >= 0 && !mUserItems.contains(i)) {
                    checkedItems[i] = true;
                    mUserItems.add(i);
                }
            }
            if (training.id_evaluacion > 0) {
                // An id not in surveys gives -1, which lands on the placeholder position 0.
                int index = getEvalById(training.id_evaluacion);
                spEval.setTag(index + 1);
                spEval.setSelection(index + 1);
            }

            City city = database.getCity(training.id_ciudad);
            if (city != null) {
                for (int i = 0; i < departments.size(); i++) {
                    if (departments.get(i).id == city.idDepartment) {
                        // Tag 0 differs from i + 1, so onItemSelected loads the cities again, and
                        // because id_city is set first the same city is selected.
                        spDepartment.setTag(0);
                        spDepartment.setSelection(i + 1);
                        id_city = city.id;
                        fillCities(city.idDepartment, city.id);
                        break;
                    }
                }
            }

            if (training.detalle != null) {
                if (training.detalle.size() > 0) {
                    for (DetailTraining detailTraining : training.detalle) {
                        addViewPhoto(detailTraining);
                    }
                }
            }
            // Stored farmings are added to a fresh list when none are chosen yet, then copied into
            // arrfarmings and shown.
            if (training.produccion.size() > 0) {
                if (arrfarmings.size() == 0) {
                    auxfarming = new ArrayList<>();
                }
                for (Farming farming : training.produccion) {
                    auxfarming.add(farming);
                }
                arrfarmings = new ArrayList<>(auxfarming);
                cargar_cultivos();
            }
        }
    }

    /**
     * Exact, case-sensitive match on the name; returns the first index, or -1 when absent.
     */
    public int getTopicByName(String name) {
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).tema.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index in surveys of the first entry with this id, or -1.
     */
    public int getEvalById(int eval) {
        for (int i = 0; i < surveys.size(); i++) {
            if (surveys.get(i).id == eval) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The tag holds the last handled position, so repeated selections are ignored
            if (((Integer) spDepartment.getTag()).intValue() == position) {
                return;
            } else {
                spDepartment.setTag(position);
            }
            if (position > 0) {
                // Passing id_city reselects that city when it belongs to the new department;
                // otherwise the city spinner starts at its placeholder.
                fillCities(departments.get(position - 1).id, id_city);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picked city's id (0 for none), only once cities have been loaded.
        if (cities != null) {
            int position = spCity.getSelectedItemPosition();
            outState.putInt("optionSpinner", position > 0 ? cities.get(position - 1).id : 0);
        }
    }

    /**
     * Loads and shows the cities of a department, selecting idCity when found, or hides the city
     * spinner when the department id is 0.
     */
    public void fillCities(int idDepartment, int idCity) {

        if (idDepartment != 0) {
            if (!spCity.isShown()) {
                TextView txtCity = findViewById(R.id.txtCity);
                txtCity.setVisibility(View.VISIBLE);
                spCity.setVisibility(View.VISIBLE);
            }
            cities = database.getCities(idDepartment);
            int itemPosition = -1;
            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> names = new ArrayList<>();
            names.add("Seleccione...");

            for (int i = 0; i < cities.size(); i++) {
                names.add(cities.get(i).city);
                // When several cities share the id, the last one found is selected.
                if (cities.get(i).id == idCity) {
                    itemPosition = i;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
            // No match, including idCity 0, leaves the placeholder selected.
            if (itemPosition == -1) {
                spCity.setSelection(0);
            } else {
                spCity.setSelection(itemPosition + 1);
            }
        } else {
            if (spCity.isShown()) {
                TextView txtCity = findViewById(R.id.txtCity);
                txtCity.setVisibility(View.GONE);
                spCity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one checkbox per audience entry, using the entry id as the view id, checked when it is
     * in publicSelected. Checking adds the matching entry to publicSelected and unchecking removes
     * it, so the list is up to date when the save action passes it to Training.
     */
    public void fillPublic() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins do not scale with screen density.
        layoutParams.setMargins(16, 16, 16, 0);

        final List<Public> publics = database.getPublic();

        if (publics.size() > 0) {
            for (final Public mPublic : publics) {
                final CheckBox cb = new CheckBox(this);
                cb.setId(mPublic.id);
                cb.setText(mPublic.descripcion);

                boolean contains = false;
                // When no selection exists yet the boxes stay at their default unchecked state.
                if (publicSelected != null) {
                    for (Public mPubic : publicSelected) {
                        if (mPublic.id == mPubic.id) {
                            contains = true;
                            break;
                        }
                    }

                    if (contains) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                }

                container.addView(cb, layoutParams);

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // Finds the entry whose id equals the checkbox id and adds it,
                            // creating the list on first use.
                            for (Public mPublic : publics) {
                                if (mPublic.id == cb.getId()) {
                                    if (publicSelected == null) {
                                        publicSelected = new ArrayList<>();
                                        publicSelected.add(mPublic);
                                    } else {
                                        publicSelected.add(mPublic);
                                    }
                                }
                            }
                        } else {
                            // Any exception during removal is swallowed, leaving publicSelected as
                            // it stands.
                            try {
                                for (Public mPublic : publicSelected) {
                                    if (mPublic.id == cb.getId()) {
                                        publicSelected.remove(mPublic);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }
    }
}
