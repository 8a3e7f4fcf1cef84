/*
 * Shows a checkbox list of HeaderCatalog items and reports each check or uncheck to the host
 * through HeaderCatalogoListAdapterInterface. Rows are bound from crops, the caller's list, and a
 * row starts checked when an item with the same id is in auxCrops. Tapping the row toggles its
 * checkbox, and the checkbox listener passes the item and its new state to onHeaderCatalogClick.
 * filter rebuilds crops from the cropsFilter snapshot taken in the constructor, then refreshes the
 * whole list.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HeaderCatalogListAdapter extends RecyclerView.Adapter<HeaderCatalogListAdapter.MyViewHolder>{

    /**
     * ===============================================================================================
     * ATRIBUTOS
     * ===============================================================================================
     */

    List<HeaderCatalog> crops;
    /**
     * Copy of crops as it was at construction and the source that filter reads from, so items
     * added to the caller's list later are not in it.
     */
    List<HeaderCatalog> cropsFilter;
    /**
     * Items to show as checked, matched to rows by id. It may be null, and then every box starts
     * unchecked.
     */
    List<HeaderCatalog> auxCrops;
    /**
     * Item from the most recent bind. Each bind overwrites it, so it only holds the right item
     * inside onBindViewHolder.
     */
    HeaderCatalog crop;

    Context context;

    HeaderCatalogoListAdapterInterface headerCatalogoListAdapterInterface;

    //Atributos de clase
    Utils utils;
    /**
     * ===============================================================================================
     * MÉTODOS DE CLASE
     * ===============================================================================================
     */
    public HeaderCatalogListAdapter(List<HeaderCatalog> mCrops, List<HeaderCatalog> mAuxCrops, Context mContext, HeaderCatalogoListAdapterInterface mhHaderCatalogoListAdapterInterface) {
        this.crops = mCrops;
        this.context = mContext;
        headerCatalogoListAdapterInterface = mhHaderCatalogoListAdapterInterface;
        cropsFilter = new ArrayList<>();
        // The snapshot has to exist before any filter call, because filter clears crops itself and
        // rebuilds it from this copy.
        cropsFilter.addAll(crops);
        this.auxCrops = mAuxCrops;
    }

    /**
     * Holds the row views. A tap anywhere on the row goes to onClick below.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle;
        public TextView tvSubtitle;

        public ImageView imgCrop;
        public CheckBox chkCrop;

        public MyViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvSubtitle = (TextView) view.findViewById(R.id.tvSubTitle);
            chkCrop = (CheckBox) view.findViewById(R.id.chkCrop);

            imgCrop = (ImageView) view.findViewById(R.id.imgCrop);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Setting the box through setChecked fires the listener attached in onBindViewHolder,
            // so a tap on the row reaches the host the same way as a tap on the box.
            if (chkCrop.isChecked()) {
                chkCrop.setChecked(false);
            } else {
                chkCrop.setChecked(true);
            }
        }
    }

    @Override
    public HeaderCatalogListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_header_catalog, parent, false);
        return new HeaderCatalogListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HeaderCatalogListAdapter.MyViewHolder holder, final int position) {
        crop = crops.get(position);
        holder.tvTitle.setText(crop.titulo);
        holder.tvSubtitle.setText(crop.subtitulo);

        // The box is cleared first, then checked when a match is found. The previous bind's
        // listener is removed so this restore does not report a change.
        holder.chkCrop.setOnCheckedChangeListener(null);
        holder.chkCrop.setChecked(false);
        if (auxCrops != null) {

            for (HeaderCatalog auxCrop: auxCrops) {
                // Any matching entry checks the box. Duplicate ids in auxCrops just set it again.
                if (auxCrop.id == crop.id) {
                    holder.chkCrop.setChecked(true);
                }
            }

        }
        utils = new Utils(context);

        // The listener is attached only after the checked state is restored, so only later changes
        // by the user reach the host.
        holder.chkCrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Uses the position captured at this bind. After filter, notifyDataSetChanged
                // rebinds the rows, so the new listeners capture positions in the filtered list.
                HeaderCatalog crop = crops.get(position);
                if (b) {
                    headerCatalogoListAdapterInterface.onHeaderCatalogClick(crop, true);
                } else {
                    headerCatalogoListAdapterInterface.onHeaderCatalogClick(crop, false);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }

    /**
     * Filters in place on crops, which is the caller's list. The match is a case-insensitive
     * substring test on titulo or subtitulo. For example, "maí" matches "Maíz". Empty text
     * restores every item from cropsFilter. charText, titulo and subtitulo must not be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        crops.clear();
        if (charText.length() == 0) {
            crops.addAll(cropsFilter);
        } else {
            for (HeaderCatalog crop : cropsFilter) {
                if (crop.titulo.toLowerCase(Locale.getDefault()).contains(charText) ||
                        crop.subtitulo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    crops.add(crop);
                }
            }
        }
        notifyDataSetChanged();
    }

    //Interfaz entre Activity y Adapter
    public interface HeaderCatalogoListAdapterInterface {
         boolean onCreateOptionsMenu(Menu menu);
        /**
         * Receives the tapped item and true if its box is now checked, false if it was unchecked.
         */
        void onHeaderCatalogClick(HeaderCatalog crop, boolean b);
    }
}
