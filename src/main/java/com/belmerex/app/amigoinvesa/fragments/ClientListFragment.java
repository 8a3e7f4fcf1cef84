/*
 * Main client screen: it lists clients from the local database and gives each row actions that
 * open editing, lots, visits, recommendation, training, products, accompaniment and BPA format
 * screens. A month calendar can be toggled in place of the list; it marks days that have entries
 * and lists the visits for a chosen day. onCreateView sets up the views and calendar and clears
 * the "blockSync" preference. onStart sends pending client data if a block was set, reloads the
 * list and the day markers, and redraws the day list if the calendar is open. isShowCalendar and
 * dateSelected carry state between openCalendar, day clicks and onStart.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivity;
import com.belmerex.app.amigoinvesa.activities.AddNewClienteActivity;
import com.belmerex.app.amigoinvesa.activities.AddTrainingActivity;
import com.belmerex.app.amigoinvesa.activities.LotsClientActivity;
import com.belmerex.app.amigoinvesa.activities.NewCalendarActivity;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.activities.ProductsClientActivity;
import com.belmerex.app.amigoinvesa.activities.VisitsClientActivity;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadFormatosBPAMainMenu;
import com.belmerex.app.amigoinvesa.adapters.ClientListSimpleAdapter;
import com.belmerex.app.amigoinvesa.adapters.ListCalendarAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.services.SendDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClientListFragment  extends Fragment implements ClientListSimpleAdapter.ClientListSimpleInterface, ListCalendarAdapter.ListCalendarInterface {

    /**
     * ClientFragment also uses this request code; only a RESULT_OK with this code triggers a
     * reload in onActivityResult.
     */
    public static final int CODE_RESULT = 4532;
    Database database;
    List<Client> clients;
    View rootView;
    ClientListSimpleAdapter mAdapter;
    RecyclerView rvClient, rvCalendar;
    TextView tvText, tvTitleCalendar, tvTextCalendar;
    private SharedPreferences preferences;
    CompactCalendarView compactCalendarView;
    /**
     * true while the calendar panel is open; openCalendar flips it, and onStart reads it to decide
     * whether to redraw the day list.
     */
    boolean isShowCalendar = false;
    /**
     * Formats the month title, for example the first day of the shown month into "month name -
     * year"; the text is lowercased wherever it is set.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    List<CalendarVisit> visits = new ArrayList<>();
    ListCalendarAdapter mAdapterCalendar;
    /**
     * Days that have calendar entries, turned into markers by getDaysCalendar.
     */
    List<Calendar> days = new ArrayList<>();
    SimpleDateFormat sdf;
    /**
     * Holds a day as yyyy-MM-dd for getCalendarData; it starts as today and changes only on a day
     * click.
     */
    String dateSelected = "";

    public ClientListFragment() {

    }

    public static ClientListFragment newInstance(){
        return new ClientListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_client_list, container, false);
        preferences = rootView.getContext().getSharedPreferences("app_prefs",Context.MODE_PRIVATE);

        Log.d("BLOCKED", "onCreateView: "+"NOTBLOCKED");
        // apply writes the flag in the background; onStart reads it again later to decide whether
        // to resend.
        preferences.edit().putBoolean("blockSync",false).apply();

        rvClient = (RecyclerView) rootView.findViewById(R.id.rvClient);
        rvCalendar = (RecyclerView) rootView.findViewById(R.id.rvCalendar);
        tvText = (TextView) rootView.findViewById(R.id.tvText);
        tvTitleCalendar = (TextView) rootView.findViewById(R.id.tvTitleCalendar);
        tvTextCalendar = (TextView) rootView.findViewById(R.id.tvTextCalendar);

        database = new Database(rootView.getContext());

        compactCalendarView = (CompactCalendarView) rootView.findViewById(R.id.compactCalendarView);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // The calendar starts hidden, and openCalendar reveals it with an animation.
        compactCalendarView.hideCalendar();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        dateSelected = sdf.format(calendar.getTime());
        tvTitleCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toLowerCase());
        // Scrolling to another month only updates the title, so dateSelected keeps the last day
        // clicked.
        compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A day click shows that day's visits and hides the client list, even if the
                // calendar was opened only moments earlier.
                dateSelected = sdf.format(dateClicked);
                getCalendarData(dateSelected);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                tvTitleCalendar.setText(dateFormatForMonth.format(firstDayOfNewMonth).toLowerCase());
            }
        });
        rvClient.setHasFixedSize(true);
        rvClient.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        rvCalendar.setHasFixedSize(true);
        rvCalendar.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("BLOCKED", "onStart: "+"NOTBLOCKED");
        // While blocked, SendDataService drops the client upload; edits made on the client's
        // screens are sent now that this screen is back.
        boolean wasBlocked = preferences.getBoolean("blockSync", false);
        // The flag is cleared before the check, so each block leads to at most one resend.
        preferences.edit().putBoolean("blockSync",false).apply();
        // The broadcast goes out only when a block was set and the database still reports clients
        // to sync; the "cliente" flag is written before it is sent.
        if (wasBlocked && database.hasClientsToSync()) {
            preferences.edit().putBoolean("cliente", true).apply();
            LocalBroadcastManager.getInstance(rootView.getContext()).sendBroadcast(new Intent(SendDataService.SEND_DATA_ACTION));
        }

        // The list is reloaded on every start, which picks up edits even when a result went to the
        // activity instead of this fragment.
        updateList();
        getDaysCalendar();
        // updateList can make the client list visible again, so when the calendar is open,
        // getCalendarData hides it once more.
        if(isShowCalendar){
            getCalendarData(dateSelected);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so a cancelled edit or another request code leaves the list as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_RESULT) {
            updateList();
        }
    }

    /**
     * Has no effect until updateList has built an adapter, which happens only when clients exist.
     */
    public void filterClient(String text) {
        if(mAdapter!=null){
            mAdapter.filter(text);
        }
    }

    public void updateList(){
        // This list replaces clients, which every row-action handler indexes by position.
        clients = database.getClients(false);
        if(clients.size()>0) {
            tvText.setVisibility(View.GONE);
            rvClient.setVisibility(View.VISIBLE);
            mAdapter = new ClientListSimpleAdapter(clients, rootView.getContext(), this);
            rvClient.setAdapter(mAdapter);
            rvClient.setItemAnimator(new DefaultItemAnimator());
        }else{
            rvClient.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
        }
    }

    public void getDaysCalendar(){
        // Old markers are removed first so repeated onStart calls don't stack duplicates; for
        // example, three dates from the database give three events at those dates' millisecond
        // times.
        compactCalendarView.removeAllEvents();
        days = database.getDaysCalendar();
        List<Event> events = new ArrayList<>();
        for (Calendar date : days) {
            events.add(new Event(-1, date.getTimeInMillis()));
        }
        compactCalendarView.addEvents(events);
    }

    public void getCalendarData(String date){
        // The day view takes the place of the client list, so the list and its empty text are
        // hidden whether or not visits are found.
        visits = database.getCalendarDataDay(date);
        rvClient.setVisibility(View.GONE);
        tvText.setVisibility(View.GONE);
        if(visits.size()>0) {
            rvCalendar.setVisibility(View.VISIBLE);
            mAdapterCalendar = new ListCalendarAdapter(rootView.getContext(), visits, true, this);
            rvCalendar.setAdapter(mAdapterCalendar);
            rvCalendar.setItemAnimator(new DefaultItemAnimator());
            tvTextCalendar.setVisibility(View.GONE);
        }else{
            rvCalendar.setVisibility(View.GONE);
            tvTextCalendar.setVisibility(View.VISIBLE);
            // With no visits, this fixed text takes the place of the day list.
            tvTextCalendar.setText("No hay eventos para mostrar");
        }
    }


    public void openCalendar(){
        // Opening resets the title to the calendar's current month and loads the visits for
        // dateSelected; closing restores the client list from clients.
        if(!isShowCalendar){
            isShowCalendar = true;
            rvClient.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
            tvTitleCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toLowerCase());
            tvTitleCalendar.setVisibility(View.VISIBLE);
            compactCalendarView.setVisibility(View.VISIBLE);
            compactCalendarView.showCalendarWithAnimation();
            getCalendarData(dateSelected);
        }else{
            isShowCalendar = false;
            // clients must already be loaded; for example, closing with 0 clients shows tvText and
            // hides rvClient.
            tvText.setVisibility(clients.size()>0 ? View.GONE : View.VISIBLE);
            rvClient.setVisibility(clients.size()>0 ? View.VISIBLE : View.GONE);
            tvTitleCalendar.setVisibility(View.GONE);
            rvCalendar.setVisibility(View.GONE);
            tvTextCalendar.setVisibility(View.GONE);
            compactCalendarView.hideCalendarWithAnimation();
        }
    }

    @Override
    public void onClientClick(View view, int position) {
        Intent intent = new Intent(getContext(), AddNewClienteActivity.class);
        intent.putExtra("id_client", clients.get(position).ref_id);
        // Started through the activity with CODE_RESULT, so the result goes to
        // the activity's onActivityResult. The list is still reloaded by onStart when this screen
        // comes back.
        getActivity().startActivityForResult(intent, CODE_RESULT);
    }

    @Override
    public void onClientLots(View view, int position) {
        Intent i = new Intent(getContext(), LotsClientActivity.class);
        // Each row action passes the client's ref_id under the "id_client" key.
        i.putExtra("id_client", clients.get(position).ref_id);
        startActivity(i);
    }


    @Override
    public void onClientVisits(View view, int position) {
        Intent i = new Intent(getContext(), VisitsClientActivity.class);
        i.putExtra("id_client", clients.get(position).ref_id);
        startActivity(i);
    }

    @Override
    public void onClientRecommendation(View view, int position) {
        Intent intent = new Intent(getContext(), NewRecommendationActivity.class);
        intent.putExtra("id_client",clients.get(position).ref_id);
        startActivity(intent);
    }

    @Override
    public void onClientTraining(View view, int position) {
        Intent intent = new Intent(getContext(), AddTrainingActivity.class);
        intent.putExtra("id_client", clients.get(position).ref_id);
        startActivity(intent);
    }

    @Override
    public void onClientProducts(View view, int position) {
        Intent i = new Intent(getContext(), ProductsClientActivity.class);
        i.putExtra("id_client", clients.get(position).ref_id);
        startActivity(i);
    }

    @Override
    public void onClientAccompaniment(View view, int position) {
        Intent i = new Intent(getContext(), AccompanimentActivity.class);
        i.putExtra("id_client", clients.get(position).ref_id);
        startActivity(i);
    }

    @Override
    public void onListCalendarClick(View v, int position, CalendarVisit model) {
        Intent intent = new Intent(rootView.getContext(), NewCalendarActivity.class);
        // The adapter hands over the CalendarVisit itself, so this doesn't depend on the index
        // into visits.
        intent.putExtra("ref_id", model.ref_id);
        intent.putExtra("save", true);
        intent.putExtra("send", true);
        startActivity(intent);
    }

    @Override
    public void onClientGoToBPA(int position) {
        Intent intent = new Intent(rootView.getContext(), ActividadFormatosBPAMainMenu.class);
        // This screen uses the key "id_cliente", unlike the "id_client" key used by the other
        // actions.
        intent.putExtra("id_cliente", clients.get(position).ref_id);
        startActivity(intent);
    }
}
