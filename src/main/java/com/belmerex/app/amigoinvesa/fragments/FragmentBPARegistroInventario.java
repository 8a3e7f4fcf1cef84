/*
 * Shows an inventory-entry form whose four searchable drop-downs are filled from master option
 * lists, chosen by the field rows that DBFormatos returns for the form id in the arguments.
 * onCreateView loads those rows into list and builds the drop-downs. When the arguments carry an
 * id_header, it instead fills the form from the stored answers and locks it. On save, checkFields
 * decides whether anything is written; save then copies each widget into the field row at a fixed
 * index, stores a header and its details, sets the formats preference and sends a local broadcast.
 * It then resets the form through clearFields, which reloads list. Both date fields open a picker
 * through showCalendar.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.belmerex.app.amigoinvesa.models.SpinnerBPA;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentBPARegistroInventario extends Fragment implements View.OnClickListener{
    // INTERFACE
    private View rootView;
    /**
     * Hidden in read-only mode, so a loaded answer set cannot be saved again from this screen.
     */
    private Button btnGuardar;
    private TextInputEditText etOtro, etDate, etAmount, etNumberLot, etExpDate, etUnitPrice, etTotalPrice;

    // DATA
    private Context context;
    private Bundle bundle;
    private DBFormatos database;
    private SharedPreferences sharedPreferences;
    /**
     * Field rows for the current form, addressed by fixed position: 1 date, 2 type, 3 commercial
     * name, 4 lot, 5 expiry, 6 place, 7 other, 8 amount, 9 unit, 10 unit price, 11 total. save
     * writes straight into these objects, which is why clearFields replaces the whole list after
     * each save.
     */
    private ArrayList<FormatoBPA> list;
    /**
     * Day, month and four-digit year with leading zeros; used for the default date, for picker
     * results and therefore for the text that save stores.
     */
    private SimpleDateFormat formatter;

    /**
     * Master options per drop-down; element i corresponds to spinner position i + 1.
     */
    private ArrayList<SpinnerBPA> spTypeList, spComercialNameList, spPlacelist, spMetricList;
    /**
     * Display strings given to the adapters, built by setAdapter with the hint string at position
     * 0.
     */
    private ArrayList<String> typeList, comercialNameList, placeList, metricList;
    private SearchableSpinner spType, spPlace, spMetric, spComercialName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registro_inventario, container, false);
        bundle = getArguments();
        context = rootView.getContext();
        database = new DBFormatos(context);
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        // The arguments must be set and carry the form id. The returned list needs at least twelve
        // rows, since save reaches index 11, and the id_maestro of rows 2, 3, 6 and 9 picks the
        // master list each drop-down shows.
        list = database.getFieldsBPA(bundle.getString("id"));
        spTypeList = database.getMaestroSpinnerBPA(list.get(2).id_maestro);
        spComercialNameList = database.getMaestroSpinnerBPA(list.get(3).id_maestro);
        spPlacelist = database.getMaestroSpinnerBPA(list.get(6).id_maestro);
        spMetricList = database.getMaestroSpinnerBPA(list.get(9).id_maestro);

        btnGuardar = rootView.findViewById(R.id.btnGuardar);
        spType = rootView.findViewById(R.id.spType);
        spPlace = rootView.findViewById(R.id.spPlace);
        spMetric = rootView.findViewById(R.id.spMetric);
        spComercialName = rootView.findViewById(R.id.spComercialName);

        etOtro = rootView.findViewById(R.id.etOtro);
        etDate = rootView.findViewById(R.id.etDate);
        etAmount = rootView.findViewById(R.id.etAmount);
        etExpDate = rootView.findViewById(R.id.etExpDate);
        etNumberLot = rootView.findViewById(R.id.etNumberLot);
        etUnitPrice = rootView.findViewById(R.id.etUnitPrice);
        etTotalPrice = rootView.findViewById(R.id.etTotalPrice);

        typeList = new ArrayList<>();
        setAdapter("Seleccione tipo de producto", "Seleccione tipo de producto", spType, typeList, spTypeList);

        comercialNameList = new ArrayList<>();
        setAdapter("Seleccione nombre comercial", "Seleccione nombre comercial", spComercialName, comercialNameList, spComercialNameList);

        placeList = new ArrayList<>();
        setAdapter("Seleccione almacén", "Seleccione almacén", spPlace, placeList, spPlacelist);

        metricList = new ArrayList<>();
        setAdapter("Seleccione unidad de medida", "Seleccione unidad de medida", spMetric, metricList, spMetricList);

        etDate.setOnClickListener(this);
        etExpDate.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // Today's date is the default for a new entry; loadResponse overwrites it when stored
        // answers are shown.
        etDate.setText(formatter.format(calendar.getTime()));

        String id_header = bundle.getString("id_header");
        // An id_header argument means an existing answer set is being viewed rather than a new one
        // entered.
        if(id_header != null)
            loadResponse(id_header);
        return rootView;
    }

    /**
     * Stored answers are put into the widgets first, then every input is disabled, so the screen
     * only displays them.
     */
    private void loadResponse(String id_header) {
        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);
        fillResponses(responseList);

        spType.setEnabled(false);
        etOtro.setEnabled(false);
        etDate.setEnabled(false);
        spPlace.setEnabled(false);
        spMetric.setEnabled(false);
        etAmount.setEnabled(false);
        etExpDate.setEnabled(false);
        etNumberLot.setEnabled(false);
        etUnitPrice.setEnabled(false);
        etTotalPrice.setEnabled(false);
        spComercialName.setEnabled(false);
        btnGuardar.setVisibility(View.GONE);
    }

    /**
     * Reads answers by the same positions that save writes. Text fields get contenido, while each
     * drop-down gets the position that SpinnerBPA.positionOf derives from the stored
     * codigo_seleccion and the matching master list.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList) {
        etDate.setText(responseList.get(1).contenido);

        spType.setSelection(SpinnerBPA.positionOf(spTypeList, responseList.get(2).codigo_seleccion));

        spComercialName.setSelection(SpinnerBPA.positionOf(spComercialNameList, responseList.get(3).codigo_seleccion));

        etNumberLot.setText(responseList.get(4).contenido);

        etExpDate.setText(responseList.get(5).contenido);

        spPlace.setSelection(SpinnerBPA.positionOf(spPlacelist, responseList.get(6).codigo_seleccion));

        etOtro.setText(responseList.get(7).contenido);

        etAmount.setText(responseList.get(8).contenido);

        spMetric.setSelection(SpinnerBPA.positionOf(spMetricList, responseList.get(9).codigo_seleccion));

        etUnitPrice.setText(responseList.get(10).contenido);

        etTotalPrice.setText(responseList.get(11).contenido);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGuardar:
                save();
                break;
            case R.id.etDate:
                showCalendar(etDate);
                break;
            case R.id.etExpDate:
                showCalendar(etExpDate);
                break;
        }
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

    /**
     * The picker writes into whichever field was passed in, so this one method serves both etDate
     * and etExpDate.
     */
    private void showCalendar(TextInputEditText et) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();

                et.setText(formatter.format(dialog.getCalendar().getTime()));
                if(et.hasFocus())
                    et.clearFocus();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if(et.hasFocus())
                    et.clearFocus();
            }
        };

        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");

        // The context is cast to ActividadLlenarFormatosBPA, so this fragment must be hosted by
        // that activity or a ClassCastException follows.
        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA) context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(fragmentManager, null);
    }

    private void save(){
        // checkFields guarantees every drop-down position is above 0, so each position - 1 below
        // is a valid master index; for example, spinner position 3 reads spTypeList.get(2).
        if(checkFields()){
            list.get(1).contenido = etDate.getText().toString().trim();

            addValues(spTypeList.get(spType.getSelectedItemPosition() - 1), list.get(2));

            addValues(spComercialNameList.get(spComercialName.getSelectedItemPosition() - 1), list.get(3));

            list.get(4).contenido = etNumberLot.getText().toString().trim();

            list.get(5).contenido = etExpDate.getText().toString().trim();

            addValues(spPlacelist.get(spPlace.getSelectedItemPosition() - 1), list.get(6));

            // etOtro is not part of checkFields, so this value may be stored empty.
            list.get(7).contenido = etOtro.getText().toString().trim();

            list.get(8).contenido = etAmount.getText().toString().trim();

            addValues(spMetricList.get(spMetric.getSelectedItemPosition() - 1), list.get(9));

            list.get(10).contenido = etUnitPrice.getText().toString().trim();

            list.get(11).contenido = etTotalPrice.getText().toString().trim();

            // The header row is created first because its returned id is what the detail rows are
            // stored under.
            String id_header = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(id_header, list);
            // Sets the formats flag in app_prefs to true after each successful save.
            sharedPreferences.edit().putBoolean("formats", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            // Sends an intent with this action and no extras through the local broadcast manager,
            // so only receivers in this app process get it.
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            clearFields();
            Toast.makeText(context, "Formato guardado", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * etDate keeps its value, so consecutive entries share a date. Reloading list gives the next
     * save fresh field rows instead of the objects just filled.
     */
    private void clearFields(){
        etOtro.setText("");
        etAmount.setText("");
        etExpDate.setText("");
        etUnitPrice.setText("");
        etNumberLot.setText("");
        etTotalPrice.setText("");
        // Position 0 is the hint entry, which checkFields treats as no selection.
        spType.setSelection(0);
        spPlace.setSelection(0);
        spMetric.setSelection(0);
        spComercialName.setSelection(0);
        list = database.getFieldsBPA(bundle.getString("id"));
    }

    /**
     * Copies the chosen option's text and its code into a field row. A code that is not an integer
     * makes Integer.parseInt throw NumberFormatException, which save does not catch.
     */
    private void addValues(SpinnerBPA bpa, FormatoBPA formato){
        formato.contenido = bpa.descripcion;
        formato.codigo_seleccion = Integer.parseInt(bpa.codigo);
    }

    /**
     * Text fields count as filled when non-blank after trimming, and drop-downs count when past
     * the hint at position 0. Only presence is checked, not the number or date format.
     */
    private boolean checkFields(){
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean tipo = spType.getSelectedItemPosition() > 0;
        boolean expFecha = !etExpDate.getText().toString().trim().isEmpty();
        boolean numeroLote = !etNumberLot.getText().toString().trim().isEmpty();
        boolean nombre = spComercialName.getSelectedItemPosition() > 0;
        boolean cantidad = !etAmount.getText().toString().trim().isEmpty();
        boolean almacen = spPlace.getSelectedItemPosition() > 0;
        boolean medida = spMetric.getSelectedItemPosition() > 0;
        boolean unit = !etUnitPrice.getText().toString().trim().isEmpty();
        boolean total = !etTotalPrice.getText().toString().trim().isEmpty();

        return fecha && tipo && nombre && expFecha && numeroLote && cantidad && almacen && medida && unit && total;
    }
}
