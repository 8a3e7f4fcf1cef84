package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Generica;

import java.util.List;

/**
 * Spinner adapter for biological targets of the BPA forms. Each item shows its descripcion
 * (common name) and, below it, detail_descripcion (scientific name) when the layout has a
 * tvDetail view and the two differ. The item layout's TextView is its root, android:id/text1 or
 * tvDescription. The list is the caller's and is refilled in place.
 */
public class AdapterBpaBlanco extends ArrayAdapter<Generica> {

    private final int resource;
    private int dropDownResource;

    public AdapterBpaBlanco(Context context, List<Generica> list) {
        this(context, list, R.layout.item_bpa_blanco);
    }

    public AdapterBpaBlanco(Context context, List<Generica> list, int resource) {
        super(context, resource, list);
        this.resource = resource;
        this.dropDownResource = resource;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        dropDownResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, dropDownResource);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Generica item = getItem(position);
        TextView tvDescription;
        if (view instanceof TextView) {
            tvDescription = (TextView) view;
        } else {
            tvDescription = view.findViewById(android.R.id.text1);
            if (tvDescription == null) tvDescription = view.findViewById(R.id.tvDescription);
        }
        TextView tvDetail = view.findViewById(R.id.tvDetail);
        if (tvDescription != null) tvDescription.setText(item.descripcion);
        if (tvDetail != null) {
            boolean show = item.detail_descripcion != null && !item.detail_descripcion.isEmpty()
                    && !item.detail_descripcion.equals(item.descripcion);
            tvDetail.setVisibility(show ? View.VISIBLE : View.GONE);
            tvDetail.setText(show ? item.detail_descripcion : "");
        }
        return view;
    }
}
