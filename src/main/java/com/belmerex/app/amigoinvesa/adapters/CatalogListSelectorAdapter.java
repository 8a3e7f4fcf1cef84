/*
 * Lists HeaderCatalog rows as cards and keeps a multi-selection of them, keyed by catalog id
 * rather than by position. A caller toggles rows with toggleSelection, reads the chosen ids with
 * getSelectedItems or getSelectedItemCount, and resets them with clearSelections. onBindViewHolder
 * paints each card from that set. Because the keys are ids, selections stay attached to the same
 * catalogs when filter rebuilds the visible list from the snapshot in catalogsFilter.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogListSelectorAdapter extends RecyclerView.Adapter<CatalogListSelectorAdapter.MyViewHolder> {

    List<HeaderCatalog> catalogs;
    Context context;
    Utils utils;
    List<HeaderCatalog> catalogsFilter;
    List<BiologicalTarget> mBiologicalTargets;

    /**
     * Holds only selected ids, each mapped to true. Deselecting deletes the key, so size() equals
     * the number of selected catalogs.
     */
    private SparseBooleanArray selectedItems;

    public CatalogListSelectorAdapter(List<HeaderCatalog> mCatalogs, Context mContext) {
        this.catalogs = mCatalogs;
        this.context = mContext;

        this.catalogsFilter = new ArrayList<HeaderCatalog>();
        this.catalogsFilter.addAll(this.catalogs);

        selectedItems = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_client, viewGroup,false);
        return new MyViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HeaderCatalog cliente = catalogs.get(position);
        utils = new Utils(context);

        holder.tvTitle.setText(cliente.titulo);
        holder.tvSubtitle.setText(cliente.subtitulo);
        final File imagenDestino = new File(context.getExternalFilesDir(null), "/" + cliente.foto);

        // A file stored under the external files directory is drawn at 75x75. Otherwise Utils
        // draws an image from id_catalogo.
        if(imagenDestino.exists()) {
            Picasso.with(context)
                    .load(imagenDestino)
                    .resize(75,75)
                    .into(holder.ivPhoto);

        } else {
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivPhoto,cliente.id_catalogo);
        }

        // Selected rows get the primary colour, a colour filter on the current drawable and
        // 20-pixel padding. Unselected rows reset the card colour, the filter and the padding.
        if (this.selectedItems.get(catalogs.get(position).id, false) == true) {
            // The root of row_list_client must be a CardView for this cast to succeed.
            CardView cardView =  (CardView) holder.itemView;
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
            holder.ivPhoto.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            holder.ivPhoto.setPadding(20,20,20,20);
        } else {
            CardView cardView =  (CardView) holder.itemView;
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (holder.ivPhoto.getDrawable() != null) {
                holder.ivPhoto.getDrawable().clearColorFilter();
            }
            // Restores the padding the holder read from the layout when it was created, which
            // undoes the 20-pixel padding left on a recycled view.
            holder.ivPhoto.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns the catalog id at a visible position, which is the same key used in selectedItems.
     */
    public int getItem(int position) {
        return  catalogs.get(position).id;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }


    /**
     * Looks up the id at pos in the current, possibly filtered, list, flips its membership and
     * redraws only that row. Example: tapping position 2 whose id is 57 adds 57, and tapping it
     * again deletes 57.
     */
    public void toggleSelection(int pos) {
        if (this.selectedItems.get(catalogs.get(pos).id, false)) {
            this.selectedItems.delete(catalogs.get(pos).id);
        } else {
            this.selectedItems.put(catalogs.get(pos).id, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Drops every selection and redraws all rows so no card keeps the selected colours.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Ids come out in SparseBooleanArray key order, which is ascending, not the order they were
     * picked. Example: selecting ids 9 and then 4 returns [4, 9].
     */
    public ArrayList<Integer> getSelectedItems() {
        ArrayList<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Uses the same matching as the other lists. Selection is left as it is because it is keyed by
     * id, so selected rows hidden by the query still count in getSelectedItemCount and
     * getSelectedItems.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.catalogs.clear();
        if (charText.length() == 0) {
            this.catalogs.addAll(catalogsFilter);
        } else {
            for (HeaderCatalog string : this.catalogsFilter) {
                if (string.titulo.toLowerCase(Locale.getDefault()).contains(charText) ) {
                    this.catalogs.add(string);
                }else if (string.subtitulo.toLowerCase(Locale.getDefault()).contains(charText) ) {
                    this.catalogs.add(string);
                }
            }
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public ImageView ivPhoto;
        /**
         * Layout padding saved once at creation, so unselected binds can undo the padding set for
         * the selected state.
         */
        int padLeft, padTop, padRight, padBottom;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle_crops);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            padLeft = ivPhoto.getPaddingLeft();
            padTop = ivPhoto.getPaddingTop();
            padRight = ivPhoto.getPaddingRight();
            padBottom = ivPhoto.getPaddingBottom();
        }

    }
}
