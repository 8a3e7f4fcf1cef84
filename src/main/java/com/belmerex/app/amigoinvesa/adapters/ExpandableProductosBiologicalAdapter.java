/*
 * Feeds an ExpandableListView whose groups are HeaderCatalog entries and whose children are the
 * BiologicalTarget lists found in the map under each header's id. Each child row holds a nested
 * RecyclerView, driven by a TargetBiologicalLotAdapter over that target's productos. Edit and
 * delete choices, on a target or on one of its products, come from a popup menu. A delete is
 * confirmed in a dialog first, and then the choice goes to the listener with the row indices. The
 * adapter never changes its own lists, so the owner must update the data and refresh. readOnly
 * hides the target options button and makes product clicks do nothing.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.HashMap;
import java.util.List;

public class ExpandableProductosBiologicalAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<HeaderCatalog> listCrops;
    /**
     * Keyed by HeaderCatalog.id, not by group position. Every header id in listCrops needs an
     * entry, because getChildrenCount, getChild and getGroupView call size() or get() on the
     * looked-up list with no null check.
     */
    private HashMap<Integer, List<BiologicalTarget>> listHashMap;
    /**
     * May be null; every callback site checks it before calling.
     */
    private OnExpandProductsBiologicalAdapter listener;

    /**
     * Set only in the constructor. It is read both when binding and at click time.
     */
    private boolean readOnly = false;

    /**
     * The list and map are stored as given, not copied, so the adapter always reads the owner's
     * current contents.
     */
    public ExpandableProductosBiologicalAdapter(Context context, List<HeaderCatalog> farming, HashMap<Integer, List<BiologicalTarget>> farmingHashMap, boolean readOnly, OnExpandProductsBiologicalAdapter listener) {
        this.context = context;
        this.listCrops = farming;
        this.listHashMap = farmingHashMap;
        this.listener = listener;
        this.readOnly = readOnly;
    }


    @Override
    public int getGroupCount() {
        return listCrops.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two lookups: group position to header, then header id to its target list.
        return listHashMap.get(listCrops.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listCrops.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listHashMap.get(listCrops.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id does not follow an item when
        // the lists change.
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
        final HeaderCatalog farming =  listCrops.get(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation happens only when there is no recycled view, and the views are looked up
            // again on every bind.
            convertView = layoutInflater.inflate(R.layout.list_group_biological_target, null);
        }

        TextView target = convertView.findViewById(R.id.tvTarget);
        TextView desc = convertView.findViewById(R.id.tvDesc);
        TextView view = convertView.findViewById(R.id.tvQuantity);


        target.setText(farming.titulo);
        desc.setText(farming.subtitulo);
        // The quantity badge shows the number of targets in the group, the same figure
        // getChildrenCount returns.
        view.setText(String.valueOf(listHashMap.get(farming.id).size()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.d("EXPAND", "getChildView: " + groupPosition);
        // Reached through getChild, so it follows the same header-id map lookup.
        final BiologicalTarget bio =  (BiologicalTarget) getChild(groupPosition,childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_biological_target, null);
        }

        TextView tvText = convertView.findViewById(R.id.tvText);
        ImageButton optBio = convertView.findViewById(R.id.optBio);
        RecyclerView rvCatalog = convertView.findViewById(R.id.rvCatalog);

        tvText.setText(bio.titulo);

        // A fresh layout manager is set on every bind, replacing the one a recycled row may
        // already carry.
        rvCatalog.setHasFixedSize(true);
        rvCatalog.setLayoutManager(new LinearLayoutManager(this.context));

        if(readOnly) {
            optBio.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it captures the bio and positions of the
        // current row rather than those of a recycled one.
        optBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_option_farming_detail);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                // Deletion needs confirmation; with setCancelable(false), only the
                                // two buttons can close the dialog.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle("Eliminar Blanco Biológico");
                                dialog.setMessage("¿Está seguro de eliminar el blanco biológico " + bio.titulo + " ?");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            // Sends the target plus its group and child indices;
                                            // the listener does the actual removal.
                                            listener.onDeleteBiological(v, bio, groupPosition, childPosition);
                                        }
                                    }
                                });
                                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                return true;
                            // Editing skips the dialog and goes straight to onUpdateBiological.
                            case R.id.action_edit:
                                if (listener != null) {
                                    listener.onUpdateBiological(v, bio, groupPosition, childPosition);
                                }
                                return true;
                            // Any other menu item is consumed with no action.
                            default:
                                return true;
                        }
                    }
                });
                popup.show();
            }
        });


        // A new nested adapter is built on every bind over bio.productos, and readOnly is passed
        // through to it.
        TargetBiologicalLotAdapter adapter = new TargetBiologicalLotAdapter(bio.productos, this.context, this.readOnly, new TargetBiologicalLotAdapter.AdapterTargetLotInterface() {
            @Override
            public void onAdapterInteraction(Lot model, int position) {

            }

            @Override
            public void onClickLot(final View v, final DetailRecommendation detail, final int position, final int iProd) {
                // The readOnly check here blocks the menu even if the nested adapter still reports
                // clicks.
                if(readOnly)
                    return;
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_option_farming_detail);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle("Eliminar Producto");
                                dialog.setMessage("¿Está seguro de eliminar el producto: " + detail.catalogo_encabezado.titulo +" ?");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            // Four indices locate the product: group and child
                                            // select the target, while position and iProd come
                                            // from the nested adapter.
                                            listener.onDelete(v, detail, groupPosition, childPosition, position, iProd);
                                        }
                                    }
                                });
                                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                return true;
                            case R.id.action_edit:
                                if (listener != null) {
                                    // The edit item is routed to onAdd, with the same four indices
                                    // as a delete.
                                    listener.onAdd(v, detail, groupPosition, childPosition, position, iProd);
                                }
                                return true;
                            default:
                                return true;
                        }
                    }
                });
                popup.show();
            }
        });

        // The adapter is attached after the layout manager is set, so the nested list lays out
        // with a manager in place.
        rvCatalog.setAdapter(adapter);
        rvCatalog.setItemAnimator(new DefaultItemAnimator());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * The two product callbacks carry four indices; the two target callbacks carry group and child
     * only.
     */
    public interface OnExpandProductsBiologicalAdapter {
        void onDelete(final View v, final DetailRecommendation detail, final int groupPosition, final int childPosition, final int position, final int iProd);
        void onAdd(View v,final DetailRecommendation detail, final int groupPosition, final int childPosition, final int position, final int iProd);
        void onDeleteBiological(final View v, final BiologicalTarget bio, final int groupPosition, final int childPosition);
        void onUpdateBiological(final View v, final BiologicalTarget bio, final int groupPosition, final int childPosition);
    }
}
