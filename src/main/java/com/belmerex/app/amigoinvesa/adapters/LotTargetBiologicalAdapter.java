/*
 * Lists lots with, for each lot, its descripcion_lote and the enfermedades, malezas and plagas
 * values as text. The view holder forwards a row tap to the interface passed to the constructor,
 * together with the tapped row's adapter position.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class LotTargetBiologicalAdapter extends RecyclerView.Adapter<LotTargetBiologicalAdapter.MyViewHolder> {

    Context context;
    List<Lot> _lots;
    int state;
    LotTargetBiologicalAdapter.CropLotTargetBiologicalAdpaterInterface cropLottargetbiologicalinterface;

    public LotTargetBiologicalAdapter(List<Lot> mLots, Context mContext, LotTargetBiologicalAdapter.CropLotTargetBiologicalAdpaterInterface mcropLottargetbiologicalinterface) {

        this._lots = mLots;
        this.context = mContext;
        this.cropLottargetbiologicalinterface = mcropLottargetbiologicalinterface;
    }

    @Override
    public LotTargetBiologicalAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_content_lot_target_biological, viewGroup, false);
        return new LotTargetBiologicalAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(LotTargetBiologicalAdapter.MyViewHolder holder, final int position) {

        Lot _lot = _lots.get(position);
        holder.tvTitle_Lot.setText(_lot.descripcion_lote);

        // String.valueOf turns each count into text. Passing an int straight to setText would
        // instead look up a string resource with that id.
        holder.tvcount_disease.setText(String.valueOf(_lot.enfermedades));
        holder.tvcount_scrub.setText(String.valueOf(_lot.malezas));
        holder.tvcount_bligh.setText(String.valueOf(_lot.plagas));
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * A null list counts as empty, so the adapter can be attached before any lots are set.
     */
    @Override
    public int getItemCount() {

        if (_lots != null)
            return _lots.size();
        else
            return 0;
    }

    /**
     * Receives the tapped row's view and adapter position. The listener given to the constructor
     * must be non-null, because onClick calls it without a check.
     */
    public interface CropLotTargetBiologicalAdpaterInterface {

        public void onCropLotCropsClick(View view, int position);

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle_Lot, tvcount_disease, tvcount_scrub, tvcount_bligh;

        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tvTitle_Lot = (TextView) itemView.findViewById(R.id.tvTitle_Lot);
            this.tvcount_disease = (TextView) itemView.findViewById(R.id.tvcount_disease);
            this.tvcount_scrub = (TextView) itemView.findViewById(R.id.tvcount_scrub);
            this.tvcount_scrub = (TextView) itemView.findViewById(R.id.tvcount_scrub);
            this.tvcount_bligh = (TextView) itemView.findViewById(R.id.tvcount_bligh);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            this.position = getPosition();

            // getAdapterPosition gives the row's current index in the adapter, and the host can
            // use it to index the same list.
            cropLottargetbiologicalinterface.onCropLotCropsClick(itemView, getAdapterPosition());
        }
    }
}
