/*
 * Shows a list of HeaderCatalog rows, each with its titulo and a photo, where tapping a row
 * removes it from the shown list. The constructor keeps the caller's list as the live data and
 * copies it into catalogFilter as a snapshot. filter rebuilds the live list from that snapshot,
 * while onClick removes rows from the live list only, so an empty filter brings removed rows back.
 * Photos come from the app's external files directory when the file is there, otherwise from
 * Utils.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogInformationListAddAdapter extends RecyclerView.Adapter<CatalogInformationListAddAdapter.MyViewHolder> {

    /**
     * Live list shown by the adapter. It is the caller's own list object, so filter and onClick
     * change it for the caller too.
     */
    List<HeaderCatalog> catalogs;
    /**
     * Copy taken once in the constructor. filter reads from it and never changes it, so it keeps
     * every row the adapter started with.
     */
    List<HeaderCatalog> catalogFilter;
    Context context;
    /**
     * Scratch field overwritten on every bind with the row being drawn; it carries no state
     * between rows.
     */
    HeaderCatalog  catalog;
    CatalogInformationListAdapterInterface cataloginformationInterface;
    Utils utils;

    public interface CatalogInformationListAdapterInterface {
        boolean onCreateOptionsMenu(Menu menu);
        void onCatalogClick(View view, HeaderCatalog id_catalog,boolean flag);
    }

    public CatalogInformationListAddAdapter(List<HeaderCatalog> mClients, Context mContext, CatalogInformationListAdapterInterface mClientInterface) {
        this.catalogs = mClients;
        this.context = mContext;
        this.cataloginformationInterface = mClientInterface;
        this.catalogFilter = new ArrayList<HeaderCatalog>();
        this.catalogFilter.addAll(mClients);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_information_add, viewGroup,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        catalog = catalogs.get(position);

        holder.tvTitle.setText(catalog.titulo);
        // The checkbox holds the row id as its tag and is set checked and hidden on every bind.
        // onClick reads that checked state, so the first tap on a freshly bound row takes the
        // remove branch.
        holder.chkcatalog.setTag(catalog.id);
        holder.chkcatalog.setChecked(true);
        holder.chkcatalog.setVisibility(View.GONE);
        utils = new Utils(context);

        if (catalog.foto!=null){

            //--------YA ESTA CARGADA LA IMAGEN-----------
            final File imagenDestino = new File(context.getExternalFilesDir(null), "/" + catalog.foto);
            // File(parent, "/" + foto) resolves under the external files directory. A stored file
            // is shown scaled to 75x75; otherwise Utils draws an image from the row's id_catalogo.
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
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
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
        public TextView tvTitle,tvSubtitle;
        public CheckBox chkcatalog;
        public CircularImageView ivFotoficha;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivFotoficha = (CircularImageView) itemView.findViewById(R.id.ivimagecatalog);
            chkcatalog = (CheckBox) itemView.findViewById(R.id.chkcatalog);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            int position = this.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a row, for example during a
            // removal, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            HeaderCatalog catalog = catalogs.get(position);

            if (chkcatalog.isChecked()){
                chkcatalog.setChecked(false);
                // Removes by the position current at tap time and redraws the whole list. The row
                // stays in catalogFilter.
                catalogs.remove(this.getAdapterPosition());
                 notifyDataSetChanged();
            }else{
                chkcatalog.setChecked(true);
            }

        }

    }

    /**
     * Matches case-insensitively in the default locale, on titulo first and then subtitulo.
     * Because of the else-if, each row is added at most once. An empty query restores every
     * snapshot row. Example: "Ma" becomes "ma" and keeps a row whose titulo is "Mango". For a
     * non-empty query, titulo and subtitulo must be non-null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.catalogs.clear();
        if (charText.length() == 0) {
            this.catalogs.addAll(catalogFilter);
        } else {
            for (HeaderCatalog string : this.catalogFilter) {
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
