/*
 * Binds a list of Client records to RecyclerView rows showing name, farm and a "city - department"
 * line, and hides the farm and location views when their text is empty. Each row's popup button
 * reports its adapter position and the button itself to the OnBPAClientClick given to the
 * constructor, so the caller can anchor a menu on that button. The list is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Client;

import java.util.List;

public class BPAClientAdapter extends RecyclerView.Adapter<BPAClientAdapter.Holder> {

    /**
     * Receives the tapped row's position and the button to anchor a popup to.
     */
    public interface OnBPAClientClick {
        void onPopUpClick(int position, ImageButton sender);
    }

    private List<Client> clients;
    private BPAClientAdapter.OnBPAClientClick listener;

    public BPAClientAdapter(List<Client> mClients, OnBPAClientClick mListener) {
        this.clients = mClients;
        this.listener = mListener;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvFarm;
        private TextView tvDepCity;
        private ImageButton ibPopup;
        private BPAClientAdapter.OnBPAClientClick listener;

        /**
         * Only the popup button gets a click handler, so taps elsewhere on the row are not
         * reported.
         */
        public Holder(View itemView, OnBPAClientClick mListener) {
            super(itemView);

            listener = mListener;

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvFarm = (TextView) itemView.findViewById(R.id.tvFarm);
            tvDepCity = (TextView) itemView.findViewById(R.id.tvDepCity);

            ibPopup = (ImageButton) itemView.findViewById(R.id.ibPopup);
            ibPopup.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or the
            // data has just changed, so the listener can receive -1.
            listener.onPopUpClick(getAdapterPosition(), ibPopup);
        }
    }

    @NonNull
    @Override
    public BPAClientAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.row_list_client_bpa, parent, false);

        BPAClientAdapter.Holder holder = new BPAClientAdapter.Holder(itemView,listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BPAClientAdapter.Holder holder, int position) {

        Client client = clients.get(position);

        // Visibility is set in both branches because a recycled holder keeps the visibility of the
        // row it showed before. A client with city "A" and department "B" shows "A - B". isEmpty
        // is called directly, so nombreCiudad must not be null.
        if (!client.nombreCiudad.isEmpty()) {
            String depCity = client.nombreCiudad + " - " + client.nombreDepartamento;
            holder.tvDepCity.setText(depCity);
            holder.tvDepCity.setVisibility(View.VISIBLE);
        } else {
            holder.tvDepCity.setVisibility(View.GONE);
        }

        // Same show-or-hide rule as the location line, so finca must not be null either.
        if (!client.finca.isEmpty()) {
            holder.tvFarm.setText(client.finca);
            holder.tvFarm.setVisibility(View.VISIBLE);
        } else {
            holder.tvFarm.setVisibility(View.GONE);
        }

        holder.tvName.setText(client.nombre);
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }
}
