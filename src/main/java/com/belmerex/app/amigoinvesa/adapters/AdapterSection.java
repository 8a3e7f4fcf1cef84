/*
 * Renders each survey question of a page, writes the user's answers straight into the
 * SurveySection objects, and then calls the listener with the model and the page index. Free-text
 * rows are linked to their holder through holder.model, which the text watcher reads. Choice rows
 * build fresh buttons on every bind, each with a listener that edits model.answersDetail.
 * loadImage serves both question and option pictures.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.SurveySection;
import com.belmerex.app.amigoinvesa.models.SurveySectionDetail;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Questions of one survey page (FragmentSection). Field type 1 is free text: its EditText is
 * handed to the model as model.editText, which the page reads. Other types list the options of
 * sectionDetail, as check boxes when the type is multiple choice (its description says
 * "múltiple", or more than one option is correct) and as radio buttons otherwise; the picked
 * options are kept in model.answersDetail. Images (section and options) are files downloaded
 * under the external files dir. Every change is reported with onAdapterInteraction.
 */
public class AdapterSection extends RecyclerView.Adapter<AdapterSection.MyViewHolder> {

    List<SurveySection> list;
    Context context;
    AdapterSectionInterface listener;
    /** Page index, used to number the question. */
    int position;

    public interface AdapterSectionInterface {
        void onAdapterInteraction(SurveySection model, int position);
    }

    public AdapterSection(List<SurveySection> mList, Context mContext, AdapterSectionInterface mListener, int mPosition) {
        this.list = mList;
        this.context = mContext;
        this.listener = mListener;
        this.position = mPosition;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        EditText etAnswer;
        LinearLayout llOptions;
        /**
         * Set only while bound to a free-text question, so the watcher ignores choice rows and the
         * text set during binding.
         */
        SurveySection model;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivImage = view.findViewById(R.id.ivImage);
            etAnswer = view.findViewById(R.id.etAnswer);
            llOptions = view.findViewById(R.id.llOptions);
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (model != null && model.id_encuesta_tipo_campo == 1) {
                        // Stores the full text as valor on each change and reports it with the
                        // page index.
                        model.valor = s.toString();
                        listener.onAdapterInteraction(model, position);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_section, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int index) {
        final SurveySection model = list.get(index);
        // Cleared first so that setText below, or leftover text in a recycled holder, is not
        // written into this question's valor.
        holder.model = null;
        // Every row uses the page index, not its own index: on page 0 each title reads "1. "
        // followed by titulo.
        holder.tvTitle.setText(String.format(Locale.getDefault(), "%d. %s", position + 1, model.titulo));
        loadImage(holder.ivImage, model.image);
        // Recycled holders keep the previous question's options; removing them first stops option
        // groups from stacking up.
        holder.llOptions.removeAllViews();

        if (model.id_encuesta_tipo_campo == 1) {
            holder.etAnswer.setVisibility(View.VISIBLE);
            holder.llOptions.setVisibility(View.GONE);
            holder.etAnswer.setText(model.valor);
            // Free-text rows stop here with no options built. holder.model is set last, after the
            // saved answer is already in the field.
            model.editText = holder.etAnswer;
            holder.model = model;
            return;
        }

        holder.etAnswer.setVisibility(View.GONE);
        holder.llOptions.setVisibility(View.VISIBLE);
        final boolean multiple = isMultiple(model);
        // RadioGroup is a LinearLayout, so one variable holds either; only the RadioGroup makes
        // its radio buttons exclusive.
        LinearLayout group = multiple ? new LinearLayout(context) : new RadioGroup(context);
        group.setOrientation(LinearLayout.VERTICAL);
        holder.llOptions.addView(group);

        for (final SurveySectionDetail detail : model.sectionDetail) {
            CompoundButton button = multiple ? new CheckBox(context) : new RadioButton(context);
            // RadioGroup tracks its checked child by view id, so each generated button needs a
            // unique id.
            button.setId(View.generateViewId());
            button.setText(detail.descripcion);
            group.addView(button);
            // Checked before the listener is set, so restoring a pick is not reported as a change.
            button.setChecked(isPicked(model, detail));
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Multiple choice: drop any copy of this option, then add it back if it is
                    // checked, so the list holds it at most once.
                    if (multiple) {
                        removePick(model, detail);
                        if (isChecked) model.answersDetail.add(detail);
                    } else if (isChecked) {
                        model.answersDetail.clear();
                        model.answersDetail.add(detail);
                    } else {
                        return;
                    }
                    listener.onAdapterInteraction(model, position);
                }
            });
            // Each option picture is added to the group right after its button, so it appears
            // under it.
            if (detail.image != null && !detail.image.isEmpty()) {
                ImageView ivOption = new ImageView(context);
                ivOption.setAdjustViewBounds(true);
                group.addView(ivOption, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                loadImage(ivOption, detail.image);
            }
        }
    }

    private boolean isMultiple(SurveySection model) {
        // The type name decides first: a description that contains "multiple", with or without the
        // accent and in any case, means check boxes.
        if (model.typeField != null && model.typeField.descripcion != null) {
            String type = model.typeField.descripcion.toLowerCase(Locale.getDefault());
            if (type.contains("multiple") || type.contains("múltiple")) return true;
        }
        // Otherwise counts the options marked correct (respuesta 1). For example, flags 1, 0, 1
        // give 2, which means check boxes, while one correct option gives radio buttons.
        int correct = 0;
        for (SurveySectionDetail detail : model.sectionDetail) {
            if (detail.respuesta == 1) correct++;
        }
        return correct > 1;
    }

    private boolean isPicked(SurveySection model, SurveySectionDetail detail) {
        for (SurveySectionDetail answer : model.answersDetail) {
            if (answer.id == detail.id) return true;
        }
        return false;
    }

    private void removePick(SurveySection model, SurveySectionDetail detail) {
        // Iterates backward so removing by index skips nothing, and removes every entry with that
        // id.
        for (int i = model.answersDetail.size() - 1; i >= 0; i--) {
            if (model.answersDetail.get(i).id == detail.id) model.answersDetail.remove(i);
        }
    }

    private void loadImage(ImageView view, String path) {
        // Paths are relative to the external files dir. A null or empty path, or a file that is
        // not on disk, hides the view instead of leaving a blank space.
        File file = path != null && !path.isEmpty() ? new File(context.getExternalFilesDir(null), "/" + path) : null;
        if (file != null && file.exists()) {
            view.setVisibility(View.VISIBLE);
            Picasso.with(context).load(file).into(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
