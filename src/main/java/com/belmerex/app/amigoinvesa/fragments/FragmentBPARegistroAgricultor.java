/*
 * Collects a farmer registration form for one BPA format. onCreateView loads the format's field
 * rows from DBFormatos and fills each searchable spinner with a placeholder followed by database
 * values. It also wires the click, checkbox and department-selection callbacks back to this
 * fragment. Picking a department refills the city spinner, and tapping the image opens a picker
 * whose result goes through CropImagenActivity before being shown. On save, checkFields must pass
 * before the typed and selected values are copied into the field rows by fixed index, stored as a
 * header plus details, flagged in shared preferences and announced by local broadcast; the form is
 * then reset.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.CropImagenActivity;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.SpinnerBPA;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own listener for clicks, the two gender checkboxes and the department spinner, so
 * onClick and onCheckedChanged switch on the view id, while onItemSelected is registered only on
 * spDepartment.
 */
public class FragmentBPARegistroAgricultor extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private Context context;
    private View rootView;
    private SharedPreferences sharedPreferences;
    private Utils utils;
    private DBFormatos database;
    private Bundle bundle;

    //Checks
    private CheckBox cbMale;
    private CheckBox cbFemale;
    /**
     * Gender text copied into field row 13 on save; onCheckedChanged keeps it as "Masculino",
     * "Femenino" or empty.
     */
    private String genero = "";

    //ImageView
    private ImageView ivImage;
    private String image = "";

    //EditText
    private TextInputEditText etTotalArea;
    private TextInputEditText etNameFinca;
    private TextInputEditText etBelmerexEmail;
    private TextInputEditText etPlantingDate;
    private TextInputEditText etCCAgricultor;
    private TextInputEditText etBelmerexContact;
    private TextInputEditText etVarietyFarming;
    private TextInputEditText etZoneAgricultor;
    private TextInputEditText etNameAgricultor;
    private TextInputEditText etEmailAgricultor;
    private TextInputEditText etVeredaAgricultor;
    private TextInputEditText etContactoAgricultor;

    //Spinners
    private SearchableSpinner spCity;
    private SearchableSpinner spBelmerexName;
    private SearchableSpinner spProduction;
    private SearchableSpinner spDepartment;
    private SearchableSpinner spDisposition;

    //Lists
    private List<Department> depDepartmentList;
    private ArrayList<String> departmentList;
    private List<City> cityCityList;
    private ArrayList<String> cityList;
    private ArrayList<String> productionList;
    private ArrayList<SpinnerBPA> spProductionList;
    private ArrayList<String> belmerexNameList;
    private ArrayList<SpinnerBPA> spBelmerexNameList;
    private ArrayList<SpinnerBPA> spDispositionList;
    /**
     * Field rows of the current format as returned by getFieldsBPA. save and onCreateView address
     * them by position up to index 18, so the rows must come back in that fixed order with at
     * least 19 entries.
     */
    private ArrayList<FormatoBPA> list;

    //Adapters
    private ArrayAdapter<String> cityAdapter;

    //Button
    private Button btnGuardar;

    /**
     * Request code sent with the camera permission request in openChooser.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_formato_bpa_registro_agricultor,container,false);
        context = rootView.getContext();

        // The arguments must hold "id", which selects the format's field rows here and in
        // clearFields; save also reads "id_cliente" from them.
        bundle = getArguments();
        utils = new Utils(context);
        database = new DBFormatos(context);
        sharedPreferences = context.getSharedPreferences("app_prefs",Context.MODE_PRIVATE);

        list = database.getFieldsBPA(bundle.getString("id"));
        // Rows 10, 14 and 16 carry the id_maestro of the option tables for production, disposition
        // and staff name. Each table is loaded once here and later indexed by spinner position
        // minus one.
        spProductionList = database.getMaestroSpinnerBPA(list.get(10).id_maestro);
        spDispositionList = database.getMaestroSpinnerBPA(list.get(14).id_maestro);
        spBelmerexNameList = database.getMaestroSpinnerBPA(list.get(16).id_maestro);

        //Button
        btnGuardar = rootView.findViewById(R.id.btnGuardar);

        //CheckBoxs
        cbMale = rootView.findViewById(R.id.cbMale);
        cbFemale = rootView.findViewById(R.id.cbFemale);

        //ImageView
        ivImage = rootView.findViewById(R.id.ivImage);

        //Spinners
        spCity = rootView.findViewById(R.id.spCity);
        spBelmerexName = rootView.findViewById(R.id.spBelmerexName);
        spProduction = rootView.findViewById(R.id.spProduction);
        spDepartment = rootView.findViewById(R.id.spDepartment);
        spDisposition = rootView.findViewById(R.id.spDisposition);

        //EditText
        etTotalArea = rootView.findViewById(R.id.etTotalArea);
        etNameFinca = rootView.findViewById(R.id.etNameFinca);
        etBelmerexEmail = rootView.findViewById(R.id.etBelmerexEmail);
        etPlantingDate = rootView.findViewById(R.id.etPlantingDate);
        etCCAgricultor = rootView.findViewById(R.id.etCCAgricultor);
        etBelmerexContact = rootView.findViewById(R.id.etBelmerexContact);
        etVarietyFarming = rootView.findViewById(R.id.etVarietyFarming);
        etZoneAgricultor = rootView.findViewById(R.id.etZoneAgricultor);
        etNameAgricultor = rootView.findViewById(R.id.etNameAgricultor);
        etEmailAgricultor = rootView.findViewById(R.id.etEmailAgricultor);
        etVeredaAgricultor = rootView.findViewById(R.id.etVeredaAgricultor);
        etContactoAgricultor = rootView.findViewById(R.id.etContactoAgricultor);

        cbMale.setOnCheckedChangeListener(this);
        cbFemale.setOnCheckedChangeListener(this);

        depDepartmentList = database.getDepartments();
        departmentList = new ArrayList<String>();
        // Position 0 is a placeholder, so a real department at spinner position n is
        // depDepartmentList entry n-1; onItemSelected and checkFields rely on this.
        departmentList.add("DEPARTAMENTO");
        for (Department item : depDepartmentList){
            departmentList.add(item.department);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_white,departmentList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapter);
        spDepartment.setTitle("Seleccione Municipio");
        spDepartment.setPositiveButton("Cerrar");
        spDepartment.setFilterTouchesWhenObscured(true);

        // The city spinner starts with only its placeholder. cityList and cityAdapter are kept as
        // fields so onItemSelected can refill the same list and notify the adapter.
        cityList = new ArrayList<String>();
        cityList.add("MUNICIPIO");
        cityAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_white,cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setTitle("Seleccione Municipio");
        spCity.setPositiveButton("Cerrar");
        spCity.setFilterTouchesWhenObscured(true);
        spCity.setAdapter(cityAdapter);

        productionList = new ArrayList<String>();
        setAdapter("Seleccione cutivo","Seleccione cutivo",spProduction,productionList,spProductionList);

        // The disposition display list is not kept; save maps the selected position through
        // spDispositionList alone.
        setAdapter("Seleccione disposición","Seleccione disposición",spDisposition,new ArrayList<String>(),spDispositionList);

        belmerexNameList = new ArrayList<String>();
        setAdapter("Seleccione Funcionario Belmerex","Seleccione Funcionario Belmerex",spBelmerexName,belmerexNameList,spBelmerexNameList);

        spDepartment.setOnItemSelectedListener(this);
        ivImage.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        etPlantingDate.setOnClickListener(this);

        return rootView;
    }

    /**
     * Handles both steps of the image flow. Any OK result other than 333, such as 500 from
     * openChooser, is treated as a picked image and forwarded to CropImagenActivity. That
     * activity's OK result under 333 is shown in ivImage, and canceled results are ignored at
     * either step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 333: cropped image returned by CropImagenActivity; otherwise the picked image is sent to be cropped
            if (requestCode == 333){
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                try {
                    ivImage.setImageURI(Uri.parse(uriImage.toString()));
                }catch (Exception e){
                    Log.e("FragRegistroAgricultor", "onActivityResult: "+e.getMessage(),e.getCause() );
                }
            }else {
                // Utils resolves the image Uri from the returned intent; when it yields null,
                // nothing is launched and the current image stays.
                Uri imageUri = Utils.getPickImageResultUri(data,context);
                Intent mIntent;
                if (imageUri != null) {
                    mIntent = new Intent(context, CropImagenActivity.class);
                    mIntent.putExtra("imageUri",imageUri.toString());

                    // A random UUID names the cropped output, so repeated picks get distinct
                    // names.
                    mIntent.putExtra("filename", UUID.randomUUID().toString());
                    startActivityForResult(mIntent, 333);
                }
            }
        }
    }

    /**
     * Fills list with the hint at index 0 and then each option's descripcion in order, so spinner
     * position n matches spList entry n-1. For example, with three options, position 2 maps to
     * spList.get(1). An empty spList leaves only the hint, which checkFields never accepts.
     */
    private void setAdapter(String title, String hint, SearchableSpinner spinner, ArrayList<String> list, ArrayList<SpinnerBPA> spList){

        list.add(hint);
        for (SpinnerBPA item : spList){
            list.add(item.descripcion);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_white,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setTitle(title);
        spinner.setPositiveButton("Cerrar");
        spinner.setFilterTouchesWhenObscured(true);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the image, the planting-date field and the save button are registered with this
        // listener; any other id falls through with no action.
        switch (v.getId()){
            case R.id.ivImage:
                openChooser();
                break;

            case R.id.etPlantingDate:
                showCalendar();
                break;

            case R.id.btnGuardar:
                save();
                break;
        }
    }

    /**
     * Without camera permission, a tap only requests it (on API 23 and later) and opens nothing.
     * The chooser, with request code 500, is launched only on a tap made while permission is
     * already granted.
     */
    private void openChooser(){
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions( new String[] {android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }else {
            try {
                Intent intent = utils.getPickImageChooserIntent();
                startActivityForResult(intent, 500);
            }catch (Exception e){
                Log.e("CAMERA_SOURCE", "ERROR: "+e.getMessage()+" | num: "+e.getCause() );
                // The Spanish hint is shown only when the exception message names the
                // camera-service connection failure; other errors are only logged.
                if(e.getMessage().contains("Fail to connect to camera service")){
                    Toast.makeText(context, "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies the form into the field rows only when checkFields passes, then writes one header and
     * its detail rows. Row 0 is not written here and keeps what getFieldsBPA loaded.
     */
    private void save(){
        if(checkFields()){
            list.get(1).contenido = etNameAgricultor.getText().toString().trim();
            list.get(2).contenido = etCCAgricultor.getText().toString().trim();
            list.get(3).contenido = etContactoAgricultor.getText().toString().trim();
            list.get(4).contenido = etEmailAgricultor.getText().toString().trim();
            // The department and city rows store the displayed name taken from the backing lists,
            // not a database id. checkFields has already ruled out the placeholder at position 0.
            list.get(5).contenido = departmentList.get(spDepartment.getSelectedItemPosition());
            list.get(6).contenido = cityList.get(spCity.getSelectedItemPosition());
            list.get(7).contenido = etVeredaAgricultor.getText().toString().trim();
            list.get(8).contenido = etZoneAgricultor.getText().toString().trim();
            list.get(9).contenido = etNameFinca.getText().toString().trim();
            // Positions are shifted by one for the hint: spinner position 1 stores
            // spProductionList.get(0).descripcion into row 10. checkFields guarantees a position
            // of at least 1, so the index is never -1.
            addValues(spProductionList.get(spProduction.getSelectedItemPosition()-1),list.get(10));
            list.get(11).contenido = etVarietyFarming.getText().toString().trim();
            list.get(12).contenido = etTotalArea.getText().toString().trim();
            list.get(13).contenido = genero.trim();
            addValues(spDispositionList.get(spDisposition.getSelectedItemPosition()-1),list.get(14));
            list.get(15).contenido = etPlantingDate.getText().toString().trim();
            // Same hint offset as above: spinner position n is spBelmerexNameList entry n-1.
            addValues(spBelmerexNameList.get(spBelmerexName.getSelectedItemPosition()-1),list.get(16));
            list.get(17).contenido = etBelmerexContact.getText().toString().trim();
            list.get(18).contenido = etBelmerexEmail.getText().toString().trim();

            // The header is inserted first because its returned uuid is the key passed with the
            // field rows to insertDetailBPA.
            String uuid = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(uuid,list);
            Toast.makeText(context, "Formulario guardado", Toast.LENGTH_SHORT).show();
            // After each save, the "formats" preference is set to true and the send-data action is
            // broadcast locally. Any LocalBroadcastManager receiver registered for that action
            // string is notified.
            sharedPreferences.edit().putBoolean("formats",true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);
            // clearFields reloads the rows, so the next save starts from fresh objects rather than
            // the ones just inserted.
            clearFields();
        }else {
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
        }
    }

    private void clearFields(){

        // Reloading yields new FormatoBPA objects, so contenido values written by the last save do
        // not carry over into the next entry.
        list = database.getFieldsBPA(bundle.getString("id"));

        image =  "";
        // genero is cleared directly because setChecked(false) on a box that is already unchecked
        // does not fire onCheckedChanged.
        genero = "";

        etNameAgricultor.setText("");
        etCCAgricultor.setText("");
        etContactoAgricultor.setText("");
        etEmailAgricultor.setText("");
        etVeredaAgricultor.setText("");
        etZoneAgricultor.setText("");
        etNameFinca.setText("");
        etVarietyFarming.setText("");
        etTotalArea.setText("");
        etPlantingDate.setText("");
        etBelmerexContact.setText("");
        etBelmerexEmail.setText("");
        ivImage.setImageResource(R.drawable.img_background_photo);

        cbMale.setChecked(false);
        cbFemale.setChecked(false);

        // City is reset first. Resetting the department then triggers onItemSelected when its
        // position changes, which empties cityList back to its placeholder and disables spCity.
        spCity.setSelection(0);
        spDepartment.setSelection(0);
        spBelmerexName.setSelection(0);
        spProduction.setSelection(0);
        spDisposition.setSelection(0);
    }

    /**
     * Returns true only when all 18 inputs are filled: trimmed text must be non-empty, each
     * spinner must be past its placeholder at position 0, and one gender box must be checked.
     * Every check runs even after one fails, and no format of email, number or date is checked.
     */
    private boolean checkFields(){
        boolean agricultor = !etNameAgricultor.getText().toString().trim().isEmpty();
        boolean ccAgriculto = !etCCAgricultor.getText().toString().trim().isEmpty();
        boolean contacAgricultor = !etContactoAgricultor.getText().toString().trim().isEmpty();
        boolean mailAgricultor = !etEmailAgricultor.getText().toString().trim().isEmpty();
        boolean departamento = spDepartment.getSelectedItemPosition()>0;
        boolean municipio = spCity.getSelectedItemPosition()>0;
        boolean vereda = !etVeredaAgricultor.getText().toString().trim().isEmpty();
        boolean zona = !etZoneAgricultor.getText().toString().trim().isEmpty();
        boolean finca = !etNameFinca.getText().toString().trim().isEmpty();
        boolean produccion = spProduction.getSelectedItemPosition()>0;
        boolean variedad = !etVarietyFarming.getText().toString().trim().isEmpty();
        boolean area = !etTotalArea.getText().toString().trim().isEmpty();
        boolean genero = cbFemale.isChecked() || cbMale.isChecked();
        boolean disposicion = spDisposition.getSelectedItemPosition()>0;
        boolean fecha = !etPlantingDate.getText().toString().trim().isEmpty();
        boolean belmerex = spBelmerexName.getSelectedItemPosition()>0;
        boolean contactoBelmerex = !etBelmerexContact.getText().toString().trim().isEmpty();
        boolean mailBelmerex = !etBelmerexEmail.getText().toString().trim().isEmpty();
        return (agricultor && ccAgriculto && contacAgricultor
                && mailAgricultor && departamento && municipio
                && vereda && zona && finca && produccion
                && variedad && area && genero && disposicion
                && fecha && belmerex && contactoBelmerex && mailBelmerex);
    }

    /**
     * Keeps the two boxes mutually exclusive. Checking Male first unchecks Female, which re-enters
     * this method with isChecked false and empties genero; only then is genero set to "Masculino".
     * Assigning it before the setChecked call would let that nested call wipe the value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            switch (buttonView.getId()){
                case R.id.cbMale:
                    cbFemale.setChecked(false);
                    genero = "Masculino";
                    break;
                case R.id.cbFemale:
                    cbMale.setChecked(false);
                    genero = "Femenino";
                    break;
            }
        }else {
            // Unchecking a box leaves no gender, whether done by the user, by the other box or by
            // clearFields, so checkFields fails until one is checked again.
            genero = "";
        }
    }

    /**
     * Stores the option's descripcion, the same text shown in the spinner, rather than any id of
     * the option.
     */
    private void addValues(SpinnerBPA item, FormatoBPA formato) {
        formato.contenido = item.descripcion;
    }

    /**
     * Shows the date picker on the host activity's fragment manager; the cast requires this
     * fragment to be hosted by ActividadLlenarFormatosBPA.
     */
    private void showCalendar(){
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(){

            @Override
            public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                dialog.getFormattedDate(SimpleDateFormat.getInstance());
                // The chosen date is written as day/month/year with two, two and four digits, and
                // this text is what save copies into row 15.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                etPlantingDate.setText(formatter.format(dialog.getCalendar().getTime()));
                if(etPlantingDate.hasFocus()){
                    etPlantingDate.clearFocus();
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if(etPlantingDate.hasFocus()){
                    etPlantingDate.clearFocus();
                }
            }
        };

        builder.positiveAction("OK")
                .negativeAction("CANCEL");
        FragmentManager fragmentManager = ((ActividadLlenarFormatosBPA)context).getSupportFragmentManager();
        DialogFragment fragmentDialog = DialogFragment.newInstance(builder);
        fragmentDialog.show(fragmentManager,null);
    }

    /**
     * Runs for spDepartment only. Each selection first resets cityList to its placeholder and
     * moves spCity to position 0, so a city from the previous department is not left selected.
     * Position n above 0 maps to depDepartmentList entry n-1; for example, position 3 loads the
     * cities of depDepartmentList.get(2) by its id. The placeholder position disables spCity.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        cityList.clear();
        cityList.add("MUNICIPIO");
        spCity.setSelection(0);
        if(position > 0){
            spCity.setEnabled(true);
            cityCityList = database.getCities( depDepartmentList.get(position-1).id);
            for (City item : cityCityList){
                cityList.add(item.city);
            }
            // The adapter is notified only after all cities of the department are added, so it
            // redraws with the full list.
            cityAdapter.notifyDataSetChanged();
        }else {
            spCity.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
