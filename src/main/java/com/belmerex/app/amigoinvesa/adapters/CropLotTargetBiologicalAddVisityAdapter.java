/*
 * Binds each Lot to a FoldingCell row of a list, showing the lot description, crop names and weed,
 * pest and disease counts on both faces of the cell. A set of unfolded positions is applied to
 * recycled cells so each row keeps its folded or unfolded state, and a lot with desplegar set is
 * opened once and the flag is cleared. Inside the cell, a RecyclerView shows one collapsible
 * section for each of catalog types 2, 3 and 4 that has entries, with a photo read from the app's
 * external files directory. The counts are recomputed from the entries that have products and
 * written back onto the Lot. The fields item, viewHolder and the counters hold the state of the
 * most recent getView call.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CropLotTargetBiologicalAddVisityAdapter extends ArrayAdapter<Lot> {
    /**
     * Positions whose cells are unfolded; keyed by list position, not by Lot, so the state stays
     * with the position if the list contents change.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Overwritten on every getView call, so after several rows are bound it refers to the last one
     * bound, not to any particular row.
     */
    Lot item;
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Reset to zero at the start of each getView and then tallied from that lot's header catalog
     * entries.
     */
    int count_disease,count_scrub,count_blight,intdetectados;

    /**
     * The ppal fields and their plain twins are filled with the same values, so both faces of the
     * cell show the lot description and counts.
     */
    private static class ViewHolder {
        TextView description_lot;
        TextView title_crops;
        TextView subtitle_crops;
        TextView count_scrub;
        TextView count_blight;
        TextView count_disease;
        ImageView ivImageCrop;

        TextView description_lotppal;
        TextView title_cropsppal;
        TextView subtitle_cropsppal;
        TextView count_scrubppal;
        TextView count_blightppal;
        TextView count_diseaseppal;
        ImageView ivImageCropppal;
        TextView btnAttacheTargetBiologicals;

        RecyclerView Detail;
    }
    /**
     * Kept as a field rather than a local, so it points at the holder of the row bound most
     * recently.
     */
    ViewHolder viewHolder;
    List<HeaderCatalog> _header_catalog;
    int _position_lot =0;

    /**
     * Resource id 0 is passed because getView inflates its own layout instead of relying on
     * ArrayAdapter's default.
     */
    public CropLotTargetBiologicalAddVisityAdapter(Context _context, List<Lot> lots) {
        super(_context, 0, lots);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        item = getItem(position);
        _position_lot = position;
        count_disease = 0;
        count_scrub = 0;
        count_blight = 0;
        intdetectados = 0;

        // The cast assumes any recycled view was inflated by this adapter as a FoldingCell.
        FoldingCell cell = (FoldingCell) convertView;


        // use ViewHolder pattern like view reusing in classical Adapter
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell_crops_lot_target_biological, parent, false);

            viewHolder.description_lotppal = cell.findViewById(R.id.tvTitle_Lot);
            viewHolder.description_lot = cell.findViewById(R.id.tvDescription_Lot);
            viewHolder.title_crops = cell.findViewById(R.id.tvtitle_crops);
            viewHolder.subtitle_crops = cell.findViewById(R.id.tvSubTitleCrop);

            viewHolder.count_scrub = cell.findViewById(R.id.tvcount_scrub);
            viewHolder.count_blight = cell.findViewById(R.id.tvcount_blight);
            viewHolder.count_disease = cell.findViewById(R.id.tvcount_disease);
            viewHolder.count_scrubppal = cell.findViewById(R.id.tvcount_scrubppal);
            viewHolder.count_blightppal = cell.findViewById(R.id.tvcount_blightppal);
            viewHolder.count_diseaseppal = cell.findViewById(R.id.tvcount_diseaseppal);
            viewHolder.ivImageCrop = cell.findViewById(R.id.ivImageCrop);

            viewHolder.btnAttacheTargetBiologicals = cell.findViewById(R.id.btnAttacheTargetBiologicals);

            viewHolder.Detail = cell.findViewById(R.id.rvDetail);

            cell.setTag(viewHolder);

            final FoldingCell auxcell = cell;
            // One-shot request to open this lot: the position is recorded as unfolded and the cell
            // is toggled with the animation skipped. The flag is then cleared so later rebinds do
            // not reopen it.
            if (item.desplegar){
                registerToggle(position);
                auxcell.toggle(true);
                item.desplegar=false;
            }
            // The set is updated before the animated toggle, so it stays in step with what the
            // user sees.
            auxcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerToggle(position);
                    auxcell.toggle(false);
                }
            });
        } else {
            // A recycled cell may have shown another position, so its fold state is first reset
            // from the set, without animation.
            viewHolder = (ViewHolder) cell.getTag();
            final FoldingCell auxcell = cell;
            if (unfoldedIndexes.contains(position)) {
                auxcell.unfold(true);
            } else {
                auxcell.fold(true);
            }
            // This runs after the set has been applied. If the position is already in the set,
            // registerToggle removes it and the toggle folds the cell. For example, an unfolded
            // position 3 whose lot has desplegar set ends up folded.
            if (item.desplegar){
                registerToggle(position);
                auxcell.toggle(true);
                item.desplegar=false;
            }
            // The listener is replaced on every bind so that it captures the current position
            // rather than the position the cell was first created for.
            auxcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerToggle(position);
                    auxcell.toggle(false);
                }
            });
        }

        // These are the lot's stored counts. The loop below overwrites them for each category that
        // has at least one entry with products.
        viewHolder.description_lotppal.setText(item.descripcion_lote);
        viewHolder.count_scrubppal.setText(String.valueOf(item.malezas));
        viewHolder.count_blightppal.setText(String.valueOf(item.plagas));
        viewHolder.count_diseaseppal.setText(String.valueOf(item.enfermedades));

        viewHolder.description_lot.setText(item.descripcion_lote);
        viewHolder.title_crops.setText(item.cultivo);
        viewHolder.subtitle_crops.setText(item.nombre_cientifico_cultivo);

        viewHolder.count_scrub.setText(String.valueOf(item.malezas));
        viewHolder.count_blight.setText(String.valueOf(item.plagas));
        viewHolder.count_disease.setText(String.valueOf(item.enfermedades));

        // A new section adapter is built on every bind. Sections are added in the order 2, 3, 4,
        // and only for non-empty categories. For example, entries with ids 3, 3 and 4 give a
        // Malezas section with 2 rows, then a Plagas section with 1 row, and no Enfermedades
        // section.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (int intI = 2; intI <= 4; intI++) {
            List<HeaderCatalog> _header_catalog = getTypeTargetBiological(intI, item.headercatalog);
            if (_header_catalog.size() > 0) {
                switch (intI) {
                    case 2:
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection("Enfermedades",_header_catalog,2));
                        break;
                    case 3:
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection("Malezas",_header_catalog,3));
                        break;
                    case 4:
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection("Plagas",_header_catalog,4));
                        break;
                }
            }
        }
        // The layout manager and adapter are set again on each bind because the sections were just
        // rebuilt.
        viewHolder.Detail.setLayoutManager(new LinearLayoutManager(getContext()));
        viewHolder.Detail.setHasFixedSize(true);
        viewHolder.Detail.setAdapter(sectionAdapter);
        // Only entries whose productos is non-null are counted. A category's count is written back
        // to the Lot only if it has such an entry; otherwise the value shown above stays. For
        // example, two id 2 entries with products and one id 3 entry without give enfermedades 2,
        // malezas unchanged and intdetectados 2.
        if (item.headercatalog.size()>0) {
            for (HeaderCatalog header: item.headercatalog) {
                if (header.productos!=null){
                    intdetectados++;
                    // An entry with an id other than 2, 3 or 4 still adds to intdetectados but to
                    // no category count.
                    switch (header.id_catalogo){
                        case 2:
                            count_disease++;
                            item.enfermedades=count_disease;
                            viewHolder.count_disease.setText(String.valueOf(count_disease));
                            viewHolder.count_diseaseppal.setText(String.valueOf(count_disease));
                            break;
                        case 3:
                            count_scrub++;
                            item.malezas =count_scrub;
                            viewHolder.count_scrub.setText(String.valueOf(count_scrub));
                            viewHolder.count_scrubppal.setText(String.valueOf(count_scrub));
                            break;
                        case 4:
                            count_blight++;
                            item.plagas=count_blight;
                            viewHolder.count_blight.setText(String.valueOf(count_blight));
                            viewHolder.count_blightppal.setText(String.valueOf(count_blight));
                            break;
                    }
                }

            }
        }
        // The label shows the total of entries with products, for example "Detectados +2".
        viewHolder.btnAttacheTargetBiologicals.setText("Detectados +"+String.valueOf(intdetectados));
        return cell;
    }

    /**
     * Flips the position between unfolded and folded in the set. It does not animate anything
     * itself; callers toggle the cell afterwards.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * Returns the entries of one catalog type in their original order, or an empty list if none
     * match. getView adds no section for an empty list.
     */
    private List<HeaderCatalog> getTypeTargetBiological(int id_typecatalog, List<HeaderCatalog> _headercatalog) {
        List<HeaderCatalog> headerCatalogs = new ArrayList<>();
        for (HeaderCatalog header : _headercatalog) {
            if (header.id_catalogo == id_typecatalog) {
                headerCatalogs.add(header);
            }
        }
        return headerCatalogs;
    }

    private void validar_desmarcar_blanco_biologico(final View view, final HeaderCatalog header_catalog, final SquareFrameLayout cvproductsadd) {
        final View viewppal = view;
        final SquareFrameLayout _cvproductsadd = cvproductsadd;
        final HeaderCatalog _header_catalog = header_catalog;

        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(viewppal.getContext());
        dialogQuestion
                .withTitle("Remover")
                .withTitleColor("#FFE74C3C")
                .withDividerColor("#FFE74C3C")
                .withMessage("¿ Desea descartar este blanco biológico y todos los productos ?")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("SI")
                .withButtonDrawable(R.color.color_alert)
                .withButton2Text("NO")
                .isCancelableOnTouchOutside(true)
                .withIcon(R.drawable.question_red)
                .setCustomView(R.layout.popup_remove_target_biological, viewppal.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        marcar_desmarcar_blanco_biologico(viewppal, _cvproductsadd, false,_header_catalog);
                        dialogQuestion.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogQuestion.dismiss();
            }
        });
        TextView tvTitleProduct = dialogQuestion.findViewById(R.id.tvtitleCatalog);
        TextView tvSubTitleProduct = dialogQuestion.findViewById(R.id.tvSubtitleCatalog);

        tvTitleProduct.setText(_header_catalog.titulo);
        tvSubTitleProduct.setText(_header_catalog.subtitulo);

        dialogQuestion.show();
    }

    private void marcar_desmarcar_blanco_biologico(View v, SquareFrameLayout cvproducctadd, boolean bmarcar, HeaderCatalog _headercatalog) {
        if (bmarcar) {
            intdetectados=intdetectados+1;
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.color_primary));
            _headercatalog.estado="A";
        } else {
            intdetectados=intdetectados-1;
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.black_38));
            _headercatalog.estado="C";
            _headercatalog.productos=null;
            viewHolder.btnAttacheTargetBiologicals.setText("Detectados +"+String.valueOf(intdetectados));
        }
    }

/**
 * Caches the views of one catalog entry row. The background of cvproductsadd shows whether
 * products are attached.
 */
class ItemViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final ImageView ivTargetBiological;
    private final TextView tvtitle_crops;
    private final TextView tvsubtitle_crops;
    private final SquareFrameLayout cvproductsadd;

    public ItemViewHolder(View view) {
        super(view);

        rootView = view;
        ivTargetBiological = view.findViewById(R.id.ivFotoficha);
        tvtitle_crops = view.findViewById(R.id.title_farming);
        tvsubtitle_crops = view.findViewById(R.id.subtitle_crops);
        cvproductsadd =view.findViewById(R.id.cvproductsadd);
    }
}

/**
 * Caches the section header's title and arrow. The root view is made clickable in
 * onBindHeaderViewHolder.
 */
class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final TextView tvTitle;
    private final ImageView imgArrow;

    public HeaderViewHolder(View view) {
        super(view);

        rootView = view;
        tvTitle = view.findViewById(R.id.tvTitle);
        imgArrow = view.findViewById(R.id.imgArrow);
    }
}
    /**
     * One collapsible group of catalog entries of one type. It starts expanded, and its expanded
     * flag lives in this instance. Because getView rebuilds every section, a rebind resets the
     * group to expanded.
     */
    class ExpandableTargetBiologicalSection extends StatelessSection {
        String title;
        List<HeaderCatalog> _header_catalogs;
        boolean expanded = true;
        int type_catalog=0;

        public ExpandableTargetBiologicalSection(String title, List<HeaderCatalog> list_headercatalogs,int id_type_catalog) {
            // The header layout comes first and the row layout second, matching the order of
            // StatelessSection's constructor.
            super(R.layout.section_header_target_biological, R.layout.row_list_target_biological_atacched);
            type_catalog=id_type_catalog;
            this.title = title;
            _header_catalogs = list_headercatalogs;
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports zero rows, so only its header remains in the list.
            return expanded ? _header_catalogs.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The position is relative to this section, so it indexes directly into this section's
            // own entry list.
            String Title = _header_catalogs.get(position).titulo;
            String SubTitle = _header_catalogs.get(position).subtitulo;
            String phote =_header_catalogs.get(position).foto;

            itemHolder.tvtitle_crops.setText(Title);
            itemHolder.tvsubtitle_crops.setText(SubTitle);

            // Binding an entry that has products also sets its estado to "A". Entries without
            // products keep whatever estado they had.
            if  (_header_catalogs.get(position).productos!=null){
                itemHolder.cvproductsadd.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_primary));
                _header_catalogs.get(position).estado="A";
            } else {
                itemHolder.cvproductsadd.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black_38));
            }

            // Looks up the photo by file name under the app's external files directory. If the
            // file is missing, any pending Picasso load into this recycled view is cancelled so it
            // cannot later show an earlier row's image.
            File file = new File(getContext().getExternalFilesDir(null), "/" + phote );
            if (file.exists()) {
                Picasso.with(getContext())
                        .load(file)
                        .noFade()
                        .resize(75,75)
                        .into(itemHolder.ivTargetBiological);
            } else {
                Picasso.with(getContext()).cancelRequest(itemHolder.ivTargetBiological);
                itemHolder.ivTargetBiological.setImageDrawable(null);
            }
        }


        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.tvTitle.setText(title);
            // A click flips expanded and swaps the arrow. The whole parent adapter is then
            // notified so the section's row count is read again.
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(expanded ? R.drawable.flecha_arriba : R.drawable.flecha_abajo);
                    ((RecyclerView) headerHolder.itemView.getParent()).getAdapter().notifyDataSetChanged();
                }
            });
        }
    }
}
