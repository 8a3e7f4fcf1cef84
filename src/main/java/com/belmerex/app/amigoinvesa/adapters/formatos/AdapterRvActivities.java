/*
 * Lists activities as vw_activities cards with a description and an optional group label, and
 * offers a live search over activity name and group description. The constructor copies the
 * initial list, and filterSearch clears and refills the caller's list from that copy before a full
 * refresh. Card taps go to an optional ClickListener, with the position read at tap time.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Actividad;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterRvActivities extends RecyclerView.Adapter<AdapterRvActivities.ActivitieViewHolder> {
    /**
     * listActivity is the displayed list owned by the caller; staticListActivity is the
     * constructor-time snapshot that every search starts from.
     */
    List<Actividad> listActivity, staticListActivity;
    private ClickListener clickListener;

    public AdapterRvActivities(List<Actividad> mListActivity, ClickListener mClickListener) {
        this.listActivity = mListActivity;
        staticListActivity = new ArrayList<>();
        staticListActivity.addAll(mListActivity);
        this.clickListener = mClickListener;
    }

    /*Busqueda en tiempo real*/
    public void filterSearch(String charText){
        // Lowering both sides with the default locale makes the match case-insensitive, so "VISIT"
        // finds "Field visit". An empty query restores all snapshot items.
        charText = charText.toLowerCase(Locale.getDefault());
        listActivity.clear();

        if(charText.length() == 0){
            listActivity.addAll(staticListActivity);
        }else{
            for(Actividad value : staticListActivity){
                Boolean textGroup = false;

                // Items without a group object can still match on their name.
                if(value.getGrupoObj()!=null){
                    textGroup = value.getGrupoObj().getDescripcion().toLowerCase(Locale.getDefault()).contains(charText);
                }

                if(value.getActividad().toLowerCase(Locale.getDefault()).contains(charText) || textGroup ){
                    listActivity.add(value);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ActivitieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vw_activities, parent, false);
        return new ActivitieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActivitieViewHolder holder, int position) {
        holder.dActivity.setText(listActivity.get(position).getActividad());
        // The group label shows only when the numeric group id is above 0, and then uses the group
        // object's description; an id of 0 or below hides the label.
        if(listActivity.get(position).getGrupo()>0){
            holder.group.setText(listActivity.get(position).getGrupoObj().getDescripcion());
            holder.group.setVisibility(View.VISIBLE);
        }else{
            holder.group.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return listActivity.size();
    }

    /*
     * Interfaz para aplicar click en el item del formato
     * */
    public interface ClickListener {
        public void itemClick(View view, int position);
    }

    /*
     * Viewholder
     * */
    class ActivitieViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView dActivity, group;

        public ActivitieViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            dActivity = (TextView) itemView.findViewById(R.id.tvDescription);
            group = (TextView) itemView.findViewById(R.id.tvGroup);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.itemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
