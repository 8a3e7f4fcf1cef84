package com.belmerex.app.amigoinvesa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.models.ModelBPA;
import com.belmerex.app.amigoinvesa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BPA activities grouped by header (ActivityActividadesBPA). Group i is headers.get(i); its
 * children are children.get(header), shown by descripcion. Both collections are the caller's and
 * are filtered in place, followed by notifyDataSetChanged.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    private ArrayList<String> headers;
    private HashMap<String, ArrayList<ModelBPA>> children;

    public ExpandableAdapter(ArrayList<String> headers, HashMap<String, ArrayList<ModelBPA>> children) {
        this.headers = headers;
        this.children = children;
    }

    private ArrayList<ModelBPA> childrenOf(int groupPosition) {
        ArrayList<ModelBPA> list = children.get(headers.get(groupPosition));
        return list != null ? list : new ArrayList<ModelBPA>();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvChild)).setText(childrenOf(groupPosition).get(childPosition).descripcion);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
