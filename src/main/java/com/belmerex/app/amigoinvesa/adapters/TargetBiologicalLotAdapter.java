/*
 * Shows one card per product with its title, subtitle and a nested list of its lots. Each bind
 * gives the inner RecyclerView a new DetailRecommendationListLotAdapter over model.lotes. Lot
 * clicks from that adapter are forwarded to AdapterTargetLotInterface.onClickLot with both the
 * lot's index and this product's index. From those two indices the host learns which lot of which
 * product was tapped.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class TargetBiologicalLotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<HeaderCatalog> listProd;
    Context context;
    ViewGroup parentContext;
    AdapterTargetLotInterface lotInterface;
    boolean readOnly = false;

    public interface AdapterTargetLotInterface {
        /**
         * The third argument is the index in the product's lotes list; position_product is the
         * index in listProd.
         */
        void onClickLot(View view, DetailRecommendation dc, int position, int position_product);
        void onAdapterInteraction(Lot lot, int position);
    }

    public TargetBiologicalLotAdapter(List<HeaderCatalog> listProd, Context context, boolean readOnly, AdapterTargetLotInterface lotInterface) {
        this.listProd = listProd;
        this.context = context;
        this.lotInterface = lotInterface;
        this.readOnly = readOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        parentContext = parent;
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.target_biological_product, parent, false);
        ViewLot viewLot = new ViewLot(itemLayoutView);
        return viewLot;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewLot viewLot = (ViewLot) holder;
        HeaderCatalog model = listProd.get(position);
        viewLot.tvTitle.setText(model.titulo);
        viewLot.tvSubtitle.setText(model.subtitulo);
        // setHasFixedSize tells RecyclerView that changes to the lot list do not change the nested
        // list's own size.
        viewLot.rvLots.setHasFixedSize(true);
        // A new layout manager and lot adapter on every bind mean a recycled card never keeps the
        // previous product's lots.
        viewLot.rvLots.setLayoutManager(new LinearLayoutManager(context));
        DetailRecommendationListLotAdapter detailRecommendationListLotAdapter = new DetailRecommendationListLotAdapter(model.lotes, context,
                new DetailRecommendationListLotAdapter.OnAdapterDetailRecommendationLotInterface() {
                    @Override
                    public void onClickLot(View view, DetailRecommendation dc, int posLot) {
                        // position is the product index captured when this card was bound.
                        lotInterface.onClickLot(view, dc, posLot, position);
                    }
                });
        viewLot.rvLots.setAdapter(detailRecommendationListLotAdapter);
        viewLot.rvLots.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public int getItemCount() {
        return listProd.size();
    }

    public class ViewLot extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvSubtitle;
        public RecyclerView rvLots;

        public ViewLot(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSubtitle = view.findViewById(R.id.tvSubtitle);
            rvLots = view.findViewById(R.id.rvLots);
        }
    }
}
