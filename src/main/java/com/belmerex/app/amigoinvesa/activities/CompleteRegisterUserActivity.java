/*
 * Lets the user complete their profile: it shows the stored photo and hosts
 * CompleteRegisterUserFragment pages in tabs. Saving writes the user to Database, sets preference
 * flags and broadcasts a send-data action. Changing the photo takes two round trips: the chooser
 * returns with request 200, CropImageActivity is then started with request 333, and its result is
 * written to photo-profile.jpg. onCreate must connect the database and find ivPhoto before
 * mostrar_datos_usuario runs.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CompleteRegisterUserFragment;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

public class CompleteRegisterUserActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    ViewPager viewPager;

    TabLayout tabLayout;
    PagerAdapter pagerAdapter;
    /**
     * Overwritten by every getItem call and again on save, so it holds the last instance created
     * or looked up, not necessarily the visible one.
     */
    CompleteRegisterUserFragment completeRegisterUserFragment;
    SharedPreferences preferences;
    /**
     * Points to the same "app_prefs" file as preferences, which is opened through the application
     * context; only this field is written when saving.
     */
    SharedPreferences sharedPreferences;

    ImageView ivPhoto;
    /**
     * Loaded once in mostrar_datos_usuario. Its completar_registro value decides between the
     * gamification reward and the plain toast when saving.
     */
    User user;

    /**
     * One page per entry of the title array, and every page is a new CompleteRegisterUserFragment.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        String[] tabs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            tabs = CompleteRegisterUserActivity.this.getResources().getStringArray(R.array.title_tabs_user_complete_register);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Position is ignored, so every tab shows the same kind of form.
            completeRegisterUserFragment = CompleteRegisterUserFragment.newInstance();
            return completeRegisterUserFragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

    Database database;
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_register_user);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("Completar registro");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new Database(getApplicationContext());
        database.connectDB();
        utils=new Utils(this);
        preferences = this.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        sharedPreferences=this.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        tabLayout = (TabLayout) this.findViewById(R.id.tabsRegister);
        viewPager = (ViewPager) this.findViewById(R.id.pagerRegister);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

        // Must follow the database connection and the ivPhoto lookup above, because it reads the
        // user and fills that view.
        mostrar_datos_usuario();

        pagerAdapter = new PagerAdapter(this.getSupportFragmentManager());
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white), ContextCompat.getColor(this.getApplicationContext(), R.color.green_dark));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)this.findViewById(R.id.collapsingToolbar);
        collapsingToolbarLayout.setTitleEnabled(false);

        FloatingActionButton btnMore = (FloatingActionButton) this.findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 200; onActivityResult treats any OK result other than 333 as a
                // picked image.
                startActivityForResult(utils.getPickImageChooserIntent(), 200);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results, including a cancel from the crop screen, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 333 is the crop result. Its "uri" extra holds the absolute path returned by
            // CropImageActivity.saveFoto, or "" when no crop was produced.
            if (requestCode == 333) {

                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());
                // Decoding happens before the stream on the next line opens, because opening a
                // FileOutputStream truncates the file.
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());
                try (FileOutputStream fos = new FileOutputStream(file)) {

                    if (file.exists()) {

                        // Same path that mostrar_datos_usuario checks first, so the new photo
                        // appears the next time the screen opens.
                        File to = new File(getApplicationContext().getFilesDir(), "photo-profile.jpg");

                        if (file.exists()) {

                            // The stream opened above stays attached to the moved file, so the PNG
                            // written next ends up in photo-profile.jpg.
                            file.renameTo(to);

                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            ivPhoto.setImageBitmap(bitmap);

                            Toast.makeText(this, "Imagen actualizada con éxito", Toast.LENGTH_SHORT).show();

                            SharedPreferences sharedPreferences = this.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                            // The flag plus the local broadcast tell receivers registered for this
                            // action that user data changed.
                            sharedPreferences.edit().putBoolean("imagen_usuario", true).apply();

                            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                            broadcast.sendBroadcast(intentService);
                        }
                    }

                } catch (Exception e) {
                    // Any exception in the steps above, such as a null bitmap from a failed
                    // decode, ends here with the failure toast.
                    e.printStackTrace();
                    Toast.makeText(this, "No se pudo actualizar la imagen", Toast.LENGTH_SHORT).show();
                }

            } else {

                // Picker result (request 200): the chosen image URI is passed as a string to the
                // crop screen, which answers with request 333.
                Uri imageUri = utils.getPickImageResultUri(data);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add) {

            // instantiateItem returns the fragment the manager already holds for the current page,
            // or creates one. This reads the form the user is actually looking at. The cast holds
            // because getItem only returns this type.
            completeRegisterUserFragment = (CompleteRegisterUserFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            User usersave = completeRegisterUserFragment.getDateUser();

            // A null from the form stops the save: nothing is stored and the screen stays open.
            if(usersave == null) return false;

            database.updateUser(usersave);

            // completar_registro 0 on the previously loaded user marks the first completion and
            // triggers mostrar_gamifitacion(10). A null user or a value other than 0 shows the
            // toast instead.
            if(user != null && user.completar_registro==0) {
                this.utils.mostrar_gamifitacion(10);
            }else{

                Toast.makeText(this.getApplicationContext(),"Datos actualizados correctamente", Toast.LENGTH_LONG).show();
            }

            // finish only schedules closing, so the preference writes and broadcast below still
            // run.
            finish();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("usuarioLoginsocial",true).apply();

            // Both flags go through the same editor, so the second apply also writes the first
            // flag.
            editor.putBoolean("imagen_usuario", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);
        }

        else if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Selection callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Método que se encarga de mostrar los datos del usuario sesionado en la vista.
     */
    private void mostrar_datos_usuario(){

        // If no user is stored, the photo view keeps its layout state.
        user = database.getUser();

        if(user!=null){

            // The cropped internal photo takes priority. Otherwise the file named by
            // user.ruta_archivo in external app storage is loaded by Picasso at 110x100.
            File file_local = new File(this.getFilesDir(), "photo-profile.jpg");
            if(file_local.exists()){
                ivPhoto.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/photo-profile.jpg");
                ivPhoto.setImageBitmap(bitmap);

            }else{

                File file = new File(this.getExternalFilesDir(null), "/" + user.ruta_archivo);
                if(file.exists()){
                    Picasso.with(this).load(file).resize(110, 100).into(ivPhoto);
                    ivPhoto.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
