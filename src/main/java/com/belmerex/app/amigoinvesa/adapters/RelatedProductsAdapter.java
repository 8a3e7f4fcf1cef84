/*
 * Lists catalogue products that can be related to one associated product. Each row shows either an
 * add button or, once related, a delete button with a dosage and an optional note. Taps are not
 * acted on here but are reported through RelatedProductListAdapterInterface.onAddRelatedProduct
 * with a checked flag, the row position and the associated product id given at construction. The
 * listener is expected to change the list and refresh it.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.List;

public class RelatedProductsAdapter extends RecyclerView.Adapter<RelatedProductsAdapter.MyViewHolder> {

    List<HeaderCatalog> products;
    Context context;
    RelatedProductListAdapterInterface listener;
    /**
     * Passed unchanged with every callback so the listener knows which product the relation
     * belongs to.
     */
    int associated_product;

    /**
     * Only swaps the list reference; rows change only after the caller calls one of the notify
     * methods.
     */
    public void setProducts(List<HeaderCatalog> mProducts) {
        this.products = mProducts;
    }

    public interface RelatedProductListAdapterInterface {
        /**
         * checked is true from the add button or a row tap and false from the delete button.
         */
        void onAddRelatedProduct(HeaderCatalog relatedProduct, boolean checked, int position,
                                 int associated_product);
    }

    public RelatedProductsAdapter(List<HeaderCatalog> mProducts, int mAssociated_product,
                                  Context mContext, RelatedProductListAdapterInterface mListener) {
        this.products = mProducts;
        this.context = mContext;
        this.listener = mListener;
        this.associated_product = mAssociated_product;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_list_related_products, viewGroup, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HeaderCatalog product = products.get(position);
        holder.tvTitle.setText(product.titulo);
        // Related rows show, for example, dosificacion "2" and unidad_medida "L" as "Dosificación:
        // 2 L"; nota must be non-null here because isEmpty is called on it.
        if (product.relacionado) {
            holder.tvDosage.setText("Dosificación: " + product.dosificacion + " " + product.unidad_medida);
            holder.tvDosage.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            if ( !product.nota.isEmpty()) {
                holder.tvNote.setText(product.nota);
                holder.tvNote.setVisibility(View.VISIBLE);
            } else
                holder.tvNote.setVisibility(View.GONE);
        } else {
            // Unrelated rows reset every optional view, so a recycled holder keeps nothing from
            // the row it showed before.
            holder.tvNote.setVisibility(View.GONE);
            holder.tvDosage.setText("");
            holder.tvDosage.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
        }

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time.
                listener.onAddRelatedProduct(product, true, position, associated_product);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddRelatedProduct(product, false, position, associated_product);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvDosage;
        public TextView tvNote;
        public ImageButton btnAdd;
        public ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDosage = view.findViewById(R.id.tvDosage);
            tvNote = view.findViewById(R.id.tvNote);
            btnAdd = view.findViewById(R.id.btnAdd);
            btnDelete = view.findViewById(R.id.btnDelete);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tap reads the position at click time and does nothing when the row has no
            // adapter position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            HeaderCatalog relatedProduct = products.get(getAdapterPosition());
            listener.onAddRelatedProduct(relatedProduct, true, getAdapterPosition(), associated_product);
        }
    }
}
