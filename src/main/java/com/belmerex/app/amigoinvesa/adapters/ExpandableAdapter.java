/*
 * Renders each ModelBPA child of a grouped list as a single text row showing its descripcion.
 * GroupedListAdapter supplies the group headers, the counts and the lookup through childrenOf.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.models.ModelBPA;
import com.belmerex.app.amigoinvesa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BPA activities grouped by header (ActivityActividadesBPA), each shown by descripcion.
 */
public class ExpandableAdapter extends GroupedListAdapter<ModelBPA> {

    public ExpandableAdapter(ArrayList<String> headers, HashMap<String, ArrayList<ModelBPA>> children) {
        super(headers, children);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row offered by the list is reused, and a new one is inflated only when none
        // is given. Either way the text is set below, so a reused row shows the current child.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvChild)).setText(childrenOf(groupPosition).get(childPosition).descripcion);
        return convertView;
    }
}
