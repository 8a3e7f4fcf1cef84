/*
 * Shows, creates or edits one client accompaniment record, with its notes, date, photo annexes and
 * linked calendar visits. onCreate picks the mode from the launch extras: "ref_id" loads a stored
 * record read-only, and "id_client" either resumes the draft the database returns for that client
 * (edit mode) or starts a new record with a random UUID. A snapshot taken at the end of onCreate
 * lets autoSave, which runs from onDestroy, detect changes and store a draft with a negative
 * estado. save() writes the final state, raises sync flags in shared preferences, broadcasts a
 * send-data request and finishes. Child screens (image chooser, crop, NewCalendarActivity) report
 * back through onActivityResult, and the PDF menu action runs GeneratePdf and then offers a
 * viewer.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.AccompanimentAnnexedAdapter;
import com.belmerex.app.amigoinvesa.adapters.ListCalendarAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.utils.GeneratePdfHelper;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class AccompanimentActivity extends AppCompatActivity implements AccompanimentAnnexedAdapter.AccompanimentAnnexedInterface, ListCalendarAdapter.ListCalendarInterface {

    Intent intent;
    AccompanimentAnnexedAdapter mAdapter;
    ListCalendarAdapter mAdapterVisits;
    RecyclerView rvAnnexed;
    RecyclerView rvVisits;

    /**
     * Both Utils instances are built the same way: utilsAdapter serves the image chooser, image
     * saving and gamification, while utils is used only for the date text in the PDF name.
     */
    Utils utilsAdapter;
    Utils utils;
    /**
     * Record bound to the screen. Annexes and visits are added to its lists directly, but notes
     * and date are copied from the fields only in autoSave, save and the PDF action.
     */
    Acompanamiento accompaniment;

    TextView tvDate;
    TextView tvNotes;
    EditText edtDate;
    Button btnSave;
    Button addAnnexed;
    Button addVisit;

    TextView tvNameClient;
    private TextInputLayout tilNotes;
    /**
     * Notes limit, used both as the counter maximum on tilNotes and as the cut-off in the notes
     * text watcher.
     */
    private final int MAXLENGTH = 1300;

    /**
     * True when opened by "ref_id": editing widgets are hidden and the adapters get it so they
     * show rows as read-only. The edit menu action clears it.
     */
    boolean readOnly;

    Database database;
    /**
     * Request codes for NewCalendarActivity results: 300 for a new visit and 400 for editing one.
     * The image chooser (200) and crop (333) use literal codes.
     */
    private static final int RESULT_SAVE_CALENDAR = 300;
    private static final int RESULT_EDIT_CALENDAR = 400;

    /**
     * Kept from onCreateOptionsMenu so autoSave can hide the edit item after the first insert of a
     * new record.
     */
    Menu menu;
    TextView tvMsg;
    TextView tvMsgVisit;
    TextInputEditText edtNotes;

    private CheckBox cbAgendar;
    private LinearLayout llAgendar;
    /**
     * Mirrors cbAgendar; when true, save() stores the record as a future (scheduled) accompaniment
     * instead of a regular one.
     */
    private boolean agendarChecked = false;
    /**
     * True when a draft was found for the client or after the edit menu action; it makes save()
     * update instead of insert and sets the "send" extra for new visits.
     */
    boolean edit = false;

    Client client;
    /**
     * Snapshot of the record as loaded; autoSave compares against it with isEquals and takes the
     * new visits from getDiffVisits.
     */
    Acompanamiento copyAccompaniment;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;

    /**
     * Gate for the draft write in autoSave. save() clears it so finishing does not also store a
     * draft. onActivityResult clears it while handling a result and raises it again at the end.
     * autoSave() clears it after running.
     */
    boolean autoSave = true;
    /**
     * Set from the "TriggerAutoSave" extra that NewCalendarActivity returns; when true, autoSave
     * writes the pending visits list even if the draft write is off.
     */
    boolean triggerAutoSave = false;
    /**
     * Request code matched in onRequestPermissionsResult to reopen the image chooser once the
     * camera is allowed.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompaniment);

        intent = getIntent();
        // The same preferences receive the "cliente", "acompanamiento" and "calendario" flags in
        // save().
        sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        utilsAdapter = new Utils(this);
        utils = new Utils(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Acompañamiento");

        cbAgendar = findViewById(R.id.cbAgendar);
        llAgendar = findViewById(R.id.llAgendar);

        tvMsg = findViewById(R.id.tvMsg);
        btnSave = findViewById(R.id.btnSave);
        tvDate = findViewById(R.id.tvDate);
        tvNotes = findViewById(R.id.tvNotes);
        edtDate = findViewById(R.id.edtDate);
        addVisit = findViewById(R.id.addVisit);
        addAnnexed = findViewById(R.id.addAnnexed);
        rvVisits = findViewById(R.id.rvVisits);
        tvMsgVisit = findViewById(R.id.tvMsgVisit);
        rvAnnexed = findViewById(R.id.rvAnnexed);
        tilNotes = findViewById(R.id.tilNotes);
        tvNameClient = findViewById(R.id.tvNameClient);
        edtNotes = findViewById(R.id.edtNotes);

        // The counter only displays the limit; the text watcher added at the end of onCreate
        // enforces it.
        tilNotes.setCounterMaxLength(MAXLENGTH);

        // Starts unchecked because agendarChecked is false; the listener keeps the field in step
        // with every toggle.
        cbAgendar.setChecked(agendarChecked);
        cbAgendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agendarChecked = isChecked;
            }
        });


//        Cargar los datos segun el ref_id o el id_client
        database = new Database(getApplicationContext());
        // "ref_id" is checked first, so it wins when both extras are present; a stored record
        // opens read-only with scheduling hidden.
        if (intent.getStringExtra("ref_id") != null) {
            accompaniment = database.getAccompanimentByRefId(intent.getStringExtra("ref_id"));
            llAgendar.setVisibility(View.GONE);
            readOnly = true;
        } else if (intent.getStringExtra("id_client") != null) {
            // A non-null result is taken as an existing draft to continue, so edit is set;
            // otherwise a fresh record with a random ref_id is tied to the client.
            accompaniment = database.getAccompanimentAutoComplete(intent.getStringExtra("id_client"));
            if (accompaniment != null) {
                edit = true;
            } else {
                accompaniment = new Acompanamiento(UUID.randomUUID().toString());
                accompaniment.cliente_ref_id = intent.getStringExtra("id_client");
                readOnly = false;
            }
        }

        // The client is looked up through the record's own cliente_ref_id, so the same path works
        // for every mode.
        client = database.getClient(accompaniment.cliente_ref_id);
        tvNameClient.setText(client.nombre);
        // Auto-measure and no fixed size let each list grow with its rows, since annexes and
        // visits are added while the screen is open.
        RecyclerView.LayoutManager layoutManagerAnn = new LinearLayoutManager(getApplicationContext());
        layoutManagerAnn.setAutoMeasureEnabled(true);
        rvAnnexed.setLayoutManager(layoutManagerAnn);
        rvAnnexed.setNestedScrollingEnabled(true);
        rvAnnexed.setHasFixedSize(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setAutoMeasureEnabled(true);
        rvVisits.setLayoutManager(layoutManager);
        rvVisits.setNestedScrollingEnabled(true);
        rvVisits.setHasFixedSize(false);

        // Non-cancelable spinner shown by GeneratePdf.onPreExecute and dismissed in onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Cargando...");
        progressDialog.setMessage("Generando pdf, por favor espere");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds year-month-day text, so a filled field splits into three parts;
                // an empty field splits into one empty part and the picker opens on today. The
                // month is lowered by one because the picker counts months from zero, e.g. "07"
                // becomes 6.
                String[] date = edtDate.getText().toString().split("-");
                int year;
                int month;
                int day;
                if (date.length > 1) {
                    year = Integer.parseInt(date[0]);
                    month = Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[2]);
                } else {
                    Calendar calendarActual = Calendar.getInstance();
                    year = calendarActual.get(Calendar.YEAR);
                    month = calendarActual.get(Calendar.MONTH);
                    day = calendarActual.get(Calendar.DAY_OF_MONTH);
                }


                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                        // The picker month is raised back to one-based and zero-padded, as is the
                        // day; for example monthOfYear 2 and dayOfMonth 5 give "-03-05". The
                        // record gets the value at once, not only the field.
                        accompaniment.fecha = year + "-" +
                                (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" +
                                (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                        edtDate.setText(accompaniment.fecha);
                        edtDate.clearFocus();
                    }
                }, year, month, day);
                dpd.setOkText("OK");
                dpd.setCancelText("CANCEL");
                dpd.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        addVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "send" is true when the record already exists (draft or stored). Both ref ids
                // are passed so the new visit links to this client and accompaniment; the result
                // comes back under RESULT_SAVE_CALENDAR.
                Intent intentVisit = new Intent(getApplicationContext(), NewCalendarActivity.class);
                intentVisit.putExtra("return", true);
                intentVisit.putExtra("save", true);
                intentVisit.putExtra("send", edit || readOnly);
                intentVisit.putExtra("ref_id_client", accompaniment.cliente_ref_id);
                intentVisit.putExtra("ref_id_accompaniment", accompaniment.ref_id);
                startActivityForResult(intentVisit, RESULT_SAVE_CALENDAR);
            }
        });

        addAnnexed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the camera is not granted, a runtime request is made only on API 23 and
                // above; the chooser then opens from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(AccompanimentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    }

                } else {
                    showCameraIntent();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Read-only mode fills the text views from the record; loadData also fills the hidden edit
        // fields, which autoSave later reads back.
        if (readOnly) {
            addAnnexed.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            edtDate.setVisibility(View.GONE);
            tilNotes.setVisibility(View.GONE);
            tvDate.setText(accompaniment.fecha);
            tvNotes.setText(accompaniment.notas);
            tvDate.setVisibility(View.VISIBLE);
            tvNotes.setVisibility(View.VISIBLE);
            loadData();
        }

        // Applies the visibility for the current mode and reloads fields and annexes; loadAnnexed
        // and loadVisits then build both lists.
        editFields();

        loadAnnexed();
        loadVisits();

        // Taken after all loading so autoSave reacts only to changes made by the user; the copy
        // constructor keeps it apart from the live record.
        copyAccompaniment = new Acompanamiento(accompaniment);
        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasted text longer than 1300 characters is cut to the first 1300. setText fires
                // the watcher again, but the length then equals MAXLENGTH and the check stops.
                if (s.toString().length() > MAXLENGTH) {
                    edtNotes.setText(s.toString().substring(0, MAXLENGTH));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Runs before super, so a screen closed without save() stores a draft. After save() both
        // flags are false and nothing is written.
        autoSave();
        super.onDestroy();
    }

    /**
     * Switches between text views (read-only) and input widgets (editable); only the editable
     * branch shows the scheduling checkbox. Annexes are rebuilt so the adapter gets the new
     * readOnly value.
     */
    public void editFields() {

        if (readOnly) {
            addAnnexed.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            edtDate.setVisibility(View.GONE);
            tilNotes.setVisibility(View.GONE);
            tvDate.setText(accompaniment.fecha);
            tvNotes.setText(accompaniment.notas);
            tvDate.setVisibility(View.VISIBLE);
            tvNotes.setVisibility(View.VISIBLE);
        } else {
            addAnnexed.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            edtDate.setVisibility(View.VISIBLE);
            tilNotes.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.GONE);
            tvNotes.setVisibility(View.GONE);
            llAgendar.setVisibility(View.VISIBLE);
        }
        loadData();
        loadAnnexed();

    }

    public void loadData() {
        edtDate.setText(accompaniment.fecha);
        edtNotes.setText(accompaniment.notas);
    }

    public void loadAnnexed() {
        // A new adapter is built on each call with the current readOnly flag and the record's own
        // annex list; its callbacks arrive in onAnnexedTextChange and onAnnexedRemove.
        mAdapter = new AccompanimentAnnexedAdapter(this, accompaniment.annexed, this, readOnly);
        mAdapter.setHasStableIds(true);
        rvAnnexed.setAdapter(mAdapter);
        rvAnnexed.setItemAnimator(new DefaultItemAnimator());

        // An empty list hides the RecyclerView and shows the tvMsg placeholder instead.
        if (accompaniment.annexed.size() > 0) {
            rvAnnexed.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        } else {
            rvAnnexed.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    public void loadVisits() {
        // Built over the record's visit list; taps arrive in onListCalendarClick. An empty list
        // shows tvMsgVisit instead.
        mAdapterVisits = new ListCalendarAdapter(this, accompaniment.visits, this);
        mAdapterVisits.setHasStableIds(true);
        rvVisits.setAdapter(mAdapterVisits);
        rvVisits.setItemAnimator(new DefaultItemAnimator());

        if (accompaniment.visits.size() > 0) {
            rvVisits.setVisibility(View.VISIBLE);
            tvMsgVisit.setVisibility(View.GONE);
        } else {
            rvVisits.setVisibility(View.GONE);
            tvMsgVisit.setVisibility(View.VISIBLE);
        }
    }

    public void showCameraIntent() {
        try {
            // Code 200 has no branch of its own in onActivityResult, so its result falls to the
            // final else, which sends the picked image to CropImageActivity. A failure to start
            // shows a toast and leaves the screen as it is.
            startActivityForResult(utilsAdapter.getPickImageChooserIntent(), 200);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause());
            Toast.makeText(getApplicationContext(), "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
        }
    }

    public void autoSave() {
        // Visits already stored by NewCalendarActivity are written again here, apart from the
        // autoSave gate.
        if (triggerAutoSave) {
            database.saveCalendar(visits);
        }
        if (autoSave) {
            // Field text is copied in first so the comparison with the snapshot sees unsaved
            // edits.
            accompaniment.notas = edtNotes.getText().toString();
            accompaniment.fecha = edtDate.getText().toString();
            if (!accompaniment.isEquals(copyAccompaniment)) {
                Acompanamiento stored = database.getAccompanimentByRefId(accompaniment.ref_id);
                if (stored != null) {
                    // For a stored record, -1 stays -1 and any other estado becomes -2; for
                    // example a synced record with estado 2 is saved as -2.
                    accompaniment.estado = accompaniment.estado != -1 ? -2 : -1;
                    database.updateAccompaniment(accompaniment);
                    // Only visits that differ from the snapshot are written, which keeps visits
                    // the record had at load from being written twice.
                    List<CalendarVisit> newVisits = accompaniment.getDiffVisits(copyAccompaniment);
                    if (!newVisits.isEmpty()) {
                        database.saveCalendar(newVisits);
                    }
                } else {
                    // A record not yet in the database is inserted as a draft with estado -1, and
                    // the edit item is hidden.
                    menu.findItem(R.id.action_edit).setVisible(false);
                    accompaniment.estado = -1;
                    database.insertAccompaniment(accompaniment);
                }
            }
            // Pending visits are dropped after a draft write so a later call does not repeat them.
            visits = new ArrayList<>();
        }
        // Cleared on every call, so a second call writes no draft unless onActivityResult has
        // raised the flag again.
        autoSave = false;
    }

    public void save() {
        // Both flags are cleared first so the autoSave that runs from onDestroy after finish()
        // writes nothing.
        autoSave = false;
        triggerAutoSave = false;
        accompaniment.notas = edtNotes.getText().toString();
        accompaniment.fecha = edtDate.getText().toString();
        // Scheduling stores a future accompaniment with estado 1 and deletes this record's
        // auto-saved draft.
        if (agendarChecked) {
            accompaniment.estado = 1;
            database.insertFutureAccompaniment(accompaniment);
            database.deleteAutoSave(accompaniment);
            Toast.makeText(this, "Acompañamiento agendado exitosamente", Toast.LENGTH_SHORT).show();
        } else if (!edit) {
            accompaniment.estado = 1;
            database.insertAccompaniment(accompaniment);
        } else {
            // An edited draft with estado -1 becomes 1; any other estado becomes 2.
            accompaniment.estado = accompaniment.estado == -1 ? 1 : 2;

            database.updateAccompaniment(accompaniment);
        }
        // Gamification with code 12 runs only when estado ends at 1 without scheduling, i.e. for a
        // new record or a -1 draft.
        if (accompaniment.estado == 1 && !agendarChecked) {
            utilsAdapter.mostrar_gamifitacion(12);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each apply() commits the editor's changes so far, so all three flags end up true.
        editor.putBoolean("cliente",true).apply();
        editor.putBoolean("acompanamiento",true).apply();
        editor.putBoolean("calendario",true).apply();

        //solicita el envío de datos
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Local broadcast with this action, received in this process, asks for the data to be
        // sent.
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        localBroadcastManager.sendBroadcast(intentService);

        finish();
    }

    /**
     * Visits returned under RESULT_SAVE_CALENDAR and not yet written by autoSave; cleared after a
     * draft write.
     */
    List<CalendarVisit> visits = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled, but autoSave is raised again at the end whatever the
        // result code.
        if (resultCode == RESULT_OK) {
            autoSave = false;
            if (requestCode == 333) {
                // The crop result carries a file path in "uri", used both to decode the bitmap and
                // to check that the file exists.
                final Uri uriImage = Uri.parse(intent.getStringExtra("uri"));
                File newFile = new File(uriImage.toString());
                try {
                    Bitmap imageRotated = BitmapFactory.decodeFile(uriImage.toString());
                    if (newFile.exists()) {
                        String mId = UUID.randomUUID().toString();
                        // Stored under media/acompanamiento as accomp_<uuid>.jpg at quality 100;
                        // the annex keeps the same uuid and the relative path.
                        String mName = "accomp_" + mId + ".jpg";
                        String mPath = "media/acompanamiento";
                        String statusImage = utilsAdapter.SaveImage(imageRotated, "/" + mPath, mName, 100);
                        // A null status from SaveImage counts as a failed save, and no annex is
                        // added.
                        if (statusImage != null) {
                            accompaniment.annexed.add(new Anexo(mId, mPath + "/" + mName, accompaniment.ref_id));
                            loadAnnexed();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error al cargar la imágen", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error al convertir la imágen", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == RESULT_SAVE_CALENDAR) {
                // New visits go into two lists: visits holds those autoSave() writes when
                // TriggerAutoSave is set (NewCalendarActivity stored them already, "save" is
                // true), and accompaniment.visits feeds the on-screen list.
                List<CalendarVisit> cc = (List<CalendarVisit>) intent.getSerializableExtra("CalendarVisits");
                triggerAutoSave = intent.getBooleanExtra("TriggerAutoSave", false);
                visits.addAll(cc);
                accompaniment.visits.addAll(cc);
                loadVisits();
            } else if (requestCode == RESULT_EDIT_CALENDAR) {
                // An edited visit replaces the entry with the same ref_id in the on-screen list;
                // the pending visits list is left as it is.
                CalendarVisit c = (CalendarVisit) intent.getSerializableExtra("CalendarVisit");
                triggerAutoSave = intent.getBooleanExtra("TriggerAutoSave", false);
                int index = indexVisitByRefId(c.ref_id);
                accompaniment.visits.set(index, c);
                loadVisits();
            } else {
                // Any other request code, in practice 200 from the chooser, passes the picked
                // image URI to the crop screen, whose result returns as 333.
                Uri imageUri = utilsAdapter.getPickImageResultUri(intent);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
        autoSave = true;
    }

    public int indexVisitByRefId(String ref_id) {
        // Linear search over the record's visits; returns the first index whose ref_id matches, or
        // -1 if none does.
        for (int i = 0; i < accompaniment.visits.size(); i++) {
            if (accompaniment.visits.get(i).ref_id.equals(ref_id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (MY_PERMISSIONS_REQUEST_CAMERA == requestCode) {
            // Checks the current permission state rather than grantResults before opening the
            // chooser.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showCameraIntent();
            } else {
                Toast.makeText(getApplicationContext(), "El permiso para la cámara fue denegado", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_action_accompaniment, menu);
        // A new record hides both edit and PDF; a draft hides only edit; read-only shows both.
        if (!readOnly && !edit) {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_pdf).setVisible(false);
        } else if (edit) {
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() leads to onDestroy, so leaving by the up arrow still triggers autoSave.
                finish();
                break;
            case R.id.action_edit:
                item.setVisible(false);
                // Switches to editable in place; edit is set so save() updates the stored record
                // instead of inserting it.
                readOnly = false;
                edit = true;
                editFields();
                break;

            case R.id.action_pdf:
                accompaniment.notas = edtNotes.getText().toString();
                // The PDF name is the ref_id plus utils.getDate(3) with spaces removed;
                // onPostExecute opens that name with ".pdf" from the app's external files
                // directory.
                accompaniment.nombre_pdf = accompaniment.ref_id + utils.getDate(3).replace(" ", "");
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check reads accompaniment.fecha, which is set by the date picker or
                        // by loading, not from edtDate.
                        if (accompaniment.fecha.isEmpty()) {
                            Toast.makeText(AccompanimentActivity.this, "La fecha es requerida para continuar", Toast.LENGTH_LONG).show();
                        } else {
                            new GeneratePdf().execute(accompaniment);
                        }
                    }

                });
                break;
        }
        // Every item returns the superclass result after its own handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAnnexedTextChange(int position, String text) {
        // The note is written straight into the record's annex, so it is stored with the next save
        // or autoSave.
        Anexo annexed = accompaniment.annexed.get(position);
        annexed.nota = text;
    }

    @Override
    public void onAnnexedRemove(View view, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Está seguro de eliminar el Anexo");
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is captured when the dialog opens; removal rebuilds the adapter so
                // the remaining rows get their new positions.
                accompaniment.annexed.remove(position);
                loadAnnexed();
            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onListCalendarClick(View v, int position, CalendarVisit model) {
        // Opens the tapped visit by ref_id for editing with "send" on; the result arrives under
        // RESULT_EDIT_CALENDAR.
        Intent intentVisit = new Intent(getApplicationContext(), NewCalendarActivity.class);
        intentVisit.putExtra("ref_id", model.ref_id);
        intentVisit.putExtra("return", true);
        intentVisit.putExtra("save", true);
        intentVisit.putExtra("send", true);
        startActivityForResult(intentVisit, RESULT_EDIT_CALENDAR);
    }

    /**
     * Runs PDF generation off the UI thread with the progress dialog shown; outside
     * doInBackground, "accompaniment" refers to the activity's field.
     */
    private class GeneratePdf extends AsyncTask<Acompanamiento, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Acompanamiento... accompaniment) {
            // The vararg parameter has the same name as the field, so the helper is given the
            // field explicitly; the task always reports true.
            new GeneratePdfHelper(getApplicationContext(), AccompanimentActivity.this.accompaniment);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            // The file is looked up under the name set in the PDF menu action, in the app's
            // external files directory.
            File pdfFile = new File(getExternalFilesDir(null), accompaniment.nombre_pdf + ".pdf");
            String type = "application/pdf";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a FileProvider content URI with the package name plus ".provider" as
            // authority and a read grant is used; older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri pdfURI = FileProvider.getUriForFile(AccompanimentActivity.this,
                        getPackageName() + ".provider",
                        pdfFile);
                intent.setDataAndType(pdfURI, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Uri pdfURL = Uri.fromFile(pdfFile);
                intent.setDataAndType(pdfURL, type);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent1 = Intent.createChooser(intent, "Abrir archivo con...");

            // RESULT_OK is set only when the chooser starts; without a viewer a toast is shown
            // instead.
            try {
                startActivity(intent1);
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No se encontró un visualizador de PDF en este dispositivo", Toast.LENGTH_LONG).show();
            }
        }
    }
}
