/*
 * Loads one future accompaniment from Database and shows it on the accompaniment layout in one of
 * three modes, chosen by the "readOnly" and "finish" extras. The accompaniment is held in memory
 * while annexes and visits are added or edited through the camera, crop and NewCalendarActivity
 * results. The date and notes are copied from their fields only when save runs. When completing,
 * save gives the accompaniment a new ref id, points the visits added here at it, stores everything
 * through finishFutureCalendar and asks for an upload; when editing, save calls
 * updateFutureAccompaniment. Leaving without saving drops the in-memory changes to annexes, date
 * and notes.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.AccompanimentAnnexedAdapter;
import com.belmerex.app.amigoinvesa.adapters.ListCalendarAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * One scheduled (future) accompaniment of the agenda, on the accompaniment form: client "ref_id",
 * accompaniment "acc_ref_id". "readOnly" only shows it; "finish" completes it into a regular
 * accompaniment (finishFutureCalendar) that is sent; otherwise it is edited in place.
 */
public class SavedCalendarActivity extends AppCompatActivity implements AccompanimentAnnexedAdapter.AccompanimentAnnexedInterface, ListCalendarAdapter.ListCalendarInterface {

    /**
     * Request codes for NewCalendarActivity, one for adding visits and one for editing a visit;
     * the image chooser and the crop screen use the literals 200 and 333.
     */
    private static final int RESULT_SAVE_CALENDAR = 300;
    private static final int RESULT_EDIT_CALENDAR = 400;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * Loaded once in onCreate; every list and field change is made on this object until save
     * writes it.
     */
    Acompanamiento accompaniment;
    /**
     * True to complete the scheduled accompaniment. It also decides whether visits added here are
     * stored at once or kept until save.
     */
    boolean finish;
    /**
     * Hides every input and button and blocks opening visits.
     */
    boolean readOnly;
    // Visits added while completing; they are stored with the completed accompaniment.
    List<CalendarVisit> newVisits = new ArrayList<>();
    Database database;
    Utils utils;

    RecyclerView rvAnnexed;
    RecyclerView rvVisits;
    TextView tvMsg;
    TextView tvMsgVisit;
    EditText edtDate;
    EditText edtNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompaniment);

        Intent intent = getIntent();
        finish = intent.getBooleanExtra("finish", false);
        readOnly = intent.getBooleanExtra("readOnly", false);
        utils = new Utils(this);
        database = new Database(getApplicationContext());
        // Looked up by both the client and the accompaniment ref ids; if nothing matches, the
        // screen ends before any view is set up.
        accompaniment = database.getFutureAccompanimentByRefId(intent.getStringExtra("ref_id"), intent.getStringExtra("acc_ref_id"));
        if (accompaniment == null) {
            Toast.makeText(this, "No se encontró el acompañamiento agendado", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(finish ? "Completar acompañamiento" : readOnly ? "Acompañamiento agendado" : "Editar acompañamiento");

        ((TextView) findViewById(R.id.tvNameClient)).setText(accompaniment.nombre_cliente);
        // The llAgendar block of the shared layout is not used on this screen.
        findViewById(R.id.llAgendar).setVisibility(View.GONE);
        tvMsg = findViewById(R.id.tvMsg);
        tvMsgVisit = findViewById(R.id.tvMsgVisit);
        edtDate = findViewById(R.id.edtDate);
        edtNotes = findViewById(R.id.edtNotes);
        TextInputLayout tilNotes = findViewById(R.id.tilNotes);
        // The counter only displays the 1300 limit; this screen does not cut the notes to that
        // length.
        tilNotes.setCounterMaxLength(1300);
        Button btnSave = findViewById(R.id.btnSave);
        Button addVisit = findViewById(R.id.addVisit);
        Button addAnnexed = findViewById(R.id.addAnnexed);
        rvAnnexed = findViewById(R.id.rvAnnexed);
        rvVisits = findViewById(R.id.rvVisits);
        rvAnnexed.setLayoutManager(new LinearLayoutManager(this));
        rvVisits.setLayoutManager(new LinearLayoutManager(this));

        TextView tvDate = findViewById(R.id.tvDate);
        TextView tvNotes = findViewById(R.id.tvNotes);
        tvDate.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        tvNotes.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        // Read-only mode shows the date and notes as plain text and removes every input, so save
        // can't be reached.
        if (readOnly) {
            tvDate.setText(accompaniment.fecha);
            tvNotes.setText(accompaniment.notas);
            edtDate.setVisibility(View.GONE);
            tilNotes.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            addVisit.setVisibility(View.GONE);
            addAnnexed.setVisibility(View.GONE);
        } else {
            edtDate.setText(accompaniment.fecha);
            edtNotes.setText(accompaniment.notas);
            if (finish) {
                btnSave.setText("Completar");
            }
        }

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds yyyy-MM-dd; an empty one opens the picker on today.
                Calendar calendar = Calendar.getInstance();
                String[] date = edtDate.getText().toString().split("-");
                // Only a value with three dash-separated parts is parsed, and the month is moved
                // to Calendar's 0-based index: month 03 becomes index 2.
                if (date.length == 3) {
                    calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                }
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so adding 1 and padding to two digits rebuild
                        // the yyyy-MM-dd form: month index 0 and day 5 give "-01-05" after the
                        // year.
                        edtDate.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        addVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing stores (and sends) the new visits at once; completing keeps them until
                // the accompaniment is completed.
                Intent intentVisit = new Intent(getApplicationContext(), NewCalendarActivity.class);
                intentVisit.putExtra("return", true);
                intentVisit.putExtra("save", !finish);
                intentVisit.putExtra("send", !finish);
                // These ref ids tie the new visit to this scheduled accompaniment; when
                // completing, save later points the visit at the new ref id.
                intentVisit.putExtra("ref_id_client", accompaniment.cliente_ref_id);
                intentVisit.putExtra("ref_id_accompaniment", accompaniment.ref_id);
                startActivityForResult(intentVisit, RESULT_SAVE_CALENDAR);
            }
        });

        addAnnexed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(SavedCalendarActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showCameraIntent();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        loadAnnexed();
        loadVisits();
    }

    public void loadAnnexed() {
        // The adapter gets the live annexed list and the readOnly flag; each change installs a new
        // adapter instead of notifying the old one.
        AccompanimentAnnexedAdapter adapter = new AccompanimentAnnexedAdapter(this, accompaniment.annexed, this, readOnly);
        adapter.setHasStableIds(true);
        rvAnnexed.setAdapter(adapter);
        rvAnnexed.setItemAnimator(new DefaultItemAnimator());
        // An empty list shows the tvMsg text in place of the list.
        rvAnnexed.setVisibility(accompaniment.annexed.isEmpty() ? View.GONE : View.VISIBLE);
        tvMsg.setVisibility(accompaniment.annexed.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void loadVisits() {
        ListCalendarAdapter adapter = new ListCalendarAdapter(this, accompaniment.visits, this);
        adapter.setHasStableIds(true);
        rvVisits.setAdapter(adapter);
        rvVisits.setItemAnimator(new DefaultItemAnimator());
        rvVisits.setVisibility(accompaniment.visits.isEmpty() ? View.GONE : View.VISIBLE);
        // Same empty-state swap as for annexes, using tvMsgVisit.
        tvMsgVisit.setVisibility(accompaniment.visits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showCameraIntent() {
        try {
            // Request 200; its result is passed on to the crop screen, which answers under 333.
            startActivityForResult(utils.getPickImageChooserIntent(), 200);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
        }
    }

    public void save() {
        // The fields are read only at this point, so typed changes take effect only when saved.
        accompaniment.fecha = edtDate.getText().toString();
        accompaniment.notas = edtNotes.getText().toString();
        if (finish) {
            // Completing creates a new accompaniment record. A fresh random ref id is given to
            // every visit added on this screen before storing, so those visits belong to the
            // completed record rather than the scheduled one.
            String refId = UUID.randomUUID().toString();
            for (CalendarVisit visit : newVisits) {
                visit.ref_id_acompanamiento = refId;
            }
            accompaniment.estado = 1;
            database.finishFutureCalendar(accompaniment, newVisits, refId);
            utils.mostrar_gamifitacion(12);

            // The client, accompaniment and calendar flags mark each kind of data as waiting to
            // upload, and the local broadcast then asks for stored data to be sent.
            SharedPreferences.Editor editor = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("cliente", true).apply();
            editor.putBoolean("acompanamiento", true).apply();
            editor.putBoolean("calendario", true).apply();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.navacom.www.datagro.send_data_action"));
            Toast.makeText(this, "Acompañamiento completado", Toast.LENGTH_SHORT).show();
        } else {
            accompaniment.estado = 0;
            database.updateFutureAccompaniment(accompaniment);
            Toast.makeText(this, "Acompañamiento agendado modificado", Toast.LENGTH_SHORT).show();
        }
        // Both paths close the screen without setting a result for the caller.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result from any request leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 333) {
            // The crop screen returns a plain file path in "uri".
            String path = intent.getStringExtra("uri");
            // A null or nonexistent path does nothing and shows no message.
            if (path != null && new File(path).exists()) {
                Bitmap image = BitmapFactory.decodeFile(path);
                String mId = UUID.randomUUID().toString();
                // The cropped image is saved again under media/acompanamiento with a random name.
                // The annex keeps the relative path and the same id used in the name, for example
                // media/acompanamiento/accomp_<id>.jpg.
                String mName = "accomp_" + mId + ".jpg";
                String mPath = "media/acompanamiento";
                // The annex is added only if both decoding and saving succeed; either failure
                // shows the error toast.
                if (image != null && utils.SaveImage(image, "/" + mPath, mName, 100) != null) {
                    accompaniment.annexed.add(new Anexo(mId, mPath + "/" + mName, accompaniment.ref_id));
                    loadAnnexed();
                } else {
                    Toast.makeText(getApplicationContext(), "Error al cargar la imágen", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == RESULT_SAVE_CALENDAR) {
            List<CalendarVisit> visits = (List<CalendarVisit>) intent.getSerializableExtra("CalendarVisits");
            // When completing, the returned visits are also kept apart so save can reassign them;
            // in both modes they join the shown list.
            if (finish) {
                newVisits.addAll(visits);
            }
            accompaniment.visits.addAll(visits);
            loadVisits();
        } else if (requestCode == RESULT_EDIT_CALENDAR) {
            CalendarVisit visit = (CalendarVisit) intent.getSerializableExtra("CalendarVisit");
            // Replaces the visit with the same ref_id; if none matches, the list is unchanged.
            for (int i = 0; i < accompaniment.visits.size(); i++) {
                if (accompaniment.visits.get(i).ref_id.equals(visit.ref_id)) {
                    accompaniment.visits.set(i, visit);
                }
            }
            loadVisits();
        } else if (requestCode == 200) {
            // The chooser result is turned into a URI and passed to the crop screen as a string,
            // and the crop screen answers under request 333.
            Uri imageUri = utils.getPickImageResultUri(intent);
            Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
            mIntent.putExtra("imageUri", imageUri.toString());
            startActivityForResult(mIntent, 333);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showCameraIntent();
            } else {
                Toast.makeText(getApplicationContext(), "El permiso para la cámara fue denegado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAnnexedTextChange(int position, String text) {
        // Annex notes go straight into the in-memory list as they are typed and reach the database
        // only through save.
        accompaniment.annexed.get(position).nota = text;
    }

    @Override
    public void onAnnexedRemove(View view, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Está seguro de eliminar el Anexo");
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the annex at the position captured when the dialog was opened.
                accompaniment.annexed.remove(position);
                loadAnnexed();
            }
        });
        dialog.setNegativeButton("Cancelar", null);
        dialog.show();
    }

    @Override
    public void onListCalendarClick(View v, int position, CalendarVisit model) {
        // Only stored visits can be opened; the ones pending completion are not in the database.
        if (readOnly || newVisits.contains(model)) {
            return;
        }
        // Opens the stored visit by its ref_id. NewCalendarActivity is asked to save and send the
        // change itself, and it returns the visit under request 400 to update this list.
        Intent intentVisit = new Intent(getApplicationContext(), NewCalendarActivity.class);
        intentVisit.putExtra("ref_id", model.ref_id);
        intentVisit.putExtra("return", true);
        intentVisit.putExtra("save", true);
        intentVisit.putExtra("send", true);
        startActivityForResult(intentVisit, RESULT_EDIT_CALENDAR);
    }
}
