/*
 * Lists saved activity records as vw_activities_autosave cards showing the activity name, optional
 * client, product and prospect lines, the group and a creation date, and forwards card taps to a
 * ClickListener. The constructor copies the initial list into staticListActivity, and filterSearch
 * rebuilds the caller's list from that copy by matching across several fields. Binding writes
 * defaults back into each model, and the equality checks in binding rely on them.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterFormatAutosave extends RecyclerView.Adapter<AdapterFormatAutosave.ActivitieViewHolder> {
    /**
     * listActivity is the caller's list, cleared and refilled by filterSearch; staticListActivity
     * is the constructor-time copy that searches run against.
     */
    List<Actividad> listActivity, staticListActivity;
    private ClickListener clickListener;

    public AdapterFormatAutosave(List<Actividad> mListActivity, ClickListener mClickListener) {
        this.listActivity = mListActivity;
        staticListActivity = new ArrayList<>();
        staticListActivity.addAll(mListActivity);
        this.clickListener = mClickListener;
    }

    @Override
    public AdapterFormatAutosave.ActivitieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vw_activities_autosave, parent, false);
        return new AdapterFormatAutosave.ActivitieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterFormatAutosave.ActivitieViewHolder holder, int position) {
        Actividad activity = listActivity.get(position);
        holder.dActivity.setText(activity.getActividad());
        // A null nit, product code or prospect id is replaced on the model itself with "" or "0",
        // so the equals calls below and later string calls on these fields get non-null values.
        activity.setNitClient(activity.getNitClient() == null ? "" : activity.getNitClient());
        activity.setCodeProduct(activity.getCodeProduct() == null ? "" : activity.getCodeProduct());
        activity.setId_prospecto(activity.getId_prospecto() == null ? "0" : activity.getId_prospecto());
        // Each optional line is hidden when its value is empty; otherwise its label is prefixed,
        // e.g. nit 900123 shows "Cliente: 900123".
        if(!activity.getNitClient().equals("")) {
            holder.client.setText("Cliente: "+activity.getNitClient());
            holder.client.setVisibility(View.VISIBLE);
        } else {
            holder.client.setVisibility(View.GONE);
        }
        if(!activity.getCodeProduct().equals("")) {
            holder.product.setText("Producto: "+activity.getCodeProduct());
            holder.product.setVisibility(View.VISIBLE);
        } else {
            holder.product.setVisibility(View.GONE);
        }
        // Both "" and "0" mean no prospect, so the prospect object is read only for any other id.
        if(!(activity.getId_prospecto().equals("") || activity.getId_prospecto().equals("0"))) {
            holder.prospect.setText("Prospecto: "+activity.getProspecto().descripcion);
            holder.prospect.setVisibility(View.VISIBLE);
        } else {
            holder.prospect.setVisibility(View.GONE);
        }
        // The group line is shown on every row, using the group object's description.
        holder.group.setText("Grupo: "+activity.getGrupoObj().getDescripcion());
        //formatear la fecha
        String date = activity.getDate_creation();

        // Only values containing "T" are reformatted: the T becomes a space, the text is parsed as
        // yyyy-MM-dd HH:mm:ss and printed with slashes in place of dashes. Any other value is
        // shown as stored.
        if(activity.getDate_creation().indexOf("T")>=0){
            date = date.replace("T"," ");
            date = formatDate(date,"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss");
        }
        holder.date.setText(date);
    }

    /**
     * Converts between two SimpleDateFormat patterns, both built with the default locale. parse
     * reads from the start of the text and ignores characters after the last matched field, so a
     * trailing fraction of seconds is dropped.
     */
    public String formatDate(String date, String formatIn, String formatOut) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(formatIn);
        SimpleDateFormat outputFormat = new SimpleDateFormat(formatOut);
        Date dateFormated = null;
        try {
            dateFormated = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(dateFormated);
    }

    @Override
    public int getItemCount() {
        return listActivity.size();
    }

    /*Busqueda en tiempo real*/
    public void filterSearch(String charText){
        // The query is lowered with the default locale and compared against lowered fields, so
        // matching is a case-insensitive substring search; an empty query restores every stored
        // item.
        charText = charText.toLowerCase(Locale.getDefault());
        listActivity.clear();

        if(charText.length() == 0){
            listActivity.addAll(staticListActivity);
        }else{
            for(Actividad value : staticListActivity){
                Boolean group=false;
                String idProspect = value.getId_prospecto();
                String prospect="";
                // The prospect is looked up only when an id is set ("" and "0" mean none).
                // Otherwise it matches as an empty string.
                if(!(idProspect.equals("") || idProspect.equals("0"))){
                    prospect = value.getProspecto().descripcion;
                }

                // A missing group object counts as no group match, and the item can still match on
                // its other fields.
                if(value.getGrupoObj()!=null){
                    group = value.getGrupoObj().getDescripcion().toLowerCase(Locale.getDefault()).contains(charText);
                }

                // An item is added when any one field matches: name, product code, nit, prospect
                // description, group, or the creation date as stored. A date containing "T"
                // therefore matches on its stored form, not on the displayed one.
                if(value.getActividad().toLowerCase(Locale.getDefault()).contains(charText) || value.getCodeProduct().toLowerCase(Locale.getDefault()).contains(charText) ||  value.getNitClient().toLowerCase(Locale.getDefault()).contains(charText) ||  prospect.toLowerCase(Locale.getDefault()).contains(charText) ||  value.getDate_creation().toLowerCase(Locale.getDefault()).contains(charText) || group){
                    listActivity.add(value);
                }
            }
        }
        // A full refresh is needed because the list contents were replaced wholesale.
        notifyDataSetChanged();
    }

    /*
    * Viewholder
    * */
    class ActivitieViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView dActivity,client,product,date,group,prospect;

        public ActivitieViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            dActivity = (TextView) itemView.findViewById(R.id.tvFormato);
            client = (TextView) itemView.findViewById(R.id.tvCliente);
            product = (TextView) itemView.findViewById(R.id.tvProducto);
            prospect = (TextView) itemView.findViewById(R.id.tvProspecto);
            date = (TextView) itemView.findViewById(R.id.tvFecha);
            group = (TextView) itemView.findViewById(R.id.tvGroup);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets the adapter run without a listener; the position is read
                    // at tap time.
                    if(clickListener != null) clickListener.itemClick(v, getAdapterPosition());
                }
            });
        }
    }

    //Interfaz Click
    public interface ClickListener{
        public void itemClick(View view, int position);
    }
}
