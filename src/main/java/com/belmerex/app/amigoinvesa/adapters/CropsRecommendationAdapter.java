/*
 * Binds the host's crop list to cards and reports delete taps by adapter position. Read-only mode
 * is not passed to the constructor. Each bind instead checks whether the context is a
 * NewRecommendationActivity and reads that activity's readOnly flag, so any other host always
 * shows the delete button.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Horizontal list of the crops chosen in the new-recommendation header, each with its photo and
 * a delete button. The delete button is hidden when the recommendation is read-only.
 */
public class CropsRecommendationAdapter extends RecyclerView.Adapter<CropsRecommendationAdapter.MyViewHolder> {

    List<HeaderCatalog> crops;
    Context context;
    CropsRecomendationInterface listener;

    public interface CropsRecomendationInterface {
        void onCropRecDelete(View view, int position);
    }

    public CropsRecommendationAdapter(List<HeaderCatalog> mCrops, Context mContext, CropsRecomendationInterface mListener) {
        this.crops = mCrops;
        this.context = mContext;
        this.listener = mListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPhoto;
        ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row that is being removed carry NO_POSITION and are dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onCropRecDelete(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crop_recommendation, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HeaderCatalog crop = crops.get(position);
        holder.tvTitle.setText(crop.titulo);
        // A null photo skips the file check; a set path is taken relative to the external files
        // dir.
        File file = crop.foto != null ? new File(context.getExternalFilesDir(null), "/" + crop.foto) : null;
        // The photo is used only when the file is on disk; otherwise the catalog placeholder is
        // drawn instead.
        if (file != null && file.exists()) {
            Picasso.with(context).load(file).resize(75, 75).into(holder.ivPhoto);
        } else {
            // Crops are catalog type 1.
            new Utils(context).cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto, 1);
        }
        // Read again on every bind, so a change to the flag appears once the rows are bound again.
        boolean readOnly = context instanceof NewRecommendationActivity && ((NewRecommendationActivity) context).readOnly;
        holder.btnDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }
}
