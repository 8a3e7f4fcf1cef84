/*
 * Runs the tabbed screen that creates a recommendation for a client, or shows a stored one
 * read-only. When editing, the pager has four pages: client, diagnosis by biological target,
 * products, and summary. Only one of the diagnosis and products tabs is visible at a time. When
 * viewing, there are only client and summary pages. onCreate decides the mode from the id_ref
 * extra, otherwise resumes the last auto-saved recommendation, and then loadRecommendationAutoSave
 * fixes ref_id, which every later database write uses. Fragments call back into public methods
 * such as viewDialogAdd, swipeRight and viewDialogAddRecommendation; their dialogs collect
 * dosages, lots, related products and notes and write detail rows through Database. finishSave
 * marks the recommendation finished, broadcasts a send request and builds a PDF, which is opened
 * before the activity closes.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.RelatedProductsAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationBBFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationDetailFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationDetailProductFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationEndFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationHeaderFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationProductFragment;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological_lot;
import com.belmerex.app.amigoinvesa.utils.CustomViewPager;
import com.belmerex.app.amigoinvesa.utils.GeneratePdfHelper;
import com.belmerex.app.amigoinvesa.utils.MultiSelectionSpinner;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Implements the callback interfaces of its fragments, of CurrentLocation and of
 * RelatedProductsAdapter, so all of them report back to this activity and share its
 * recommendation, client and ref_id fields.
 */
public class NewRecommendationActivity extends AppCompatActivity implements NewRecommendationHeaderFragment.OnFragmentInteractionListener,
                                                                            NewRecommendationBBFragment.OnFragmentInteractionListener,
                                                                            NewRecommendationDetailFragment.OnFragmentInteractionListener,
                                                                            NewRecommendationEndFragment.OnFragmentInteractionListener,
                                                                            NewRecommendationProductFragment.OnFragmentInteractionListener,
                                                                            CurrentLocation.CurrentLocationInterface,
                                                                            NewRecommendationDetailProductFragment.OnFragmentDetailProdListener,
                                                                            RelatedProductsAdapter.RelatedProductListAdapterInterface {

    /**
     * Built from listTabs, so its page count always equals the number of labels set by
     * setListTabs.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Request code that lets onActivityResult pick out the result of the speech recognizer started
     * by startVoiceInput.
     */
    private final static int REQ_CODE_SPEECH_INPUT = 100;
    Database database;
    Intent intent;
    Toolbar toolbar;
    Context context;
    SharedPreferences sharedPreferences;
    private CustomViewPager mViewPager;
    /**
     * Back presses counted by returnCancel: 0 means the next press only warns, 1 means the next
     * press finishes the activity. A delayed task puts it back to 0 after 6000 ms.
     */
    int countReturn = 0;
    public TabLayout tabLayout;
    public Recommendation recommendation;
    /**
     * Fields of the most recently opened notes dialog; onActivityResult appends recognized speech
     * to edtNotes, so this field must point at that dialog's view.
     */
    public EditText edtNotes;
    public EditText edtWhatsapp;
    public int sum = 0;
    /**
     * Crops chosen in a fragment, replaced as a whole by onSelectedCrops.
     */
    public List<HeaderCatalog> listCrops = new ArrayList<>();
    /**
     * Last fix delivered by getLocation; it is null until the first callback or when the provider
     * gave none, and getInfoLocation and finishSave then fall back to empty coordinates.
     */
    Location location;
    Utils utils;
    /**
     * Page labels in pager order; SectionsPagerAdapter.getCount returns its size, so it must match
     * the tabs added in onCreate.
     */
    public ArrayList<String> listTabs;
    /**
     * True selects the products flow (page 2) instead of the diagnosis flow (page 1). It also
     * decides which summary fragment getItem builds and how swipeRight and swipeLeft skip the
     * hidden page.
     */
    boolean showProducts = false;
    /**
     * Set from the id_client extra or from a stored recommendation; viewDialogAdd refuses to open
     * while it is null, and finishSave copies its ref_id onto the recommendation.
     */
    public Client client = null;
    CurrentLocation currentLocation;
    /**
     * ref_id is the id of the recommendation being edited; every detail row, lot lookup and PDF
     * query is keyed by it. new_ref_id equals ref_id while that recommendation has no client yet,
     * and is empty otherwise.
     */
    public String ref_id_client = "";
    public String ref_id = "";
    public String new_ref_id = "";
    /**
     * Makes getLocation write coordinates to the database at most once per activity instance.
     */
    boolean itsLocated = false;
    /**
     * Reset to 0 by loadRecommendationAutoSave; lastRecommendation becomes 1 when a stored
     * recommendation was resumed instead of a new one created.
     */
    public int lastRecommendation = 0, loadHeader = 0, loadEnd = 0, loadDetail = 0;
    RelatedProductsAdapter relatedProductsAdapter;
    RecyclerView rvRelatedProducts;
    List<HeaderCatalog> relatedProducts = new ArrayList<>();
    /**
     * Related products chosen in the open add dialog, keyed by product id. insertRelatedProducts
     * turns each one that is not also a main product into a detail row.
     */
    HashMap<Integer, HeaderCatalog> relProductSel = new HashMap<>();

    /**
     * listValProd holds the products of a target being edited, keyed by id, and is used to prefill
     * related-product choices. listDetail holds the main products with a dosage in the open
     * dialog; each gets a row for every selected lot on save.
     */
    HashMap<Integer, HeaderCatalog> listValProd, listDetail;
    Spinner spProduct;
    ArrayAdapter<String> adapterProduct;
    List<HeaderCatalog> listProd;
    /**
     * indexProd is the spinner position whose dosage is shown in the fields, -1 before the first
     * selection. loadInitAdd turns 1 after the first product switch, and only then does an empty
     * dosage remove a product from listDetail.
     */
    int indexProd = -1, loadInitAdd = 0;
    /**
     * Set when an existing recommendation is opened by id_ref; it changes the tab set, the
     * fragments built and whether notes and location are stored.
     */
    public boolean readOnly = false;
    public HashMap<Integer, Integer> groupExpandBB = new HashMap<>();
    public HashMap<Integer, Integer> groupExpandProduct = new HashMap<>();
    /**
     * notSave makes saveNoteRecommendation a no-op, for read-only viewing and after finishSave.
     * hideDetection is set when the client's tipo_finca is 0.
     */
    public boolean notSave = false, hideDetection = false;
    ProgressDialog progressDialog;
    private final int MY_PERMISSIONS_REQUEST_RECORDER = 1;

    /**
     * Callback from viewDialogRelatedProduct carrying the edited related product and its index in
     * relatedProducts.
     */
    public interface OnRelatedProduct {
        void onAddRelated(HeaderCatalog product, int position);
    }

    /**
     * Callbacks from viewDialogAdd after a save: onAddFinish for a new entry, onUpdateFinish when
     * a detail or a target was edited.
     */
    public interface OnAddDetailRecommendationListener {
        void onUpdateFinish(DetailRecommendation detailRecommendation);
        void onAddFinish(HeaderCatalog product, BiologicalTarget target);
    }

    public interface OnDetailRecommendationListener {
        void onConfirmSave(boolean ok);
    }

    /**
     * Id given to detail rows inserted by the open add dialog. It is the existing detail's id when
     * editing and a fresh UUID otherwise, and in type 2 recommendations it is also stored as
     * detalle_asociado of the related products chosen.
     */
    private String ref_id_prod = "";

    /**
     * Index of the summary tab, 3 when editing and 1 when read-only; enabledNextTabDetection
     * enables or disables the tab at this index.
     */
    int posTabRes = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);

        // Preferences where finishSave records that a client and a new recommendation were saved.
        sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        currentLocation = new CurrentLocation(this, this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        utils = new Utils(this);

        setSupportActionBar(toolbar);
        intent = getIntent();
        context = this;
        // An id_ref extra means a saved recommendation is being opened for viewing, which switches
        // to read-only further down.
        if (intent.getStringExtra("id_ref") != null){
            ref_id = intent.getStringExtra("id_ref");
            getSupportActionBar().setTitle("Ver Recomendación");
        }else{
            getSupportActionBar().setTitle("Recomendación");
        }
        database = new Database(getApplicationContext());
        // An id_client extra preselects the client; when id_ref is also given, the client stored
        // with the recommendation replaces it below.
        if (intent.getStringExtra("id_client") != null){
            ref_id_client = intent.getStringExtra("id_client");
            client = database.getClient(ref_id_client);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnAction(true);
            }
        });

        Recommendation lastRecommendation = null;
        // The stored recommendation is marked read-only in memory and notSave blocks note writes;
        // tipo 2 selects the products flow.
        if (!ref_id.isEmpty()){
            lastRecommendation = database.lastRecommendationByRefId(ref_id);
            client = database.getClient(lastRecommendation.id_cliente);
            readOnly = true;
            lastRecommendation.solo_lectura = 1;
            notSave = true;
            if (lastRecommendation.tipo == 2){
                showProducts = true;
            }
        }else{
            // last auto-saved recommendation
            lastRecommendation = database.lastRecommendationAutoSave(null);
        }

        // A client whose tipo_finca is 0 always uses the products flow with diagnosis hidden, even
        // when the stored type would pick diagnosis.
        if (client != null && client.tipo_finca == 0 && !showProducts){
            showProducts = true;
            hideDetection = true;
        }

        // Must run before the adapter is created, since the adapter takes listTabs and readOnly is
        // already decided at this point.
        setListTabs();
        // Swiping is disabled so pages change only through the tabs and through swipeRight and
        // swipeLeft, which skip the hidden diagnosis or products page.
        mViewPager.disableScroll(true);

        // Create an adapter that when requested, will return a fragment corresponding to each of the primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), listTabs);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tabs are added in the same order as listTabs, so a tab's position equals its pager page
        // index.
        tabLayout.addTab(tabLayout.newTab().setText("1 - Cliente"));

        if (!readOnly){
            tabLayout.addTab(tabLayout.newTab().setText("2 - Diagnóstico"));
            tabLayout.addTab(tabLayout.newTab().setText("2 - Productos"));

            // The diagnosis tab starts disabled until enabledNextTabDetection(true) is called.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            vg.getChildAt(1).setEnabled(false);
            posTabRes = 3;
        }else{
            posTabRes = 1;
        }


        // The summary label number depends on the mode: "2 - Resumen" when read-only, "3 -
        // Resumen" when editing.
        tabLayout.addTab(tabLayout.newTab().setText((posTabRes == 1) ? "2 - Resumen" : "3 - Resumen"));

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The summary tab starts disabled in both modes.
        vg.getChildAt(posTabRes).setEnabled(false);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks drive the pager; the opposite direction is handled by the
                // TabLayoutOnPageChangeListener added above.
                mViewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Shown by GeneratePdf while the document is built; it cannot be cancelled, so the user
        // waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Cargando...");
        progressDialog.setMessage("Generando pdf, por favor espere");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if (readOnly){
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            tabStrip.getChildAt(1).setVisibility(View.GONE);
        }

        // Runs last, after tabs and readOnly are set. It passes either the recommendation opened
        // by id or the auto-saved one (possibly null); with null and an empty id a new
        // recommendation is created.
        loadRecommendationAutoSave(lastRecommendation, "");
    }

    /**
     * For diagnosis-type recommendations (tipo 1) the diagnosis tab and the summary tab are
     * enabled or disabled together. For any other type the summary tab is always enabled and the
     * argument is ignored.
     */
    public void enabledNextTabDetection(boolean enabled){
        if (recommendation.tipo == 1){
            if (enabled){
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(1).setEnabled(true);
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(posTabRes).setEnabled(true);
            } else {
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(1).setEnabled(false);
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(posTabRes).setEnabled(false);
            }
        }else{
            ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(posTabRes).setEnabled(true);
        }
    }

    /**
     * Makes a recommendation current. When one is given, it is adopted with its id and saved
     * location; otherwise a new one is built and stored. Either way ref_id and
     * recommendation.id_ref end up equal, and ultimo is 1 in memory.
     */
    public void loadRecommendationAutoSave(Recommendation lastRecommendation, String mRef_id){
        this.lastRecommendation = 0;
        loadHeader = 0;
        loadEnd = 0;

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        // Both entries are empty strings until getLocation has stored a fix.
        String[] loc = getInfoLocation();

        if (lastRecommendation != null){
            // The adopted recommendation's id is passed to clearLastRecommendation, and ultimo = 1
            // is then set on this in-memory copy.
            database.clearLastRecommendation(lastRecommendation.id_ref);
            Log.d("REF_RECOMMENDATION", "Last: " + lastRecommendation.id_ref);

            this.recommendation = lastRecommendation;
            this.recommendation.ultimo = 1;

            ref_id = this.recommendation.id_ref;
            this.lastRecommendation = 1;

            // new_ref_id tracks ref_id only while no client is attached.
            if (this.recommendation.id_cliente.isEmpty()){
                new_ref_id = this.ref_id;
            }else{
                new_ref_id = "";
            }

            if (readOnly){
                notSave = true;
                this.recommendation.solo_lectura = 1;
            }

            // Coordinates are written only when both are known, so a resumed recommendation keeps
            // its old ones if there is no fix yet.
            if (!loc[0].isEmpty() && !loc[1].isEmpty()){
                this.recommendation.latitud = loc[0];
                this.recommendation.longitud = loc[1];
                database.modelRecommendation(this.recommendation);
            }
        } else{
            // Client and type carry over from the current recommendation, and notes only when an
            // explicit id is passed. For example, a current tipo 2 recommendation and mRef_id ""
            // give a new tipo 2 one with the same client and empty notes.
            String idClient = (this.recommendation != null) ? this.recommendation.id_cliente : "";
            String notas = (this.recommendation != null && !mRef_id.isEmpty()) ? this.recommendation.recomendacion : "";
            int tipo = (this.recommendation != null) ? this.recommendation.tipo : 1;

            this.recommendation = new Recommendation(mRef_id, idClient, formattedDate, loc[0], loc[1], notas, -1, tipo);
            this.recommendation.ultimo = 1;

            if (readOnly) {
                notSave = true;
                this.recommendation.solo_lectura = 1;
            }

            // With an empty mRef_id, the id comes from the return value of
            // database.modelRecommendation; otherwise the given id is reused.
            ref_id = (mRef_id.isEmpty()) ? database.modelRecommendation(this.recommendation) : mRef_id;
            database.clearLastRecommendation(ref_id);
            Log.d("REF_RECOMMENDATION", "New: " + ref_id);
            this.recommendation.id_ref = ref_id;
            new_ref_id = ref_id;
        }
    }

    /**
     * Returns {latitude, longitude} as strings from the last fix, or {"", ""} when location is
     * null.
     */
    public String[] getInfoLocation(){
        String[] loc = {"", ""};
        if (location != null){
            loc[0] = String.valueOf(location.getLatitude());
            loc[1] = String.valueOf(location.getLongitude());
        }
        return loc;
    }

    /**
     * Labels must stay in step with the tabs added in onCreate, because their count is the pager's
     * page count.
     */
    public void setListTabs(){
        listTabs = new ArrayList<String>();
        listTabs.add("1 - Cliente");
        if (!readOnly){
            listTabs.add("2 - Diagnóstico");
            listTabs.add("2 - Productos");
            listTabs.add("3 - Resumen");
        } else {
            listTabs.add("2 - Resumen");
        }
    }

    /**
     * Switches to the diagnosis flow. When editing, the products tab (index 2) is hidden and the
     * diagnosis tab (index 1) is shown, so only one of them is visible.
     */
    public void showTabDetection(){
        showProducts = false;
        if (!readOnly){
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            tabStrip.getChildAt(2).setVisibility(View.GONE);
            tabStrip.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the products flow, hiding tab 1 and showing tab 2 when editing; getItem also
     * builds the product summary once showProducts is true.
     */
    public void showTabProduct(){
        showProducts = true;
        if (!readOnly){
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            tabStrip.getChildAt(1).setVisibility(View.GONE);
            tabStrip.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves forward while skipping the hidden flow page. From page 0 it goes to 2 in the products
     * flow and to 1 in the diagnosis flow. From page 1 in the diagnosis flow it jumps to 3, and
     * from page 1 in the products flow it goes to 2.
     */
    public void swipeRight(){
        if (mViewPager.getCurrentItem() < listTabs.size() -1){
            int ind = ((mViewPager.getCurrentItem() == 0 && showProducts) || (mViewPager.getCurrentItem() == 1 == !showProducts)) ? mViewPager.getCurrentItem()+1 : mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(ind + 1);
        }
    }

    /**
     * Moves back while skipping the hidden flow page. From page 3 in the diagnosis flow it goes to
     * 1, and from page 2 in the products flow it goes to 0. Otherwise it moves one page back.
     */
    public void swipeLeft(){
        if (mViewPager.getCurrentItem() > 0){
            int ind = ((mViewPager.getCurrentItem() == 3 && !showProducts) || (mViewPager.getCurrentItem() == 2 && showProducts)) ? mViewPager.getCurrentItem()-1 : mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(ind - 1);
        }
    }

    /**
     * Only the first event of a held back key is handled, so holding the key does not count as
     * several presses in returnCancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            returnAction(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar arrow (mReturn true) goes straight to the exit confirmation. The back key first
     * steps back one page, through swipeLeft when editing or one index down when read-only, and
     * asks to exit only on page 0.
     */
    public void returnAction(boolean mReturn){
        if (!mReturn){
            int pos = mViewPager.getCurrentItem();
            if (pos > 0){
                this.countReturn = 0;
                if (!readOnly){
                    swipeLeft();
                } else{
                    mViewPager.setCurrentItem((pos - 1));
                }
            } else {
                returnCancel();
            }
        } else {
            returnCancel();
        }
    }

    /**
     * Starts free-form speech recognition in the device language; the text comes back in
     * onActivityResult under REQ_CODE_SPEECH_INPUT. If no recognizer is installed, a toast is
     * shown instead.
     */
    public void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Agregue información que considere importante para la recomendación");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Log.d("ERRORVOICE", a.getMessage());
            Toast.makeText(getApplicationContext(),
                    "No se logró iniciar la grabadora de voz. Revise que tenga instalada la búsqueda de voz de Google",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the note text on the recommendation and saves it, unless notSave is set (read-only
     * viewing or an already finished recommendation).
     */
    public void saveNoteRecommendation(String nota){
        if(!notSave){
            this.recommendation.recomendacion = nota;
            database.modelRecommendation(recommendation);
        }
    }

    /**
     * Notes dialog: the text is auto-saved when the field loses focus, on close and on cancel. The
     * save button also tries to finish the recommendation through finishSave.
     */
    public void viewDialogAddRecommendation(){
        final Dialog customDialog = new Dialog(context);
        customDialog.setTitle("Dosificación");
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_add_recommendation);

        edtNotes = (EditText) customDialog.findViewById(R.id.edtNotes);
        edtWhatsapp = (EditText) customDialog.findViewById(R.id.edtWhatsapp);
        Button btnRecorder = (Button) customDialog.findViewById(R.id.btnRecorder);
        Button btnClose = (Button) customDialog.findViewById(R.id.btnClose);
        Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);

        edtNotes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String nota = makeNote();
                    saveNoteRecommendation(nota);
                }
            }
        });

        // The stored note is split into plain notes and the WhatsApp part, the reverse of
        // makeNote.
        String[] notas = getNote(recommendation.recomendacion);

        edtNotes.setText(notas[0]);
        edtWhatsapp.setText(notas[1]);

        btnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nota = makeNote();
                saveNoteRecommendation(nota);
                customDialog.cancel();
            }
        });

        // The note is set in memory and finishSave then stores it with the rest. If there are no
        // detail rows, finishSave only shows a toast, yet the dialog is still dismissed.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendation.recomendacion = makeNote();
                finishSave();
                customDialog.dismiss();
            }

        });

        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Cancel by back key or outside touch also saves the note, so no way of leaving the dialog
        // loses the text.
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String nota = makeNote();
                saveNoteRecommendation(nota);
            }
        });
    }

    /**
     * Joins notes and WhatsApp number as "notes-WSP:number" only when the number has more than 2
     * characters. For example "Aplicar" and "555" give "Aplicar-WSP:555", while "Aplicar" and "55"
     * give "Aplicar".
     */
    private String makeNote(){
        String nota = edtNotes.getText().toString();
        String whatsapp = edtWhatsapp.getText().toString();

        if (whatsapp.length() > 2){
            nota = nota + "-WSP:" + whatsapp;
        }
        return nota;
    }

    /**
     * Splits on "-WSP:" and returns the split parts only when there are at least two. For example
     * "Aplicar-WSP:555" gives {"Aplicar", "555"}, while "Aplicar-WSP:" splits into one part and
     * returns {"Aplicar-WSP:", ""}. Callers read only indexes 0 and 1.
     */
    public static String[] getNote(String nota){
        if (nota.contains("-WSP:")){
            String[] notas = nota.split("-WSP:");
            if (notas.length > 1){
                return notas;
            }
        }
        return new String[]{nota , ""};
    }

    /**
     * Dosage dialog for one entry of relatedProducts, given by its position. It reuses the
     * add-dosage layout with the product picker and the related list hidden, and hands the edited
     * object back through listener.
     */
    public void viewDialogRelatedProduct(int position, OnRelatedProduct listener) {
        final Dialog customDialog = new Dialog(context);
        customDialog.setTitle("Dosificación");
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_add_dosage);

        LinearLayout lyProduct = (LinearLayout) customDialog.findViewById(R.id.lyProduct);
        Button btnClose = (Button) customDialog.findViewById(R.id.btnClose);
        Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);
        TextView tvTitle = (TextView) customDialog.findViewById(R.id.tvTitle);
        TextView tvSubtitle = (TextView) customDialog.findViewById(R.id.tvSubtitle);
        TextView tvRelProd = (TextView) customDialog.findViewById(R.id.tvRelProd);
        RadioGroup rdGroupUnit = (RadioGroup) customDialog.findViewById(R.id.rdGroupUnit);
        EditText edtDosage = (EditText) customDialog.findViewById(R.id.edtDosage);
        EditText edtNotes = (EditText) customDialog.findViewById(R.id.edtNotes);
        RadioButton rdCc = (RadioButton) customDialog.findViewById(R.id.rdCc);
        RadioButton rdGr = (RadioButton) customDialog.findViewById(R.id.rdGr);

        lyProduct.setVisibility(View.GONE);
        tvRelProd.setVisibility(View.GONE);
        tvTitle.setText(relatedProducts.get(position).titulo);
        tvSubtitle.setText(relatedProducts.get(position).subtitulo);
        edtDosage.setText(relatedProducts.get(position).dosificacion);

        // Only a stored unit of exactly "gr/L" selects grams; any other value, including empty,
        // selects cc/L.
        if (relatedProducts.get(position).unidad_medida.equals("gr/L")){
            rdGr.setChecked(true);
        }else{
            rdCc.setChecked(true);
        }

        // Notes are offered only for non-diagnosis recommendations; for tipo 1 the saved note is
        // forced to "".
        if (recommendation.tipo == 1){
            edtNotes.setVisibility(View.GONE);
        } else {
            edtNotes.setText(relatedProducts.get(position).nota);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        View.OnClickListener saveClickListener;
        btnSave.setOnClickListener(saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit;
                if (rdGroupUnit.getCheckedRadioButtonId() == R.id.rdCc){
                    unit = "cc/L";
                }else{
                    unit = "gr/L";
                }

                String dosage = edtDosage.getText().toString();
                String notas = edtNotes.getText().toString();

                // A blank dosage keeps the dialog open with a toast. Otherwise the related product
                // is changed in place and marked relacionado before the listener is called.
                if (!dosage.trim().isEmpty()){
                    relatedProducts.get(position).dosificacion = dosage;
                    relatedProducts.get(position).unidad_medida = unit;
                    relatedProducts.get(position).relacionado = true;
                    relatedProducts.get(position).nota = (recommendation.tipo != 1) ? notas : "";

                    listener.onAddRelated(relatedProducts.get(position), position);
                    customDialog.dismiss();
                }else{
                    openToast("Ingrese la Dosificación del producto", Toast.LENGTH_SHORT);
                }
            }
        });

        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rebuilds the product spinner labels, adding the dosage of products already in listDetail,
     * e.g. "Producto A - Dos: 2 cc/L". It must first run with init true, because the false branch
     * refills the adapter created then.
     */
    public void loadDialogListProducts(boolean init){
        List<String> strProds = new ArrayList<>();
        for (HeaderCatalog cat : listProd){
            String titulo = cat.titulo;
            if (listDetail.get(cat.id) != null){
                if (!listDetail.get(cat.id).dosificacion.isEmpty()){
                    titulo += " - Dos: " + listDetail.get(cat.id).dosificacion + " " + listDetail.get(cat.id).unidad_medida;
                }
            }
            strProds.add(titulo);
        }
        if (init){
            adapterProduct = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strProds);
            adapterProduct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spProduct.setAdapter(adapterProduct);
        } else {
            adapterProduct.clear();
            adapterProduct.addAll(strProds);
            adapterProduct.notifyDataSetChanged();
        }
    }

    /**
     * Linear search for the index of a product id in listProd, or -1.
     */
    public int posListProductById(int id){
        for (int i = 0; i < listProd.size(); i++) {
            if (listProd.get(i).id == id){
                return i;
            }
        }
        return -1;
    }
    /**
     * Linear search for the index of a product id in relatedProducts, or -1.
     */
    public int posRelatedProductById(int id){
        for (int i = 0; i < relatedProducts.size(); i++) {
            if (relatedProducts.get(i).id == id){
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search for the index of a lot by ref_id, or -1.
     */
    public int posLotById(List<Lot> lots, String idRef){
        for (int i = 0; i < lots.size(); i++) {
            if (lots.get(i).ref_id.equals(idRef)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Dialog that adds or edits dosages. With product null it works for a biological target:
     * products come from that target's catalog, lots can be picked and rows are written per lot.
     * With a product given, it writes a single row without a lot. detailRecommendation means an
     * existing row is edited, and detailBiological means a whole existing target is edited.
     */
    public void viewDialogAdd(final HeaderCatalog product, final BiologicalTarget target, final DetailRecommendation detailRecommendation,
                              BiologicalTarget detailBiological,  final OnAddDetailRecommendationListener listener){
        if (this.client != null){
            // All per-dialog state is rebuilt here, because the spinner listener and save handler
            // below read these fields and not local copies.
            relatedProducts = new ArrayList<>();
            relProductSel = new HashMap<Integer, HeaderCatalog>();
            listDetail = new HashMap<Integer, HeaderCatalog>();
            listValProd = new HashMap<Integer, HeaderCatalog>();
            loadInitAdd = 0;
            indexProd = -1;
            int indProd, posLot, firstSelection = -1;
            final Dialog customDialog = new Dialog(context);
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.setCancelable(true);
            customDialog.setContentView(R.layout.layout_add_dosage);
            List<String> strLots, strNotes;
            listProd = new ArrayList<>();
            LinearLayout lyProduct = (LinearLayout) customDialog.findViewById(R.id.lyProduct);
            LinearLayout lyProductInfo = (LinearLayout) customDialog.findViewById(R.id.lyProductInfo);
            Button btnClose = (Button) customDialog.findViewById(R.id.btnClose);
            Button btnSave = (Button) customDialog.findViewById(R.id.btnSave);
            TextView tvTitle = (TextView) customDialog.findViewById(R.id.tvTitle);
            TextView tvSubtitle = (TextView) customDialog.findViewById(R.id.tvSubtitle);
            TextView tvLotMulti = (TextView) customDialog.findViewById(R.id.tvLotMulti);
            TextView tvRelProd = (TextView) customDialog.findViewById(R.id.tvRelProd);
            rvRelatedProducts = (RecyclerView) customDialog.findViewById(R.id.rvRelatedProducts);
            rvRelatedProducts.setHasFixedSize(true);
            rvRelatedProducts.setLayoutManager(new LinearLayoutManager(context));
            relatedProductsAdapter = new RelatedProductsAdapter(relatedProducts, 0, context, NewRecommendationActivity.this);
            EditText edtDosage = (EditText) customDialog.findViewById(R.id.edtDosage);
            EditText edtNotes = (EditText) customDialog.findViewById(R.id.edtNotes);
            RadioGroup rdGroupUnit = (RadioGroup) customDialog.findViewById(R.id.rdGroupUnit);
            final RadioButton rdCc = (RadioButton) customDialog.findViewById(R.id.rdCc);
            final RadioButton rdGr = (RadioButton) customDialog.findViewById(R.id.rdGr);
            MultiSelectionSpinner spLotMulti = (MultiSelectionSpinner) customDialog.findViewById(R.id.spLotMulti);
            spProduct = (Spinner) customDialog.findViewById(R.id.spProduct);
            // Editing keeps the detail's id and locks the product spinner; a new entry gets a
            // random UUID and shows the related-products list.
            if(detailRecommendation != null){
                ref_id_prod = detailRecommendation.id_ref;
                edtDosage.setText(detailRecommendation.dosificacion);
                edtNotes.setText(detailRecommendation.notas);
                tvRelProd.setVisibility(View.GONE);
                rvRelatedProducts.setVisibility(View.GONE);
                spProduct.setEnabled(false);
                if (detailRecommendation.unidad_medida.equals("cc/L")){
                    rdCc.setChecked(true);
                } else {
                    rdGr.setChecked(true);
                }
            } else {
                ref_id_prod = "" + UUID.randomUUID().toString();
                tvRelProd.setVisibility(View.VISIBLE);
                rvRelatedProducts.setVisibility(View.VISIBLE);
            }

            if (product == null){
                lyProductInfo.setVisibility(View.GONE);
                List<Lot> lots = database.getListClientLots(client.ref_id, ref_id, target.id, target.id_cultivo);
                listProd = database.listProductCatalogByHeader(target.id, target.id_cultivo);
                // When editing a target, each of its products takes the dosage of its first lot's
                // detail. Products found in the catalog go into listDetail once, and the lowest
                // catalog index among them becomes the initial spinner selection.
                if (detailBiological != null){
                    for (HeaderCatalog prodDetail : detailBiological.productos) {
                        indProd = posListProductById(prodDetail.id);
                        prodDetail.dosificacion = prodDetail.lotes.get(0).detailRec.dosificacion;
                        prodDetail.unidad_medida = prodDetail.lotes.get(0).detailRec.unidad_medida;
                        if (indProd >= 0){
                            if (listDetail.get(prodDetail.id) == null){
                                listDetail.put(prodDetail.id, prodDetail);
                                listValProd.put(prodDetail.id, prodDetail);
                                if(firstSelection > indProd || firstSelection == -1){
                                    firstSelection = indProd;
                                }
                            }
                        } else {
                            // Products not found in the target's catalog are still kept in
                            // listValProd, so they can prefill related-product choices.
                            if (indProd == -1){
                                listValProd.put(prodDetail.id, prodDetail);
                            }
                        }
                    }
                }
                strLots = new ArrayList<>();
                strNotes = new ArrayList<>();

                int[] selections;
                // Editing a single detail row: the lot spinner is hidden and only the lot of that
                // row is selected; its note is collected for the notes field.
                if(detailRecommendation != null && detailBiological == null){
                    spLotMulti.setVisibility(View.GONE);
                    tvLotMulti.setVisibility(View.GONE);
                    selections= new int[1];
                    for (int i = 0; i < lots.size(); i++) {
                        if (lots.get(i).ref_id.equals(detailRecommendation.id_ref_lote)){
                            selections[0]= i;
                            if (lots.get(i).nota != null){
                                strNotes.add(lots.get(i).nota);
                            }
                        }
                        strLots.add(lots.get(i).descripcion);
                    }
                }else{
                    // New entry: every client lot is preselected. Editing a target: only lots that
                    // appear among the lots of the target's products are preselected, and the
                    // notes of those lots are collected.
                    List<Integer> argSel = new ArrayList<>();
                    for (int i = 0; i < lots.size(); i++) {
                        if (detailBiological == null){
                            argSel.add(i);
                            if (lots.get(i).nota != null){
                                strNotes.add(lots.get(i).nota);
                            }
                        } else {
                            List<Lot> lotsProd = new ArrayList<>();
                            for (int indPrDet = 0; indPrDet < detailBiological.productos.size(); indPrDet++) {
                                lotsProd.addAll(detailBiological.productos.get(indPrDet).lotes);
                            }
                            posLot = posLotById(lotsProd, lots.get(i).ref_id);
                            if (posLot >= 0){
                                argSel.add(i);
                                if (lotsProd.get(posLot).nota != null){
                                    strNotes.add(lotsProd.get(posLot).nota);
                                }
                            }
                        }
                        strLots.add(lots.get(i).descripcion);
                    }
                    selections = new int[argSel.size()];
                    for (int si = 0; si < argSel.size(); si++) {
                        selections[si] = argSel.get(si);
                    }
                }

                // Notes are deduplicated through a HashSet and joined. The first value goes in
                // alone; each later one is prefixed with the field's current text and a newline.
                // For example, with an empty field, "A" and "B" give "A\nB".
                String strDescNote;
                String noteVal = "";
                Collections.sort(strNotes);
                Set<String> uniqueValues = new HashSet<String>(strNotes);

                for (String value : uniqueValues) {
                    strDescNote = (noteVal.isEmpty()) ? value : edtNotes.getText() + "\n" + value;
                    noteVal += strDescNote;
                }

                edtNotes.setText(noteVal);

                // Spinner labels are built before the selection listener is attached, so the
                // adapter exists when that listener refreshes it.
                loadDialogListProducts(true);

                ArrayAdapter<String> adapterCancel = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strLots);
                adapterCancel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spLotMulti.setItems(strLots);
                spLotMulti.setSelection(selections);
                spLotMulti.setOnSelectedMultipleListener(new MultiSelectionSpinner.OnSelectedMultipleListener() {
                    @Override
                    public void onItemChange(int position, boolean isChecked, String item) {
                        Log.d("SELECTED", "Position: " + position + " | isChecked: " + isChecked + " | item: " + item);
                    }
                });
                if(detailRecommendation != null){
                    tvTitle.setText(detailRecommendation.catalogo_encabezado.titulo);
                    tvSubtitle.setText(detailRecommendation.catalogo_encabezado.subtitulo);

                }
                // On each product switch, the related products for the new product are loaded, and
                // the dosage typed for the previously shown product is stored in or removed from
                // listDetail. The fields are then refilled for the new product and the spinner
                // labels refreshed.
                spProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        relatedProducts = database.listRelatedProducts(listProd.get(position).id);
                        if (relatedProducts.size() == 0){
                            tvRelProd.setVisibility(View.GONE);
                            rvRelatedProducts.setVisibility(View.GONE);
                        } else {
                            if(detailRecommendation == null){
                                tvRelProd.setVisibility(View.VISIBLE);
                                rvRelatedProducts.setVisibility(View.VISIBLE);
                            }
                        }

                        // Earlier choices made in this dialog (relProductSel) win over the
                        // prefills from an edited target (listValProd); a prefilled one is copied
                        // into relProductSel, so later switches keep it.
                        for (int i = 0; i < relatedProducts.size(); i++) {
                            if(relProductSel.get(relatedProducts.get(i).id) != null){
                                relatedProducts.get(i).unidad_medida = relProductSel.get(relatedProducts.get(i).id).unidad_medida;
                                relatedProducts.get(i).dosificacion = relProductSel.get(relatedProducts.get(i).id).dosificacion;
                                relatedProducts.get(i).relacionado = relProductSel.get(relatedProducts.get(i).id).relacionado;
                                relatedProducts.get(i).nota = relProductSel.get(relatedProducts.get(i).id).nota;
                                relatedProducts.get(i).detalle_asociado = relProductSel.get(relatedProducts.get(i).id).detalle_asociado;
                            }
                            else if ((listValProd.get(relatedProducts.get(i).id) != null) && relProductSel.get(relatedProducts.get(i).id) == null){
                                relatedProducts.get(i).unidad_medida = listValProd.get(relatedProducts.get(i).id).unidad_medida;
                                relatedProducts.get(i).dosificacion = listValProd.get(relatedProducts.get(i).id).dosificacion;
                                relatedProducts.get(i).detalle_asociado = listValProd.get(relatedProducts.get(i).id).detalle_asociado;
                                relatedProducts.get(i).relacionado = true;
                                relProductSel.put(relatedProducts.get(i).id, relatedProducts.get(i));
                            }
                        }

                        relatedProductsAdapter = new RelatedProductsAdapter(relatedProducts, 0, context, NewRecommendationActivity.this);
                        rvRelatedProducts.setAdapter(relatedProductsAdapter);
                        rvRelatedProducts.setItemAnimator(new DefaultItemAnimator());

                        int posRelatedProd;
                        // Skipped on the first selection (indexProd is -1). When the previous
                        // product is also related to the new one, its row in the list reflects the
                        // same dosage.
                        if(indexProd >= 0){
                            String unit ;
                            if (rdGroupUnit.getCheckedRadioButtonId() == R.id.rdCc){
                                unit = "cc/L";
                            }else{
                                unit = "gr/L";
                            }
                            String dosage = edtDosage.getText().toString();
                            posRelatedProd = posRelatedProductById(listProd.get(indexProd).id);

                            if (!dosage.isEmpty()){
                                listProd.get(indexProd).unidad_medida = unit;
                                listProd.get(indexProd).dosificacion = dosage;
                                listDetail.put(listProd.get(indexProd).id, listProd.get(indexProd));
                                if(posRelatedProd>=0){
                                    relatedProducts.get(posRelatedProd).dosificacion = dosage;
                                    relatedProducts.get(posRelatedProd).unidad_medida = unit;
                                    relatedProducts.get(posRelatedProd).relacionado = true;
                                    relProductSel.put(listProd.get(indexProd).id, relatedProducts.get(posRelatedProd));
                                    rvRelatedProducts.getAdapter().notifyDataSetChanged();
                                }
                            } else{
                                // Clearing a dosage removes the product only after the first
                                // switch, so the initial empty fields do not discard prefilled
                                // entries.
                                if (loadInitAdd > 0){
                                    listDetail.remove(listProd.get(indexProd).id);
                                    if(posRelatedProd >= 0){
                                        relProductSel.remove(listProd.get(indexProd).id);
                                        relatedProducts.get(posRelatedProd).dosificacion = "";
                                        relatedProducts.get(posRelatedProd).unidad_medida = "";
                                        relatedProducts.get(posRelatedProd).relacionado = false;
                                        rvRelatedProducts.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                            loadInitAdd = 1;
                        }

                        // Shows the stored dosage and unit of the new product. A new entry without
                        // one resets to cc/L with an empty dosage; an edited row keeps what is in
                        // the fields.
                        if (listDetail.get(listProd.get(position).id) != null){
                            if (listDetail.get(listProd.get(position).id).unidad_medida.equals("cc/L")){
                                rdCc.setChecked(true); rdGr.setChecked(false);
                            } else {
                                rdCc.setChecked(false); rdGr.setChecked(true);
                            }
                            edtDosage.setText(listDetail.get(listProd.get(position).id).dosificacion);
                        } else{
                            if(detailRecommendation == null){
                                rdCc.setChecked(true); rdGr.setChecked(false);
                                edtDosage.setText("");
                            }
                        }
                        indexProd = position;
                        loadDialogListProducts(false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Setting the selection fires onItemSelected, which loads the related products for
                // the first preselected product, or for index 0.
                spProduct.setSelection((firstSelection >= 0) ? firstSelection : 0);
            } else {
                // Products flow: one fixed product, no picker and no lots; related products are
                // loaded for that product only.
                lyProduct.setVisibility(View.GONE);
                tvTitle.setText(product.titulo);
                tvSubtitle.setText(product.subtitulo);

                relatedProducts = database.listRelatedProducts(product.id);
                if (relatedProducts.size() == 0){
                    tvRelProd.setVisibility(View.GONE);
                    rvRelatedProducts.setVisibility(View.GONE);
                } else {
                    tvRelProd.setVisibility(View.VISIBLE);
                    rvRelatedProducts.setVisibility(View.VISIBLE);
                }
                relatedProductsAdapter = new RelatedProductsAdapter(relatedProducts, product.id, context, NewRecommendationActivity.this);
                rvRelatedProducts.setAdapter(relatedProductsAdapter);
                rvRelatedProducts.setItemAnimator(new DefaultItemAnimator());
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            // The unit follows the radio group, cc/L or else gr/L. A blank dosage only shows a
            // toast and leaves the dialog open.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String unit ;
                    if (rdGroupUnit.getCheckedRadioButtonId() == R.id.rdCc){
                        unit = "cc/L";
                    }else{
                        unit = "gr/L";
                    }

                    String dosage = edtDosage.getText().toString();
                    String notas = edtNotes.getText().toString();

                    if (!dosage.trim().isEmpty()){
                        HeaderCatalog catDetail;
                        if(product == null){
                            // When a target is edited, its stored rows are deleted first and then
                            // written again from the dialog's state.
                            if(detailBiological != null)
                                database.deleteBiologicalRecommendation(ref_id, detailBiological.id, detailBiological.id_cultivo);
                            // The spinner's current product, with the typed dosage, is put into
                            // listDetail, replacing any earlier entry for that id.
                            catDetail = new HeaderCatalog(listProd.get(spProduct.getSelectedItemPosition()).id, listProd.get(spProduct.getSelectedItemPosition()).titulo, "");
                            catDetail.unidad_medida = unit;
                            catDetail.dosificacion = dosage;
                            listDetail.put(catDetail.id, catDetail);
                            if(detailRecommendation != null){
                                detailRecommendation.notas = notas;
                            }
                            List<Lot> listClientLots = database.getListClientLots(NewRecommendationActivity.this.client.ref_id, ref_id, target.id, target.id_cultivo);
                            final List<Recommendation_target_biological_lot> listTargetBioLot = new ArrayList<>();
                            Lot lot;
                            // For each selected lot, a target-lot link is collected, a row is
                            // inserted or updated for every product in listDetail, and the related
                            // products are inserted. The links are stored together after the loop.
                            for (int i = 0; i < spLotMulti.getSelectedIndicies().size(); i++) {
                                lot = listClientLots.get(spLotMulti.getSelectedIndicies().get(i));
                                listTargetBioLot.add(new Recommendation_target_biological_lot(lot.id_ref_target_biological_lot,
                                        ref_id, lot.ref_id, notas, target.id, 0));

                                for (HeaderCatalog prod : listDetail.values()){
                                    insertUpdateDetailRecommendation(detailRecommendation, lot.ref_id, prod.id, prod.dosificacion, prod.unidad_medida, notas, target.id, target.id_cultivo, "");
                                }
                                insertRelatedProducts(lot.ref_id, target.id, target.id_cultivo);
                            }
                            database.insertTargetBiologicalLot(listTargetBioLot);
                        } else {
                            // An edited product keeps the product it was added with, if any.
                            insertUpdateDetailRecommendation(detailRecommendation, "", product.id, dosage, unit, notas, 0, 0,
                                    detailRecommendation != null ? detailRecommendation.detalle_asociado : "");
                            // Related products in the products flow are stored without lot, target
                            // or crop (empty and 0).
                            insertRelatedProducts("", 0, 0);
                        }
                        customDialog.dismiss();
                        // A new entry (no detail and no target given) reports onAddFinish; any
                        // edit reports onUpdateFinish with the detail, which may be null when a
                        // target was edited.
                        if (listener != null){
                            if(detailRecommendation == null && detailBiological == null){
                                listener.onAddFinish(product, target);
                            }else{
                                listener.onUpdateFinish(detailRecommendation);
                            }
                        }
                    }else{
                        openToast("Ingrese la Dosificación del producto", Toast.LENGTH_SHORT);
                    }
                }
            });

            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.show();
            customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            openToast("Seleccione un cliente", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Writes a row for each chosen related product, except those already in listDetail, so a
     * product that is both main and related is not stored twice for the same lot.
     */
    public void insertRelatedProducts(String idRefLot, int idTarget, int idCrop){
        for (HeaderCatalog prod : relProductSel.values()){
            if (listDetail.get(prod.id) == null){
                insertUpdateDetailRecommendation(null, idRefLot, prod.id, prod.dosificacion,
                        prod.unidad_medida, prod.nota,
                        idTarget, idCrop, prod.detalle_asociado);
            }
        }
    }

    /**
     * An existing detail is changed in place and updated. Otherwise a single new row is inserted
     * under ref_id with the dialog's ref_id_prod as its id, so all rows created by one dialog
     * share that id. The insert also receives the recommendation's type.
     */
    public void insertUpdateDetailRecommendation(DetailRecommendation detailRecommendation, String idRefLot , int id, String dosage, String unit, String notas, int idBiologicalTarget, int idCrop, String associated_product){
        if(detailRecommendation != null){
            detailRecommendation.dosificacion = dosage;
            detailRecommendation.notas = notas;
            detailRecommendation.unidad_medida = unit;
            detailRecommendation.id_blanco_biologico = idBiologicalTarget;
            detailRecommendation.id_cultivo = idCrop;
            detailRecommendation.detalle_asociado = associated_product;
            database.updateDetailRecommendation(detailRecommendation);
        }
        else{
            List<DetailRecommendation> listDetailRec = new ArrayList<>();
            DetailRecommendation detail = new DetailRecommendation(ref_id, idRefLot, id, dosage, unit, notas, 1, idBiologicalTarget, idCrop);
            detail.id_ref = ref_id_prod;
            detail.detalle_asociado = associated_product;
            listDetailRec.add(detail);
            database.insertDetailRecommendation(listDetailRec, this.recommendation.tipo);
        }
    }

    /**
     * Finishes the recommendation, which must have a client, since its ref_id is read first. Date
     * and coordinates are refreshed, with empty coordinates when there is no fix. The
     * recommendation is stored as finished only if it has at least one detail row; otherwise only
     * a toast is shown.
     */
    public void finishSave(){
        this.recommendation.id_cliente = this.client.ref_id;

        String latitude = "", longitude = "";

        if (location != null){
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        this.recommendation.latitud = latitude;
        this.recommendation.longitud = longitude;

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        this.recommendation.fecha = formattedDate;

        if (database.countDetailRecommendation(this.recommendation.id_ref) > 0){
            // ultimo 0 and estado 1 are saved. solo_lectura and notSave are set after the save
            // call, so they block later edits in this instance.
            this.recommendation.ultimo = 0;
            this.recommendation.estado = 1;
            database.modelRecommendation(this.recommendation);
            this.recommendation.solo_lectura = 1;
            this.notSave = true;
            utils.mostrar_gamifitacion(1);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("cliente", true).apply();
            editor.putBoolean("new_recomendacion",true).apply();
            // LocalBroadcastManager delivers only inside this app's process, so only receivers
            // registered in the app see this send request.
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(intentService);

            // The PDF is built 3000 ms later, and the activity finishes after the viewer is
            // launched.
            this.generar_pdf(3000, true);
            return;
        } else{
            openToast("Debe agregar elementos al detalle para poder guardar", Toast.LENGTH_LONG);
        }
    }

    public void openToast(String text, int duration){
        Toast.makeText(getApplicationContext(), text, duration).show();
    }

    /**
     * Exit needs two presses within 6 seconds: the first shows a warning, and a press while
     * countReturn is 1 finishes the activity.
     */
    public void returnCancel(){
        if (this.countReturn == 0){
            Toast.makeText(context, "Presione atrás nuevamente para salir", Toast.LENGTH_LONG).show();
            this.countReturn += 1;
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    countReturn = 0;
                }
            }, 6000);
        } else{
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) { }

    @Override
    public void onSelectedCrops(List<HeaderCatalog> mListCrops) {
        listCrops = mListCrops;
    }

    /**
     * Appends the first recognized phrase to the notes field after a space and saves it at once.
     * Cancelled or empty results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    this.edtNotes.setText(String.format("%s %s", this.edtNotes.getText().toString(), result.get(0)));
                    saveNoteRecommendation(this.edtNotes.getText().toString());
                }
                break;
            }
        }
    }

    /**
     * Called by CurrentLocation with each fix. The first usable fix is saved on a recommendation
     * that has no longitude yet, unless read-only. A null fix with the GPS provider off opens the
     * prompt to enable it.
     */
    @Override
    public void getLocation(Location mLocation) {
        location = mLocation;
        if(recommendation.id_ref != null && !itsLocated){
            if (recommendation.longitud.isEmpty() && location != null && !readOnly){
                String[] loc = getInfoLocation();
                this.recommendation.latitud = loc[0];
                this.recommendation.longitud = loc[1];
                database.modelRecommendation(this.recommendation);
                itsLocated = true;
            }
        }

        if(location == null){
            LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
            boolean isActive=manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!isActive)
            {
                AlertNoGps();
            }
        }
    }

    /**
     * Called from the related-products list. Adding opens the dosage dialog and records the
     * choice; removing asks for confirmation, then clears the dosage and drops the product from
     * the selections.
     */
    @Override
    public void onAddRelatedProduct(final HeaderCatalog _product, boolean add, final int position, int associated_product) {
        if (add){
            viewDialogRelatedProduct(position, new OnRelatedProduct() {
                @Override
                public void onAddRelated(final HeaderCatalog product, int position) {
                    rvRelatedProducts.getAdapter().notifyDataSetChanged();
                    // In products-type recommendations (tipo 2), the related row is linked to the
                    // main row through ref_id_prod; in other types the link is empty.
                    product.detalle_asociado = (recommendation.tipo == 2) ? ref_id_prod : "";
                    relProductSel.put(product.id, product);
                    int index;
                    // If the related product is also a main product with a dosage, that dosage is
                    // overwritten. If it is in the product catalog without a dosage, it is added
                    // as a main entry. Either way the spinner labels are refreshed.
                    if(listDetail.get(_product.id) != null){
                        listDetail.get(_product.id).dosificacion = product.dosificacion;
                        listDetail.get(_product.id).unidad_medida = product.unidad_medida;
                        loadDialogListProducts(false);
                    } else {
                        index = posListProductById(_product.id);
                        if(index >= 0){
                            listDetail.put(_product.id, product);
                            listDetail.get(_product.id).relacionado = false;
                            loadDialogListProducts(false);
                        }
                    }
                }
            });
        } else {
            // Removal needs an explicit answer, since the dialog cannot be cancelled.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Eliminar Producto Relacionado");
            dialog.setMessage("¿Desea Eliminar el producto relacionado " + _product.titulo + " de la recomendación?");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    relProductSel.remove(_product.id);
                    relatedProducts.get(position).dosificacion = "";
                    relatedProducts.get(position).unidad_medida = "";
                    relatedProducts.get(position).relacionado = false;
                    rvRelatedProducts.getAdapter().notifyDataSetChanged();
                    if(listDetail.get(_product.id) != null){
                        listDetail.remove(_product.id);
                        loadDialogListProducts(false);
                    }
                }
            });
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds pager pages on demand from the activity's readOnly and showProducts flags;
     * FragmentStatePagerAdapter may destroy and rebuild pages, so they follow the flags current at
     * that moment.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> listTabs;

        public SectionsPagerAdapter(FragmentManager fm, ArrayList<String> mListTabs) {
            super(fm);
            listTabs = mListTabs;
        }

        /**
         * Editing: 0 client, 1 diagnosis, 2 products, 3 summary. Read-only: 0 client, 1 summary.
         * The summary fragment is the product one when showProducts is true.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (!readOnly){
                switch (position){
                    case 0:{ fragment = new NewRecommendationHeaderFragment(); break; }
                    case 1:{ fragment = new NewRecommendationBBFragment();  break; }
                    case 2:{ fragment = new NewRecommendationProductFragment(); break; }
                    case 3:{
                        if (showProducts){
                            fragment = new NewRecommendationDetailProductFragment();
                        } else {
                            fragment = new NewRecommendationDetailFragment();
                        }
                        break;
                    }
                }
            } else{
                switch (position){
                    case 0:{ fragment = new NewRecommendationHeaderFragment(); break; }
                    case 1:{
                        if (showProducts){
                            fragment = new NewRecommendationDetailProductFragment();
                        } else {
                            fragment = new NewRecommendationDetailFragment();
                        }
                        break;
                    }
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return listTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTabs.get(position);
        }
    }

    /**
     * Reloads the recommendation with its PDF data, names the file and starts PDF generation after
     * the given delay. mFinishPdf decides whether the activity ends after the viewer is launched.
     */
    public void generar_pdf(int miliseg, boolean mFinishPdf){
        finishPdf =  mFinishPdf;
        // This replaces the in-memory recommendation with the copy loaded for the PDF.
        this.recommendation = database.getInfoPDFRecommendation(this.recommendation.id_ref);
        String prefixProd = "";
        if (this.recommendation.tipo == 2){
            prefixProd = "_prod";
        }
        // The name joins the client's name without spaces, "_prod" for tipo 2, "_", a UUID and the
        // date from utils.getDate(3) without spaces. For example, client "El Roble" with tipo 2
        // gives "ElRoble_prod_<uuid><date>".
        this.recommendation.nombrepdf = this.recommendation.client.nombre.trim().replace(" ", "") + prefixProd + "_" + UUID.randomUUID() + utils.getDate(3).replace(" ","");

        new Handler().postDelayed(new Runnable() { public void run() { new GeneratePdf().execute(recommendation); } }, miliseg);
    }

    /**
     * Set by generar_pdf and read in onPostExecute to decide whether to finish.
     */
    boolean finishPdf = true;

    /**
     * Shows the progress dialog, builds the PDF helper for the recommendation off the main thread,
     * and then opens the file from the app's external files directory in a chooser.
     */
    private class GeneratePdf extends AsyncTask<Recommendation, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Recommendation... params) {
            // The helper is created with the recommendation; the task always reports true.
            GeneratePdfHelper pdf = new GeneratePdfHelper(NewRecommendationActivity.this, params[0], "", "new_recommendation");
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Looks for "<nombrepdf>.pdf" in getExternalFilesDir(null). If starting the viewer throws,
         * an error toast is shown, and the result is set and the activity finished only when
         * launching succeeded.
         */
        @Override
        protected void onPostExecute(Boolean output) {
            progressDialog.dismiss();
            boolean displayed = true;
            String type = "application/pdf";
            try {
                File file = new File(getExternalFilesDir(null), recommendation.nombrepdf + ".pdf");

                Intent intentPDF = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24){
                    Uri apkURI = FileProvider.getUriForFile( context, context.getApplicationContext().getPackageName() + ".provider", file);
                    intentPDF.setDataAndType(apkURI, type);
                    intentPDF.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intentPDF.setDataAndType(Uri.fromFile(file), type);
                }
                // NO_HISTORY keeps the viewer out of the back stack.
                intentPDF.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent = Intent.createChooser(intentPDF, "Abrir archivo con...");
                startActivity(intent);
            } catch (Exception e){
                displayed = false;
                openToast("Error: " + e.getMessage(), Toast.LENGTH_LONG);
            }
            if (displayed){
                try {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    if (finishPdf){
                        finish();
                    }
                } catch (ActivityNotFoundException anfe){
                    openToast("No se encontro un visualizador de pdf en este dispositivo", 0);
                    if (finishPdf){
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Asks to enable GPS; "SI" opens the system location settings and "NO" or an outside touch
     * just closes the dialog.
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
}
