/*
 * Shows each BiologicalTarget as a row with its title, its subtitle, an icon chosen by its catalog
 * id and a counter of how many lots it is linked to. Tapping the counter area opens a NiftyDialog
 * with one checkbox per client lot, but only when the adapter was built with state 1 and the lot
 * list is non-empty; otherwise a toast explains why nothing opens. Checking or unchecking a box
 * adds or removes the matching Lot in the target's visita_recomendacion_bb_lote list, then rebinds
 * that row so the counter updates. Targets are edited in place, so the caller's objects carry the
 * new links.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.ArrayList;
import java.util.List;

public class BiologicalListAdapter extends RecyclerView.Adapter<BiologicalListAdapter.MyViewHolder> {

    /**
     * Rows of the list; onItemDismiss removes from this same list, so the caller's list shrinks
     * too.
     */
    List<BiologicalTarget> biologicalTargets;
    /**
     * Lots that can be linked to a target; each one becomes a checkbox in the dialog, and a null
     * or empty list blocks the dialog.
     */
    List<Lot> lots;
    Context context;
    /**
     * Only the value 1 allows editing lot links; any other value makes a tap show the "already
     * synchronized" toast instead.
     */
    int state;

    public BiologicalListAdapter(List<BiologicalTarget> mBiologicalTargets, List<Lot> mLots, Context mContext, int mState) {
        biologicalTargets = mBiologicalTargets;
        lots = mLots;
        context = mContext;
        state = mState;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public TextView tvCounter;
        public ImageView ivIcon;
        FrameLayout frameLayout;


        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) view.findViewById(R.id.subtitle_crops);
            tvCounter = (TextView) view.findViewById(R.id.tvCounter);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_catalog_added, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BiologicalTarget biologicalTarget = biologicalTargets.get(position);
        holder.tvTitle.setText(biologicalTarget.titulo);
        holder.tvSubtitle.setText(biologicalTarget.subtitulo);

        // Catalog ids 2, 3 and 4 each have an icon. Any other id sets no drawable, so a recycled
        // holder keeps the icon of the row it showed before.
        switch (biologicalTarget.id_catalogo) {
            case 2:
                holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_disease));
                break;
            case 3:
                holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_scrub));
                break;
            case 4:
                holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blight));
                break;

        }
        // A null list and an empty list both show "0" on the grey background; otherwise the count
        // is shown on the primary color, so a target linked to two lots shows "2".
        if (biologicalTarget.visita_recomendacion_bb_lote != null) {
            if (biologicalTarget.visita_recomendacion_bb_lote.size() > 0) {
                holder.tvCounter.setText("" + biologicalTarget.visita_recomendacion_bb_lote.size());
                holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                holder.tvCounter.setText("0");
                holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_38));
            }
        } else {
            holder.tvCounter.setText("0");
            holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_38));
        }

        // The listener captures this bind's target and position and is replaced on every bind, so
        // a recycled holder acts on the target it currently shows.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 1) {
                    if (lots != null) {
                        if (lots.size() > 0) {
                            // The dialog uses a custom layout whose container view receives the
                            // checkboxes built below; the single button only closes the dialog.
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                            dialogBuilder
                                    .withTitle("Lotes").withTitleColor("#388E3C")
                                    .withDividerColor("#388E3C")
                                    .withMessage("Seleccione un lote").withMessageColor("#000000")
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
                            LinearLayout linearLayout = (LinearLayout) dialogBuilder.findViewById(R.id.container);
                            // setMargins takes pixel values, so the 16 here is 16 px regardless of
                            // screen density.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(16, 16, 16, 16);

                            // Each box is tagged with its lot's ref_id, which the change listener
                            // uses to find the lot again. It starts checked when a lot with the
                            // same ref_id is already linked to this target.
                            for (final Lot lot : lots) {
                                final CheckBox cb = new CheckBox(context);
                                cb.setTag(lot.ref_id);
                                cb.setText(lot.descripcion);
                                boolean isExist = false;
                                if (biologicalTarget.visita_recomendacion_bb_lote != null) {
                                    for (Lot mLot : biologicalTarget.visita_recomendacion_bb_lote) {
                                        if (TextUtils.equals(mLot.ref_id, lot.ref_id)) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                }
                                if (isExist) {
                                    cb.setChecked(true);
                                } else {
                                    cb.setChecked(false);
                                }
                                // The checked state is set before the listener is attached, so the
                                // initial setChecked does not add or remove anything.
                                linearLayout.addView(cb, layoutParams);
                                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        // On check, every entry in lots whose ref_id matches the
                                        // tag is appended, and the linked list is created first if
                                        // it was null. If lots holds two entries with the same
                                        // ref_id, both are appended.
                                        if (b) {
                                            for (Lot _lot : lots) {
                                                if (TextUtils.equals(_lot.ref_id, (String) cb.getTag())) {
                                                    if (biologicalTarget.visita_recomendacion_bb_lote == null) {
                                                        biologicalTarget.visita_recomendacion_bb_lote = new ArrayList<>();
                                                        biologicalTarget.visita_recomendacion_bb_lote.add(_lot);
                                                    } else {
                                                        biologicalTarget.visita_recomendacion_bb_lote.add(_lot);
                                                    }
                                                }
                                            }
                                        } else {
                                            // On uncheck, linked entries whose ref_id matches the
                                            // tag are removed by index from the target's list.
                                            for (Lot _lot : lots) {
                                                if (TextUtils.equals(_lot.ref_id, (String) cb.getTag())) {
                                                    if (biologicalTarget.visita_recomendacion_bb_lote == null) {
                                                        biologicalTarget.visita_recomendacion_bb_lote = new ArrayList<>();
                                                        for (int x = 0; x < biologicalTarget.visita_recomendacion_bb_lote.size(); x++) {
                                                            Lot delLot = biologicalTarget.visita_recomendacion_bb_lote.get(x);
                                                            if (TextUtils.equals(_lot.ref_id, delLot.ref_id)) {
                                                                biologicalTarget.visita_recomendacion_bb_lote.remove(x);
                                                            }
                                                        }
                                                    } else {
                                                        for (int x = 0; x < biologicalTarget.visita_recomendacion_bb_lote.size(); x++) {
                                                            Lot delLot = biologicalTarget.visita_recomendacion_bb_lote.get(x);
                                                            if (TextUtils.equals(_lot.ref_id, delLot.ref_id)) {
                                                                biologicalTarget.visita_recomendacion_bb_lote.remove(x);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Rebinding the row recomputes the counter and its color
                                        // from the edited list. The open dialog is not rebuilt,
                                        // and its boxes keep whatever state the user gave them.
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                            dialogBuilder.show();
                        } else {
                            Toast.makeText(context, "Este cliente no tiene lotes", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Este cliente no tiene lotes", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No se puede modificar una recomendaci\u00f3n ya sincronizada", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Both the id and the view type are the position, so each position has its own view type and a
     * holder is reused only for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return biologicalTargets.size();
    }

    /**
     * Removes the target from the caller's list and animates just that row out. Rows already bound
     * keep the position captured by their click listener until they are bound again.
     */
    public void onItemDismiss(int position) {
        biologicalTargets.remove(position);
        notifyItemRemoved(position);
    }

}
