/*
 * Builds or edits one client's visit recommendation across three pager tabs: crops and lots,
 * products with biological targets, and notes. The fragments register their tags through
 * setTabFragment, read the shared Recommendation through the getters, and change it through the
 * update methods; the activity pushes changes back to them by looking them up by tag. Results from
 * a lot-selection screen and from speech recognition are merged into the recommendation. Saving
 * from the menu writes to the local database according to id_ref and estado, then generates a PDF
 * in the background and opens it in a viewer. estado 0 skips the database write on save, skips the
 * exit confirmation and filters the crops list to active crops.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CropsClientFragment;
import com.belmerex.app.amigoinvesa.fragments.NoteFragment;
import com.belmerex.app.amigoinvesa.fragments.ProductBiologicalTargetFragment;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.utils.GeneratePdfHelper;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Receives location fixes through getLocation, which CurrentLocation calls with this activity as
 * the listener.
 */
public class AddVisitActivity
        extends AppCompatActivity
        implements CurrentLocation.CurrentLocationInterface{

    /**
     * Request code used by promptSpeechInput and matched in onActivityResult to read the
     * recognized text.
     */
    public final static int CODE_NOTE_VOICE = 1020;
    /**
     * Request code matched in onActivityResult for a result that carries the selected lots under
     * the "CropsLot" extra.
     */
    static final int CODE_LOTS_TARGET_BIOLOGICAL = 1608;
    Database database;

    Recommendation recommendation;

    Utils utils;
    CurrentLocation currentLocation;

    List<Lot> lots;

    /**
     * Fragment tags indexed by pager position (0 crops, 1 products, 2 notes); an entry stays null
     * until setTabFragment stores it.
     */
    String[] tabs = new String[3];
    /**
     * Crops shown in the first tab, taken either from the database or from a loaded
     * recommendation; onActivityResult edits these objects in place.
     */
    List<CropsLotsClient> cropsclient;

    ProgressDialog progressDialog;
    /**
     * Set when a save starts and cleared in GeneratePdf.onPostExecute, so repeated taps on save
     * are ignored until the PDF is done.
     */
    boolean savePending = false;
    SharedPreferences sharedPreferences;

    TabLayout tabLayout;
    String idClient;

    /**
     * Later stripped of spaces to build the PDF file name, while str_cliente_pdf keeps the name as
     * loaded for the PDF content.
     */
    String str_name_client = "";
    String str_cliente_pdf = "";
    String str_fecha_pdf = "";

    /**
     * Variable Location
     */
    Location location;
    /**
     * Both stay empty until a fix arrives; save stores whatever they hold at that moment, empty
     * strings included.
     */
    String latitud = "";
    String longitud = "";

    /**
     * Client status from the database; 4 means the client is still syncing, per the toast below.
     */
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nueva recomendación");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.btnAdd);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white),
                ContextCompat.getColor(getApplicationContext(), R.color.green_dark));

        utils = new Utils(this);
        database = new Database(this);
        currentLocation = new CurrentLocation(this, this);
        database.connectDB();

        // The extras must exist and contain "id_client"; getString is called without a null check.
        Bundle bundle = getIntent().getExtras();
        idClient = bundle.getString("id_client");
        str_name_client = database.getNameClient(idClient);
        str_cliente_pdf = str_name_client;

        status = database.getStatusClient(idClient);

        // finish() only schedules the close, so the rest of onCreate still runs for a syncing
        // client.
        if (status == 4) {
            Toast.makeText(getApplicationContext(),
                    "Sincronizando datos del cliente, espere un momento e intentelo de nuevo.",
                    Toast.LENGTH_LONG).show();
            finish();
        }

        Obtener_ubicacion();

        // Loads an existing recommendation when an id is passed; if the lookup returns null, a
        // fresh one is built the same way as the else branch, with estado 1.
        if (bundle.containsKey("id_recommendation")) {
            recommendation = database.getRecommendation(bundle.getString("id_recommendation"));
            if (recommendation == null) {
                recommendation = new Recommendation();
                recommendation.id_cliente = idClient;
                recommendation.fecha = utils.getDate(1);
                recommendation.nombrepdf = UUID.randomUUID() + utils.getDate(1);
                recommendation.estado = 1;
            }
        }else {
            recommendation = new Recommendation();
            recommendation.id_cliente = idClient;
            recommendation.fecha = utils.getDate(1);
            recommendation.nombrepdf = UUID.randomUUID() + utils.getDate(1);
            recommendation.estado = 1;
        }

        // The PDF name is always replaced here, even for a loaded recommendation: a client "Finca
        // Uno" gives "FincaUno_" + random UUID + the spaceless date.
        str_name_client = str_name_client.replace(" ","");
        str_fecha_pdf = utils.getDate(3).replace(" ","");
        recommendation.nombrepdf = str_name_client + "_" + UUID.randomUUID() + str_fecha_pdf;
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);

        // Shared by both PDF tasks and not cancelable, so the user waits until onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Cargando...");
        progressDialog.setMessage("Generando pdf, por favor espere");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // A recommendation that already holds crops reuses them; otherwise the client's crops come
        // from the database. A loaded estado of 2 is reset to 0, which setNotes later raises back
        // to 2 when the notes change.
        if (recommendation.visita_recomendacion_cultivos == null) {
            cropsclient = database.getCropsClient(idClient);
        } else {
            cropsclient = recommendation.visita_recomendacion_cultivos;
            if (recommendation.estado == 2)
                recommendation.estado = 0;

        }
        CropsClientFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow follows the same exit rule as onBackPressed.
        if (id == android.R.id.home){

            if (recommendation.estado != 0) backvalidation();
            else finish();

        }else if (id == R.id.action_add) {
            // Ignores the tap while a previous save is still producing its PDF.
            if (savePending) return true;
            savePending = true;
            // Retries the conversion from the last known fix; if there is still none, the
            // coordinates saved below stay empty.
            if (latitud.length() == 0) {
                Obtener_ubicacion();
            }
            recommendation.longitud = longitud;
            recommendation.latitud = latitud;

            // No id_ref means an insert. Otherwise estado picks the update: 1 updates everything,
            // any other value except 0 updates lots and notes only, and 0 writes nothing.
            if (recommendation.id_ref == null) {
                database.insertRecommendation(recommendation);
            } else {
                if (recommendation.estado == 1)
                    database.updateRecommendation(recommendation);
                else if (recommendation.estado != 0)
                    database.updateRecommendationLotsNotes(recommendation);
            }

            // Both branches generate the PDF; only a new recommendation first triggers
            // utils.mostrar_gamifitacion(1).
            if(recommendation.id_ref == null){
                utils.mostrar_gamifitacion(1);
                generar_pdf();
            }else
                generar_pdf();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_LOTS_TARGET_BIOLOGICAL) {

                // For each crop, collects the returned lots whose id_tipo_lote equals the crop's
                // id_cultivo, whose ref_id matches one of the crop's lots and whose estado is "A",
                // and marks the crop active. The crop's lot list is then rebuilt: matched lots
                // first, in the crop's own order, followed by the crop's lots still marked "C".
                // Example: crop lots L1, L2 and L3, all "C", with L2 and L3 returned as "A", give
                // L2, L3, L1 and agregados 2.
                if(data.hasExtra("CropsLot")){
                    ArrayList<Lot> arrlots = (ArrayList<Lot>)data.getSerializableExtra("CropsLot");
                    for (CropsLotsClient croplotsclient: cropsclient) {
                        ArrayList<Lot> auxlot = new ArrayList<>();
                        for (Lot lots: arrlots) {
                            if (croplotsclient.id_cultivo == lots.id_tipo_lote){
                                for (Lot lotclient: croplotsclient.lots) {
                                    if (lotclient.ref_id.equals(lots.ref_id) && lots.estado.equals("A")){
                                        auxlot.add(lots);
                                        croplotsclient.agregados++;
                                        croplotsclient.estado_cultivo = "A";
                                    }
                                }
                            }
                        }

                        // A crop with no matches keeps its lots and counters as they were.
                        if (auxlot.size()>0){
                            ArrayList<Lot> auxlotclient = new ArrayList<>();
                            auxlotclient.addAll(croplotsclient.lots);
                            // Empties the list in place; the copy in auxlotclient is what the
                            // following loops walk.
                            croplotsclient.lots.removeAll(croplotsclient.lots);
                            // The count from the first pass is discarded and recounted from the
                            // rebuilt list.
                            croplotsclient.agregados = 0;
                            for (Lot lotclient: auxlotclient) {
                                for (Lot lotadd: auxlot) {
                                    if (lotclient.ref_id.equals(lotadd.ref_id)){
                                        croplotsclient.lots.add(lotadd);
                                        // Marking the original as "A" keeps it out of the "C" pass
                                        // below, so a matched lot is not added twice. An unmatched
                                        // lot whose estado is not "C" is not re-added.
                                        lotclient.estado = "A";
                                        croplotsclient.agregados++;
                                    }
                                }
                            }
                            for (Lot lotclient: auxlotclient) {
                                if (lotclient.estado.equals("C")){
                                    croplotsclient.lots.add(lotclient);
                                }
                            }
                        }

                    }

                    // Makes visita_recomendacion_cultivos non-null, which enables the preview and
                    // the exit confirmation.
                    recommendation.visita_recomendacion_cultivos = this.cropsclient;

                    CropsClientFragment fragmencc = (CropsClientFragment) getSupportFragmentManager()
                            .findFragmentByTag(tabs[0]);
                    if (fragmencc != null) {
                        // Passes getCropsClient rather than the raw list, so estado 0 shows only
                        // crops whose estado_cultivo is "A".
                        fragmencc.updateList(getCropsClient());
                    }

                }
            }
            else if (requestCode == CODE_NOTE_VOICE) {
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition hypothesis replaces the note directly, not through
                    // setNotes, so estado is left unchanged.
                    recommendation.recomendacion = result.get(0);
                    NoteFragment fragmentnf = (NoteFragment) getSupportFragmentManager().findFragmentByTag(tabs[2]);
                    if (fragmentnf != null) {
                        fragmentnf.setNote(result.get(0));
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving unless estado is 0, when nothing unsaved is assumed.
        if (recommendation.estado != 0) backvalidation();
        else finish();
    }

    public String getIdClient() {
        return idClient;
    }

    /**
     * Starts the GeneratePdf task after a 3000 ms delay on the main thread; the progress dialog
     * appears only once the task begins.
     */
    public void generar_pdf(){

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                new GeneratePdf().execute(recommendation);
            }
        },3000);
    }

    private void backvalidation(){

        // Confirms only after crops have been attached to the recommendation; otherwise it closes
        // at once.
        if (recommendation.visita_recomendacion_cultivos != null) {
            final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(this);
            dialogQuestion
                    .withTitle("Remover")
                    .withTitleColor("#FFE74C3C")
                    .withDividerColor("#FFE74C3C")
                    .withMessage("Ha iniciado una recomendación. \n ¿ Desea salir y perder las detecciones realizadas ?")
                    .withMessageColor("#000000")
                    .withDialogColor("#FFFFFFFF")
                    .withDuration(500)
                    .withEffect(Effectstype.RotateBottom)
                    .withButton1Text("SI")
                    .withButtonDrawable(R.color.color_alert)
                    .withButton2Text("NO")
                    .isCancelableOnTouchOutside(true)
                    .withIcon(R.drawable.question_red)
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialogQuestion.dismiss();
                            finish();
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialogQuestion.dismiss();
                        }
                    });
            dialogQuestion.show();
        }else {
            finish();
        }
    }

    public void generate_preview_pdf() {
        // Previewing needs attached crops; without them only an informational dialog is shown.
        if (recommendation.visita_recomendacion_cultivos == null) {
            final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(this);
            dialogQuestion
                    .withTitle("Vista Previa")
                    .withTitleColor("#ff9224")
                    .withDividerColor("#ff9224")
                    .withMessage("No hay blancos biológicos detectados para mostrar")
                    .withMessageColor("#000000")
                    .withDialogColor("#FFFFFFFF")
                    .withDuration(500)
                    .withEffect(Effectstype.RotateBottom)
                    .withButton1Text("CERRAR")
                    .withButtonDrawable(R.color.color_danger)
                    .isCancelableOnTouchOutside(true)
                    .withIcon(R.drawable.danger_orange)
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogQuestion.dismiss();
                        }
                    }).show();
        } else {
            // The preview task shows the PDF but keeps this activity open.
            new GeneratePdfPreview().execute(recommendation);
        }
    }

    /**
     * Free-form recognition in the device's default locale; a device without a recognizer shows a
     * toast instead of failing.
     */
    public void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Diga una nota breve");
        try {
            startActivityForResult(intent, CODE_NOTE_VOICE);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, "Lo siento, este dispositivo no soporta entrada de voz", Toast.LENGTH_SHORT).show();
        }
    }

    public void removeItem(int id, int type){

        // Type 5 removes the product with this id, and any other type removes the biological
        // target with this id. Only the first match is removed, and the break stops the for-each
        // right after the removal.
        if (type == 5){

            for (ProductBiologicalTarget product: recommendation.visita_recomendacion_producto) {
                if (product.id == id) {
                    recommendation.visita_recomendacion_producto.remove(product);
                    break;
                }
            }
        }else {
            for (BiologicalTarget biologicalTarget: recommendation.visita_recomendacion_blanco_biologico) {
                try {
                    if (biologicalTarget.id == id) {
                        recommendation.visita_recomendacion_blanco_biologico.remove(biologicalTarget);
                        break;
                    } }catch (Exception e){
                    System.out.println("se genera por que no hay blancos biologicos");
                }


            }
        }
    }

    public List<Lot> getLots() {
        return lots;
    }

    /**
     * estado 0 returns a new list holding only crops whose estado_cultivo is "A"; every other
     * estado returns the shared list itself.
     */
    public List<CropsLotsClient> getCropsClient() {

        if (recommendation.estado != 0)
            return cropsclient;
        else {
            List<CropsLotsClient> _auxcrosclient = new ArrayList<>();
            for (CropsLotsClient _crops:this.cropsclient) {
                if(_crops.estado_cultivo.equals("A"))
                    _auxcrosclient.add(_crops);
            }
            return _auxcrosclient;
        }
    }

    public int getState() {
        return recommendation.estado;
    }

    public List<BiologicalTarget> getBiologicalTargets() {
        return recommendation.visita_recomendacion_blanco_biologico;
    }

    public List<ProductBiologicalTarget> getProducts() {
        return recommendation.visita_recomendacion_producto;
    }

    public String getNotes() {
        return recommendation.recomendacion;
    }

    /**
     * A change to the notes turns estado 0 into 2, so a later save writes lots and notes and
     * leaving asks for confirmation.
     */
    public void setNotes(String notes) {
        this.recommendation.recomendacion = notes;

        if (this.recommendation.estado == 0)
            this.recommendation.estado = 2;
    }

    /**
     * Removes the target with this id from each product's target list, at most one per product,
     * then refreshes the products tab if its fragment is found.
     */
    public void updateProducts(int idBiological) {

        Log.i("Depuracion","idBiological "+idBiological);
        for (int x = 0 ; x < recommendation.visita_recomendacion_producto.size(); x++){
            ProductBiologicalTarget product = recommendation.visita_recomendacion_producto.get(x);
            for (int y = 0; y < product.visita_recomendacion_producto.size(); y++) {
                BiologicalTarget biological = product.visita_recomendacion_producto.get(y);
                if (biological.id == idBiological) {
                    product.visita_recomendacion_producto.remove(y);
                    break;
                }
            }
        }

        ProductBiologicalTargetFragment productFragment = (ProductBiologicalTargetFragment)
                getSupportFragmentManager().findFragmentByTag(tabs[1]);
        if (productFragment != null)
            productFragment.updateList(recommendation.visita_recomendacion_producto);


    }

    /**
     * Replaces the target list of the first product with this id, removing and re-inserting it at
     * index x so its position in the list does not change.
     */
    public void updateBiologicalTarget(int idProduct,
                                       List<BiologicalTarget> biologicalTargets) {
        for (int x = 0 ; x < recommendation.visita_recomendacion_producto.size(); x++){
            ProductBiologicalTarget product = recommendation.visita_recomendacion_producto.get(x);
            if (product.id == idProduct) {
                recommendation.visita_recomendacion_producto.remove(x);
                product.visita_recomendacion_producto = biologicalTargets;
                recommendation.visita_recomendacion_producto.add(x, product);
                break;
            }
        }

    }

    /**
     * Stores the tag for a pager position; the activity later finds that fragment by this tag.
     */
    public void setTabFragment(int position, String tab) {
        tabs[position] = tab;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void getLocation(Location mLocation) {
        location = mLocation;
        Obtener_ubicacion();
    }

    /**
     * With a fix, formats latitude and longitude with "%s". Without one, it prompts only when GPS
     * is disabled; with GPS enabled the coordinates stay as they were.
     */
    private void Obtener_ubicacion(){

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (location != null) {
            latitud = String.format("%s", location.getLatitude());
            longitud = String.format("%s", location.getLongitude());
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertNoGps();
            }
        }
    }

    /**
     * "SI" opens the system location settings; the activity does not re-check the provider on
     * return.
     */
    private void AlertNoGps() {

        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(this);

        dialogQuestion
                .withTitle("Acivar GPS")
                .withTitleColor("#FFE74C3C")
                .withDividerColor("#FFE74C3C")
                .withMessage("El sistema GPS esta desactivado, ¿ Desea activarlo ? ")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("SI")
                .withButtonDrawable(R.color.color_alert)
                .withButton2Text("NO")
                .isCancelableOnTouchOutside(true)
                .withIcon(R.drawable.question_red)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialogQuestion.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogQuestion.dismiss();
                    }
                });
        dialogQuestion.show();
    }

    /**
     * Builds the tab fragments on demand; the page count and the titles come from the string array
     * resource.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * This array shadows the activity's tabs field inside the adapter and holds titles, not
         * fragment tags.
         */
        String[] tabs = getResources().getStringArray(R.array.title_tabs_add_recommendation);

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return CropsClientFragment.newInstance();
                case 1:
                    return new ProductBiologicalTargetFragment();
                case 2:
                    return NoteFragment.newInstance();
            }
            // Positions beyond 2 have no fragment, so the resource array is expected to hold
            // exactly three titles.
            return null;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

    }

    /**
     * Builds the PDF for a save, then opens it and closes the activity.
     */
    private class GeneratePdf extends AsyncTask<Recommendation, Integer, Boolean> {

        protected void onPreExecute (){
            progressDialog.show();
        }

        /**
         * The helper instance is not kept; true is the only return value, so onPostExecute runs
         * the same way every time.
         */
        protected Boolean doInBackground(Recommendation... params) {
            new GeneratePdfHelper(AddVisitActivity.this,
                    params[0],str_cliente_pdf,
                    "recommendation");

            return true;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Cleared before opening the file, so a failed viewer lookup still lets the user save
            // again.
            savePending = false;
            // Looks for the file under the app's external files directory as nombrepdf + ".pdf",
            // shared through the FileProvider authority package name + ".provider" with read
            // permission granted.
            File file = new File(
                    getExternalFilesDir(null),
                    recommendation.nombrepdf + ".pdf");
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(FileProvider.getUriForFile(AddVisitActivity.this, getPackageName() + ".provider", file),"application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = Intent.createChooser(target, "Abrir archivo con...");
            try {
                // On success returns RESULT_OK to the caller and closes; without a PDF viewer, the
                // toast shows and the activity stays open.
                startActivity(intent);

                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);
                finish();

            } catch (ActivityNotFoundException e) {

                Toast.makeText(AddVisitActivity.this, "No se encontro un visualizador de pdf en este dispositivo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same generation and viewing steps as GeneratePdf, but it leaves savePending alone and does
     * not finish the activity.
     */
    private class GeneratePdfPreview extends AsyncTask<Recommendation, Integer, Boolean> {

        protected void onPreExecute (){
            progressDialog.show();
        }

        protected Boolean doInBackground(Recommendation... params) {
            new GeneratePdfHelper(AddVisitActivity.this,
                    params[0], str_cliente_pdf ,"recommendation");
            return true;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            File file = new File(
                    getExternalFilesDir(null),
                    recommendation.nombrepdf +".pdf");
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(FileProvider.getUriForFile(AddVisitActivity.this, getPackageName() + ".provider", file),"application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = Intent.createChooser(target, "Abrir archivo con...");
            try {
                startActivity(intent);

                Intent returnIntent = new Intent();
                // The result is set for when the activity is later closed; this task does not
                // finish the activity.
                setResult(RESULT_OK, returnIntent);

            } catch (ActivityNotFoundException e) {

                Toast.makeText(AddVisitActivity.this, "No se encontro un visualizador de pdf en este dispositivo", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
