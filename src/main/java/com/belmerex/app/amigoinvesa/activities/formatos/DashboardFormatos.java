/*
 * Shows a dashboard of form activities. onStart reads the activity report from DBFormatos and
 * keeps only activities with at least one completed form. That same list feeds the pie chart, the
 * counters and the searchable RecyclerView. The pie slices and the legend dialog (opened from the
 * chart or the formats card) both take colours from colorsPalette by position, so slice i and
 * legend row i share a colour. The saved and completed cards open FormatosAutoGuardados, the
 * completed card adding the extra type=complete, while the send button and the menu item start
 * other form screens. Each onStart rebuilds the chart, adapter and search listeners from fresh
 * database data.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterRvActivities;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Actividad;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DashboardFormatos extends AppCompatActivity implements AdapterRvActivities.ClickListener {

    Context context;
    PieChart pieChart;
    DBFormatos dbFormatos;
    /**
     * Activities whose getCountComplete() is above zero, rebuilt in onStart; the chart, the list
     * and the legend dialog all read it in the same order, so an index means the same activity in
     * each.
     */
    List<Actividad> listActivitiesDetail;
    /**
     * Full report from the database, including activities with no completed forms; here it is only
     * used to total the autosave counts.
     */
    ArrayList<Actividad> listActivities;
    EditText etSearch;

    TextView tvCountFormats, tvComplete, tvSave;
    CardView cardCompletados, cardSave, cardFormatos;

    RecyclerView rv;
    AdapterRvActivities adapter;

    TabHost tabs;
    ImageButton sendFormat;

    /**
     * Twenty colours; the activity at position i uses entry i mod 20 in both addListDataSet and
     * viewLeyend, so a 21st activity repeats the first colour.
     */
    private String[] colorsPalette = { "#c6f68d", "#B9F6CA", "#8BC230", "#388e3c", "#A5D6A7", "#D4E157",
            "#B3E5FC", "#80CBC4", "#E57373", "#CE93D8", "#9FA8DA", "#B39DDB",
            "#BDBDBD", "#689F38", "#BCAAA4", "#90A4AE", "#FFF176",
            "#26A69A", "#039BE5", "#DCEDC8" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_formatos);

        context = this;
        dbFormatos = new DBFormatos(getApplicationContext());
        tvComplete = (TextView)findViewById(R.id.tvComplete);
        tvCountFormats = (TextView)findViewById(R.id.tvCountFormats);
        tvSave = (TextView)findViewById(R.id.tvSave);
        cardSave = (CardView)findViewById(R.id.cardGuardados);
        cardFormatos = (CardView)findViewById(R.id.cardFormatos);
        cardCompletados = (CardView)findViewById(R.id.cardCompletados);


        // A TabHost obtained with findViewById needs setup() before addTab, otherwise adding a tab
        // fails; the first tab is then selected explicitly.
        tabs = (TabHost) findViewById(R.id.tabHost);
        tabs.setup();
        tabs.addTab(createTab(tabs,"tab1","INFORME",R.id.tab1));
        tabs.addTab(createTab(tabs,"tab2","DETALLE",R.id.tab2));
        tabs.setCurrentTab(0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Formularios");

        sendFormat = (ImageButton) findViewById(R.id.sendFormat);
        sendFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), ActividadBPAFormato.class);
                startActivity(mIntent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pieChart = (PieChart) findViewById(R.id.chart);
        pieChart.setDescription("");
        pieChart.setNoDataTextDescription("No hay datos para gráficar");
        pieChart.setRotationEnabled(true);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(40.0f);

        pieChart.setDrawCenterText(false);
        pieChart.animateXY(1000, 1000);
        pieChart.setTouchEnabled(true);
        // With percent values on, the value handed to the formatter in addListDataSet is the
        // slice's share of the total, not its raw count.
        pieChart.setUsePercentValues(true);
        pieChart.setRotationAngle(0);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(50);

        cardFormatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLeyend();
            }
        });

        cardSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FormatosAutoGuardados.class);
                startActivity(intent);
            }
        });

        // Opens the same screen as the saved card, but the type extra switches it from autosaved
        // forms to completed ones.
        cardCompletados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FormatosAutoGuardados.class);
                intent.putExtra("type", "complete");
                startActivity(intent);
            }
        });


        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start rather than once in onCreate, so counts reflect forms saved or
        // completed in screens opened from here.
        listActivities = dbFormatos.getAcitivitesReport();
        listActivitiesDetail = new ArrayList<>();

        int totalAutosave = 0;

        for (Actividad value: listActivities)
        {
            // Autosaves are summed over every activity, even those filtered out below; e.g.
            // autosave counts 2 (0 complete) and 3 (1 complete) give tvSave 5, while only the
            // second activity reaches the chart.
            totalAutosave = totalAutosave + value.getCountAutosave();

            if (value.getCountComplete() > 0){
                listActivitiesDetail.add(value);
            }
        }

        tvSave.setText(String.valueOf(totalAutosave));

        // Both calls take the same filtered list; setRecyclerView also replaces the adapter that
        // the search listener filters.
        addListDataSet(listActivitiesDetail);
        setRecyclerView(listActivitiesDetail);
    }


    /**
     * Resets the search box and hooks it to the current adapter. The box stays non-focusable until
     * tapped, so the keyboard does not open on arrival, and a tap clears any leftover text.
     */
    public void search(){
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setText("");
        etSearch.setFocusableInTouchMode(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setFocusableInTouchMode(true);
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the text lower-cased in the default locale, and filtering is
                // skipped while no adapter has been built yet.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filterSearch(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds the legend at runtime: one row per activity in listActivitiesDetail, each a coloured
     * 25 dp square beside the activity name in white 16 sp text; tapping the rows' container
     * dismisses the dialog.
     */
    public void viewLeyend(){
        final Dialog customDialog = new Dialog(this.context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.dashboard_formatos_leyenda);

        LinearLayout linear = (LinearLayout) customDialog.findViewById(R.id.content);

        int i = 0;

        for (Actividad value: listActivitiesDetail)
        {
            LinearLayout ly = new LinearLayout(context);
            ly.setOrientation(LinearLayout.HORIZONTAL);
            ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View vw = new View(context);
            int size = Math.round(convertDpToPixel(25, context));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
            params.gravity=Gravity.CENTER;

            int margin = Math.round(convertDpToPixel(10, context));
            params.setMargins(margin,margin,margin,margin);
            vw.setLayoutParams(params);
            // The index wraps with modulo, matching the cont reset in addListDataSet; e.g. row 22
            // (i = 21) uses colorsPalette[1], as does its slice.
            vw.setBackgroundColor(Color.parseColor(colorsPalette[i % colorsPalette.length]));

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTv.gravity=Gravity.CENTER;

            tv.setText(value.getActividad());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(paramsTv);

            ly.addView(vw);
            ly.addView(tv);

            linear.addView(ly);

            i++;
        }

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own background show; the width is set
        // after show() so the dialog spans the screen width.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        Window window = customDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Scales dp by densityDpi / 160; on a 480 dpi screen, 25 dp becomes 25 × 3 = 75 px, which
     * viewLeyend rounds for the square's size.
     */
    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * Runs on each onStart, so a new adapter over the filtered list replaces the previous one and
     * search() is wired again to filter it.
     */
    public void setRecyclerView(List<Actividad> list){
        rv=(RecyclerView)findViewById(R.id.rvActivities);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        adapter = new AdapterRvActivities(list, this);
        rv.setAdapter(adapter);
        search();
    }


    /**
     * Turns each activity into one slice whose value is its completed count and whose x label is
     * its name, with index i tying slice, label and colour together. It also writes the activity
     * count and the completed total to the counters.
     */
    private void addListDataSet(List<Actividad> list) {
        ArrayList<Entry> yEntry = new ArrayList<>();
        ArrayList<String> xEntry = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        tvCountFormats.setText(String.valueOf(list.size()));

        int total = 0;

        int cont = 0;

        for(int i = 0; i<list.size(); i++){

            total = total + list.get(i).getCountComplete();
            yEntry.add(new Entry(list.get(i).getCountComplete(), i));
            xEntry.add(list.get(i).getActividad());


            // cont walks the palette and restarts at 0 past the last entry, so colours cycle every
            // 20 slices.
            if (this.colorsPalette.length > cont){
                colors.add(Color.parseColor(colorsPalette[cont]));
            }
            else {
                cont = 0;
                colors.add(Color.parseColor(colorsPalette[cont]));
            }

            cont++;
        }

        tvComplete.setText(String.valueOf(total));

        PieDataSet pieDataSet = new PieDataSet(yEntry,"Formatos");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(10);

        pieDataSet.setColors(colors);

        PieData pieData = new PieData(xEntry, pieDataSet);

        // Slice labels combine the raw count with the percentage; e.g. counts 3 and 1 render the
        // first slice as "(Cant. 3) - " followed by PercentFormatter's text for 75.
        pieData.setValueFormatter(new PercentFormatter(){
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "(Cant. "+ Math.round(entry.getVal()) + ") - " + super.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
            }

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return value + "\n" + super.getFormattedValue(value, yAxis);
            }
        });

        pieChart.setData(pieData);
        pieChart.invalidate();

        pieChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLeyend();
            }
        });

        // Replaces the empty listener set in onCreate, so selecting a slice or clearing the
        // selection opens the legend dialog.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                viewLeyend();
            }

            @Override
            public void onNothingSelected() {
                viewLeyend();
            }
        });

        // The built-in legend is hidden because the legend dialog takes its place.
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
    }



    /**
     * Makes the tab's content layout visible before handing its id to the spec; nameTab becomes
     * the tag and titleTab the indicator label.
     */
    public TabHost.TabSpec createTab(TabHost tabs, String nameTab, String titleTab, int tab){

        ((LinearLayout) findViewById(tab)).setVisibility(View.VISIBLE);

        TabHost.TabSpec spec = tabs.newTabSpec(nameTab);
        spec.setContent(tab);
        spec.setIndicator(titleTab);
        return spec;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard_formatos, menu);
        return true;
    }

    /**
     * "Nuevo formato" opens the activity groups, the way in to filling a new form.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_format:
                startActivity(new Intent(getApplicationContext(), ActividadGrupos.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rows in the dashboard list are informational only: a tap shows a toast and opens nothing.
     */
    @Override
    public void itemClick(View view, int position) {
        Toast.makeText(context, "Solo informativo",Toast.LENGTH_SHORT).show();
    }
}
