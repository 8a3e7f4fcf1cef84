/*
 * Shows HeaderCatalog entries with title, subtitle, photo and a checkbox, and reports each check
 * or uncheck to the CatalogInformationListAdapterInterface along with the entry and its new state.
 * A box starts checked when an entry with the same id is in auxCatalogs, the selection the caller
 * supplies. filter narrows the shown list by a case-insensitive substring of the title or
 * subtitle, refilling it from a copy taken in the constructor. Because filter clears and refills
 * the caller's list in place, that list always mirrors what is on screen.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

public class CatalogInformationListAdapter extends RecyclerView.Adapter<CatalogInformationListAdapter.MyViewHolder> {
    HeaderCatalog catalog;
    List<HeaderCatalog> catalogs;
    /**
     * Entries already selected. This adapter only reads it, to preset the checkboxes, so the
     * caller keeps it in step with onCatalogClick.
     */
    List<HeaderCatalog> auxCatalogs;
    Context context;
    Utils utils;
    /**
     * Snapshot of the full list taken at construction. filter rebuilds catalogs from it, so
     * entries added to catalogs afterwards disappear on the next filter call.
     */
    List<HeaderCatalog> catalogFilter;
    CatalogInformationListAdapterInterface cataloginformationInterface;

    public CatalogInformationListAdapter(List<HeaderCatalog> mCatalogs, List<HeaderCatalog> mauxCatalogs, Context mContext, CatalogInformationListAdapterInterface mCatalogInformationInterface) {
        catalogs = mCatalogs;
        context = mContext;
        cataloginformationInterface = mCatalogInformationInterface;
        catalogFilter = new ArrayList<>();
        catalogFilter.addAll(mCatalogs);
        auxCatalogs = mauxCatalogs;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public CircularImageView ivFotoficha;
        public CheckBox chkcatalog;


        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) view.findViewById(R.id.subtitle_crops);
            ivFotoficha = (CircularImageView) view.findViewById(R.id.ivimagecatalog);
            chkcatalog = (CheckBox) view.findViewById(R.id.chkcatalog);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping anywhere on the row flips the box, which fires the listener set in
            // onBindViewHolder just as a tap on the box does.
            if (chkcatalog.isChecked()) {
                chkcatalog.setChecked(false);
            } else {
                chkcatalog.setChecked(true);
            }
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_catalog_information, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        catalog = catalogs.get(position);
        holder.tvTitle.setText(catalog.titulo);
        holder.tvSubtitle.setText(catalog.subtitulo);
        holder.chkcatalog.setTag(catalog.id);
        // The listener is cleared first so that the resets below, made for a recycled holder, are
        // not reported to the interface as user changes.
        holder.chkcatalog.setOnCheckedChangeListener(null);
        holder.chkcatalog.setChecked(false);
        if (auxCatalogs != null) {
            for (HeaderCatalog _catalog: auxCatalogs){
                // Any match by id in auxCatalogs presets the box as checked; with no match it
                // stays unchecked from the reset above.
                if(_catalog.id == catalog.id){
                    holder.chkcatalog.setChecked(true);
                }
            }
        }
        utils = new Utils(context);
        if (catalog.foto != null) {
            // The photo is looked up by its stored name in the app's external files directory and
            // scaled to 75 by 75 by Picasso. A null name or a missing file loads the placeholder
            // for the entry's catalog type instead.
            File img = new File(context.getExternalFilesDir(null), "/" + catalog.foto);
            if (img.exists()) {
                Picasso.with(context).load(img).resize(75, 75).into(holder.ivFotoficha);
            }else{
                utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha,catalog.id_catalogo);
            }
        }else{
            utils.cargar_imagen_temporal_tipo_catalogo(holder.ivFotoficha,catalog.id_catalogo);
        }

        holder.chkcatalog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The entry is read again by the position captured at bind time, so it comes from
                // catalogs as it stands when the box changes.
                HeaderCatalog catalog = catalogs.get(position);
                if (b) {
                    cataloginformationInterface.onCatalogClick(catalog,true);
                } else {
                    cataloginformationInterface.onCatalogClick(catalog,false);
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
        return position;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }


    /**
     * For "Ma", the text becomes "ma", and entries whose title or subtitle contains "ma" in any
     * case are kept, each added once even if both fields match. An empty string restores every
     * entry. charText, titulo and subtitulo must not be null, since toLowerCase is called on each
     * of them.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        catalogs.clear();
        if (charText.length() == 0) {
            catalogs.addAll(catalogFilter);
        } else {
            for (HeaderCatalog headerCatalog : catalogFilter) {
                if (headerCatalog.titulo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    catalogs.add(headerCatalog);
                } else if (headerCatalog.subtitulo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    catalogs.add(headerCatalog);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * onCatalogClick receives the entry and whether its box is now checked, both for row taps and
     * for direct taps on the box.
     */
    public interface CatalogInformationListAdapterInterface {
        void onCatalogClick(HeaderCatalog catalog, boolean isChecked);

        boolean onCreateOptionsMenu(Menu menu);
    }


}
