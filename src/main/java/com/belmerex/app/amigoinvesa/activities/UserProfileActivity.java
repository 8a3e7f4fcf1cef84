/*
 * Profile screen that fills its header with the user stored in the local Database: name, cargo,
 * points, ranking and photo. It hosts two tabs through PagerAdapter, and a floating button opens a
 * menu for photo change, registration completion, help, notifications, password change and logout.
 * The photo change runs in two steps: an image chooser (request 200) leads to CropImageActivity
 * (request 333), and the cropped result is saved into the app's files directory, where
 * mostrar_datos_usuario looks for it. A password change is posted to "/cambiar_contrasena" through
 * HttpClient, whose HttpInterface callbacks route to onSuccessLoad and onFailedLoad.
 * mostrar_datos_usuario runs in both onCreate and onResume, so the header refreshes whenever the
 * screen returns to the front.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.belmerex.app.amigoinvesa.fragments.ContributionFragment;
import com.belmerex.app.amigoinvesa.fragments.ProfileFragment;
import com.belmerex.app.amigoinvesa.fragments.ProfileUserFragment;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.managers.Analytics;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity implements HttpInterface {
    SharedPreferences preferences;
    Database database;
    TextView tvName, tvappointment, tvScore, tvRanking;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set only when tab 0 builds a ProfileUserFragment, so onResume can ask that fragment to
     * refresh; it stays null for other profiles.
     */
    ProfileUserFragment profileuserfragment;
    CircularImageView ivProfile;
    ImageView ivDefault;
    PagerAdapter pagerAdapter;
    Utils utils;
    /**
     * Reloaded by every mostrar_datos_usuario call; it is null when no user is stored, and the
     * menu and tab checks treat null like a profile other than "U".
     */
    User user;
    ProgressDialog progressDialog;
    HttpClient httpClient;
    Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // poner toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mi perfil");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This activity is passed as the HttpInterface, so request results come back through
        // onSuccess and onFailed below.
        httpClient = new HttpClient(UserProfileActivity.this, this.getApplicationContext());

        database = new Database(getApplicationContext());
        database.connectDB();

        // This call needs only the connected database and the layout views, so it must come after
        // connectDB but can come before utils and preferences are set up.
        mostrar_datos_usuario();

        utils = new Utils(UserProfileActivity.this);
        progressDialog = utils.createProgress(getString(R.string.loading), "");
        progressDialog.setIndeterminate(true);

        // "app_prefs" opened with mode 0 (private) is the same file the logout handler clears and
        // onActivityResult marks with imagen_usuario.
        preferences = this.getApplicationContext().getSharedPreferences("app_prefs", 0);

        // funcionalidad tabs
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter is built after mostrar_datos_usuario has loaded user, because getItem reads
        // user to choose the first tab's fragment.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        // The first colour is for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(getApplicationContext(), R.color.white),
                ContextCompat.getColor(getApplicationContext(), R.color.green_dark));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle, that is, from the
        // title_tabs_user_profile array.
        tabLayout.setupWithViewPager(viewPager);

        analytics = new Analytics(UserProfileActivity.this);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // The collapsing title is turned off so the toolbar keeps showing the "Mi perfil" title
        // set above.
        collapsingToolbarLayout.setTitleEnabled(false);

        // Menú adicional
        FloatingActionButton btnMore = (FloatingActionButton) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(UserProfileActivity.this);
                dialogBuilder
                        .withTitle("Opciones usuario").withTitleColor("#388E3C").withDividerColor("#388E3C").withMessage("Seleccione opción")
                        .withMessageColor("#000000").withDialogColor("#FFFFFFFF")
                        .withDuration(500)
                        .withEffect(Effectstype.RotateBottom)
                        .isCancelableOnTouchOutside(true)
                        .withIcon(R.mipmap.ic_launcher).setCustomView(R.layout.menu_popup_profile, UserProfileActivity.this);

                // These rows can only be found after setCustomView has inflated menu_popup_profile
                // into the dialog.
                final RelativeLayout rlChangePhoto = (RelativeLayout) dialogBuilder.findViewById(R.id.rlChangePhoto);
                final RelativeLayout rlClosedsession = (RelativeLayout) dialogBuilder.findViewById(R.id.rlClosedsession);
                final RelativeLayout rlchangeinfo = (RelativeLayout) dialogBuilder.findViewById(R.id.rlchangeinfo);
                final RelativeLayout rlmailbox = (RelativeLayout) dialogBuilder.findViewById(R.id.rlmailbox);
                final RelativeLayout rlhelp = (RelativeLayout) dialogBuilder.findViewById(R.id.rlhelp);
                final RelativeLayout rlChangePassword = (RelativeLayout) dialogBuilder.findViewById(R.id.rlChangePassword);

                // The registration and notifications rows appear only for profile "U"; a null user
                // hides them as well.
                if (UserProfileActivity.this.user == null || !"U".equals(UserProfileActivity.this.user.profile)) {
                    rlchangeinfo.setVisibility(View.GONE);
                    rlmailbox.setVisibility(View.GONE);
                }

                // The password row shows only when the stored user has a nonzero tiene_contrasena.
                if (UserProfileActivity.this.user == null || UserProfileActivity.this.user.tiene_contrasena == 0) {
                    rlChangePassword.setVisibility(View.GONE);
                }

                rlChangePassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogChangePassword();
                        dialogBuilder.dismiss();
                    }
                });

                rlChangePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.saveAnalytic("Home.Perfil.Menu.CambiarFotoDePerfil");
                        // Request code 200 starts the picker; onActivityResult treats any
                        // successful result whose code is not 333 as a picked image and sends it
                        // on to cropping.
                        startActivityForResult(utils.getPickImageChooserIntent(), 200);
                        dialogBuilder.dismiss();
                    }
                });

                rlchangeinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.saveAnalytic("Home.Perfil.Menu.CompletarRegistro");
                        Intent CompleteRegister = new Intent(getApplicationContext(), CompleteRegisterUserActivity.class);
                        startActivity(CompleteRegister);
                        dialogBuilder.dismiss();
                    }
                });

                rlhelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.saveAnalytic("Home.Perfil.Menu.Ayuda");
                        Intent Help = new Intent(getApplicationContext(), HelpUserActivity.class);
                        startActivity(Help);
                        dialogBuilder.dismiss();
                    }
                });

                rlmailbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.saveAnalytic("Home.Perfil.Menu.Notificaciones");
                        Intent Notification = new Intent(getApplicationContext(), NotificationViewActivity.class);
                        startActivity(Notification);
                        dialogBuilder.dismiss();
                    }
                });

                rlClosedsession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes first, and the confirmation is not cancelable, so only
                        // its two buttons can close it.
                        dialogBuilder.dismiss();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(UserProfileActivity.this);
                        dialog.setTitle("Cerrar sesión");
                        dialog.setMessage("¿Está seguro que desea cerrar sesión?");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout clears isLogin and sync and empties token, then opens
                                // IntroActivity and finishes this screen.
                                SharedPreferences.Editor editor = UserProfileActivity.this.preferences.edit();
                                editor.putBoolean("isLogin", false).apply();
                                editor.putBoolean("sync", false).apply();
                                editor.putString("token", "").apply();

                                Intent intent = new Intent(UserProfileActivity.this, IntroActivity.class);
                                startActivity(intent);
                                finish();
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
                });
                dialogBuilder.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mostrar_datos_usuario();
        if (profileuserfragment != null) profileuserfragment.updatecontent();
    }

    /**
     * Checks run in order: length of at least 4, then a matching confirmation, then network. The
     * first check that fails shows its message in tvError and keeps the dialog open; for example
     * "abc" gets the minimum-length message, and "abcd" with "abce" gets the mismatch message.
     */
    public void showDialogChangePassword() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_dialog_change_password);

        final EditText edtPassword = (EditText) dialog.findViewById(R.id.edtPassword);
        final EditText edtConfirmPassword = (EditText) dialog.findViewById(R.id.edtConfirmPassword);
        final TextView tvError = (TextView) dialog.findViewById(R.id.tvError);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pass = edtPassword.getText().toString();
                final String confirmPass = edtConfirmPassword.getText().toString();

                if (pass.length() >= 4) {
                    if (pass.equals(confirmPass)) {
                        if (utils.estadoRed()) {
                            tvError.setVisibility(View.GONE);
                            // This progress dialog is dismissed by onSuccessLoad or onFailedLoad
                            // once the request ends.
                            progressDialog.show();

                            analytics.saveAnalytic("Home.Perfil.Menu.CambiarContraseña");

                            RequestParams requestParams = new RequestParams();
                            requestParams.add("clave", pass);

                            // The path string also serves as the method key that the success and
                            // failure handlers switch on.
                            httpClient.httpRequest(requestParams, "/cambiar_contrasena", true, 1);

                            // The dialog closes as soon as the request is sent; the outcome is
                            // reported later as a Toast.
                            dialog.dismiss();
                        } else {
                            tvError.setText("No hay conexión a internet");
                            tvError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvError.setText("Las contraseñas no coinciden");
                        tvError.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvError.setText(String.format("La contraseña debe contener mínimo %s carácteres", String.valueOf(4)));
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
        // The width is set after the content so the dialog spans the full screen width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * The tab count follows the length of the title_tabs_user_profile array, while getItem builds
     * fragments for positions 0 and 1.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        String[] tabs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            tabs = UserProfileActivity.this.getResources().getStringArray(R.array.title_tabs_user_profile);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A null user or a profile other than "U" gets the plain ProfileFragment. A
                    // "U" user gets a ProfileUserFragment built from that user, kept in
                    // profileuserfragment so onResume can refresh it. FragmentPagerAdapter calls
                    // getItem only when the fragment does not exist yet, so this choice is made
                    // once.
                    if (UserProfileActivity.this.user == null || !"U".equals(UserProfileActivity.this.user.profile)) {
                        return ProfileFragment.newInstance();
                    } else {
                        profileuserfragment = ProfileUserFragment.newInstance(UserProfileActivity.this.user);
                        return profileuserfragment;
                    }
                case 1:
                    return ContributionFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

    /**
     * Looks up the header views again on each call, then fills them from the user freshly read
     * from the database.
     */
    private void mostrar_datos_usuario() {
        this.user = database.getUser();

        tvName = (TextView) findViewById(R.id.tvName);
        tvappointment = (TextView) findViewById(R.id.tvappointment);
        tvScore = (TextView) findViewById(R.id.tvScoreprofile);
        tvRanking = (TextView) findViewById(R.id.tvRanking);
        // The ranking is hidden first and shown again only when ranking is 0 or more; ranking 3
        // shows "RANKING 3", and a negative value stays hidden.
        tvRanking.setVisibility(View.GONE);
        ivProfile = (CircularImageView) findViewById(R.id.ivProfile);
        ivDefault = (ImageView) findViewById(R.id.ivDefault);

        if (user != null) {
            tvName.setText(user.nombre_usuario);
            tvappointment.setText(user.cargo);
            tvScore.setText(String.valueOf(user.puntos));
            if (user.ranking >= 0) {
                tvRanking.setVisibility(View.VISIBLE);
                tvRanking.setText(String.format("RANKING %s", String.valueOf(user.ranking)));
            }
            // A "U" profile hides the cargo line.
            if ("U".equals(user.profile)) {
                tvappointment.setVisibility(View.GONE);
            }

            // The photo-profile.jpg saved by the crop flow in internal storage takes priority.
            // Otherwise the file named by ruta_archivo in the external files directory is loaded
            // through Picasso at 110 by 100. If neither file exists, the photo and default image
            // keep their current visibility.
            File file_local = new File(this.getFilesDir(), "photo-profile.jpg");
            if (file_local.exists()) {
                ivProfile.setVisibility(View.VISIBLE);
                ivDefault.setVisibility(View.GONE);
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeFile(this.getFilesDir() + "/photo-profile.jpg");
                ivProfile.setImageBitmap(bitmap);
            } else {
                File file = new File(this.getExternalFilesDir(null), "/" + user.ruta_archivo);
                if (file.exists()) {
                    Picasso.with(this).load(file).resize(110, 100).into(ivProfile);
                    ivProfile.setVisibility(View.VISIBLE);
                    ivDefault.setVisibility(View.GONE);
                }
            }
        } else {
            // With no stored user the header shows blanks and a score of 0; the ranking text is
            // set, but the view stays hidden from above.
            tvName.setText("");
            tvappointment.setText("");
            tvScore.setText(String.valueOf(0));
            tvRanking.setText("RANKING " + String.valueOf(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 333) {
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());
                // The bitmap is decoded before the stream is opened, because opening a
                // FileOutputStream without append truncates the file.
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (file.exists()) {
                        File to = new File(getApplicationContext().getFilesDir(), "photo-profile.jpg");
                        if (file.exists()) {
                            file.renameTo(to);

                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            ivProfile.setImageBitmap(bitmap);
                            ivProfile.setVisibility(View.VISIBLE);
                            ivDefault.setVisibility(View.GONE);
                            Toast.makeText(UserProfileActivity.this, "Imagen actualizada con éxito", Toast.LENGTH_SHORT).show();
                            SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", 0);
                            // The imagen_usuario flag and the local broadcast let other parts of
                            // the app react to the new photo; only receivers registered for this
                            // action get it.
                            sharedPreferences.edit().putBoolean("imagen_usuario", true).apply();
                            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                            broadcast.sendBroadcast(intentService);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserProfileActivity.this, "No se pudo actualizar la imagen", Toast.LENGTH_SHORT).show();
                }
            } else {
                Uri imageUri = utils.getPickImageResultUri(data);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onSuccess(String method, JSONObject response) {
        onSuccessLoad(method, response);
    }

    @Override
    public void onFailed(String method, JSONObject errorResponse) {
        onFailedLoad(method, errorResponse);
    }

    public void onSuccessLoad(String method, JSONObject response) {
        // optString turns a boolean true into "true", so both a boolean and a string success value
        // pass the check; otherwise the server's "message" is shown. The progress dialog is
        // dismissed for every method.
        switch (method) {
            case "/cambiar_contrasena":
                if (response.optString("success").contains("true")) {
                    Toast.makeText(getApplicationContext(), "Contraseña cambiada exitosamente", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        progressDialog.dismiss();
    }

    public void onFailedLoad(String method, JSONObject response) {
        // Any failed password request shows a fixed message, and the progress dialog is dismissed
        // for every method.
        switch (method) {
            case "/cambiar_contrasena":
                Toast.makeText(getApplicationContext(), "No se logró cambiar la contraseña", Toast.LENGTH_SHORT).show();
                break;
        }

        progressDialog.dismiss();
    }
}
