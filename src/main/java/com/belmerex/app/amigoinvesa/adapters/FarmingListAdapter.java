/*
 * Lists Farming crops by name, each with a checkbox, in a RecyclerView. A box is checked when a
 * farming with the same id is in auxFarmings. Toggling the box, or tapping the row, reports the
 * farming and its new state through the interface. filter narrows the displayed list in place,
 * using a copy of the full list taken at construction, and the same list serves the binds and the
 * item count.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FarmingListAdapter extends RecyclerView.Adapter<FarmingListAdapter.MyViewHolder> {
    /**
     * Overwritten on each bind, so it holds the last item bound, not any particular row.
     */
    Farming farming;
    List<Farming> farmings;
    Context context;
    FarminListAdapterInterface farminglistAdapterinterface;
    /**
     * A copy of the full list taken at construction. filter rebuilds farmings from this copy, so
     * items added to the caller's list later are not in it.
     */
    List<Farming> farmingsFilter;
    Utils utils;


    /**
     * The currently selected farmings, matched by id; null means nothing is checked.
     */
    List<Farming> auxFarmings;
    /**
     * Unboxed in onBindViewHolder, so it must not be null.
     */
    Boolean checkHide;


    public FarmingListAdapter(List<Farming> mFarmings,List<Farming> mauxFarmings, Context context, FarminListAdapterInterface mFarminListAdapterInterface, Boolean _hide) {
        this.farmings = mFarmings;
        this.context = context;
        this.farminglistAdapterinterface = mFarminListAdapterInterface;
        this.farmingsFilter = new ArrayList<>();
        // The copy is needed because filter clears farmings, which is the caller's own list
        // object.
        this.farmingsFilter.addAll(mFarmings);
        this.auxFarmings = mauxFarmings;
        this.checkHide = _hide;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_farming, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(rootView);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        farming = farmings.get(position);

        holder.tvTitle.setText(farming.Cultivo);

        if(checkHide){
            holder.chkcatalog.setVisibility(View.GONE);
        }

        // The listener is removed before resetting the box, so clearing a recycled checkbox does
        // not report an uncheck for the wrong crop.
        holder.chkcatalog.setOnCheckedChangeListener(null);
        holder.chkcatalog.setChecked(false);
        if(auxFarmings!=null){
            // The loop checks the box when any id in auxFarmings equals this farming's id.
            for (Farming farmin: auxFarmings) {
                if(farmin.id == farming.id){
                    holder.chkcatalog.setChecked(true);
                }
            }
        }


        utils = new Utils(context);

        // The listener is attached only after the initial state is set, so only user toggles reach
        // onFarmingClick.
        holder.chkcatalog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Farming farming = farmings.get(position);
                if(isChecked){
                    farminglistAdapterinterface.onFarmingClick(farming,true);
                }else{
                    farminglistAdapterinterface.onFarmingClick(farming,false);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are never reused
        // across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return farmings.size();
    }


    /**
     * Comparison is lower-case in the default locale and matches substrings; for example, "MA"
     * matches "Maíz". An empty string restores the full list. The caller's list is modified in
     * place.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.farmings.clear();
        if (charText.length() == 0) {
            this.farmings.addAll(this.farmingsFilter);
        } else {
            for (Farming c : this.farmingsFilter) {
                if (c.Cultivo.toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.farmings.add(c);
                }
            }
        }
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public CircularImageView ivFotoficha;
        public TextView tvTitle, tvSubtitle;
        public CheckBox chkcatalog;



        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.title_farming);
            chkcatalog = (CheckBox) itemView.findViewById(R.id.chkcatalog);

            itemView.setOnClickListener(this);
        }

        /**
         * Toggling the box fires its onCheckedChanged listener, so a row tap takes the same path
         * as tapping the checkbox.
         */
        @Override
        public void onClick(View v) {
            if(chkcatalog.isChecked()){
                chkcatalog.setChecked(false);
            }else{
                chkcatalog.setChecked(true);
            }
        }
    }

    public interface FarminListAdapterInterface {
        void onFarmingClick(Farming farming,boolean check);
        boolean onCreateOptionsMenu(Menu menu);
    }

}
