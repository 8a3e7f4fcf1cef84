/*
 * Shows catalog entries in a RecyclerView, one row per HeaderCatalog, with title, subtitle and
 * dose text and an image. Rows read the catalogs list directly by position. The image comes from a
 * file under the app's external files directory when that file exists, otherwise from a remote URL
 * built from the same photo path, and from a Utils placeholder keyed by catalog id when there is
 * no photo path at all. A tap on a row reaches the CatalogListInterface with the row's adapter
 * position.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatalogProductListAdapter extends RecyclerView.Adapter<CatalogProductListAdapter.MyViewHolder> {

    /**
     * catalogs is the caller's own list, not a copy, so rows always reflect its current contents;
     * catalogsFilter holds a separate copy of its entries taken in the constructor.
     */
    public List<HeaderCatalog> catalogs;
    List<HeaderCatalog> catalogsFilter;
    Context context;
    CatalogListInterface catalogInterface;
    Utils utils;

    public CatalogProductListAdapter(List<HeaderCatalog> mCatalogs, Context mContext,
                                     CatalogListInterface mCatalogInterface) {
        this.catalogs = mCatalogs;
        this.context = mContext;
        this.catalogInterface = mCatalogInterface;

        catalogsFilter = new ArrayList<>();
        catalogsFilter.addAll(mCatalogs);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_list_product_catalog, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final HeaderCatalog headerCatalog = catalogs.get(position);

        utils = new Utils(context);

        // The first 14 characters of foto are split off as a directory name and the rest as the
        // file part; the length check keeps substring from throwing on shorter paths. For example,
        // a 20-character path gives a 14-character prefix and a 6-character remainder.
        if (headerCatalog.foto != null && headerCatalog.foto.length() >= 14) {
            String subParcela = headerCatalog.foto.substring(14, headerCatalog.foto.length());

            String directorio_imagen = headerCatalog.foto.substring(0, 14);
            String ruta_imagen = context.getExternalFilesDir(null) + "/" + directorio_imagen + "/";
        }

        holder.tvTitle.setText(headerCatalog.titulo);
        holder.tvSubtitle.setText(headerCatalog.subtitulo);
        holder.tvDose.setText(headerCatalog.dosis);

        // foto is resolved against getExternalFilesDir(null). A local copy is scaled to 75 by 75
        // pixels, while the remote load is not resized.
        if (headerCatalog.foto != null) {
            File f = new File(context.getExternalFilesDir(null), "/" + headerCatalog.foto);

            if (f.exists()) {
                Picasso.with(context).load(f).resize(75, 75).into(holder.ivFotoficha);
            } else {
                Picasso.with(context).load("http://api.images.example:3010/" + headerCatalog.foto).into(holder.ivFotoficha);
            }
        } else {
            // A null foto falls back to the placeholder that Utils picks from id_catalogo.
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha, headerCatalog.id_catalogo);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type. RecyclerView
        // reuses a holder only for rows of the same type, so a holder is rebound only to its own
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle;
        public TextView tvSubtitle;
        public TextView tvDose;
        public ImageView ivFotoficha;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.title_farming);
            tvSubtitle = (TextView)itemView.findViewById(R.id.subtitle_crops);
            tvDose =  (TextView)itemView.findViewById(R.id.tvdose);
            ivFotoficha = (ImageView)itemView.findViewById(R.id.ivFotoficha);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and the listener receives that value unchanged.
            catalogInterface.onCatalogClick(itemView, getAdapterPosition());
        }
    }

    public interface CatalogListInterface {
        void onCatalogClick(View v, int position);
    }
}
