/*
 * Drives an expandable list whose groups are TypeProduct entries and whose children are the
 * HeaderCatalog lists stored in a map under each type's id. Group rows show the type description
 * and an arrow that follows the expanded state. Child rows show a title and subtitle and are
 * highlighted when the header carries a non-empty id_ref_detalle_rec. Tapping anywhere on a child
 * row, or on its add button, passes that HeaderCatalog to the listener.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;

import java.util.HashMap;
import java.util.List;

public class ExpandableHeaderCatalogAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<TypeProduct> typeProducts;

    /**
     * The empty map set here is always replaced in the constructor by the caller's map. That map
     * needs a list for every TypeProduct id, because the lookups below call methods on the result
     * without a check.
     */
    private HashMap<Integer, List<HeaderCatalog>> productsHashMap = new HashMap<Integer, List<HeaderCatalog>>();

    /**
     * May be null. The click handlers check it before calling.
     */
    private OnExpandHeaderCatalogAdapter listener;

    public ExpandableHeaderCatalogAdapter(Context mContext, List<TypeProduct> mTypeProducts, HashMap<Integer, List<HeaderCatalog>> mProductsHashMap, OnExpandHeaderCatalogAdapter mListener) {
        this.context = mContext;
        this.typeProducts = mTypeProducts;
        this.productsHashMap = mProductsHashMap;
        this.listener = mListener;
    }

    /**
     * Gets the tapped view and the HeaderCatalog bound to that row.
     */
    public interface OnExpandHeaderCatalogAdapter {
        void onAdd(View view, HeaderCatalog header);
    }

    @Override
    public int getGroupCount() {
        return typeProducts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the position to a TypeProduct, then its id to the list of headers. An id mapped
        // to two headers gives 2 children.
        return this.productsHashMap.get(typeProducts.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.typeProducts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.productsHashMap.get(typeProducts.get(groupPosition).id).get(childPosition);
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
        TypeProduct type = (TypeProduct) getGroup(groupPosition);
        // A new row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group_type_product, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        title.setText(type.descripcion);

        ImageView img = (ImageView) convertView.findViewById(R.id.iconArrow);
        // Both states set the icon, so recycled group views always show the arrow for their
        // current group.
        if (isExpanded) {
            img.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            img.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HeaderCatalog crop = (HeaderCatalog) getChild(groupPosition, childPosition);
        final TypeProduct product = (TypeProduct) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_type_product, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView subTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
        ImageButton btnAdd = (ImageButton) convertView.findViewById(R.id.btnAdd);
        LinearLayout lyContent = (LinearLayout) convertView.findViewById(R.id.lyContent);

        title.setText(crop.titulo);
        subTitle.setText(crop.subtitulo);

        // A non-empty id_ref_detalle_rec selects the dark style and an empty one selects the grey
        // style. The field must not be null, since isEmpty() is called on it directly.
        if (!crop.id_ref_detalle_rec.isEmpty()) {
            // Each branch sets background, both text colours and the icon, so a recycled row
            // carries over no styling from the header it showed before.
            lyContent.setBackgroundResource(R.color.color_primary_dark);
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            subTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnAdd.setBackgroundResource(R.drawable.ic_add_white_24dp);
        } else {
            lyContent.setBackgroundColor(Color.parseColor("#eaeaea"));
            title.setTextColor(ContextCompat.getColor(context, R.color.black_54));
            subTitle.setTextColor(ContextCompat.getColor(context, R.color.black_54));
            btnAdd.setBackgroundResource(R.drawable.ic_add_black_24dp);
        }

        // Unlike the biological adapter, the whole row view takes the click. It is rebound on
        // every call so it reports the current header.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd(v, crop);
                }
            }
        });

        // The add button fires the same callback, passing the button as the view.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd(v, crop);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
