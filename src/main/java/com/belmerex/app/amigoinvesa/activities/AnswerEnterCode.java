/*
 * Lets a user find a survey by typing or scanning a code, then fill a respondent form (habeas-data
 * consent, name, identification, photo, department, city and optional farmings) and pass it all to
 * AnswerSurveyActivity. One layout holds two screens: a code-entry panel with a live barcode
 * camera preview, and a scrollable form. showEnterCode switches between them and records the
 * current one in page. loadCode is the shared entry point for typed codes, scanned codes, a code
 * from the intent and a code stored for the training; it looks the survey up in the local Database
 * and opens the form. Photos pass through a capture activity and then CropImageActivity, chained
 * by request codes in onActivityResult, while department and city ids live in ubication for
 * validation and the outgoing bundle.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.FarmingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.Survey;
import com.belmerex.app.amigoinvesa.models.SurveyAdviser;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the department spinner's selection listener through onItemSelected, and as the farming
 * adapter's callback, whose onFarmingClick does nothing here.
 */
public class AnswerEnterCode extends AppCompatActivity implements AdapterView.OnItemSelectedListener, FarmingListAdapter.FarminListAdapterInterface{

    TextView tvNameAnswer, userCreatorAnswer, txtDepartment, txtCity;
    RelativeLayout enterCode;
    LinearLayout contentInfo;
    Context context;
    Database database;
    Button btnAddFarming;
    Survey survey;
    EditText edtOther;
    Intent intent;
    Toolbar toolbar;
    EditText tvCode, edtNameUser, edtIdentification;
    CheckBox acceptHabeas;
    /**
     * page is "enterCode" or "viewInfo", and onBackActivity reads it to decide whether back leaves
     * or returns to the code screen. code holds the survey part of the last loaded code and is
     * forwarded to AnswerSurveyActivity.
     */
    String page = "enterCode", code = "";
    ImageView imgFocus, btnSendCode, imgCamera;
    Button btnNext, btnPhoto;
    Utils utils;
    Training training;
    User user;
    ScrollView scrollContentInfo;
    FarmingListAdapter mAdapter;
    private SurfaceView cameraView;
    ArrayList<Farming> checkListFarmin;
    /**
     * Scratch list used both when seeding farmings from a training and when handing the current
     * selection to FarmingListActivity.
     */
    ArrayList auxfarming = new ArrayList<>();
    RecyclerView rvFarmings;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult matches it as case 1.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * token is the latest scanned value and tokenanterior the previous one, so repeated detections
     * of the same barcode call loadCode only once; showEnterCode(true) clears tokenanterior so the
     * same code can be scanned again.
     */
    private String token = "", tokenanterior = "";
    /**
     * filePhoto is the saved, cropped photo that validateForm requires; pathImage is the
     * intermediate capture file, deleted when the crop result arrives.
     */
    String filePhoto = "", pathImage = "";
    List<Department> departments;
    List<City> cities;
    SearchableSpinner spDepartment, spCity;
    /**
     * Index 0 is the department id and index 1 the city id; 0 means not chosen, and validateForm
     * rejects either when it is <= 0.
     */
    int[] ubication = {0,0};
    /**
     * Empty means no training. It is filled from the "id_training" extra or from the second part
     * of a loaded code.
     */
    String  ID_TRAINING = "";

    /**
     * Request code for the system camera intent, used only below Lollipop.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for FarmingListActivity, whose result carries the "farmings" extra.
     */
    public static final int CODE_RESULT = 4732;

    /**
     * Currently selected farmings; only their ids are sent on to AnswerSurveyActivity.
     */
    ArrayList<Farming> arrfarmings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_enter_code);

        enterCode = (RelativeLayout) findViewById(R.id.enterCode);
        contentInfo = (LinearLayout) findViewById(R.id.contentInfo);
        scrollContentInfo = (ScrollView) findViewById(R.id.scrollContentInfo);
        btnSendCode = (ImageView) findViewById(R.id.btnSendCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPhoto = (Button) findViewById(R.id.btnPhoto);
        tvCode = (EditText) findViewById(R.id.tvCode);
        tvNameAnswer =(TextView) findViewById(R.id.tvNameAnswer);
        txtDepartment =(TextView) findViewById(R.id.txtDepartment);
        txtCity =(TextView) findViewById(R.id.txtCity);
        userCreatorAnswer =(TextView) findViewById(R.id.userCreatorAnswer);
        acceptHabeas =(CheckBox) findViewById(R.id.acceptHabeas);
        imgFocus =(ImageView) findViewById(R.id.imgFocus);
        btnAddFarming =(Button)findViewById(R.id.btnAddFarming);
        rvFarmings =(RecyclerView)findViewById(R.id.rvFarmings);
        imgCamera =(ImageView) findViewById(R.id.imgCamera);
        utils = new Utils(this);
        edtNameUser = (EditText) findViewById(R.id.edtNameUser);
        edtIdentification = (EditText) findViewById(R.id.edtIdentification);
        spDepartment = (SearchableSpinner) findViewById(R.id.spDepartment);
        spCity = (SearchableSpinner) findViewById(R.id.spCity);

        rvFarmings.setHasFixedSize (true);
        // A one-column grid lays the farmings out as a plain vertical list.
        rvFarmings.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));


        // ************* OBTENEMOS LOS PARAMETROS DEL INTENT **********************
        intent = getIntent();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        database = new Database(context);
        // The connection is opened before LoadDepartments and every lookup below.
        database.connectDB();
        // Asterisk mark for form....
        txtDepartment.setText(txtDepartment.getText() + " *");
        txtCity.setText(txtCity.getText() + " *");

        // Must run before load_data_training, which searches departments to find the spinner
        // position of the training's department.
        LoadDepartments();

        Bundle dat = getIntent().getExtras();
        if(dat != null){

            if(dat.getString("id_training") != null){
                ID_TRAINING = dat.getString("id_training");
            }

            // The lookup runs whenever extras exist, with the empty id if "id_training" was
            // absent.
            training = database.getTraining(ID_TRAINING);
            // The training fills in the farmings and the location only when its produccion list
            // has at least one entry.
            if(training != null && training.produccion.size() > 0){
                if(arrfarmings == null){
                    auxfarming = new ArrayList<>();
                }

                for(Farming data: training.produccion){
                    auxfarming.add(data);
                }

                // arrfarmings gets its own list, so later reassignments of auxfarming don't change
                // it.
                arrfarmings = new ArrayList<>(auxfarming);

                load_farming();

                load_data_training();
            }
        }

        user = database.getUser();

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCode(tvCode.getText().toString());
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callIntentCamera();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateForm(view))
                    viewInformation();
            }
        });

        // Opens the farming picker with the current selection; the picker's result replaces
        // arrfarmings in the CODE_RESULT branch of onActivityResult.
        btnAddFarming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent_list = new Intent(getApplicationContext(), FarmingListActivity.class);

                // The picker gets a new list built from arrfarmings, so arrfarmings changes only
                // when the picker's result comes back.
                if(arrfarmings == null){
                    auxfarming = new ArrayList<>();
                }else {
                    auxfarming = new ArrayList<>(arrfarmings);
                }

                intent_list.putCharSequenceArrayListExtra("farmingadd", auxfarming);

                startActivityForResult(intent_list, CODE_RESULT);

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActivity();
            }
        });
        // cameraView must be set before initQR, which registers the surface callback on its
        // holder.
        cameraView = (SurfaceView)findViewById(R.id.camera_view);
        initQR();

        // When a training is known and has a stored survey adviser, the adviser's code is loaded
        // at once, which skips the code screen.
        if(!ID_TRAINING.isEmpty()){
            SurveyAdviser adv = database.getSurveyAdviserByTraining(ID_TRAINING, 386);
            if(adv != null)
                loadCode(adv.codigo);
        }

        // A code passed in the intent is loaded last, so it overrides any code found through the
        // training adviser.
        if(intent.getStringExtra("code") != null){
            code = intent.getStringExtra("code");
            loadCode(code);
        }
    }
    /**
     * Inflates the help menu; its action_help item is handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_bpa, menu);
        return true;
    }

    /**
     * Evento al seleccionar un item del menu
     * @param item, item seleccionado
     * @return true si el item fue procesado
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            // Shows the ayuda_evaluaciones help layout in a plain dialog.
            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.ayuda_evaluaciones);

            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void load_farming(){
        // Builds a new adapter each time the list is replaced, instead of notifying an existing
        // one.
        mAdapter = new FarmingListAdapter(arrfarmings,checkListFarmin, AnswerEnterCode.this, AnswerEnterCode.this, true);

        rvFarmings.setAdapter(mAdapter);
        rvFarmings.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sets the department and city spinners from the training's id_ciudad. Position 0 of each
     * spinner is the "Seleccione..." placeholder, so a department at list index 2 is shown at
     * position 3.
     */
    private void load_data_training(){

            City city = database.getCity(training.id_ciudad);
            // The city id is stored even when the city lookup returns null. In that case the
            // department stays unset, and validation fails.
            ubication[1] = training.id_ciudad;
            if(city != null) {
                for (int index = 0; index < departments.size(); index++) {
                    if (departments.get(index).id == city.idDepartment) {
                        // Setting the tag to the same position makes onItemSelected return early
                        // for this selection, so it doesn't reset the city id to 0 and refill
                        // cities with nothing selected.
                        spDepartment.setTag(index+1);
                        spDepartment.setSelection(index+1);
                        ubication[0] = city.idDepartment;
                        fillCities(city.idDepartment, city.id);
                        break;
                    }
                }
            }
    }

    private Boolean validateForm(View view)
    {
        // Checks run in order and only the first failure shows a snackbar. The method returns true
        // only when every check passes.
        if (!acceptHabeas.isChecked()){
            showSnackbar(view, "Debe aceptar el Habeas Data", R.color.filter_color_orange);
        }
        else if (edtNameUser.getText().toString().trim().isEmpty()){
            showSnackbar(view, "Debe ingresar un Nombre", R.color.color_alert);
        }
        else if (edtIdentification.getText().toString().trim().isEmpty()){
            showSnackbar(view, "Debe ingresar la identificación", R.color.color_alert);
        }
        else if (filePhoto.isEmpty()){
            showSnackbar(view, "Debe tomar una foto", R.color.color_alert);
        }
        else if(ubication[0] <= 0 || ubication[1] <= 0 ){
            showSnackbar(view, "Debe ingresar el Departamento y la Ciudad", R.color.color_alert);
        }
        else{
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Checks the permission again instead of reading grantResults, then starts the
                // preview that surfaceCreated skipped while permission was missing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(cameraView.getHolder());
                    } catch (Exception e) {
                        Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause() );
                        // Only a failed connection to the camera service gets a toast; other start
                        // errors are only logged.
                        if(e.getMessage().contains("Fail to connect to camera service")) {
                            toast(context, "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando");
                        }

                    }
                }else{
                    showSnackbar(enterCode.getRootView(),"El permiso para la cámara fue denegado", R.color.color_alert);
                }
            } break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
    public void initQR()
    {
        // Creamos el detector qr
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        // Creamos la camara
        cameraSource =  new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(1600, 1024).setAutoFocusEnabled(true).build();
        // Listener de la camara
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Verificamos si el usuario dio los permisos para la camara
                if (ContextCompat.checkSelfPermission(AnswerEnterCode.this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ){
                    // requestPermissions exists only from API 23. Either way the method returns
                    // without starting the camera, and the permission result handler starts it
                    // after a grant.
                    if (Build.VERSION.SDK_INT >= 23)
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    return;
                }
                try {
                    cameraSource.start(cameraView.getHolder());
                } catch (Exception e) {
                    Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause() );
                    if(e.getMessage().contains("Fail to connect to camera service")) {
                        toast(context, "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando");
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                //destruimos la camara cuando la superficie se destruye ...
                cameraSource.stop();
            }
        });
        // Llamamos nuestro listener del detector qr en busca de ver si hay un codigo q requiere decodificarse ...
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {}

            @Override
            public void receiveDetections(final Detector.Detections<Barcode> detections) {
                // Detections arrive on the camera source's processing thread, so loadCode, which
                // touches views and the database, is posted to the main looper.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    // Only the first detected barcode in a frame is used.
                    token = barcodes.valueAt(0).displayValue.toString();

                    if(!token.equals(tokenanterior)) {
                        tokenanterior = token;
                        // Captures the value now, so a later scan that changes token can't alter
                        // what the posted task loads.
                        final String scanned = token;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadCode(scanned);
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Both overloads post to the main looper, so they can be called from any thread, including
     * camera and detector callbacks.
     */
    public void toast(final Context mContext, final String msg, final int length){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,length).show();
            }
        });
    }
    public void toast(final Context mContext, final String msg){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
            }
        });
    }
    private void callIntentCamera()
    {
        // From Lollipop, the scanner is stopped so Camera2BasicActivity can use the camera, and
        // its result returns as 444. Older devices use the system capture intent with
        // REQUEST_IMAGE_CAPTURE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraSource != null) {
                cameraSource.stop();
            }
            Intent i = new Intent(context, Camera2BasicActivity.class); //Open new photo
            startActivityForResult(i, 444);
        }
        else
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING",1);
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT",1);
                takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA",true);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode -1 == RESULT_OK
        if (resultCode == -1)
        {
            Bitmap imageBitmap;
            String imgpath = "";
            // 333 is the crop result and the last step of both capture paths. It deletes the
            // intermediate file, decodes the cropped image from the "uri" extra, and saves it
            // under "/survey" with a random UUID name at quality 100. It then shows the image and
            // records its path in filePhoto, which satisfies the photo check in validateForm.
            if(requestCode == 333) {
                if (!pathImage.isEmpty()) {
                    File file = new File(pathImage);
                    if (file.exists()) {file.delete();}
                }
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File imageFile = new File(uriImage.toString());
                imageBitmap = BitmapFactory.decodeFile(uriImage.toString());

                String uuid = UUID.randomUUID().toString();
                imgpath = utils.SaveImage(imageBitmap, "/survey", uuid, 100);
                imgCamera.setImageURI(Uri.fromFile(new File(imgpath)));
                imgCamera.setVisibility(View.VISIBLE);
                filePhoto = imgpath;
                pathImage = "";
            }
            else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                imageBitmap = (Bitmap) data.getExtras().get("data");
                String path = utils.SaveImage(imageBitmap, "/imagetmp", "Image-tmp.jpg", 100);
                pathImage = path;
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                Uri myUri=Uri.fromFile(new File(pathImage));
                mIntent.putExtra("imageUri", myUri.toString());
                startActivityForResult(mIntent, 333);
            }
            else if(requestCode == 444){
                try {
                    Bundle bnd = data.getExtras();
                    pathImage = bnd.getString("uri");
                    Uri path = Uri.parse(pathImage);
                    pathImage = Uri.parse(pathImage).getEncodedPath();
                    Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                    mIntent.putExtra("imageUri", path.toString());
                    startActivityForResult(mIntent, 333);
                }
                catch (Exception ex)
                {
                    Log.d("DEPURACION", "Error 444: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            else if (requestCode == CODE_RESULT){

                if (data.hasExtra("farmings")){
                    arrfarmings = (ArrayList) data.getSerializableExtra("farmings");

                    load_farming();
                }
            }
        }
    }
    /**
     * On the code screen, back behaves normally. On the form, a launch with the "bpa" extra or a
     * known training closes the activity; otherwise the code screen returns.
     */
    public void onBackActivity() {
        if(page.equals("enterCode")) {
            onBackPressed();
        }else{
            if(getIntent().hasExtra("bpa")){
                finish();
            }
            else {
                if(ID_TRAINING.isEmpty())
                    showEnterCode(true);
                else
                    finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of a back press and consumes it, so onBackActivity alone
        // decides what back does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
             onBackActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relies on survey being set by loadCode and is reached only after validateForm passes.
     * Farming ids are added only when at least one is selected, so the next screen gets no
     * "farmings" key otherwise.
     */
    public void viewInformation() {
        Intent i = new Intent(context, AnswerSurveyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id",  survey.id);
        bundle.putString("userCreatorAnswer", survey.surveyAdviser.usuario);
        bundle.putInt("estado", survey.estado);
        bundle.putString("descripcion", survey.descripcion);
        bundle.putString("fecha", survey.fecha);
        bundle.putString("code", code);
        bundle.putString("nameUser",edtNameUser.getText().toString());
        bundle.putString("identificationUser",edtIdentification.getText().toString());
        bundle.putString("filePhoto",filePhoto);
        bundle.putInt("idDepartment", ubication[0]);
        bundle.putInt("idCity", ubication[1]);
        bundle.putString("id_training", ID_TRAINING);

        if(arrfarmings.size() > 0) {
            int[] farm = new int[arrfarmings.size()];
            for (int index = 0; index < arrfarmings.size(); index++) {
                farm[index] = arrfarmings.get(index).id;
            }

            bundle.putIntArray("farmings", farm);
        }

        i.putExtras(bundle);
        startActivity(i);
        // Finishing means back from the survey screen doesn't return to this form.
        finish();
    }

    /**
     * Showing the code screen clears the typed and last-scanned code and restarts the preview if
     * the camera permission is held.
     */
    public void showEnterCode(Boolean show) {
        if (show) {
            page = "enterCode";
            tvCode.setText("");
            tokenanterior = "";
            enterCode.setVisibility(View.VISIBLE);
            scrollContentInfo.setVisibility(View.GONE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                try {
                    cameraSource.start(cameraView.getHolder());
                } catch (Exception e) {
                    Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause() );
                    if(e.getMessage().contains("Fail to connect to camera service")) {
                        toast(context, "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando");
                    }
                }
            }
        }else{
            page = "viewInfo";
            // Entering the form clears the habeas check, photo preview, name and identification,
            // so each code starts a blank form. filePhoto is cleared too; the department and city
            // ids are not reset here.
            acceptHabeas.setChecked(false);
            filePhoto = "";
            imgCamera.setVisibility(View.GONE);
            edtNameUser.setText("");
            edtIdentification.setText("");
            enterCode.setVisibility(View.GONE);
            scrollContentInfo.setVisibility(View.VISIBLE);
        }
    }
    /**
     * With no ';', the whole string becomes the survey code; for example, "ABC;17" gives code
     * "ABC" and looks up the training by reference "17".
     */
    public void loadCode(String mCode) {
        // Formato del codigo: "<codigo encuesta>;<id referencia capacitacion>"
        String[] partsCode = mCode.split(";");
        // code is assigned before the training check, so it holds the new value even when an
        // unknown training reference makes the method return early.
        code = partsCode[0];

        if(partsCode.length > 1){
            Training train = database.getTrainingByIdRef(partsCode[1]);

            if(train == null){
                toast(context, "El Código de Capacitación es erroneo");
                return;
            }
            ID_TRAINING = partsCode[1];
        }

        survey = database.getSurveyCode(code);
        // A found survey fills the header, opens a blank form and stops the scanner; an unknown
        // code only shows a toast, leaving the code screen as it was.
        if(survey != null ) {
            userCreatorAnswer.setText("Creado por: " + survey.surveyAdviser.usuario);
            tvNameAnswer.setText(survey.descripcion);
            showEnterCode(false);
            if (cameraSource != null) {
                cameraSource.stop();
            }
        }else{
            toast(context, "Código inválido");
        }
    }

    /**
     * The placeholder at index 0 shifts every entry, so spinner position p maps to
     * departments.get(p - 1).
     */
    public void LoadDepartments(){
        departments = database.getDepartments();

        spDepartment.setTitle("Seleccione un Departamento");
        spDepartment.setPositiveButton("Cerrar");
        spDepartment.setFilterTouchesWhenObscured(true);
        List<String> names = new ArrayList<>();
        names.add("Seleccione...");
        for (int index = 0; index < departments.size(); index++ ) {
            names.add(departments.get(index).department);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spDepartment.setAdapter(adapter);
        // The tag is set before the listener, so the initial selection of position 0 returns early
        // in onItemSelected.
        spDepartment.setTag(0);
        spDepartment.setSelection(0);
        spDepartment.setOnItemSelectedListener(this);
    }

    /**
     * A department id of 0 hides the city label and spinner; any other id reloads that
     * department's cities and preselects idCity when found.
     */
    public void fillCities(int idDepartment, int idCity){


        if(idDepartment != 0){

            if(!spCity.isShown()){
                TextView txtCity = (TextView) findViewById(R.id.txtCity);
                txtCity.setVisibility(View.VISIBLE);
                spCity.setVisibility(View.VISIBLE);
            }

            cities = database.getCities(idDepartment);


            // posi is the index in cities, shown at spinner position posi + 1 because of the
            // placeholder. It stays -1 when idCity isn't in the list, such as the 0 passed after a
            // department change, and the placeholder is kept.
            int posi = -1;
            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> names = new ArrayList<>();
            names.add("Seleccione...");
            for (int index = 0; index < cities.size(); index++ ) {
                names.add(cities.get(index).city);
                if(cities.get(index).id == idCity){
                    posi = index;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spCity.setAdapter(adapter);
            spCity.setSelection(0);
            if(posi == -1)
                spCity.setSelection(0);
            else
                spCity.setSelection(posi + 1);
            // Picking the placeholder leaves ubication[1] as it was. After a department change
            // that value is 0, so the user must pick a city before validation passes.
            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position > 0){
                        ubication[1] = cities.get(position-1).id;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }else{

            if(spCity.isShown()) {
                TextView txtCity = (TextView) findViewById(R.id.txtCity);
                txtCity.setVisibility(View.GONE);
                spCity.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tag holds the last position handled. A callback for the same position, including
            // one caused by setSelection from code, returns early.
            if(((Integer)spDepartment.getTag()).intValue() == position)
                return;

            spDepartment.setTag(position);

            // Picking a real department clears the city id and reloads the cities with none
            // preselected. Picking the placeholder keeps the previous ids.
            if(position > 0) {
                ubication[0] = departments.get(position - 1).id;
                ubication[1] = 0;
                fillCities(ubication[0], 0);
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * color is a color resource id, resolved with ContextCompat before it is applied as the
     * snackbar's background.
     */
    public void showSnackbar(View view, String mensaje, int color)
    {
        Snackbar snackbar = Snackbar.make(view, mensaje, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, color));
        snackbar.show();
    }

    /**
     * Required by FarmingListAdapter's interface; selections are instead taken from the picker's
     * result in onActivityResult.
     */
    @Override
    public void onFarmingClick(Farming _farming, boolean add) {
    }

    @Override
    protected void onDestroy() {
        // Releases the camera source and then the detector; surfaceDestroyed only stopped the
        // preview.
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroy();
    }
}
