/*
 * Lists visits as row_list_visit rows showing the formatted date, a type icon and a sync-state
 * icon. A row tap reports the row position and visit type to an ItemClickInterface. The list is
 * the caller's and is read directly, with no filtering or copy.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Visit;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.List;

public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.MyViewHolder> {

    List<Visit> visits;
    Context context;
    ItemClickInterface itemClickInterface;

    public VisitAdapter(List<Visit> mVisits, Context mContext, ItemClickInterface mItemClickInterface) {
        this.visits = mVisits;
        this.context = mContext;
        this.itemClickInterface = mItemClickInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_visit, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Visit visit = visits.get(position);
        // A null date leaves the text as the layout holds it; each position has its own holder
        // (see getItemViewType), so no other row's date carries over.
        if (visit.fecha != null) {
            holder.tvContent.setText(Utils.parseDate(visit.fecha, 3));
        }
        // tipo values 1 to 4 each pick an icon; any other value leaves the layout's default image.
        switch (visit.tipo) {
            case 1:
                holder.ivTypevisit.setImageResource(R.drawable.ic_training_white);
                break;
            case 2:
                holder.ivTypevisit.setImageResource(R.drawable.ic_send_white_24dp);
                break;
            case 3:
                holder.ivTypevisit.setImageResource(R.drawable.recomendacion_ficha);
                break;
            case 4:
                holder.ivTypevisit.setImageResource(R.drawable.ic_supervisor_account_white_24dp);
                break;
        }

        // estado 0 shows the synced-cloud icon; every other value shows the local-storage icon.
        if (visit.estado == 0) {
            holder.ivSincronizado.setImageResource(R.drawable.nube_sincronizado);
        } else {
            holder.ivSincronizado.setImageResource(R.drawable.nubes_local);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and visit are fixed at bind time and are passed to the listener
                // together with the visit type.
                itemClickInterface.ItemListClicked(position, visit.tipo);
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvType, tvContent;
        public ImageView ivTypevisit, ivSincronizado;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvType = itemView.findViewById(R.id.tvType);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivTypevisit = itemView.findViewById(R.id.ivTypevisit);
            ivSincronizado = itemView.findViewById(R.id.ivImagenguardado);

        }

    }


    public interface ItemClickInterface {
        void ItemListClicked(int pos, int type);
    }

}
