/*
 * Shows a form for creating or editing one calendar visit and stores it through Database,
 * optionally expanding a new visit into dated repeat copies. onCreate picks the mode from the
 * "ref_id" extra, fills the shared calendarVisit, and wires the pickers, the repeat spinner and
 * the weekday boxes so that each writes straight into that visit or into the weekdays array. The
 * save button runs save(): it copies the text fields in, checks them with validateForm(), builds
 * the repeat list through addCalendarRepeat(), then lets saveAndSendData() write to the database
 * when the "save" extra asks for it. When the "return" extra is set, the visit or the list goes
 * back to the caller as the activity result.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.CalendarDateTime;
import com.belmerex.app.amigoinvesa.models.CalendarRepeatOptions;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class NewCalendarActivity extends AppCompatActivity {
    LinearLayout lyUntil, lyWeekdays, lyRepeat;
    EditText edtEvent, edtPlace, edtDate, edtHourIni, edtHourFin, edtUntilDate, edtNotes;
    Spinner spRepeat, spUntilDay;
    Button btnSave;
    CheckBox chkSunday, chkMonday, chkTuesday, chkWednesday, chkThursday, chkFriday, chkSaturday;
    SharedPreferences sharedPreferences;
    CalendarVisit calendarVisit;
    Database database;
    /**
     * Repeat options read from the database by setListOptions; list index matches spinner
     * position, so the spinner listener maps a position to the option's id.
     */
    List<CalendarRepeatOptions> options;
    /**
     * Built only when saving a new visit: the original first, then every generated repeat copy;
     * this list is what gets stored and returned.
     */
    List<CalendarVisit> visits;
    // Domingo a sábado
    Boolean[] weekdays = {false, false, false, false, false, false, false};

    /**
     * toReturn, send and save come from intent extras; edit is set when an existing visit was
     * loaded and switches validation, repeat handling and storage to update mode.
     */
    boolean toReturn = false, edit = false, save = false, send = false, triggerAutoSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);

        lyUntil = (LinearLayout) findViewById(R.id.lyUntil);
        lyWeekdays = (LinearLayout) findViewById(R.id.lyWeekdays);
        lyRepeat = (LinearLayout) findViewById(R.id.lyRepeat);
        edtEvent = (EditText) findViewById(R.id.edtEvent);
        edtPlace = (EditText) findViewById(R.id.edtPlace);
        edtDate = (EditText) findViewById(R.id.edtDate);
        edtHourIni = (EditText) findViewById(R.id.edtHourIni);
        edtHourFin = (EditText) findViewById(R.id.edtHourFin);
        edtUntilDate = (EditText) findViewById(R.id.edtUntilDate);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        spRepeat = (Spinner) findViewById(R.id.spRepeat);
        spUntilDay = (Spinner) findViewById(R.id.spUntilDay);
        btnSave = (Button) findViewById(R.id.btnSave);
        chkSunday = (CheckBox)findViewById(R.id.chkSunday);
        chkMonday = (CheckBox) findViewById(R.id.chkMonday);
        chkTuesday = (CheckBox) findViewById(R.id.chkTuesday);
        chkWednesday = (CheckBox) findViewById(R.id.chkWednesday);
        chkThursday = (CheckBox) findViewById(R.id.chkThursday);
        chkFriday = (CheckBox) findViewById(R.id.chkFriday);
        chkSaturday = (CheckBox) findViewById(R.id.chkSaturday);
        database = new Database(NewCalendarActivity.this);

        edtNotes.setSingleLine(false);
        edtNotes.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        edtNotes.setLines(4);
        edtNotes.setMaxLines(7);
        edtNotes.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtNotes.setVerticalScrollBarEnabled(true);
        edtNotes.setMovementMethod(ScrollingMovementMethod.getInstance());
        edtNotes.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotes.setFocusable(true);

        //Identificar la interaccion
        if (getIntent().getStringExtra("ref_id") != null){
            calendarVisit = database.getCalendarByRefId(getIntent().getStringExtra("ref_id"));
            edit = true;
            preloadData();
        }else {
            calendarVisit = new CalendarVisit();
            // A random UUID gives the new visit its own reference, which repeat copies later store
            // as ref_id_parent.
            calendarVisit.ref_id = UUID.randomUUID().toString();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            String showMonth = leadingZero(month);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String showDay = leadingZero(day);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Calendar months are zero-based, so month was already raised by one above; for
            // example the fourth month and day 7 become "-04-07".
            calendarVisit.fecha = year + "-" + showMonth + "-" + showDay;
            edtDate.setText(calendarVisit.fecha);
            calendarVisit.objFecha = new CalendarDateTime(year, month, day);
            calendarVisit.hora_inicio = (hour < 10?"0" + hour: hour) + ":" + (minute < 10?"0"+minute:minute);
            edtHourIni.setText(calendarVisit.hora_inicio);
            calendarVisit.objHoraIni = new CalendarDateTime(hour, minute);

            // Calendar is lenient, so adding 30 minutes carries into the hour: 14:45 gives minute
            // 75, read back as 15:15. Only hour and minute are taken from it.
            calendar.set(Calendar.MINUTE, minute + 30);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            calendarVisit.hora_fin = (hour < 10?"0" + hour: hour) + ":" + (minute < 10?"0"+minute:minute);
            edtHourFin.setText(calendarVisit.hora_fin);
            calendarVisit.objHoraFin = new CalendarDateTime(hour, minute);
        }

        // The client and accompaniment references are applied in both modes and replace the loaded
        // values whenever the extras are present.
        if (getIntent().getStringExtra("ref_id_client") != null){
            calendarVisit.ref_id_cliente = getIntent().getStringExtra("ref_id_client");
        }

        if (getIntent().getStringExtra("ref_id_accompaniment") != null){
            calendarVisit.ref_id_acompanamiento = getIntent().getStringExtra("ref_id_accompaniment");
        }

        toReturn = getIntent().getBooleanExtra("return", false);
        send = getIntent().getBooleanExtra("send", false);
        save = getIntent().getBooleanExtra("save", false);

        // Returning without storing means the caller receives the data and handles it, so the
        // button reads "Continuar" instead of implying a save.
        if (toReturn && !save){
            btnSave.setText("Continuar");
        }

        // The repeat spinner listener below receives the initial selection once the spinner is
        // laid out; that call runs seletectedOption, which creates objHastaFecha for the
        // until-date picker.
        setListUntil();
        setListOptions();

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // The picker gives a zero-based month, so one is added before padding;
                        // month index 2 with day 5 becomes "03" and "05".
                        calendarVisit.fecha = year + "-" + (monthOfYear + 1 < 10?"0"+(monthOfYear + 1):monthOfYear + 1) + "-"
                                + (dayOfMonth<10?"0" + dayOfMonth:dayOfMonth);
                        calendarVisit.objFecha.year = year;
                        calendarVisit.objFecha.month = monthOfYear + 1;
                        calendarVisit.objFecha.day = dayOfMonth;
                        edtDate.setText(calendarVisit.fecha);
                        edtDate.clearFocus();
                    }
                }, calendarVisit.objFecha.year, calendarVisit.objFecha.month - 1, calendarVisit.objFecha.day);

                dpd.setOkText("ACEPTAR");
                dpd.setCancelText("CANCELAR");
                dpd.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        edtUntilDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        calendarVisit.hasta_fecha = year + "-" + (monthOfYear + 1 < 10?"0"+(monthOfYear + 1):monthOfYear + 1) + "-"
                                + (dayOfMonth<10?"0" + dayOfMonth:dayOfMonth);
                        calendarVisit.objHastaFecha.year = year;
                        calendarVisit.objHastaFecha.month = monthOfYear + 1;
                        calendarVisit.objHastaFecha.day = dayOfMonth;
                        edtUntilDate.setText(calendarVisit.hasta_fecha);
                        edtUntilDate.clearFocus();
                    }
                }, calendarVisit.objHastaFecha.year, calendarVisit.objHastaFecha.month - 1, calendarVisit.objHastaFecha.day);

                dpd.setOkText("ACEPTAR");
                dpd.setCancelText("CANCELAR");
                dpd.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                dpd.show(getFragmentManager(), "DatepickerdialogUntil");
            }
        });

        edtHourIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        // The seconds value from the picker is ignored; only hour and minute are
                        // kept, in both the text and objHoraIni.
                        calendarVisit.hora_inicio = (hourOfDay < 10?"0"+hourOfDay:hourOfDay) + ":"
                                + (minute<10?"0"+minute:minute);
                        calendarVisit.objHoraIni.hours = hourOfDay;
                        calendarVisit.objHoraIni.minutes = minute;
                        edtHourIni.setText(calendarVisit.hora_inicio);
                        edtHourIni.clearFocus();
                    }
                }, calendarVisit.objHoraIni.hours, calendarVisit.objHoraIni.minutes, false);

                timePickerDialog.setOkText("ACEPTAR");
                timePickerDialog.setCancelText("CANCELAR");
                timePickerDialog.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                timePickerDialog.show(getFragmentManager(), "TimePickerDialogHourIni");
            }
        });

        edtHourFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        calendarVisit.hora_fin = (hourOfDay < 10?"0"+hourOfDay:hourOfDay) + ":"
                                + (minute<10?"0"+minute:minute);
                        calendarVisit.objHoraFin.hours = hourOfDay;
                        calendarVisit.objHoraFin.minutes = minute;
                        edtHourFin.setText(calendarVisit.hora_fin);
                        edtHourFin.clearFocus();
                    }
                }, calendarVisit.objHoraFin.hours, calendarVisit.objHoraFin.minutes, false);

                timePickerDialog.setOkText("ACEPTAR");
                timePickerDialog.setCancelText("CANCELAR");
                timePickerDialog.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
                timePickerDialog.show(getFragmentManager(), "TimePickerDialogHourFin");
            }
        });

        spRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The option's database id, not the spinner position, drives seletectedOption and
                // the save() switch.
                int option = options.get(position).id;
                seletectedOption(option);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chkSunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box only updates its slot in weekdays; repetir_dias is rebuilt from this
                // array when saving, not here.
                weekdays[0] = isChecked;
            }
        });

        chkMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[1] = isChecked;
            }
        });

        chkTuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[2] = isChecked;
            }
        });

        chkWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[3] = isChecked;
            }
        });

        chkThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[4] = isChecked;
            }
        });

        chkFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[5] = isChecked;
            }
        });

        chkSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weekdays[6] = isChecked;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Used only in edit mode. The repeat and weekday sections are hidden because an edit changes a
     * single stored record and never creates copies.
     */
    public void preloadData(){
        lyRepeat.setVisibility(View.GONE);
        lyWeekdays.setVisibility(View.GONE);
        edtDate.setText(calendarVisit.fecha);
        edtHourIni.setText(calendarVisit.hora_inicio);
        edtHourFin.setText(calendarVisit.hora_fin);
        edtUntilDate.setText(calendarVisit.hasta_fecha);
        edtEvent.setText(calendarVisit.evento);
        edtPlace.setText(calendarVisit.lugar);
        edtNotes.setText(calendarVisit.notas);
    }

    /**
     * Relies on save() having copied evento, lugar, notas and repetir_dias from the form first; a
     * false return leaves the activity open after one toast.
     */
    public boolean validateForm(){
        if (calendarVisit.evento.isEmpty()){
            Toast.makeText(getApplicationContext(), "Ingrese el evento", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (calendarVisit.fecha.isEmpty()){
            Toast.makeText(getApplicationContext(), "Selecciona una fecha", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (calendarVisit.hora_inicio.isEmpty()){
            Toast.makeText(getApplicationContext(), "Selecciona la hora de inicio", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (calendarVisit.hora_fin.isEmpty()){
            Toast.makeText(getApplicationContext(), "Seleccione la hora de finalización", Toast.LENGTH_SHORT).show();
            return false;
        }

        Log.d("DEPURACION", "id_calendario_rep_opt: " + calendarVisit.id_calendario_rep_opt);
        Log.d("DEPURACION", "hasta_fecha: " + edtUntilDate.getText().toString());

        // Repeat rules apply only to new visits, since preloadData hides the repeat controls when
        // editing. Option 4 needs an until date, and option 3 also needs at least one weekday.
        // Both check the text field, which every option change empties and the until picker fills.
        if (!edit){
            if (calendarVisit.id_calendario_rep_opt == 4 && edtUntilDate.getText().toString().isEmpty()){
                Toast.makeText(getApplicationContext(), "Seleccione la fecha final (hasta)", Toast.LENGTH_SHORT).show();
                return false;
            }else if (calendarVisit.id_calendario_rep_opt == 3){
                if (edtUntilDate.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Seleccione la fecha final (hasta)", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (calendarVisit.repetir_dias.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Seleccione por lo menos un día de la semana", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The order matters: form fields and repetir_dias are copied into calendarVisit before
     * validateForm reads them, and repeats are generated only after validation passes.
     */
    public void save(){
        calendarVisit.notas = edtNotes.getText().toString();
        calendarVisit.repetir_dias = "";
        calendarVisit.evento = edtEvent.getText().toString();
        calendarVisit.lugar = edtPlace.getText().toString();
        for (int i = 0; i < weekdays.length; i++) {
            if (weekdays[i]){
                // Joins checked day numbers with commas; Sunday and Wednesday checked give "1,4".
                // An empty string means no day was chosen.
                calendarVisit.repetir_dias = calendarVisit.repetir_dias + (calendarVisit.repetir_dias.isEmpty()?"":",") + (i+1);
            }
        }
        if(validateForm()){
            if (!edit) {

                // The original visit goes first so the stored and returned list starts with the
                // visit the user entered, followed by its copies.
                visits = new ArrayList<>();

                visits.add(calendarVisit);

                Calendar calendar = Calendar.getInstance();
                // Cloning before the date is set gives both calendars the same time of day, so
                // compareTo below effectively compares dates and the until day itself counts.
                Calendar calendarUntil = (Calendar) calendar.clone();
                calendar.set(Calendar.YEAR, calendarVisit.objFecha.year);
                calendar.set(Calendar.MONTH, calendarVisit.objFecha.month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, calendarVisit.objFecha.day);

                switch (calendarVisit.id_calendario_rep_opt) {
                    case 2 : // Cada día durante el número de días seleccionado
                        calendarVisit.hasta_fecha = "";
                        // Spinner position 0 means one day, so position 4 gives five copies on the
                        // five days after the start date, and the original stays on the start
                        // date.
                        calendarVisit.hasta_dia = spUntilDay.getSelectedItemPosition() + 1;

                        for (int j = 0; j < calendarVisit.hasta_dia; j++) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            addCalendarRepeat(calendar);
                        }
                        break;
                    case 3 : // Hasta fecha específica (Cada día de la semana seleccionada)
                        calendarVisit.hasta_dia = 0;
                        calendarUntil.set(Calendar.YEAR, calendarVisit.objHastaFecha.year);
                        calendarUntil.set(Calendar.MONTH, calendarVisit.objHastaFecha.month - 1);
                        calendarUntil.set(Calendar.DAY_OF_MONTH, calendarVisit.objHastaFecha.day);
                        // Scanning starts the day after the start date, so the start day never
                        // gets a copy. From a Monday to the next Monday with Wednesday and Friday
                        // checked, it adds exactly those two days.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);

                        while (calendarUntil.compareTo(calendar) >= 0) {

                            int day = calendar.get(Calendar.DAY_OF_WEEK);
                            if (weekdays[day - 1]) {
                                addCalendarRepeat(calendar);
                            }
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        break;
                    case 4 : // Cada 30 días hasta la fecha final
                        calendarVisit.hasta_dia = 0;

                        calendarUntil.set(Calendar.YEAR, calendarVisit.objHastaFecha.year);
                        calendarUntil.set(Calendar.MONTH, calendarVisit.objHastaFecha.month - 1);
                        calendarUntil.set(Calendar.DAY_OF_MONTH, calendarVisit.objHastaFecha.day);

                        // Copies fall every 30 days while on or before the until date; an until
                        // date 70 days after the start yields copies at day 30 and day 60.
                        calendar.add(Calendar.DAY_OF_MONTH, 30);

                        while (calendarUntil.compareTo(calendar) >= 0) {
                            addCalendarRepeat(calendar);
                            calendar.add(Calendar.DAY_OF_MONTH, 30);
                        }
                        break;
                }


                // Storage happens before the result is set, and only when the "save" extra was
                // true.
                saveAndSendData();

                if (toReturn) {
                    Intent intent = new Intent();
                    // The whole list is returned, original first, so a caller that stores it
                    // itself gets the repeats too.
                    intent.putExtra("CalendarVisits", (Serializable) visits);
                    intent.putExtra("TriggerAutoSave", triggerAutoSave);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }else{
                // An edited visit is written as one record; no repeat list exists in this branch.
                saveAndSendData();

                if (toReturn) {
                    Intent intent = new Intent();
                    intent.putExtra("CalendarVisit", calendarVisit);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }

    /**
     * Does nothing unless the "save" extra was set. With "send" as well, it raises three pending
     * flags in app_prefs and broadcasts the send-data action so a local receiver can upload.
     */
    public void saveAndSendData() {
        if (save) {

            if (edit) {
                database.updateCalendar(calendarVisit);
            } else {
                database.saveCalendar(visits);
            }

            if (send) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("cliente", true).apply();
                editor.putBoolean("acompanamiento", true).apply();
                editor.putBoolean("calendario", true).apply();

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                localBroadcastManager.sendBroadcast(intentService);
            }
        }
    }


    /**
     * Each copy comes from clone of the current calendarVisit, so it carries the values set just
     * before, such as hasta_dia; only fecha, ref_id and ref_id_parent are set here. A failed clone
     * is printed and that date is skipped.
     */
    public void addCalendarRepeat(Calendar c){
        // The date text uses the same yyyy-MM-dd shape that onCreate and the date picker write
        // into fecha.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = c.getTime();
        try {
            CalendarVisit visit = (CalendarVisit) calendarVisit.clone();
            visit.fecha = sdf.format(date);
            visit.ref_id = UUID.randomUUID().toString();
            visit.ref_id_parent = calendarVisit.ref_id;
            visits.add(visit);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a new visit, every option change resets the until date to the start date and empties its
     * field, so the until picker opens on the start date and any earlier pick is dropped. An edited
     * visit keeps its stored option and until date. objHastaFecha is first created here, and the
     * until picker reads it. Ids 2 to 4 mean what the save() switch says. Option 1 shows neither
     * the day count nor the weekdays.
     */
    public void seletectedOption(int option){
        if (!edit) {
            calendarVisit.id_calendario_rep_opt = option;
            calendarVisit.hasta_fecha = calendarVisit.fecha;
            edtUntilDate.setText("");
        }
        // The until date starts equal to the start date, so for options 3 and 4 a loop run without
        // a later pick would end on the first day and add no copies.
        calendarVisit.objHastaFecha = new CalendarDateTime(calendarVisit.objFecha.year, calendarVisit.objFecha.month, calendarVisit.objFecha.day);
        switch (option){
            case 1 :
                lyUntil.setVisibility(View.GONE);
                lyWeekdays.setVisibility(View.GONE);
                break;
            case 2 :
                spUntilDay.setVisibility(View.VISIBLE);
                edtUntilDate.setVisibility(View.GONE);
                lyWeekdays.setVisibility(View.GONE);
                lyUntil.setVisibility(View.VISIBLE);
                break;
            case 3 :
                spUntilDay.setVisibility(View.GONE);
                edtUntilDate.setVisibility(View.VISIBLE);
                lyWeekdays.setVisibility(View.VISIBLE);
                lyUntil.setVisibility(View.VISIBLE);
                break;
            case 4 :
                spUntilDay.setVisibility(View.GONE);
                edtUntilDate.setVisibility(View.VISIBLE);
                lyWeekdays.setVisibility(View.GONE);
                lyUntil.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds 30 day-count entries, "1 día" to "30 días"; position plus one is the count that
     * save() uses for option 2.
     */
    public void setListUntil(){
        List<String> list = new ArrayList<>();

        for (int i = 1; i <=30 ; i++) {
            list.add(i + (i==1?" día":" días"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUntilDay.setAdapter(adapter);
        spUntilDay.setSelection(0);
    }

    /**
     * Labels come from each option's descripcion in database order; selecting position 0 makes the
     * first stored option the default for a new visit.
     */
    public void setListOptions(){
        options = database.getCalendarRepeatOptions();
        List<String> list = new ArrayList<>();

        for (CalendarRepeatOptions option: options) {
            list.add(option.descripcion);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRepeat.setAdapter(adapter);
        spRepeat.setSelection(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving through the toolbar's up arrow closes the screen without setResult, so a waiting
        // caller gets the cancelled result and nothing is stored.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pads single digits to two characters: 7 gives "07", 12 stays "12".
     */
    private String leadingZero(int number) {
        return (number < 10 ? "0" : "") + number;
    }
}
