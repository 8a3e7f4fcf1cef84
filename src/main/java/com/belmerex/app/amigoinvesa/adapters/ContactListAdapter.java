/*
 * Shows contact requests as rows with a visit type, a place name, an address or vereda, a date and
 * an icon for sync state, and narrows the rows by a search text. The displayed list is the
 * caller's list, rewritten in place by filter from a private full copy taken at construction, and
 * onBindViewHolder always reads the displayed list. Taps go from each holder to
 * RequestListInterface.onRequestClick with the row's position in the displayed list.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {
    List<RequestInformation> request;
    Utils utils;
    Context context;
    RequestListInterface listInterface;
    List<RequestInformation> requestfilter;

    public ContactListAdapter(List<RequestInformation> mRequest, Context mContext, RequestListInterface mListInterface) {
        // Stored by reference, so filter empties and refills the caller's list rather than a
        // private one.
        request = mRequest;
        context = mContext;
        listInterface = mListInterface;

        requestfilter = new ArrayList<RequestInformation>();
        // The full copy every search starts from; it is never refreshed after construction.
        requestfilter.addAll(mRequest);
    }

    @NonNull
    @Override
    public ContactListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_contact_add, viewGroup, false);

        return new ContactListAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactListAdapter.MyViewHolder holder, int i) {
        RequestInformation _request;
        _request = request.get(i) ;
        utils = new Utils(context);

        // All four drawables are fetched on every bind even though each row uses only two of them.
        Drawable nube_sincronizado = context.getResources().getDrawable( R.drawable.nube_sincronizado);
        Drawable nube_local = context.getResources().getDrawable( R.drawable.nubes_local);
        Drawable capacitacion = context.getResources().getDrawable(R.drawable.ic_training_white);
        Drawable recomendacion = context.getResources().getDrawable(R.drawable.ic_add_rec);
        // Writing the literal first keeps a null tipo_contacto from throwing; "C" gives the
        // training label and icon, and any other value, null included, gives "Visita" with the
        // recommendation icon.
        if("C".equals(_request.tipo_contacto)){
            holder.tvTypeRequest.setText("Capacitación");
            holder.ivTypevisit.setImageDrawable(capacitacion);
        }
        else{
            holder.tvTypeRequest.setText("Visita");
            holder.ivTypevisit.setImageDrawable(recomendacion);
        }
        // Only tipo_lugar "F" shows the vereda; every other value shows the street address.
        if( "F".equals(_request.tipo_lugar)  ){
            holder.tvaddresssidewalk.setText(_request.vereda);
        }
        else{
            holder.tvaddresssidewalk.setText(_request.direccion);
        }
        // estado 0 means the request is already synchronized
        if (_request.estado == 0){
            holder.ivSincronizado.setImageDrawable(nube_sincronizado);
        }
        else{
            // Any nonzero estado shows the local-cloud icon.
            holder.ivSincronizado.setImageDrawable(nube_local);
        }
        if(_request.fecha_contacto == null){
            // Setting an explicit blank clears the date left by whatever request this recycled
            // holder showed before.
            holder.tvDaterequest.setText("");
        }
        else{
            holder.tvDaterequest.setText(_request.fecha_contacto);
        }

        holder.tvPlaceRrequest.setText(_request.nombre_lugar);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts when a search changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return request.size();
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        request.clear();
        // An empty search shows every request again.
        if (charText.length()==0) {
            request.addAll(requestfilter);
        }else {
            for (RequestInformation t: requestfilter) {
                // Checks nombre_lugar, then administrador, then vereda, stopping at the first
                // match so a request is added once; e.g. "san" matches vereda "San José" even if
                // the place name does not contain it. A null in any field that gets checked throws
                // NullPointerException.
                if (t.nombre_lugar.toLowerCase(Locale.getDefault()).contains(charText)) {
                    request.add(t);
                }else if (t.administrador.toLowerCase(Locale.getDefault()).contains(charText)) {
                    request.add(t);
                }else if (t.vereda.toLowerCase(Locale.getDefault()).contains(charText)) {
                    request.add(t);
                }
            }
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTypeRequest, tvPlaceRrequest, tvaddresssidewalk, tvDaterequest;
        public ImageView ivTypevisit;
        public ImageView ivSincronizado;
        public MyViewHolder( View itemView) {
            super(itemView);
            tvTypeRequest = (TextView) itemView.findViewById(R.id.type_request);
            tvDaterequest = (TextView) itemView.findViewById(R.id.tvdate_request);
            // The view with id tvmessage is the one onBindViewHolder fills with the place name.
            tvPlaceRrequest = (TextView) itemView.findViewById(R.id.tvmessage);
            tvaddresssidewalk = (TextView) itemView.findViewById(R.id.tvaddresssidewalk);
            ivTypevisit = (ImageView) itemView.findViewById(R.id.ivTypevisit);
            ivSincronizado = (ImageView) itemView.findViewById(R.id.ivImagenguardado);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position refers to the filtered list and is -1 (NO_POSITION) while the row is
            // being removed.
            listInterface.onRequestClick(itemView, getAdapterPosition());
        }
    }

    public interface RequestListInterface{
        void onRequestClick(View view, int position);
    }

}
