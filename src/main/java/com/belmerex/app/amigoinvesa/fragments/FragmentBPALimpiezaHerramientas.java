/*
 * Shows a tool-cleaning record form and either saves a new entry or displays a stored one.
 * onCreateView loads the field rows for the "id" argument. It then loads the option lists of four
 * searchable spinners from the master entries named by rows 2, 3, 4 and 7, and each spinner shows
 * a hint before its options. Two check boxes pick a dose code kept in dosisCodigo. save maps the
 * widgets onto rows 1 to 9, inserts them under a new header, sets the "formats" preference,
 * broadcasts a send action and clears the form. An "id_header" argument instead fills and locks
 * the widgets.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Handles clicks for the date field and save button, and check changes for the two dose boxes.
 */
public class FragmentBPALimpiezaHerramientas extends Fragment
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Context context;
    private Button btnGuardar;
    private DBFormatos database;
    private ArrayList<FormatoBPA> list;
    private Bundle bundle;
    /**
     * Option records for each spinner, in the order the spinner lists them after its hint entry;
     * save reads the chosen record at spinner position minus one.
     */
    private ArrayList<SpinnerBPA> spTypelist;
    private ArrayList<SpinnerBPA> spDescriptionList;
    private ArrayList<SpinnerBPA> spActivityDescriptionList;
    private ArrayList<SpinnerBPA> spResponsableList;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat formatter;
    private TextInputEditText etDate;
    private TextInputEditText etDosis;
    private TextInputEditText etProductUsed;
    private TextInputEditText etResponsable;
    private SearchableSpinner spType;
    private SearchableSpinner spResponsable;
    private SearchableSpinner spDescription;
    private SearchableSpinner spActivityDescription;
    private CheckBox cbGr;
    private CheckBox cbCc;
    private EditText etObservacion;
    /**
     * Display strings for the adapters: the hint at position 0, then each option's descripcion.
     */
    private ArrayList<String> typelist;
    private ArrayList<String> descriptionList;
    private ArrayList<String> activityDescriptionList;
    private ArrayList<String> responsableList;
    private View rootView;
    /**
     * Dose code stored in row 6's codigo_seleccion: 0 with no box checked, 1 for cbGr, 2 for cbCc.
     * checkFields rejects 0.
     */
    private int dosisCodigo = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_limpieza_herramientas,
                container, false);
        bundle = getArguments();
        context = rootView.getContext();
        database = new DBFormatos(context);
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", 0);
        // The rows must reach index 9, which save and fillResponses use; a shorter list throws
        // IndexOutOfBoundsException.
        list = database.getFieldsBPA(bundle.getString("id"));
        // Each spinner's options come from the master referenced by its row's id_maestro, so rows
        // 2, 3, 4 and 7 are the spinner rows.
        spTypelist = database.getMaestroSpinnerBPA(list.get(2).id_maestro);
        spDescriptionList = database.getMaestroSpinnerBPA(list.get(3).id_maestro);
        spActivityDescriptionList = database.getMaestroSpinnerBPA(list.get(4).id_maestro);
        spResponsableList = database.getMaestroSpinnerBPA(list.get(7).id_maestro);

        btnGuardar = (Button) rootView.findViewById(R.id.btnGuardar);
        cbGr = rootView.findViewById(R.id.cbGr);
        cbCc = rootView.findViewById(R.id.cbCc);
        etObservacion = rootView.findViewById(R.id.etObservacion);
        spType = rootView.findViewById(R.id.spType);
        spResponsable = rootView.findViewById(R.id.spResponsable);
        spDescription = rootView.findViewById(R.id.spDescription);
        spActivityDescription = rootView.findViewById(R.id.spActivityDescription);

        etDate = rootView.findViewById(R.id.etDate);
        etDosis = rootView.findViewById(R.id.etDosis);
        etProductUsed = rootView.findViewById(R.id.etProductUsed);
        etResponsable = rootView.findViewById(R.id.etResponsable);

        typelist = new ArrayList<>();
        // The title labels the spinner's search dialog; the hint becomes the unselected entry at
        // position 0.
        setAdapter("Seleccione Tipo", "Seleccione tipo", spType, typelist, spTypelist);

        descriptionList = new ArrayList<>();
        setAdapter("Seleccione descripción del articulo", "Seleccione descripción del articulo",
                spDescription, descriptionList, spDescriptionList);

        activityDescriptionList = new ArrayList<>();
        setAdapter("Seleccione descripción de la actividad", "Seleccione descripción de la actividad",
                spActivityDescription, activityDescriptionList, spActivityDescriptionList);

        responsableList = new ArrayList<>();
        setAdapter("Seleccione responsable", "Seleccione responsable",
                spResponsable, responsableList, spResponsableList);

        etDate.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);

        cbCc.setOnCheckedChangeListener(this);
        cbGr.setOnCheckedChangeListener(this);

        final Calendar newCalendar = Calendar.getInstance();
        etDate.setText(formatter.format(newCalendar.getTime()));

        String id_header = bundle.getString("id_header");
        // With id_header present, the form shows a saved response read-only.
        if (id_header != null) loadResponse(id_header);

        return rootView;
    }

    /**
     * Filling goes through the same check-change listener as user taps, so dosisCodigo ends equal
     * to the stored code before the widgets are disabled.
     */
    private void loadResponse(String id_header) {
        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponses(responseList);

        cbCc.setEnabled(false);
        cbGr.setEnabled(false);
        spType.setEnabled(false);
        etDate.setEnabled(false);
        etDosis.setEnabled(false);
        spResponsable.setEnabled(false);
        etProductUsed.setEnabled(false);
        etResponsable.setEnabled(false);
        etObservacion.setEnabled(false);
        spDescription.setEnabled(false);
        spActivityDescription.setEnabled(false);
        btnGuardar.setVisibility(View.GONE);
    }

    /**
     * Reads the same row positions save writes. Row 6 carries both the dose text and its code:
     * code 1 checks cbGr, 2 checks cbCc, and any other value leaves both unchecked.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList) {
        etDate.setText(responseList.get(1).contenido);
        // The stored codigo_seleccion is looked up among the options to find its position.
        spType.setSelection(SpinnerBPA.positionOf(spTypelist, responseList.get(2).codigo_seleccion));
        spDescription.setSelection(SpinnerBPA.positionOf(spDescriptionList, responseList.get(3).codigo_seleccion));
        spActivityDescription.setSelection(SpinnerBPA.positionOf(spActivityDescriptionList, responseList.get(4).codigo_seleccion));
        etProductUsed.setText(responseList.get(5).contenido);
        etDosis.setText(responseList.get(6).contenido);
        cbGr.setChecked(responseList.get(6).codigo_seleccion == 1);
        cbCc.setChecked(responseList.get(6).codigo_seleccion == 2);
        spResponsable.setSelection(SpinnerBPA.positionOf(spResponsableList, responseList.get(7).codigo_seleccion));
        etResponsable.setText(responseList.get(8).contenido);
        etObservacion.setText(responseList.get(9).contenido);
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
     * Appends the hint and then each option's descripcion to the given list, which is the
     * parameter, not the field of the same name. Example: options A and B give the entries hint,
     * A, B, so choosing B is position 2 and maps back to option index 1.
     */
    private void setAdapter(String title,
                            String hint,
                            SearchableSpinner spinner,
                            ArrayList<String> list,
                            ArrayList<SpinnerBPA> spList) {
        list.add(hint);
        for(SpinnerBPA item : spList) list.add(item.descripcion);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.simple_spinner_item_white, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setTitle(title);
        spinner.setPositiveButton("Cerrar");
        // Discards touches that arrive while another window covers the spinner.
        spinner.setFilterTouchesWhenObscured(true);
        spinner.setAdapter(adapter);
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
        // The cast requires the view's context to be an ActividadLlenarFormatosBPA; under any
        // other host it throws ClassCastException.
        FragmentManager manager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(manager, null);
    }

    /**
     * Runs only when checkFields passes, so every spinner position is at least 1 and the minus one
     * below stays in range.
     */
    private void save() {
        if (checkFields()) {
            list.get(1).contenido = etDate.getText().toString().trim();
            // Position minus one skips the hint entry. addValues stores both the option text and
            // its numeric code in the row.
            addValues(spTypelist.get(spType.getSelectedItemPosition() - 1), list.get(2));
            addValues(spDescriptionList.get(spDescription.getSelectedItemPosition() - 1), list.get(3));
            addValues(spActivityDescriptionList.get(spActivityDescription.getSelectedItemPosition() - 1), list.get(4));
            list.get(5).contenido = etProductUsed.getText().toString().trim();
            // Row 6 takes the dose text and, separately, the checked box's code.
            list.get(6).contenido = etDosis.getText().toString().trim();
            list.get(6).codigo_seleccion = dosisCodigo;
            addValues(spResponsableList.get(spResponsable.getSelectedItemPosition() - 1), list.get(7));
            list.get(8).contenido = etResponsable.getText().toString().trim();
            list.get(9).contenido = etObservacion.getText().toString().trim();

            // The header key returned for the "id" and "id_cliente" arguments links the detail
            // rows written next.
            String uuid = database.insertHeaderFormatBPA(bundle.getString("id"),
                    bundle.getString("id_cliente"));
            database.insertDetailBPA(uuid, list);

            // The action is sent through LocalBroadcastManager, so only receivers registered with
            // it inside this app get it.
            sharedPreferences.edit().putBoolean("formats", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            // Logs each row's position, content, selection code and option id under the tag
            // Formato.
            int index = 0;
            for (FormatoBPA formato : list) {
                Log.d("Formato", index++ + "- Contenido: " + formato.contenido
                        + " - codSelec: " + formato.codigo_seleccion
                        + " - idOpcion: " + formato.id_opcion);
            }
            Toast.makeText(context, "Formulario Guardado", Toast.LENGTH_SHORT).show();
            // Clearing after the insert means the next entry works on freshly loaded rows, not on
            // the objects just saved.
            clearFields();
        } else {
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The date keeps its current value; every other input returns to empty, unchecked or the hint
     * entry.
     */
    private void clearFields() {
        dosisCodigo = 0;
        // Unchecking fires onCheckedChanged, which also leaves dosisCodigo at 0 once both boxes
        // are clear.
        cbGr.setChecked(false);
        cbCc.setChecked(false);
        etDosis.setText("");
        etProductUsed.setText("");
        etResponsable.setText("");
        etObservacion.setText("");
        // Position 0 is the hint, which checkFields treats as not chosen.
        spType.setSelection(0);
        spDescription.setSelection(0);
        spResponsable.setSelection(0);
        spActivityDescription.setSelection(0);
        list = database.getFieldsBPA(bundle.getString("id"));
    }

    /**
     * Example: with cbGr checked, checking cbCc sets the code to 2 and unchecks cbGr. That nested
     * call arrives with isChecked false, finds cbCc still checked and leaves 2 in place.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, so at most one is checked. Unchecking a box sets
        // the code to 0 once neither box is left checked.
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
        } else if (!cbGr.isChecked() && !cbCc.isChecked()) dosisCodigo = 0;
    }

    /**
     * Copies the option's text into contenido and its codigo into codigo_seleccion. A codigo that
     * is not an integer string makes parseInt throw NumberFormatException, which save does not
     * catch.
     */
    private void addValues(SpinnerBPA item, FormatoBPA formato) {
        formato.contenido = item.descripcion;
        formato.codigo_seleccion = Integer.parseInt(item.codigo);
    }

    /**
     * Every spinner must be past its hint, and the date, product, dose and responsible name must
     * be non-blank. The dose also needs a checked box. The observation field is not tested and may
     * be empty.
     */
    private boolean checkFields() {
        boolean formato = true;
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean tipo = spType.getSelectedItemPosition() > 0;
        boolean responsable = spResponsable.getSelectedItemPosition() > 0;
        boolean responsableNombre = !etResponsable.getText().toString().trim().isEmpty();
        boolean actividad = spActivityDescription.getSelectedItemPosition() > 0;
        boolean dosis = !etDosis.getText().toString().trim().isEmpty() && dosisCodigo != 0;
        boolean producto = !etProductUsed.getText().toString().trim().isEmpty();
        boolean descripcion = spDescription.getSelectedItemPosition() > 0;

        return fecha && responsable && responsableNombre
                && actividad && dosis && producto && tipo && descripcion && formato;
    }
}
