/*
 * Lists the lots of one crop, passed in as "CropsLot", and lets the user pick biological targets
 * for each lot. Tapping a lot rebuilds its header catalog, from the database when state is
 * non-zero and otherwise from its headers already marked "A". It then remembers the lot's position
 * and opens AddTargetBiologicalActivity. When that screen returns a lot, only headers marked "A"
 * are kept, and the lot becomes "A" with the returned note and pest, weed and disease data, or "R"
 * when none remain. The attached count and the list are then rebuilt, and leaving by back, up or
 * add returns the whole list.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.CropLotTargetBiologicalAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddTargetBiologicalLotVisitActivity extends AppCompatActivity implements CropLotTargetBiologicalAdapter.CropLotTargetBiologicalAdpaterInterface {

    /**
     * Request code for the per-lot target screen.
     */
    static final int CODE_TARGET_BIOLOGICAL = 1000;
    int idClient;
    CropLotTargetBiologicalAdapter mAdapter;
    Database database;
    /**
     * Transition names set on the title and subtitle views, for shared-element transitions with a
     * screen that uses the same names.
     */
    public static final String VIEW_TITLE_CROP = "detail:title";
    public static final String VIEW_SUBTITLE_CROP = "detail:subtitle";
    ArrayList<Lot> arrlots;
    /**
     * The same list object as arrlots, so changes made through either are seen by both.
     */
    List<Lot> lots;
    TextView tvlotsattachedcrops;
    Utils utils;
    /**
     * Index of the lot last opened in the target screen; the returned lot is written back at this
     * index.
     */
    int position;
    List<ProductCatalog> products_target_biological;
    int state;
    /**
     * Number of lots whose estado is "A". count_lot_attached only adds to it, so it must be zero
     * before each recount.
     */
    int _count_attached=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lot_visit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seleccionar lotes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        idClient = bundle.getInt("id_client");
        state=bundle.getInt("State");
        arrlots =(ArrayList<Lot>) bundle.getSerializable("CropsLot");
        lots= arrlots;
        utils = new Utils(getApplicationContext());

        // Runs while _count_attached still holds its initial 0.
        count_lot_attached();

        TextView tvTitle = (TextView) findViewById(R.id.title_crops_lot);
        TextView tvSubtitle = (TextView) findViewById(R.id.subtitle_crops_lot);
        TextView tvcountlots = (TextView) findViewById(R.id.countlots_crop);
         tvlotsattachedcrops = (TextView) findViewById(R.id.lotsattachedcrops);
        ImageView ivPhoto= (ImageView) findViewById(R.id.head_image);

        ViewCompat.setTransitionName(tvTitle, VIEW_TITLE_CROP);
        ViewCompat.setTransitionName(tvSubtitle, VIEW_SUBTITLE_CROP);
        // The header uses the first lot's crop data and photo, so the passed list must hold at
        // least one lot.
        tvTitle.setText(lots.get(0).cultivo);
        tvSubtitle.setText(lots.get(0).nombre_cientifico_cultivo);
        // Shows the total number of lots next to the count marked "A".
        tvcountlots.setText(String.valueOf(lots.size()));
        tvlotsattachedcrops.setText(String.valueOf(_count_attached));

        File file=new File(getExternalFilesDir(null),"/"+lots.get(0).foto);
        if(file.exists()){
            Picasso.with(this)
                    .load(file)
                    .noFade()
                    .into(ivPhoto);
        }
        else {
            utils.cargar_imagen_temporal_tipo_catalogo(ivPhoto,1);
        }

        createAdapter();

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

        switch (id) {

            case android.R.id.home:
                attache_lots();
                break;
            case R.id.action_add:
                attache_lots();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Get the result from the returned Intent
            switch (requestCode) {
                case CODE_TARGET_BIOLOGICAL:
                    if (data.hasExtra("Lot")) {
                        Lot _auxlot = (Lot) data.getSerializableExtra("Lot");
                        List<HeaderCatalog> headercatalogs=new ArrayList<>();
                        for (HeaderCatalog _header_catalog:_auxlot.headercatalog) {
                            // Only headers marked "A" survive this filter; all others are dropped
                            // from the lot.
                            if(_header_catalog.estado.equals("A")){
                                headercatalogs.add(_header_catalog);
                            }
                        }
                        // Reset before the recount, because count_lot_attached accumulates.
                        _count_attached = 0;

                        // Example: if the returned headers have estado "A", "R", "A", two are kept
                        // and the lot becomes "A" with the returned note and pest lists. If none
                        // are "A", its headers become empty and it is marked "R", keeping its old
                        // note.
                        if (headercatalogs.size() > 0) {
                            lots.get(position).estado = "A";
                            lots.get(position).headercatalog = headercatalogs;
                            lots.get(position).nota=_auxlot.nota;
                            lots.get(position).enfermedades = _auxlot.enfermedades;
                            lots.get(position).malezas = _auxlot.malezas;
                            lots.get(position).plagas=_auxlot.plagas;
                        } else {
                            lots.get(position).headercatalog = headercatalogs;
                            lots.get(position).estado = "R";
                        }
                        count_lot_attached();
                        tvlotsattachedcrops.setText(String.valueOf(_count_attached));
                        // A fresh adapter is bound so the list shows the new status.
                        createAdapter();
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        attache_lots();
    }


    /**
     * Adds one for each lot with estado "A"; every lot must have a non-null estado.
     */
    private void count_lot_attached() {
        for (Lot _auxlot : lots
        ) {
            if (_auxlot.estado.equals("A")) {
                _count_attached+=1;
            }
        }
    }


    /**
     * Returns a shallow copy of the list under "CropsLot" with RESULT_OK and closes. The copy
     * holds the same lot objects edited here.
     */
    private void attache_lots() {
        Intent data = new Intent();
        ArrayList arrylost = new ArrayList<>(lots);
        data.putCharSequenceArrayListExtra("CropsLot", arrylost);
        setResult(RESULT_OK, data);
        finish();
    }



    private void createAdapter() {
        // The activity serves both as context and as click listener, so taps arrive in
        // onCropLotCropsClick.
        mAdapter = new CropLotTargetBiologicalAdapter(lots, this, this,state);
        RecyclerView rvCropLot = findViewById(R.id.rvCropsLot);
        rvCropLot.setAdapter(mAdapter);
        rvCropLot.setLayoutManager(new LinearLayoutManager(this));
        rvCropLot.setHasFixedSize(true);
        rvCropLot.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Replaces the lot's headercatalog before the lot is sent to the target screen. With a
     * non-zero state, the full catalog for the lot's type is loaded and each header is tied to the
     * lot's ref_id. Any header matching an existing one that has products is marked "A" and takes
     * those products. With state 0, only existing headers marked "A" are kept. Example: with
     * existing headers 5 (with products) and 7 (without) and catalog 5, 7, 9, header 5 is marked
     * "A" with the products, while 7 and 9 keep the database's values.
     */
    private void getTartgetBiologicalLot(int position){
        Database database=new Database( this);
        List<HeaderCatalog> headercatalog = new ArrayList<>();
        if(state!=0) {
            database.connectDB();
            int tipo_lote=lots.get(position).id_tipo_lote;
            headercatalog = database.getListCatalogCrop(tipo_lote);
            if (headercatalog.size() > 0) {

                for (HeaderCatalog header : headercatalog
                ) {
                    header.id_lote=lots.get(position).ref_id;
                    // A lot with no existing headers just takes the catalog as loaded.
                    if (lots.get(position).headercatalog.size() > 0) {
                        for (HeaderCatalog _header_catalog_lot : lots.get(position).headercatalog) {
                            if(_header_catalog_lot.id == header.id && _header_catalog_lot.productos!=null){
                                header.estado="A";
                                header.productos=_header_catalog_lot.productos;

                            }
                        }
                    }
                }
            }
        }
        else {
            if(lots.get(position).headercatalog.size()>0){
                for (HeaderCatalog _header_catalog_lot:lots.get(position).headercatalog) {
                    if(_header_catalog_lot.estado.equals("A")){
                        headercatalog.add(_header_catalog_lot);
                    }
                }
            }
        }
        lots.get(position).headercatalog=headercatalog;
    }

    /**
     * The catalog is rebuilt first so the lot sent on carries it. The position is stored so the
     * result can be written back to the same lot.
     */
    @Override
    public void onCropLotCropsClick(View view, int _position) {
        getTartgetBiologicalLot(_position);
            Lot _lot = lots.get(_position);
            position = _position;
            Intent intent = new Intent(this, AddTargetBiologicalActivity.class);
            intent.putExtra("CropsLot", _lot);
            intent.putExtra("state", state);
            startActivityForResult(intent, CODE_TARGET_BIOLOGICAL);
    }
}
