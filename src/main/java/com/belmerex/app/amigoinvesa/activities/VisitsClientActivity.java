/*
 * Shows one client's visits in a list, with an optional month calendar that marks visit days and
 * narrows the list to one chosen day. onCreate wires the views and reads the client id from the
 * intent, and onStart calls load, which reloads originalVisit from the database, copies it into
 * visits, binds the adapter, marks calendar events and reapplies the day filter if the calendar is
 * open. filterVisits toggles the calendar, and getCalendarData rewrites the shared visits list
 * from originalVisit for the selected day. Item taps open detail screens or a recommendation
 * dialog chosen by link type, and the add menu launches three new-activity screens.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.VisitAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.Visit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VisitsClientActivity extends AppCompatActivity implements VisitAdapter.ItemClickInterface{

    Client client;
    //RecyclerView
    RecyclerView rvCalendar, rvVisits;
    VisitAdapter mVisitAdapter, mCalendarAdapter;
    /**
     * visits is what the list shows and is cleared and refilled by each filter pass; originalVisit
     * keeps the unfiltered result of the last load and is the only source those passes read from.
     */
    List<Visit> visits,originalVisit;
    // Texview
    TextView tvText, tvTitleCalendar, tvTextCalendar;
    Database database;
    /**
     * Stays empty unless the intent carries an "id_client" extra; it is passed unchanged to
     * database.getVisits and to every new-activity screen.
     */
    String ref_id_client = "";
    /**
     * True while the calendar is open; load checks it so that coming back to this screen keeps the
     * day filter applied.
     */
    boolean isShowCalendar = false;

    //SimpleCalendar
    CompactCalendarView compactCalendarView;
    /**
     * Formats the month title as the month name, a dash and the year; the result is lowercased
     * before it is shown.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    /**
     * The chosen day as yyyy-MM-dd text, written with sdf and parsed back with the same sdf by
     * getCalendarData, so both sides must keep that pattern.
     */
    String dateSelected;
    SimpleDateFormat sdf;
    List<Calendar> days;

    //RecomendacionCatálogo
    List<RecommendationCatalog> recommendationCatalogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visits_client);
        Intent intent = getIntent();
        rvCalendar = (RecyclerView) findViewById(R.id.rvFilter);
        tvText = (TextView) findViewById(R.id.tvText);
        //View Calendar
        tvTitleCalendar = (TextView) findViewById(R.id.tvTitleCalendar);
        tvTextCalendar = (TextView) findViewById(R.id.tvTextCalendar);
        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactCalendarView);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Calendar
        tvTitleCalendar = (TextView) findViewById(R.id.tvTitleCalendar);
        // The calendar starts hidden; only filterVisits makes it visible.
        compactCalendarView.hideCalendar();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        // Defaults the filter day to today, so opening the calendar before any tap lists today's
        // visits.
        dateSelected = sdf.format((c.getTime()));
        tvTitleCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toLowerCase());
        //end calendar
        compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(java.util.Date dateClicked) {
                // Each tap stores the day and reruns the filter over originalVisit, so taps never
                // narrow an already filtered list further.
                dateSelected = sdf.format(dateClicked);
                getCalendarData(dateSelected);
            }

            @Override
            public void onMonthScroll(java.util.Date firstDayOfNewMonth) {
                // Only the title follows the scroll; the list stays filtered on dateSelected until
                // a day is tapped.
                tvTitleCalendar.setText(dateFormatForMonth.format(firstDayOfNewMonth).toLowerCase());
            }
        });

        // RecycleViews
        rvVisits = (RecyclerView) findViewById(R.id.rvVisits);
        tvText = (TextView) findViewById(R.id.tvText);
        rvVisits.setHasFixedSize(true);
        rvVisits.setLayoutManager(new LinearLayoutManager(this));
        rvVisits.setItemAnimator(new DefaultItemAnimator());

        // Without the extra, ref_id_client keeps its empty default rather than becoming null.
        if(intent.getStringExtra("id_client") != null){
            ref_id_client = intent.getStringExtra("id_client");
        }

        // The database is needed first by load, which onStart calls after onCreate has finished.
        database = new Database(getApplicationContext());

    }

    /**
     * Runs on every onStart, so visits created in the screens opened from here appear when the
     * user returns. visits is a new list filled from originalVisit, so clearing it during
     * filtering leaves originalVisit whole.
     */
    public void load(){

        originalVisit = database.getVisits(ref_id_client);

        visits=new ArrayList<>();
        visits.addAll(originalVisit);

        if(visits.size() > 0){
            rvVisits.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
        } else {
            rvVisits.setVisibility(View.GONE);
            tvText.setText("No se han creado actividades");
            tvText.setVisibility(View.VISIBLE);
        }

        mVisitAdapter = new VisitAdapter(visits, getApplicationContext(), this );
        rvVisits.setAdapter(mVisitAdapter);

        rvVisits.setItemAnimator(new DefaultItemAnimator());

        // At this point visits still holds the full set, so every dated visit gets a calendar
        // marker before the filter below narrows the list.
        getDaysCalendar();

        // In calendar mode the empty message goes to tvTextCalendar, so tvText is hidden before
        // the filter runs.
        if(isShowCalendar){
            tvText.setVisibility(View.GONE);
            getCalendarData(dateSelected);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        load();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly, the same as the toolbar's home arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_history_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add:
                actionAdd();
                return true;
            case R.id.action_calendar:
                filterVisits();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void ItemListClicked(int position, int typeLink) {
        switch (typeLink) {
            case 1:
                Intent intent1 = new Intent(this, DetailTrainingActivity.class);
                intent1.putExtra("id", visits.get(position).id_ref);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(this, NewRecommendationActivity.class);
                intent2.putExtra("id_ref", visits.get(position).id_ref);
                startActivity(intent2);
                break;
            case 3:
                final String id_ref = visits.get(position).id_ref;

                // Loads the recommendation rows linked to this visit; the dialog below fills its
                // fields only from the first row.
                recommendationCatalogs = database.getRecommendationCatalogidref(id_ref);


                final NiftyDialogBuilder dialogRec = NiftyDialogBuilder.getInstance(this);
                dialogRec
                        .withTitle("Recomendar ficha")
                        .withTitleColor("#388E3C")
                        .withDividerColor("#388E3C")
                        .withMessage("Datos de la recomendación de ficha enviada.")
                        .withMessageColor("#000000")
                        .withDialogColor("#FFFFFFFF")
                        .withDuration(500)
                        .withEffect(Effectstype.RotateBottom)
                        .withButton1Text("Cerrar")
                        .withButtonDrawable(R.color.color_primary_dark)
                        .isCancelableOnTouchOutside(false)
                        .withIcon(R.mipmap.ic_launcher)
                        .setCustomView(R.layout.popup_recomendacion_ficha_info, this)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogRec.dismiss();
                            }
                        });

                // These views exist only after setCustomView has put the popup layout into the
                // dialog, so the lookups must follow it.
                TextView Client = (TextView) dialogRec.findViewById(R.id.tvClientcatalog);
                TextView Catalog = (TextView) dialogRec.findViewById(R.id.tvNameCatalog);
                TextView Nota = (TextView) dialogRec.findViewById(R.id.tvNotarec);


                //Set data for Catalogue
                Catalog.setText(recommendationCatalogs.get(0).catalogo);
                Client.setText(recommendationCatalogs.get(0).cliente);
                Nota.setText(recommendationCatalogs.get(0).nota);


                dialogRec.show();
                break;
            case 4:
                Intent intent4 = new Intent(this, AccompanimentActivity.class);
                intent4.putExtra("ref_id", visits.get(position).id_ref);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Offers three new-activity choices; each one starts its screen with the client id and closes
     * the dialog, and the new record shows up on return because onStart reloads the list.
     */
    private void actionAdd(){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);

        dialogBuilder.withTitle("Actividades")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("Seleccione una actividad")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Cerrar")
                .withButtonDrawable(R.color.color_primary_dark)
                .isCancelableOnTouchOutside(true)
                .withIcon(R.mipmap.ic_launcher)
                .setCustomView(R.layout.menu_popup_new_visit, this)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogBuilder.dismiss();

                    }
                });

        // The three tappable rows come from the custom layout set above, so they are looked up
        // after setCustomView.
        RelativeLayout relativeTraining = (RelativeLayout) dialogBuilder.findViewById(R.id.relativeTraining);
        RelativeLayout relativeRecomend = (RelativeLayout) dialogBuilder.findViewById(R.id.relativeRecomen);
        RelativeLayout relativeAccompaniment = (RelativeLayout) dialogBuilder.findViewById(R.id.relativeAccompaniment);


        relativeTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitsClientActivity.this, AddTrainingActivity.class);
                intent.putExtra("id_client", ref_id_client);
                startActivity(intent);
                dialogBuilder.dismiss();
            }
        });

        relativeRecomend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitsClientActivity.this, NewRecommendationActivity.class);
                intent.putExtra("id_client", ref_id_client);
                startActivity(intent);
                dialogBuilder.dismiss();
            }
        });

        relativeAccompaniment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitsClientActivity.this, AccompanimentActivity.class);
                intent.putExtra("id_client", ref_id_client);
                startActivity(intent);
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.show();

    }

    /**
     * Toggles the calendar view. Opening it applies the dateSelected filter at once. Closing it
     * refills visits from originalVisit and rebinds rvVisits to it.
     */
    public void filterVisits(){


        if(!isShowCalendar){
            isShowCalendar = true;
            tvText.setVisibility(View.GONE);
            // The title is refreshed from the calendar's current month, since scrolling while the
            // calendar was hidden may have left it stale.
            tvTitleCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toLowerCase());
            tvTitleCalendar.setVisibility(View.VISIBLE);
            compactCalendarView.setVisibility(View.VISIBLE);
            compactCalendarView.showCalendarWithAnimation();
            // Filtering at once means the list matches the selected day as soon as the calendar
            // appears.
            getCalendarData(dateSelected);
        } else {
            isShowCalendar = false;
            // Restores the full set into the same visits list that ItemListClicked indexes, then
            // binds a fresh adapter over it.
            visits.clear();
            visits.addAll(originalVisit);
            mVisitAdapter = new VisitAdapter(visits, getApplicationContext(), this);
            rvVisits.setAdapter(mVisitAdapter);
            tvText.setVisibility(View.VISIBLE);
            rvVisits.setVisibility(View.VISIBLE);
            tvTitleCalendar.setVisibility(View.GONE);
            tvTextCalendar.setVisibility(View.GONE);
            compactCalendarView.hideCalendarWithAnimation();
        }
    }

    /**
     * Rebuilds visits in place with the originalVisit entries whose fecha is the same day as
     * selectedDate. Clearing first drops the previous day's matches.
     */
    public void getCalendarData(String selectedDate){
        visits.clear();
        java.util.Date date1 = null;

        try {
            date1 = sdf.parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("Selected date", "VisitsClientActivity (317) in conflict");
        }

        // Entries whose fecha is the text "null" or empty are skipped, so visits without a date
        // never appear in any day view.
        for (Iterator iter = originalVisit.iterator(); iter.hasNext();) {


            java.util.Date date2 = null;
            Visit e = (Visit) iter.next();
            if( !e.fecha.equals("null") && !e.fecha.equals("")){
                // fecha is stored as yyyyMMdd
                String year = e.fecha.substring(0,4);
                String month = e.fecha.substring(4,6);
                String day = e.fecha.substring(6,8);
                String visitDate = year + "-" + month + "-" + day;

                try {
                    date2 = sdf.parse(visitDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    Log.i("Visit date", "VisitsClientActivity (325) in conflict");
                }

                // Both dates come from sdf with no time part, so they fall at midnight of their
                // day and compareTo returns 0 only when the days match.
                if( date2.compareTo(date1) == 0){
                    visits.add(e);
                }
            }

        }

        // The adapter was built over visits in load or filterVisits, so it is told to redraw after
        // the in-place rebuild.
        mVisitAdapter.notifyDataSetChanged();

        // When no visit matches, the list is hidden and the calendar's empty message is shown
        // instead.
        if(visits.size() > 0){
            tvTextCalendar.setVisibility(View.GONE);
            rvVisits.setVisibility(View.VISIBLE);
        } else {
            rvVisits.setVisibility(View.GONE);
            tvTextCalendar.setVisibility(View.VISIBLE);
            tvTextCalendar.setText("No hay eventos para mostrar");
        }
    }

    /**
     * Removing all events first keeps repeated loads from stacking duplicate markers on the same
     * days.
     */
    public void getDaysCalendar(){
        compactCalendarView.removeAllEvents();
        List<Event> events = new ArrayList<>();

        for(Visit e : visits){
            if( !e.fecha.equals("null") && !e.fecha.equals("")){
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(e.fecha.substring(0,4)));
                // Calendar months count from zero, so a month field of "03" becomes 2, which is
                // MARCH.
                calendar.set(Calendar.MONTH, Integer.parseInt(e.fecha.substring(4,6)) - 1);
                calendar.set(Calendar.DATE, Integer.parseInt(e.fecha.substring(6,8)));
                calendar.set(Calendar.HOUR, 0);

                // Each dated visit adds one white marker; several visits on one day add several
                // events for that day.
                events.add(new Event(Color.WHITE,calendar.getTimeInMillis()));
            }
        }

        compactCalendarView.addEvents(events);

    }

}
