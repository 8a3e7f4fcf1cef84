package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

/**
 * Horizontal list of the lots of the client being edited in AddNewClienteActivity: lot name and
 * crop type, with a delete button. Lots marked deleted (estado "E") stay in the list until the
 * client is saved, so they are skipped; positions reported to the host index the whole list.
 */
public class LotsNewClientAdapter extends RecyclerView.Adapter<LotsNewClientAdapter.MyViewHolder> {

    List<Lot> lots;
    Context context;
    LotNewClientInterface listener;

    public interface LotNewClientInterface {
        void onLotDelete(View view, int position);
    }

    public LotsNewClientAdapter(List<Lot> mLots, Context mContext, LotNewClientInterface mListener) {
        this.lots = mLots;
        this.context = mContext;
        this.listener = mListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvType;
        ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvType = view.findViewById(R.id.tvType);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onLotDelete(v, listIndex(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lot_new_client, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Lot lot = lots.get(listIndex(position));
        holder.tvName.setText(lot.descripcion);
        holder.tvType.setText(lot.titulo != null ? lot.titulo : lot.descripcion_lote);
    }

    /** Index in lots of the n-th lot not marked deleted. */
    private int listIndex(int shown) {
        for (int i = 0; i < lots.size(); i++) {
            if (!"E".equals(lots.get(i).estado) && shown-- == 0) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Lot lot : lots) {
            if (!"E".equals(lot.estado)) count++;
        }
        return count;
    }
}
