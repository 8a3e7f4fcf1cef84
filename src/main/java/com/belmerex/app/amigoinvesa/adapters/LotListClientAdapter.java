/*
 * Shows a client's lots as a RecyclerView list, one row per Lot, and lets the user edit or delete
 * each row. Binding fills each row from its Lot, hides optional fields that are blank, and shows
 * the sowing date only when the adapter was built with isBpa set. A lot can be deleted from the
 * delete button after a confirmation dialog, or directly from the options popup, but only when its
 * asignado is "0". Deleting removes the lot from the database and from the held list, then
 * updateChangeClient refreshes the list, updates the client's state and tells the listener.
 * Editing is handed to the listener.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class LotListClientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Decides whether rows show the sowing date (fechaSiembra); it is set once in the constructor
     * and read on every bind.
     */
    boolean isBpa;
    /**
     * Receives the edit and client-changed callbacks; it may be null, and every call on it is
     * null-checked.
     */
    LotListClientInterface listener;
    Context context;
    /**
     * The constructor keeps this list by reference, so a lot removed here is gone from the
     * caller's list object too.
     */
    List<Lot> lots;
    /**
     * Opened on the adapter's context in the constructor and used for lot deletes and client state
     * updates.
     */
    Database database;

    public LotListClientAdapter(boolean isBpa, List<Lot> mlots, Context mContext, LotListClientInterface mListener) {

        this.lots = mlots;
        this.isBpa = isBpa;
        this.context = mContext;
        this.listener = mListener;
        this.database = new Database(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_lot_detail_client, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        MyViewHolder holder = (MyViewHolder) viewHolder;
        final Lot lot = lots.get(position);

        //mandatory data
        holder.tvName.setText(lot.descripcion);
        holder.tvType.setText(lot.titulo);

        if (isBpa) {
            holder.tvFarmingDate.setVisibility(View.VISIBLE);
            holder.tvFarmingDate.setText(String.format("Fecha de Siembra: %s", lot.fechaSiembra));
        } else {
            holder.tvFarmingDate.setVisibility(View.GONE);
        }

        //non-mandatory data
        if (!lot.variedad_cultivo.trim().isEmpty()) {
            // Each optional field is trimmed before its blank check, so a value of only spaces
            // hides its row. These fields must be non-null, since trim() on null throws. Both
            // branches set visibility, so a rebound holder never keeps an earlier state.
            holder.tvVariety.setText(String.format("Variedad del cultivo: %s", lot.variedad_cultivo));
            holder.tvVariety.setVisibility(View.VISIBLE);
        } else
            holder.tvVariety.setVisibility(View.GONE);

        if (!lot.area_total.trim().isEmpty()) {
            holder.tvTotalArea.setText(String.format("Area: %s", lot.area_total));
            holder.tvTotalArea.setVisibility(View.VISIBLE);
        } else
            holder.tvTotalArea.setVisibility(View.GONE);

        if (!lot.edad_cultivo.trim().isEmpty()) {
            holder.tvAge.setText(String.format("Edad del cultivo: %s", lot.edad_cultivo));
            holder.tvAge.setVisibility(View.VISIBLE);
        } else
            holder.tvAge.setVisibility(View.GONE);

        //events
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is not cancelable, so back or an outside tap does nothing and the
                // user must choose Aceptar or Cancelar.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Confirmar");
                dialog.setMessage("¿Está seguro que desea eliminar el lote?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a lot whose asignado is "0" may be deleted. Any other value, such
                        // as "1", leaves the database and the list unchanged and shows a toast;
                        // asignado must be non-null.
                        if (lot.asignado.equals("0")) {
                            database.deleteLot(lot.ref_id);
                            // The row is deleted from the database first and then from the list.
                            // updateChangeClient must follow, or the RecyclerView keeps showing a
                            // lot that is no longer in lots.
                            lots.remove(lot);
                            updateChangeClient(lot);
                        } else {
                            Toast.makeText(context, "No se puede eliminar un lote con datos relacionados", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // The options popup offers edit and delete. Its delete applies the same asignado rule and
        // steps as the button, but without a confirmation dialog.
        holder.btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_option_edit_delete);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.action_edit:
                                // position is the one captured when this row was bound, and it is
                                // passed to the listener together with the Lot.
                                if (listener != null)
                                    listener.onLotEdit(v, position, lot);
                                break;

                            case R.id.action_delete:
                                if (lot.asignado.equals("0")) {
                                    database.deleteLot(lot.ref_id);
                                    lots.remove(lot);
                                    updateChangeClient(lot);
                                } else {
                                    Toast.makeText(context, "No se puede eliminar un lote con datos relacionados", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Rebinds the whole list, asks the database to update the state of the client owning the lot,
     * and then notifies the listener so the host can react to the changed client.
     */
    public void updateChangeClient(Lot lot) {

        notifyDataSetChanged();

        database.updateStateClient(lot.id_client);

        if (listener != null)
            listener.onClientEdited();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemCount() {

        return lots.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvType, tvVariety, tvTotalArea, tvAge, tvFarmingDate;
        ImageButton btnDelete, btnOptions;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.tvType = (TextView) itemView.findViewById(R.id.tvType);
            this.tvVariety = (TextView) itemView.findViewById(R.id.tvVariety);
            this.tvTotalArea = (TextView) itemView.findViewById(R.id.tvTotalArea);
            this.tvAge = (TextView) itemView.findViewById(R.id.tvAge);
            this.btnDelete = (ImageButton) itemView.findViewById(R.id.ibDelete);
            this.btnOptions = (ImageButton) itemView.findViewById(R.id.btnOptions);
            this.tvFarmingDate = (TextView) itemView.findViewById(R.id.tvFarmingDate);
        }
    }

    /**
     * Callbacks from the list to its host: onLotEdit for the edit menu item, and onClientEdited
     * after a lot was deleted.
     */
    public interface LotListClientInterface {

        public void onLotEdit(View v, int position, Lot lot);

        public void onClientEdited();
    }
}
