/*
 * Fertilizer-application form: the user enters date, time, dose with a unit check box, product
 * amounts and prices, and picks four values from searchable dropdowns filled from master tables.
 * Field definitions come from DBFormatos using the "id" argument, and each answer lands in the
 * definition row at a fixed index from 1 to 15. With an "id_header" argument, a stored response is
 * loaded into the views and the form becomes read-only. Saving validates every input, writes a
 * header plus detail rows, sets a preference flag, sends a local broadcast and resets the form. A
 * text watcher keeps the applied price in step with three numeric inputs.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.SpinnerBPA;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The fragment is itself the click, check-change and text listener for its views, so each callback
 * tells views apart by id.
 */
public class FragmentBPAAplicacionFertilizante extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private View rootView;

    private CheckBox cbGr;
    private CheckBox cbCc;

    private Button btnGuardar;

    private SearchableSpinner spResponsable;
    private SearchableSpinner spMethodAplied;
    private SearchableSpinner spComercialName;
    private SearchableSpinner spActiveIngredient;

    private TextInputEditText etDate;
    private TextInputEditText etHour;
    private TextInputEditText etDosis;
    private TextInputEditText etLotProduct;
    private TextInputEditText etResponsable;
    private TextInputEditText etTotalAplied;
    private TextInputEditText etRegistroICA;
    private TextInputEditText etPriceAplied;
    private TextInputEditText etPriceProduct;
    private TextInputEditText etVolumeAplied;
    private TextInputEditText etTotalProductAmount;

    /**
     * Display strings for the spinners: index 0 is the hint text and index i+1 is the description
     * of master item i.
     */
    private ArrayList<String> responsableList;
    private ArrayList<String> methodApliedList;
    private ArrayList<String> comercialNameList;
    private ArrayList<String> activeIngredientList;

    private SimpleDateFormat formatter;
    private SimpleDateFormat timeFormatter;

    private Context context;
    private Bundle bundle;

    private DBFormatos database;

    private SharedPreferences sharedPreferences;

    /**
     * Master items behind each spinner, in the same order as the display lists, so spinner
     * position p maps to item p-1.
     */
    private ArrayList<SpinnerBPA> spResponsableList;
    private ArrayList<SpinnerBPA> spMethodApliedList;
    private ArrayList<SpinnerBPA> spComercialNameList;
    private ArrayList<SpinnerBPA> spActiveIngredientList;
    /**
     * Field definition rows, filled by save and passed to insertDetailBPA; indices 3, 4, 13 and 14
     * also name the master lists for the spinners.
     */
    private ArrayList<FormatoBPA> list;

    /**
     * Dose unit code, saved in row 8's codigo_seleccion: 1 for cbGr, 2 for cbCc, and 0 once
     * neither box is checked. checkFields rejects 0.
     */
    private int dosisCodigo = 0;

    private final String TAG = "BPAAplicFertilizante";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_formato_bpa_aplicacion_fertilizante, container, false);

        // This context serves the database, preferences and toasts, and the pickers cast it to the
        // host activity.
        context = rootView.getContext();
        bundle = getArguments();

        database = new DBFormatos(context);

        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Times read like "14 : 05", with spaces around the colon; showClock formats picked times
        // with this same pattern.
        timeFormatter = new SimpleDateFormat("HH : mm", Locale.ENGLISH);

        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        // The "id" argument selects which format's field rows load, and onCreateView has no other
        // source for them.
        list = database.getFieldsBPA(bundle.getString("id"));

        spComercialNameList = database.getMaestroSpinnerBPA(list.get(3).id_maestro);
        spActiveIngredientList = database.getMaestroSpinnerBPA(list.get(4).id_maestro);
        spMethodApliedList = database.getMaestroSpinnerBPA(list.get(13).id_maestro);
        spResponsableList = database.getMaestroSpinnerBPA(list.get(14).id_maestro);

        cbCc = rootView.findViewById(R.id.cbCc);
        cbGr = rootView.findViewById(R.id.cbGr);

        btnGuardar = rootView.findViewById(R.id.btnGuardar);

        spResponsable = rootView.findViewById(R.id.spResponsable);
        spMethodAplied = rootView.findViewById(R.id.spMethodAplied);
        spComercialName = rootView.findViewById(R.id.spComercialName);
        spActiveIngredient = rootView.findViewById(R.id.spActiveIngredient);

        etDate = rootView.findViewById(R.id.etDate);
        etHour = rootView.findViewById(R.id.etHour);
        etDosis = rootView.findViewById(R.id.etDosis);
        etLotProduct = rootView.findViewById(R.id.etLotProduct);
        etResponsable = rootView.findViewById(R.id.etResponsable);
        etTotalAplied = rootView.findViewById(R.id.etTotalAplied);
        etRegistroICA = rootView.findViewById(R.id.etRegistroICA);
        etPriceAplied = rootView.findViewById(R.id.etPriceAplied);
        etPriceProduct = rootView.findViewById(R.id.etPriceProduct);
        etVolumeAplied = rootView.findViewById(R.id.etVolumeAplied);
        etTotalProductAmount = rootView.findViewById(R.id.etTotalProductAmount);

        comercialNameList = new ArrayList<>();
        // setAdapter puts the hint at position 0 ahead of the master descriptions.
        setAdapter("Seleccione Nombre Comercial", "Seleccione nombre", spComercialName, comercialNameList, spComercialNameList);

        activeIngredientList = new ArrayList<>();
        setAdapter("Seleccione Ingrediente Activo", "Seleccione ingrediente activo", spActiveIngredient, activeIngredientList, spActiveIngredientList);

        methodApliedList = new ArrayList<>();
        setAdapter("Seleccione método de Aplicación", "Seleccione método de aplicación", spMethodAplied, methodApliedList, spMethodApliedList);

        responsableList = new ArrayList<>();
        setAdapter("Seleccione Responsable", "Seleccione responsable", spResponsable, responsableList, spResponsableList);

        etDate.setOnClickListener(this);
        etHour.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);

        cbCc.setOnCheckedChangeListener(this);
        cbGr.setOnCheckedChangeListener(this);

        // Only these three inputs feed calculateTotal; etPriceAplied is not watched, so writing
        // the result into it does not call the watcher again.
        etTotalAplied.addTextChangedListener(this);
        etPriceProduct.addTextChangedListener(this);
        etTotalProductAmount.addTextChangedListener(this);

        final Calendar calendar = Calendar.getInstance();

        // A new form starts with the current date and time.
        etDate.setText(formatter.format(calendar.getTime()));
        etHour.setText(timeFormatter.format(calendar.getTime()));

        String id_header = bundle.getString("id_header");

        // An "id_header" means an already stored response is being viewed instead of a new one
        // entered.
        if (id_header != null) {

            loadResponse(id_header);
        }

        return rootView;
    }

    /**
     * Loads the stored rows into the views, then disables every input and hides the save button;
     * nothing in this fragment turns them back on.
     */
    private void loadResponse(String id_header) {

        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);

        fillResponses(responseList);

        cbGr.setEnabled(false);
        cbCc.setEnabled(false);
        etHour.setEnabled(false);
        etDate.setEnabled(false);
        etDosis.setEnabled(false);
        etLotProduct.setEnabled(false);
        etRegistroICA.setEnabled(false);
        etPriceAplied.setEnabled(false);
        spResponsable.setEnabled(false);
        etResponsable.setEnabled(false);
        etTotalAplied.setEnabled(false);
        etPriceProduct.setEnabled(false);
        etVolumeAplied.setEnabled(false);
        spMethodAplied.setEnabled(false);
        spComercialName.setEnabled(false);
        spActiveIngredient.setEnabled(false);
        etTotalProductAmount.setEnabled(false);

        btnGuardar.setVisibility(View.GONE);
    }

    /**
     * Reads the same fixed indices that save writes and never reads index 0. Setting the check
     * boxes runs onCheckedChanged, so dosisCodigo follows the stored unit: 1 checks cbGr, 2 checks
     * cbCc, and any other code leaves both unchecked and the code at 0.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList) {

        etDate.setText(responseList.get(1).contenido);
        etHour.setText(responseList.get(2).contenido);
        spComercialName.setSelection(SpinnerBPA.positionOf(spComercialNameList, responseList.get(3).codigo_seleccion));
        spActiveIngredient.setSelection(SpinnerBPA.positionOf(spActiveIngredientList, responseList.get(4).codigo_seleccion));
        etRegistroICA.setText(responseList.get(5).contenido);
        etLotProduct.setText(responseList.get(6).contenido);
        etPriceProduct.setText(responseList.get(7).contenido);
        etDosis.setText(responseList.get(8).contenido);
        cbGr.setChecked(responseList.get(8).codigo_seleccion == 1);
        cbCc.setChecked(responseList.get(8).codigo_seleccion == 2);
        etTotalProductAmount.setText(responseList.get(9).contenido);
        etTotalAplied.setText(responseList.get(10).contenido);
        etVolumeAplied.setText(responseList.get(11).contenido);
        etPriceAplied.setText(responseList.get(12).contenido);
        spMethodAplied.setSelection(SpinnerBPA.positionOf(spMethodApliedList, responseList.get(13).codigo_seleccion));
        spResponsable.setSelection(SpinnerBPA.positionOf(spResponsableList, responseList.get(14).codigo_seleccion));
        etResponsable.setText(responseList.get(15).contenido);

        // The text setters above have already run the watcher, and this last pass puts a computed
        // value in etPriceAplied over the stored row 12 text, or empty text if an input is
        // missing; a parse failure here is only logged.
        try {

            calculateTotal();

        } catch (NumberFormatException e) {

            Log.e(TAG, "fillResponses: " + e.getMessage(), e.getCause());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.etDate:

                showCalendar();
                break;

            case R.id.etHour:

                showClock();
                break;

            case R.id.btnGuardar:

                save();
                break;
        }
    }

    /**
     * Copies the inputs into the definition rows, stores them under a new header, notifies
     * listeners and resets the form; an invalid form only shows a toast.
     */
    private void save() {

        // checkFields makes every spinner position at least 1, so the position minus 1 used below
        // is a valid index into the master lists.
        if (checkFields()) {

            list.get(1).contenido = etDate.getText().toString().trim();
            list.get(2).contenido = etHour.getText().toString().trim();

            // Spinner position 0 is the hint, so items are offset by one
            addValues(spComercialNameList.get(spComercialName.getSelectedItemPosition() - 1), list.get(3));
            addValues(spActiveIngredientList.get(spActiveIngredient.getSelectedItemPosition() - 1), list.get(4));

            list.get(5).contenido = etRegistroICA.getText().toString().trim();
            list.get(6).contenido = etLotProduct.getText().toString().trim();
            list.get(7).contenido = etPriceProduct.getText().toString().trim();

            list.get(8).contenido = etDosis.getText().toString().trim();
            // The unit code from the check boxes is stored on the same row as the dose text.
            list.get(8).codigo_seleccion = dosisCodigo;
            list.get(9).contenido = etTotalProductAmount.getText().toString().trim();
            list.get(10).contenido = etTotalAplied.getText().toString().trim();
            list.get(11).contenido = etVolumeAplied.getText().toString().trim();
            list.get(12).contenido = etPriceAplied.getText().toString().trim();

            addValues(spMethodApliedList.get(spMethodAplied.getSelectedItemPosition() - 1), list.get(13));
            addValues(spResponsableList.get(spResponsable.getSelectedItemPosition() - 1), list.get(14));

            list.get(15).contenido = etResponsable.getText().toString().trim();

            // The header goes in first because its returned uuid keys the detail rows;
            // "id_cliente" comes from the fragment arguments.
            String uuid = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));

            database.insertDetailBPA(uuid, list);

            // The flag and the broadcast go out only after the detail rows are written.
            sharedPreferences.edit().putBoolean("formats", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            clearFields();

            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the watched inputs runs calculateTotal, which empties etPriceAplied, and unchecking
     * both boxes returns dosisCodigo to 0. etHour keeps its text.
     */
    private void clearFields() {

        cbGr.setChecked(false);
        cbCc.setChecked(false);

        spResponsable.setSelection(0);
        spMethodAplied.setSelection(0);
        spComercialName.setSelection(0);
        spActiveIngredient.setSelection(0);

        etDate.setText("");
        etDosis.setText("");
        etLotProduct.setText("");
        etRegistroICA.setText("");
        etTotalAplied.setText("");
        etResponsable.setText("");
        etPriceAplied.setText("");
        etPriceProduct.setText("");
        etVolumeAplied.setText("");
        etTotalProductAmount.setText("");

        // Fresh definition rows, so the next save fills new objects instead of the ones just
        // passed to insertDetailBPA.
        list = database.getFieldsBPA(bundle.getString("id"));
    }

    /**
     * Every one of the fourteen checks must pass. Text is trimmed, so whitespace-only input counts
     * as empty. A spinner still on position 0, the hint, fails. The dose also needs a unit picked.
     * Numeric form is not checked here, so any non-empty text passes.
     */
    private boolean checkFields() {

        final boolean fecha = !etDate.getText().toString().trim().isEmpty();
        final boolean hora = !etHour.getText().toString().trim().isEmpty();
        final boolean ica = !etRegistroICA.getText().toString().trim().isEmpty();
        final boolean comercial = spComercialName.getSelectedItemPosition() > 0;
        final boolean ingrediente = spActiveIngredient.getSelectedItemPosition() > 0;
        final boolean lote = !etLotProduct.getText().toString().trim().isEmpty();
        final boolean dosis = !etDosis.getText().toString().trim().isEmpty() && dosisCodigo != 0;
        final boolean aplicado = !etTotalAplied.getText().toString().trim().isEmpty();
        final boolean precioAplicado = !etPriceAplied.getText().toString().trim().isEmpty();
        final boolean precioProducto = !etPriceProduct.getText().toString().trim().isEmpty();
        final boolean totalProductoA = !etTotalProductAmount.getText().toString().trim().isEmpty();
        final boolean volumen = !etVolumeAplied.getText().toString().trim().isEmpty();
        final boolean metodo = spMethodAplied.getSelectedItemPosition() > 0;
        final boolean responsable = spResponsable.getSelectedItemPosition() > 0;

        return fecha && hora && comercial && ingrediente && ica && precioAplicado && totalProductoA &&
                precioProducto && lote && dosis && aplicado && volumen && metodo && responsable;
    }

    /**
     * The master item's codigo must be a decimal integer string, or parseInt throws
     * NumberFormatException out through save.
     */
    private void addValues(SpinnerBPA item, FormatoBPA formato) {

        formato.contenido = item.descripcion;
        formato.codigo_seleccion = Integer.parseInt(item.codigo);
    }

    /**
     * The list parameter hides the field of the same name, so this appends to the display list
     * passed in and never touches the definition rows. Each spinner gets its own fresh list, so
     * the hint appears once.
     */
    private void setAdapter(String title, String hint, SearchableSpinner spinner, ArrayList<String> list, ArrayList<SpinnerBPA> spList) {

        list.add(hint);

        for (SpinnerBPA item : spList) {

            list.add(item.descripcion);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setTitle(title);
        spinner.setPositiveButton("Cerrar");
        // With this set, Android drops touches on the spinner while another window covers it.
        spinner.setFilterTouchesWhenObscured(true);
        spinner.setAdapter(adapter);
    }

    private void showCalendar() {

        // The builder subclass hooks the dialog buttons so a confirmed date lands in etDate in the
        // same pattern as the default.
        DatePickerDialog.Builder datePickerBuilder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // The chosen date is read from the dialog before super handles the button.
                etDate.setText(formatter.format(dialog.getCalendar().getTime()));

                if (etDate.hasFocus()) etDate.clearFocus();

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

                if (etDate.hasFocus()) etDate.clearFocus();
            }
        };

        datePickerBuilder.positiveAction("Aceptar").negativeAction("Cancelar");

        // The host activity must be ActividadLlenarFormatosBPA, or this cast throws
        // ClassCastException; showClock has the same need.
        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(datePickerBuilder);
        fragment.show(fragmentManager, null);
    }

    private void showClock() {

        TimePickerDialog.Builder clockBuilder = new TimePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                final TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                // Using timeFormatter keeps picked times in the same "HH : mm" shape as the
                // default text.
                final String time = dialog.getFormattedTime(timeFormatter);

                etHour.setText(time);

                if (etHour.hasFocus()) etHour.clearFocus();

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);

                if (etHour.hasFocus()) etHour.clearFocus();
            }
        };

        clockBuilder.positiveAction("Aceptar").negativeAction("Cancelar");

        FragmentManager manager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment clock = DialogFragment.newInstance(clockBuilder);
        clock.show(manager, null);
    }

    /**
     * Makes the boxes act as a pair. Checking cbCc sets 2 and unchecks cbGr. That fires this
     * method again with isChecked false, and because cbCc is still checked the code stays 2.
     * Unchecking the only checked box leaves both clear and resets the code.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            switch (buttonView.getId()) {

                case R.id.cbCc:

                    dosisCodigo = 2;

                    cbGr.setChecked(false);
                    break;

                case R.id.cbGr:

                    dosisCodigo = 1;

                    cbCc.setChecked(false);
                    break;
            }

        } else if (!cbGr.isChecked() && !cbCc.isChecked()) {

            dosisCodigo = 0;
        }
    }

    /**
     * TextWatcher requires this method and onTextChanged; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Partial or non-numeric input such as "." makes parsing throw. The error is logged and the
     * price field is cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {

        try {

            calculateTotal();

        } catch (NumberFormatException e) {

            Log.e(TAG, "calculateTotal: " + e.getMessage(), e.getCause());

            etPriceAplied.setText("");
        }
    }

    /**
     * Applied price = (total applied / total product amount) × product price, truncated to an int.
     * Example: applied 5, amount 20, price 40000 gives 0.25 × 40000 = 10000. Any empty input
     * clears the result.
     */
    private void calculateTotal() {

        final String amount = etTotalAplied.getText().toString();
        final String price = etPriceProduct.getText().toString();
        final String totalProduct = etTotalProductAmount.getText().toString();

        if (!amount.isEmpty() && !price.isEmpty() && !totalProduct.isEmpty()) {

            final float fAmount = Float.parseFloat(amount);
            final float fPrice = Float.parseFloat(price);
            final float fTotalProduct = Float.parseFloat(totalProduct);

            // Float division by zero gives Infinity or NaN instead of throwing. The cast drops the
            // fraction: applied 1, amount 3, price 100 gives 33.33, shown as 33.
            final int res = (int) ((fAmount / fTotalProduct) * fPrice);

            // A zero total product amount shows empty text instead of the meaningless quotient.
            etPriceAplied.setText(fTotalProduct == 0 ? "" : String.valueOf(res));

        } else {

            etPriceAplied.setText("");
        }
    }
}
