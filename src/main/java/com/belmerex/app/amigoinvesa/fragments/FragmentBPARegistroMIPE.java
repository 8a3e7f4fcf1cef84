/*
 * Shows a form for one monitoring record and saves it. It fills a crop spinner, a monitoring-type
 * spinner and a target spinner from DBFormatos, computes a percentage from two counts, and writes
 * the answers into a template list of FormatoBPA rows taken from getFieldsBPA. Saving inserts a
 * header, then detail rows, then sends a local broadcast and resets the form for the next entry.
 * When the arguments carry "id_header", the stored answers are loaded into the same widgets and
 * everything is locked read-only. The editable flag, the two counts and the percentage are shared
 * by the listeners, fillResponse and save.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as click, spinner and text listener, so each callback dispatches on the view
 * id or on which field's Editable changed.
 */
public class FragmentBPARegistroMIPE extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // Variables globales
    private boolean editable = true;
    /**
     * totalCases holds the last number parsed from etField1 and individualCases the last from
     * etField2; percentage is the last result of calculatePercentage, and save stores it in slot
     * 10.
     */
    private float totalCases = 0;
    private float individualCases = 0;
    private float percentage = 0;
    // Objetos generales
    private View rootView;
    private Bundle bundle;
    private Context context;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat formatter;
    private DBFormatos database;
    // Variables de listas
    private ArrayList<String> spList;
    /**
     * Position 0 is a prompt; positions 1-3 are the monitoring types, and position minus one
     * indexes both images and spMaestrosLists.
     */
    private ArrayList<String> monitoreoList;
    private List<Generica> mastesList;
    /**
     * Keyed 0-2 by monitoring position minus one; within each list, position 0 of the target
     * spinner is treated as no selection.
     */
    private HashMap<Integer, ArrayList<Generica>> spMaestrosLists;
    /**
     * Template rows written by fixed index 1-12 in save and read by the same indexes in
     * fillResponse, so the template must hold at least 13 rows.
     */
    private ArrayList<FormatoBPA> list;
    // Componentes
    private LinearLayout llOtro, llFields;
    private RelativeLayout rlBlancoBiologico;
    private TextView tvLabel1, tvField1, tvField2, tvPercentage;
    private EditText etOtro, etField1, etField2, etObservacion;
    private Button btnGuardar;
    private SearchableSpinner spCultivo;
    private Spinner spBlanco, spMonitoreo;
    private AdapterBpaBlanco adapter;
    private ImageView ivBlancoImage, ivMonitoreoImage;
    private TextInputEditText etDate, etSeverity;
    // Imagenes de plagas, enfermedades y malezas
    private int[] images;
    /**
     * Matches the weed entry's position in monitoreoList; it swaps the count labels and inverts
     * the percentage ratio.
     */
    private final int ES_MALEZA = 3;

    // Metodo principal
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registros_mipe, container, false);
        // The arguments must carry "id" and "id_cliente"; "id" must also parse as an int for the
        // master lookup, or parseInt throws.
        bundle = getArguments();
        context = rootView.getContext();
        database = new DBFormatos(context);
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        list = database.getFieldsBPA(bundle.getString("id"));
        spList = database.getClientFarmingBPA(bundle.getString("id_cliente"));
        spMaestrosLists = database.getMaestrosDataBPA(Integer.parseInt(bundle.getString("id")));
        // Order must follow monitoreoList positions 1-3, since images are indexed by position
        // minus one.
        images = new int[]{R.drawable.img_blight, R.drawable.img_disease, R.drawable.img_scrub}; // Plaga, enfermedad y malezas
        // Componentes UI
        btnGuardar = rootView.findViewById(R.id.btnGuardar);
        tvLabel1 = rootView.findViewById(R.id.tvLabel1);
        tvField1 = rootView.findViewById(R.id.tvField1);
        tvField2 = rootView.findViewById(R.id.tvField2);
        tvPercentage = rootView.findViewById(R.id.tvPorcentaje);
        etOtro = rootView.findViewById(R.id.etOtro);
        etField1 = rootView.findViewById(R.id.etField1);
        etField2 = rootView.findViewById(R.id.etField2);
        etObservacion = rootView.findViewById(R.id.etObservacion);
        etDate = rootView.findViewById(R.id.etDate);
        etSeverity = rootView.findViewById(R.id.etSeverity);
        spBlanco = rootView.findViewById(R.id.spBlanco);
        spMonitoreo = rootView.findViewById(R.id.spMonitoreo);
        spCultivo = rootView.findViewById(R.id.spCultivo);
        spCultivo.setTitle("Seleccione cultivo");
        llOtro = rootView.findViewById(R.id.llOtro);
        llFields = rootView.findViewById(R.id.llFields);
        rlBlancoBiologico = rootView.findViewById(R.id.rlBlancoBiologico);
        ivBlancoImage = rootView.findViewById(R.id.ivBlancoImage);
        ivMonitoreoImage = rootView.findViewById(R.id.ivMonitoreoImage);
        // Eventos UI
        etDate.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        spBlanco.setOnItemSelectedListener(this);
        spMonitoreo.setOnItemSelectedListener(this);
        etOtro.addTextChangedListener(this);
        etField1.addTextChangedListener(this);
        etField2.addTextChangedListener(this);
        // Adaptador de blanco biologico
        mastesList = new ArrayList<>();
        adapter = new AdapterBpaBlanco(context, mastesList);
        spBlanco.setAdapter(adapter);
        // Adaptador de cultivos
        ArrayAdapter<String> cultivoAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spList);
        cultivoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCultivo.setAdapter(cultivoAdapter);
        // Adaptador de monitoreo
        monitoreoList = new ArrayList<>();
        monitoreoList.add("Seleccione tipo de blanco biológico");
        monitoreoList.add("Monitoreo de plagas");
        monitoreoList.add("Monitoreo de enfermedades");
        monitoreoList.add("Monitoreo de malezas");
        ArrayAdapter<String> monitoreoAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, monitoreoList);
        monitoreoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonitoreo.setAdapter(monitoreoAdapter);
        // Seteamos fecha actual
        Calendar calendar = Calendar.getInstance();
        // Defaults the date to today in dd/MM/yyyy, the same format the date picker writes back.
        etDate.setText(formatter.format(calendar.getTime()));
        // Cargamos respuesta si existe
        String id_header = bundle.getString("id_header");
        // A stored header id switches the fragment into read-only display of that response.
        if (id_header != null) loadResponse(id_header);
        return rootView;
    }

    // Cargar respuestas
    private void loadResponse(String id_header) {
        // Desactivamos el manejo de selecciones
        editable = false;
        // Editable is set to false first, so the spinner callbacks caused by fillResponse skip the
        // show, hide and clearing branches. It stays false for the fragment's lifetime.
        ArrayList<FormatoBPA> response = database.getBPAResponse(id_header);
        fillResponse(response);
        // Desactivamos componentes
        etDate.setEnabled(false);
        etOtro.setEnabled(false);
        tvField2.setEnabled(false);
        tvLabel1.setEnabled(false);
        etField1.setEnabled(false);
        etField2.setEnabled(false);
        tvField1.setEnabled(false);
        spBlanco.setEnabled(false);
        spCultivo.setEnabled(false);
        btnGuardar.setEnabled(false);
        etSeverity.setEnabled(false);
        spMonitoreo.setEnabled(false);
        etObservacion.setEnabled(false);
        ivBlancoImage.setEnabled(false);
        ivMonitoreoImage.setEnabled(false);
        rlBlancoBiologico.setEnabled(false);
        // These sections are forced visible here because the selection handler that would normally
        // reveal them is disabled.
        llOtro.setVisibility(View.VISIBLE);
        btnGuardar.setVisibility(View.GONE);
        llFields.setVisibility(View.VISIBLE);
        ivMonitoreoImage.setVisibility(View.VISIBLE);
        rlBlancoBiologico.setVisibility(View.VISIBLE);
    }

    // Setear respuesta
    private void fillResponse(ArrayList<FormatoBPA> list) {
        // Indexes mirror save: 1 crop, 2 date, 3 monitoring type, 4-6 target per type, 7 free
        // text, 8-9 counts, 11 severity, 12 observation. Slot 10 is not read; the percentage is
        // recomputed.
        spCultivo.setSelection(list.get(1).codigo_seleccion);
        etDate.setText(list.get(2).contenido);
        int monitoreoPosition = list.get(3).codigo_seleccion;
        spMonitoreo.setSelection(monitoreoPosition);
        tvField1.setText(monitoreoPosition == ES_MALEZA ? R.string.area_monitoreada : R.string.n_plantas_monitoreadas);
        tvField2.setText(monitoreoPosition == ES_MALEZA ? R.string.cantidad_maleza : R.string.n_plantas_afectadas);
        // The target adapter must be refilled for this monitoring type before selecting, so the
        // stored position refers to the right master list.
        this.setSpBlancoAdapter(monitoreoPosition);
        switch (monitoreoPosition) {
            case 1:
                spBlanco.setSelection(list.get(4).codigo_seleccion);
                break;
            case 2:
                spBlanco.setSelection(list.get(5).codigo_seleccion);
                break;
            case 3:
                spBlanco.setSelection(list.get(6).codigo_seleccion);
                break;
        }
        // Assumes the stored monitoring position is 1-3, which checkFields required before the
        // record was saved.
        ivBlancoImage.setImageResource(images[monitoreoPosition - 1]);
        ivMonitoreoImage.setImageResource(images[monitoreoPosition - 1]);
        etOtro.setText(list.get(7).contenido);
        // Setting these texts fires afterTextChanged, which parses them into totalCases and
        // individualCases, so the calculatePercentage call below has its inputs.
        etField1.setText(list.get(8).contenido);
        etField2.setText(list.get(9).contenido);
        etSeverity.setText(list.get(11).contenido);
        etObservacion.setText(list.get(12).contenido);
        this.calculatePercentage();
    }

    // Manejador de click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGuardar:
                this.save();
                break;
            case R.id.etDate:
                this.showCalendar();
                break;
        }
    }

    // Mostrar calendario
    private void showCalendar() {
        // On accept, the picked date is formatted with the shared formatter into etDate. Focus is
        // cleared on either button so the field does not stay focused after the dialog.
        Dialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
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
        // Configuracion
        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");
        // Mostrar
        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA)context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(fragmentManager, null);
    }

    // Proceso de guardado
    private void save() {
        // Nothing is written unless every required field passes checkFields.
        if (this.checkFields()) {
            // Variables auxiliares
            int blancoPosition,monitoreoPosition;
            // Campo uno
            list.get(1).contenido = spList.get(spCultivo.getSelectedItemPosition());
            list.get(1).codigo_seleccion = spCultivo.getSelectedItemPosition();
            list.get(2).contenido = etDate.getText().toString().trim();
            monitoreoPosition = spMonitoreo.getSelectedItemPosition();
            blancoPosition = spBlanco.getSelectedItemPosition();
            list.get(3).contenido = monitoreoList.get(monitoreoPosition);
            list.get(3).codigo_seleccion = monitoreoPosition;
            // When the target was typed into etOtro instead, the position is 0 and slots 4-6 keep
            // their template values.
            if (blancoPosition > 0) {
                // Blanco biologico
                Generica item = spMaestrosLists.get(monitoreoPosition - 1).get(blancoPosition);
                FormatoBPA auxObject;
                switch (monitoreoPosition) {
                    case 1:
                        auxObject = list.get(4);
                        break;
                    case 2:
                        auxObject = list.get(5);
                        break;
                    case 3:
                        auxObject = list.get(6);
                        break;
                    // checkFields limits the monitoring position to 1-3, so this branch only
                    // writes into a throwaway object.
                    default:
                        auxObject = new FormatoBPA();
                        break;
                }
                auxObject.contenido = item.descripcion + " - " + item.detail_descripcion;
                auxObject.codigo_seleccion = blancoPosition;
            }
            list.get(7).contenido = etOtro.getText().toString().trim();
            list.get(8).contenido = etField1.getText().toString().trim();
            list.get(9).contenido = etField2.getText().toString().trim();
            // Stored as the float's string form, for example "25.0".
            list.get(10).contenido = String.valueOf(percentage);
            list.get(11).contenido = etSeverity.getText().toString().trim();
            list.get(12).contenido = etObservacion.getText().toString().trim();
            int i = 0;
            for (FormatoBPA item: list) Log.d("Formato", i++ + "- Contenido: " + item.contenido + " - codSelec: " + item.codigo_seleccion + " - idOpcion: " + item.id_opcion);
            // Guardado
            String id_save = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(id_save, list);
            // Notificaciones
            Toast.makeText(context, "Formulario guardado", Toast.LENGTH_SHORT).show();
            // Ejecutar servicio de envio de datos
            sharedPreferences.edit().putBoolean("formats", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);
            // Limpiar campos
            clearFields();
        } else {
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    // Limpieza de campos
    private void clearFields() {
        list = database.getFieldsBPA(bundle.getString("id"));
        // Counters are reset before the texts are cleared; the text watchers then see empty input
        // and blank the percentage.
        percentage = totalCases = individualCases = 0;
        etOtro.setText("");
        etField2.setText("");
        etField1.setText("");
        etSeverity.setText("");
        tvPercentage.setText("");
        etObservacion.setText("");
        // Selecting position 0 on spMonitoreo leads to its else branch, which hides the target and
        // count sections. etDate is not cleared, so the last date carries over.
        spBlanco.setSelection(0);
        spCultivo.setSelection(0);
        spMonitoreo.setSelection(0);
    }

    // Validaciones de campos
    private boolean checkFields() {
        // Each spinner treats position 0 as unselected.
        boolean cultivo = spCultivo.getSelectedItemPosition() > 0;
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean formato = spMonitoreo.getSelectedItemPosition() > 0;
        // A target counts as given when it is picked in the spinner or typed into etOtro.
        boolean blanco = spBlanco.getSelectedItemPosition() > 0 || !etOtro.getText().toString().trim().isEmpty();
        // A non-empty percentage means both counts parsed to non-zero numbers.
        boolean total = !etField1.getText().toString().trim().isEmpty() && !etField2.getText().toString().trim().isEmpty() && !tvPercentage.getText().toString().trim().isEmpty();
        return cultivo && fecha && formato && blanco && total;
    }

    // Manejamos items seleccionados de los spinners
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // False only in read-only mode, where programmatic selections must not change visibility
        // or clear fields.
        if (editable) {
            switch (parent.getId()) {
                case R.id.spMonitoreo:
                    if (position > 0) {
                        // spMonitoreo already reports the new position here, so switching to or
                        // from weeds recomputes the percentage with the inverted ratio.
                        this.calculatePercentage();
                        llOtro.setVisibility(View.VISIBLE);
                        tvLabel1.setVisibility(View.VISIBLE);
                        ivMonitoreoImage.setVisibility(View.VISIBLE);
                        rlBlancoBiologico.setVisibility(View.VISIBLE);
                        // Cambiar imagenes
                        ivBlancoImage.setImageResource(images[position - 1]);
                        ivMonitoreoImage.setImageResource(images[position - 1]);
                        // Traemos maestros de blanco biologico
                        this.setSpBlancoAdapter(position);
                        // Labels
                        tvField1.setText(position == ES_MALEZA ? R.string.area_monitoreada : R.string.n_plantas_monitoreadas);
                        tvField2.setText(position == ES_MALEZA ? R.string.cantidad_maleza : R.string.n_plantas_afectadas);
                    } else {
                        // Choosing the prompt resets the target and hides every dependent section.
                        spBlanco.setSelection(0);
                        llOtro.setVisibility(View.GONE);
                        tvLabel1.setVisibility(View.GONE);
                        llFields.setVisibility(View.GONE);
                        ivMonitoreoImage.setVisibility(View.GONE);
                        rlBlancoBiologico.setVisibility(View.GONE);
                    }
                    break;
                case R.id.spBlanco:
                    if (position > 0) {
                        // Clearing etOtro fires its watcher, which hides llFields and re-enables
                        // spBlanco. The visibility is therefore set after the clear, and the
                        // disable only touches etOtro, so the spinner stays usable.
                        etOtro.setText("");
                        etOtro.setEnabled(false);
                        llFields.setVisibility(View.VISIBLE);
                    } else {
                        etOtro.setEnabled(true);
                        llFields.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    // Establecer el adaptador de blanco biologico
    private void setSpBlancoAdapter(int index){
        // Traemos maestros de blanco biologico
        mastesList.clear();
        // Index is a monitoring position 1-3, shifted to the 0-based map key.
        mastesList.addAll(spMaestrosLists.get(index - 1));
        // The selection is reset before notifying, so an old position is not carried over into the
        // new list.
        spBlanco.setSelection(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    // Manejamos los campos de texto si cambia
    @Override
    public void afterTextChanged(Editable sequence) {
        // One watcher serves three fields, so the changed field is identified by comparing
        // Editable references.
        if (sequence == etOtro.getEditableText()) {
            // Free text and spinner target exclude each other. Typing resets and disables the
            // spinner; emptying the field hands control back to it.
            if (sequence.toString().isEmpty()) {
                spBlanco.setEnabled(true);
                llFields.setVisibility(View.GONE);
            } else {
                spBlanco.setSelection(0);
                spBlanco.setEnabled(false);
                llFields.setVisibility(View.VISIBLE);
            }
        }
        // Argument 1 routes the value into totalCases and 2 into individualCases.
        if (sequence == etField1.getEditableText()) processPercentage(sequence, 1);
        if (sequence == etField2.getEditableText()) processPercentage(sequence, 2);
    }

    // Proceso de calculo del porcentaje
    private void processPercentage(Editable sequence, int number) {
        if (sequence.toString().isEmpty()) {
            tvPercentage.setText("");
        } else {
            // Text that is not yet a number, such as ".", blanks the percentage as emptying does.
            try {
                // Valid input stores the number and recomputes. An empty or unparsable value
                // blanks the displayed percentage but keeps the last stored counts.
                float reading = Float.parseFloat(sequence.toString());
                if (number == 1) totalCases = reading;
                else individualCases = reading;
                this.calculatePercentage();
            } catch (NumberFormatException e) {
                tvPercentage.setText("");
            }
        }
    }

    // Calculo del porcentaje
    private void calculatePercentage() {
        // Evitar el error de dividir por cero
        if (individualCases != 0 && totalCases != 0) {
            if (spMonitoreo.getSelectedItemPosition() == 3) { // Vemos si es maleza
                percentage = (totalCases / individualCases) * 100;
            } else {
                percentage = (individualCases / totalCases) * 100;
            }
            // String.valueOf on a float always shows a decimal, for example "25.0 %".
            tvPercentage.setText(String.valueOf(percentage).concat(" %"));
        } else {
            tvPercentage.setText("");
        }
    }
}
