/*
 * Displays a read-only list of HeaderCatalog rows, showing each titulo and a photo, with no click
 * handling or filtering. The list passed to the constructor is used directly, so changes to it
 * show up once the adapter is notified.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CatalogInformationListViewAdapter extends RecyclerView.Adapter<CatalogInformationListViewAdapter.MyViewHolder> {

    List<HeaderCatalog> catalogs;
    Context context;
    /**
     * Scratch field overwritten on each bind with the current row.
     */
    HeaderCatalog  catalog;
    Utils utils;

    public CatalogInformationListViewAdapter(List<HeaderCatalog> mClients, Context mContext) {
        this.catalogs = mClients;
        this.context = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_information_view, viewGroup,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        catalog = catalogs.get(position);

        holder.tvTitle.setText(catalog.titulo);
        // A new Utils is built on every bind and kept in the field for the image fallback below.
        utils = new Utils(context);

        if (catalog.foto!=null){

            //--------YA ESTA CARGADA LA IMAGEN-----------
            final File imagenDestino = new File(context.getExternalFilesDir(null), "/" + catalog.foto);
            // File(parent, "/" + foto) resolves under the external files directory. An existing
            // file is drawn at 75x75. A missing file, or a null foto, makes Utils draw an image
            // from id_catalogo.
            if(imagenDestino.exists()) {
                Picasso.with(context).load(imagenDestino).resize(75,75).into(holder.ivFotoficha);
            }else{
                utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha,catalog.id_catalogo);
                //----CREACION SI NO TIENE LA IMAGEN----------------------------------------------------
            }
        }else{
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha,catalog.id_catalogo);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are never shared between different rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle,tvSubtitle;
        public CircularImageView ivFotoficha;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivFotoficha = (CircularImageView) itemView.findViewById(R.id.ivimagecatalog);
        }

    }
}
