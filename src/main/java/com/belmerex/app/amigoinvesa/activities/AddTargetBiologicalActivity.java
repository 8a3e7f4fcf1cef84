/*
 * Shows one crop lot, taken from the "CropsLot" extra, as two tabs: one for choosing biological
 * targets and their products, and one for a note. Product lists chosen on another screen come back
 * under CODE_PRODUCT. They are attached to the catalog header whose id was last given to
 * set_id_target_biological, which also marks the lot "A". Spoken notes come back under
 * CODE_NOTE_VOICE and are written both to the lot's nota and to the note tab. Back, up and the add
 * action all return the edited lot under "Lot" with RESULT_OK.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.LotTargetBiologicalAdd;
import com.belmerex.app.amigoinvesa.fragments.NoteLotFragment;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddTargetBiologicalActivity extends AppCompatActivity {

    /**
     * The lot being edited. Fragments read and change it through get_lot, getNotes and setNotes,
     * and it is sent back whole when the screen closes.
     */
    Lot _lot;
    SectionedRecyclerViewAdapter sectionAdapter;
    public TextView btnAttacheTargetBiologicals;
    List<CropsLotsClient> cropsclient;
    SharedPreferences sharedPreferences;
    public Context mContext;
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Fragment tags by page index, stored through setTabFragment. When results arrive, slot 0 is
     * used to find the target page and slot 1 the note page.
     */
    String[] tabs = new String[2];
    /**
     * Request codes that tell the two kinds of returned result apart in onActivityResult.
     */
    static final int CODE_PRODUCT = 1010;
    public static final int CODE_NOTE_VOICE = 1030;
    public RecyclerView rvDetail;
    /**
     * Id of the catalog header that a returning product list is attached to. It stays 0 until
     * set_id_target_biological is called.
     */
    int _id_target_biological;
    /**
     * Mode value from the "state" extra, kept only to hand on through getState.
     */
    int state;
    List<ProductCatalog> products_target_biological;
    Utils utils;
    int intdetectados;
    RecyclerView rvLotCrop;
    List<HeaderCatalog> _target_biological_lot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cell_content_lot_target_biological);
        cropsclient = new ArrayList<>();
        mContext = this;
        utils = new Utils(mContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Detectar blancos biológicos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent data = getIntent();
        // The extras bundle is read directly, so the starting intent must carry extras.
        state = getIntent().getExtras().getInt("state");

        if (data != null && data.hasExtra("CropsLot")) {
            _lot = (Lot) data.getSerializableExtra("CropsLot");

        }
        rvDetail=findViewById(R.id.rvDetailTargetBiological);
        TextView tvCrops = (TextView) findViewById(R.id.tvtitle_crops_lot);
        TextView tvLot = (TextView) findViewById(R.id.tvtitle_lot_crop);
        ImageView ivPhoto = (ImageView) findViewById(R.id.head_image);

        // These lines need the "CropsLot" extra to have supplied a lot.
        tvCrops.setText(_lot.cultivo);
        tvLot.setText(_lot.descripcion_lote);

        // The lot's photo name is resolved against the app's external files directory. When no
        // such file exists, a catalog placeholder image is shown instead.
        File file = new File(getExternalFilesDir(null), "/" + _lot.foto);
        if (file.exists()) {
            Picasso.with(this)
                    .load(file)
                    .noFade()
                    .into(ivPhoto);
        } else {
            utils.cargar_imagen_temporal_tipo_catalogo(ivPhoto, 1);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // Unselected tab text is white and the selected tab's text is dark green.
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white),
                ContextCompat.getColor(getApplicationContext(), R.color.green_dark));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        sharedPreferences = getSharedPreferences("app_prefs",
                MODE_PRIVATE);
        LotTargetBiologicalAdd.newInstance();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up and the add action both end the screen the same way, returning the lot as it stands.
        switch (id) {

            case android.R.id.home:
                attache_target_biological();
                break;
            case R.id.action_add:
                attache_target_biological();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the lot stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PRODUCT:
                    if (data.hasExtra("products_targetbiological")) {
                        ArrayList<ProductCatalog> arrproducts_targetbiological = (ArrayList<ProductCatalog>) data.getSerializableExtra("products_targetbiological");
                        // An empty list changes nothing, so earlier products on the header are
                        // kept, while a non-empty list replaces them. In both cases the target tab
                        // is refreshed if it is attached.
                        if (arrproducts_targetbiological.size() > 0) {
                            products_target_biological = arrproducts_targetbiological;
                            addProductsTargetBiological(products_target_biological);
                        }

                        LotTargetBiologicalAdd.newInstance();
                        LotTargetBiologicalAdd fragment = (LotTargetBiologicalAdd) getSupportFragmentManager()
                                .findFragmentByTag(tabs[0]);
                        if (fragment != null) {
                            fragment.updateView();
                        }
                    }
                    break;
                case CODE_NOTE_VOICE:
                    if (data != null) {
                        try {
                            // Only the first recognition result is used. A missing or empty list
                            // throws inside the try and ends in the toast, leaving the note as it
                            // was.
                            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            _lot.nota = result.get(0);
                            NoteLotFragment fragmentnf = (NoteLotFragment) getSupportFragmentManager()
                                    .findFragmentByTag(tabs[1]);
                            if (fragmentnf != null) {
                                fragmentnf.setNote(result.get(0));
                            }
                        } catch (Exception e) {
                            System.out.println("error capturando la nota");
                            Toast.makeText(getApplicationContext(), "No es posible capturar la nota en estos momentos", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        attache_target_biological();
    }


    /**
     * Sends the lot back under "Lot", the key the calling lot list reads, and then closes.
     */
    public void attache_target_biological() {
        Intent data = new Intent();
        data.putExtra("Lot", _lot);
        setResult(RESULT_OK, data);
        finish();
    }

    public void setTabFragment(int position, String tab) {
        tabs[position] = tab;
    }

    /**
     * Page titles and the page count come from the string array resource. Inside this class, that
     * array hides the activity's tag array of the same name.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        String[] tabs = getResources().getStringArray(R.array.title_tabs_recommendation_lot);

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
                    return LotTargetBiologicalAdd.newInstance();
                case 1:
                    return NoteLotFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }


    public Lot get_lot() {
        return _lot;
    }

    public int getState() {
        return state;
    }

    public String getNotes() {
        return _lot.nota;
    }

    public void setNotes(String notes) {
        _lot.nota = notes;
    }

    /**
     * Starts the platform speech recognizer in free-form mode with the device locale and a short
     * prompt, and its text comes back through onActivityResult under CODE_NOTE_VOICE. A device
     * with no recognizer gets a toast and no request is made.
     */
    public void promptSpeechInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Diga una nota breve");

        try {
            startActivityForResult(intent, CODE_NOTE_VOICE);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this,
                    "Lo siento, este dispositivo no soporta entrada de voz",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Must be called before a product list returns, since addProductsTargetBiological matches
     * headers against this id.
     */
    public void set_id_target_biological(int id_target_biological) {
        _id_target_biological = id_target_biological;
    }

    public List<HeaderCatalog> getTargetBiological() {
        return _target_biological_lot;
    }


    /**
     * Each header whose id equals the selected id receives the same list instance, and the lot is
     * marked "A" on each match. With no match, neither the headers nor the lot status change. For
     * example, with id 7 and headers 3, 7 and 9, only header 7 gets the list.
     */
    private void addProductsTargetBiological( List<ProductCatalog> products_target_biological){
        for (HeaderCatalog header:_lot.headercatalog) {
            if(header.id==_id_target_biological){
                header.productos=products_target_biological;
                _lot.estado="A";
            }
        }
    }

}
