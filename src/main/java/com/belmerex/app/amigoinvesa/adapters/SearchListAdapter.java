/*
 * Shows search results mixed with section headers, choosing the layout from each Master's type
 * field. A row of type 0 becomes a header that shows only the title. Every other type gets a row
 * with a title, a subtitle and a photo that Picasso loads from the server. Row taps go back
 * through SearchClickInterface with the clicked view and its position; headers get no click
 * handler.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Master;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Master> masters;
    Context context;
    SearchClickInterface clickInterface;

    public interface SearchClickInterface {
        void onSearchClick(View view, int position);
    }

    public SearchListAdapter(List<Master> mMasters, Context mContext, SearchClickInterface mInterface) {
        this.masters = mMasters;
        this.context = mContext;
        this.clickInterface = mInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the value returned by getItemViewType, that is master.type.
        if (i != 0) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_list_search, viewGroup, false);
            return new MyViewHolder(itemLayoutView);
        } else {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_header_search, viewGroup, false);
            return new HeaderViewHolder(itemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Master master = masters.get(position);
        // Uses the same type test as onCreateViewHolder, so each cast below matches the holder
        // class created for that type.
        if (getItemViewType(position) != 0) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tvTitle.setText(master.title);
            holder.tvSubtitle.setText(master.subtitle);

            // The photo path is appended to the server base URL and the image is scaled to 75 by
            // 75 pixels.
            if (master.photo != null && !master.photo.isEmpty()) {
                Picasso.with(context)
                        .load("http://api.app.example:3010/" + master.photo)
                        .resize(75, 75)
                        .into(holder.ivPhoto);
            } else {
                // Cancelling the pending load and clearing the image keeps a recycled holder from
                // showing, or later receiving, an earlier row's photo.
                Picasso.with(context).cancelRequest(holder.ivPhoto);
                holder.ivPhoto.setImageDrawable(null);
            }
        } else {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.tvTitle.setText(master.title);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return masters.get(position).type;
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public CircularImageView ivPhoto;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.title_farming);
            tvSubtitle = view.findViewById(R.id.subtitle_crops);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the row is clicked, not when it was bound.
            clickInterface.onSearchClick(itemView, getAdapterPosition());
        }
    }

    /**
     * Header rows reuse the title_farming id from the result layout for their title.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.title_farming);
        }
    }
}
