// Stand-in for the SectionedRecyclerViewAdapter library (io.github.luizgrp.sectionedrecyclerviewadapter), written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter that shows its sections one after another, each with header, items and footer. */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * This stub gives each section three view types: header, footer and item. The library reserves
     * six per section, adding loading, failed and empty states, so its view type numbers differ
     * from these.
     */
    private static final int TYPES_PER_SECTION = 3;

    private final List<StatelessSection> sections = new ArrayList<>();

    /**
     * In the library, addSection returns a generated string tag for the section, while this stub
     * returns nothing.
     */
    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    /** Index of the section holding the adapter position, its first position in [1]. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position >= start && position < start + total) return new int[]{i, start};
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        StatelessSection section = sections.get(at[0]);
        int offset = position - at[1];
        int kind;
        if (section.hasHeader() && offset == 0) kind = VIEW_TYPE_HEADER;
        else if (section.hasFooter() && offset == section.getSectionItemsTotal() - 1) kind = VIEW_TYPE_FOOTER;
        else kind = VIEW_TYPE_ITEM;
        return at[0] * TYPES_PER_SECTION + kind;
    }

    /** VIEW_TYPE_HEADER, footer or item kind of the row at the adapter position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % TYPES_PER_SECTION;
    }

    /** Position, inside its section's items, of the item at the adapter position. */
    public int getSectionPosition(int position) {
        int[] at = locate(position);
        return position - at[1] - (sections.get(at[0]).hasHeader() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / TYPES_PER_SECTION);
        int kind = viewType % TYPES_PER_SECTION;
        int layout = kind == VIEW_TYPE_HEADER ? section.headerResourceId
                : kind == VIEW_TYPE_FOOTER ? section.footerResourceId : section.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (kind == VIEW_TYPE_HEADER) return section.getHeaderViewHolder(view);
        if (kind == VIEW_TYPE_FOOTER) return section.getFooterViewHolder(view);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatelessSection section = sections.get(locate(position)[0]);
        int kind = getSectionItemViewType(position);
        if (kind == VIEW_TYPE_HEADER) section.onBindHeaderViewHolder(holder);
        else if (kind == VIEW_TYPE_FOOTER) section.onBindFooterViewHolder(holder);
        else section.onBindItemViewHolder(holder, getSectionPosition(position));
    }
}
