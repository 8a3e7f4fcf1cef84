/*
 * Shows one catalog record in detail: onCreate loads the header, its sections and its detail rows
 * from the local database, fills the collapsing header and photo, and feeds a tab pager whose
 * fragments call back into getDetails for their rows. Detail rows are grouped into consecutive
 * runs by section number once, in onCreate, and that grouping (allDetails) is the shared state the
 * fragments read. The floating button opens one of two option dialogs chosen by the catalog type,
 * from which the user opens related screens or starts geolocation. Geolocation goes through
 * CurrentLocation, which calls getLocation, where the position is stored and a local broadcast is
 * sent.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.DetailCatalogFragment;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.RelationCatalogTypeProduct;
import com.belmerex.app.amigoinvesa.models.SectionCatalog;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the CurrentLocation callback so that the CurrentLocation built in the add-location
 * option can deliver its result to getLocation on this activity.
 */
public class DetailCatalogActivity extends AppCompatActivity implements CurrentLocation.CurrentLocationInterface {

    /**
     * Transition names given to the title and subtitle views so that a shared-element transition
     * can match them.
     */
    public final static String VIEW_TITLE = "detail:title";
    public final static String VIEW_SUBTITLE = "detail:subtitle";
    /**
     * Extra key holding the header catalog id, read in onCreate and passed on to the gallery and
     * map screens.
     */
    public final static String ID_CATALOG = "detail:id";
    /**
     * Extra key holding the catalog type, read in onCreate, which decides which option dialog the
     * button opens.
     */
    public final static String ID_TYPE_CATALOG = "detail:id_catalog";

    public Activity activity = null;
//TabLayout basic
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout linearContainer;

    /**
     * Read only by getProducts, which returns its first inner list.
     */
    List<List<ProductCatalog>> productCatalog;
    /**
     * Runs of detail rows that share a section number, built in order in onCreate; index i holds
     * the rows for tab position i + 1 as served by getDetails.
     */
    List<List<DetailCatalog>> allDetails;

    /**
     * Sections from the database with a "Principal" entry pushed to index 0; PagerAdapter holds
     * this same list and skips that first entry.
     */
    List<SectionCatalog> sectionCatalogs;
    PagerAdapter pagerAdapter;
    ProgressDialog progressDialog;
    Database database;
    HeaderCatalog headerCatalog;
    /**
     * Catalog type from the intent; the value 5 switches the button to the product-options dialog,
     * and 1 changes where the recommend option goes.
     */
    int idtypecatalog;
    int idHeaderCatalog;
    LinearLayout lymessage;
    ImageView imageView;
    Utils utils;
    CurrentLocation currentLocation;
    /**
     * Overwritten by every validate_catalog_product call; only its size is checked.
     */
    List<HeaderCatalog> catalogs;
    List<RelationCatalogTypeProduct> rctypeproduct;
    List<ImageCatalog> images;
    User userprofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        idtypecatalog = extras.getInt(ID_TYPE_CATALOG,0);

        setContentView(R.layout.activity_detail_catalog);
        utils = new Utils(this);
        database = new Database(this);
        // The connection must be open before getCatalog and getProfileUser below read from the
        // database.
        database.connectDB();
        idHeaderCatalog = extras.getInt(ID_CATALOG,0);
        // The header loaded here is used by almost every later step (titles, photo, sections,
        // adapter, location record), so nothing that reads it may move above this line.
        headerCatalog = database.getCatalog(idHeaderCatalog);
        userprofile = database.getProfileUser();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(headerCatalog.titulo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackground(getResources().getDrawable(R.color.color_primary));

        TextView tvTitle = (TextView) findViewById(R.id.title_farming);
        TextView tvSubtitle = (TextView) findViewById(R.id.subtitle_crops);
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        imageView =(ImageView) findViewById(R.id.ivPhoto);

        lymessage = (LinearLayout) findViewById(R.id.lymessage);

        // Important set name of views for transition
        ViewCompat.setTransitionName(tvTitle, VIEW_TITLE);
        ViewCompat.setTransitionName(tvSubtitle, VIEW_SUBTITLE);

        // Set values on views
        tvTitle.setText(headerCatalog.titulo);
        tvSubtitle.setText(headerCatalog.subtitulo);


        // Sections are looked up by the header's id_catalogo, then a "Principal" entry is inserted
        // in front, shifting every database section one index up.
        sectionCatalogs = database.getSectionCatalogs(headerCatalog.id_catalogo);
        sectionCatalogs.add(0,new SectionCatalog(0, "Principal" ,  0));
        allDetails = new ArrayList<>();

        // Group consecutive details that share the same section
        if (headerCatalog.detallecatalogo.size()>0){

            // Rows are split whenever seccion changes from the previous row, not sorted by
            // section, so for sections 1,1,2,2,1 the result is [[1,1],[2,2],[1]]; starting at 1
            // means a first row in section 1 joins the first group without a split.
            int idSection = 1;
            List<DetailCatalog> mDetails = new ArrayList<>();
            for (DetailCatalog detail: headerCatalog.detallecatalogo){
                if (detail.seccion == idSection)
                    mDetails.add(detail);
                else {
                    // Skipped when the very first row is not in section 1, because the running
                    // group is still empty then, so no empty group is added.
                    if(mDetails.size()>0)
                        allDetails.add(mDetails);

                    mDetails = new ArrayList<>();
                    mDetails.add(detail);
                    idSection = detail.seccion;
                }
            }
            // The loop only stores a group when the section changes, so the last run is added
            // here.
            if (mDetails.size()>0){
                allDetails.add(mDetails);
            }
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.pager);
        linearContainer = (LinearLayout) findViewById(R.id.linear11);


        // Created after allDetails and sectionCatalogs are complete, because the adapter and the
        // fragments it builds read both.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white), ContextCompat.getColor(getApplicationContext(), R.color.green_dark));
        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their labels from the adapter's getPageTitle, so the pager adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        lymessage.setVisibility(View.GONE);

        /**********
         * ANIMATIONS
         **********/
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        // Hide the FAB when the app bar is collapsed past the threshold
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero when the app bar is fully expanded and grows more
                // negative as it collapses; past 200 pixels of collapse the button is hidden, and
                // it is shown again once the bar expands above that point.
                if (verticalOffset < -200) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show dialog
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(DetailCatalogActivity.this);
                    // Any catalog type other than 5 gets the record-options menu (gallery,
                    // location, map, contribution, recommend); type 5 gets the product menu
                    // further down.
                    if(idtypecatalog !=5) {

                        dialogBuilder
                                .withTitle("Opciones ficha")
                                .withTitleColor("#388E3C")
                                .withDividerColor("#388E3C")
                                .withMessage("Seleccione opción")
                                .withMessageColor("#000000")
                                .withDialogColor("#FFFFFFFF")
                                .withDuration(500)
                                .withEffect(Effectstype.RotateBottom)
                                .isCancelableOnTouchOutside(true)
                                .withIcon(R.mipmap.ic_launcher)
                                .setCustomView(R.layout.menu_popup_catalog, DetailCatalogActivity.this);

                        RelativeLayout rlGallery = (RelativeLayout) dialogBuilder.findViewById(R.id.rlGallery);
                        RelativeLayout rlAddLocation = (RelativeLayout) dialogBuilder.findViewById(R.id.rlAddLocation);
                        RelativeLayout rlShowMap = (RelativeLayout) dialogBuilder.findViewById(R.id.rlShowMap);
                        RelativeLayout rlAddInfo = (RelativeLayout) dialogBuilder.findViewById(R.id.rlAddInfo);
                        RelativeLayout rlrecficha = (RelativeLayout) dialogBuilder.findViewById(R.id.rlrecomendarficha);
                        // Users whose profile is "U" do not get the recommend option.
                        if ("U".equals(userprofile.profile)) {
                            rlrecficha.setVisibility(View.GONE);
                        }


                        rlGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                Intent intent = new Intent(DetailCatalogActivity.this, GalleryCatalogActivity.class);
                                intent.putExtra(DetailCatalogActivity.ID_CATALOG, idHeaderCatalog);
                                intent.putExtra(DetailCatalogActivity.ID_TYPE_CATALOG, headerCatalog.id_catalogo);
                                startActivity(intent);
                            }
                        });

                        rlAddLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only with GPS on is a CurrentLocation created with this activity
                                // as its callback; the non-cancelable progress dialog stays up
                                // until getLocation dismisses it.
                                if (utils.checkGps()) {
                                    currentLocation = new CurrentLocation(DetailCatalogActivity.this, DetailCatalogActivity.this);
                                    progressDialog.show();
                                    dialogBuilder.dismiss();
                                }else{
                                    Toast.makeText(DetailCatalogActivity.this,"Para geolocalizar un catálogo, active primero el GPS",Toast.LENGTH_LONG).show();
                                    dialogBuilder.dismiss();
                                }


                            }
                        });

                        rlShowMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                Intent intent = new Intent(DetailCatalogActivity.this, MapsActivity.class);
                                intent.putExtra(DetailCatalogActivity.ID_CATALOG, idHeaderCatalog);
                                startActivity(intent);
                            }
                        });

                        rlAddInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                Intent intent = new Intent(DetailCatalogActivity.this, AddContributionCardActivity.class);
                                intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                startActivity(intent);

                            }
                        });

                        rlrecficha.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 recommends through the client screen; every other type
                                // here goes to the biological-target screen, which is given the
                                // header id as both ID_CATALOG and ID_TARGETBIOLOGICAL.
                                if(idtypecatalog == 1){
                                    Intent intent_farming = new Intent(DetailCatalogActivity.this, CatalogClientActivity.class);
                                    intent_farming.putExtra("ID_CATALOG", idHeaderCatalog);
                                    intent_farming.putExtra("ID_TYPE_CATALOG", idtypecatalog);
                                    intent_farming.putExtra("CATALOG", headerCatalog.titulo);
                                    startActivity(intent_farming);
                                    dialogBuilder.dismiss();
                                }else {
                                Intent intent = new Intent(DetailCatalogActivity.this, CatalogTargetBiologicalFarming.class);
                                intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                intent.putExtra("ID_TYPE_CATALOG", idtypecatalog);
                                intent.putExtra("CATALOG", headerCatalog.titulo);
                                intent.putExtra("ID_TARGETBIOLOGICAL", idHeaderCatalog);
                                startActivity(intent);
                                    dialogBuilder.dismiss();
                                }

                            }
                        });

                    }else{
                        dialogBuilder
                                .withTitle("Opciones producto")
                                .withTitleColor("#388E3C")
                                .withDividerColor("#388E3C")
                                .withMessage("Seleccione tipo ficha")
                                .withMessageColor("#000000")
                                .withDialogColor("#FFFFFFFF")
                                .withDuration(500)
                                .withEffect(Effectstype.RotateBottom)
                                .withButtonDrawable(R.color.color_primary_dark)
                                .isCancelableOnTouchOutside(true)
                                .withIcon(R.mipmap.ic_launcher)
                                .setCustomView(R.layout.menu_popup_list_card, DetailCatalogActivity.this);

                        RelativeLayout rlCrops = (RelativeLayout) dialogBuilder.findViewById(R.id.rlCrops);
                        RelativeLayout rlScrub = (RelativeLayout) dialogBuilder.findViewById(R.id.rlScrub);
                        RelativeLayout rlBlight = (RelativeLayout) dialogBuilder.findViewById(R.id.rlBlight);
                        RelativeLayout rlDisease = (RelativeLayout) dialogBuilder.findViewById(R.id.rlDisease);
                        RelativeLayout rlrecficha = (RelativeLayout) dialogBuilder.findViewById(R.id.rlrecomendarficha);

                        if ("U".equals(userprofile.profile)) {
                            rlrecficha.setVisibility(View.GONE);
                        }
                        // Relations for the header's product type decide which of the four product
                        // rows this code makes visible: catalog ids 1, 2, 3 and 4 show crops,
                        // disease, scrub and blight, and other ids show nothing.
                        rctypeproduct = database.getCatalogfortypeproduct(headerCatalog.id_tipo_producto);

                        if(rctypeproduct.size()>0){
                            for(RelationCatalogTypeProduct detail:rctypeproduct){
                                switch (detail.id_catalogo){
                                    case 1:
                                        rlCrops.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        rlDisease.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        rlScrub.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        rlBlight.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }else{
                            // With no relations for the product type, all four rows are shown.
                            rlCrops.setVisibility(View.VISIBLE);
                            rlScrub.setVisibility(View.VISIBLE);
                            rlBlight.setVisibility(View.VISIBLE);
                            rlDisease.setVisibility(View.VISIBLE);

                        }

                        rlCrops.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                // The dialog is dismissed first; the product screen opens only if
                                // validate_catalog_product finds matching records, otherwise that
                                // method shows a toast.
                                if(validate_catalog_product(idHeaderCatalog,1)){
                                    Intent intent = new Intent(DetailCatalogActivity.this, CatalogProductActivity.class);
                                    intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                    intent.putExtra("ID_TYPE_CATALOG", 1);
                                    startActivity(intent);
                                }

                            }
                        });

                        rlScrub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                if(validate_catalog_product(idHeaderCatalog,3)){
                                    Intent intent = new Intent(DetailCatalogActivity.this, CatalogProductActivity.class);
                                    intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                    intent.putExtra("ID_TYPE_CATALOG", 3);
                                    startActivity(intent);
                                }

                            }
                        });

                        rlBlight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                if(validate_catalog_product(idHeaderCatalog,4)){
                                    Intent intent = new Intent(DetailCatalogActivity.this, CatalogProductActivity.class);
                                    intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                    intent.putExtra("ID_TYPE_CATALOG", 4);
                                    startActivity(intent);
                                }

                            }
                        });

                        rlDisease.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                if(validate_catalog_product(idHeaderCatalog,2)){
                                    Intent intent = new Intent(DetailCatalogActivity.this, CatalogProductActivity.class);
                                    intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                    intent.putExtra("ID_TYPE_CATALOG", 2);
                                    startActivity(intent);
                                }

                            }
                        });

                        // In the product menu the recommend option always goes to the client
                        // screen with the activity's own catalog type.
                        rlrecficha.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DetailCatalogActivity.this, CatalogClientActivity.class);
                                intent.putExtra("ID_CATALOG", idHeaderCatalog);
                                intent.putExtra("ID_TYPE_CATALOG", idtypecatalog);
                                intent.putExtra("CATALOG", headerCatalog.titulo);
                                startActivity(intent);
                                dialogBuilder.dismiss();

                            }
                        });

                    }


                    // Both branches only configure the shared builder instance; it is shown once
                    // here.
                    dialogBuilder.show();
                }
            });
        /**********
         * END ANIMATIONS
         **********/
        progressDialog= new ProgressDialog(this);
        progressDialog.setTitle("Cargando...");
        progressDialog.setMessage("Geolocalizando catálogo");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Runs last, after headerCatalog, imageView and lymessage have been set.
        loadPhoto();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen instead of opening a parent activity.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**********
     * Tabs adapter
     **********/
    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Points to the same list as sectionCatalogs, including the "Principal" entry at index 0.
         */
        List<SectionCatalog> tabs = sectionCatalogs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are shifted by one to skip "Principal": position 0 shows the section at
            // index 1, the first section from the database.
            return tabs.get(position+1).titulo;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its tab position and the header id; the fragment is expected to
            // pass the position back to getDetails.
            return DetailCatalogFragment.newInstance(position,headerCatalog.id);
        }

        @Override
        public int getCount() {
            // One tab fewer than the list size, because "Principal" is left out; with three
            // database sections the list holds four and three tabs are shown.
            return tabs.size()-1;
        }
    }
    /**********
     * End tabs adapter
     **********/

    private void loadPhoto(){
        // Source order: a local copy of the photo in the app's external files directory, then a
        // download from the server when the network is up, then a placeholder chosen by catalog
        // type when offline or when the header has no photo.
        if(headerCatalog.foto!=null) {
            File file = new File(getExternalFilesDir(null), "/" + headerCatalog.foto);
            if (file.exists()) {
                Picasso.with(this)
                        .load(file)
                        .noFade()
                        .into(imageView);
            } else {
                // estadoRed is checked before the download; without a connection the placeholder
                // is shown instead of a failed load.
                if (utils.estadoRed()) {

                    lymessage.setVisibility(View.GONE);
                    Picasso.with(getApplicationContext())
                            .load("http://server.example:3010/" + headerCatalog.foto)
                            .placeholder(R.drawable.icono_gracias)
                            .into(imageView);


                } else {
                    utils.cargar_imagen_temporal_tipo_catalogo(imageView,headerCatalog.id_catalogo);
                }

            }


        }else{
            utils.cargar_imagen_temporal_tipo_catalogo(imageView,headerCatalog.id_catalogo);
        }

    }

    /**
     * Queries product records of the given type linked to the header; true when at least one
     * exists, otherwise a toast is shown and false is returned. Both parameters shadow the fields
     * with the same names.
     */
    private boolean validate_catalog_product(int idHeaderCatalog, int idtypecatalog){

        catalogs = database.getListCatalogProduct(idtypecatalog,idHeaderCatalog);
        if (catalogs.size()>0){
           return true;
        }else{
            Toast.makeText(this, "No se encontraron fichas con el filtro aplicado", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Converts a 1-based tab position to an allDetails index: position 1 returns the first group,
     * and a position past the last group returns an empty list. Position 0 gives index -1, whose
     * lookup throws and is caught, so it also returns an empty list.
     */
    public List<DetailCatalog> getDetails(int position){
        try{
            position--;
            if (position<allDetails.size()){
                return allDetails.get(position);
            }
            return new ArrayList<>();
        }catch (Exception e){
            return new ArrayList<>();
        }
    }
    /**
     * Returns the first product list, or a new empty list when productCatalog is null or empty, so
     * callers never get null.
     */
    public List<ProductCatalog> getProducts(){
        if (productCatalog != null && productCatalog.size()>0){
            return productCatalog.get(0);
        }
        return new ArrayList<>();
    }

    @Override
    public void getLocation(Location location) {
        progressDialog.dismiss();
        if (location!=null){
            // Stores the fix against headerCatalog.id with latitude and longitude from the
            // Location; the zero and the one are passed unchanged to LocationCatalog.
            LocationCatalog locationCatalog = new LocationCatalog(0,headerCatalog.id,location.getLatitude(),location.getLongitude(),1);
            database.insertLocationCatalog(locationCatalog);
            utils.mostrar_gamifitacion(6);
            //GUARDA EL DATO DE QUE YA ALMENOS EL PROPIETARIO DE LA CUENTA, GEOLOCALIZÓ UN CATÁLOGO
            SharedPreferences shared = getSharedPreferences("app_prefs",MODE_PRIVATE);
            shared.edit().putBoolean("ubicacion_catalogo",true).apply();

            // The broadcast carries no extras; it only signals receivers registered in this
            // process for that action that new data is ready to send.
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

        }

    }
}
