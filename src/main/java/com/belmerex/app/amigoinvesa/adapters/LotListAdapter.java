/*
 * Manages a client's lots as a header row with an add button, followed by lot rows that each have
 * a delete button. The constructor opens Database and loads the lot types once. The add dialog
 * offers those types in a searchable spinner and inserts the new Lot. The delete confirmation
 * removes a lot only while its asignado is "0". After either change the list is refreshed, the
 * background of the host DetailClientActivity is updated, and if LotListInterface reports the
 * client state as false, the client is updated in the database and the host is notified through
 * onClientEdited.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.DetailClientActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class LotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * ===============================================================================================
     * ATRIBUTOS
     * ===============================================================================================
     */

    List<Lot> lots;
    /**
     * Lot types, read once in the constructor. Spinner entry i+1 corresponds to typeLots index i,
     * because entry 0 is the prompt.
     */
    List<TypeLot> typeLots;

    Context context;

    String idClient;

    LotListInterface mInterface;

    /**
     * Connection opened in the constructor and used for every insert, delete and client update
     * made by this adapter.
     */
    Database database;
    /**
     * ===============================================================================================
     * MÉTODOS DE CLASE
     * ===============================================================================================
     */

    public LotListAdapter(List<Lot> mlots, String mIdClient, Context mContext, LotListInterface mLotListInterface) {
        this.lots = mlots;
        this.context = mContext;
        this.idClient = mIdClient;
        this.mInterface = mLotListInterface;
        // The database has to be connected before getTypeLots reads from it.
        database = new Database(context);
        database.connectDB();
        typeLots = database.getTypeLots();
    }

    /**
     * Holder for a lot row: name, type and delete button.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {

        TextView tvName;
        TextView tvType;
        ImageButton ibDelete;

        public MyViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tvName);
            tvType = (TextView) view.findViewById(R.id.tvType);
            ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
        }
    }

    /**
     * Holder for the header row, which only carries the add button.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder  {

        ImageButton btnAdd;
        public HeaderViewHolder(View view) {
            super(view);
            btnAdd = (ImageButton) view.findViewById(R.id.btnAdd);
        }
    }

    /**
     * The viewType equals the position, as returned by getItemViewType, so only position 0 gets
     * the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // La posición 0 es la cabecera con el botón de agregar
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_header_lot_detail_client, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_lot_detail_client, parent, false);
            return new MyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Position 0 is bound as the header. Every other position binds lots.get(position)
        // directly, with no offset for the header row.
        if (position == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) holder1;
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom view and both button handlers are set on the builder before show
                    // is called at the end of this handler.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                    dialogBuilder
                            .withTitle("Agregar nuevo lote")
                            .withTitleColor("#388E3C")
                            .withDividerColor("#388E3C")
                            .withMessage("Ingrese lote y cultivo")
                            .withMessageColor("#000000")
                            .withDialogColor("#FFFFFFFF")
                            .withDuration(500)
                            .withEffect(Effectstype.RotateBottom)
                            .withButton1Text("Cancelar")
                            .withButton2Text("Aceptar")
                            .isCancelableOnTouchOutside(false)
                            .withIcon(R.mipmap.ic_launcher)
                            .withButtonDrawable(R.color.color_primary_dark)
                            .setCustomView(R.layout.alert_view_add_lot, context)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The views are looked up when Aceptar is pressed, so they
                                    // hold what the user entered.
                                    EditText etLot = (EditText) dialogBuilder.findViewById(R.id.etLot);
                                    Spinner spType = (Spinner) dialogBuilder.findViewById(R.id.spType);
                                    // The dialog needs both a non-empty lot name and a selection
                                    // past the prompt entry. Otherwise a short toast asks for all
                                    // fields and the dialog stays open.
                                    if (!etLot.getText().toString().isEmpty()  &&
                                            spType.getSelectedItemPosition() > 0) {
                                        // Spinner position p maps to typeLots.get(p - 1). For
                                        // example, choosing position 2 uses the type at index 1,
                                        // and that type's id and descripcion are stored on the
                                        // lot.
                                        Lot lot = new Lot(idClient,
                                                etLot.getText().toString(),
                                                typeLots.get(spType.getSelectedItemPosition()-1).id,
                                                typeLots.get(spType.getSelectedItemPosition()-1).descripcion,
                                                1,
                                                "0",
                                                "A");
                                        // insertLot returns the new lot's identifier. An empty
                                        // string means nothing was inserted, and the user is told
                                        // that such a lot already exists.
                                        String uuidlote = database.insertLot(lot);
                                        if (uuidlote.length() > 0) {
                                            lot.ref_id = uuidlote;
                                            // The lot gets its ref_id and is appended only after a
                                            // successful insert, so a later delete has the id it
                                            // needs.
                                            lots.add(lot);
                                            notifyDataSetChanged();
                                            ((DetailClientActivity) context).ocultar_background();
                                            // If the host reports the client state as false, the
                                            // client is updated and the host is notified. Adding
                                            // and deleting both follow this step.
                                            if (!mInterface.getStateClient()) {
                                                database.updateStateClient(idClient);
                                                mInterface.onClientEdited();
                                            }
                                            dialogBuilder.dismiss();
                                        } else {
                                            // The dialog stays open on failure, so the user can
                                            // change the input and try again.
                                            Toast.makeText(context,"Lo sentimos ya existe un lote con los datos ingresados", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(context,"Ingrese todos los campos",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    // The spType view in alert_view_add_lot must be a SearchableSpinner for this
                    // cast. The Aceptar handler reads the same view as a plain Spinner.
                    SearchableSpinner spType = (SearchableSpinner) dialogBuilder.findViewById(R.id.spType);
                    spType.setTitle("Seleccione cultivo");
                    spType.setPositiveButton("Regresar");
                    spType.setFilterTouchesWhenObscured(true);

                    List<String> userTypes = new ArrayList<String>();
                    // This prompt at index 0 is the reason the Aceptar handler subtracts one from
                    // the selected position.
                    userTypes.add("Seleccione...");
                    for (int i = 0; i < typeLots.size(); i++) {
                        userTypes.add(typeLots.get(i).descripcion);
                    }

                    ArrayAdapter<String> category = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, userTypes);

                    category
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spType.setAdapter(category);
                    // The spinner starts on the prompt, so Aceptar is refused until a type is
                    // chosen.
                    spType.setSelection(0);

                    dialogBuilder.show();
                }
            });
        } else {
            MyViewHolder holder = (MyViewHolder) holder1;
            // The lot is captured as final, so the dialog handlers act on this row's lot even if
            // positions change before the user confirms.
            final Lot lot = lots.get(position);
            holder.tvName.setText(lot.descripcion);
            holder.tvType.setText(lot.descripcion_lote);

            holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("Confirmar");
                    dialog.setMessage("¿Está seguro que desea eliminar el lote?");
                    dialog.setCancelable(false);

                    dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion is allowed only when asignado is "0". Any other value keeps
                            // the lot and shows a toast. asignado must not be null.
                            if (lot.asignado.equals("0")) {
                                database.deleteLot(lot.ref_id);
                                // The lot is removed by object match rather than by position, so
                                // the entry captured at bind is the one taken out.
                                lots.remove(lot);
                                notifyDataSetChanged();
                                if (!mInterface.getStateClient()) {
                                    database.updateStateClient(idClient);
                                    mInterface.onClientEdited();
                                }
                                ((DetailClientActivity) context).mostrar_background();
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

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes position 0 the only row of type 0, which onCreateViewHolder
        // uses to pick the header layout.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is lots.size(), and position 0 is taken by the header row.
        return lots.size();
    }

    /**
     * Host callbacks. getStateClient is read after each add or delete, and onClientEdited is
     * called once the client has been updated.
     */
    public interface LotListInterface {
        void onClientEdited();
        boolean getStateClient();
    }
}
