/*
 * Lists clients with name, city and department, farm, a calendar icon when a next visit is set,
 * and a bottom border that marks BPA clients. Each row has an options menu. When an item is
 * chosen, connectivity and the Database are checked. If the device is online and clients are
 * waiting to sync, a dialog blocks entry. Otherwise the blockSync flag is set in the "app_prefs"
 * preferences, the row's ref_id is refreshed from the database, and the item is dispatched to a
 * ClientListSimpleInterface callback. filter rebuilds the shared list from the constructor's
 * snapshot, matching the same fields as the catalog client list.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientListSimpleAdapter
        extends RecyclerView.Adapter<ClientListSimpleAdapter.MyViewHolder> {

    List<Client> clients;
    List<Client> clientsFilter;
    Context context;
    ClientListSimpleInterface listener;
    Utils utils;
    /**
     * The preferences and the database are opened once in the constructor and shared by the menu
     * handlers of every row.
     */
    private SharedPreferences preferences;
    private Database database;

    public ClientListSimpleAdapter(List<Client> mClients, Context mContext,
                                   ClientListSimpleInterface mListener) {
        clients = mClients;
        context = mContext;
        listener = mListener;
        clientsFilter = new ArrayList<>();
        clientsFilter.addAll(mClients);
        utils = new Utils(mContext);
        database = new Database(mContext);
        preferences = mContext.getSharedPreferences("app_prefs", 0);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_list_client_simple, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Client client = clients.get(position);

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

        // A non-empty proxima_visita shows the calendar icon. Like the other text fields, it must
        // be non-null, or isEmpty throws.
        if (!client.proxima_visita.isEmpty()) {
            holder.imgCalendar.setVisibility(View.VISIBLE);
        } else {
            holder.imgCalendar.setVisibility(View.GONE);
        }

        holder.tvName.setText(client.nombre);

        // isBPA equal to 1 selects border_bottom_bpa; any other value, such as 0, selects the
        // non-BPA border.
        holder.viewBPA.setBackgroundResource((client.isBPA == 1)
                ? R.drawable.border_bottom_bpa : R.drawable.border_bottom_not_bpa);

        // Every bind attaches a new listener that replaces the old one and captures this bind's
        // client and holder. The captured client decides which menu entries are shown, while
        // entranceAllowed reads the row through the holder's current position.
        holder.btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_client_list);

                // Farms (tipo_finca 1) keep the lots entry, the others the products entry.
                if (client.tipo_finca != 1) {
                    popup.getMenu().findItem(R.id.action_lots).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.action_products).setVisible(false);
                }

                // Only BPA clients have action_go_to_bpa forced visible. For other clients, the
                // entry keeps whatever visibility the menu resource gives it.
                if (client.isBPA == 1) {
                    popup.getMenu().findItem(R.id.action_go_to_bpa).setVisible(true);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // When online, pending client uploads block entry with a dialog. When
                        // offline, the pending check is skipped and entry always proceeds.
                        if (isConnected()) {
                            if (database.hasClientsToSync()) {
                                entranceNotAllowed();
                            } else {
                                // blockSync is saved with apply(), which writes to disk in the
                                // background but is visible at once to readers of the same
                                // preferences. Nothing in this adapter sets it back to false.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("blockSync", true)
                                        .apply();

                                Log.d("BLOCKED", "onMenuItemClick: BLOCKED");

                                entranceAllowed(v, holder, listener, item);
                            }
                        } else {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("blockSync", true)
                                    .apply();

                            Log.d("BLOCKED", "onMenuItemClick: BLOCKED");

                            entranceAllowed(v, holder, listener, item);
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * ConnectivityManager would throw here.
     */
    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    private void entranceAllowed(View v, MyViewHolder holder, ClientListSimpleInterface listener, MenuItem item) {
        // The list may predate the client's upload, which replaced its ref_id; getClient still finds
        // the client by its first one (ref_id_static), and blockSync keeps the new one stable now.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The lookup uses the ref_id stored in the list. When getClient finds nothing, the list
        // keeps its old ref_id and the menu action still runs.
        Client current = database.getClient(clients.get(holder.getAdapterPosition()).ref_id);
        if (current != null) {
            clients.get(holder.getAdapterPosition()).ref_id = current.ref_id;
        }
        // Ids not listed here do nothing. Each listener call receives the holder's current
        // position.
        switch (item.getItemId()) {
            case R.id.action_history:
                listener.onClientVisits(v, holder.getAdapterPosition());
                break;

            case R.id.action_lots:
                listener.onClientLots(v, holder.getAdapterPosition());
                break;

            case R.id.action_products:
                listener.onClientProducts(v, holder.getAdapterPosition());
                break;

            case R.id.action_recommendation:
                listener.onClientRecommendation(v, holder.getAdapterPosition());
                break;

            case R.id.action_accompaniment:
                listener.onClientAccompaniment(v, holder.getAdapterPosition());
                break;

            case R.id.action_training:
                listener.onClientTraining(v, holder.getAdapterPosition());
                break;

            case R.id.action_edit:
                listener.onClientClick(v, holder.getAdapterPosition());
                break;

            case R.id.action_go_to_bpa:
                // This callback receives only the position, with no view.
                listener.onClientGoToBPA(holder.getAdapterPosition());
                break;
        }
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

    class MyViewHolder
            extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvDepCity;
        public TextView tvFarm;
        public ImageView imgType;
        public ImageView imgCalendar;
        public View viewBPA;
        public ImageButton btnOptions;

        public MyViewHolder(View itemView) {
            super(itemView);

            viewBPA = itemView.findViewById(R.id.viewBPA);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvFarm = (TextView)itemView.findViewById(R.id.tvFarm);
            imgType = (ImageView)itemView.findViewById(R.id.imgType);
            tvDepCity = (TextView)itemView.findViewById(R.id.tvDepCity);
            btnOptions = (ImageButton)itemView.findViewById(R.id.btnOptions);
            imgCalendar = (ImageView)itemView.findViewById(R.id.imgCalendar);
        }
    }

    /**
     * An empty query restores the whole snapshot. Otherwise a client is kept when its name, farm
     * or "city - department" text contains the lower-cased query, or when its identificacion does.
     * For example, "finca" keeps every client whose farm name contains it, whatever the city.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        clients.clear();
        if (charText.length() == 0) {
            clients.addAll(clientsFilter);
        } else {
            for (Client client : clientsFilter) {
                String tvDepCityText = "";

                // A null farm is set to "" on the snapshot's own object, so later binds see an
                // empty string and hide the farm line.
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
        // Every row is redrawn because the list was rebuilt in place.
        notifyDataSetChanged();
    }

    public interface ClientListSimpleInterface {
        void onClientClick(View v, int position);
        void onClientVisits(View v, int position);
        void onClientLots(View v, int position);
        void onClientProducts(View v, int position);
        void onClientRecommendation(View v, int position);
        void onClientAccompaniment(View v, int position);
        void onClientTraining(View v, int position);
        void onClientGoToBPA(int position);
    }

    /**
     * A new dialog is built each time, telling the user that a sync of this client is in progress.
     * The Aceptar button only dismisses the dialog, so the chosen menu action is dropped and has
     * to be picked again.
     */
    private void entranceNotAllowed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Sincronización en proceso")
                .setMessage("En el momento se está realizando una sincronización de este cliente.\n"
                        + "Una vez esté disponible podrás ingresar.")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog messageDialog =  builder.create();
        messageDialog.show();
    }
}
