package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checklist grouped by header (ActividadBPARegistroICA). Each child shows RegistroIca.getTitle()
 * with a tick when it is met; rows locked by existing records (not editable) are dimmed. The
 * host toggles rows in onChildClick and calls notifyDataSetChanged.
 */
public class ExpandableIcaAdapter extends BaseExpandableListAdapter {

    private ArrayList<String> headers;
    private HashMap<String, ArrayList<RegistroIca>> children;

    public ExpandableIcaAdapter(ArrayList<String> headers, HashMap<String, ArrayList<RegistroIca>> children) {
        this.headers = headers;
        this.children = children;
    }

    private ArrayList<RegistroIca> childrenOf(int groupPosition) {
        ArrayList<RegistroIca> list = children.get(headers.get(groupPosition));
        return list != null ? list : new ArrayList<RegistroIca>();
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvGroup)).setText(headers.get(groupPosition));
        return convertView;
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
