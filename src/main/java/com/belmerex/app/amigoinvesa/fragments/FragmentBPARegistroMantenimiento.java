/*
 * Shows a maintenance-record form whose inputs map by fixed index onto the FormatoBPA rows loaded
 * for the "id" argument. It either saves a new entry or, when an "id_header" argument is present,
 * shows a stored response read-only. onCreateView loads those rows, fills four searchable spinners
 * from the master options referenced by rows 2, 3, 7 and 11, and defaults the date to today. save
 * validates with checkFields and copies view values into the same row list. It then writes a
 * header and its detail rows, sets a preference flag, broadcasts a send action and resets the form
 * with clearFields.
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
 * Listens for clicks on both the save button and the date field itself, and onClick dispatches on
 * the view id.
 */
public class FragmentBPARegistroMantenimiento extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Bundle bundle;
    private DBFormatos database;
    private SharedPreferences sharedPreferences;
    /**
     * Used both for the initial date and for the picker result, so both of these writers put
     * dd/MM/yyyy text with English digits in etDate.
     */
    private SimpleDateFormat formatter;

    private Button btnGuardar;

    private EditText etInsumos, etActivity, etObservacion;
    private TextInputEditText etDate, etArea, etAmount, etBombadas, etWaterAmount,etResponsable;
    private SearchableSpinner spType, spBoquilla, spResponsable, spItemDescription;
    /**
     * Display strings for each spinner adapter: entry 0 is the hint, and entry i+1 is the
     * descripcion of option i in the matching SpinnerBPA list.
     */
    private ArrayList<String> typeList, boquillaList, responsableList, itemDescriptionList;
    /**
     * Master options behind the spinners; an option's index here is its adapter position minus
     * one, which save relies on to turn a selection back into a code.
     */
    private ArrayList<SpinnerBPA> spTypeList, spBoquillaList, spResponsableList, spItemDescriptionList;
    /**
     * Field rows for the format, used by index: 1 etDate, 2 spType, 3 spItemDescription, 4
     * etActivity, 5 etInsumos, 6 etAmount, 7 spBoquilla, 8 etWaterAmount, 9 etArea, 10 etBombadas,
     * 11 spResponsable, 12 etResponsable, 13 etObservacion. Row 0 is never written here, and save
     * fills these objects in place before inserting them.
     */
    private ArrayList<FormatoBPA> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registro_mantenimiento,container,false);
        context = rootView.getContext();
        // Arguments must be set: "id" selects the format rows and is read again on save and clear,
        // "id_cliente" goes into the saved header, and "id_header" is optional.
        bundle = getArguments();
        database = new DBFormatos( context );
        formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        btnGuardar = rootView.findViewById( R.id.btnGuardar );

        etActivity = rootView.findViewById( R.id.etActivity );
        etInsumos = rootView.findViewById( R.id.etInsumos );
        etObservacion = rootView.findViewById( R.id.etObservacion );
        etDate = rootView.findViewById( R.id.etDate );
        etArea = rootView.findViewById( R.id.etArea );
        etAmount = rootView.findViewById( R.id.etAmount );
        etBombadas = rootView.findViewById( R.id.etBombadas );
        etWaterAmount = rootView.findViewById( R.id.etWaterAmount );
        etResponsable = rootView.findViewById( R.id.etResponsable );

        spType = rootView.findViewById( R.id.spType );
        spBoquilla = rootView.findViewById( R.id.spBoquilla );
        spResponsable = rootView.findViewById( R.id.spResponsable );
        spItemDescription = rootView.findViewById( R.id.spItemDescription );

        // The fixed indices used here, in save and in fillResponse need at least 14 rows; with
        // fewer, get throws IndexOutOfBoundsException.
        list = database.getFieldsBPA( bundle.getString("id") );
        spTypeList = database.getMaestroSpinnerBPA( list.get(2).id_maestro );
        spItemDescriptionList = database.getMaestroSpinnerBPA( list.get(3).id_maestro );
        spBoquillaList = database.getMaestroSpinnerBPA( list.get(7).id_maestro );
        spResponsableList = database.getMaestroSpinnerBPA( list.get(11).id_maestro );

        typeList = new ArrayList<>();
        // Each spinner gets the hint at position 0, so position 0 means nothing chosen, and
        // checkFields rejects it.
        setAdapter("Seleccione tipo", "Seleccione tipo", spType, typeList, spTypeList );
        itemDescriptionList = new ArrayList<>();
        setAdapter("Seleccione descripción artículo", "Seleccione descripción artículo", spItemDescription, itemDescriptionList, spItemDescriptionList );
        boquillaList = new ArrayList<>();
        setAdapter("Seleccione tipo boquilla", "Seleccione tipo boquilla", spBoquilla, boquillaList, spBoquillaList );
        responsableList = new ArrayList<>();
        setAdapter("Seleccione responsable", "Seleccione responsable", spResponsable, responsableList, spResponsableList );

        // Defaults to the current date; when a stored response is loaded, fillResponse overwrites
        // it.
        Calendar calendar = Calendar.getInstance();
        etDate.setText( formatter.format( calendar.getTime() ) );

        etDate.setOnClickListener( this );
        btnGuardar.setOnClickListener( this );

        String id_header = bundle.getString("id_header");
        // Runs after the adapters are set, because fillResponse selects positions in them.
        if(id_header != null) loadResponse(id_header);

        return rootView;
    }

    /**
     * Turns the form into a read-only view of the response stored under id_header. It fills the
     * inputs, disables each of them and hides the save button, so this screen cannot insert the
     * entry a second time.
     */
    private void loadResponse(String id_header) {
        ArrayList<FormatoBPA> responseList = database.getBPAResponse( id_header );
        fillResponse( responseList );

        etDate.setEnabled(false);
        etArea.setEnabled(false);
        spType.setEnabled(false);
        etAmount.setEnabled(false);
        etInsumos.setEnabled(false);
        etBombadas.setEnabled(false);
        spBoquilla.setEnabled(false);
        etActivity.setEnabled(false);
        etObservacion.setEnabled(false);
        etResponsable.setEnabled(false);
        etWaterAmount.setEnabled(false);
        spResponsable.setEnabled(false);
        spItemDescription.setEnabled(false);

        btnGuardar.setVisibility( View.GONE );
    }

    /**
     * Reads response rows by the same indices that save writes. Text rows use contenido, and
     * spinner rows use codigo_seleccion to find a position.
     */
    private void fillResponse(ArrayList<FormatoBPA> responseList) {
        etDate.setText( responseList.get(1).contenido );
        // setSelection takes an adapter position, where 0 is the hint row. The stored code is
        // therefore looked up among the options to find its position.
        spType.setSelection( SpinnerBPA.positionOf( spTypeList, responseList.get(2).codigo_seleccion ) );
        spItemDescription.setSelection( SpinnerBPA.positionOf( spItemDescriptionList, responseList.get(3).codigo_seleccion ) );
        etActivity.setText( responseList.get(4).contenido );
        etInsumos.setText( responseList.get(5).contenido );
        etAmount.setText( responseList.get(6).contenido );
        spBoquilla.setSelection( SpinnerBPA.positionOf( spBoquillaList, responseList.get(7).codigo_seleccion ) );
        etWaterAmount.setText( responseList.get(8).contenido );
        etArea.setText( responseList.get(9).contenido );
        etBombadas.setText( responseList.get(10).contenido );
        etResponsable.setText( responseList.get(12).contenido );
        spResponsable.setSelection( SpinnerBPA.positionOf( spResponsableList, responseList.get(11).codigo_seleccion ) );
        etObservacion.setText( responseList.get(13).contenido );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnGuardar:
                save();
                break;
            case R.id.etDate:
                showCalendar();
                break;
        }
    }

    /**
     * Runs only when checkFields passes, which guarantees each spinner position is at least 1, so
     * subtracting 1 gives a valid option index. Example: spType at position 3 reads
     * spTypeList.get(2).
     */
    private void save() {
        if(checkFields()){
            list.get(1).contenido = etDate.getText().toString().trim();
            addValues(spTypeList.get(spType.getSelectedItemPosition()-1), list.get(2));
            addValues(spItemDescriptionList.get(spItemDescription.getSelectedItemPosition()-1), list.get(3));
            list.get(4).contenido = etActivity.getText().toString().trim();
            list.get(5).contenido = etInsumos.getText().toString().trim();
            list.get(6).contenido = etAmount.getText().toString().trim();
            addValues(spBoquillaList.get(spBoquilla.getSelectedItemPosition()-1), list.get(7));
            list.get(8).contenido = etWaterAmount.getText().toString().trim();
            list.get(9).contenido = etArea.getText().toString().trim();
            list.get(10).contenido = etBombadas.getText().toString().trim();
            addValues(spResponsableList.get(spResponsable.getSelectedItemPosition()-1), list.get(11));
            list.get(12).contenido = etResponsable.getText().toString().trim();
            list.get(13).contenido = etObservacion.getText().toString().trim();

            // The header insert returns the uuid that keys the detail rows, so it must come before
            // insertDetailBPA.
            String uuid = database.insertHeaderFormatBPA( bundle.getString("id"), bundle.getString("id_cliente") );
            database.insertDetailBPA( uuid, list );

            // Marks that formats are pending and sends the action through LocalBroadcastManager,
            // so only receivers registered in this process with that action get it.
            sharedPreferences.edit().putBoolean("formats", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance( context );
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast( intentService );

            Toast.makeText(context, "Formato guardado",Toast.LENGTH_SHORT ).show();
            int i = 0;
            for(FormatoBPA formato : list){
                Log.d("Formato", i++ + "- Contenido: " + formato.contenido + " - codSelec: " + formato.codigo_seleccion + " - idOpcion: " + formato.id_opcion);
            }
            // The reset comes after the inserts, so the saved values are already written when the
            // inputs are emptied.
            clearFields();
        }else{
            Toast.makeText(context, "Por favor llenar todos los campos",Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Opens a date picker. Aceptar writes the chosen day through formatter, and both buttons clear
     * focus from etDate. The context must be an ActividadLlenarFormatosBPA, because its fragment
     * manager hosts the dialog; any other host makes the cast throw ClassCastException.
     */
    private void showCalendar() {
        Dialog.Builder builder = new DatePickerDialog.Builder(){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment){
                DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                etDate.setText( formatter.format( dialog.getCalendar().getTime() ) );
                if(etDate.hasFocus()) etDate.clearFocus();

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment){
                super.onNegativeActionClicked(fragment);
                if(etDate.hasFocus()) etDate.clearFocus();
            }
        };

        builder.positiveAction("Aceptar")
                .negativeAction("Cancelar");

        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA)context).getSupportFragmentManager();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(fragmentManager, null);
    }

    /**
     * Adds the hint and then each option's descripcion in order, which keeps adapter position
     * equal to option index + 1; title heads the search dialog. With filterTouchesWhenObscured
     * set, the spinner discards touches while another window covers it.
     */
    private void setAdapter(String title, String hint, SearchableSpinner spinner, ArrayList<String> list, ArrayList<SpinnerBPA> spList) {
        list.add( hint );
        for(SpinnerBPA item : spList) list.add( item.descripcion );

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_white, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setTitle( title );
        spinner.setPositiveButton("Cerrar");
        spinner.setFilterTouchesWhenObscured(true);
        spinner.setAdapter(adapter);
    }

    /**
     * Requires every text input except etObservacion to be non-blank after trimming, and every
     * spinner to be past the hint row.
     */
    private boolean checkFields(){
        boolean insumos = !etInsumos.getText().toString().trim().isEmpty();
        boolean fecha = !etDate.getText().toString().trim().isEmpty();
        boolean cantidad = !etAmount.getText().toString().trim().isEmpty();
        boolean cantidadAgua = !etWaterAmount.getText().toString().trim().isEmpty();
        boolean area = !etArea.getText().toString().trim().isEmpty();
        boolean bombadas = !etBombadas.getText().toString().trim().isEmpty();
        boolean responsableNombre = !etResponsable.getText().toString().trim().isEmpty();
        boolean tipo = spType.getSelectedItemPosition() > 0;
        boolean item = spItemDescription.getSelectedItemPosition() > 0;
        boolean actividad = !etActivity.getText().toString().trim().isEmpty();
        boolean boquilla = spBoquilla.getSelectedItemPosition() > 0;
        boolean responsable = spResponsable.getSelectedItemPosition() > 0;

        return insumos && fecha && cantidad && cantidadAgua && area && bombadas && responsableNombre && tipo &&
                item && actividad && boquilla && responsable;
    }

    /**
     * Stores both the visible text and the numeric code. If codigo is not an int, parseInt throws
     * NumberFormatException inside save, before any insert takes place.
     */
    private void addValues(SpinnerBPA item, FormatoBPA formato) {
        formato.contenido = item.descripcion;
        formato.codigo_seleccion = Integer.parseInt( item.codigo );
    }

    /**
     * Leaves etDate unchanged, so the next entry keeps the chosen date. It also reloads list from
     * the database for the same format id, so the next save fills rows fetched anew.
     */
    private void clearFields() {
        etArea.setText("");
        etAmount.setText("");
        etInsumos.setText("");
        etBombadas.setText("");
        etActivity.setText("");
        etWaterAmount.setText("");
        etResponsable.setText("");
        etObservacion.setText("");

        spType.setSelection(0);
        spBoquilla.setSelection(0);
        spResponsable.setSelection(0);
        spItemDescription.setSelection(0);

        list = database.getFieldsBPA( bundle.getString("id") );
    }
}
