/*
 * Shows a labour-record form with three searchable drop-downs plus date, quantity, hourly price,
 * total, responsible name and a note, all backed by the field rows DBFormatos returns for the form
 * id in the arguments. onCreateView builds the drop-downs from the master lists those rows point
 * to. When an id_header argument is present, it fills the form from stored answers and locks it.
 * The fragment also watches the quantity and hourly-price fields and recomputes the total when
 * either changes. save validates through checkFields, copies the widgets into the field rows by
 * fixed index, stores a header and its details, flags app_prefs, broadcasts locally and resets the
 * form.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentBPARegistroLabores extends Fragment implements View.OnClickListener, TextWatcher {
    // INTERFACE
    private View rootView;
    /**
     * Hidden by loadResponse, so stored answers can only be viewed.
     */
    private Button btnGuardar;
    /**
     * etTotalPrice is rewritten by afterTextChanged whenever etAmount or etHourPrice changes, but
     * it stays editable for a new entry.
     */
    private TextInputEditText etDate, etAmount, etHourPrice, etTotalPrice, etResponsable;
    private EditText etObservacion;

    // DATA
    private Context context;
    private Bundle bundle;
    private DBFormatos database;
    private SearchableSpinner spLabourType, spLabourDone, spResponsable;
    private SharedPreferences sharedPreferences;
    /**
     * Field rows by fixed position: 1 date, 2 labour type, 3 labour done, 4 quantity, 5 hour
     * price, 6 total, 7 responsible name, 8 responsible option, 9 note. save mutates these objects
     * and clearFields reloads them.
     */
    private ArrayList<FormatoBPA> list;
    /**
     * Adapter strings with the hint at position 0; cultivoList instead holds the strings that
     * getFarmingBPA returns.
     */
    private ArrayList<String> cultivoList, labourTypeList, labourDoneList, respList;
    /**
     * Master options; element i corresponds to spinner position i + 1.
     */
    private ArrayList<SpinnerBPA> spLabourTypeList, spLabourDoneList, spRespList;
    private SimpleDateFormat formatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registro_labores, container, false);
        context = rootView.getContext();
        bundle = getArguments();
        database = new DBFormatos(context);
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // The arguments must carry the form id. The list needs at least ten rows, because save
        // writes up to index 9, and rows 2, 3 and 8 select the master lists used below.
        list = database.getFieldsBPA(bundle.getString("id"));
        cultivoList = database.getFarmingBPA();

        btnGuardar = rootView.findViewById(R.id.btnGuardar);
        etObservacion = rootView.findViewById(R.id.etObservacion);
        etDate = rootView.findViewById(R.id.etDate);
        etAmount = rootView.findViewById(R.id.etAmount);
        etHourPrice = rootView.findViewById(R.id.etHourPrice);
        etTotalPrice = rootView.findViewById(R.id.etTotalPrice);
        etResponsable = rootView.findViewById(R.id.etResponsable);
        spLabourDone = rootView.findViewById(R.id.spLabourDone);
        spLabourType = rootView.findViewById(R.id.spLabourType);
        spResponsable = rootView.findViewById(R.id.spResponsable);

        spLabourTypeList = database.getMaestroSpinnerBPA(list.get(2).id_maestro);
        spLabourDoneList = database.getMaestroSpinnerBPA(list.get(3).id_maestro);
        spRespList = database.getMaestroSpinnerBPA(list.get(8).id_maestro);

        respList = new ArrayList<>();
        setAdapter("Seleccione Responsable", "Seleccione responsable", spResponsable, respList, spRespList);

        labourTypeList = new ArrayList<>();
        setAdapter("Seleccione Tipo de Labor", "Seleccione tipo de labor", spLabourType, labourTypeList, spLabourTypeList);

        labourDoneList = new ArrayList<>();
        setAdapter("Seleccione Labor Realizada", "Seleccione labor realizada", spLabourDone, labourDoneList, spLabourDoneList);

        ArrayAdapter<String> cultivoAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, cultivoList);
        cultivoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        etDate.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        // Both inputs feed afterTextChanged, which derives the total from them.
        etAmount.addTextChangedListener(this);
        etHourPrice.addTextChangedListener(this);

        Calendar calendar = Calendar.getInstance();
        // Default date for a new entry; overwritten when stored answers load.
        etDate.setText(formatter.format(calendar.getTime()));

        String id_header = bundle.getString("id_header");
        if(id_header != null)
            loadResponse(id_header);
        return rootView;
    }

    /**
     * Fills the widgets with the answer set stored under id_header, then disables all inputs and
     * hides save, so the form becomes a viewer.
     */
    private void loadResponse(String id_header) {
        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponses(responseList);

        etDate.setEnabled(false);
        etAmount.setEnabled(false);
        etHourPrice.setEnabled(false);
        etTotalPrice.setEnabled(false);
        spLabourDone.setEnabled(false);
        spLabourType.setEnabled(false);
        etResponsable.setEnabled(false);
        spResponsable.setEnabled(false);
        etObservacion.setEnabled(false);
        btnGuardar.setVisibility(View.GONE);
    }

    /**
     * Setting etAmount and then etHourPrice triggers afterTextChanged, which computes a total.
     * etTotalPrice is set afterwards, so the stored total replaces the computed one; keep that
     * order if these lines are rearranged.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList) {
        etDate.setText(responseList.get(1).contenido);

        // SpinnerBPA.positionOf maps the stored codigo_seleccion back to a spinner position using
        // the matching master list.
        spLabourType.setSelection(SpinnerBPA.positionOf(spLabourTypeList, responseList.get(2).codigo_seleccion));

        spLabourDone.setSelection(SpinnerBPA.positionOf(spLabourDoneList, responseList.get(3).codigo_seleccion));

        etAmount.setText(responseList.get(4).contenido);

        etHourPrice.setText(responseList.get(5).contenido);

        etTotalPrice.setText(responseList.get(6).contenido);

        etResponsable.setText(responseList.get(7).contenido);

        spResponsable.setSelection(SpinnerBPA.positionOf(spRespList, responseList.get(8).codigo_seleccion));

        etObservacion.setText(responseList.get(9).contenido);
    }

    // The first entry is a hint, so spinner positions are one ahead of spList
    private void setAdapter(String title, String firstOption, SearchableSpinner spinner, ArrayList<String> stringList, ArrayList<SpinnerBPA> spList){
        stringList.add(firstOption);
        for(SpinnerBPA bpa : spList)
            stringList.add(bpa.descripcion);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, stringList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setTitle(title);
        spinner.setPositiveButton("Cerrar");
        spinner.setFilterTouchesWhenObscured(true);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGuardar:
                save();
                break;
            case R.id.etDate:
                showCalendar();
                break;
        }
    }

    private void save(){
        // checkFields ensures each drop-down is past the hint, so position - 1 is a valid master
        // index; for example, spinner position 1 reads element 0.
        if(checkFields()){
            list.get(1).contenido = etDate.getText().toString().trim();

            addValues(spLabourTypeList.get(spLabourType.getSelectedItemPosition() - 1), list.get(2));

            addValues(spLabourDoneList.get(spLabourDone.getSelectedItemPosition() - 1), list.get(3));

            list.get(4).contenido = etAmount.getText().toString().trim();

            list.get(5).contenido =  etHourPrice.getText().toString().trim();

            list.get(6).contenido = etTotalPrice.getText().toString().trim();

            list.get(7).contenido = etResponsable.getText().toString().trim();

            addValues(spRespList.get(spResponsable.getSelectedItemPosition() - 1), list.get(8));

            // etObservacion is not required by checkFields and may be stored empty.
            list.get(9).contenido = etObservacion.getText().toString().trim();

            // The header insert returns the id that the detail rows are stored under, so it must
            // come first.
            String id_header = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(id_header, list);
            // Sets the formats flag in app_prefs to true after each successful save.
            sharedPreferences.edit().putBoolean("formats", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            // In-process broadcast with this action and no extras.
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            clearFields();
            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the option text and its code, parsed as an integer; a non-numeric code throws
     * NumberFormatException out of save.
     */
    private void addValues(SpinnerBPA bpa, FormatoBPA formato){
        formato.contenido = bpa.descripcion;
        formato.codigo_seleccion = Integer.parseInt(bpa.codigo);
    }

    /**
     * Clearing etAmount makes afterTextChanged blank the total. etDate is kept, so several records
     * can share a date, and list is reloaded so the next save starts from unfilled rows.
     */
    private void clearFields(){
        etAmount.setText("");
        etHourPrice.setText("");
        etTotalPrice.setText("");
        etObservacion.setText("");
        etResponsable.setText("");

        spLabourType.setSelection(0);
        spLabourDone.setSelection(0);
        spResponsable.setSelection(0);

        list = database.getFieldsBPA(bundle.getString("id"));
    }

    /**
     * Non-blank trimmed text, or a drop-down past position 0, counts as filled; the numeric
     * content of quantity and prices is not checked here.
     */
    private boolean checkFields(){
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean precioHora = !etHourPrice.getText().toString().trim().isEmpty();
        boolean totalPrecio = !etTotalPrice.getText().toString().trim().isEmpty();
        boolean cantidad = !etAmount.getText().toString().trim().isEmpty();
        boolean labor = spLabourType.getSelectedItemPosition() > 0;
        boolean realizada = spLabourDone.getSelectedItemPosition() > 0;
        boolean responsableNombre = !etResponsable.getText().toString().trim().isEmpty();
        boolean responsable = spResponsable.getSelectedItemPosition() > 0;

        return fecha && cantidad && labor && realizada && responsable && precioHora && responsableNombre && totalPrecio;
    }

    /**
     * Writes the picked date into etDate in the shared format. The context is cast to
     * ActividadLlenarFormatosBPA to reach its fragment manager, so that activity must host this
     * fragment.
     */
    private void showCalendar() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();

                etDate.setText(formatter.format(dialog.getCalendar().getTime()));
                if(etDate.hasFocus())
                    etDate.clearFocus();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if(etDate.hasFocus())
                    etDate.clearFocus();
            }
        };

        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");

        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(fragmentManager, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is the text of whichever watched field changed; emptying either one blanks the total.
        if(s.toString().isEmpty()){
            etTotalPrice.setText("");
        }else{
            // The total is computed only when both amount and hour price are present. If one is
            // missing, the previous total stays unchanged.
            // Text that is not yet a number, such as ".", clears the total instead.
            if(!etHourPrice.getText().toString().isEmpty() && !etAmount.getText().toString().isEmpty()){
                try {
                    double hour = Double.parseDouble(etHourPrice.getText().toString());
                    double amount = Double.parseDouble(etAmount.getText().toString());
                    // The product is truncated toward zero, not rounded: hour price 12.5 and
                    // quantity 3 give 37.5, which is stored as 37. A product beyond int range is
                    // clamped to Integer.MAX_VALUE by the cast.
                    String total = String.valueOf((int) (hour * amount));
                    etTotalPrice.setText(total);
                } catch (NumberFormatException e) {
                    etTotalPrice.setText("");
                }
            }
        }
    }
}
