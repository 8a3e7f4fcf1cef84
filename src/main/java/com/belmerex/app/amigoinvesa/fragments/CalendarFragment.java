/*
 * Lists future accompaniments from the local database, marks their dates on a month calendar that
 * can be shown or hidden, and filters the list by status or by the selected day. Three lists share
 * the state. originalClients holds everything loaded; originalFiltered holds the rows for the
 * selected day; clients is the list handed to the adapter, which is rebuilt in place with clear
 * and addAll from one of the other two. Tapping a row opens an options dialog whose choices start
 * other activities or delete the row, and onResume reloads everything when the user comes back.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivity;
import com.belmerex.app.amigoinvesa.activities.SavedCalendarActivity;
import com.belmerex.app.amigoinvesa.adapters.CalendarAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment implements CompactCalendarView.CompactCalendarViewListener, CalendarAdapter.OnCalendarClick, View.OnClickListener {

    private TextView tvCalendarTitle, tvEmptyAgenda;
    private SimpleDateFormat dateFormatForMonth;
    private SimpleDateFormat sdf;
    private CompactCalendarView ccCalendar;
    private RecyclerView rvAccompanimentList;
    private ArrayList<Client> clients;
    private CalendarAdapter adapter;
    private Context context;
    /**
     * A "yyyy-MM-dd" string; getCalendarData compares it with accompaniment_date using equals, so
     * it only matches dates stored in exactly that text form.
     */
    private String dateSelected;
    /**
     * Stays false through the first onResume, so the load done in onCreateView is not repeated;
     * every later resume reloads.
     */
    private boolean reload = false;
    private Database database;
    private NiftyDialogBuilder dialog;
    /**
     * Index into clients of the row whose options dialog was opened; onClick, openEdit and
     * confirmDelete all read it.
     */
    private int position;
    private View rootView;


    /**
     * Chooses the source for status filters: originalFiltered while the calendar is shown,
     * otherwise originalClients.
     */
    boolean isCalendarVisible = false;
    private ArrayList<Client> originalClients = new ArrayList<Client>();
    private ArrayList<Client> originalFiltered = new ArrayList<Client>();

    public CalendarFragment() {

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.activity_accompaniment_calendar, container, false);
        context = rootView.getContext();
        database = new Database(context);

        Calendar calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateSelected = sdf.format(calendar.getTime());
        dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
        tvEmptyAgenda = (TextView) rootView.findViewById(R.id.tvEmptyAgenda);
        tvCalendarTitle = (TextView) rootView.findViewById(R.id.tvCalendarTitle);
        ccCalendar = (CompactCalendarView) rootView.findViewById(R.id.ccCalendar);
        rvAccompanimentList = (RecyclerView) rootView.findViewById(R.id.rvAccompanimentlist);

        ccCalendar.setListener(this);
        // The calendar and its month title start hidden until the calendar menu item is chosen.
        ccCalendar.setVisibility(View.GONE);
        ccCalendar.setUseThreeLetterAbbreviation(true);
        ccCalendar.shouldSelectFirstDayOfMonthOnScroll(false);

        tvCalendarTitle.setVisibility(View.GONE);
        tvCalendarTitle.setText(dateFormatForMonth.format(ccCalendar.getFirstDayOfCurrentMonth()).toLowerCase());

        // The same Client instances go into clients and originalClients, which later lets
        // confirmDelete find a removed row in the other lists.
        clients = database.listFutureAccompaniment();
        originalClients.addAll(clients);
        adapter = new CalendarAdapter(clients, this);
        rvAccompanimentList.setAdapter(adapter);
        rvAccompanimentList.setLayoutManager(new LinearLayoutManager(context));

        getDaysCalendar();

        return rootView;
    }

    /**
     * Replaces all calendar markers with one event per client date. Each date is parsed with sdf,
     * so it falls at local midnight of that day. Dates that fail to parse are logged and skipped
     * instead of aborting the loop. The first Event argument is passed as -1 for every event.
     */
    private void getDaysCalendar() {
        ccCalendar.removeAllEvents();
        Date date;
        List<Event> events = new ArrayList<>();
        for (Client item : clients) {
            try {
                date = sdf.parse(item.accompaniment_date);
            } catch (ParseException e) {
                Log.d("Agenda", e.getMessage(), e.getCause());
                continue;
            }
            events.add(new Event(-1, date.getTime()));
        }

        ccCalendar.addEvents(events);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from another screen, the calendar is hidden and all three lists are reset.
        // originalFiltered is cleared because no day filter applies until the calendar is opened
        // again.
        if (reload) {
            isCalendarVisible = false;
            ccCalendar.setVisibility(View.GONE);
            tvCalendarTitle.setVisibility(View.GONE);
            clients.clear();
            originalClients.clear();
            originalFiltered.clear();
            clients.addAll(database.listFutureAccompaniment());
            originalClients.addAll(clients);
            adapter.notifyDataSetChanged();
            tvEmptyAgenda.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
        }else
            reload = true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes items already in the menu before inflating, so only this fragment's items are
        // shown.
        menu.clear();

        inflater.inflate(R.menu.menu_calendar_fragment, menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.acction_calendar) {
            toogleCalendar();
            return true;
        }

        // Maps the chosen filter to an is_finish value: created is 0, completed is 1, and 2 means
        // no status filter. For example, choosing completed keeps only rows whose is_finish is 1.
        int number;
        switch (id){
            case R.id.acction_all:
                number = 2;
                break;
            case R.id.acction_created:
                number = 0;
                break;
            case R.id.acction_completed:
                number = 1;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        if (isCalendarVisible)
            showCalendarFiltered(number);
        else
            showFiltered(number);


        return true;
    }

    /**
     * Filters within the selected day's rows, so a status filter does not lose the day filter.
     */
    private void showCalendarFiltered(int number) {
        clients.clear();

        if (number == 2)
            clients.addAll(originalFiltered);
        else
            for (Client item : originalFiltered)
                if (item.is_finish == number)
                    clients.add(item);

        adapter.notifyDataSetChanged();
        tvEmptyAgenda.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Filters over every loaded row; with i equal to 2 the full list is restored.
     */
    private void showFiltered(int i) {
        clients.clear();

        if (i == 2)
            clients.addAll(originalClients);
        else
            for (Client item : originalClients)
                if (item.is_finish == i)
                    clients.add(item);

        adapter.notifyDataSetChanged();
        tvEmptyAgenda.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the calendar reapplies the last selected day. Hiding it restores every loaded row,
     * which drops any status filter. The flag flips only after the branch, so each branch sees the
     * state from before the toggle.
     */
    private void toogleCalendar() {
        if (!isCalendarVisible) {
            ccCalendar.setVisibility(View.VISIBLE);
            ccCalendar.showCalendarWithAnimation();
            tvCalendarTitle.setVisibility(View.VISIBLE);
            getCalendarData(dateSelected);
        } else {
            ccCalendar.hideCalendarWithAnimation();
            tvCalendarTitle.setVisibility(View.GONE);
            clients.clear();
            clients.addAll(originalClients);
            adapter.notifyDataSetChanged();
            tvEmptyAgenda.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
        }
        isCalendarVisible = !isCalendarVisible;
    }

    /**
     * Keeps the rows whose date text equals the given date, then copies the result into
     * originalFiltered. Later status filters work from that day's rows rather than from the full
     * list.
     */
    private void getCalendarData(String date) {
        clients.clear();
        for (Client item : originalClients) {
            if (item.accompaniment_date.equals(date))
                clients.add(item);
        }
        originalFiltered.clear();
        originalFiltered.addAll(clients);
        tvEmptyAgenda.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDayClick(Date date) {
        // Remembering the day lets toogleCalendar reapply it when the calendar is shown again.
        dateSelected = sdf.format(date);
        getCalendarData(dateSelected);
    }

    @Override
    public void onMonthScroll(Date date) {
        tvCalendarTitle.setText(dateFormatForMonth.format(date).toLowerCase());
    }

    /**
     * Opens the options for the row at position. The dialog is kept in a field so onClick can
     * dismiss it after a choice.
     */
    @Override
    public void onCalendarClick(int position) {
        this.position = position;
        boolean show = true;
        dialog = NiftyDialogBuilder.getInstance(context);

        dialog.withTitle("Opciones")
                .withTitleColor("#388E3C")                                  //def
                .withDividerColor("#388E3C")                              //def | withDividerColor(int resid)
                .withMessage("Seleccione una opción")                     //.withMessage(int resid)
                .withMessageColor("#000000")                              //def  | withMessageColor(int resid)
                .withDialogColor("#FFFFFFFF")                             //def  | withDialogColor(int resid)
                .withDuration(500)                                         //def
                .isCancelableOnTouchOutside(true)                         //def    | isCancelable(boolean)
                .withIcon(R.mipmap.ic_launcher)
                .withEffect(Effectstype.RotateBottom)                                         //def Effectstype.Slidetop
                .withButtonDrawable(R.color.color_primary_dark)              //def
                .setCustomView(R.layout.menu_popup_saved_calendar, context);

        dialog.show();

        RelativeLayout rlGoTo = (RelativeLayout) dialog.findViewById(R.id.rlGoTo);
        RelativeLayout rlEditar = (RelativeLayout) dialog.findViewById(R.id.rlEditar);
        RelativeLayout rlEliminar = (RelativeLayout) dialog.findViewById(R.id.rlEliminar);
        RelativeLayout rlCompletar = (RelativeLayout) dialog.findViewById(R.id.rlCompletar);
        RelativeLayout rlVisualizar = (RelativeLayout) dialog.findViewById(R.id.rlVisualizar);

        // All five options route to this fragment's onClick, which switches on the view id.
        rlGoTo.setOnClickListener(this);
        rlEditar.setOnClickListener(this);
        rlEliminar.setOnClickListener(this);
        rlCompletar.setOnClickListener(this);
        rlVisualizar.setOnClickListener(this);

        // A finished row (is_finish 1) offers only go-to and view. Any other row offers edit,
        // delete and complete.
        if (clients.get(position).is_finish == 1)
            show = false;

        rlGoTo.setVisibility(show ? View.GONE : View.VISIBLE);
        rlEditar.setVisibility(show ? View.VISIBLE : View.GONE);
        rlEliminar.setVisibility(show ? View.VISIBLE : View.GONE);
        rlCompletar.setVisibility(show ? View.VISIBLE : View.GONE);
        rlVisualizar.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed after any choice, including ids not handled here.
        switch (v.getId()) {
            case R.id.rlGoTo:
                Intent i = new Intent(getContext(), AccompanimentActivity.class);
                // Go-to passes the row's id_finish under the "ref_id" key.
                i.putExtra("ref_id", clients.get(position).id_finish);
                startActivity(i);
                break;
            case R.id.rlEditar:
                openEdit(false, false);
                break;
            case R.id.rlEliminar:
                confirmDelete();
                break;
            case R.id.rlCompletar:
                openEdit(true, false);
                break;
            case R.id.rlVisualizar:
                openEdit(false, true);
                break;
        }

        dialog.dismiss();
    }

    /**
     * The two flags select the mode: edit is (false, false), complete is (true, false) and view is
     * (false, true). The row's ref_id and accompaniment_Ref_id identify the record to open.
     */
    private void openEdit(boolean finish, boolean readOnly) {
        Intent intent = new Intent(context, SavedCalendarActivity.class);
        intent.putExtra("ref_id", clients.get(position).ref_id);
        intent.putExtra("acc_ref_id", clients.get(position).accompaniment_Ref_id);
        intent.putExtra("finish", finish);
        intent.putExtra("readOnly", readOnly);
        startActivity(intent);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Accepting deletes the row from the
     * database, removes it from clients by index, and then removes the same object from the other
     * two lists.
     */
    private void confirmDelete() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Eliminar Acompañamiento");
        dialog.setMessage("¿Está seguro que desea eliminar el acompañamiento?");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ref_id = clients.get(position).ref_id;
                String acc_ref_id = clients.get(position).accompaniment_Ref_id;
                database.deleteFutureAccompaniment(ref_id, acc_ref_id);
                Client removed = clients.remove(position);
                // Keep the unfiltered lists in sync with the deletion
                originalClients.remove(removed);
                // remove(Object) drops the first matching element; every row in clients is an
                // instance taken from originalClients, so the match is found there.
                originalFiltered.remove(removed);
                adapter.notifyDataSetChanged();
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
}
