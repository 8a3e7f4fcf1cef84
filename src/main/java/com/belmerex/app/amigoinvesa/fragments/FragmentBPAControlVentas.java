/*
 * Shows a sales-control form with date, customer, place, quantity, unit price and total, and
 * either saves a new entry or displays a stored one. onCreateView loads the form's field rows for
 * the "id" argument. When an "id_header" argument is present, it fills the widgets from that
 * stored response and locks them. Otherwise the user edits the fields and the text watcher keeps
 * the total equal to quantity times unit price. save then copies rows 1 to 6 into the database,
 * sets the "formats" preference and broadcasts a send action.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener for the date field and save button, and as its own text watcher
 * for the quantity and unit price fields.
 */
public class FragmentBPAControlVentas extends Fragment
        implements View.OnClickListener, TextWatcher {

    private Context context;
    private Button btnGuardar;
    private Bundle bundle;
    private DBFormatos database;
    /**
     * Field rows as returned by getFieldsBPA. Positions 1 to 6 hold date, customer, place,
     * quantity, unit price and total, and save writes into these same objects before inserting
     * them.
     */
    private ArrayList<FormatoBPA> list;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat dateFormatter;
    /**
     * Currency format for the es-CO locale; the total field shows, and save stores, this formatted
     * text rather than the raw product.
     */
    private NumberFormat formatter;
    private TextInputEditText etDate;
    private TextInputEditText etAmount;
    private TextInputEditText etPlace;
    private TextInputEditText etCustomer;
    private TextInputEditText etUnitPrice;
    private TextInputEditText etTotalPrice;
    /**
     * Last values parsed from the unit price and quantity fields and their product.
     */
    private double unit = 0;
    private double amount = 0;
    private double total = 0;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_control_ventas,
                container, false);
        context = rootView.getContext();
        // getArguments must return a bundle, or the getString calls below throw
        // NullPointerException.
        bundle = getArguments();
        database = new DBFormatos(context);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", "CO"));
        sharedPreferences = context.getSharedPreferences("app_prefs", 0);
        list = database.getFieldsBPA(bundle.getString("id"));

        btnGuardar = (Button) rootView.findViewById(R.id.btnGuardar);
        etDate = rootView.findViewById(R.id.etDate);
        etPlace = rootView.findViewById(R.id.etPlace);
        etAmount = rootView.findViewById(R.id.etAmount);
        etCustomer = rootView.findViewById(R.id.etCustomer);
        etUnitPrice = rootView.findViewById(R.id.etUnitPrice);
        etTotalPrice = rootView.findViewById(R.id.etTotalPrice);

        etDate.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        etUnitPrice.addTextChangedListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The date defaults to today; loadResponse may overwrite it with the stored date.
        etDate.setText(dateFormatter.format(newCalendar.getTime()));

        String id_header = bundle.getString("id_header");
        // A present id_header switches the fragment into a read-only display of a saved response.
        if (id_header != null) loadResponse(id_header);

        return rootView;
    }

    /**
     * Disables every input and hides the save button, so a stored response can be viewed but not
     * saved again from here.
     */
    private void loadResponse(String id_header) {
        etDate.setEnabled(false);
        etPlace.setEnabled(false);
        etAmount.setEnabled(false);
        etCustomer.setEnabled(false);
        etUnitPrice.setEnabled(false);
        etTotalPrice.setEnabled(false);
        btnGuardar.setVisibility(View.GONE);
        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponses(responseList);
    }

    /**
     * Uses the same row positions as save. Setting quantity and unit price fires afterTextChanged,
     * which recomputes the total. The total is set last, so the stored text replaces the computed
     * one.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList) {
        etDate.setText(responseList.get(1).contenido);
        etCustomer.setText(responseList.get(2).contenido);
        etPlace.setText(responseList.get(3).contenido);
        etAmount.setText(responseList.get(4).contenido);
        etUnitPrice.setText(responseList.get(5).contenido);
        etTotalPrice.setText(responseList.get(6).contenido);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGuardar:
                save();
                break;
            case R.id.etDate:
                showCalendar();
                break;
        }
    }

    /**
     * Opens a date picker. Aceptar writes the picked day to the date field in dd/MM/yyyy, and
     * Cancelar leaves the field unchanged; focus is cleared either way.
     */
    private void showCalendar() {
        Dialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                etDate.setText(dateFormatter.format(dialog.getCalendar().getTime()));
                if (etDate.hasFocus()) {
                    etDate.clearFocus();
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if (etDate.hasFocus()) {
                    etDate.clearFocus();
                }
            }
        };

        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");
        // The cast requires the view's context to be an ActividadLlenarFormatosBPA; under any
        // other host it throws ClassCastException.
        FragmentManager manager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(manager, null);
    }

    /**
     * Does nothing but warn unless checkFields passes. It then overwrites rows 1 to 6 with trimmed
     * text and inserts a header for the "id" and "id_cliente" arguments. The key that insert
     * returns links the detail rows.
     */
    private void save() {
        if (checkFields()) {
            list.get(1).contenido = etDate.getText().toString().trim();
            list.get(2).contenido = etCustomer.getText().toString().trim();
            list.get(3).contenido = etPlace.getText().toString().trim();
            list.get(4).contenido = etAmount.getText().toString().trim();
            list.get(5).contenido = etUnitPrice.getText().toString().trim();
            list.get(6).contenido = etTotalPrice.getText().toString().trim();

            String uuid = database.insertHeaderFormatBPA(bundle.getString("id"),
                    bundle.getString("id_cliente"));
            database.insertDetailBPA(uuid, list);

            // The action is sent through LocalBroadcastManager, so only receivers registered with
            // it inside this app get it.
            sharedPreferences.edit().putBoolean("formats", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            // Runs after the insert so the next entry starts from freshly loaded rows instead of
            // the objects just saved.
            clearFields();
            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    private void clearFields() {
        // Reloading gives new row objects, so the ones just passed to insertDetailBPA are not
        // reused.
        list = database.getFieldsBPA(bundle.getString("id"));
        total = 0;
        // The date is emptied too, so a new date must be picked before checkFields passes again.
        etDate.setText("");
        etPlace.setText("");
        etAmount.setText("");
        etCustomer.setText("");
        etUnitPrice.setText("");
        etTotalPrice.setText("");
    }

    /**
     * Every field must be non-blank after trimming. The total field is set by calculateTotal and
     * cleared whenever either numeric input is empty or unparsable.
     */
    private boolean checkFields() {
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean comprador = !etCustomer.getText().toString().trim().isEmpty();
        boolean punto = !etPlace.getText().toString().trim().isEmpty();
        boolean cantidad = !etAmount.getText().toString().trim().isEmpty();
        boolean unitario = !etUnitPrice.getText().toString().trim().isEmpty();
        boolean total = !etTotalPrice.getText().toString().trim().isEmpty();

        return fecha && comprador && punto && cantidad && unitario && total;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying either input clears the total. The other input keeps its last parsed value, so
        // retyping one field recomputes with it. Example: quantity 3 and unit 1500 give 4500.
        // Text that is not yet a number, such as ".", clears the total as emptying does.
        if (!s.toString().isEmpty()) {
            try {
                // Identifies the edited field by comparing the Editable with the quantity field's.
                // Any other source is treated as unit price, which matches because only these two
                // fields register this watcher.
                if (s == etAmount.getEditableText()) amount = Double.parseDouble(s.toString());
                else unit = Double.parseDouble(s.toString());
                calculateTotal();
            } catch (NumberFormatException e) {
                total = 0;
                etTotalPrice.setText("");
            }
        } else {
            total = 0;
            etTotalPrice.setText("");
        }
    }

    /**
     * Example: quantity 2.5 and unit 1000 give 2500.0, shown through the es-CO currency format.
     */
    private void calculateTotal() {
        total = amount * unit;
        etTotalPrice.setText(formatter.format(total));
    }
}
