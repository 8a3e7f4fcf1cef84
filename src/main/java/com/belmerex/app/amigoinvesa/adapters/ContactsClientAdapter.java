/*
 * Shows each contact of the given list as a row and sends edit and delete taps back with the
 * contact and its position. A single OnClickListener, the holder itself, serves both buttons and
 * tells them apart by view id.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Phone;

import java.util.List;

/**
 * Contacts of the client being edited in AddNewClienteActivity: name, phone, charge and email,
 * with edit and delete buttons. The host changes the list and refreshes.
 */
public class ContactsClientAdapter extends RecyclerView.Adapter<ContactsClientAdapter.MyViewHolder> {

    List<Phone> phones;
    Context context;
    ContactsClientInterface listener;

    public interface ContactsClientInterface {
        void onContactEdit(View v, Phone phone, int position);

        void onContactDelete(View v, Phone phone, int position);
    }

    public ContactsClientAdapter(List<Phone> mPhones, Context mContext, ContactsClientInterface mListener) {
        this.phones = mPhones;
        this.context = mContext;
        this.listener = mListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName, tvPhone, tvCharge, tvEmail;
        ImageButton btnEdit, btnDelete;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPhone = view.findViewById(R.id.tvPhone);
            tvCharge = view.findViewById(R.id.tvCharge);
            tvEmail = view.findViewById(R.id.tvEmail);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnEdit.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed or not yet laid out has no adapter position (-1); ignoring the
            // tap avoids indexing the list with it.
            if (position == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.btnEdit) {
                listener.onContactEdit(v, phones.get(position), position);
            } else {
                listener.onContactDelete(v, phones.get(position), position);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_client, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Phone phone = phones.get(position);
        setOptional(holder.tvName, phone.nombre);
        // The phone is always shown, even when empty, unlike the optional lines.
        holder.tvPhone.setText(phone.telefono);
        setOptional(holder.tvCharge, phone.descripcion);
        setOptional(holder.tvEmail, phone.correo);
    }

    /** Empty or null values hide their line instead of leaving a blank gap. */
    private void setOptional(TextView view, String value) {
        // The literal text "null" also counts as empty, so a value stored as that string is hidden
        // rather than printed.
        if (value == null || value.isEmpty() || "null".equals(value)) {
            view.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled holder may still have this line
            // hidden from an earlier contact.
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }
}
