/*
 * Lists catalog products with title, subtitle, product id and a photo, and opens
 * DetailCatalogActivity for the tapped product. The photo is loaded from the app's external files
 * directory when a file named by the product's foto exists; otherwise Utils draws a placeholder
 * image. The click handler reads the product id back from the row's id TextView. That view's text
 * must therefore stay the plain number written at bind time.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ProductCatalogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<ProductCatalog> productCatalogs;

    Utils utils;


    public ProductCatalogListAdapter(Context mContext, List<ProductCatalog> mProductCatalogs) {

        this.context = mContext;
        this.productCatalogs = mProductCatalogs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_list_product_catalog, viewGroup, false);
        return new ProductViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ProductCatalog productCatalog = this.productCatalogs.get(position);
        // A new Utils is created on each bind and kept in the field only until the next bind.
        utils = new Utils(this.context);
        ProductViewHolder item = (ProductViewHolder) holder;

        item.tvTitle.setText(productCatalog.titulo);
        item.tvIdProducto.setText(String.valueOf(productCatalog.idproducto));
        item.tvSubtitle.setText(productCatalog.subtitulo);

        // The path is getExternalFilesDir(null) joined with "/" and foto; only an existing file is
        // loaded.
        final File foto = new File(context.getExternalFilesDir(null), "/" +productCatalog.foto);
        if (foto.exists()) {

            // The photo is resized to 75 by 75 pixels before display, and noFade skips Picasso's
            // fade-in animation.
            Picasso.with(context).load(foto).noFade().resize(75, 75).into(item.ivFotoficha);
        } else {

            utils.cargar_imagen_temporal_tipo_catalogo(item.ivFotoficha, 5);
        }


    }

    @Override
    public int getItemCount() {

        return this.productCatalogs.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvSubtitle, tvIdProducto;
        public ImageView ivFotoficha;

        public ProductViewHolder(View itemView) {

            super(itemView);

            this.tvIdProducto = (TextView) itemView.findViewById(R.id.tvIdProducto);
            this.tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            this.tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle_crops);

            this.ivFotoficha = (ImageView) itemView.findViewById(R.id.ivFotoficha);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {

                    tvIdProducto = (TextView)itemView.findViewById(R.id.tvIdProducto);
                    // Integer.valueOf parses the text set at bind time from idproducto, so "42"
                    // gives 42. Any non-numeric text would throw NumberFormatException.
                    int idproducto = Integer.valueOf(tvIdProducto.getText().toString());

                    Intent intent = new Intent(itemView.getContext(), DetailCatalogActivity.class);
                    // The detail screen receives the product id and a catalog id of 5, the same 5
                    // that the placeholder call passes.
                    intent.putExtra("detail:id", idproducto);
                    intent.putExtra("detail:id_catalog", 5);
                    itemView.getContext().startActivity(intent);
                }
            });


        }
    }
}
