/*
 * Shows one row per lot with its description and three counts: diseases, weeds and pests. Rows
 * come straight from the given list, which the adapter never changes. Each tap is passed through
 * CropLotTargetBiologicalAdpaterInterface with the row's adapter position.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class CropLotTargetBiologicalAdapter extends RecyclerView.Adapter<CropLotTargetBiologicalAdapter.MyViewHolder>{
    Context context;
    CropLotTargetBiologicalAdpaterInterface cropLottargetbiologicalinterface;
    List<Lot> _lots;
    int state;

    public CropLotTargetBiologicalAdapter(List<Lot> mLots, Context mcontext, CropLotTargetBiologicalAdpaterInterface mcropLottargetbiologicalinterface, int _state) {
        _lots = mLots;
        context = mcontext;
        cropLottargetbiologicalinterface = mcropLottargetbiologicalinterface;
        this.state = _state;
    }


    @NonNull
    @Override
    public CropLotTargetBiologicalAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View vi = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_title_lots_crops, viewGroup, false);
        return new CropLotTargetBiologicalAdapter.MyViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(@NonNull CropLotTargetBiologicalAdapter.MyViewHolder holder, int i) {
        // Index i comes from RecyclerView and is below getItemCount, so it is always within _lots.
        Lot _lot = _lots.get(i);
        holder.tvTitle_Lot.setText(_lot.descripcion_lote);
        // String.valueOf is required because TextView.setText(int) treats an int as a string
        // resource id and throws Resources.NotFoundException for a plain count.
        holder.tvcount_disease.setText(String.valueOf(_lot.enfermedades));
        // Weed counts (malezas) go to the scrub view and pest counts (plagas) to the bligh view.
        holder.tvcount_scrub.setText(String.valueOf(_lot.malezas));
        holder.tvcount_bligh.setText(String.valueOf(_lot.plagas));
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row order, not lot identity.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so RecyclerView asks for no rows and onBindViewHolder
        // never reads the list.
        if (_lots != null) {
            return _lots.size();
        }
        else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tvTitle_Lot,tvcount_disease,tvcount_bligh,tvcount_scrub;
        public RecyclerView rvDetail;
        public ImageView ivImageCrop;
        private int position;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle_Lot = (TextView) itemView.findViewById(R.id.tvTitle_Lot);
            tvcount_disease = (TextView) itemView.findViewById(R.id.tvcount_disease);
            tvcount_scrub = (TextView) itemView.findViewById(R.id.tvcount_scrub);
            tvcount_bligh = (TextView) itemView.findViewById(R.id.tvcount_bligh);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            position = getPosition();
            // getAdapterPosition returns -1 (NO_POSITION) if the row is mid-removal, so the
            // receiver must check it before indexing the lot list.
            cropLottargetbiologicalinterface.onCropLotCropsClick(itemView, getAdapterPosition());

        }
    }

    public interface CropLotTargetBiologicalAdpaterInterface{
        /**
         * The position indexes the same list given to the constructor.
         */
        void onCropLotCropsClick(View view, int position);
    }
}
