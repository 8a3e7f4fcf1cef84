/*
 * Shows HeaderCatalog rows with titulo, subtitulo and a photo, forwards taps to
 * CatalogListInterface with the row's position, and narrows the list by text through filter. A
 * photo is read from the app's external files directory when the file exists. If it does not and
 * Utils reports a network, the photo is fetched from the catalog server. With neither, Utils draws
 * an image from id_catalogo. The caller's list is the live data, and catalogsFilter is a snapshot
 * copied once in the constructor, which filter rebuilds from.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogListAdapter extends RecyclerView.Adapter<CatalogListAdapter.MyViewHolder> {

    /**
     * Live list and the caller's own object. filter clears and refills it in place.
     */
    public List<HeaderCatalog> catalogs;
    Context context;
    CatalogListInterface catalogInterface;
    Utils utils;
    /**
     * Snapshot of every row taken at construction. Only filter reads it.
     */
    List<HeaderCatalog> catalogsFilter;
    int typeCatalog;

    public interface CatalogListInterface {
        void onCatalogClick(View view, int position);
    }

    public CatalogListAdapter(List<HeaderCatalog> mCatalogs, Context mContext, CatalogListInterface mCatalogInterface, int mtypeCatalog) {
        this.catalogs = mCatalogs;
        this.context = mContext;

        this.catalogInterface = mCatalogInterface;
        this.catalogsFilter = new ArrayList<HeaderCatalog>();
        this.catalogsFilter.addAll(this.catalogs);
        this.typeCatalog = mtypeCatalog;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_client, viewGroup,false);
        return new MyViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HeaderCatalog cliente = catalogs.get(position);

        utils = new Utils(context);
        String nombre_imagen = null;
        String directorio_imagen = null;
        String directorio_imagen_combinado = null;
        // foto is split at index 14. The first 14 characters form directorio_imagen and the rest
        // form nombre_imagen, so foto must have at least 14 characters or substring throws.
        // Example: a 20-character foto gives a 14-character directory part and a 6-character name.
        if (cliente.foto != null) {
            nombre_imagen = cliente.foto.substring(14, cliente.foto.length());
            directorio_imagen = cliente.foto.substring(0, 14);
            directorio_imagen_combinado = context.getExternalFilesDir(null)+ "/" + directorio_imagen+"/";
        }

        holder.tvTitle.setText(cliente.titulo);
        holder.tvSubtitle.setText(cliente.subtitulo);
        // The message area is hidden on every bind, so a recycled row never shows it.
        holder.lymessage.setVisibility(View.GONE);

        if (cliente.foto!=null) {

                //--------YA ESTA CARGADA LA IMAGEN-----------
                final File imagenDestino = new File(context.getExternalFilesDir(null), "/" + cliente.foto);
                // Lookup order is the local file first, then the server when utils.estadoRed() is
                // true, then the Utils fallback.
                if (imagenDestino.exists()) {
                    Picasso.with(context)
                            .load(imagenDestino)
                            .into(holder.ivPhoto);

                } else if(utils.estadoRed()) {
                    // Two separate requests go out for the same path. This one goes into the
                    // target Utils builds from nombre_imagen and foto. The next one goes into the
                    // row's ImageView, which shows icono_gracias until the image arrives.
                    Picasso.with(context)
                            .load("http://api.catalog-server.example:3010/" + cliente.foto)
                            .into(
                                    utils.picassoImageTarget(context, nombre_imagen, cliente.foto)
                            );
                    Picasso.with(context)
                            .load("http://api.catalog-server.example:3010/" + cliente.foto)
                            .placeholder(R.drawable.icono_gracias)
                            .into(holder.ivPhoto);
                }else{
                    utils.cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto,cliente.id_catalogo);

                }

        }else{
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto,cliente.id_catalogo);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public ImageView ivPhoto;
        public LinearLayout lymessage;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle_crops);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            lymessage = (LinearLayout) itemView.findViewById(R.id.lymessage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives getAdapterPosition() unfiltered, so it gets NO_POSITION if the
            // holder is no longer tied to a row.
            catalogInterface.onCatalogClick(itemView, getAdapterPosition());
        }
    }

    /**
     * Matches the query case-insensitively in the default locale against titulo, else subtitulo,
     * adding each row at most once. An empty query restores the full snapshot. titulo and
     * subtitulo must be non-null for a non-empty query.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.catalogs.clear();
        if (charText.length() == 0) {
            this.catalogs.addAll(catalogsFilter);
        } else {
            for (HeaderCatalog string : this.catalogsFilter) {
                if (string.titulo.toLowerCase(Locale.getDefault()).contains(charText) ) {
                    this.catalogs.add(string);
                }else if (string.subtitulo.toLowerCase(Locale.getDefault()).contains(charText) ) {
                    this.catalogs.add(string);
                }
            }
        }
        notifyDataSetChanged();
    }
}
