/*
 * Shows BPA format history headers as row_history_bpa rows with date, group, activity and a sync
 * icon. The tapped row's position goes to the OnHistoryClick listener that each holder receives at
 * creation. The list is the caller's and is shown as is, without filtering.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderFormatBPA;

import java.util.ArrayList;

public class AdapterHistoryBpa extends RecyclerView.Adapter<AdapterHistoryBpa.Holder> {

    private ArrayList<HeaderFormatBPA> list;
    private OnHistoryClick listener;
    /**
     * Drawable ids chosen per row in onBindViewHolder by whether the record has an id_web.
     */
    private final int SYNC = R.drawable.nube_sincronizado;
    private final int NOSYNC = R.drawable.nubes_local;


    public AdapterHistoryBpa(ArrayList<HeaderFormatBPA> mList, OnHistoryClick mListener) {
        list = mList;
        listener = mListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_bpa, parent, false);
        return new Holder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HeaderFormatBPA item = list.get(position);
        holder.tvDate.setText(item.fecha);
        holder.tvGroup.setText(item.grupo);
        holder.tvActivity.setText(item.actividad);
        // A null id_web selects NOSYNC; any other value, including an empty string, selects SYNC.
        holder.ivSync.setImageResource(item.id_web==null ? NOSYNC : SYNC);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnHistoryClick{
        void onHistoryClick(int position);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvDate;
        private TextView tvGroup;
        private TextView tvActivity;
        private ImageView ivSync;
        private OnHistoryClick listener;

        public Holder(View itemView, OnHistoryClick mListener) {
            super(itemView);
            listener = mListener;
            tvDate = itemView.findViewById(R.id.tvDate);
            ivSync = itemView.findViewById(R.id.ivSync);
            tvGroup = itemView.findViewById(R.id.tvGroup);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows inserts or removals that were
            // notified after binding.
            listener.onHistoryClick(getAdapterPosition());
        }
    }
}
