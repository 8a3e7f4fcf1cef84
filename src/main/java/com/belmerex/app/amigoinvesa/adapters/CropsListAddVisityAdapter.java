/*
 * Binds each CropsLotsClient to a FoldingCell row showing the crop title, subtitle, lot counts and
 * a photo, which is loaded into both faces of the cell. The unfolded face holds a RecyclerView
 * backed by a LotsCropAdapter over the crop's lots. Unfolded positions are kept in a set and
 * applied to every cell, new or recycled, before its data is bound. A click updates the set and
 * then animates the toggle.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class CropsListAddVisityAdapter extends ArrayAdapter<CropsLotsClient> {
    /**
     * Positions currently unfolded. It is updated by clicks and read on every bind.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    private static class ViewHolder {
        TextView title_crops;
        TextView subtitle_crops;
        TextView countlots;
        TextView lotsattached;

        ImageView ivhead_image;
        RecyclerView Detail;

        ImageView ivhead_image_ppal;
        TextView titlecrops_header;
    }

    public CropsListAddVisityAdapter(Context _context, List<CropsLotsClient> cropsclient) {
        super(_context, 0, cropsclient);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CropsLotsClient item = getItem(position);

        // The cast assumes any recycled view was inflated by this adapter as a FoldingCell.
        FoldingCell cell = (FoldingCell) convertView;
        ViewHolder viewHolder;
        // use ViewHolder pattern like view reusing in classical Adapter
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell_crops, parent, false);

            viewHolder.title_crops=cell.findViewById(R.id.title_farming);
            viewHolder.subtitle_crops =cell.findViewById(R.id.subtitle_crops);
            viewHolder.countlots =cell.findViewById(R.id.countlots);
            viewHolder.lotsattached =cell.findViewById(R.id.lotsattached);
            viewHolder.ivhead_image_ppal =cell.findViewById(R.id.head_image);
            viewHolder.ivhead_image=cell.findViewById(R.id.ivImageCropppal);
            viewHolder.titlecrops_header =cell.findViewById(R.id.titlecrops_header);
            viewHolder.Detail = cell.findViewById(R.id.rvDetail);

            cell.setTag(viewHolder);
            // bind listeners
            final FoldingCell auxcell = cell;
            // A new listener is attached in both branches so that it captures the current
            // position, not the one the cell was created for.
            auxcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerToggle(position);
                    auxcell.toggle(false);
                }
            });
        } else {
            viewHolder = (ViewHolder) cell.getTag();
            final FoldingCell auxcell = cell;
            auxcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerToggle(position);
                    auxcell.toggle(false);
                }
            });
        }

        // Applied without animation to both new and recycled cells, so a reused cell never keeps
        // another position's state.
        if (unfoldedIndexes.contains(position)) {
            cell.unfold(true);
        } else {
            cell.fold(true);
        }

        // bind data
        viewHolder.title_crops.setText(item.titulo);
        viewHolder.titlecrops_header.setText(item.titulo);
        viewHolder.subtitle_crops.setText(item.subtitulo);
        // numerolotes and agregados are numbers, converted to text so setText does not treat them
        // as resource ids.
        viewHolder.countlots.setText(String.valueOf(item.numerolotes));
        viewHolder.lotsattached.setText(String.valueOf(item.agregados));

        // The same file is loaded at 75 by 75 into both image views. If it is missing, the pending
        // loads are cancelled and both images are cleared, so a recycled cell does not show the
        // previous crop's photo.
        File file = new File(parent.getContext().getExternalFilesDir(null), "/" + item.foto );
        if (file.exists()) {
            Picasso.with(parent.getContext())
                    .load(file)
                    .noFade()
                    .resize(75,75)
                    .into(viewHolder.ivhead_image_ppal);

            Picasso.with(parent.getContext())
                    .load(file)
                    .noFade()
                    .resize(75,75)
                    .into(viewHolder.ivhead_image);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(viewHolder.ivhead_image_ppal);
            Picasso.with(parent.getContext()).cancelRequest(viewHolder.ivhead_image);
            viewHolder.ivhead_image_ppal.setImageDrawable(null);
            viewHolder.ivhead_image.setImageDrawable(null);
        }
        // A new inner adapter is created on every bind, so the nested list always reflects this
        // item's lots.
        LotsCropAdapter lotscropadapter = new LotsCropAdapter(viewHolder.Detail.getContext(),item.lots);
        viewHolder.Detail.setAdapter(lotscropadapter);
        viewHolder.Detail.setItemAnimator(new DefaultItemAnimator());
        viewHolder.Detail.setLayoutManager(new LinearLayoutManager(parent.getContext()));

        return cell;
    }

    /**
     * Flips the position's membership in the set. The animation is left to the caller.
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
}
