/*
 * Shows one client's detail screen. It reads the client id from the launching intent, loads that
 * client from the local Database, fills the collapsing header with name, city and photo, and gives
 * a three-page ViewPager the production, visits and contact-detail fragments. Selecting the visits
 * tab shows the floating add button. That button opens a dialog that starts a training or
 * recommendation activity for a result under CODE_RESULT, and a successful result refreshes the
 * visits fragment found through the tag stored in tabs. Editing the client starts the client
 * editor for a result and, on success, relaunches this screen. When isEdited is set, onPause
 * records a preference flag and sends a local broadcast.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.DetailClientFragment;
import com.belmerex.app.amigoinvesa.fragments.ProductionFragment;
import com.belmerex.app.amigoinvesa.fragments.VisitFragment;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DetailClientActivity extends AppCompatActivity {


    /**
     * Transition names given to the name and city views in onCreate, so a shared-element
     * transition from the launching screen can match them by these keys.
     */
    public final static String VIEW_NAME = "detail:name";
    public final static String VIEW_CITY = "detail:city";
    public final static String ID_CLIENT = "detail:id";
    /**
     * Request code used by newVisit for every visit activity; a RESULT_OK coming back with this
     * code makes onActivityResult refresh the visits fragment.
     */
    public final static int CODE_RESULT=4680;
    /**
     * Changed from outside through setEdited; while true, each onPause writes the "cliente"
     * preference flag and sends the local broadcast.
     */
    public boolean isEdited=false;


    Database database;
    Client client;
    ImageView ivPhoto;
    TextView tvName;
    TextView tvCity;
    FloatingActionButton btnAdd;
    TabLayout tabLayout;
    ViewPager viewPager;

    PagerAdapter pagerAdapter;


    /**
     * String id used for the Database lookup; onActivityResult passes it again when it relaunches
     * this screen after an edit.
     */
    String idClient;
    int idRefClient;
    /**
     * Fragment tags indexed by tab position and filled through setTabFragment: slot 0 is read as
     * the production page and slot 1 as the visits page.
     */
    String[] tabs= new String[3];

    /**
     * Método usado para crear la vista de detalle del cliente
     *
     * @param savedInstanceState parámetro por defecto y usado para guardar estados previos
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_client);

        //Instanciación del toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Detalle del cliente");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Instanciación de la base de datos
        this.database = new Database(this);

        //Obtención de argumentos pasados del activities
        database.connectDB();
        Bundle bundle = getIntent().getExtras();
        // A launch without this extra looks up the client with id "0".
        idClient = bundle.getString(ID_CLIENT, "0");
        idRefClient=bundle.getInt(ID_CLIENT,0);
        // The result is null when the record is not stored locally; the end of onCreate shows a
        // toast and finishes in that case.
        client = database.getClient(idClient);

        //Cargado del tablayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());


        // First colour is for unselected tab text (white), second for the selected tab (dark
        // green).
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(),R.color.white),ContextCompat.getColor(getApplicationContext(),R.color.green_dark));
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's getPageTitle, so their labels come from the title
        // string array.
        tabLayout.setupWithViewPager(viewPager);




        // Selecting a tab moves the pager to the same position and shows the add button only for
        // position 1, the visits page; positions 0, 2 and any other hide it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("Depuracion","selected "+ tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()){
                    case 0:
                        btnAdd.hide();
                        break;
                    case 1:
                        btnAdd.show();
                        break;
                    case 2:
                        btnAdd.hide();
                        break;
                    default:
                        btnAdd.hide();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //Instanciación del collapsetoolbarlayout
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // The collapsing title is turned off so the header's own name and city views are what the
        // user sees.
        collapsingToolbarLayout.setTitleEnabled(false);
        tvName = (TextView) collapsingToolbarLayout.findViewById(R.id.tvName);
        tvCity = (TextView) collapsingToolbarLayout.findViewById(R.id.tvCity);
        ivPhoto = (ImageView) collapsingToolbarLayout.findViewById(R.id.ivPhoto);

        ViewCompat.setTransitionName(tvName, VIEW_NAME);
        ViewCompat.setTransitionName(tvCity, VIEW_CITY);

        // A value containing the text "null" is not shown, so a field stored as that literal
        // string leaves the view's layout text in place.
        if (client != null) {

            if (client.nombre != null && !client.nombre.contains("null")){
                tvName.setText(client.nombre);
            }
            if (client.nombreCiudad != null && !client.nombreCiudad.contains("null")){
                tvCity.setText(client.nombreCiudad);
            }

        }

        //Botón para añadir
        btnAdd=(FloatingActionButton)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only builds the dialog here; the custom layout must be set before the two rows
                // below can be found inside it.
                final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(DetailClientActivity.this);
                dialogBuilder
                        .withTitle("Actividades")
                        .withTitleColor("#388E3C")
                        .withDividerColor("#388E3C")
                        .withMessage("Seleccione una actividad")
                        .withMessageColor("#000000")
                        .withDialogColor("#FFFFFFFF")
                        .withDuration(500)
                        .withEffect(Effectstype.RotateBottom)
                        .withButton1Text("Cerrar")
                        .withButtonDrawable(R.color.color_primary_dark)
                        .isCancelableOnTouchOutside(true)
                        .withIcon(R.mipmap.ic_launcher)
                        .setCustomView(R.layout.menu_popup_new_visit,DetailClientActivity.this)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        });

                // Both rows belong to the menu_popup_new_visit layout set as the dialog's custom
                // view above.
                RelativeLayout relativeTraining= (RelativeLayout) dialogBuilder.findViewById(R.id.relativeTraining);
                RelativeLayout relativeRecomend= (RelativeLayout) dialogBuilder.findViewById(R.id.relativeRecomen);

                relativeTraining.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailClientActivity.this, AddTrainingActivity.class );
                        // The client's ref_id goes under "id_client"; newVisit starts the activity
                        // with CODE_RESULT so its result reaches onActivityResult.
                        intent.putExtra("id_client",client.ref_id);
                        newVisit(intent);
                        dialogBuilder.dismiss();
                    }
                });

                relativeRecomend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailClientActivity.this, NewRecommendationActivity.class );
                        // Recommendation also receives the client's name under "cliente", in
                        // addition to the id.
                        intent.putExtra("id_client",client.ref_id);
                        intent.putExtra("cliente",client.nombre);
                        newVisit(intent);
                        dialogBuilder.dismiss();
                    }
                });

                // Dialog is shown only after both row listeners are attached.
                dialogBuilder.show();
            }
        });

        //Carga de la foto guardada
        if (client != null) {

            // loadPhoto runs again from onStart, so this first call and later returns to the
            // screen both refresh the picture.
            this.loadPhoto();

            // When the client has an email, a null entry is inserted at index 0 of the phone list,
            // so getPhones then returns one extra leading element.
            if (client.email != null && !client.email.isEmpty()){
                client.telefono.add(0,null);
            }
        }else{
            // Reached when getClient found no record: the user is told to retry and the screen
            // closes.
            Toast.makeText(getApplicationContext(),"Sincronizando datos del cliente, espere un momento e intentelo de nuevo.",Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Método usado para añadir items a la barra de acción
     *
     * @param menu instancia de menú
     * @return booleano con respuesta por defecto
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_client, menu);
        return true;
    }

    /**
     * Método usado para escuchar un evento cuando cuando se selecciona un item del menú de la barra de acción
     *
     * @param item item seleccionado
     * @return booleano con respuesta por defecto
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // Up navigation returns RESULT_OK with an empty intent, the same as onBackPressed.
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.action_edit:
                Intent i = new Intent(this, AddClientActivity.class);
                i.putExtra("idClient",client.ref_id);
                // Request code 4532 marks the client editor; onActivityResult checks for it to
                // reload this screen.
                startActivityForResult(i,4532);
                break;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode==4532){
                loadPhoto();
                // A fresh instance is started with the same idClient so it reads the edited record
                // from the database, and this instance is closed.
                Intent intent = new Intent(this, DetailClientActivity.class);
                intent.putExtra(ID_CLIENT,idClient);
                startActivity(intent);
                finish();
            }
            else if(requestCode==CODE_RESULT){
                // Slot 1 holds the visits page tag; the cast requires that the fragment registered
                // there is a VisitFragment.
                Fragment page = getSupportFragmentManager().findFragmentByTag(tabs[1]);
                if (page != null) {
                    ((VisitFragment)page).updateView();
                }

            }
        }
    }

    /**
     * position must be 0, 1 or 2 because tabs has three slots; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTabFragment(int position, String fragmentTag){
        tabs[position]=fragmentTag;
    }


    public boolean getEdited (){
        return isEdited;
    }

    public void setEdited (boolean edited){
        isEdited=edited;
    }


    public String getIdClient(){
        return idClient;
    }



    @Override
    protected void onPause() {
        super.onPause();

        if(isEdited){

            // Sets the "cliente" flag to true in the private "app_prefs" file before the data-send
            // action is broadcast locally.
            SharedPreferences preferences=getSharedPreferences("app_prefs", MODE_PRIVATE);
            preferences.edit().putBoolean("cliente",true).apply();

            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent ("com.navacom.www.datagro.send_data_action");
            broadcaster.sendBroadcast(intent);

        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reloading in onStart shows a photo changed while another screen was in front.
        this.loadPhoto();
    }

    /**
     * Método que carga la foto
     */
    private void loadPhoto(){

        // The internal-storage copy named by fotoGuardada comes first. If that file is missing,
        // foto is tried from external files as a 50x50 image. A null or empty fotoGuardada goes
        // straight to foto.
        if (client!=null){
            if (client.fotoGuardada!=null && !client.fotoGuardada.isEmpty()){
                File file = new File(getApplicationContext().getFilesDir(), client.fotoGuardada);
                if (file.exists()) {
                    // Decodes the file whose existence was just checked, using the same directory
                    // and name.
                    Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + client.fotoGuardada);
                    ivPhoto.setImageBitmap(bitmap);
                    return;
                }
                if (client.foto != null && !client.foto.isEmpty()){
                    File imgFile = new File(getExternalFilesDir(null) + "/" + client.foto);
                    Picasso.with(this).load(imgFile).resize(50,50).noFade().into(ivPhoto);
                }
            }else{
                if (client.foto != null && !client.foto.isEmpty()){
                    File imgFile = new File(getExternalFilesDir(null) + "/" + client.foto);
                    Picasso.with(this).load(imgFile).resize(50,50).noFade().into(ivPhoto);
                }
            }
        }else{
            // Same message and exit as in onCreate when no client is loaded.
            Toast.makeText(getApplicationContext(),"Sincronizando datos del cliente, espere un momento e intentelo de nuevo.",Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Método que retorna una lista con los número telefónicos
     *
     * @return lista con números telefónicos
     */
    public List<Phone> getPhones(){
        // Returns the client's own list, including the leading null entry onCreate adds when an
        // email exists.
        return client.telefono;
    }


    /**
     * Método que retorna una lista con los lotes
     *
     * @return lista con lotes
     */
    public List<Lot> getLots(){
        return client.lote;
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Slot 0 holds the production page tag; the cast requires that the fragment registered there
     * is a ProductionFragment.
     */
    public void ocultar_background(){
        Fragment page = getSupportFragmentManager().findFragmentByTag(tabs[0]);
        if (page != null) {
            ((ProductionFragment)page).ocultar_background();
        }
    }

    public void mostrar_background()
    {
        Fragment page = getSupportFragmentManager().findFragmentByTag(tabs[0]);
        if (page != null) {
            ((ProductionFragment)page).mostrar_background();
        }
    }

    /**
     * Every visit activity is started under CODE_RESULT, so one result branch handles training and
     * recommendation alike.
     */
    public void newVisit(Intent intent){
        startActivityForResult(intent,CODE_RESULT);
    }


    /**
     * Supplies the three pages from the loaded client; it reads the activity's client field, which
     * onCreate set before creating this adapter.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Page titles; this field hides the activity's tag array of the same name, so inside the
         * adapter tabs means the titles.
         */
        String[] tabs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            // Titles come from the resource array, whose length also sets the page count.
            tabs = getResources().getStringArray(R.array.title_tabs_detail_client);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is production, 1 visits and 2 contact detail, which receives the client's
            // email or an empty string; any other position returns null.
            switch (position){
                case 0: return ProductionFragment.newInstance(client.ref_id);
                case 1: return VisitFragment.newInstance(client.ref_id);
                case 2:
                    String email="";
                    if (client.email != null && !client.email.isEmpty()) {
                        email = client.email;
                    }
                    return DetailClientFragment.newInstance(email);
            }
            return null;
        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return tabs.length;
        }
    }




}
