/*
 * Lists clients with name and city, colours the text by estado, and chooses each row's photo from
 * sources tried in a fixed order. A saved photo in the internal files directory comes first. Next
 * is a photo in the external files directory, loaded by Picasso at 300 by 300. If neither can be
 * used, the Utils client placeholder is shown. filter narrows the shared clients list by name or
 * identification, working from the snapshot taken in the constructor, and taps report the row
 * position through ClientListInterface.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.MyViewHolder> {

    /**
     * clients is the caller's list and is cleared and refilled by filter. clientsFilter is the
     * constructor-time copy that every filter pass reads from.
     */
    List<Client> clients;
    List<Client> clientsFilter;
    Context context;
    ClientListInterface clientInterface;
    Utils utils;

    public ClientListAdapter(List<Client> mClients, Context mContext,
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
                inflate(R.layout.row_list_client, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Client client = clients.get(position);

        holder.tvName.setText(client.nombre);
        holder.tvCity.setText(client.nombreCiudad);

        utils = new Utils(context);

        // estado 0 gives white text, and any other value, such as 1, gives blue_sync. Both
        // branches set the colour, so a row that is bound again never keeps an earlier colour.
        if (client.estado == 0) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvCity.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.blue_sync));
            holder.tvCity.setTextColor(context.getResources().getColor(R.color.blue_sync));
        }

        // fotoGuardada takes precedence. When it is non-null and non-empty and its file exists in
        // the files directory, it is decoded straight to a bitmap at full size, unlike the 300 by
        // 300 Picasso loads.
        if (client.fotoGuardada != null && !client.fotoGuardada.isEmpty()) {
            File f1 = new
                    File(context.getApplicationContext().getFilesDir(), client.fotoGuardada);

            if (f1.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(
                        context.getFilesDir() + "/" + client.fotoGuardada);
                holder.ivPhoto.setImageBitmap(bitmap);
            } else {
                // With no saved file on disk, this falls through to the same foto checks as the
                // outer else branch. A null foto, an empty foto and a missing file all end at the
                // placeholder.
                if (client.foto != null) {
                    if (!client.foto.isEmpty()) {
                        File f2 = new File(context.getExternalFilesDir(null),
                                "/" + client.foto);

                        if (f2.exists()) {
                            Picasso.with(context).load(f2)
                                    .resize(300, 300)
                                    .into(holder.ivPhoto);
                        } else {
                            utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
                        }
                    } else {
                        utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
                    }
                } else {
                    utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
                }
            }
        } else {
            // With no saved photo name, only foto is tried.
            if (client.foto != null) {
                if (!client.foto.isEmpty()) {
                    File f2 = new File(context.getExternalFilesDir(null), "/" + client.foto);

                    if (f2.exists()) {
                        Picasso.with(context).load(f2)
                                .resize(300, 300)
                                .into(holder.ivPhoto);
                    } else {
                        utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
                    }
                } else {
                    utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
                }
            } else {
                utils.cargar_imagen_temporal_cliente(holder.ivPhoto);
            }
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

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public TextView tvCity;
        public LinearLayout lyClient;
        public ImageView ivPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.title_farming);
            tvCity = (TextView)itemView.findViewById(R.id.subtitle_crops);
            ivPhoto = (ImageView)itemView.findViewById(R.id.ivPhoto);
            lyClient = (LinearLayout)itemView.findViewById(R.id.lyClient);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clientInterface.onClientClick(itemView, getAdapterPosition());
        }
    }

    /**
     * Only the name and identificacion are matched, not the farm or city. For example, the query
     * "12" keeps every client whose lower-cased identificacion contains "12". An empty query
     * restores the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        clients.clear();
        if (charText.length() == 0) {
            clients.addAll(clientsFilter);
        } else {
            for (Client client : clientsFilter) {
                if (client.nombre.toLowerCase(Locale.getDefault()).contains(charText)) {
                    clients.add(client);
                } else if (client.identificacion.toLowerCase(Locale.getDefault()).contains(charText)) {
                    clients.add(client);
                }
            }
        }
        // Every row is redrawn because the list was rebuilt in place.
        notifyDataSetChanged();
    }

    public interface ClientListInterface {
        void onClientClick(View v, int position);
    }
}
