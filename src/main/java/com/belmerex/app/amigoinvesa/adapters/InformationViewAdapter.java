/*
 * Lists HeaderCatalog items, each with its title and a round thumbnail. If foto names a file that
 * exists under the app's external files directory, Picasso loads that file at 75 by 75 pixels.
 * Otherwise Utils.cargar_imagen_temporal_tipo_catalogo fills the image based on id_catalogo.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class InformationViewAdapter extends RecyclerView.Adapter<InformationViewAdapter.MyViewHolder> {
    /**
     * ===============================================================================================
     * ATRIBUTOS
     * ===============================================================================================
     */

    List<HeaderCatalog> catalogs;
    /**
     * Item from the last bind, overwritten on every bind.
     */
    HeaderCatalog catalog;

    Context context;

    //Atributos de clase
    Utils utils;
    /**
     * ===============================================================================================
     * MÉTODOS DE CLASE
     * ===============================================================================================
     */
    public InformationViewAdapter(List<HeaderCatalog> mCatalogs, Context mContext) {
        this.catalogs = mCatalogs;
        this.context = mContext;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView tvTitle;
        public TextView tvSubtitle;

        /**
         * Round image view that receives either the local photo or the image chosen by catalog
         * type.
         */
        public CircularImageView ivFotoficha;

        public MyViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivFotoficha = (CircularImageView) view.findViewById(R.id.ivimagecatalog);
        }
    }

    @Override
    public InformationViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_information_view, parent, false);
        return new InformationViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InformationViewAdapter.MyViewHolder holder, final int position) {
        // Binds by position from the caller's list, so the list must still hold the item at that
        // index.
        catalog = catalogs.get(position);
        holder.tvTitle.setText(catalog.titulo);

        utils = new Utils(context);

        // Foto local si existe; si no, imagen temporal según el tipo de catálogo
        if (catalog.foto != null) {
            // The path is the app-specific external files directory joined with foto. For example,
            // foto "a.jpg" points to a.jpg inside that directory.
            File myDir = new File(context.getExternalFilesDir(null),"/" + catalog.foto);
            if (myDir.exists()) {
                // resize(75,75) scales the decoded image to 75 by 75 before it is set, which keeps
                // each row's bitmap small.
                Picasso.with(context).load(myDir).resize(75,75).into(holder.ivFotoficha);
            } else {
                // A missing file and a null foto end in the same call, so both show the image for
                // the catalog type.
                utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha, catalog.id_catalogo);
            }
        } else {
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha, catalog.id_catalogo);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

}
