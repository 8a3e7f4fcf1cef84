/*
 * Collects one pesticide-application record for a BPA format, checks that the required inputs are
 * filled, and writes it to the local DBFormatos database, or shows an already saved record with
 * every input disabled. onCreateView loads the field template for the "id" argument, fills the
 * spinners from master tables and wires the listeners, then calls loadResponse when an "id_header"
 * argument is present. In edit mode the spinner, checkbox and text listeners keep the shared state
 * (otro, dosisCodigo, masterList) in step with the views, and afterTextChanged recalculates the
 * applied price. save copies view values into list by fixed index, inserts a header and its detail
 * rows, broadcasts a send action and resets the form through clearFields.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.adapters.AdapterBpaBlanco;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.Generica;
import com.belmerex.app.amigoinvesa.models.SpinnerBPA;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class FragmentBPAAplicacionPlaguicida extends Fragment implements View.OnClickListener,
        CheckBox.OnCheckedChangeListener, Spinner.OnItemSelectedListener, TextWatcher {

    private View rootView;
    private Context context;
    private DBFormatos database;
    private SimpleDateFormat formatter, timeFormatter;
    private Bundle bundle;
    /**
     * Field template from getFieldsBPA, addressed by fixed index from 1 to 23 in both save and
     * fillResponse; clearFields reloads it after each save so the next record starts from an
     * unfilled template.
     */
    private ArrayList<FormatoBPA> list;
    private SharedPreferences sharedPreferences;

    private SearchableSpinner spTool, spMonitoreo, spComercialName, spActiveIngredient, spResponsable;
    private ArrayList<String> spMonitoreoList;
    private Spinner spBiologicalTarget;
    /**
     * Target lists keyed by control-type position minus one, so setSpBlancoAdapter maps
     * spMonitoreo position 1 to key 0 and position 3 to key 2.
     */
    private HashMap<Integer, ArrayList<Generica>> masterFormato;
    /**
     * Backing list of adapterTarget; it is cleared and refilled in place so the adapter keeps the
     * same list object, and save reads the chosen target from it by spinner position.
     */
    private ArrayList<Generica> masterList;
    private AdapterBpaBlanco adapterTarget;
    private TextInputEditText etDate, etDosis, etHour, etPeriod, etOtro, etTotalAplied, etpriceAplied, etResponsable, etPriceProduct, etRegistroICA;
    private TextInputEditText etLotProduct, etPeriodHour, etVolumeAplied, etTotalProductAmount;
    private EditText etObservacion;
    private CheckBox cbGr, cbCc;
    private Button btnGuardar;
    private LinearLayout llBlanco;

    private ArrayList<String> toolList, comercialNameList, activeIngredientList, responsableList;
    /**
     * These lists hold only master entries, without the hint row that setAdapter puts first, so a
     * spinner position p matches index p - 1 here.
     */
    private ArrayList<SpinnerBPA> spComercialNameList, spActiveIngredientList, spBiologicalTargetList, spToolList, spResponsableList;

    /**
     * Mirrors the text of etOtro, set in afterTextChanged; a non-empty value satisfies the target
     * requirement in checkFields in place of a target selection.
     */
    private String otro = "";
    /**
     * 0 means no unit checked, 1 means cbGr, 2 means cbCc; saved as codigo_seleccion of field 15
     * and required to be non-zero by checkFields.
     */
    private int dosisCodigo = 0;
    /**
     * Becomes false in loadResponse; while false, onItemSelected ignores spinner events, so
     * selections made while filling a saved record do not clear etOtro or reload the target list.
     */
    private boolean editable = true;

    private final String TAG = "BPAAplicPlaguicida";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_aplicacion_plaguicida, container, false);
        // The arguments must carry "id", which selects the field template here and is passed again
        // to insertHeaderFormatBPA when saving.
        bundle = getArguments();
        context = rootView.getContext();
        database = new DBFormatos(context);
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The same formatter turns the time picker result into text in showClock, so the default
        // time and a picked time both read like "14 : 05".
        timeFormatter = new SimpleDateFormat("HH : mm", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        masterFormato = database.getMaestrosDataBPA(164);
        btnGuardar = rootView.findViewById(R.id.btnGuardar);
        cbCc = rootView.findViewById(R.id.cbCc);
        cbGr = rootView.findViewById(R.id.cbGr);
        llBlanco = rootView.findViewById(R.id.llBlanco);
        etObservacion = rootView.findViewById(R.id.etObservacion);
        spTool = rootView.findViewById(R.id.spTool);
        spMonitoreo = rootView.findViewById(R.id.spMonitoreo);
        spBiologicalTarget = rootView.findViewById(R.id.spBiologicalTarget);
        spResponsable = rootView.findViewById(R.id.spResponsable);
        spComercialName = rootView.findViewById(R.id.spComercialName);
        spActiveIngredient = rootView.findViewById(R.id.spActiveIngredient);
        etDate = rootView.findViewById(R.id.etDate);
        etHour = rootView.findViewById(R.id.etHour);
        etOtro = rootView.findViewById(R.id.etOtro);
        etDosis = rootView.findViewById(R.id.etDosis);
        etPeriod = rootView.findViewById(R.id.etPeriod);
        etLotProduct = rootView.findViewById(R.id.etLotProduct);
        etPeriodHour = rootView.findViewById(R.id.etPeriodHour);
        etResponsable = rootView.findViewById(R.id.etResponsable);

        etpriceAplied = rootView.findViewById(R.id.etpriceAplied);
        etTotalAplied = rootView.findViewById(R.id.etTotalAplied);
        etRegistroICA = rootView.findViewById(R.id.etRegistroICA);
        etPriceProduct = rootView.findViewById(R.id.etPriceProduct);
        etVolumeAplied = rootView.findViewById(R.id.etVolumeAplied);
        etTotalProductAmount = rootView.findViewById(R.id.etTotalProductAmount);
        // Entries 3, 4, 18 and 21 of the template give the master ids that feed the product,
        // active ingredient, application method and responsible spinners; entry 6 gives
        // spBiologicalTargetList.
        list = database.getFieldsBPA(bundle.getString("id"));
        spComercialNameList = database.getMaestroSpinnerBPA(list.get(3).id_maestro);
        spActiveIngredientList = database.getMaestroSpinnerBPA(list.get(4).id_maestro);
        spBiologicalTargetList = database.getMaestroSpinnerBPA(list.get(6).id_maestro);
        spToolList = database.getMaestroSpinnerBPA(list.get(18).id_maestro);
        spResponsableList = database.getMaestroSpinnerBPA(list.get(21).id_maestro);
        ArrayAdapter<String> adapter;
        responsableList = new ArrayList<>();
        // Each call puts the hint first in the name list, so position 0 of every SearchableSpinner
        // means nothing selected.
        setAdapter("Seleccione responsable", "Seleccione responsable", spResponsable, responsableList, spResponsableList);

        comercialNameList = new ArrayList<>();
        setAdapter("Seleccione producto", "Seleccione producto", spComercialName, comercialNameList, spComercialNameList);

        activeIngredientList = new ArrayList<>();
        setAdapter("Seleccione ingrediente Activo", "Seleccione ingrediente Activo", spActiveIngredient, activeIngredientList, spActiveIngredientList);

        toolList = new ArrayList<>();
        setAdapter("Seleccione método de aplicación", "Seleccione método de aplicación", spTool, toolList, spToolList);
        // Position 0 is a placeholder and positions 1 to 3 are the control types; the chosen
        // position is stored as codigo_seleccion of field 6 and also decides which target list is
        // shown and which field receives the target.
        spMonitoreoList = new ArrayList<>();
        spMonitoreoList.add("Seleccionar tipo de control");
        spMonitoreoList.add("Monitoreo de Plagas");
        spMonitoreoList.add("Monitoreo de Enfermedades");
        spMonitoreoList.add("Monitoreo de Malezas");

        adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, spMonitoreoList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonitoreo.setAdapter(adapter);
        spMonitoreo.setPositiveButton("Cerrar");
        spMonitoreo.setTitle("Seleccionar tipo de control");

        // Starts empty, so the target spinner shows no entries until a control type is picked and
        // setSpBlancoAdapter fills it.
        masterList = new ArrayList<>();

        adapterTarget = new AdapterBpaBlanco(context, masterList, R.layout.simple_spinner_item_white_plus);
        adapterTarget.setDropDownViewResource(R.layout.simple_spinner_item_white);
        spBiologicalTarget.setAdapter(adapterTarget);
        // Only these two spinners react to selection; the other spinners are read just once, when
        // save runs.
        spMonitoreo.setOnItemSelectedListener(this);
        spBiologicalTarget.setOnItemSelectedListener(this);
        etDate.setOnClickListener(this);
        etHour.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        cbGr.setOnCheckedChangeListener(this);
        cbCc.setOnCheckedChangeListener(this);
        // The free-text target field and the three amount fields share one TextWatcher;
        // afterTextChanged tells them apart by comparing the Editable it receives.
        etOtro.addTextChangedListener(this);
        etTotalAplied.addTextChangedListener(this);
        etPriceProduct.addTextChangedListener(this);
        etTotalProductAmount.addTextChangedListener(this);
        // New records default to the current date and time; for a saved record fillResponse
        // overwrites both.
        Calendar calendar = Calendar.getInstance();
        etDate.setText(formatter.format(calendar.getTime()));
        etHour.setText(timeFormatter.format(calendar.getTime()));
        // An existing header means a saved format is shown read-only
        String id_header = bundle.getString("id_header");
        if (id_header != null) {
            loadResponse(id_header);
        }

        return rootView;
    }

    private void loadResponse(String id_header) {
        // Cleared before fillResponse so the onItemSelected calls fired by its setSelection calls
        // change nothing else on screen.
        editable = false;
        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponse(responseList);
        cbGr.setEnabled(false);
        cbCc.setEnabled(false);
        etDate.setEnabled(false);
        etHour.setEnabled(false);
        etOtro.setEnabled(false);
        spTool.setEnabled(false);
        etDosis.setEnabled(false);
        etPeriod.setEnabled(false);
        spMonitoreo.setEnabled(false);
        etPeriodHour.setEnabled(false);
        etLotProduct.setEnabled(false);
        etObservacion.setEnabled(false);
        etpriceAplied.setEnabled(false);
        spResponsable.setEnabled(false);
        etRegistroICA.setEnabled(false);
        etTotalAplied.setEnabled(false);
        etResponsable.setEnabled(false);
        etPriceProduct.setEnabled(false);
        etVolumeAplied.setEnabled(false);
        spComercialName.setEnabled(false);
        spActiveIngredient.setEnabled(false);
        spBiologicalTarget.setEnabled(false);
        etTotalProductAmount.setEnabled(false);
        // Hides saving and shows the target section, which edit mode shows only after a control
        // type is chosen.
        btnGuardar.setVisibility(View.GONE);
        llBlanco.setVisibility(View.VISIBLE);
    }

    private void fillResponse(ArrayList<FormatoBPA> responseList) {
        // responseList follows the same index layout that save writes into list; index 0 is not
        // read.
        etDate.setText(responseList.get(1).contenido);
        etHour.setText(responseList.get(2).contenido);
        spComercialName.setSelection(SpinnerBPA.positionOf(spComercialNameList, responseList.get(3).codigo_seleccion));
        spActiveIngredient.setSelection(SpinnerBPA.positionOf(spActiveIngredientList, responseList.get(4).codigo_seleccion));
        etRegistroICA.setText(responseList.get(5).contenido);
        // save only accepts spMonitoreo positions 1 to 3, so a stored value picks a list that
        // exists in masterFormato before the target selection below is applied.
        int monPosition = responseList.get(6).codigo_seleccion;
        spMonitoreo.setSelection(monPosition);
        setSpBlancoAdapter(monPosition);
        // The target is stored in a different field depending on the control type
        switch (monPosition) {
            // For example, a record saved under "Monitoreo de Plagas" (1) reads field 8,
            // "Monitoreo de Enfermedades" (2) field 9 and "Monitoreo de Malezas" (3) field 7, the
            // same choice save makes.
            case 1:
                spBiologicalTarget.setSelection(responseList.get(8).codigo_seleccion);
                break;
            case 2:
                spBiologicalTarget.setSelection(responseList.get(9).codigo_seleccion);
                break;
            case 3:
                spBiologicalTarget.setSelection(responseList.get(7).codigo_seleccion);
                break;
        }
        etOtro.setText(responseList.get(10).contenido);
        etLotProduct.setText(responseList.get(11).contenido);
        etPriceProduct.setText(responseList.get(12).contenido);
        etPeriodHour.setText(responseList.get(13).contenido);
        etPeriod.setText(responseList.get(14).contenido);
        etDosis.setText(responseList.get(15).contenido);
        // Checking a box fires onCheckedChanged, so dosisCodigo is set to 1 or 2 as a side effect;
        // a stored 0 leaves both boxes unchecked.
        cbGr.setChecked(responseList.get(15).codigo_seleccion == 1);
        cbCc.setChecked(responseList.get(15).codigo_seleccion == 2);
        etTotalProductAmount.setText(responseList.get(16).contenido);
        etTotalAplied.setText(responseList.get(17).contenido);
        spTool.setSelection(SpinnerBPA.positionOf(spToolList, responseList.get(18).codigo_seleccion));
        etVolumeAplied.setText(responseList.get(19).contenido);
        etpriceAplied.setText(responseList.get(20).contenido);
        spResponsable.setSelection(SpinnerBPA.positionOf(spResponsableList, responseList.get(21).codigo_seleccion));
        etResponsable.setText(responseList.get(22).contenido);
        etObservacion.setText(responseList.get(23).contenido);

        // The price applied is recomputed from the loaded amounts rather than trusted from field
        // 20. Text that does not parse leaves the loaded value in place.
        try {
            calculateTotal();
        } catch (NumberFormatException e) {
            Log.e(TAG, "fillResponse: " + e.getMessage(), e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        // The date and hour fields open pickers on click instead of taking typed text.
        switch (v.getId()) {
            case R.id.btnGuardar:
                save();
                break;
            case R.id.etDate:
                showCalendar();
                break;
            case R.id.etHour:
                showClock();
                break;
        }
    }

    private void showClock() {
        Dialog.Builder builder = new TimePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                String time = dialog.getFormattedTime(timeFormatter);
                etHour.setText(time);
                if (etHour.hasFocus()) {
                    etHour.clearFocus();
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if (etHour.hasFocus()) {
                    etHour.clearFocus();
                }
            }
        };

        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");

        DialogFragment fragment = DialogFragment.newInstance(builder);

        // The cast requires this fragment to be hosted by ActividadLlenarFormatosBPA; the dialog
        // is shown through that activity's fragment manager.
        FragmentManager supportFragmentManager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();

        fragment.show(supportFragmentManager, null);
    }

    // The first spinner entry is the hint, so positions are shifted by one against spBPAList
    private void setAdapter(String title, String hint, SearchableSpinner spNew, ArrayList<String> nameList, ArrayList<SpinnerBPA> spBPAList) {
        // Example: with masters A and B, nameList becomes [hint, A, B], and spinner position 2
        // maps to spBPAList index 1, which save reads as position minus one.
        nameList.add(hint);
        for (SpinnerBPA n : spBPAList) {
            nameList.add(n.descripcion);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, nameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNew.setTitle(title);
        spNew.setPositiveButton("Cerrar");
        // Ignores touches that arrive while another window covers the spinner.
        spNew.setFilterTouchesWhenObscured(true);
        spNew.setAdapter(adapter);
    }

    private void showCalendar() {
        Dialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                etDate.setText(formatter.format(dialog.getCalendar().getTime()));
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

        DialogFragment fragment = DialogFragment.newInstance(builder);

        FragmentManager supportFragmentManager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();

        fragment.show(supportFragmentManager, null);
    }

    private void save() {
        // Each "position - 1" index below relies on checkFields having required the matching
        // spinner position to be above 0.
        if (checkFields()) {
            list.get(1).contenido = etDate.getText().toString().trim();
            list.get(2).contenido = etHour.getText().toString().trim();
            addValues(spComercialNameList.get(spComercialName.getSelectedItemPosition() - 1), list.get(3));
            addValues(spActiveIngredientList.get(spActiveIngredient.getSelectedItemPosition() - 1), list.get(4));

            list.get(5).contenido = etRegistroICA.getText().toString().trim();
            int formatSelected = spMonitoreo.getSelectedItemPosition();
            int targetSelected = spBiologicalTarget.getSelectedItemPosition();

            // Field 6 stores both the label of the control type and its position, and fillResponse
            // reads the position back.
            list.get(6).contenido = spMonitoreoList.get(formatSelected);
            list.get(6).codigo_seleccion = formatSelected;
            // No target field is written when only the free-text "otro" value was entered. In that
            // case it is stored through field 10.
            // The target comes from the list the spinner shows (masterList), kept by position as
            // fillResponse reads it back.
            if (targetSelected > 0) {
                // Example: position 1 writes field 8, position 2 writes field 9, and position 3
                // writes field 7.
                FormatoBPA target = formatSelected == 1 ? list.get(8) : formatSelected == 2 ? list.get(9) : list.get(7);
                // The stored text joins the target's two descriptions with " - "; the position,
                // not this text, is what fillResponse uses to select it again.
                target.contenido = masterList.get(targetSelected).descripcion + " - " + masterList.get(targetSelected).detail_descripcion;
                target.codigo_seleccion = targetSelected;
            }
            list.get(10).contenido = etOtro.getText().toString().trim();
            list.get(11).contenido = etLotProduct.getText().toString().trim();
            list.get(12).contenido = etPriceProduct.getText().toString().trim();
            list.get(13).contenido = etPeriodHour.getText().toString().trim();
            list.get(14).contenido = etPeriod.getText().toString().trim();
            list.get(15).contenido = etDosis.getText().toString().trim();
            // 1 for the grams box, 2 for the cc box, as set in onCheckedChanged.
            list.get(15).codigo_seleccion = dosisCodigo;
            list.get(16).contenido = etTotalProductAmount.getText().toString().trim();
            list.get(17).contenido = etTotalAplied.getText().toString().trim();
            addValues(spToolList.get(spTool.getSelectedItemPosition() - 1), list.get(18));
            list.get(19).contenido = etVolumeAplied.getText().toString().trim();
            list.get(20).contenido = etpriceAplied.getText().toString().trim();
            addValues(spResponsableList.get(spResponsable.getSelectedItemPosition() - 1), list.get(21));
            list.get(22).contenido = etResponsable.getText().toString().trim();
            list.get(23).contenido = etObservacion.getText().toString().trim();

            String uuid;
            // The header is inserted first because its returned uuid links every detail row
            // written by insertDetailBPA.
            uuid = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(uuid, list);

            // Marks in app_prefs that saved formats exist.
            sharedPreferences.edit().putBoolean("formats", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            // LocalBroadcastManager delivers this action only to receivers registered in the same
            // process.
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            // Resets the inputs and reloads list, so the loop below prints the reloaded template.
            clearFields();

            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();

            int i = 0;
            for (FormatoBPA f : list) {
                Log.d("Formato", i++ + "- Contenido: " + f.contenido + " - codSelec: " + f.codigo_seleccion + " - idOpcion: " + f.id_opcion);
            }
        } else {
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    private void addValues(SpinnerBPA values, FormatoBPA fields) {
        fields.contenido = values.descripcion;
        // codigo is parsed as an int here; a non-numeric code throws NumberFormatException, which
        // save does not catch.
        fields.codigo_seleccion = Integer.parseInt(values.codigo);
    }

    private void clearFields() {
        // Unchecking the boxes below fires onCheckedChanged with false, which also sets 0.
        dosisCodigo = 0;
        cbGr.setChecked(false);
        cbCc.setChecked(false);
        // Emptying etOtro fires afterTextChanged, which empties otro and enables the target
        // spinner again; emptying the amount fields makes calculateTotal clear the applied price.
        etOtro.setText("");
        etDosis.setText("");
        etPeriod.setText("");
        etPeriodHour.setText("");
        etLotProduct.setText("");
        etObservacion.setText("");
        etpriceAplied.setText("");
        etRegistroICA.setText("");
        etTotalAplied.setText("");
        etResponsable.setText("");
        etPriceProduct.setText("");
        etVolumeAplied.setText("");
        etTotalProductAmount.setText("");
        // spMonitoreo, the date and the hour are not reset, so the next record keeps the same
        // control type and timestamp.
        spTool.setSelection(0);
        spResponsable.setSelection(0);
        spComercialName.setSelection(0);
        spActiveIngredient.setSelection(0);
        spBiologicalTarget.setSelection(0);
        // A fresh template keeps values from the record just saved from reaching the next save.
        list = database.getFieldsBPA(bundle.getString("id"));
    }

    private boolean checkFields() {
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean hora = !etHour.getText().toString().trim().isEmpty();
        boolean ica = !etRegistroICA.getText().toString().trim().isEmpty();
        boolean nombreComercial = spComercialName.getSelectedItemPosition() > 0;
        boolean ingrediente = spActiveIngredient.getSelectedItemPosition() > 0;
        boolean formato = spMonitoreo.getSelectedItemPosition() > 0;
        boolean precioProducto = !etPriceProduct.getText().toString().trim().isEmpty();
        boolean periodoHora = !etPeriodHour.getText().toString().trim().isEmpty();
        // A target passes either by a selection above the placeholder or by a non-empty free-text
        // value in otro.
        boolean blanco = spBiologicalTarget.getSelectedItemPosition() > 0 || !otro.isEmpty();
        boolean lote = !etLotProduct.getText().toString().trim().isEmpty();
        boolean periodo = !etPeriod.getText().toString().trim().isEmpty();
        boolean cantidadProducto = !etTotalProductAmount.getText().toString().trim().isEmpty();
        // The dose needs both a number and a checked unit box.
        boolean dosis = !etDosis.getText().toString().trim().isEmpty() && dosisCodigo != 0;
        boolean total = !etTotalAplied.getText().toString().trim().isEmpty();
        boolean aplicado = !etpriceAplied.getText().toString().trim().isEmpty();
        boolean herramienta = spTool.getSelectedItemPosition() > 0;
        boolean responsable = spResponsable.getSelectedItemPosition() > 0;
        boolean nameRespo = !etResponsable.getText().toString().trim().isEmpty();

        // All eighteen checks must hold; etOtro, etVolumeAplied and etObservacion are the text
        // fields save writes that may stay empty.
        return fecha
                && hora
                && nombreComercial
                && precioProducto
                && ingrediente
                && ica
                && formato
                && blanco
                && aplicado
                && cantidadProducto
                && lote
                && periodo
                && periodoHora
                && dosis
                && total
                && herramienta
                && responsable
                && nameRespo;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Makes the two unit boxes exclusive: checking one unchecks the other.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbGr:
                    // The other box is unchecked before the code is set, because that uncheck
                    // fires this listener with false and sets dosisCodigo to 0; assigning 1
                    // afterwards keeps the right value.
                    cbCc.setChecked(false);
                    dosisCodigo = 1;
                    break;
                case R.id.cbCc:
                    cbGr.setChecked(false);
                    dosisCodigo = 2;
                    break;
            }
        } else {
            dosisCodigo = 0;
        }
    }

    private void setSpBlancoAdapter(int position) {
        masterList.clear();
        // Example: spMonitoreo position 2 loads masterFormato key 1; position 0 must not reach
        // here, since key -1 is read.
        masterList.addAll(masterFormato.get(position - 1));
        // The selection is reset before notifying, so no earlier position points into the new
        // list.
        spBiologicalTarget.setSelection(0);
        adapterTarget.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (editable) {
            switch (parent.getId()) {
                case R.id.spMonitoreo:
                    // Changing the control type discards any free-text target and enables both
                    // target inputs again.
                    otro = "";
                    etOtro.setText("");
                    etOtro.setEnabled(true);
                    spBiologicalTarget.setEnabled(true);
                    // A placeholder selection hides the target section and resets the target.
                    if (position > 0) {
                        setSpBlancoAdapter(position);
                        llBlanco.setVisibility(View.VISIBLE);
                    } else {
                        spBiologicalTarget.setSelection(0);
                        llBlanco.setVisibility(View.GONE);
                    }
                    break;
                case R.id.spBiologicalTarget:
                    // A real target excludes the free-text target, so the text field is emptied
                    // and locked; going back to the placeholder unlocks it.
                    if (position > 0) {
                        otro = "";
                        etOtro.setText("");
                        etOtro.setEnabled(false);
                    } else {
                        etOtro.setEnabled(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is compared by reference to find which of the four watched fields changed.
        if (s == etOtro.getEditableText()) {
            otro = s.toString();
            if (otro.isEmpty()) {
                spBiologicalTarget.setEnabled(true);
            } else {
                // Free text takes the place of a spinner target: the spinner is locked and moved
                // back to the placeholder.
                spBiologicalTarget.setEnabled(false);
                spBiologicalTarget.setSelection(0);
            }
        } else {
            // Any of the three amount fields triggers a new applied price; text that cannot be
            // parsed empties the price.
            try {
                calculateTotal();
            } catch(NumberFormatException e) {
                Log.e(TAG, "afterTextChanged: " + e.getMessage(), e.getCause());
                etpriceAplied.setText("");
            }
        }
    }

    private void calculateTotal() {
        String amount = etTotalAplied.getText().toString();
        String price = etPriceProduct.getText().toString();
        String totalProduct = etTotalProductAmount.getText().toString();
        // The price is computed only when all three amounts are filled; otherwise it is emptied.
        if (!amount.isEmpty() && !price.isEmpty() && !totalProduct.isEmpty()) {
            // parseFloat throws NumberFormatException on text such as "." or "-". The throw comes
            // before etpriceAplied is written; afterTextChanged then clears it.
            float fAmount = Float.parseFloat(amount);
            float fPrice = Float.parseFloat(price);
            float fTotalProduct = Float.parseFloat(totalProduct);
            // Price applied is the share of the product used times the product price, truncated
            // toward zero. For example, 250 used of 1000 at price 40000 gives 0.25 * 40000 =
            // 10000, and 333 of 1000 at price 10 gives 3.33, shown as 3. A total product amount of
            // 0 leaves the price empty.
            int res = (int)((fAmount/fTotalProduct) * fPrice);
            etpriceAplied.setText(fTotalProduct == 0 ? "" : String.valueOf(res));
        } else {
            etpriceAplied.setText("");
        }
    }
}
