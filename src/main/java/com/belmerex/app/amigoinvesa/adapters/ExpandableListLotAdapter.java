package com.belmerex.app.amigoinvesa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

/**
 * Lots offered in FamingListExpandActivity's new-crop dialog, one row per lot (titulo) with a
 * check box. The dialog reads no selection back, so the check state stays in the row.
 */
public class ExpandableListLotAdapter extends RecyclerView.Adapter<ExpandableListLotAdapter.MyViewHolder> {

    List<Lot> lots;

    public ExpandableListLotAdapter(List<Lot> mLots) {
        this.lots = mLots;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expandable_list_lot, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvTitle.setText(lots.get(position).titulo);
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }
}
