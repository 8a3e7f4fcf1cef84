/*
 * Lists clients by name, with a "city - department" line and a farm line that are hidden when
 * empty, and narrows the list from a text query. filter rebuilds the shared clients list from the
 * clientsFilter snapshot taken in the constructor and then redraws every row. Taps report the
 * row's adapter position through ClientListInterface.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientCatalogListAdapter extends RecyclerView.Adapter<ClientCatalogListAdapter.MyViewHolder> {

    /**
     * clients is the caller's own list: filter clears and refills it in place, so the caller sees
     * the filtered contents as well. clientsFilter is the full copy made at construction and is
     * the source for every filter pass; clients added to the caller's list later are not in it.
     */
    List<Client> clients;
    List<Client> clientsFilter;
    Context context;
    ClientListInterface clientInterface;
    Utils utils;

    public ClientCatalogListAdapter(List<Client> mClients, Context mContext,
                           ClientListInterface mClientInterface) {
        this.clients = mClients;
        this.context = mContext;
        this.clientInterface = mClientInterface;

        clientsFilter = new ArrayList<>();
        clientsFilter.addAll(mClients);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_list_client_catalog, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Client client = clients.get(position);

        holder.tvName.setText(client.nombre);

        // The combined line needs both parts. For example, city "Cali" with an empty department
        // hides tvDepCity. Calling isEmpty on a null name throws, so these fields and finca must
        // be non-null when a row is bound.
        if (!client.nombreCiudad.isEmpty()
                && !client.nombreDepartamento.isEmpty()) {
            String tvDepCityText = client.nombreCiudad + " - " + client.nombreDepartamento;
            holder.tvDepCity.setText(tvDepCityText);
            holder.tvDepCity.setVisibility(View.VISIBLE);
        } else {
            holder.tvDepCity.setVisibility(View.GONE);
        }

        if (!client.finca.isEmpty()) {
            holder.tvFarm.setText(client.finca);
            holder.tvFarm.setVisibility(View.VISIBLE);
        } else {
            holder.tvFarm.setVisibility(View.GONE);
        }

        utils = new Utils(context);
    }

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
        return clients.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public TextView tvDepCity;
        public TextView tvFarm;
        public ImageView ivPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvDepCity = (TextView)itemView.findViewById(R.id.tvDepCity);
            tvFarm = (TextView)itemView.findViewById(R.id.tvFarm);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clientInterface.onClientClick(itemView, getAdapterPosition());
        }
    }

    /**
     * The query is lower-cased with the default locale. An empty query restores the whole
     * snapshot. Otherwise a client is kept when its lower-cased name, farm or "city - department"
     * text contains the query, or when its identificacion does. For example, "cali" keeps a client
     * in city "Cali" through the text "Cali - Valle", even if its name does not match.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        clients.clear();
        if (charText.length() == 0) {
            clients.addAll(clientsFilter);
        } else {
            for (Client client : clientsFilter) {
                String tvDepCityText = "";

                // A null farm is replaced by "" on the shared client object itself, so later binds
                // see an empty string and hide the farm line.
                client.finca = (client.finca != null) ? client.finca : "";

                tvDepCityText = client.nombreCiudad + " - " + client.nombreDepartamento;

                if (client.nombre.toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())
                    || client.finca.toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())
                    || tvDepCityText.toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                    clients.add(client);
                } else if (client.identificacion.toLowerCase(Locale.getDefault()).contains(charText)) {
                    clients.add(client);
                }
            }
        }
        // The list was rebuilt wholesale, so every row is redrawn rather than only the changed
        // ones.
        notifyDataSetChanged();
    }

    public interface ClientListInterface {
        void onClientClick(View v, int position);
        boolean onCreateOptionsMenu(Menu menu);
    }
}
