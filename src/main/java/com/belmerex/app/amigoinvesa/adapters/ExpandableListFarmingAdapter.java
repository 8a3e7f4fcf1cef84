/*
 * Drives an expandable list of Farming groups, each showing its Lot children from a map keyed by
 * the Farming object, with a checkbox per lot. Checked state is kept in listCheck as "group-child"
 * position strings. It is seeded in the constructor from lots chosen earlier and changed only from
 * the checkbox listener. Each change that actually flips the stored state is reported through the
 * interface, together with its Farming and Lot. Because the listener is attached before the box is
 * set during binding, restoring a recycled row never reports anything, since the stored state
 * already matches.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListFarmingAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<Farming> listDataHeader;

    /**
     * Lookups use the Farming objects from listDataHeader as keys, so each header must map to a
     * list under HashMap's equals/hashCode matching.
     */
    private HashMap<Farming, List<Lot>> listHashMap;

    List<Farming> farmings;

    FarminExpandableAdapterInterface farminExpandableAdapterInterface;
    /**
     * Entries look like "1-3" for group 1, child 3. The marks follow positions, not lots, so they
     * stay correct only while the group and child order stays as it was at construction.
     */
    ArrayList<String> listCheck = new ArrayList<>();
    /**
     * Lots chosen earlier, matched against the map's lots by id during construction.
     */
    ArrayList<Lot> auxfarming;

    public ExpandableListFarmingAdapter(Context mContext, List<Farming> mListDataHeader, HashMap<Farming, List<Lot>> mListHashMap, ArrayList<Lot> auxfarming, FarminExpandableAdapterInterface farminExpandableAdapterInterface) {
        this.context = mContext;
        this.listDataHeader = mListDataHeader;
        this.listHashMap = mListHashMap;
        this.auxfarming = auxfarming;
        this.farminExpandableAdapterInterface = farminExpandableAdapterInterface;
        // Lots already chosen (auxfarming, matched by id) start checked. Done once here, so a lot
        // the user unchecks stays unchecked when its row is rebound.
        for (int group = 0; auxfarming != null && group < mListDataHeader.size(); group++) {
            List<Lot> lots = mListHashMap.get(mListDataHeader.get(group));
            for (int child = 0; child < lots.size(); child++) {
                for (Lot lotVal: auxfarming) {
                    if(lotVal.id == lots.get(child).id){
                        listCheck.add(group + "-" + child);
                        // Stopping at the first match adds each position at most once, even if
                        // auxfarming holds the same id twice.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listHashMap.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listHashMap.get(this.listDataHeader.get(groupPosition)).get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Farming farming = (Farming) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group_farming, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iconArrow);
        ImageView imgTarget = (ImageView) convertView.findViewById(R.id.imgTarget);
        // The group layout is shared with ExpandableBiologicalAdapter. The arrow and target images
        // are hidden here so only the crop name shows.
        img.setVisibility(View.GONE);
        imgTarget.setVisibility(View.GONE);

        TextView typeTarget = (TextView) convertView.findViewById(R.id.typeTarget);
        typeTarget.setTypeface(null, Typeface.BOLD);
        typeTarget.setText(farming.Cultivo);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Lot lot = (Lot) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_list_item_lot, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title_farming);
        final CheckBox chkLot = (CheckBox) convertView.findViewById(R.id.chkLot);

        tvTitle.setText(lot.titulo);
        // Looks up whether this position is marked, to set the checkbox after the listener is
        // attached.
        final int index = GetByIdListCheck(groupPosition + "-" + childPosition);
        // The new listener replaces the one from the recycled view's previous position before
        // setChecked runs. Otherwise the old listener would fire and toggle the wrong entry.
        chkLot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final Farming farming = listDataHeader.get(groupPosition);
                // The index is looked up again at change time because listCheck may have changed
                // since the row was bound.
                final int index = GetByIdListCheck(groupPosition + "-" + childPosition);
                if (isChecked) {
                    // The entry is added and reported only when absent. Setting an already-marked
                    // row's box to true while binding therefore triggers no callback.
                    if(index == -1){
                        farminExpandableAdapterInterface.onFarmingClick(farming, lot, true);
                        listCheck.add(groupPosition + "-" + childPosition);
                    }
                } else {
                    // The entry is removed and reported only when present. For example, unchecking
                    // "0-2" stored at index 1 removes index 1 and reports false.
                    if(index >= 0){
                        farminExpandableAdapterInterface.onFarmingClick(farming, lot, false);
                        listCheck.remove(index);
                    }
                }
            }
        });

        // The box is set after the listener is attached. Any change it causes matches the stored
        // state, so the index checks above turn it into a no-op.
        if (index >= 0) {
            chkLot.setChecked(true);
        } else {
            chkLot.setChecked(false);
        }

        return convertView;
    }

    /**
     * A linear search that returns the entry's index in listCheck, or -1 when absent. With ["0-1",
     * "2-0"], "2-0" gives 1 and "1-1" gives -1.
     */
    public int GetByIdListCheck(String id) {
        int iCount = 0;
        for (String i : listCheck) {
            if (i.equals(id)) {
                return iCount;
            }
            iCount += 1;
        }
        return -1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callback for lot checkbox changes. isChecked is true when a lot is added to listCheck and
     * false when it is removed.
     */
    public interface FarminExpandableAdapterInterface {
        void onFarmingClick(Farming farming, Lot lot, boolean isChecked);

        boolean onCreateOptionsMenu(Menu menu);
    }

}
