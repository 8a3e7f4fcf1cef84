/*
 * Drives a two-level expandable list whose groups are Catalog entries and whose children are the
 * BiologicalTarget lists stored in a map under each catalog's id. Group rows show the catalog
 * description in bold, with an arrow that follows the expanded state. Child rows show a title and
 * subtitle, drawn dark with white text when the target is marked as added and grey otherwise. Taps
 * on a child row or its add button go to the listener along with the target bound to that row. A
 * separate method builds and shows a full-screen dosage dialog with fixed lot and product choices.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.utils.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ExpandableBiologicalAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<Catalog> listDataHeader;

    /**
     * Keyed by Catalog id. Every header in listDataHeader needs an entry here, because
     * getChildrenCount and getChild call methods on the looked-up list directly.
     */
    private HashMap<Integer, List<BiologicalTarget>> listHashMap;
    /**
     * May be null. Both click handlers check it before calling, so a null listener makes taps do
     * nothing.
     */
    private OnExpandBiologicalAdapter listener;

    public ExpandableBiologicalAdapter(Context mContext, List<Catalog> mListDataHeader, HashMap<Integer, List<BiologicalTarget>> mListHashMap, OnExpandBiologicalAdapter mListener) {
        this.context = mContext;
        this.listDataHeader = mListDataHeader;
        this.listHashMap = mListHashMap;
        this.listener = mListener;
    }

    /**
     * Receives the clicked view, which is either the row container or the add button, and the
     * target that was bound when the row was last drawn.
     */
    public interface OnExpandBiologicalAdapter {
        void onAdd(View view, BiologicalTarget biologicalTarget);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The lookup goes from the position to the Catalog to its id and then to the list. For
        // example, group 0 with id 7 mapped to three targets reports 3 children.
        return this.listHashMap.get(listDataHeader.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listHashMap.get(listDataHeader.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the data shifts. That matches
        // hasStableIds returning false.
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
        final Catalog catalog = (Catalog) getGroup(groupPosition);
        // A recycled row is reused as it is, and inflation happens only when the list has none to
        // offer.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group_farming, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iconArrow);
        // Both branches set the icon, so a recycled group view never keeps the arrow of the group
        // it showed before.
        if (isExpanded) {
            img.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            img.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        }
        TextView typeTarget = (TextView) convertView.findViewById(R.id.typeTarget);
        typeTarget.setTypeface(null, Typeface.BOLD);
        typeTarget.setText(catalog.descripcion);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BiologicalTarget bio = (BiologicalTarget) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_farming, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
        ImageButton btnAdd = (ImageButton) convertView.findViewById(R.id.btnAdd);
        LinearLayout contentRow = (LinearLayout) convertView.findViewById(R.id.contentRow);
        LinearLayout lyContent = (LinearLayout) convertView.findViewById(R.id.lyContent);

        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setText(bio.titulo);
        tvDesc.setText(bio.subtitulo);

        // Every colour and icon is set in both branches because rows are recycled. Skipping one
        // would let a reused row keep the highlighting of the target it showed before.
        if (bio.agregado) {
            lyContent.setBackgroundResource(R.color.color_primary_dark);
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvDesc.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnAdd.setBackgroundResource(R.drawable.ic_add_white_24dp);
        } else {
            lyContent.setBackgroundColor(Color.parseColor("#eaeaea"));
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black_54));
            tvDesc.setTextColor(ContextCompat.getColor(context, R.color.black_54));
            btnAdd.setBackgroundResource(R.drawable.ic_add_black_24dp);
        }

        // The listener is replaced on every bind so a tap reports the target currently shown, not
        // the one from an earlier binding of the same recycled view.
        contentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd(v, bio);
                }
            }
        });

        // The add button raises the same callback as tapping the row, passing the button as the
        // view.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd(v, bio);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates layout_add_dosage into a dialog and fills the multi-select lot spinner with three
     * fixed lots, all preselected. It puts a single product in the product spinner and shows the
     * dialog full screen. Both buttons only dismiss it.
     */
    public void viewDialogCustom(){
        final Dialog customDialog = new Dialog(context);
        customDialog.setTitle("Dosificación");
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_add_dosage);
        // Spinner data and adapters using the default spinner layouts
        List<String> listLote = new ArrayList<>();
        listLote.add("Lote 1");
        listLote.add("Lote 2");
        listLote.add("Lote 3");

        List<String> listProduct = new ArrayList<>();
        listProduct.add("Furtivo 250 SC");

        ArrayAdapter<String> adapterLot = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_spinner_item,listLote);
        adapterLot.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterProduct = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_spinner_item,listProduct);
        adapterProduct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Button btnClose = (Button) customDialog.findViewById(R.id.btnClose);
        Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);

        MultiSelectionSpinner spLotMulti = (MultiSelectionSpinner) customDialog.findViewById(R.id.spLotMulti);
        Spinner spProduct = (Spinner) customDialog.findViewById(R.id.spProduct);

        spLotMulti.setItems(listLote);
        // Indices 0, 1 and 2 cover all three entries of listLote, so every lot starts selected.
        spLotMulti.setSelection(new int[]{0,1,2} );
        spLotMulti.setOnSelectedMultipleListener(new MultiSelectionSpinner.OnSelectedMultipleListener() {
            @Override
            public void onItemChange(int position, boolean isChecked, String item) {
                // Checkbox changes in the lot spinner are only written to the log.
                Log.d("SELECTED", "Position: "+position +" | isChecked: "+isChecked+" | item: "+item);
            }
        });

        spProduct.setAdapter(adapterProduct);
        // Index 0 is the only entry in listProduct.
        spProduct.setSelection(0);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // Save closes the dialog the same way Close does.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        Objects.requireNonNull(customDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        // The size is set after show() so the full-screen width and height apply to the window as
        // shown.
        Objects.requireNonNull(customDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // These calls override the cancel settings made before setContentView. Once the dialog is
        // visible, neither back nor an outside touch closes it, which leaves the two buttons as
        // the only way out.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
    }

}
