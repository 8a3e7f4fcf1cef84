/*
 * Keeps the parallel arrays items and selected, indexed alike; setItems replaces both and clears
 * every check. The spinner's own adapter holds a single row, which refreshText rebuilds from the
 * checked items. performClick shows the full list in a dialog whose taps arrive in onClick, where
 * they update selected, refresh the text and notify the listener.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a multiple-choice dialog; it shows the chosen items joined by ", ".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnSelectedMultipleListener {
        void onItemChange(int position, boolean isChecked, String item);
    }

    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    /**
     * Its single row is the joined summary text; the item list itself lives in the arrays.
     */
    private final ArrayAdapter<String> adapter;
    private OnSelectedMultipleListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Ignores an index outside the current arrays.
        if (which < 0 || which >= selected.length) return;
        selected[which] = isChecked;
        refreshText();
        if (listener != null) listener.onItemChange(which, isChecked, items[which]);
    }

    @Override
    public boolean performClick() {
        // The dialog takes its initial checks from the current selected array; the OK button only
        // closes it, since each tap is already applied in onClick.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public void setItems(List<String> list) {
        items = list.toArray(new String[0]);
        // A new list clears all checks, so setSelection must come after setItems.
        selected = new boolean[items.length];
        refreshText();
    }

    /** Checks exactly the given indices; indices out of range are ignored. */
    public void setSelection(int[] indices) {
        selected = new boolean[items.length];
        if (indices != null) {
            for (int index : indices) {
                // Example: with 3 items, indices {0, 5, -1} check only item 0.
                if (index >= 0 && index < selected.length) selected[index] = true;
            }
        }
        refreshText();
    }

    public List<Integer> getSelectedIndicies() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) result.add(i);
        }
        return result;
    }

    public void setOnSelectedMultipleListener(OnSelectedMultipleListener listener) {
        this.listener = listener;
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (text.length() > 0) text.append(", ");
                // Example: items A, B and C with A and C checked give "A, C"; with none checked
                // the row is empty.
                text.append(items[i]);
            }
        }
        adapter.clear();
        adapter.add(text.toString());
    }
}
