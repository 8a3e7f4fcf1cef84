/*
 * Lists CropsLotsClient items in a RecyclerView, each row showing the title, subtitle, lot counts
 * and a photo with rounded corners. A click on a row is passed to the callback interface along
 * with the row's adapter position. The photo is read from the app's external files directory and
 * is loaded only if the file exists.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.utils.RoundedCornersTransformation;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

public class CropsLotClientAdapter extends RecyclerView.Adapter<CropsLotClientAdapter.MyViewHolder> {

    Context context;
    List<CropsLotsClient> cropsclient;
    int state;
    /**
     * Given at construction and called without a null check on every click, so it must not be
     * null.
     */
    CropsLotClientAdapterInterface cropsLotclientAaapterinterface;
    Utils util;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvtitle_crops;
        public TextView tvsubtitle_crops;
        public TextView tvcountlots;
        public TextView tvlotsattached;

        public ImageView head_image;
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvtitle_crops = itemView.findViewById(R.id.tvtitle_crops_client);
            tvsubtitle_crops = itemView.findViewById(R.id.tvsubtitle_crops_client);
            tvcountlots = itemView.findViewById(R.id.tvcountlots_client);
            tvlotsattached = itemView.findViewById(R.id.tvlotsattached_client);
            head_image = itemView.findViewById(R.id.head_image_client);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            position = getPosition();
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
            // changing, so the callback may receive -1.
            cropsLotclientAaapterinterface.onLotCropsClick(itemView, getAdapterPosition());

        }
    }

    public CropsLotClientAdapter(List<CropsLotsClient> mCropsLotsClient, Context mContext,int mState, CropsLotClientAdapterInterface mcropsLotclientAaapterinterface) {
        cropsclient = mCropsLotsClient;
        context =mContext;
        state = mState;
        cropsLotclientAaapterinterface= mcropsLotclientAaapterinterface;
    }

    @Override
    public CropsLotClientAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_crops_lot_client, parent, false);
        return new CropsLotClientAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CropsLotClientAdapter.MyViewHolder holder, int position) {
        CropsLotsClient crops = cropsclient.get(position);

        holder.tvtitle_crops.setText(crops.titulo);
        holder.tvsubtitle_crops.setText(crops.subtitulo);
        holder.tvcountlots.setText(String.valueOf(crops.numerolotes));
        holder.tvlotsattached.setText(String.valueOf(crops.agregados));

        // The transformation is applied to the loaded image before it is placed into head_image.
        Transformation transformation = new RoundedCornersTransformation(15, 0);
        // The photo is looked up by file name under the app's external files directory. No image
        // is set when the file is missing.
        File file = new File(context.getExternalFilesDir(null), "/" + crops.foto );
        if (file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .noFade()
                    .transform(transformation)
                    .into(holder.head_image);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so ids change whenever items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder for a different position.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (cropsclient != null){
            return cropsclient.size();
        }else {
            return 0;
        }
    }
    /**
     * Implemented by the owner of this adapter to receive row clicks as the clicked view and its
     * adapter position.
     */
    public interface CropsLotClientAdapterInterface{
        void onLotCropsClick(View view, int position);
    }
}
