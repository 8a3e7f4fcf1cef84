/*
 * Builds two modal forms, one to create or edit a lot and one to create or edit a contact phone,
 * and hands the result back through the addLotIntergace and addContactIntergace callbacks. Both
 * forms fill a SearchableSpinner whose position 0 is a placeholder, so a selected position maps to
 * list index position minus one. The public isBpa flag must be set before addLot is called for the
 * planting date field to appear. Both save handlers reset the flag to false when they report a
 * result.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Charges;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GenericClient {

    Context context;
    Database database;
    /**
     * Read only when addLot builds its dialog. A true value shows the planting date input and
     * attaches the date picker. It stays true until a save that reaches a listener resets it.
     */
    public boolean isBpa = false;

    public GenericClient(Context mContext){
        context = mContext;
        database = new Database(context);
    }

    //METODOS PARA AGREGACION O EDICION DE LOTES
    public void addLot(String ref_id_client, List<TypeLot> typeLots, Lot lotObj, final addLotIntergace listener){

        // The custom layout is attached in this chain before the field lookups below search it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder
                .withTitle("Agregar nuevo lote")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("Ingrese lote y cultivo")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Cancelar")
                .withButton2Text("Aceptar")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.mipmap.ic_launcher)
                .withButtonDrawable(R.color.color_primary_dark)
                .setCustomView(R.layout.alert_view_add_lot, context);

        final EditText etLot = (EditText) dialogBuilder.findViewById(R.id.etLot);
        final SearchableSpinner spType = (SearchableSpinner) dialogBuilder.findViewById(R.id.spType);
        final EditText etVarietyFarming = (EditText) dialogBuilder.findViewById(R.id.etVarietyFarming);
        final EditText etTotalArea = (EditText) dialogBuilder.findViewById(R.id.etTotalArea);
        final EditText etFarmingAge = (EditText) dialogBuilder.findViewById(R.id.etFarmingAge);
        final EditText etPlantingDate = (EditText) dialogBuilder.findViewById(R.id.etPlantingDate);
        final TextInputLayout tiPlantingDate = (TextInputLayout) dialogBuilder.findViewById(R.id.tiPlantingDate);

        // When isBpa is false, the planting date field keeps the layout's own visibility and no
        // picker is attached. Its text is still copied into the lot on save.
        if(isBpa){
            tiPlantingDate.setVisibility(View.VISIBLE);
            etPlantingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // calender class's instance and get current date , month and year from calender
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    // date picker dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {

                                // DatePicker months are zero-based, hence the plus one. Picking
                                // day 5 with monthOfYear 2 in year Y writes 5/3/Y, day first and
                                // without zero padding.
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // set day of month , month and year value in the edit text
                                    etPlantingDate.setText(dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year);

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });
        }


        dialogBuilder
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A lot is saved only when the name is not empty and a real type is
                        // chosen, meaning a position above the placeholder. A name of only spaces
                        // passes, because the text is not trimmed.
                        if(!etLot.getText().toString().isEmpty() && spType.getSelectedItemPosition() > 0){
                            // Position 1 maps to typeLots index 0, because the spinner list has
                            // the placeholder prepended.
                            TypeLot typeLot = typeLots.get(spType.getSelectedItemPosition()-1);
                            Lot lot = null;
                            // Editing mutates the passed lotObj in place, so the caller's own
                            // object is the one sent to onAddLot, with state set to 2 and estado
                            // set to "A".
                            if(lotObj != null){
                                lot = lotObj;
                                lot.descripcion = etLot.getText().toString();
                                lot.id_tipo_lote = typeLot.id;
                                lot.descripcion_lote = typeLot.descripcion;
                                lot.state = 2;
                                lot.fechaSiembra = etPlantingDate.getText().toString();
                                lot.estado = "A";
                            }else{
                                lot = new Lot(ref_id_client, etLot.getText().toString(), typeLot.id, typeLot.descripcion, 1, "0", "A");
                            }
                            // These fields are overwritten for both new and edited lots. The title
                            // copies the type description, and the photo comes from the selected
                            // TypeLot.
                            lot.variedad_cultivo = etVarietyFarming.getText().toString();
                            lot.area_total = etTotalArea.getText().toString();
                            lot.edad_cultivo = etFarmingAge.getText().toString();
                            lot.titulo = lot.descripcion_lote;
                            lot.foto = typeLot.foto;
                            lot.fechaSiembra = etPlantingDate.getText().toString();
                            //Retorna el objeto lot a la actividad
                            if(listener != null){
                                // With no listener, the dialog still closes, but the lot goes
                                // nowhere and isBpa is left as it was.
                                isBpa = false;
                                listener.onAddLot(lot);
                            }
                            dialogBuilder.dismiss();
                        }else{
                            Toast.makeText(context, "Ingrese todos los campos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // idType stays -1 for a new lot, so unless some TypeLot has id -1, the loop leaves
        // selection on the placeholder.
        int idType = -1;
        int selection = 0;

        if(lotObj != null){
            idType = lotObj.id_tipo_lote;
            etLot.setText(lotObj.descripcion);
            etVarietyFarming.setText(lotObj.variedad_cultivo);
            etTotalArea.setText(lotObj.area_total);
            etFarmingAge.setText(lotObj.edad_cultivo);
            etPlantingDate.setText(lotObj.fechaSiembra);
        }

        spType.setTitle("Seleccione cultivo");
        spType.setPositiveButton("Regresar");
        spType.setFilterTouchesWhenObscured(true);
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Seleccione...");
        for (int i = 0 ; i < typeLots.size(); i++){
            spinnerArray.add(typeLots.get(i).descripcion);
            // The loop has no break, so with duplicate ids the last match wins. For typeLots with
            // ids 5 and 7 and a lot of type 7, selection becomes 2.
            if(typeLots.get(i).id == idType){
                selection = i + 1;
            }
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);
        spType.setSelection(selection);
        dialogBuilder.show();

    }

    /**
     * Linear search that returns the index in charges of the first entry whose id matches, or -1
     * when none matches or the list is empty. The result is a charges index, not a spinner
     * position, which would be one higher.
     */
    public int posChargeById(List<Charges> charges, int id){
        for (int j = 0; j < charges.size(); j++){
            if(charges.get(j).id == id){
                return j;
            }
        }
        return -1;
    }

    //METODOS PARA AGREGACION O EDICION DE CONTACTOS
    public void addContact(String ref_id_client, Phone objPhone, int position, List<Charges> charges, final addContactIntergace listener){
        final Dialog customDialog;
        customDialog = new Dialog(context);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_add_contact);
        final TextView tvTitle = (TextView) customDialog.findViewById(R.id.tvTitle);
        final EditText edtName = (EditText) customDialog.findViewById(R.id.edtName);
        final EditText edtEmail = (EditText) customDialog.findViewById(R.id.edtEmail);
        final EditText edtPhone = (EditText) customDialog.findViewById(R.id.edtPhone);
        final SearchableSpinner spCharge = (SearchableSpinner) customDialog.findViewById(R.id.spCharge);
        final Switch swSms = (Switch) customDialog.findViewById(R.id.swSms);
        final Switch swEmail = (Switch) customDialog.findViewById(R.id.swEmail);
        final Button btnClose = (Button) customDialog.findViewById(R.id.btnClose);
        final Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);

        spCharge.setTitle("Seleccione un Cargo");
        spCharge.setPositiveButton("Cerrar");
        spCharge.setFilterTouchesWhenObscured(true);
        String title = "Crear Contacto";
        // 0 preselects the placeholder for a new contact, unless some charge itself has id 0, in
        // which case the loop selects that charge.
        int id_charge = 0;
        if(objPhone != null){
            title = "Editar Contacto";
            edtName.setText(objPhone.nombre);
            edtEmail.setText(objPhone.correo);
            edtPhone.setText(objPhone.telefono);
            id_charge = objPhone.id_cargo;
            swSms.setChecked(objPhone.enviar_sms == 1);
            swEmail.setChecked(objPhone.enviar_email == 1);
        }
        int indexCharge = 0;
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Seleccione un cargo");
        // As in addLot, the last charge with a matching id decides indexCharge, and each spinner
        // position is its list index plus one.
        for (int i = 0 ; i < charges.size(); i++){
            if(charges.get(i).id == id_charge){
                indexCharge = i + 1;
            }
            spinnerArray.add(charges.get(i).descripcion);
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCharge.setAdapter(adapter);
        spCharge.setSelection(indexCharge);
        tvTitle.setText(title);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString();
                // Choosing a charge is optional. With the placeholder selected, the description
                // becomes empty and the id becomes 0.
                String desc = spCharge.getSelectedItemPosition() > 0 ? charges.get(spCharge.getSelectedItemPosition() - 1).descripcion : "";
                int id_charge = spCharge.getSelectedItemPosition() > 0 ? charges.get(spCharge.getSelectedItemPosition() - 1).id : 0;
                String email = edtEmail.getText().toString();
                String phone = edtPhone.getText().toString();
                // The Phone is built before validation, so a rejected save simply discards it.
                // Only the untrimmed text is stored, even though the check below trims it.
                Phone phoneSave = new Phone(ref_id_client, phone, desc, name, email, id_charge);
                phoneSave.enviar_sms = swSms.isChecked() ? 1 : 0;
                phoneSave.enviar_email = swEmail.isChecked() ? 1 : 0;
                if(!name.trim().isEmpty() && !phone.trim().isEmpty()){ //VALIDAMOS QUE NOMBRE Y TELEFONO NO SEA VACIO
                    // An edit keeps the original id and passes isEdit true along with the position
                    // the caller supplied to addContact, unchanged.
                    if(objPhone != null){
                        phoneSave.id = objPhone.id;
                        phoneSave.estado = 2; // PARA EDITAR EL CONTACTO
                        if(listener != null){
                            isBpa = false;
                            listener.onAddContact(v, phoneSave, true, position);
                        }
                    }else{
                        isBpa = false;
                        phoneSave.estado = 1; //PARA AGREGAR UN NUEVO CONTACTO
                        // A new contact is reported with isEdit false and position 0.
                        listener.onAddContact(v, phoneSave, false, 0);
                    }
                    // The dialog closes only after a valid save. Invalid input leaves it open and
                    // shows a toast.
                    customDialog.dismiss();
                }else{
                    Toast.makeText(context, "Ingrese el nombre y el teléfono", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        customDialog.show();
        // The window size is set after show(). It makes the dialog as wide as its parent window
        // while its height wraps the content.
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //ESCUCHADORES
    public interface addLotIntergace{
        /**
         * Receives the new or edited Lot once the lot dialog passes validation.
         */
        void onAddLot(Lot lot);
    }
    public interface addContactIntergace{
        /**
         * isEdit tells an edit from a create. position is the value given to addContact for edits
         * and 0 for creates.
         */
        void onAddContact(View view, Phone phone, boolean isEdit, int position);
    }
}
