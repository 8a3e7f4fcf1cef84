/*
 * Lists saved accompaniment visits, one Client per row, showing farm, name, "city - department",
 * the accompaniment date, a colored marquee and an icon for the farm type. A tap anywhere on a row
 * sends its adapter position to the OnCalendarClick given to the constructor. The Context used to
 * resolve colors is taken from the parent in onCreateViewHolder, so binding relies on a holder
 * having been created first, which RecyclerView does before any bind.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Client;

import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.Holder> {

    public interface OnCalendarClick {
        void onCalendarClick(int position);
    }

    private ArrayList<Client> list;
    private CalendarAdapter.OnCalendarClick listener;
    /**
     * Null until onCreateViewHolder runs; onBindViewHolder reads it to resolve the marquee color.
     */
    private Context context;

    public CalendarAdapter(ArrayList<Client> calendarList, OnCalendarClick mListener) {
        this.list = calendarList;
        this.listener = mListener;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View marquee;
        private TextView tvName;
        private TextView tvFarm;
        private TextView tvDate;
        private ImageView ivImage;
        private TextView tvDepCity;
        private CalendarAdapter.OnCalendarClick listener;

        public Holder(View itemView, OnCalendarClick mListener) {
            super(itemView);

            listener = mListener;

            marquee = itemView.findViewById(R.id.marquee);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvFarm = (TextView) itemView.findViewById(R.id.tvFarm);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvDepCity = (TextView) itemView.findViewById(R.id.tvDepCity);

            // The whole row is clickable. The reported position can be NO_POSITION (-1) while the
            // row is being removed or laid out again.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onCalendarClick(getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public CalendarAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View itemView = inflater.inflate(R.layout.row_saved_calendar, parent, false);

        CalendarAdapter.Holder holder = new CalendarAdapter.Holder(itemView, listener);

        return holder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull CalendarAdapter.Holder holder, int position) {

        Client item = list.get(position);
        // Built unconditionally, so a client with no city still shows " - " followed by the
        // department.
        String location = item.nombreCiudad + " - " + item.nombreDepartamento;

        holder.tvFarm.setText(item.finca);
        holder.tvName.setText(item.nombre);
        holder.tvDepCity.setText(location);
        holder.tvDate.setText(item.accompaniment_date);
        int color;
        // An is_finish value of 1 gives the primary color; any other value, 0 included, gives the
        // sync blue.
        if (item.is_finish == 1) {
            color = R.color.color_primary;
        } else {
            color = R.color.blue_sync;
        }
        holder.marquee.setBackgroundColor(context.getResources().getColor(color));

        // A tipo_finca of 1 shows the farm icon; every other value falls back to the store icon.
        holder.ivImage.setBackgroundResource(item.tipo_finca == 1 ? R.drawable.icon_finca_small : R.drawable.icon_almacen_small);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
