/*
 * Shows the products of a recommendation, each with a title, a subtitle or note, and a counter of
 * the biological targets attached to it. Two dialogs let the user change those targets and a
 * dosage quantity. Rows are bound from the shared products list, and both dialogs write straight
 * into the ProductBiologicalTarget objects in that list. The host supplies the catalogue of
 * targets through ProductListInterface.getBiologicalTargets and hears about each target change
 * through updateProduct. Edits are offered only while state equals 1; with any other state both
 * tap handlers show a toast instead.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.ProductBiologicalTarget;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for the rows, kept by reference, so removals in onItemDismiss and edits made in
     * the dialogs land in the caller's list as well.
     */
    List<ProductBiologicalTarget> products;
    Context context;
    ProductListInterface listInterface;
    /**
     * Only the value 1 enables the two edit dialogs; the value is fixed at construction.
     */
    int state;

    public interface ProductListInterface {
        /**
         * Called after each checkbox toggle with the product id and its target list; both toggle
         * branches create a list when there was none, so the list passed here is never null.
         */
        void updateProduct(int product, List<BiologicalTarget> value);

        /**
         * Read each time the target dialog opens; returning null shows a toast and the dialog
         * opens with no checkboxes.
         */
        List<BiologicalTarget> getBiologicalTargets();
    }

    public ProductListAdapter(List<ProductBiologicalTarget> mProducts, Context mContext, ProductListInterface mListInterface, int state) {
        this.products = mProducts;
        this.context = mContext;
        this.listInterface = mListInterface;
        this.state = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_list_catalog_added, viewGroup, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The product is captured as final so the listeners set up below change this exact object,
        // not whatever the row shows later.
        final ProductBiologicalTarget product = products.get(position);
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.tvTitle.setText(product.titulo);
        holder.tvSubtitle.setText(product.subtitulo);
        // A non-null note replaces the subtitle set just above, shown as "Notas: <note>".
        if (product.nota != null)
            holder.tvSubtitle.setText(String.format("Notas: %s", product.nota));
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_product));

        // The counter shows the number of attached targets: with 3 entries it reads "3" on
        // color_primary; a null or empty list both read "0" on black_38.
        if (product.visita_recomendacion_producto != null) {
            if (product.visita_recomendacion_producto.size() > 0) {
                holder.tvCounter.setText(String.format("%s", product.visita_recomendacion_producto.size()));
                holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                holder.tvCounter.setText("0");
                holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_38));
            }
        } else {
            holder.tvCounter.setText("0");
            holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_38));
        }

        // Tapping the counter area opens the target checklist.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                    dialogBuilder
                            .withTitle("Blanco Biológico")
                            .withTitleColor("#388E3C")
                            .withDividerColor("#388E3C")
                            .withMessage("Seleccione blanco biológico")
                            .withMessageColor("#000000")
                            .withDialogColor("#FFFFFFFF")
                            .withDuration(500)
                            .withEffect(Effectstype.RotateBottom)
                            .withButton1Text("Cerrar")
                            .withButtonDrawable(R.color.color_primary_dark)
                            .isCancelableOnTouchOutside(true)
                            .withIcon(R.mipmap.ic_launcher)
                            .setCustomView(R.layout.menu_popup_select_lot, context)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            });

                    // The container lives in the custom view set just above, so this lookup has to
                    // come after setCustomView.
                    LinearLayout myRoot = (LinearLayout) dialogBuilder.findViewById(R.id.container);
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these margins are 16 px on every screen density.
                    vp.setMargins(16, 16, 16, 16);
                    final List<BiologicalTarget>  biologicalTargets = listInterface.getBiologicalTargets();
                    if (biologicalTargets != null) {
                        // One checkbox per catalogue target, tagged with the target id so its
                        // listener can find the target again.
                        for (final BiologicalTarget biologicalTarget : biologicalTargets) {
                            final CheckBox cb = new CheckBox(context);
                            cb.setTag(biologicalTarget.id);
                            cb.setText(biologicalTarget.titulo);
                            boolean select = false;
                            if (product.visita_recomendacion_producto != null) {
                                // A target counts as selected when any attached entry has the same
                                // id; entries are matched by id, not by object identity.
                                for (BiologicalTarget biologicalTargetSelected : product.visita_recomendacion_producto) {
                                    if (biologicalTargetSelected.id == biologicalTarget.id) {
                                        select = true;
                                        break;
                                    }
                                }
                            }
                            if (select)
                                cb.setChecked(true);
                            else
                                cb.setChecked(false);
                            myRoot.addView(cb, vp);
                            // The listener is attached after setChecked, so setting the initial
                            // state does not fire it.
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        // Every catalogue entry whose id equals the tag is added,
                                        // so duplicate ids in the catalogue would add more than
                                        // one entry.
                                        for (BiologicalTarget bt : biologicalTargets) {
                                            if (bt.id == (int) cb.getTag()) {
                                                if (product.visita_recomendacion_producto == null) {
                                                    product.visita_recomendacion_producto = new ArrayList<>();
                                                    product.visita_recomendacion_producto.add(bt);
                                                } else {
                                                    product.visita_recomendacion_producto.add(bt);
                                                }
                                            }
                                        }
                                    } else {
                                        for (BiologicalTarget bt : biologicalTargets) {
                                            if (bt.id == (int) cb.getTag()) {
                                                // Unchecking on a product with no list still creates
                                                // an empty list, so updateProduct below receives a
                                                // non-null list.
                                                if (product.visita_recomendacion_producto == null) {
                                                    product.visita_recomendacion_producto = new ArrayList<>();
                                                    product.visita_recomendacion_producto.remove(bt);
                                                } else {
                                                    // List.remove(Object) matches by equals and removes
                                                    // only the first equal entry.
                                                    product.visita_recomendacion_producto.remove(bt);
                                                }
                                            }
                                        }
                                    }
                                    listInterface.updateProduct(product.id, product.visita_recomendacion_producto);
                                    // A full refresh redraws every row's counter, including this
                                    // one.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, "No hay blancos biológicos para agregar", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is shown even when the catalogue is null, after the toast.
                    dialogBuilder.show();
                } else
                    Toast.makeText(context, "No se puede modificar una recomendación ya sincronizada", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping anywhere else on the row opens the dosage dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                    dialogBuilder
                            .withTitle("Dosificación")
                            .withTitleColor("#388E3C")
                            .withDividerColor("#388E3C")
                            .withMessage("Agregue dosificación")
                            .withMessageColor("#000000")
                            .withDialogColor("#FFFFFFFF")
                            .withDuration(500)
                            .withEffect(Effectstype.RotateBottom)
                            .withButton1Text("Aceptar")
                            .withButtonDrawable(R.color.color_primary_dark)
                            .withButton2Text("Cancelar")
                            .isCancelableOnTouchOutside(true)
                            .withIcon(R.mipmap.ic_launcher)
                            .setCustomView(R.layout.popup_add_dosification, context)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
                                    // Any non-empty text is accepted and stored as typed; blank
                                    // input keeps the dialog open and shows a toast.
                                    if (!etQuantify.getText().toString().isEmpty()) {
                                        product.cantidad = etQuantify.getText().toString();
                                        // Uses the position captured at bind time, so only that
                                        // row is redrawn.
                                        notifyItemChanged(position);
                                        dialogBuilder.dismiss();
                                    } else
                                        Toast.makeText(context, "Ingrese una cantidad válida", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            });


                    // Prefills the current quantity, or an empty field when none is set, plus the
                    // product title; these lookups also depend on the custom view set above.
                    EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
                    TextView etTitleProduct = (TextView) dialogBuilder.findViewById(R.id.tvtitleProduct);
                    etQuantify.setText(product.cantidad != null ? product.cantidad : "");
                    etTitleProduct.setText(product.titulo);
                    dialogBuilder.show();
                } else {
                    Toast.makeText(context, "No se puede modificar una recomendación ya sincronizada", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the type and always inflates the same layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Removes from the shared list; position must be in [0, size), otherwise remove throws
     * IndexOutOfBoundsException.
     */
    public void onItemDismiss(int position) {
        // Elimino el elemento de la lista
        products.remove(position);
        // Notifico al adapter con el 'position' del elemento eliminado
        notifyItemRemoved(position);
    }

    /**
     * Caches the views of row_list_catalog_added; frameLayout is the tappable background behind
     * the counter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public TextView tvCounter;
        public ImageView ivIcon;
        FrameLayout frameLayout;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.title_farming);
            tvSubtitle = view.findViewById(R.id.subtitle_crops);
            tvCounter = view.findViewById(R.id.tvCounter);
            ivIcon = view.findViewById(R.id.ivIcon);
            frameLayout = view.findViewById(R.id.frameLayout);
        }
    }
}
