/*
 * Lists the lots of a recommendation, one row per Lot. Each row shows the description, the
 * recommended dosage with its unit, and the product dosage and note when they are non-empty. A tap
 * passes that lot's DetailRecommendation and its adapter position to the listener supplied by the
 * caller.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class DetailRecommendationListLotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnAdapterDetailRecommendationLotInterface listener;
    List<Lot> lots;
    Context context;

    /**
     * Callback for a tapped row. It receives the clicked view, the lot's detailRec and the row's
     * current adapter position.
     */
    public interface OnAdapterDetailRecommendationLotInterface {
        void onClickLot(View view, DetailRecommendation detailRec, int position);
    }

    public DetailRecommendationListLotAdapter(List<Lot> mLots, Context mContext, OnAdapterDetailRecommendationLotInterface mListener) {
        lots = mLots;
        listener = mListener;
        context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_detail_recommendation_lot, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Lot model = lots.get(position);
        myViewHolder.tvDescription.setText(model.descripcion);
        // For example, dosificacion "2" and unidad_medida "L/ha" give "Dosis Recomendada: 2 L/ha".
        String dosage = "Dosis Recomendada: " + model.detailRec.dosificacion + " " + model.detailRec.unidad_medida;
        String note = "Nota: " + model.nota;
        myViewHolder.tvDosage.setText(dosage);
        // Resource id 0 removes the background, so only the last row loses it.
        if (position == lots.size() -1) {
            myViewHolder.lyContent.setBackgroundResource(0);
        }
        if (!model.detailRec.dosificacion_producto.isEmpty()) {
            String dosageProd = "Dosis Producto: " + model.detailRec.dosificacion_producto;
            myViewHolder.tvDosageProd.setText(dosageProd);
        } else {
            // Empty values hide their line. Each position has its own view type, so a hidden view
            // is never reused for another row.
            myViewHolder.tvDosageProd.setVisibility(View.GONE);
        }
        if (!model.nota.isEmpty()) {
            myViewHolder.tvNote.setText(note);
        } else {
            myViewHolder.tvNote.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, holders are reused only at the same position, which is
        // what the GONE branches above depend on.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvDescription, tvDosage, tvDosageProd, tvNote;
        LinearLayout lyContent;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDosage = itemView.findViewById(R.id.tvDosage);
            tvDosageProd = itemView.findViewById(R.id.tvDosageProd);
            tvNote = itemView.findViewById(R.id.tvNote);
            lyContent = itemView.findViewById(R.id.lyContent);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row is being removed or its position is not known yet.
            // Returning here keeps lots.get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onClickLot(view, lots.get(getAdapterPosition()).detailRec, getAdapterPosition());
        }
    }

}
