/*
 * Shows a rain-logging form (day, month/year, amount) beside a line chart of past rainfall for one
 * client. onCreateView reads the fragment arguments, loads the form's field template from
 * DBFormatos, pre-fills today's date and draws the daily chart. If a header id was passed, it
 * shows that saved record read-only instead. Saving writes a header row plus detail rows, sets a
 * preferences flag, sends a local broadcast, then resets the form and redraws the chart. The month
 * picker moves the shared calendar field, and the day picker reads that field to limit the days it
 * offers.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.Generica;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentBPARegistroLluvias extends Fragment implements
        View.OnClickListener {

    private final String TAG = "RegistroLluvias";
    /**
     * These constants are passed to the chart query as the grouping type. They are also switch
     * labels in loadGraph, so they must stay final and keep literal values.
     */
    private final String DAILY = "'%d'";
    private final String MONTHLY="'%m'";
    private final String WEEKLY="'%W'";

    private Button btnDaily, btnWeekly, btnMonthly, btnGuardar;
    private LineChart lcRainChart;
    private TextInputEditText etDay, etDate, etAmount;

    /**
     * Template field rows for the form. Index 1 holds the date text and index 2 the amount, as
     * save fills them and fillResponses reads them back.
     */
    private ArrayList<FormatoBPA> list;

    private String id_cliente;

    private View rootView;

    private Context context;
    private SharedPreferences sharedPreferences;

    private Bundle bundle;
    private SimpleDateFormat sdf;
    /**
     * Always on the 1st of the month chosen in showCalendar, or on today before any choice.
     * showDaySelector uses it to find how many days that month has.
     */
    private Calendar calendar;
    private DBFormatos database;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registro_lluvia, container, false);
        context = rootView.getContext();


        sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        // The arguments must contain "id" (the form) and "id_cliente". "id_header" is optional and
        // selects the read-only view.
        bundle = getArguments();
        calendar = Calendar.getInstance();
        database = new DBFormatos(context);
        id_cliente = bundle.getString("id_cliente");
        list = database.getFieldsBPA(bundle.getString("id"));


        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);


        btnDaily = (Button) rootView.findViewById(R.id.btnDaily);
        btnWeekly = (Button) rootView.findViewById(R.id.btnWeekly);
        btnMonthly = (Button) rootView.findViewById(R.id.btnMonthly);
        btnGuardar = (Button) rootView.findViewById(R.id.btnGuardar);

        lcRainChart = (LineChart) rootView.findViewById(R.id.lcRainChart);

        etDay = (TextInputEditText) rootView.findViewById(R.id.etDay);
        etDate = (TextInputEditText) rootView.findViewById(R.id.etDate);
        etAmount = (TextInputEditText) rootView.findViewById(R.id.etAmount);

        lcRainChart.setDescription("");
        lcRainChart.setPinchZoom(false);
        lcRainChart.setDoubleTapToZoomEnabled(false);
        lcRainChart.setNoDataTextDescription("No hay datos para mostrar");

        etDay.setOnClickListener(this);
        etDate.setOnClickListener(this);
        btnDaily.setOnClickListener(this);
        btnWeekly.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnMonthly.setOnClickListener(this);

        // Splits today's dd/MM/yyyy text into three parts. For the 5th of March the day field gets
        // "05" and the date field "03/yyyy".
        String[] date = sdf2.format(calendar.getTime()).split("/");
        etDay.setText(date[0]);
        etDate.setText(date[1] + "/" + date[2]);


        loadGraph(DAILY);


        String id_header = bundle.getString("id_header");
        // The chart is drawn before this check, so the read-only view still shows the client's
        // history.
        if (id_header != null)
            loadResponse(id_header);


        return rootView;
    }

    /**
     * Disables every input and hides the save button, so a stored record can be viewed but not
     * changed or saved again.
     */
    private void loadResponse(String id_header) {

        etDay.setEnabled(false);
        etDate.setEnabled(false);
        etAmount.setEnabled(false);
        btnGuardar.setVisibility(View.GONE);

        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponses(responseList);
    }

    private void fillResponses(ArrayList<FormatoBPA> responseList) {

        // The stored date is "dd/MM/yyyy", written by save as day + "/" + month/year, so the split
        // gives the day, month and year in order.
        String[] date = responseList.get(1).contenido.split("/");

        etDay.setText(date[0]);
        etDate.setText(date[1] + "/" + date[2]);
        etAmount.setText(responseList.get(2).contenido);


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.etDay:

                showDaySelector();

                break;

            case R.id.etDate:

                showCalendar();

                break;

            case R.id.btnDaily:

                loadGraph(DAILY);


                break;

            case R.id.btnWeekly:

                loadGraph(WEEKLY);


                break;

            case R.id.btnMonthly:

                loadGraph(MONTHLY);

                break;

            case R.id.btnGuardar:

                save();

                break;
        }

    }

    /**
     * The range ends today and starts 7 units back in the chosen step. Daily gives seven days,
     * weekly seven weeks and monthly seven months, both ends as yyyy-MM-dd.
     */
    private void loadGraph(String tipo) {

        // A local Calendar is used so the calendar field, which the day picker relies on, is not
        // moved.
        Calendar calendar = Calendar.getInstance();
        String fin = sdf.format(calendar.getTime());
        String inicio;

        switch (tipo) {

            case DAILY:

                calendar.add(Calendar.DATE, -7);

                break;


            case WEEKLY:

                calendar.add(Calendar.WEEK_OF_YEAR, -7);

                break;

            case MONTHLY:

                calendar.add(Calendar.MONTH, -7);

                break;
        }

        inicio = sdf.format(calendar.getTime());

        Log.e(TAG, "onCreateView: " + inicio + " - " + fin);


        ArrayList<Generica> values = database.obtenerGraficaLLuvias(id_cliente, tipo, inicio, fin);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        int i = 0;
        // Each row's gap becomes an x label and its value a point, and i keeps the point's index
        // matched to its label.
        for (Generica generica : values) {

            xVals.add(generica.gap);
            yVals.add(new Entry(generica.value, i++));

        }

        LineDataSet set1 = new LineDataSet(yVals, "Cantidad en mml");
        set1.setColors(ColorTemplate.COLORFUL_COLORS);

        lcRainChart.getXAxis().setLabelRotationAngle(45);

        LineData data = new LineData(xVals, set1);

        lcRainChart.setData(data);
        lcRainChart.animateXY(1000, 2000);
        lcRainChart.invalidate();
    }

    private void save() {


        if (checkFields()) {

            // Rebuilds the date as dd/MM/yyyy, the format fillResponses expects when it splits a
            // saved record.
            list.get(1).contenido = etDay.getText().toString() + "/" + etDate.getText().toString();
            list.get(2).contenido = etAmount.getText().toString();
            // The header id returned here links the detail rows written on the next line to this
            // record.
            String id_header = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(id_header, list);
            // The flag is set and the broadcast sent only after both inserts have finished.
            sharedPreferences.edit().putBoolean("formats", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
            // clearFields also reloads the template, so a later save writes fresh rows rather than
            // reusing the rows just saved.
            clearFields();
            loadGraph(DAILY);


        } else {

            Toast.makeText(context, "Todos los campos son necesarios", Toast.LENGTH_SHORT).show();
        }

    }

    private void clearFields() {


        // etDate is kept so several days of the same month can be logged one after another.
        etDay.setText("");
        etAmount.setText("");
        list = database.getFieldsBPA(bundle.getString("id"));

    }

    private boolean checkFields() {

        // Blank or whitespace-only text in any of the three fields fails the check.
        return !etAmount.getText().toString().trim().isEmpty()
                &&
                !etDate.getText().toString().trim().isEmpty()
                && !etDay.getText().toString().trim().isEmpty();

    }

    private void showDaySelector() {


        // The year-only picker is reused to choose a day of the month
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context,
                new MonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int selectedMonth, int selectedDay) {


                        String re;

                        if (selectedDay < 10) {

                            re = "0" + selectedDay;

                        } else

                            re = String.valueOf(selectedDay);

                        etDay.setText(re);

                        if (etDay.hasFocus()) {
                            etDay.clearFocus();
                        }

                    }
                }, 1, 0);

        builder.setTitle("Seleccione el día")
                .showYearOnly()
                .setYearRange(1, calendar.getActualMaximum(Calendar.DATE))
                .build().show();


    }

    private void showCalendar() {


        Calendar today = Calendar.getInstance();
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context,
                new MonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int month, int year) {


                        // The day is cleared because the earlier choice may not exist in the new
                        // month.
                        etDay.setText("");
                        String monthOfTheYear = "";
                        // The picker's month starts at 0, so adding 1 makes January "01".
                        month += 1;
                        if (month < 10) {
                            monthOfTheYear = "0" + month;
                        } else
                            monthOfTheYear = String.valueOf(month);

                        etDate.setText(monthOfTheYear + "/" + year);

                        if (etDate.hasFocus()) {
                            etDate.clearFocus();
                        }

                        // The day is set to 1 before the month changes, so a day such as the 31st
                        // cannot roll the date into the next month when it is moved into a shorter
                        // month.
                        calendar.set(Calendar.DATE, 1);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.YEAR, year);

                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));

        builder.setTitle("Seleccione Fecha de Registro")

                .build().show();
    }


}
