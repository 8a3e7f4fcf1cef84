/*
 * Feeds an ExpandableListView whose groups are TypeProduct entries and whose children are the
 * DetailRecommendation lists found in the map under each type's id. The group header reuses the
 * biological-target group layout. It hides that layout's image and description and swaps an arrow
 * icon to match the expanded state. Each child row shows the product title, dose, notes and an
 * optional associated-product line. Unless readOnly is set, tapping a child opens an edit/delete
 * menu, and the chosen action goes to the listener with the group and child indices.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.TypeProduct;

import java.util.HashMap;
import java.util.List;

public class ExpandableProductsDetailRecommendationAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<TypeProduct> typeProducts;
    /**
     * The empty map is always replaced by the one given to the constructor.
     */
    private HashMap<Integer, List<DetailRecommendation>> detailHashMap = new HashMap<>();
    private OnExpandProductsDetailRecAdapter listener;
    /**
     * Package-private; it is checked on each child click, not when binding.
     */
    boolean readOnly = false;

    public ExpandableProductsDetailRecommendationAdapter(Context context, List<TypeProduct> farming, HashMap<Integer, List<DetailRecommendation>> farmingHashMap, boolean readOnly, OnExpandProductsDetailRecAdapter listener) {
        this.context = context;
        this.typeProducts = farming;
        this.detailHashMap = farmingHashMap;
        this.listener = listener;
        this.readOnly = readOnly;
    }


    @Override
    public int getGroupCount() {
        return typeProducts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Keyed by TypeProduct.id. Every type in typeProducts needs an entry, since size() is
        // called on the looked-up list.
        return detailHashMap.get(typeProducts.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return typeProducts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return detailHashMap.get(typeProducts.get(groupPosition).id).get(childPosition);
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
        final TypeProduct type =  typeProducts.get(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same layout as the biological adapter's group row; the unused parts are hidden
            // below.
            convertView = layoutInflater.inflate(R.layout.list_group_biological_target, null);
        }

        TextView target = convertView.findViewById(R.id.tvTarget);
        TextView view = convertView.findViewById(R.id.tvQuantity);
        ImageView img = convertView.findViewById(R.id.iconArrow);
        // Set from isExpanded on every bind, so a recycled header always shows the arrow for its
        // current state.
        img.setBackgroundResource(isExpanded ? R.drawable.ic_keyboard_arrow_down_black_24dp : R.drawable.ic_keyboard_arrow_right_black_24dp);

        // Hidden again on every bind, because the shared layout shows them by default.
        convertView.findViewById(R.id.imgTarget).setVisibility(View.GONE);
        convertView.findViewById(R.id.tvDesc).setVisibility(View.GONE);

        target.setText(type.descripcion);

        // The list size is shown as the group's count badge.
        List<DetailRecommendation> could = detailHashMap.get(type.id);
        view.setText(String.valueOf(could.size()));


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DetailRecommendation detail =  (DetailRecommendation) getChild(groupPosition,childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.detail_recommendation_product, null);
        }

        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvSubtitle = convertView.findViewById(R.id.tvSubtitle);
        TextView tvRecommendation = convertView.findViewById(R.id.tvRecommendation);
        TextView tvNote = convertView.findViewById(R.id.tvNote);
        TextView tvAssociatedProd = convertView.findViewById(R.id.tvAssociatedProd);

        // titulo_producto_asociado must be non-null; an empty string hides the line. For example,
        // a title of "X" with rel_dosificacion "2" shows "Asociado a X - Dosis: 2".
        if(!detail.titulo_producto_asociado.isEmpty()){
            tvAssociatedProd.setVisibility(View.VISIBLE);
            tvAssociatedProd.setText("Asociado a " + detail.titulo_producto_asociado + " - Dosis: " + detail.rel_dosificacion);
        }else{
            // The explicit GONE resets recycled rows that earlier showed an associated product.
            tvAssociatedProd.setVisibility(View.GONE);
        }

        tvTitle.setText(detail.catalogo_encabezado.titulo);
        tvSubtitle.setText(detail.catalogo_encabezado.subtitulo);
        // Joins dose and unit with a space, e.g. "Dosis: 1.5 L".
        tvRecommendation.setText("Dosis: " + detail.dosificacion + " " + detail.unidad_medida);
        tvNote.setText(detail.notas);

        // The whole row is the click target; it is rebound on every bind so it captures this row's
        // detail and indices.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(readOnly)
                    return;
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_option_farming_detail);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle("Eliminar Lote");
                                dialog.setMessage("¿Está seguro de eliminar el Producto " + detail.catalogo_encabezado.titulo +" ?");
                                dialog.setCancelable(false);
                                // Deletion waits for Aceptar, and only then calls the listener.
                                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            // Only group and child indices are sent; the listener
                                            // must remove the item from the map and refresh.
                                            listener.onDelete(v, detail, groupPosition, childPosition);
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
                            // The edit item goes straight to onAdd with no confirmation.
                            case R.id.action_edit:
                                if (listener != null) {
                                    listener.onAdd(v, detail, groupPosition, childPosition);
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

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both callbacks locate the DetailRecommendation by group and child position.
     */
    public interface OnExpandProductsDetailRecAdapter {
        void onDelete(final View v,final DetailRecommendation detail, final int groupPosition, final int childPosition);
        void onAdd(View v,final DetailRecommendation detail, final int groupPosition, final int childPosition);
    }
}
