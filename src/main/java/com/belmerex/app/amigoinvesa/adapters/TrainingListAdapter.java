/*
 * Shows trainings in a RecyclerView, one row_list_training card per item with its topic and
 * formatted date, and sends row, QR and evaluation taps to a TrainingListInterface supplied by the
 * caller. The constructor keeps a private copy of the initial list. Each filter call rebuilds the
 * displayed list from that copy, so the copy is the full set that searches run against. Item ids
 * and view types are both the row position.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrainingListAdapter extends RecyclerView.Adapter<TrainingListAdapter.MyViewHolder> {

    /**
     * The caller's list, read for binding and counting; filter clears and refills this same
     * object, so the caller sees its contents change.
     */
    List<Training> trainings;
    /**
     * Snapshot of the list as passed to the constructor; later changes to the caller's list do not
     * reach it, so filter can only restore or match these items.
     */
    List<Training> trainingsFilter;
    Context context;
    TrainingListInterface listInterface;

    public TrainingListAdapter(List<Training> mTrainings, Context mContext, TrainingListInterface mListInterface) {
        this.trainings = mTrainings;
        this.context = mContext;
        this.listInterface = mListInterface;
        trainingsFilter = new ArrayList<>();
        trainingsFilter.addAll(mTrainings);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_training, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Training training = trainings.get(position);

        holder.tvTopic.setText(training.tema);
        // The second argument is the format selector Utils.parseDate applies to this row's date
        // text.
        holder.tvDate.setText(Utils.parseDate(training.fecha, 2));
        // Buttons are shown or hidden here on every bind. getItemViewType returns the position, so a
        // holder is rebound only to its own position.
        if (training.id_evaluacion > 0) {
            holder.viewQr.setVisibility(View.VISIBLE);
            holder.sendEval.setVisibility(View.VISIBLE);
        } else {
            holder.viewQr.setVisibility(View.GONE);
            holder.sendEval.setVisibility(View.GONE);
        }

        // position is the value captured at bind time; filter calls notifyDataSetChanged, which
        // rebinds rows so these listeners get current positions.
        holder.viewQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listInterface.onViewQr(v, position, training);
            }
        });

        holder.sendEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listInterface.onEvalClick(v, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return trainings.size();
    }

    //Interfaz
    public interface TrainingListInterface {
        /**
         * onClientClick receives the whole row view, while the other two callbacks receive the
         * tapped button.
         */
        public void onClientClick(View view, int position);

        void onViewQr(View view, int position, Training training);

        void onEvalClick(View view, int position);
    }

    //Busqueda en tiempo real
    public void filter(String charText) {
        // Both the query and each topic are lowered with the default locale, so matching is a
        // case-insensitive substring search: the query "SAF" matches the topic "Basic safety".
        charText = charText.toLowerCase(Locale.getDefault());
        trainings.clear();
        // An empty query restores every snapshot item in its original order.
        if (charText.length() == 0) {
            trainings.addAll(trainingsFilter);
        } else {
            for (Training self : trainingsFilter) {
                if (self.tema.toLowerCase(Locale.getDefault()).contains(charText)) {
                    trainings.add(self);
                }
            }
        }
        // A full refresh is needed because the list contents were replaced wholesale, with no
        // per-item change tracking.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTopic, tvDate;
        ImageButton viewQr, sendEval;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTopic = (TextView) itemView.findViewById(R.id.tvTopic);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            viewQr = (ImageButton) itemView.findViewById(R.id.viewQr);
            sendEval = (ImageButton) itemView.findViewById(R.id.sendEval);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the holder's position at click time, unlike the bind-time
            // positions the two button listeners use.
            listInterface.onClientClick(itemView, getAdapterPosition());
        }
    }

}
