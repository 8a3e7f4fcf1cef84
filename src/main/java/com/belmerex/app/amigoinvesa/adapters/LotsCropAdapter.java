/*
 * Shows lots as tiles that the user taps to mark or unmark, keeping the choice in each Lot's
 * estado field. Binding colours a tile with the primary colour when estado is "A" and grey
 * otherwise. A tap flips estado between "A" and "C" and recolours the tile at once, without
 * notifying the adapter. The marks therefore live only in the Lot objects of the list passed to
 * the constructor.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;

import java.util.List;

public class LotsCropAdapter extends RecyclerView.Adapter<LotsCropAdapter.MyViewHolder> {

    Context context;
    List<Lot> lots;

    public LotsCropAdapter(Context mcontext, List<Lot> mlots) {

        this.lots = mlots;
        this.context = mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_lot_crops_added, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Lot lot = this.lots.get(position);
        holder.tvLot.setText(lot.descripcion);
        // The tile colour is set on every bind so that it matches estado whenever the row is shown
        // again.
        SquareFrameLayout cvAttache = (SquareFrameLayout) holder.itemView.findViewById(R.id.sfattache);
        cvAttache.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                "A".equals(lot.estado) ? R.color.color_primary : R.color.black_38));
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemCount() {

        return this.lots.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvLot;

        public MyViewHolder(View itemView) {

            super(itemView);

            this.tvLot = (TextView) itemView.findViewById(R.id.tvLot);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The tapped lot is found by the holder's position in lots. Any estado other than "C"
            // becomes "C": a lot with some third value shows grey, turns "C" (still grey) on the
            // first tap, and turns "A" on the second.
            Lot lot = lots.get(getPosition());
            SquareFrameLayout cvAttache = (SquareFrameLayout) v.findViewById(R.id.sfattache);

            // toggles the lot between attached ("A") and cleared ("C")
            if ("C".equals(lot.estado)) {
                lot.estado = "A";
                cvAttache.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.color_primary));
            } else {
                lot.estado = "C";
                cvAttache.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.black_38));
            }
        }
    }
}
