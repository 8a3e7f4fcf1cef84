/*
 * Lets the user fill in one activity's form. The field list is loaded from the local formats
 * database for the activity id and the client, product or prospect passed in the intent, shown
 * through an adapter that reports edits back, then validated and stored as a header plus detail
 * rows. An existing header for the same selection is looked up first: one in state 0 or 1 leads to
 * a new record after confirmation, and any other state has its stored values reopened. Each pause
 * writes an autosave and keeps the returned local id for the next write. Image fields go through a
 * camera permission check, an image chooser and a crop screen, and location fixes arrive by
 * callback and are copied into the header at each save.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.CropImagenActivity;
import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterFormat;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Formato;
import com.belmerex.app.amigoinvesa.models.MaestroFormato;
import com.belmerex.app.amigoinvesa.utils.PreferencesAdapter;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

public class ActividadLlenarFormatos extends AppCompatActivity implements CurrentLocation.CurrentLocationInterface, AdapterFormat.AdapterFormatInterface {
    RecyclerView rvFields;
    //Declaramos la base de datos
    DBFormatos formatsDB;
    PreferencesAdapter preferencesAdapter;
    /**
     * Header being filled, built from the intent's id, description and field type; coordinates,
     * and the email when required, are set on it just before each insert.
     */
    Actividad modelActivity;
    /**
     * Previously stored header for this selection, or a blank one; its idLocal is "" when nothing
     * is stored and is passed to every insert so the database call can relate the new write to it.
     */
    Actividad modelAutosave;
    Formato modelFormat;
    Intent intent;
    RelativeLayout contentEmail;
    LinearLayout contentFields;
    TextView textError;
    TextView errorEmail;
    EditText edtEmail;
    Button btnSave;
    Button btnFinish;
    AdapterFormat adapterFormat;
    /**
     * Null until getListFormats succeeds. The same instance is handed to AdapterFormat, and
     * onUpdateList refills it in place rather than reassigning it, so the activity and the adapter
     * keep working on one list.
     */
    List<Formato> listFormats;
    List<MaestroFormato> listMaster;
    //Variables para obtener coordenadas
    LocationManager locationManager;
    CurrentLocation localizacionAdapter;
    Location currentLocation;
    Utils utils;
    SharedPreferences sharedPreferences;
    /**
     * The activity itself, used for dialogs, toasts, snackbar colours and permission checks.
     */
    final Context context = this;
    /**
     * Adapter position of the image field waiting for a picture; set in onAdapterInteraction and
     * read when the crop result returns.
     */
    int positionModel = 0;
    /**
     * Index 0 holds the client nit, 1 the product code and 2 the prospect id; each stays "" when
     * its extra is absent, and the array is passed as is to the header lookup and inserts.
     */
    String [] selected = {"","",""};
    /**
     * Gates autoSave: cleared after the final save, when the user backs out of the warning dialog,
     * or when the form is hidden, so the pause that follows does not write an autosave.
     */
    Boolean next = true;
    String idHeader = "";
    /**
     * Either "form" or "email"; back and the toolbar arrow leave the screen only from "form",
     * otherwise they return to the form.
     */
    String currentView = "form";
    /**
     * When true, a confirmed save opens the email view instead of storing, and
     * insertFormatActivity requires a valid address.
     */
    Boolean requiredEmail = false;

    /**
     * Request code matched in onRequestPermissionsResult; the location request in getPermissions
     * uses 2 instead.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA          = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_llenar_formatos);
        preferencesAdapter = new PreferencesAdapter(getApplicationContext());
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);
        //Inicializamos la base de datos
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        formatsDB       = new DBFormatos(getApplicationContext());
        modelFormat     = new Formato();
        intent          = getIntent();
        utils           = new Utils(this);
        // Loaded once and handed to every AdapterFormat created in getListFormats.
        listMaster      = formatsDB.getListMasterFormat();
        //Tambien incializamos el modelo de actividality obtenemos los valores enviados.
        modelActivity     = new Actividad(intent.getStringExtra("id"), intent.getStringExtra("descripcion"), intent.getStringExtra("tipo_campo"));
        if( intent.getStringExtra("nitClient")  != null ){   selected[0] = intent.getStringExtra("nitClient"); }
        if( intent.getStringExtra("codeProduct")!= null ){   selected[1] = intent.getStringExtra("codeProduct"); }
        if( intent.getStringExtra("idProspect") != null ){   selected[2] = intent.getStringExtra("idProspect"); }
        if( intent.getStringExtra("idHeader")   != null ){   idHeader    = intent.getStringExtra("idHeader"); }
        contentEmail   = (RelativeLayout) findViewById(R.id.contentEmail);
        contentFields  = (LinearLayout) findViewById(R.id.contentFields);
        edtEmail       = (EditText)findViewById(R.id.edtEmail);
        btnSave        = (Button)findViewById(R.id.Guardar);
        btnFinish      = (Button)findViewById(R.id.btnFinish);
        rvFields       = (RecyclerView)findViewById(R.id.rvFields);
        rvFields.setHasFixedSize(true);
        rvFields.setLayoutManager( new LinearLayoutManager(getApplicationContext()));
        textError       = (TextView) findViewById(R.id.textError);
        errorEmail       = (TextView) findViewById(R.id.errorEmail);
        //Obtenemos el toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Agregar titulo a la toolbarr
        getSupportActionBar().setTitle("Llenar formato");
        // Runs before the button listeners are attached; it either loads the list at once or waits
        // on a dialog.
        getHeader();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( currentView.equals("form") ){
                    onBackPressed();
                }else{
                    showForm(true);
                }
            }
        });
        // Only attaches the button listeners; nothing is stored here.
        save();
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Runs on every pause, including when the image chooser or crop screen opens, so typed
        // values are stored before the activity goes to the background.
        autoSave();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeated events of a held key, so one press handles back
        // once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if( currentView.equals("form") ){
                onBackPressed();
            }else{
                showForm(true);
            }
        }
        return false;
    }

    public void showForm( Boolean show ){
        if( show ){
            currentView = "form";
            contentEmail.setVisibility(View.GONE);
            contentFields.setVisibility(View.VISIBLE);
        }else{
            currentView = "email";
            contentEmail.setVisibility(View.VISIBLE);
            contentFields.setVisibility(View.GONE);
        }
    }

    public void getHeader(){
        // Lookup by activity id, the three selection values and the requested header id; an empty
        // idLocal means nothing is stored and the form loads with no saved values.
        modelAutosave   = formatsDB.getHeader(modelActivity.getId(), selected[0], selected[1], selected[2], idHeader);
        if( ! modelAutosave.getIdLocal().equals("") ) {
            // A header in state 0 or 1 is asked about; any other state, such as an autosave, is
            // reopened directly and getListFormats reads its values through idLocal.
            if(modelAutosave.getEstado_s() == 1 || modelAutosave.getEstado_s() == 0) {
                AlertDialog.Builder  mDialog = new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Advertencia")
                        .setMessage("El formato ya fue diligenciado, por lo que se creará un nuevo registro, ¿Desea continuar?")
                        .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A blank header with idLocal "" makes the next insert a new
                                // record and makes getListFormats load the fields without stored
                                // values.
                                modelAutosave = new Actividad();
                                modelAutosave.setIdLocal("");
                                showFormats(true, "");
                            }
                        }).setNegativeButton("Regresar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cleared before leaving so the pause that follows does not
                                // autosave into the record the user declined to replace.
                                next = false;
                                onBackPressed();
                            }
                        });
                mDialog.show();
            }else{
                showFormats(true, "");
            }
        }else{
            showFormats(true, "");
        }
    }

    /**
     * Flushes pending edits into listFormats, refreshes the coordinates and stores the form as an
     * autosave (state 2), which "Formularios guardados" lists and Completar reopens.
     */
    public void autoSave(){
        // Skipped when the list never loaded or after the final save.
        if(next && listFormats != null){
            setCleanFocus();
            // With no location fix yet, empty strings are stored as the coordinates.
            if( currentLocation != null ){
                modelActivity.setLongitude(String.valueOf(currentLocation.getLongitude()));
                modelActivity.setLatitude(String.valueOf(currentLocation.getLatitude()));
            }else{
                modelActivity.setLongitude("");
                modelActivity.setLatitude("");
            }
            String id = formatsDB.insertHeaderFormat( selected, modelActivity, "autosave", modelAutosave.getIdLocal() );
            formatsDB.insertDetail( listFormats, id, "autosave", modelAutosave.getIdLocal() );
            // The returned id is kept so the next autosave or the final save passes it back to the
            // database.
            modelAutosave.setIdLocal(id);
        }
    }

    public void save() {
        btnFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls insertFormatActivity directly, without validateFields or the confirmation
                // dialog.
                insertFormatActivity(v);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View vDialog) {
                // Ignored while the email view is showing.
                if( currentView.equals("form") ){
                    setCleanFocus();
                    // 0 means valid, 1 means no counted field has a value, 2 means a required
                    // field is empty.
                    final int validate = validateFields();
                    if( validate == 0 ){
                        AlertDialog.Builder  mDialog = new AlertDialog.Builder(context)
                                .setCancelable(true)
                                .setTitle("Guardar Datos")
                                .setMessage("Los datos no pueden ser editados, ni borrados, ¿desea guardarlos?")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if( requiredEmail ){
                                            showForm(false);
                                        }else{
                                            insertFormatActivity(vDialog);
                                        }
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        mDialog.show();
                    }else{
                        if( validate == 1 ){
                            showSnackbar(vDialog,"Llene mas campos para que se pueda enviar el formulario", R.color.filter_color_orange);
                        }else if( validate == 2 ){
                            showSnackbar(vDialog,"Los campos marcados con asterisco (*) son obligatorios", R.color.theme_red_primary_dark);
                        }
                    }
                }
            }
        });
    }

    public void insertFormatActivity(View v){
        // An invalid address shows the error and returns before next is cleared, so the user can
        // correct it and autosave still works.
        if( requiredEmail ){
            if( ! validateEmail( edtEmail.getText().toString() ) ){
                errorEmail.setVisibility(View.VISIBLE);
                return;
            }
            modelActivity.setEmail(edtEmail.getText().toString());
            errorEmail.setVisibility(View.GONE);
        }
        // Cleared before the inserts so the pause caused by onBackPressed does not write an
        // autosave after the final save.
        next = false;
        if( currentLocation != null ){
            modelActivity.setLongitude(String.valueOf(currentLocation.getLongitude()));
            modelActivity.setLatitude(String.valueOf(currentLocation.getLatitude()));
        }else{
            modelActivity.setLongitude("");
            modelActivity.setLatitude("");
        }
        // This local idHeader shadows the field of the same name and holds the id returned for the
        // stored header.
        String idHeader = formatsDB.insertHeaderFormat( selected, modelActivity, "save", modelAutosave.getIdLocal() );
        formatsDB.insertDetail( listFormats, idHeader, "save", modelAutosave.getIdLocal() );
        // Marks in app_prefs that formats were stored and sends a local broadcast on that action
        // to any receiver registered in the app.
        sharedPreferences.edit().putBoolean("formats", true).apply();
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcast.sendBroadcast(intentService);
        onBackPressed();
    }

    public Boolean validateEmail( String email ){
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    /**
     * Turns null values into "" so validateFields can call equals on each value, and asks the
     * adapter to clear focus on rows of type codes 1, 6, 10, 12 and 13. A tipo_campo that is not a
     * number throws NumberFormatException here.
     */
    public void setCleanFocus(){
        for (int i=0; i < listFormats.size(); i++) {
            if( listFormats.get(i).getValor() == null ){
                listFormats.get(i).setValor("");
            }
            int typeField = Integer.parseInt(listFormats.get(i).getTipo_campo());
            if( typeField == 1 || typeField == 6 || typeField == 10 || typeField == 12 || typeField == 13  ){
                adapterFormat.setCleanFocusEdit(i);
            }
        }
    }

    /**
     * color is a colour resource id, resolved through ContextCompat before it is applied to the
     * snackbar background.
     */
    public void showSnackbar(View v, String msg, int color){
        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, color));
        snackbar.show();
    }

    /**
     * Rows of type 8, rows whose tipoWeb is "matrix" and rows with a nonzero matrix field id are
     * not counted. An empty required row adds to invalid and any non-empty row adds to valid.
     * Invalid wins: one empty required row plus two filled rows gives 2, and only empty optional
     * rows give 1. Values must be non-null, which setCleanFocus ensures.
     */
    public int validateFields(){
        int returnValidate = 0;
        int valid = 0, invalid = 0;
        for (int i=0; i < listFormats.size(); i++) {
            int typeField = Integer.parseInt(listFormats.get(i).getTipo_campo());
            String typeWeb = listFormats.get(i).getTipoWeb();
            if( !( typeField == 8 || "matrix".equals(typeWeb) || listFormats.get(i).getId_campo_matrix() != 0 ) ){
                if( listFormats.get(i).getValor().equals("") && listFormats.get(i).getObligatorio() == 1 ){
                    invalid += 1;
                }else if( ! listFormats.get( i ).getValor().equals("") ){
                    valid += 1;
                }
            }
        }
        if( invalid > 0 ){
            returnValidate = 2;
        }else if( valid == 0 ){
            returnValidate = 1;
        }
        return returnValidate;
    }

    public void getListFormats(){
        String actId = String.valueOf(modelActivity.getId());
        String saveId = "";
        // saveId stays "" when there is no stored header, so the fields come back without saved
        // values.
        if( modelAutosave.getIdLocal() != null ){
            saveId = modelAutosave.getIdLocal();
        }
        listFormats  = formatsDB.getListFormat(actId, saveId);
        // On a null list the adapter is never set and listFormats stays null, so autoSave does
        // nothing.
        if(listFormats != null){
            textError.setVisibility(View.GONE);
            adapterFormat = new AdapterFormat(listFormats, getApplicationContext(), this, listMaster);
            rvFields.setAdapter(adapterFormat);
            rvFields.setItemAnimator(new DefaultItemAnimator());
        }else{
            textError.setText("Ocurrió un error al obtener los datos del formato, por favor borre todos los datos de la apliación y vuelva a intentarlo.");
            textError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear case-insensitive id search returning the first match's index, or -1 when absent; ids
     * ["a","B"] and id "b" give 1.
     */
    public int getFormat(List<Formato> array , String id){
        int cont = 0;
        for (Formato value : array) {
            if ( value.getId().equalsIgnoreCase(id)) {
                return cont;
            }
            cont++;
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two steps: a result under any code other than 333 is the chooser's pick, sent to the
        // crop screen with a random filename under code 333; the 333 result carries the cropped
        // URI.
        if (resultCode == Activity.RESULT_OK) {
            if ( requestCode == 333 ) {
                Uri uriImage    = Uri.parse(data.getStringExtra("uri"));
                try {
                    // The cropped image is copied into storage under "formats"; the adapter gets
                    // that file path and a decoded bitmap, while the list row keeps the crop URI
                    // string. Any exception is only printed.
                    String url  = utils.SaveImageStorage( uriImage.toString(), "formats", context, null );
                    Bitmap b    = BitmapFactory.decodeFile(url);
                    adapterFormat.setValueModel(url, positionModel,b);
                    listFormats.get(positionModel).setValor(uriImage.toString());

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                Uri imageUri = utils.getPickImageResultUri(data, this);
                // A null pick URI starts no crop.
                if (imageUri != null) {
                    // Enviamos la imagen elegida a recortar
                    Intent mIntent = new Intent(getApplicationContext(), CropImagenActivity.class);
                    mIntent.putExtra("imageUri", imageUri.toString());
                    mIntent.putExtra("filename", UUID.randomUUID().toString());
                    startActivityForResult(mIntent, 333);
                }
            }
        }
    }

    /**
     * Returns the text after the last dot; "photo.jpg" gives "jpg", and with no dot lastIndexOf is
     * -1, so "photo" comes back whole.
     */
    public String getFileExt(String fileName) {
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        if ( MY_PERMISSIONS_REQUEST_CAMERA == requestCode) {
            // Rechecks the permission instead of reading grantResults; when granted it opens the
            // same chooser, with the same error handling, as onAdapterInteraction.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivityForResult(utils.getPickImageChooserIntent(), 500);
                }catch( Exception e ){
                    Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause() );
                    if( e.getMessage().contains("Fail to connect to camera service") ){
                        Toast.makeText(context,"No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, "El permiso para la Cámara fue denegado", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other codes, such as 2 from getPermissions, go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAdapterInteraction(Formato format, int position) {
        // The row is found by id in the activity's list, since position is an adapter position and
        // is only used for image fields.
        int index  = getFormat( listFormats, format.getId() );
        int typeField = Integer.parseInt(format.getTipo_campo());
        // Type 2 rows open the image chooser under code 500 after recording their position.
        if( typeField == 2 ){
            positionModel = position;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Below API 23 nothing is requested, and in both cases the return skips the value
                // copy below for this call.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
                return;
            } else {
                try {
                    startActivityForResult(utils.getPickImageChooserIntent(), 500);
                }catch( Exception e ){
                    Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause() );
                    if( e.getMessage().contains("Fail to connect to camera service") ){
                        Toast.makeText(context,"No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Copies value, option id and code into the matching row; an id not in the list changes
        // nothing.
        if( index > -1 ){
            listFormats.get(index).setValor( format.getValor() );
            listFormats.get(index).setId_opcion( format.getId_opcion() );
            listFormats.get(index).setCodigo( format.getCodigo() );
        }

    }

    @Override
    public void onUpdateList(List<Formato> listFormat) {
        // Refilled in place so the adapter, which holds this same list, sees the new rows.
        listFormats.clear();
        listFormats.addAll( listFormat );
    }

    public void showFormats( boolean show, String msg){
        // Hiding the form also disables autoSave; showing it reloads the list from the database.
        next = show;
        if( show ){
            textError.setText("");
            textError.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            getListFormats();
        }else{
            textError.setText(msg);
            textError.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void getLocation(Location currentLocation){
        // Latest fix from CurrentLocation; it is read only when a save runs, so the stored
        // coordinates are those of the last fix before saving.
        this.currentLocation = currentLocation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            // A new CurrentLocation is created on every start whether or not the permission is
            // held; the permission request is asynchronous, so the object exists before the user
            // answers. An exception from the check takes the same path.
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if( result == PackageManager.PERMISSION_GRANTED){
                localizacionAdapter = new CurrentLocation(this ,this);
            }else{
                getPermissions();
                localizacionAdapter = new CurrentLocation(this ,this);
            }
        }catch( Exception e ){
            getPermissions();
            localizacionAdapter = new CurrentLocation(this ,this);
        }
    }

    private void getPermissions(){
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Asks for location, external storage and phone-call permissions together under code 2,
        // and only when fine location is not yet granted.
        if( result != PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE }, 2);
        }
    }
}
