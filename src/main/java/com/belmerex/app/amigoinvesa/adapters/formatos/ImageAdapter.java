/*
 * Shows a list of image references as row_suelo_bpa rows, each with an image and add/delete
 * buttons, and reports add, delete and image taps by position to an OnAddImageClick listener. Each
 * entry is a file path or a name. An empty entry shows a placeholder, an existing local file is
 * shown directly, and anything else is loaded remotely by Picasso. The editable flag controls the
 * button row at bind time and the image listener when a holder is created.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    private ArrayList<String> list;
    private OnAddImageClick listener;
    private Context context;
    private boolean isEditable = true;

    public ImageAdapter(ArrayList<String> mList, OnAddImageClick mListener) {
        list = mList;
        listener = mListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here because the constructor receives none, and
        // Picasso needs it in onBindViewHolder.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_suelo_bpa, parent, false);
        return new Holder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The row's visibility is set on every bind, so calling setEditable and then refreshing
        // the adapter shows or hides the add/delete row on rebound items.
        holder.llbuttons.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        String item = list.get(position);
        if (item.isEmpty()) {
            holder.ivImage.setImageResource(R.drawable.img_not_available);
        } else {
            File file = new File(item);
            // A path that exists on the device is shown from disk; otherwise the entry is sent to
            // the media endpoint as its file name query parameter.
            if (file.exists()) {
                holder.ivImage.setImageURI(Uri.parse(item));
            } else {
                Picasso.with(context).load("https://api.vendor.example:8590/media/formats?strarchivo=" + item).into(holder.ivImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the flag; rows change at their next bind, and the image listener depends on the
     * flag's value when each holder is built.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public interface OnAddImageClick {
        void onAddImage(int position);

        void onDeleteImage(int position);

        void OnImageClick(int position, ImageView view);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton ibAdd;
        private ImageView ivImage;
        private LinearLayout llbuttons;
        private OnAddImageClick listener;
        private ImageButton ibDelete;

        public Holder(View itemView, OnAddImageClick mListener) {
            super(itemView);
            listener = mListener;
            ibAdd = itemView.findViewById(R.id.ibAdd);
            ivImage = itemView.findViewById(R.id.ivImage);
            ibDelete = itemView.findViewById(R.id.ibDelete);
            llbuttons = itemView.findViewById(R.id.llbuttons);
            ibAdd.setOnClickListener(this);
            ibDelete.setOnClickListener(this);
            // The image listener is attached only if the adapter was editable when this holder was
            // created; later changes to isEditable neither add nor remove it.
            if (isEditable) ivImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id because one listener serves all three views.
            switch (v.getId()) {
                case R.id.ibAdd:
                    listener.onAddImage(getAdapterPosition());
                    break;

                case R.id.ibDelete:
                    listener.onDeleteImage(getAdapterPosition());
                    break;

                case R.id.ivImage:
                    listener.OnImageClick(getAdapterPosition(), ivImage);
                    break;
            }
        }
    }
}
