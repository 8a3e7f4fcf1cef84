/*
 * Builds a report screen for one client, named by the "id_cliente" extra, from DBFormatos queries:
 * a line chart of rainfall over a seven-day window, a bar chart of maintenance record counts, and
 * a grid of soil analysis photos read from file paths. The shared calendar field holds the last
 * day of the rain window. It starts at today, and showCalendar's month picker moves it and then
 * reloads only the rain chart through loadGraph. onCreate must set database, id_cliente and sdf
 * before it calls the three loaders.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Generica;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityReportesBPA extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextInputEditText etDate;
    private GridLayout gridSuelos;
    private TextView noRegistrosSuelos;
    private LineChart lcRainChart;
    private Bundle bundle;
    private Context context;
    private DBFormatos database;
    /**
     * Last day of the rain window. loadGraph only reads it, through a clone, and the month picker
     * listener is the only code that changes it after onCreate.
     */
    private Calendar calendar;
    private BarChart bcMaintenanceChart;
    /**
     * Date format for the query bounds. onCreate creates it before loadGraph runs, which needs it.
     */
    private SimpleDateFormat sdf;
    private ArrayList<Generica> fotosAnalisisSuelos;

    /**
     * DAILY is the only type value this class passes to obtenerGraficaLLuvias.
     */
    private final String DAILY = "'%d'", TAG = "ReportesBPA";
    private String id_cliente;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportes_bpa);
        context = this;
        bundle = getIntent().getExtras();
        calendar = Calendar.getInstance();
        database = new DBFormatos(context);
        // getExtras returns null when the intent has no extras, so this screen has to be started
        // with an id_cliente extra or this line throws.
        id_cliente = bundle.getString("id_cliente");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lcRainChart = (LineChart) findViewById(R.id.lcRainChart);
        bcMaintenanceChart = (BarChart) findViewById(R.id.bcMaintenanceChart);
        etDate = (TextInputEditText) findViewById(R.id.etDate);
        gridSuelos = (GridLayout) findViewById(R.id.gridSuelos);
        noRegistrosSuelos = (TextView) findViewById(R.id.noRegistrosSuelos);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Formatting as dd/MM/yyyy and splitting on "/" gives day, month and year, so indices 1
        // and 2 build MM/yyyy, the same form the month picker later writes.
        String[] today = simpleDateFormat.format(calendar.getTime()).split("/");

        etDate.setText(today[1] + "/" + today[2]);

        setSupportActionBar(toolbar);
        // getSupportActionBar is used without a null check because the toolbar was set as the
        // action bar on the previous line.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lcRainChart.setDescription("");
        lcRainChart.setPinchZoom(false);
        lcRainChart.setDoubleTapToZoomEnabled(false);
        lcRainChart.setNoDataTextDescription("No hay datos para mostrar");

        etDate.setOnClickListener(this);

        // The loaders run after the views are found and calendar holds today, so the first rain
        // window ends today.
        loadGraph(DAILY);
        loadGraphMantenimiento();
        loadImagesSuelos();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDate:
                showCalendar();
                break;
        }
    }

    private void loadGraph(String type) {
        // The range is the consulted day (today, or the last day of the month picked when that is
        // earlier) back to the same day seven days earlier, both in yyyy-MM-dd and both passed to
        // the query. For example, end day 10 gives start day 3.
        Calendar cal = (Calendar) calendar.clone();
        String endDate = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, -7);
        String initDate = sdf.format(cal.getTime());

        Log.e(TAG, "onCreateView: " + initDate + " - " + endDate);

        // Each row gives an x-axis label in gap and a rainfall amount in value.
        ArrayList<Generica> lluvias = database.obtenerGraficaLLuvias(id_cliente, type, initDate, endDate);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        int index = 0;
        for (Generica lluvia : lluvias) {
            labels.add(lluvia.gap);
            // One label and one entry are added per row, so entry index i lines up with label i.
            // Adding one without the other would shift the chart.
            entries.add(new Entry(lluvia.value, index++));
        }

        LineDataSet dataSet = new LineDataSet(entries, "Cantidad en mml");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        lcRainChart.getXAxis().setLabelRotationAngle(45);

        LineData data = new LineData(labels, dataSet);

        lcRainChart.setData(data);
        lcRainChart.animateXY(1000, 2000);
        lcRainChart.invalidate();
    }

    private void loadGraphMantenimiento() {
        // These dates only reach the log; the query takes just the client, so this chart does not
        // follow the month picked.
        Calendar cal = Calendar.getInstance();
        String endDate = sdf.format(cal.getTime());
        String initDate = sdf.format(cal.getTime());

        Log.e(TAG, "onCreateView: " + initDate + " - " + endDate);

        ArrayList<Generica> mantenimiento = database.obtenerGraficaMantenimiento(id_cliente);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        int index = 0;
        for (Generica item : mantenimiento) {
            // Type 1 is labelled Herramientas and every other type Equipo.
            labels.add(item.getTipo() == 1 ? "Herramientas" : "Equipo");
            // The count arrives as text in descripcion and is parsed here, so a non-numeric value
            // throws NumberFormatException and stops onCreate.
            entries.add(new BarEntry(new Integer(item.descripcion), index++));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Cantidad de registros");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        BarData data = new BarData(labels, dataSet);

        bcMaintenanceChart.setData(data);
        bcMaintenanceChart.animateXY(1000, 2000);
        bcMaintenanceChart.invalidate();
    }

    private void loadImagesSuelos() {
        fotosAnalisisSuelos = database.obtenerImagenesAnalisisDeSuelos(id_cliente);

        // The grid is emptied before views are added, so it only ever holds the current query's
        // photos.
        gridSuelos.removeAllViews();

        if (fotosAnalisisSuelos.size() > 0) {
            noRegistrosSuelos.setVisibility(View.GONE);

            int totalCols = 2;
            // Row count is size / 2 + 1, at least the 2 rows the first photo spans. For example, 5
            // photos give 3 rows and 1 photo gives 2.
            int totalRows = fotosAnalisisSuelos.size() / totalCols;
            gridSuelos.setColumnCount(totalCols);
            gridSuelos.setRowCount(Math.max(totalRows + 1, 2));

            // c counts columns and r rows; c wraps to 0 and r advances each time c reaches
            // totalCols. For example, i = 2 gives c = 0 and r = 1, and i = 3 gives c = 1 and r =
            // 1.
            for (int i = 0, c = 0, r = 0; i < fotosAnalisisSuelos.size(); i++, c++) {
                if (c == totalCols) {
                    c = 0;
                    r++;
                }
                Generica suelo = fotosAnalisisSuelos.get(i);
                ImageView map = new ImageView(context);
                // descripcion holds an image file path. decodeFile returns null when the file
                // can't be decoded, which leaves that ImageView without a picture.
                Bitmap bm = BitmapFactory.decodeFile(suelo.getDescripcion());
                map.setImageBitmap(bm);
                map.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
                map.setPadding(10, 10, 10, 10);
                GridLayout.Spec rowSpan = GridLayout.spec(GridLayout.UNDEFINED, 1);
                GridLayout.Spec colspan = GridLayout.spec(GridLayout.UNDEFINED, 1);

                // The first image spans two rows and two columns
                if (r == 0 && c == 0) {
                    rowSpan = GridLayout.spec(GridLayout.UNDEFINED, 2);
                    colspan = GridLayout.spec(GridLayout.UNDEFINED, 2);
                }

                GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams(rowSpan, colspan);

                gridSuelos.addView(map, gridParam);

            }

        } else {
            // With no photos, the placeholder text is shown instead of the empty grid.
            noRegistrosSuelos.setVisibility(View.VISIBLE);
        }
    }

    private void showCalendar() {
        // cal is today. It sets the picker's starting month and year, and the listener uses it as
        // the latest day the window may end on.
        final Calendar cal = Calendar.getInstance();
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int month, int year) {
                // The picker's month is zero-based. It is shifted for display and padded to two
                // digits, for example 2 becomes "03". month - 1 turns it back for Calendar, which
                // is set to day 1 of the chosen month, so that the month fits, and then to its last
                // day, or today in the current month, where the rain chart's week ends.
                month++;
                String currentMonth;
                if (month < 10) {
                    currentMonth = "0" + month;
                } else {
                    currentMonth = String.valueOf(month);
                }
                etDate.setText(currentMonth + "/" + year);

                if (etDate.hasFocus())
                    etDate.clearFocus();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                if (calendar.after(cal)) calendar.setTime(cal.getTime());
                loadGraph(DAILY);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

        // The dialog changes nothing until a month is chosen; the listener then updates etDate and
        // calendar and redraws the rain chart.
        builder.setTitle("Seleccione Fecha de Consulta").build().show();
    }
}
