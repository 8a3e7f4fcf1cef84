/*
 * Shows a catalog's detail fields as a list, with one row per DetailCatalog and the layout chosen
 * by its id_campo. Type 10 is a PDF row with an open button, type 11 is a nested sectioned list of
 * products grouped by product type, and any other type is a title and text row. PDFs open from the
 * app's external files directory through FileProvider, or from the server when the file is absent
 * and the network check passes. Creating a type-11 holder opens the database and builds
 * sectionAdapter and recyclerView, and binding later reattaches them. Product rows load their
 * photo from disk or the server and open DetailCatalogActivity with the product id when tapped.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.List;

public class DetailCatalogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static int REQUEST_WRITE_STORAGE = 100;
    public static int REQUEST_INTERNET = 150;
    Context context;
    List<DetailCatalog> detailCatalogs;
    int idcatalog;
    Utils utils;
    Activity activity;
    /**
     * Opened when a type-11 holder is created and read by every NewsSection constructor, so
     * sections can be built only after it is connected.
     */
    Database database;
    /**
     * recyclerView and sectionAdapter are set only when a type-11 holder is created, and each new
     * type-11 holder overwrites them, so binding always uses the latest nested list.
     */
    RecyclerView recyclerView;
    List<TypeProduct> typeproduct;
    private SectionedRecyclerViewAdapter sectionAdapter;


    /**
     * Stores the list reference itself, so later changes to mDetailCatalogs show up in
     * getItemCount and binding. midcatalog selects which product types and products the nested
     * list loads.
     */
    public DetailCatalogListAdapter(Context mContext,Activity activity, List<DetailCatalog> mDetailCatalogs, int midcatalog){
        context = mContext;
        detailCatalogs = mDetailCatalogs;
        idcatalog = midcatalog;
        utils = new Utils(context);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is the row's id_campo (see getItemViewType). For example, an item with
        // id_campo 10 gets row_list_field_pdf with a PdfViewHolder, 11 gets the nested product
        // list, and 3 falls through to row_list_detail_catalog.
        if(i == 10){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_field_pdf,viewGroup,false);
            return new PdfViewHolder(view);
        }else{
            if(i == 11) {
                // The connection must exist before the loop below, because each NewsSection
                // constructor queries the database.
                database = new Database(context);
                database.connectDB();
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_list_product_catalogs, viewGroup, false);
                RecyclerView rvDetail = (RecyclerView) row.findViewById(R.id.list_products);
                rvDetail.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(row.getContext());
                rvDetail.setLayoutManager(layoutManager);
                rvDetail.scrollToPosition(5);

                sectionAdapter = new SectionedRecyclerViewAdapter();
                // One section is created per product type linked to the catalog. An empty result
                // leaves the nested list with no sections.
                typeproduct = database.getTypeProductRelationCatalog(idcatalog);
                for(TypeProduct type : typeproduct){
                    sectionAdapter.addSection(new NewsSection(type.id, idcatalog, type.id, type.descripcion));
                }
                // findViewById on a view returns that view when its own id matches, so this is
                // rvDetail itself, and its layout manager is replaced by one built from the
                // adapter's context.
                recyclerView = (RecyclerView) rvDetail.findViewById(R.id.list_products);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(sectionAdapter);

                // The nested-list row is held by a plain MyViewHolder, and type-11 binding never
                // touches its text fields.
                return new DetailCatalogListAdapter.MyViewHolder(row);
            }else{
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_detail_catalog,viewGroup,false);
                return new MyViewHolder(view);
            }
        }

    }

    /**
     * Opens a PDF either from the local file through FileProvider or from the server by archivorv.
     */
    public void viewPdf(File file, boolean archivo_existe, String archivorv){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // archivorv is used only when the local file is missing. In that case the viewer gets the
        // server base URL with archivorv appended.
        if(archivo_existe) {
            // The file is in the app's own external files directory, which needs no storage
            // permission. The authority is the package name plus ".provider" and must match a
            // FileProvider declared for the app. getUriForFile throws IllegalArgumentException for
            // a file outside the provider's configured paths.
            Uri path = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider",file);

                intent.setDataAndType(path, "application/pdf");
        }else{
            // A viewer opens the server's URL itself, so no storage permission is needed either.
            Uri path = Uri.parse("http://api.catalog.example:3010/"+archivorv);
            intent.setDataAndType(path, "application/pdf");
        }
        // Both branches produce an ACTION_VIEW intent typed application/pdf, and execViewPdf adds
        // the flags and wraps it in a chooser.
        execViewPdf(intent);
    }

    public void execViewPdf(Intent intent){
        // NO_HISTORY keeps the viewer out of the back stack. The read grant lets the chosen app
        // open the FileProvider content URI, which it could not read otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Create intent to show chooser
        Intent chooser = Intent.createChooser(intent, "Abrir archivo con...");
        // With no app able to handle the chooser, the exception becomes a short toast instead of a
        // crash.
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,"No se encontro un visualizador de pdf en este dispositivo",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final DetailCatalog detailCatalog = detailCatalogs.get(i);
        final DetailCatalog auxdetailCatalog = detailCatalog;
        // The type is recomputed from the same item, so each cast below matches the holder class
        // created for that type.
        int viewtype = getItemViewType(i);

        if (viewtype == 10) {
            PdfViewHolder pdfViewHolder = (PdfViewHolder) viewHolder;
            pdfViewHolder.tvTitle.setText(detailCatalog.titulo);
            pdfViewHolder.ivOpenPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("URLPDF",auxdetailCatalog.contenido);
                    // contenido is treated as a path relative to the app's external files
                    // directory. It is also the server path used when the file is absent.
                    File file = new File(context.getExternalFilesDir(null), auxdetailCatalog.contenido);
                    boolean archivo_existe = file.exists();
                    // The local file wins. When it is missing and utils.estadoRed() is true, the
                    // server URL is opened. When neither holds, only a toast is shown and no
                    // intent starts.
                    if(archivo_existe){
                        viewPdf(file,archivo_existe,auxdetailCatalog.contenido);
                    }
                    else if(utils.estadoRed()){
                        viewPdf(file,archivo_existe,auxdetailCatalog.contenido);
                    }
                    else{
                        Toast.makeText(context,"El archivo pdf no se ha descargado en este dispositivo y no hay internet para descargarlo", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            if (viewtype == 11) {
                // This relies on a type-11 holder having been created first, since that is what
                // sets recyclerView and sectionAdapter.
                recyclerView.setAdapter(sectionAdapter);
            } else {
                // A text row shows only when visible is 1 and contenido is non-empty, and
                // otherwise both views are hidden. Because holders are recycled, the visible
                // branch must set VISIBLE again.
                if (detailCatalog.visible == 1) {
                    if (detailCatalog.contenido.length() >= 1){
                        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                        myViewHolder.tvTitle.setVisibility(View.VISIBLE);
                        myViewHolder.tvContent.setVisibility(View.VISIBLE);
                        myViewHolder.tvTitle.setText(detailCatalog.titulo);
                        myViewHolder.tvContent.setText(detailCatalog.contenido);
                    } else {
                        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                        myViewHolder.tvTitle.setVisibility(View.GONE);
                        myViewHolder.tvContent.setVisibility(View.GONE);
                    }
                } else {
                    MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                    myViewHolder.tvTitle.setVisibility(View.GONE);
                    myViewHolder.tvContent.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so an item's id changes whenever items before it are inserted or
        // removed.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        DetailCatalog detailCatalog = detailCatalogs.get(i);
        // id_campo doubles as the view type, so onCreateViewHolder's 10 and 11 branches depend on
        // these field values.
        return detailCatalog.id_campo;
    }

    @Override
    public int getItemCount() {
        return detailCatalogs.size();
    }

    /**
     * Text-row holder. For type 11 it only wraps the nested list's root view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);

        }
    }

    /**
     * One block per product type: a header with the type's description, one row per product, and a
     * footer. The product list is loaded once in the constructor and is not refreshed afterwards.
     */
    class NewsSection extends StatelessSection {

        String title;
        List<ProductCatalog> list;
        final int topic;

        public NewsSection(int topic,int idcatalog,int typeproduct, String title) {
            // The three layouts are the header, footer and item layouts, in that order, as
            // StatelessSection expects.
            super(R.layout.section_header_typeproduct, R.layout.section_footer, R.layout.row_list_product_catalog);

            this.topic = topic;
            this.title = title;
            // This needs the outer database to be connected already, because it queries products
            // of this type in this catalog.
            list = database.getListProductCatalogType(typeproduct,idcatalog);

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
        public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ItemViewHolder itemholder = (ItemViewHolder) viewHolder;
            utils = new Utils(context);
            final ProductCatalog productCatalog = list.get(position);

            itemholder.tvTitle.setText(productCatalog.titulo);
            // The product id is written into tvIdProducto's text, and ItemViewHolder's click
            // handler reads it back from there.
            itemholder.tvIdProducto.setText(String.valueOf(productCatalog.idproducto));
            itemholder.tvSubtitle.setText(productCatalog.subtitulo);

            // An empty dose string shows a fixed placeholder instead of an empty value.
            if (productCatalog.dosis.length() > 0) {
                itemholder.tvDosis.setText("Dosis : " + productCatalog.dosis);
            } else {
                itemholder.tvDosis.setText("Dosis : No agregada");
            }

            if (productCatalog.foto != null) {
                // foto is split at character 14 into a directory part and a file name, so foto
                // must be at least 14 characters long or substring throws
                // StringIndexOutOfBoundsException.
                String nombre_imagen = productCatalog.foto.substring(14,productCatalog.foto.length());
                String directorio_imagen = productCatalog.foto.substring(0,14);
                String path_imagen = context.getExternalFilesDir(null) + "/" + directorio_imagen + "/";

                // The photo is looked up under the external files directory by its full relative
                // path.
                File f = new File(context.getExternalFilesDir(null), "/" + productCatalog.foto);
                boolean archivo_existe = f.exists();
                // When the photo exists locally it is loaded from disk. Otherwise it is fetched
                // from the server twice: once into the target from utils.picassoImageTarget, built
                // with the file name and full path, and once into the row's image view.
                if(archivo_existe) {
                    Picasso.with(context).load(f).resize(75,75).into(itemholder.ivFotoficha);
                    Picasso.with(context).load(f).into(itemholder.ivFotoficha);
                } else {
                    Picasso.with(context).load("http://api.catalog.example:3010/"+productCatalog.foto).into(utils.picassoImageTarget(context, nombre_imagen, productCatalog.foto));
                    Picasso.with(context).load("http://api.catalog.example:3010/"+productCatalog.foto).into(itemholder.ivFotoficha);
                }
            } else {
                // Products without a photo get an image from
                // utils.cargar_imagen_temporal_tipo_catalogo instead.
                utils.cargar_imagen_temporal_tipo_catalogo(itemholder.ivFotoficha, 5);
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;

            headerHolder.tvTitle.setText(title);
        }

        @Override
        public RecyclerView.ViewHolder getFooterViewHolder(View view) {
            return new FooterViewHolder(view);
        }

    }

    /**
     * Holder for one product row in a NewsSection.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle, tvSubtitle, tvDosis, tvIdProducto;

        public ImageView ivFotoficha;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tvIdProducto = (TextView) itemView.findViewById(R.id.tvIdProducto);
            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle_crops);
            tvDosis = (TextView) itemView.findViewById(R.id.tvdose);
            ivFotoficha = (ImageView) itemView.findViewById(R.id.ivFotoficha);

            // The click opens DetailCatalogActivity for the product whose id this row's
            // tvIdProducto currently shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvIdProducto = (TextView) view.findViewById(R.id.tvIdProducto);
                    // The text always comes from String.valueOf of an int in onBindItemViewHolder,
                    // so it parses as a number.
                    int idproducto = Integer.valueOf(tvIdProducto.getText().toString());
                    Intent intent = new Intent(view.getContext(), DetailCatalogActivity.class);
                    intent.putExtra("detail:id",idproducto);
                    intent.putExtra("detail:id_catalog",5);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Header holder that shows the section's product-type description.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
        }
    }

    /**
     * Footer holder with nothing to bind, so it keeps only the root view.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{
        private final View rootView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
        }
    }

    /**
     * Holder for a type-10 row: the PDF title plus the image that opens it.
     */
    class PdfViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public ImageView ivOpenPdf;

        public PdfViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            ivOpenPdf = (ImageView) itemView.findViewById(R.id.ivOpenPdf);
        }

    }
}
