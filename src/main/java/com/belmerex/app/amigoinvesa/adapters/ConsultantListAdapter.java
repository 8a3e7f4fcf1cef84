/*
 * Shows consultants as rows with name, location, address, phone and cell phone, and narrows the
 * rows by a search text. The adapter keeps two lists: the list it was given, which it displays and
 * rewrites in place, and a private copy of all consultants taken at construction that every search
 * starts from. Row taps travel from the holder's click listener to the ConsultanListInterface
 * callback, with the row's position in the currently displayed list.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Consultant;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsultantListAdapter extends RecyclerView.Adapter<ConsultantListAdapter.MyViewHolder> {
    /**
     * The list handed to the constructor, not a copy, so each call to filter clears and refills
     * the caller's own list.
     */
    public List<Consultant> consultants;
    Utils utils;
    Context context;
    ConsultanListInterface consultantInterface;
    List<Consultant> consultantsFilter;

    public ConsultantListAdapter(List<Consultant> mConsultants, Context mContext, ConsultanListInterface mConsultantInterface) {
        consultants = mConsultants;
        context = mContext;
        consultantInterface = mConsultantInterface;
        // The copy is taken once, so consultants added to the displayed list after construction
        // are dropped by the next filter call.
        consultantsFilter = new ArrayList<>();
        consultantsFilter.addAll(consultants);
    }

    @NonNull
    @Override
    public ConsultantListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_consultant, viewGroup, false);

        return new ConsultantListAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsultantListAdapter.MyViewHolder holder, int i) {
        Consultant consultant;

        // Reads from the displayed list, so after a search position i is an index into the
        // filtered results.
        consultant = consultants.get(i);
        holder.tvnameConsultant.setText(consultant.nombre);
        holder.tvUbication.setText(consultant.ubicacion);
        holder.tvaddress.setText(consultant.direccion);
        // Joins the two values with a spaced dash, so telefono "5551234" and extension "12" show
        // as "5551234 - 12".
        holder.tvphoneextensionConsultant.setText(consultant.telefono + " - " + consultant.extension);
        holder.tvcellphoneConsultant.setText(consultant.celular);

        utils = new Utils(context);
        utils.cargar_imagen_temporal_asesor(holder.ivphoteConsultant);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a consultant's id changes whenever a search moves it to
        // another row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return consultants.size();
    }

    // Rebuilds the visible list from the full copy, keeping consultants whose fields contain the text
    public void filter(String charText) {
        // Lowercasing both sides with the default locale makes matching case-insensitive; a null
        // charText throws here before the list is cleared.
        charText = charText.toLowerCase(Locale.getDefault());

        consultants.clear();
        // An empty search restores every consultant from the full copy.
        if (charText.length()==0) {
            consultants.addAll(consultantsFilter);
        }else {
            // The else-if chain adds a consultant at most once, at the first field that matches,
            // e.g. "ana" matches nombre "Ana Ruiz" and skips the other checks; each field tested
            // must be non-null or toLowerCase throws.
            for (Consultant c: consultantsFilter) {
                if (c.nombre.toLowerCase(Locale.getDefault()).contains(charText)) {
                    consultants.add(c);
                }else if (c.cargo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    consultants.add(c);
                }else if (c.email.toLowerCase(Locale.getDefault()).contains(charText)) {
                    consultants.add(c);
                }else if (c.email.toLowerCase(Locale.getDefault()).contains(charText)) {
                    consultants.add(c);
                }else if (c.ubicacion.toLowerCase(Locale.getDefault()).contains(charText)) {
                    consultants.add(c);
                }
            }
        }

        // The whole list is redrawn because rows can be removed or added anywhere.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvnameConsultant, tvchargeConsultant, tvmailConsultant, tvaddress,
                tvphoneextensionConsultant, tvcellphoneConsultant, tvUbication;
        public CircularImageView ivphoteConsultant;
        public LinearLayout lyClient;

        public MyViewHolder( View itemView) {
            super(itemView);
            tvnameConsultant = (TextView) itemView.findViewById(R.id.name_consultant);
            tvUbication = (TextView) itemView.findViewById(R.id.tvUbication);
            tvaddress = (TextView) itemView.findViewById(R.id.addresconsultal);
            tvphoneextensionConsultant = (TextView) itemView.findViewById(R.id.tvphone_extension);
            tvcellphoneConsultant = (TextView) itemView.findViewById(R.id.tvcellphoneConsultant);
            ivphoteConsultant = (CircularImageView) itemView.findViewById(R.id.ivphoteConsultant);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's index in the displayed list, or
            // RecyclerView.NO_POSITION (-1) if the row is being removed.
            consultantInterface.onConsultantsClick(itemView, getAdapterPosition());
        }
    }

    public interface ConsultanListInterface {
        /**
         * Only onConsultantsClick is called by this adapter; the other two methods have the same
         * signatures as AdapterView.OnItemSelectedListener's.
         */
        void onConsultantsClick(View view, int position);
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
        void onNothingSelected(AdapterView<?> parent);
    }

}
