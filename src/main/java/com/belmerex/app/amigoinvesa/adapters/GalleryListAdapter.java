/*
 * Shows ImageCatalog images in client-row layouts with the text fields hidden. On each bind it
 * loads the image from the app's external files directory if the path resolves inside that
 * directory and the file exists. Otherwise, when the network is up, it downloads the image into
 * the view and, for paths inside the directory, also saves a local copy through a Utils target.
 * When offline it shows a message and a fallback image chosen by idtipocatalogo. Row taps report
 * the adapter position.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.MyViewHolder> {
    List<ImageCatalog> images;
    Context context;
    ItemClickInterface itemInterface;
    Utils utils;
    /**
     * Selects the fallback image shown when the network is down.
     */
    int idtipocatalogo;

    public GalleryListAdapter(Context mContext, List<ImageCatalog> mImages, ItemClickInterface mItemInterface, int _idtipocatalogo) {
        this.images = mImages;
        this.context = mContext;
        this.itemInterface = mItemInterface;
        this.idtipocatalogo = _idtipocatalogo;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_client, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ImageCatalog image = images.get(position);
        // The first 14 characters of the path are the image directory
        String nombre_imagen = image.ruta_imagen.substring(14,image.ruta_imagen.length());
        // ruta_imagen must have at least 14 characters, or substring throws.
        String directorio_imagen = image.ruta_imagen.substring(0,14);
        String full_directorio_imagen = context.getExternalFilesDir(null) + "/" + directorio_imagen + "/";
        holder.tvName.setVisibility(View.GONE);
        holder.tvCity.setVisibility(View.GONE);




        utils = new Utils(context);
        // Reset on every bind before the network check, so recycled rows do not keep an old
        // message.
        holder.lymessage.setVisibility(View.GONE);

        if(!utils.estadoRed()){
            holder.lymessage.setVisibility(View.VISIBLE);
        }


        /** Use the local copy if present; otherwise download and cache it, or show a placeholder when offline */
        File baseDir = context.getExternalFilesDir(null);
        // ruta_imagen is resolved under the base directory; the canonical check below decides
        // whether the result stays there.
        File file = new File(baseDir,  "/" + image.ruta_imagen);
        boolean insideBaseDir = isInsideDirectory(baseDir, file);
        if(insideBaseDir && file.exists()){
            Picasso.with(context)
                    .load(file)
                    .into(holder.ivImage);

        }else{
            if(utils.estadoRed()) {
                // The local copy is saved only when the path stays inside the base directory, so
                // the download never writes outside it.
                if (insideBaseDir) {
                    Picasso.with(context).load("http://api.catalog.example:3010/" + image.ruta_imagen).into(utils.picassoImageTarget(context, nombre_imagen, image.ruta_imagen));
                }
                // This load fills the view independently of the caching load, with a placeholder
                // until it arrives.
                Picasso.with(context)
                        .load("http://api.catalog.example:3010/" + image.ruta_imagen)
                        .placeholder(R.drawable.icono_gracias)
                        .into(holder.ivImage);
            }else{
                holder.lymessage.setVisibility(View.VISIBLE);
                // Offline and with no local file, a fallback image is chosen by idtipocatalogo.
                utils.cargar_imagen_temporal_tipo_catalogo(holder.ivImage,idtipocatalogo);
            }

        }


    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing. Appending the separator
     * rejects siblings: with base /a/files, /a/files/img/x.jpg passes, but /a/filesX/y and
     * /a/files itself do not. A null base or an IOException gives false.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        if (baseDir == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }




    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public LinearLayout lymessage;
        TextView tvName, tvCity;
        ImageView ivImage;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.title_farming);
            tvCity = (TextView) itemView.findViewById(R.id.subtitle_crops);
            ivImage = (ImageView) itemView.findViewById(R.id.ivPhoto);
            lymessage = (LinearLayout) itemView.findViewById(R.id.lymessage);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the list is changing, and
            // that value is passed on unchecked.
            itemInterface.onItemClick(getAdapterPosition());
        }
    }

    public interface ItemClickInterface {
        void onItemClick(int position);
    }
}
