package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.GroupedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checklist grouped by header (ActividadBPARegistroICA). Each child shows RegistroIca.getTitle()
 * with a tick when it is met; rows locked by existing records (not editable) are dimmed. The
 * host toggles rows in onChildClick and calls notifyDataSetChanged.
 */
public class ExpandableIcaAdapter extends GroupedListAdapter<RegistroIca> {

    public ExpandableIcaAdapter(ArrayList<String> headers, HashMap<String, ArrayList<RegistroIca>> children) {
        super(headers, children);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_ica_child, parent, false);
        }
        RegistroIca item = childrenOf(groupPosition).get(childPosition);
        TextView tvChild = convertView.findViewById(R.id.tvChild);
        CheckBox cbComply = convertView.findViewById(R.id.cbComply);
        tvChild.setText(item.getTitle());
        cbComply.setChecked(item.isComply());
        convertView.setAlpha(item.isEditable() ? 1f : 0.5f);
        return convertView;
    }
}
