// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), written for this project.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A Spinner whose click opens a dialog listing the adapter's items, filtered by the typed text. */
public class SearchableSpinner extends Spinner {
    private String title;
    private String positiveText;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Adds a button that only closes the dialog. */
    public void setPositiveButton(String text) {
        positiveText = text;
    }

    /** Lower case without accents, so "boyaca" finds "Boyacá". */
    private static String fold(String text) {
        // Matching here folds case and accents and accepts the query anywhere in a label, whereas
        // the library filters through its ArrayAdapter's filter, which matches only the start of a
        // label or of one of its words and keeps accents.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.getDefault());
    }

    @Override
    public boolean performClick() {
        final SpinnerAdapter source = getAdapter();
        if (source == null) return false;
        final List<String> labels = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels);
        final EditText filter = new EditText(getContext());
        filter.setSingleLine(true);
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(filter);
        content.addView(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setView(content);
        if (positiveText != null) builder.setPositiveButton(positiveText, null);
        final AlertDialog dialog = builder.create();
        final Runnable refilter = new Runnable() {
            @Override
            public void run() {
                String query = fold(filter.getText().toString());
                labels.clear();
                positions.clear();
                for (int i = 0; i < source.getCount(); i++) {
                    String label = String.valueOf(source.getItem(i));
                    if (fold(label).contains(query)) {
                        labels.add(label);
                        positions.add(i);
                    }
                }
                shown.notifyDataSetChanged();
            }
        };
        refilter.run();
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refilter.run();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
