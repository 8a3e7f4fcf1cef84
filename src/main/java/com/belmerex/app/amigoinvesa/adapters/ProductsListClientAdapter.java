/*
 * Lists the products linked to one client, each with a title, a subtitle and a photo, and removes
 * a link after the user confirms. A delete click turns the row's current position into a
 * HeaderCatalog, and confirmDelete asks the user. Only on Aceptar is the database link deleted,
 * the product taken out of the caller's list, the client's state updated and the listener told.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Products stored for one client (ProductsClientActivity). Deleting one removes its
 * tbl_client_product link, marks the client as changed and tells the host, which asks for a sync.
 */
public class ProductsListClientAdapter extends RecyclerView.Adapter<ProductsListClientAdapter.MyViewHolder> {

    List<HeaderCatalog> products;
    Context context;
    ProductListClientInterface listener;
    /**
     * The client whose state is updated after each accepted deletion.
     */
    String refIdClient;
    Database database;

    public interface ProductListClientInterface {
        void onClientEdited();
    }

    public ProductsListClientAdapter(List<HeaderCatalog> mProducts, Context mContext, ProductListClientInterface mListener, String mRefIdClient) {
        this.products = mProducts;
        this.context = mContext;
        this.listener = mListener;
        this.refIdClient = mRefIdClient;
        this.database = new Database(mContext);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSubtitle;
        ImageView ivPhoto;
        ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSubtitle = view.findViewById(R.id.tvSubtitle);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // laid out, so a click in that window is ignored rather than used to index the
                    // list.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        confirmDelete(products.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    private void confirmDelete(final HeaderCatalog product) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Confirmar");
        dialog.setMessage("¿Está seguro que desea eliminar el producto?");
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database row is deleted first. Then the object bound to the clicked row is
                // removed from the shared list, and the whole list is redrawn because the removed
                // position was not kept.
                database.deleteProduct(product.id_ref_product_client);
                products.remove(product);
                notifyDataSetChanged();
                // The client is marked as changed only after the delete. The listener is optional,
                // so with a null listener the database is still updated.
                database.updateStateClient(refIdClient);
                if (listener != null)
                    listener.onClientEdited();
            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_list_client, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HeaderCatalog product = products.get(position);
        holder.tvTitle.setText(product.titulo);
        // tipoproducto is shown when it is not null, even if it is empty. subtitulo is used only
        // when it is null.
        holder.tvSubtitle.setText(product.tipoproducto != null ? product.tipoproducto : product.subtitulo);
        // The photo is found by its stored name under the app's external files directory, and
        // Picasso scales it to 75 by 75 pixels. If the name is null or the file is missing, the
        // Utils placeholder for catalog type 5 is loaded instead.
        File file = product.foto != null ? new File(context.getExternalFilesDir(null), "/" + product.foto) : null;
        if (file != null && file.exists()) {
            Picasso.with(context).load(file).resize(75, 75).into(holder.ivPhoto);
        } else {
            new Utils(context).cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto, 5);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
