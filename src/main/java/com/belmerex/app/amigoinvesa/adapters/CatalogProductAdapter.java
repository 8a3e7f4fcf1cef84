/*
 * Builds a list with one row per product type. Each row holds an inner RecyclerView fed by a
 * sectioned adapter that lists each type's catalog products under a header. The first
 * onCreateViewHolder opens Database, reloads typeproduct from it and builds sectionAdapter with
 * one SectionTypeProduct per type, and each section queries its own product list. onBindViewHolder
 * then gives each row's inner list the latest sectionAdapter, so every row shows every section.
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
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.List;

public class CatalogProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<HeaderCatalog> catalogs;
    Context context;
    /**
     * Set only in onCreateViewHolder. SectionTypeProduct constructors read it, so sections must be
     * built after connectDB.
     */
    Database database;
    Utils utils;
    /**
     * Holds the constructor's list until the first onCreateViewHolder replaces it with the
     * database's. getItemCount and getItemViewType read whichever list is current.
     */
    List<TypeProduct> typeproduct;
    /**
     * Rebuilt on every onCreateViewHolder. Binds attach the most recently built instance.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    RecyclerView recyclerView ;

    public CatalogProductAdapter(Context mContext, List<TypeProduct> mTypeproduct) {
        this.context = mContext;
        this.typeproduct = mTypeproduct;



    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Each holder creation reconnects and reloads all types and, through the sections, all of
        // their products.
        database = new Database(this.context);
        database.connectDB();
        this.typeproduct = database.getTypeProduct();

        sectionAdapter = new SectionedRecyclerViewAdapter();

        for (TypeProduct listtypeproduct : typeproduct) {
            sectionAdapter.addSection(new SectionTypeProduct(listtypeproduct.id,listtypeproduct.descripcion));
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_list_product_catalogs, viewGroup,false);
        // Get a handle to the RecyclerView.
        recyclerView = (RecyclerView) view.findViewById(R.id.list_products);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Attaches the section adapter to the inner list of the row being bound.
        ((RecyclerView) holder.itemView.findViewById(R.id.list_products)).setAdapter(sectionAdapter);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the type's id, so rows with different ids never share a holder, and
        // onCreateViewHolder runs for each distinct id shown.
        TypeProduct listtypeproduct = typeproduct.get(position);
        return listtypeproduct.id;
    }

    @Override
    public int getItemCount() {
        // One row per entry in typeproduct.
        return typeproduct.size();
    }
    
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }

    }

    class SectionTypeProduct extends StatelessSection {

        String title;
        List<HeaderCatalog> list;

        public SectionTypeProduct(int typeproduct, String title) {
            super(R.layout.section_header_typeproduct, R.layout.row_list_products);
            this.title = title;
            // Loads this section's rows once at construction, so the list stays fixed until a new
            // section is built.
            this.list = database.getListCatalogProducts(typeproduct);
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Called per product inside a section. position counts within this section's list, not the
         * whole inner list.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            utils = new Utils(context);
            final HeaderCatalog cliente = list.get(position);

            utils = new Utils(context);

            itemHolder.tvTitle.setText(cliente.titulo);
            itemHolder.tvSubtitle.setText(cliente.subtitulo);

            // A stored file is drawn at 75x75. A missing file or a null foto falls back to Utils
            // with id_catalogo.
            if (cliente.foto!=null) {

                //--------YA ESTA CARGADA LA IMAGEN-----------
                final File imagenDestino = new File(context.getExternalFilesDir(null), "/" + cliente.foto);
                if(imagenDestino.exists()) {
                    Picasso.with(context)
                            .load(imagenDestino)
                            .resize(75,75)
                            .into(itemHolder.ivPhoto);

                } else {
                    utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivPhoto,cliente.id_catalogo);
                }
            }else{
                utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivPhoto,cliente.id_catalogo);
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // The header shows the type's descripcion, which is passed in as title.
            headerHolder.tvTitle.setText(title);
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups execute.
         */
        public TextView tvTitle = (TextView)itemView.findViewById(R.id.title_farming);
        public TextView tvSubtitle =  (TextView)itemView.findViewById(R.id.subtitle_crops);
        public ImageView ivPhoto =  (ImageView)itemView.findViewById(R.id.ivPhoto);

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView)view.findViewById(R.id.title_farming);
        }

    }
}
