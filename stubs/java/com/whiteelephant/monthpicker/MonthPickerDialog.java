// Stand-in for the MonthPicker library (com.whiteelephant.monthpicker), written for this project.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/** Picks a zero-based month and a year with two NumberPickers; in year-only mode only the year picker shows. */
public class MonthPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private MonthPickerDialog(Context context, final Builder b) {
        super(context);
        // The library draws its own grid of month names and list of years, while this stub uses
        // two platform NumberPickers showing the default locale's short month names.
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(b.month);
        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(Math.min(b.minYear, b.year));
        year.setMaxValue(Math.max(b.maxYear, b.year));
        year.setValue(b.year);
        year.setWrapSelectorWheel(false);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        if (!b.yearOnly) content.addView(month);
        content.addView(year);
        setView(content);
        if (b.title != null) setTitle(b.title);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                month.clearFocus();
                year.clearFocus();
                b.listener.onDateSet(month.getValue(), year.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int year, month;
        private int minYear = 1900, maxYear = 2100;
        private boolean yearOnly;
        private String title;

        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            this.year = activatedYear;
            this.month = activatedMonth;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showYearOnly() {
            yearOnly = true;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(context, this);
        }
    }
}
