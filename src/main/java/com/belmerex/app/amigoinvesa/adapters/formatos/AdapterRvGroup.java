/*
 * Lists activity groups as vw_activities cards with one description each, and reports card taps
 * with the adapter position to an optional ClickListener. The list belongs to the caller and is
 * read directly, so changes to it appear only after an adapter notification.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.ActividadGrupo;

import java.util.List;

public class AdapterRvGroup extends RecyclerView.Adapter<AdapterRvGroup.ActivitieViewHolder> {
    List<ActividadGrupo> listGroups;
    private ClickListener clickListener;

    public AdapterRvGroup(List<ActividadGrupo> mListGroups, ClickListener mClickListener) {
        this.listGroups = mListGroups;
        this.clickListener = mClickListener;
    }

    @Override
    public ActivitieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the activities card layout; only its description view is filled.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vw_activities, parent, false);
        return new ActivitieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActivitieViewHolder holder, int position) {
        holder.dActivity.setText(listGroups.get(position).getDescripcion());

    }

    @Override
    public int getItemCount() {
        return listGroups.size();
    }

    /*
    * Interfaz para aplicar click en el item del formato
    * */
    public interface ClickListener{
        public void itemClick(View view, int position);
    }

    /*
    * Viewholder
    * */
    class ActivitieViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView dActivity;

        public ActivitieViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            dActivity = (TextView) itemView.findViewById(R.id.tvDescription);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check makes the listener optional; getAdapterPosition gives the
                    // holder's position at tap time.
                    if(clickListener != null) clickListener.itemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
