/*
 * Shows one catalog type's entries, read from the local database, with the type passed in through
 * the newInstance arguments. Every type except 5 gets a two-column grid backed by
 * CatalogListAdapter. Type 5 gets one section per product type through
 * SectionedRecyclerViewAdapter. The host calls filterCatalog for text search and
 * filter_target_biological for attribute filters; both rebuild adapters and toggle the empty-state
 * views (contribute button, two background texts, sheet image). A row's photo comes from app
 * external storage if the file exists, otherwise from the server while the network is up,
 * otherwise a per-catalog placeholder. Tapping a row opens DetailCatalogActivity with a
 * shared-element transition.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddContributionActivity;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.adapters.CatalogListAdapter;
import com.belmerex.app.amigoinvesa.adapters.CatalogProductAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.managers.Analytics;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogFragment extends Fragment implements CatalogListAdapter.CatalogListInterface{
    /**
     * Bundle key for the catalog type. It differs in case from the "TYPE_CATALOG" intent extra
     * sent to AddContributionActivity.
     */
    private static final String TYPE_CATALOG = "type_catalog";


    /**
     * Set from the arguments in onCreate and replaced by filter_target_biological. The value 5
     * selects the sectioned product layout in onCreateView and filterCatalog.
     */
    private int typeCatalog;

    /**
     * Entries currently loaded for this type. onCatalogClick reads it by the clicked adapter
     * position, and filter_products searches it.
     */
    List<HeaderCatalog> catalogs;
    /**
     * Search result built by filter_products and shown by filterCatalog for type 5.
     */
    List<HeaderCatalog> catalogsFilter;
    View rootView;
    RecyclerView rvCatalog;
    Database database;
    Button btnContribute;
    CatalogListAdapter catalogAdapter;
    Analytics analytics;
    TextView tvBackground; TextView tvBackground1;
    ImageView ivsheet;

    public CatalogFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the type in the fragment arguments rather than a field, so onCreate can read it back
     * when the fragment is re-created.
     */
    public static CatalogFragment newInstance(int typeCatalog) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_CATALOG, typeCatalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments typeCatalog stays 0, so the grid branch in onCreateView is used.
        if (getArguments() != null) {
            typeCatalog = getArguments().getInt(TYPE_CATALOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_catalog, container, false);

        rvCatalog =  rootView.findViewById(R.id.rvCatalog);
        analytics = new Analytics(rootView.getContext());
        database = new Database(getContext());
        // The connection must be open before getListCatalog here and before the getTypeProduct and
        // getListCatalogProducts queries that load_products_type and SectionTypeProduct run later.
        database.connectDB();
        // Assigned before estadoRed on the next check; the field itself is declared further down
        // the class.
        utils = new Utils(getContext());
        catalogs = database.getListCatalog(typeCatalog);

        // downloadImageSeveral is called only when the network check passes.
        if (utils.estadoRed())
            downloadImageSeveral(typeCatalog);

        btnContribute = rootView.findViewById(R.id.btnContribute);
        tvBackground = rootView.findViewById(R.id.tvBackground);
        tvBackground1 = rootView.findViewById(R.id.tvBackground1);
        ivsheet = rootView.findViewById(R.id.ivsheet);

        // Only the grid branch wires the contribute button. Type 5 never gets a click listener on
        // it.
        if (typeCatalog != 5) {
            rvCatalog.setHasFixedSize(true);
            rvCatalog.setLayoutManager(new GridLayoutManager(rootView.getContext(), 2));
            catalogAdapter = new CatalogListAdapter(catalogs, rootView.getContext(), this, typeCatalog);
            rvCatalog.setAdapter(catalogAdapter);
            rvCatalog.setItemAnimator(new DefaultItemAnimator());

            btnContribute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(rootView.getContext(), AddContributionActivity.class);
                    intent.putExtra("TYPE_CATALOG", typeCatalog);
                    startActivity(intent);
                }
            });
        }else{
            // With filter false each section queries the database by its own product type, so the
            // passed list only matters in filtered mode.
            load_products_type(catalogs, false);
        }

        return rootView;
    }

    public void downloadImageSeveral(int idTypecatalog){
    }

    /**
     * Builds a Picasso target that writes each loaded bitmap as a PNG to imageDir/imageName.
     * onPrepareLoad calls downloadImageSeveral with the given type.
     */
    public Target picassoImageTarget(final String imageDir, final String imageName, HeaderCatalog _header, final int idTypecatalog) {
        return new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                downloadImageSeveral(idTypecatalog);
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Picasso delivers onBitmapLoaded on the main thread, so compressing and writing
                // the file runs on a new thread instead.
                Thread t =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File myImageFile = new File(imageDir,imageName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(myImageFile);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs the path even when writing failed, since it runs after the try
                        // block regardless.
                        Log.i("image", "image saved to >>>" + myImageFile.getAbsolutePath());
                    }
                });
                t.start();
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Drops the references when the fragment detaches. onCatalogClick, filterCatalog and
        // filter_target_biological read these fields, so they must run only while attached.
        database = null;
        catalogs = null;
        catalogAdapter = null;
        super.onDetach();
    }

    @Override
    public void onCatalogClick(View v, int position) {
        Intent intent = new Intent(rootView.getContext(), DetailCatalogActivity.class);
        // position is the adapter position of the clicked grid cell and is used directly as an
        // index into catalogs.
        intent.putExtra("detail:id", catalogs.get(position).id);
        intent.putExtra("detail:id_catalog", typeCatalog);

        //Retrive the tittle
        String tCatalog = (String) ((MainActivity)getActivity()).getSupportActionBar().getTitle();
        // The analytics event is "Menu.Catalogos.", then the action bar title, then the entry
        // title. The cast two lines up requires the host to be MainActivity with a support action
        // bar.
        analytics.saveAnalytic("Menu.Catalogos." + tCatalog + "." + catalogs.get(position).titulo);
        Log.i("Depuracion", "id_catalogo "+ catalogs.get(position).id);
        // Pairs the clicked row's title and subtitle views with the names "detail:title" and
        // "detail:subtitle" for the shared-element transition.
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        // Now we provide a list of Pair items which contain the view we can transitioning
                        // from, and the name of the view it is transitioning to, in the launched activity
                        new Pair<View, String>(v.findViewById(R.id.title_farming),
                                "detail:title"),
                        new Pair<View, String>(v.findViewById(R.id.subtitle_crops),
                                "detail:subtitle"));

        // Now we can start the Activity, providing the activity options as a bundle
        ActivityCompat.startActivity(getActivity(), intent, activityOptions.toBundle());
    }

    List<TypeProduct> typeproduct;
    CatalogProductAdapter productAdapter;
    /**
     * Rebuilt on every load_products_type call. The span lookup and the row click handler read it
     * to map flat positions to sections.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Created in onCreateView, then re-created on each item bind inside SectionTypeProduct.
     */
    Utils utils;

    /**
     * Replaces the whole adapter each call. With filter false every product type becomes a
     * section, even if it has no entries. With filter true a type gets a section only if at least
     * one entry in catalogs_find has that id_tipo_producto. For example, a filtered list holding
     * entries of types 2 and 4 yields exactly two sections.
     */
    private void load_products_type(List<HeaderCatalog> catalogs_find, boolean filter){
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        typeproduct  = database.getTypeProduct();
        sectionAdapter = new SectionedRecyclerViewAdapter();
        if (!filter) {
            for (TypeProduct type : typeproduct) {
                sectionAdapter.addSection(new SectionTypeProduct(type.id, type.descripcion, filter, catalogs_find));
            }
        }else{
            for (TypeProduct type : typeproduct) {
                for (HeaderCatalog catalog : catalogs_find){
                    if (catalog.id_tipo_producto == type.id){
                        //Se agrega la seccion si al realizar el filtrado el producto contiene relacionado al tipo producto
                        sectionAdapter.addSection(new SectionTypeProduct(type.id, type.descripcion, filter, catalogs_find));
                        // Stops scanning at the first match so each product type is added at most
                        // once, even if many entries share it.
                        break;
                    }
                }
            }
        }
        // Headers span both grid columns and items take one, so each section shows a full-width
        // title over rows of two items.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(sectionAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        rvCatalog.setLayoutManager(glm);
        rvCatalog.setAdapter(sectionAdapter);
        rvCatalog.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * One section per product type. It holds that type's header title and its entries, taken
     * either from the database or from a filtered list.
     */
    class SectionTypeProduct extends StatelessSection {
        String title;
        List<HeaderCatalog> list = new ArrayList<>();

        public SectionTypeProduct(int typeproduct, String title, boolean filter, List<HeaderCatalog> catalogFilter) {
            super(R.layout.section_header_typeproduct, R.layout.row_list_products);
            this.title = title;
            if (!filter) {
                // Unfiltered mode reads this type's entries straight from the database;
                // catalogFilter is ignored.
                list = database.getListCatalogProducts(typeproduct);
            }else{
                list = new ArrayList<>();
                // Filtered mode keeps, in their original order, only the entries of catalogFilter
                // whose id_tipo_producto equals this section's type.
                for (HeaderCatalog catalogs : catalogFilter){
                    if (catalogs.id_tipo_producto == typeproduct){
                        list.add(catalogs);
                    }
                }
            }
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Overwrites the fragment-wide utils field on every bind.
            utils = new Utils(getContext());
            HeaderCatalog headerCatalog = list.get(position);

            utils = new Utils(getContext());
            //PROCEDIMIENTO A LA HORA DE MANIPULAR LA IMAGEN
            final String nombre_imagen = headerCatalog.foto != null ? headerCatalog.foto.substring(14, headerCatalog.foto.length()) : null;
            final String directorio_imagen = headerCatalog.foto != null ? headerCatalog.foto.substring(0, 14) : null;
            final String path = getContext().getExternalFilesDir(null) + "/" + directorio_imagen + "/";
            itemHolder.tvTitle.setText(headerCatalog.titulo);
            itemHolder.tvSubtitle.setText(headerCatalog.subtitulo);

            // Recycled rows are reset so the message layout is always hidden, whichever image
            // branch follows.
            itemHolder.lymessage.setVisibility(View.GONE);

            // Photo source order: local file under external files, then the server when the
            // network is up, then the placeholder chosen by id_catalogo.
            if (headerCatalog.foto != null) {
                File f = new File(getContext().getExternalFilesDir(null), "/" + headerCatalog.foto);
                if (f.exists()) {
                    Picasso.with(getContext()).load(f).into(itemHolder.ivPhoto);
                } else {
                    if (utils.estadoRed()) {
                        // Two separate loads of the same server path: the first goes to a Utils
                        // target that stores the file under nombre_imagen, and the second displays
                        // it. A later bind can then find the file locally.
                        Picasso.with(getContext()).load("http://api.catalog.example:3010/" + headerCatalog.foto).into(utils.picassoImageTarget(getContext(), nombre_imagen, headerCatalog.foto));
                        Picasso.with(getContext()).load("http://api.catalog.example:3010/" + headerCatalog.foto).into(itemHolder.ivPhoto);
                    } else {
                        itemHolder.lymessage.setVisibility(View.GONE);
                        utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivPhoto, headerCatalog.id_catalogo);
                    }
                }
            }else{
                utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivPhoto, headerCatalog.id_catalogo);
            }

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(rootView.getContext(), DetailCatalogActivity.class);
                    // The position is resolved when the click happens. The flat adapter position
                    // is converted by getSectionPosition into an index within this section's list,
                    // so it still matches after items move. The captured bind position could be
                    // stale by then.
                    intent.putExtra("detail:id", list.get(sectionAdapter.getSectionPosition(itemHolder.getAdapterPosition())).id);
                    intent.putExtra("detail:id_catalog", typeCatalog);

                    ActivityOptionsCompat activityOptions =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    // Now we provide a list of Pair items which contain the view we can transitioning
                                    // from, and the name of the view it is transitioning to, in the launched activity
                                    new Pair<View, String>(view.findViewById(R.id.title_farming),
                                            "detail:title"),
                                    new Pair<View, String>(view.findViewById(R.id.subtitle_crops),
                                            "detail:subtitle"));

                    // Now we can start the Activity, providing the activity options as a bundle
                    ActivityCompat.startActivity(getActivity(), intent, activityOptions.toBundle());
                }
            });

        }
        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(title);
        }
    }

    /**
     * Binds the section header layout, whose title view reuses the id title_farming.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.title_farming);
        }
    }

    /**
     * Binds a product row. rootView carries the click listener, and lymessage is hidden on every
     * bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        public ImageView ivPhoto;
        public TextView tvTitle;
        public TextView tvSubtitle;
        public LinearLayout lymessage;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            tvTitle =  itemView.findViewById(R.id.title_farming);
            tvSubtitle = itemView.findViewById(R.id.subtitle_crops);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            lymessage = itemView.findViewById(R.id.lymessage);
        }
    }

    /**
     * Switches to the given type and reloads entries matching the six attribute values. It first
     * hides the empty-state views. If nothing matches, it shows them again for every type except
     * 5; for type 5 it shows a toast instead. In both cases it installs a new CatalogListAdapter
     * in a three-column grid, replacing any sectioned adapter.
     */
    public void filter_target_biological(String type_leaf, String lifecycle, String bearing, String color_scrub, String type_damage, String organ_affected, int aux_type_catalog){
        btnContribute.setVisibility(View.GONE);
        tvBackground.setVisibility(View.GONE);
        tvBackground1.setVisibility(View.GONE);
        ivsheet.setVisibility(View.GONE);
        typeCatalog = aux_type_catalog;

        catalogs = database.getListCatalogFilter(typeCatalog, type_leaf, lifecycle, bearing, color_scrub, type_damage, organ_affected);
        if(catalogs.size() == 0) {
            if (typeCatalog != 5) {
                btnContribute.setVisibility(View.VISIBLE);
                tvBackground.setVisibility(View.VISIBLE);
                tvBackground1.setVisibility(View.VISIBLE);
                ivsheet.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(getContext(), "No se encontraron fichas con el filtro aplicado" , Toast.LENGTH_SHORT).show();
            }
        }
        // A local lookup of the same recycler view that the rvCatalog field already holds.
        RecyclerView rvCatalog = rootView.findViewById(R.id.rvCatalog);
        rvCatalog.setHasFixedSize(true);
        rvCatalog.setLayoutManager(new GridLayoutManager(rootView.getContext(),3));
        catalogAdapter = new CatalogListAdapter(catalogs, rootView.getContext(), this, typeCatalog);
        rvCatalog.setAdapter(catalogAdapter);
        rvCatalog.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Case-insensitive substring search over titulo, then subtitulo, using the default locale. An
     * entry is added once even if both fields match. Empty text copies every entry. For example,
     * "ROYA" becomes "roya" and matches the subtitle "Roya común".
     */
    public void filter_products(String charText){
        charText = charText.toLowerCase(Locale.getDefault());
        catalogsFilter = new ArrayList<>();
        catalogsFilter.clear();
        if (charText.length() == 0) {
            catalogsFilter.addAll(catalogs);
        } else {
            for (HeaderCatalog c : catalogs) {
                if (c.titulo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    catalogsFilter.add(c);
                } else if (c.subtitulo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    catalogsFilter.add(c);
                }
            }
        }
    }

    /**
     * Returns false only when a non-type-5 search leaves the grid adapter empty, after showing the
     * empty-state views. Every other path returns true, including a type-5 search with no result
     * and any caught exception.
     */
    public Boolean filterCatalog(String text) {

        try {
            btnContribute.setVisibility(View.GONE);
            tvBackground.setVisibility(View.GONE);
            tvBackground1.setVisibility(View.GONE);
            ivsheet.setVisibility(View.GONE);

            if (typeCatalog != 5) {

                catalogAdapter.filter(text);
                if (catalogAdapter.catalogs.size() == 0) {
                    btnContribute.setVisibility(View.VISIBLE);
                    tvBackground.setVisibility(View.VISIBLE);
                    tvBackground1.setVisibility(View.VISIBLE);
                    ivsheet.setVisibility(View.VISIBLE);
                    return false;
                }

            } else {
                // For type 5 a non-empty query rebuilds sections from the matches, and an empty
                // query restores all sections from the database.
                if (text.length() > 0) {
                    filter_products(text);
                    if (catalogsFilter.size() == 0) {
                        Toast.makeText(getContext(), "No se encontraron fichas con el filtro aplicado", Toast.LENGTH_SHORT).show();
                        // Returns before load_products_type, so the sections already on screen
                        // stay as they were.
                        return true;
                    }
                    load_products_type(catalogsFilter, true);
                } else {
                    load_products_type(catalogs, false);
                }
            }
        }catch (Exception e){
            Toast.makeText(getContext(), "No se encontraron fichas con el filtro aplicado", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
