/*
 * Lists Contribution records and reports a tap on a row as its position and id_ref through
 * ItemClickInterface. Whether nombre_catalogo is Java null decides both the type label and which
 * field fills the name line. Text fields are checked for Java null and for the literal string
 * "null", and the two cases show different text.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Contribution;

import java.util.List;

public class ListContributionsAdapter extends RecyclerView.Adapter<ListContributionsAdapter.MyViewHolder> {
    /**
     * ===============================================================================================
     * ATRIBUTOS
     * ===============================================================================================
     */

    List<Contribution> contributions;
    Context context;

    //Interface
    ItemClickInterface itemClickInterface;

    /**
     * ===============================================================================================
     * MÉTODOS DE CLASE
     * ===============================================================================================
     */
    public ListContributionsAdapter(List<Contribution> mContributions, Context mContext, ItemClickInterface mItemClickInterface) {
        this.contributions = mContributions;
        this.context = mContext;
        this.itemClickInterface = mItemClickInterface;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView tvIdContribution;
        public TextView tvTypeContribution;
        public TextView tvBiological;
        public TextView tvDescription;
        public TextView tvDate;

        public MyViewHolder(View view) {
            super(view);

            tvIdContribution = (TextView) view.findViewById(R.id.tvIdContribution);
            tvTypeContribution = (TextView) view.findViewById(R.id.tvTypeContribution);
            tvBiological = (TextView) view.findViewById(R.id.tvBiological);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
        }

    }

    @Override
    public ListContributionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_contribution, parent, false);
        return new ListContributionsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListContributionsAdapter.MyViewHolder holder, final int position) {
        final Contribution contribution = contributions.get(position);

        // A non-null nombre_catalogo labels the row as a contribution of information or photos. A
        // null one labels it as an added recommendation.
        if (contribution.nombre_catalogo != null) {
            holder.tvTypeContribution.setText("Aportes – información o fotografías");
        } else {
            holder.tvTypeContribution.setText("Aportes – agregar recomendación a información");
        }
        if (contribution.nombre_catalogo != null) {
            // The literal string "null" also counts as a missing name and shows "Sin nombre de
            // ficha" instead.
            if ("null".equals(contribution.nombre_catalogo)) {
                holder.tvBiological.setText("Sin nombre de ficha");
            } else {
                holder.tvBiological.setText(contribution.nombre_catalogo);
            }
        } else {
            // Without nombre_catalogo the name comes from nombre_comun, with the same check for
            // the "null" string.
            if ("null".equals(contribution.nombre_comun)) {
                holder.tvBiological.setText("Sin nombre de ficha");
            } else {
                holder.tvBiological.setText(contribution.nombre_comun);
            }
        }

        // A Java-null descripcion shows "Descripción no agregada", while the string "null" shows
        // empty text.
        if (contribution.descripcion != null) {
            if (!"null".equals(contribution.descripcion)) {
                holder.tvDescription.setText(contribution.descripcion);
            } else {
                holder.tvDescription.setText("");
            }
        } else {
            holder.tvDescription.setText("Descripción no agregada");
        }

        // Every field is set in every branch, so a recycled row never keeps text from the previous
        // contribution.
        if (contribution.fecha != null) {
            holder.tvDate.setText(contribution.fecha);
        } else {
            holder.tvDate.setText("");
        }

        // The position and contribution are captured at bind time. Each rebind replaces the
        // listener, so a reused row reports its new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               itemClickInterface.ItemListClicked(position, contribution.id_ref);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return contributions.size();
    }

    public interface ItemClickInterface{
        /**
         * Receives the bound position and the contribution's id_ref.
         */
        public void ItemListClicked(int position, int id_ref);
    }

}
