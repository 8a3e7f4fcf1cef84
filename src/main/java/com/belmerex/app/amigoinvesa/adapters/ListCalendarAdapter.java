/*
 * Lists CalendarVisit entries, each with its date and time range, its event, its place when one is
 * given and, optionally, the client name. The viewClient flag of the second constructor decides
 * whether the client line shows, and the first constructor leaves it hidden. A tap on a row passes
 * the view, the current adapter position and the visit at that position to ListCalendarInterface.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;

import java.util.List;

public class ListCalendarAdapter extends RecyclerView.Adapter<ListCalendarAdapter.MyViewHolder>{
    /**
     * ===============================================================================================
     * ATRIBUTOS
     * ===============================================================================================
     */

    List<CalendarVisit> list;
    Context context;
    /**
     * False by default, so the three-argument constructor hides the client line.
     */
    private boolean viewClient = false;

    // Interfaces
    ListCalendarInterface listener;

    /**
     * ===============================================================================================
     * CONSTRUCTORES
     * ===============================================================================================
     */

    //Constructor 1
    public ListCalendarAdapter(Context context, List<CalendarVisit> list, ListCalendarInterface listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    //Constructor 2
    public ListCalendarAdapter(Context context, List<CalendarVisit> list, boolean viewClient, ListCalendarInterface listener) {
        // Same as the first constructor, but the caller also chooses whether the "Cliente:" line
        // appears.
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.viewClient = viewClient;
    }

    /**
     * ===============================================================================================
     * MÉTODOS DE CLASE
     * ===============================================================================================
     */

    public interface ListCalendarInterface {
        void onListCalendarClick(View v, int position, CalendarVisit calendarVisit);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvDate;
        public TextView tvEvent;
        public TextView tvPlace;
        public TextView tvClient;

        public MyViewHolder(View view) {
            super(view);

            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvEvent = (TextView) view.findViewById(R.id.tvEvent);
            tvPlace = (TextView) view.findViewById(R.id.tvPlace);
            tvClient = (TextView) view.findViewById(R.id.tvClient);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Returns early while the holder has no adapter position, for example after its item
            // was removed, so list.get is never called with NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reads the position when the tap happens instead of at bind time, so the visit passed
            // on matches the row even after changes that were reported to the adapter.
            listener.onListCalendarClick(view, getAdapterPosition(), list.get(getAdapterPosition()));
        }
    }


    @Override
    public ListCalendarAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_calendar, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CalendarVisit item = list.get(position);
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the state of the previous row.
        if (viewClient) {
            holder.tvClient.setVisibility(View.VISIBLE);
            holder.tvClient.setText(String.format("Cliente: %s", item.nombre_cliente));
        } else {
            holder.tvClient.setVisibility(View.GONE);
        }
        holder.tvDate.setText(String.format("%s desde %s hasta %s", item.fecha, item.hora_inicio, item.hora_fin));
        holder.tvEvent.setText(item.evento);
        // An empty lugar hides the place line. lugar must not be null, because isEmpty is called
        // on it.
        if (!item.lugar.isEmpty()) {
            holder.tvPlace.setVisibility(View.VISIBLE);
            holder.tvPlace.setText(item.lugar);
        } else {
            holder.tvPlace.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
