/*
 * Backs an Android expandable list with a list of group headers and a map from each header to its
 * child rows. Every count and child lookup goes through childrenOf, which turns a group position
 * into its header and then into the map entry. The headers decide which groups exist and in what
 * order, and the map only supplies their rows. Group rows are drawn here, and subclasses draw the
 * child rows.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of type T grouped by header: group i is headers.get(i), its children children.get(header).
 * Both collections are the caller's, so a host may filter them in place and call
 * notifyDataSetChanged. Subclasses inflate and fill the child rows.
 */
public abstract class GroupedListAdapter<T> extends BaseExpandableListAdapter {

    private ArrayList<String> headers;
    private HashMap<String, ArrayList<T>> children;

    public GroupedListAdapter(ArrayList<String> headers, HashMap<String, ArrayList<T>> children) {
        this.headers = headers;
        this.children = children;
    }

    protected ArrayList<T> childrenOf(int groupPosition) {
        ArrayList<T> list = children.get(headers.get(groupPosition));
        // A header with no map entry yields an empty list instead of null, so that group shows
        // with zero children and getChildrenCount does not fail.
        return list != null ? list : new ArrayList<T>();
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
        // Ids are plain positions, so they shift when the caller filters the lists. hasStableIds
        // returns false so that the list does not rely on them.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
