/*
 * Shows the products picked for a client as rows with a title and a photo, and passes delete
 * clicks to the host through ProductNewClientInterface. The adapter never changes its list itself.
 * It hands the host the row's position, and the host removes the product from the shared list and
 * refreshes.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Horizontal list of the products picked for the client being edited in AddNewClienteActivity,
 * each with its photo and a delete button. The host removes the product and refreshes.
 */
public class ProductsNewClientAdapter extends RecyclerView.Adapter<ProductsNewClientAdapter.MyViewHolder> {

    List<HeaderCatalog> products;
    Context context;
    /**
     * Must not be null, because a delete click calls it directly.
     */
    ProductNewClientInterface listener;

    public interface ProductNewClientInterface {
        void onProductDelete(View view, int position);
    }

    public ProductsNewClientAdapter(List<HeaderCatalog> mProducts, Context mContext, ProductNewClientInterface mListener) {
        this.products = mProducts;
        this.context = mContext;
        this.listener = mListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPhoto;
        ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it still points at this row's product after earlier rows have been
                        // removed.
                        listener.onProductDelete(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_new_client, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HeaderCatalog product = products.get(position);
        holder.tvTitle.setText(product.titulo);
        // The photo is found by its stored name under the app's external files directory and is
        // scaled to 75 by 75 pixels. A null name or a missing file falls back to the placeholder.
        File file = product.foto != null ? new File(context.getExternalFilesDir(null), "/" + product.foto) : null;
        if (file != null && file.exists()) {
            Picasso.with(context).load(file).resize(75, 75).into(holder.ivPhoto);
        } else {
            // Products are catalog type 5.
            new Utils(context).cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto, 5);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
