/*
 * Runs the app's main screen. A start-side navigation drawer swaps section fragments into one
 * container, and an end-side drawer holds catalog filters whose choices become query fragments for
 * the CatalogFragment tagged "catalog". The options menu and search box change with the selected
 * section and the user profile. A chained download refills the local Database: sync or syncUsuario
 * sends one request through HttpClient, onSuccess or onFailed stores the answer and picks the next
 * step code, and the shared progress dialog stays open until a case ends the chain. Lifecycle
 * callbacks register a local push receiver, unregister it in onPause and refresh the header and
 * notification icon.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.formatos.DashboardFormatos;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CalendarFragment;
import com.belmerex.app.amigoinvesa.fragments.CatalogFragment;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.fragments.ConsultantFragment;
import com.belmerex.app.amigoinvesa.fragments.ContactFragment;
import com.belmerex.app.amigoinvesa.fragments.DashboardFragment;
import com.belmerex.app.amigoinvesa.fragments.HomeFragment;
import com.belmerex.app.amigoinvesa.fragments.SearchResultFragment;
import com.belmerex.app.amigoinvesa.fragments.SyncFragment;
import com.belmerex.app.amigoinvesa.fragments.TrainingFragment;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.managers.Analytics;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Consultant;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.MasterTraining;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.ScoreRanking;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.belmerex.app.amigoinvesa.models.TypeProduct_RelationCatalog;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.services.NetworkSchedulerService;
import com.belmerex.app.amigoinvesa.services.SendDataService;
import com.belmerex.app.amigoinvesa.utils.CheckInternetConnection;
import com.belmerex.app.amigoinvesa.utils.NotificationUtils;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four callback roles at once: drawer item selection, the HttpClient results
 * (onProgress, onSuccess, onFailed), the manual sync choice from SyncFragment, and clicks on the
 * filter tiles, which all arrive in onClick. The HttpClient here is created with this activity as
 * its listener. The path string passed to a request is therefore the key that onSuccess and
 * onFailed switch on, and it must match character for character, trailing slash included, as in
 * "/departamentociudad/".
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, HttpInterface, SyncFragment.SyncFragmentInterface, View.OnClickListener {

    /**
     * navigationView is the start drawer listing the sections. navigationView1 is the end drawer
     * whose header holds the catalog filter panels; it is bound in filters_biological_targets.
     */
    NavigationView navigationView, navigationView1;
    /**
     * Created in onCreate with this activity as both context and listener, so the response of
     * every sync step comes back through this class's onProgress, onSuccess and onFailed.
     */
    HttpClient httpClient;
    Toolbar toolbar;
    DrawerLayout drawer;
    Utils utils;
    MenuInflater inflater;
    Menu menu;
    FragmentManager fragmentManager;

    /**
     * Opened by connectDB in onCreate. The sync cases in onSuccess use it to delete a table's rows
     * and then insert the downloaded list, so each step replaces its data rather than merging it.
     */
    Database database;
    /**
     * userprofile is read once in onCreate, and its profile field decides every "U" branch in the
     * class. user is reloaded by show_date_user on create, start and restart; it supplies
     * id_pedbox for the formats item and id for sync step 21.
     */
    User user, userprofile;
    /**
     * Set by the Cancel button of progressDialog. While it is true, sync and syncUsuario send
     * nothing, so the chain stops at the step after the request already in flight. Only
     * onSyncFragmentInterface sets it back to false.
     */
    boolean cancel = false;

    /**
     * Declared with the other download fields; no method in this class reads or writes it.
     */
    HeaderCatalog HeaderImage;
    /**
     * urlsHeaderImage, urlsDetailImagenCatalogs and urlsPdfCatalogs are filled by syncUsuario step
     * 12 from the catalog tables, not from a server response.
     */
    List<String> urlsHeaderImage;
    List<String> urlsDetailImagenCatalogs;
    List<String> urlsPdfCatalogs;
    /**
     * Set to a new empty list when sync step 8 is skipped for the "U" profile.
     */
    List<String> urlsTrainingAnexed;
    List<String> urlClientImage;
    List<String> urlConsultants;
    /**
     * Starts as an empty list and is replaced by the survey case with database.getFilesSurvey.
     * Together with urlAccompaniments it goes to utils.downloadimagesapp when the training-master
     * case ends the chain. A chain that skipped surveys or accompaniments passes whatever lists
     * were last stored, which are empty at first.
     */
    List<String> urlSurveyImages = new ArrayList<>();
    /**
     * Replaced by the accompaniment case with database.getFilesAccompaniment; it is consumed
     * together with urlSurveyImages at the end of the chain.
     */
    List<String> urlAccompaniments = new ArrayList<>();

    /**
     * Menu id of the section shown in the container, or 0 before the first selection and after the
     * search view collapses on home. onCreateOptionsMenu, the search listeners and
     * onActivityResult switch on it. For that reason, drawer items that open another activity or a
     * dialog put the previous value back.
     */
    int itemSelected = 0;
    /**
     * Read by onBackPressed. Home and dashboard set it true; catalog, client, consultant and sync
     * sections set it false; contact, training and the items that open another screen leave it as
     * it was.
     */
    Boolean salir;

    /**
     * A single dialog shared by all sync steps. Each step shows it and sets its message,
     * onProgress moves its bar, and the ending cases, the error paths and the Cancel button
     * dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * The "app_prefs" file. Keys written here are blockSync, isLogin, sync, token, firebasetoken
     * and mosrtar_dashboard; show_dashboard is read in onCreate.
     */
    SharedPreferences preferences;
    TextView tvsernamemain, tvAppointmentHome;
    ImageView ivProfile;
    /**
     * notification is assigned in onCreateOptionsMenu, so it is null until the menu has been
     * built. onStart and onRestart check for null before they change its icon.
     */
    MenuItem itemfilter, notification;

    //VARIABLES PARA LAS NOTIFICACIONES//
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Obtained in onStart, or in onPause if it is still unset. The push receiver sends the
     * send-data action intent through it.
     */
    LocalBroadcastManager broadcast;
    /**
     * Each place that touches this view sets it to GONE; a pending notification is shown by the
     * red menu icon instead.
     */
    TextView tv_push_message;

    /**
     * Set true when SyncFragment starts a manual chain.
     */
    boolean sincmanual = false;
    /**
     * The Parcelable extra "bitMap" from the intent that launched the activity.
     */
    Bitmap bitmap;
    /**
     * Tells onSuccess whether a chain is automatic or manual. onCreate allocates it with 10 or 12
     * slots, all null, so itemsChecked[0] == null marks the automatic full download.
     * onSyncFragmentInterface replaces it with the SyncFragment choices, "true" or another string,
     * where item i maps to step i + 3 of sync or of syncUsuario.
     */
    String [] itemsChecked;
    Integer[] methodsSync;
    /**
     * Records named navigation events through saveAnalytic. It is created after the first home
     * selection in onCreate, and the home case records nothing.
     */
    Analytics analytics;



    /**
     * Builds the screen. A user without a stored profile is sent to IntroActivity; otherwise
     * menus, services and filters are wired, and the automatic download starts when no catalog
     * rows exist. The whole body sits in one try, so an exception at any step skips everything
     * after it and only prints a line.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            salir = false;
            setContentView(R.layout.activity_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            fragmentManager = getSupportFragmentManager();
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            tv_push_message = (TextView) findViewById(R.id.tv_push_message);
            // The toggle links the toolbar button to the drawer. On closing, it invalidates the
            // options menu so that onCreateOptionsMenu recomputes item visibility for the new
            // itemSelected and drawer state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();

                }
            };
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            database = new Database(this);
            // connectDB has to run before getProfileUser and getCountCatalog below.
            database.connectDB();
            utils = new Utils(this);

            preferences = getApplicationContext().getSharedPreferences("app_prefs", 0);

            // Clears the blockSync flag each time the activity is created. commit writes it
            // synchronously, so the value is on disk before anything below runs.
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean("blockSync", false);
            ed.commit();

            userprofile = database.getProfileUser();

            // A null profile means no user is logged in on this device: login keys are reset,
            // catalogs deleted, IntroActivity opened and the method returns at once, so none of
            // the setup below runs.
            if(userprofile == null){
                //Creamos las preferencias;
                SharedPreferences.Editor editor = preferences.edit();
                // Almacenamos un booleano
                editor.putBoolean("isLogin",  false).apply();
                editor.putBoolean("sync",  false).apply();
                editor.putString("token",  "").apply();
                //deleting data before sync
                database.deleteCatalog();
                Intent intent = new Intent(this, IntroActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            // Sizes the array for the automatic chain. The slots stay null, and on that path
            // onSuccess reads only slot 0, which is what its null checks rely on.
            if("U".equals(userprofile.profile)){
                itemsChecked = new String[10];
            }else{
                itemsChecked = new String[12];
            }

            // Needs getExternalFilesDir; createFolder makes the media and media/catalogo folders.
            createFolder();

            bitmap = getIntent().getParcelableExtra("bitMap");
            // Both arguments are this activity: one as context, one as the HttpInterface that
            // receives results.
            httpClient = new HttpClient(this, this);

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Shows home first. This runs before analytics is created, which works because the
            // home case records no event.
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));

            // Created before any sync call because every step shows and updates it. Cancel closes
            // it and sets cancel: the request already in flight still completes, but the sync call
            // made from its onSuccess sends nothing, so the chain stops there.
            progressDialog = utils.createProgress("Sincronizando datos...", "Sincronizando datos, espere");
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancel = true;
                }
            });
            analytics = new Analytics(this);

            // getCountCatalog returns a Catalog whose cuenta field is compared with zero below.
            Catalog catalog = database.getCountCatalog();
            navigationView.setCheckedItem(R.id.nav_home);
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_answer_survey).setVisible(true);
            // Profile "U" hides the dashboard, client, client list, training and formats items and
            // shows consultant and contact. Other profiles hide consultant and contact.
            if("U".equals(userprofile.profile)){
                nav_Menu.findItem(R.id.dashboard).setVisible(false);
                nav_Menu.findItem(R.id.nav_client).setVisible(false);
                nav_Menu.findItem(R.id.nav_client_list).setVisible(false);
                nav_Menu.findItem(R.id.nav_consultant).setVisible(true);
                nav_Menu.findItem(R.id.nav_contact).setVisible(true);
                nav_Menu.findItem(R.id.nav_training).setVisible(false);
                nav_Menu.findItem(R.id.nav_formats).setVisible(false);

            }else{
               nav_Menu.findItem(R.id.nav_consultant).setVisible(false);
               nav_Menu.findItem(R.id.nav_contact).setVisible(false);
            }
            //CONSULTAR SI HAY CATALOGOS PARA SINCRONIZAR DE NUEVO

            try{
                // An empty catalog table, or any exception while reading the count such as a null
                // result, starts the automatic chain at step 3 with itemsChecked still all null.
                if(catalog.cuenta == 0){
                    sync(3);
                }
            }catch (Exception e){
                sync(3);
            }

                // Starts SendDataService unless serviceRunning finds it already in the
                // running-services list, so recreating the activity does not issue a second start.
                if (!serviceRunning(SendDataService.class)) {
                    startService(new Intent(this, SendDataService.class));
                }
            // Loads user, which the formats check below and sync step 21 read.
            show_date_user();

            try{
                // Formats stay visible only when user.id_pedbox is nonzero. A null user throws
                // here and lands in the catch, which hides them as well.
                if(user.id_pedbox == 0){
                    nav_Menu.findItem(R.id.nav_formats).setVisible(false);
                }
            }catch (Exception e){
                nav_Menu.findItem(R.id.nav_formats).setVisible(false);
            }

            // Binds the end-drawer filter panels. This must run before any tile click or
            // reset_filter, which read the bound fields.
            filters_biological_targets();
            // Asks for location, phone and storage permissions under the condition described in
            // getPermissions.
            getPermissions();
            System.out.println("Inicio de la aplicación");
            // With show_dashboard set, the dashboard replaces the home fragment just added while
            // itemSelected stays at nav_home, and salir is set true so that back leaves the app.
            if (preferences.getBoolean("show_dashboard", false)) {
                toolbar.setTitle("Dashboard");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, DashboardFragment.newInstance(), "dashboard")
                        .addToBackStack(null)
                        .commit();
                salir = true;
            }

            // Handles two local actions. "registrationComplete" subscribes to the "global"
            // messaging topic. "pushNotification" sends the send-data action, also registers this
            // receiver for "registrationComplete", and when the database holds notifications
            // switches the menu icon to the red one and shows a toast. Any exception inside is
            // swallowed.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent.getAction().equals("registrationComplete")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("global");
                        } else if (intent.getAction().equals("pushNotification")) {
                            Intent intentService = new Intent("com.navacom.www.datagro" + ".send_data_action");
                            broadcast.sendBroadcast(intentService);
                            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
                            int countnotification = database.getCountNotification();
                            if(countnotification > 0){
                                tv_push_message.setVisibility(View.GONE);
                                notification.setIcon(R.drawable.notificaciones_rojo);
                                Toast.makeText(getApplicationContext(), "Tienes una nueva notificación ", Toast.LENGTH_LONG).show();
                            }


                        }
                    } catch (Exception e) { }
                }
            };
            // Only "pushNotification" is registered here; onResume replaces this registration with
            // both actions.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }catch (Exception e){
            System.out.println("Inicio de la aplicación");
        }

    }

    /**
     * Asks JobScheduler to run NetworkSchedulerService between one and two seconds from now once
     * any network is available, keeping the job across reboots. The job id is 0 at each call, and
     * scheduling an existing id replaces that job, so repeated calls from onStart keep a single
     * pending job.
     */
    private void scheduleJob(){
        JobInfo myJob = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(false)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJob);
    }

    /**
     * On API 23 and above, stops the NetworkSchedulerService that onStart started when the
     * activity leaves the screen. The job scheduled in onStart is left as it is.
     */
    @Override
    protected void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            stopService(new Intent(this, NetworkSchedulerService.class));
        }
        super.onStop();

    }

    /**
     * On API 23 and above, schedules the network job and also starts the service directly. It then
     * obtains the broadcast manager if needed, reloads the drawer header and picks the
     * notification icon from the stored count: 0 or less gives the plain icon, more gives the red
     * one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            scheduleJob();
            Intent startServiceIntent = new Intent(this, NetworkSchedulerService.class);
            startService(startServiceIntent);
        }

        try {

            if (broadcast == null) {
                broadcast = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            show_date_user();

            if (database.getCountNotification() <= 0) {
                tv_push_message.setVisibility(View.GONE);
                if (notification != null) {
                    notification.setIcon(R.drawable.notificaciones);
                }

            } else{
                tv_push_message.setVisibility(View.GONE);
                if (notification != null) {
                    notification.setIcon(R.drawable.notificaciones_rojo);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * onRestart runs just before onStart when a stopped activity returns, so this refresh and the
     * one in onStart both run then. The body repeats onStart's header and icon update without the
     * service work.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        try {

            show_date_user();
            if (database.getCountNotification() <= 0) {
                tv_push_message.setVisibility(View.GONE);
                if (notification != null){
                    notification.setIcon(R.drawable.notificaciones);
                }

            } else{
                tv_push_message.setVisibility(View.GONE);
                if (notification != null){
                    notification.setIcon(R.drawable.notificaciones_rojo);
                }
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reassigns the manager only when one is already held. getInstance returns the same
            // application-wide instance, so the field keeps the same object.
            if (this.broadcast != null) {
                this.broadcast = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            // LocalBroadcastManager.unregisterReceiver in onPause removes every filter this
            // receiver holds, including the one added in onCreate. Both actions are therefore
            // registered again on each resume, after clearing any earlier registration so that
            // no action is held twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

            // Called on every return to the foreground, after the receiver registrations above.
            NotificationUtils.clearNotifications(getApplicationContext());
        } catch (NullPointerException e) { }

    }

    /**
     * Unregisters the push receiver so that no local broadcast reaches it while the activity is
     * paused. Both branches unregister; the else branch first stores the manager in broadcast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.broadcast != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            } else {
                this.broadcast = LocalBroadcastManager.getInstance(getApplicationContext());
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            }
        }catch(Exception e){ }
    }

    /**
     * Rebuilds the options menu for the dashboard. It clears the menu, fills it again through
     * onCreateOptionsMenu and then takes items by position 1 to 4, so it depends on the item order
     * in menu_main. Among those, only sync is left visible. With menu still null, nothing happens.
     */
    public void hideItemsDashboard() {
        if (menu != null) {
            menu.clear();
            onCreateOptionsMenu(menu);
            MenuItem filter = menu.getItem(1);
            MenuItem itemAdd = menu.getItem(2);
            MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            MenuItem itemsync = menu.getItem(3);
            MenuItem filterconsultant = menu.getItem(4);


            filter.setVisible(false);
            itemsync.setVisible(true);
            itemAdd.setVisible(false);
            searchMenuItem.setVisible(false);
            filterconsultant.setVisible(false);
        }
    }


    /**
     * Runs on each menu invalidation, for example when the drawer closes or selectItem is called.
     * It starts from defaults (sync, calendar and consultant filter hidden, plain notification
     * icon), then shows or hides items by itemSelected and profile, and sets the filter, search
     * focus, collapse and query-text listeners again each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem filter = menu.findItem(R.id.action_filter);
        MenuItem itemAdd = menu.findItem(R.id.action_add);
        MenuItem itemsync = menu.findItem(R.id.action_sync);
        MenuItem filterconsultant = menu.findItem(R.id.filter_consultant);
        MenuItem itemCalendar = menu.findItem(R.id.action_calendar);
        notification = menu.findItem(R.id.notification);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);


        itemsync.setVisible(false);
        itemCalendar.setVisible(false);
        notification.setIcon(R.drawable.notificaciones);

        filterconsultant.setVisible(false);

        // The calendar action appears only on the client list section, where action_calendar opens
        // the calendar of the "clients" fragment.
        if (itemSelected == R.id.nav_client_list) {
            itemCalendar.setVisible(true);
        }

        // While the end filter drawer is open, these section rules are skipped. The listed
        // sections hide the add action; sections not listed, such as clients, contact, training
        // and consultant, keep it.
        if (!drawer.isDrawerOpen(GravityCompat.END)) {
            switch (itemSelected) {
                case R.id.nav_home:
                case R.id.nav_farming:
                case R.id.nav_disease:
                case R.id.nav_blight:
                case R.id.nav_scrub:
                case R.id.nav_product:
                case R.id.dashboard:
                case R.id.nav_help:
                case R.id.nav_close_session:
                case R.id.nav_send_info:
                case R.id.nav_sync:
                    itemAdd.setVisible(false);
            }
        }

        // The filter action stays on sections not listed here, such as home and the disease,
        // blight and scrub catalogs. The dashboard also hides search and shows the sync action.
        if (!drawer.isDrawerOpen(GravityCompat.END)) {
            switch (itemSelected) {
                case R.id.nav_farming:
                case R.id.nav_product:
                case R.id.nav_client_list:
                    filter.setVisible(false);
                    break;
                case R.id.dashboard:
                    filter.setVisible(false);
                    searchMenuItem.setVisible(false);
                    itemsync.setVisible(true);
                    break;
                case R.id.nav_client:
                case R.id.nav_training:
                case R.id.nav_contact:
                    filter.setVisible(false);
                    break;

            }
        }

        try{
            // For profile "U", the consultant, client and client-list sections show the consultant
            // filter and hide add, filter and notification. A null userprofile throws here; the
            // catch logs it and closes the session.
            if("U".equals(userprofile.profile)) {
                if (!drawer.isDrawerOpen(GravityCompat.END)) {
                    if (itemSelected == R.id.nav_consultant){
                        itemAdd.setVisible(false);
                        filter.setVisible(false);
                        filterconsultant.setVisible(true);
                        notification.setVisible(false);
                    }

                    if (itemSelected == R.id.nav_client){
                        itemAdd.setVisible(false);
                        filter.setVisible(false);
                        filterconsultant.setVisible(true);
                        notification.setVisible(false);
                    }

                    if(itemSelected == R.id.nav_client_list){
                        itemAdd.setVisible(false);
                        filter.setVisible(false);
                        filterconsultant.setVisible(true);
                        notification.setVisible(false);
                    }
                }
            }
        }catch (Exception e){
            Log.d("ERROR_MAIN",e.getMessage());
            e.printStackTrace();
            closeSession();
        }

        // Closes the start drawer and opens the end drawer, which holds the catalog filter panels.
        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                analytics.saveAnalytic("Home.Filtros");
                drawer.closeDrawer(Gravity.START);
                drawer.openDrawer(GravityCompat.END);

                return true;
            }
        });
        // Connects the search view to the searchable configuration of this activity's component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));



        // On home, focusing an empty search box swaps in SearchResultFragment tagged "search",
        // which the text listener then updates. Other sections keep their fragment and filter it
        // in place.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                Log.i("Depuracion", "hasFocus " + hasFocus);
                if(hasFocus){
                    switch (itemSelected) {
                        case R.id.nav_home:
                            analytics.saveAnalytic("Home.Buscar");
                            if(searchView.getQuery().toString().length()==0) {

                                fragmentManager.beginTransaction()
                                        .replace(R.id.container_main, SearchResultFragment.newInstance(), "search")
                                        .commit();
                            }
                    }
                }
            }
        });

        // Expanding only logs. Collapsing the search on home resets itemSelected and selects home
        // again, which replaces the search results with a new HomeFragment.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.i("Depuracion", "onMenuItemActionExpand ");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.i("Depuracion", "onMenuItemActionCollapse ");
                if (itemSelected == R.id.nav_home) {
                    itemSelected = 0;
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
                }
                return true;
            }

        });



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Routes each text change to the fragment of the current section, found by tag; a
            // missing fragment is skipped. The default branch, which home uses, needs more than
            // two characters: "ab" is ignored and "abc" goes to SearchResultFragment.updateList.
            @Override
            public boolean onQueryTextChange(String newText) {
                SearchResultFragment resultFragment;
                switch (itemSelected) {
                    default:
                        if (newText.length() > 2) {
                            resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("search");
                            if (resultFragment != null)
                                resultFragment.updateList(newText);
                        }

                        break;
                    case R.id.nav_farming:
                    case R.id.nav_disease:
                    case R.id.nav_blight:
                    case R.id.nav_scrub:
                    case R.id.nav_product:

                        // The five catalog sections share the tag "catalog". When filterCatalog
                        // returns false, the soft keyboard is toggled through InputMethodManager.
                        CatalogFragment catalogFragment = (CatalogFragment) getSupportFragmentManager().findFragmentByTag("catalog");
                        if (catalogFragment != null) {
                            Boolean booclosedKeyboard= catalogFragment.filterCatalog(newText);
                            if(!booclosedKeyboard){
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            }
                        }
                        break;
                    // On the client list and client sections, profile "U" filters the
                    // "consultants" fragment and other profiles filter the "clients" fragment.
                    // This matches the fragment onNavigationItemSelected placed there.
                    case R.id.nav_client_list:
                        //INICIO MI AMIGO BELMEREX PERFIL USUARIO
                        if ("U".equals(userprofile.profile)) {
                            ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                            if (consultantFragment != null)
                                consultantFragment.filterConsultant(newText);
                        }else{
                            ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                            if (clientListFragment != null)
                                clientListFragment.filterClient(newText);
                        }
                        //FIN MI AMIGO BELMEREX PERFIL USUARIO
                        break;
                    case R.id.nav_client:
                        //INICIO MI AMIGO BELMEREX PERFIL USUARIO
                        if ("U".equals(userprofile.profile)) {
                            ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                            if (consultantFragment != null)
                                consultantFragment.filterConsultant(newText);
                        }else{
                            ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                            if (clientListFragment != null)
                                clientListFragment.filterClient(newText);
                        }
                        //FIN MI AMIGO BELMEREX PERFIL USUARIO
                        break;
                    case R.id.nav_contact:
                        ContactFragment contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag("contact");
                        if (contactFragment != null)
                            contactFragment.filter(newText);
                        break;
                    // For "U", the training section shows ContactFragment (see
                    // onNavigationItemSelected), so its text goes to ContactFragment.filter under
                    // the "contact" tag.
                    case R.id.nav_training:
                        //INICIO MI AMIGO BELMEREX PERFIL USUARIO
                        if ("U".equals(userprofile.profile)) {
                            ContactFragment contactFragmentUser = (ContactFragment) getSupportFragmentManager().findFragmentByTag("contact");
                            if (contactFragmentUser != null)
                                contactFragmentUser.filter(newText);
                        }else {
                            TrainingFragment trainingFragment = (TrainingFragment) getSupportFragmentManager().findFragmentByTag("training");
                            if (trainingFragment != null)
                                trainingFragment.filterTraining(newText);
                        }
                        //FIN MI AMIGO BELMEREX PERFIL USUARIO
                        break;

                    case R.id.nav_consultant:
                        //INICIO MI AMIGO BELMEREX PERFIL USUARIO
                    ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                    if (consultantFragment != null)
                        consultantFragment.filterConsultant(newText);
                    //FIN MI AMIGO BELMEREX PERFIL USUARIO
                    break;
                }
                Log.i("Depuracion", "text " + newText);
                return true;
            }
        });

        return true;
    }

    /**
     * Creates media and media/catalogo under the app's external files directory. mkdir creates a
     * single level, so media has to exist before catalogo is made. Existing folders are left
     * alone, and a false result from mkdir is not checked.
     */
    public void createFolder(){
        File f = new File(getExternalFilesDir(null) + "/media");

            if (!f.isDirectory()) {
                String newFolder = "/media";
                String extStorageDirectory = getExternalFilesDir(null).toString();
                File myNewFolder = new File(extStorageDirectory + newFolder);
                myNewFolder.mkdir();

            }

        File fcatalogo = new File(getExternalFilesDir(null) + "/media/catalogo");

        if (!fcatalogo.isDirectory()) {
            String newFolder = "/catalogo";
            String extStorageDirectory = getExternalFilesDir(null).toString();
            File myNewFolder = new File(extStorageDirectory + "/media" + newFolder);
            myNewFolder.mkdir();

        }

    }

    /**
     * Lets fragments switch section. It runs the same path as a drawer tap, marks the item as
     * checked and rebuilds the options menu for the new itemSelected.
     */
    public void selectItem(final int id) {
        onNavigationItemSelected(navigationView.getMenu().findItem(id));
        navigationView.setCheckedItem(id);
        supportInvalidateOptionsMenu();
    }



    /**
     * Lets fragments record an analytics event through the instance created in onCreate.
     */
    public void saveAnalytics(String nodo){
        analytics.saveAnalytic(nodo);
    }

    public void downloadImageSeveral(int idTypecatalog){

    }
  /**
   * Returns a Picasso Target that writes a loaded bitmap to imageDir/imageName as a PNG on a new
   * thread, keeping the file write off the thread that delivered the bitmap, and then calls
   * downloadImageSeveral with idTypecatalog. A failed or pending load does nothing, so no file is
   * written and downloadImageSeveral is not called. Picasso holds Targets by weak reference, so
   * the caller must keep the returned object until the load ends.
   */
  public Target picassoImageTarget(final String imageDir, final String imageName, final HeaderCatalog _header, final int idTypecatalog) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File myImageFile = new File(imageDir, imageName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(myImageFile);
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the stream even when opening or compressing
                            // throws. The log line and the downloadImageSeveral call below still
                            // run after such a failure.
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("image", "image saved to >>>" + myImageFile.getAbsolutePath());
                        downloadImageSeveral(idTypecatalog);

                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    /**
     * Add opens the form that matches the section with request code 4532, which onActivityResult
     * uses to refresh the list. On training, profile "U" gets AddInformationActivity instead of
     * AddTrainingActivity. Actions that break fall through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                switch (itemSelected) {
                    case R.id.nav_contact:
                        Intent intent = new Intent(getApplicationContext(), AddInformationActivity.class);
                        intent.putExtra("text", "data");
                        startActivityForResult(intent, 4532);
                        return true;
                    case R.id.nav_client_list:
                        Intent intentAddNewClient = new Intent(getApplicationContext(), AddNewClienteActivity.class);
                        startActivityForResult(intentAddNewClient, 4532);
                        return true;
                    case R.id.nav_client:
                        Intent intentAddClient = new Intent(getApplicationContext(), AddClientActivity.class);
                        startActivityForResult(intentAddClient, 4532);
                        return true;
                    case R.id.nav_training:
                        if(!"U".equals(userprofile.profile)){
                            Intent intentTraining = new Intent(getApplicationContext(), AddTrainingActivity.class);
                            intentTraining.putExtra("text", "data");
                            startActivityForResult(intentTraining, 4532);
                        }else{
                            Intent intentTrainingFlag = new Intent(getApplicationContext(), AddInformationActivity.class);
                            intentTrainingFlag.putExtra("text", "data");
                            startActivityForResult(intentTrainingFlag, 4532);
                        }

                        return true;
                    default:
                        return super.onOptionsItemSelected(item);
                }
            case R.id.action_calendar:
                // Opens the calendar only when the "clients" fragment is present; otherwise the
                // tap does nothing more than the superclass call.
                final ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                if (clientListFragment != null) {
                    clientListFragment.openCalendar();
                }
                break;
            case R.id.action_sync:
                // Manual upload requires utils.estadoRed to report a network. It stores the string
                // "false" under mosrtar_dashboard and calls utils.sync_data(true); without a
                // network, only a toast is shown.
                if (utils.estadoRed()) {

                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("app_prefs", 0);
                    preferences.edit().putString("mosrtar_dashboard", "false").apply();

                    utils.sync_data(true);
                    Toast.makeText(getApplicationContext(), "Inicia Subida de datos locales", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "No hay Conexión a Internet", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.filter_consultant:
                // The consultant filter calls filterlocation with an empty string on the
                // "consultants" fragment, if it is present.
                ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                if (consultantFragment != null)
                    consultantFragment.filterlocation("");

                break;
            case R.id.notification:
                // Records the event and opens NotificationViewActivity; itemSelected is unchanged.
                Intent Notification = new Intent(getApplicationContext(), NotificationViewActivity.class);
                analytics.saveAnalytic("Home.Notificaciones");
                startActivity(Notification);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the chosen section and sets its title, salir and analytics event. itemPrev lets cases
     * that open an activity, a dialog or the agenda put itemSelected back, so the menu and search
     * keep matching the fragment still on screen. Every path reaches the closeDrawer call at the
     * end, and the method returns true for any item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemPrev = itemSelected;
        itemSelected = item.getItemId();
        switch (item.getItemId()) {
            case R.id.nav_home:
                toolbar.setTitle("Inicio");
                // Home and dashboard go on the back stack and set salir, so a back press on them
                // can leave the app.
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, HomeFragment.newInstance(), "home")
                        .addToBackStack(null)
                        .commit();
                salir = true;
                break;
            case R.id.dashboard:
                toolbar.setTitle("Dashboard");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, DashboardFragment.newInstance(), "dashboard")
                        .addToBackStack(null)
                        .commit();
                salir = true;
                break;
            // Catalog sections replace without adding to the back stack and pass a catalog type: 1
            // for nav_farming, 2 for nav_disease, 4 for nav_blight, 3 for nav_scrub and 5 for
            // nav_product. Types 2, 3 and 4 are the values the filter drawer stores in
            // typeCatalog.
            case R.id.nav_farming:
                analytics.saveAnalytic("Menu.Catalogos.Cultivos");
                toolbar.setTitle("Cultivos");
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_main, CatalogFragment.newInstance(1), "catalog")
                            .commit();
                salir = false;
                break;
            case R.id.nav_disease:
                analytics.saveAnalytic("Menu.Catalogos.Enfermedades");
                toolbar.setTitle("Enfermedades");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, CatalogFragment.newInstance(2), "catalog")
                        .commit();
                salir = false;
                break;
            case R.id.nav_blight:
                analytics.saveAnalytic("Menu.Catalogos.Plagas");
                toolbar.setTitle("Plagas");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, CatalogFragment.newInstance(4), "catalog")
                        .commit();
                salir = false;
                break;
            case R.id.nav_scrub:
                analytics.saveAnalytic("Menu.Catalogos.Malezas");
                toolbar.setTitle("Malezas");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, CatalogFragment.newInstance(3), "catalog")
                        .commit();
                salir = false;
                break;
            case R.id.nav_product:
                analytics.saveAnalytic("Menu.Catalogos.Productos");
                toolbar.setTitle("Productos");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, CatalogFragment.newInstance(5), "catalog")
                        .commit();
                salir = false;
                break;
            // The agenda keeps the previous section in itemSelected.
            case R.id.nav_calendar:
                itemSelected = itemPrev;
                analytics.saveAnalytic("Menu.Agenda");
                toolbar.setTitle("Agenda");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, new CalendarFragment(), "calendar")
                        .commit();
                salir = false;
                break;
            case R.id.nav_consultant:
                analytics.saveAnalytic("Menu.MiAmigoBelmerex");
                toolbar.setTitle("Mi amigo belmerex");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, ConsultantFragment.newInstance(), "consultants")
                        .addToBackStack(null)
                        .commit();
                salir = false;
                break;

            // Contact does not change salir, so back behaves as it did for the previous section.
            case R.id.nav_contact:
                analytics.saveAnalytic("Menu.Contactenos");
                toolbar.setTitle("Solicitar información");
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, ContactFragment.newInstance(), "contact")
                        .addToBackStack(null)
                        .commit();
                break;

            // Other profiles get ClientListFragment tagged "clients"; "U" gets ConsultantFragment
            // tagged "consultants". The search, calendar and activity-result handlers look
            // fragments up by these tags.
            case R.id.nav_client:
            case R.id.nav_client_list:
                //MOSTRAMOS CLIENTES SEGUN LOGIN PARA USUARIO o TECNICOS
                if(!"U".equals(userprofile.profile)){
                    toolbar.setTitle("Clientes");
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_main, ClientListFragment.newInstance(), "clients")
                            .addToBackStack(null)
                            .commit();
                }else {
                    analytics.saveAnalytic("Home.MiAmigoBelmerex");
                    toolbar.setTitle("Mi amigo belmerex");
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_main, ConsultantFragment.newInstance(), "consultants")
                            .addToBackStack(null)
                            .commit();
                }
                salir = false;
                break;
            case R.id.nav_formats:
                // Formats opens DashboardFormatos and keeps the previous section in itemSelected.
                itemSelected = itemPrev;
                Intent intentForm = new Intent(getApplicationContext(), DashboardFormatos.class);
                startActivity(intentForm);
                break;
            case R.id.nav_help:
                itemSelected = itemPrev;
                analytics.saveAnalytic("Menu.Ayuda");
                Intent Help = new Intent(getApplicationContext(), HelpUserActivity.class);
                startActivity(Help);

                break;
            // Same split by profile as the client items: training for other profiles,
            // ContactFragment tagged "contact" for "U".
            case R.id.nav_training:
                //MOSTRAMOS Capacitaciones SEGUN LOGIN PARA USUARIO CTA TECNICOS
                if(!"U".equals(userprofile.profile)){
                    toolbar.setTitle("Capacitaciones");
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_main, TrainingFragment.newInstance(), "training")
                            .addToBackStack(null)
                            .commit();
                }else{
                    analytics.saveAnalytic("Home.Contactenos");
                    toolbar.setTitle("Solicitar información");
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_main, ContactFragment.newInstance(), "contact")
                            .addToBackStack(null)
                            .commit();
                }

                break;
            case R.id.nav_contribution:
                // Opens AddContributionActivity with TYPE_CATALOG 0. The toolbar title changes
                // even though itemSelected goes back to the previous section.
                itemSelected = itemPrev;
                analytics.saveAnalytic("Menu.Aportes");
                toolbar.setTitle("Amigo Belmerex");

                Intent intentdasboard = new Intent(getApplicationContext(), AddContributionActivity.class);
                intentdasboard.putExtra("TYPE_CATALOG", 0);
                startActivity(intentdasboard);
                break;
            case R.id.nav_import:
                itemSelected = itemPrev;
                // importDb runs on the calling thread, and its boolean result picks the toast.
                boolean success = database.importDb();

                if (success) {
                    Toast.makeText(getApplicationContext(), "Importado con éxito", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error al importar", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_close_session:
                itemSelected = itemPrev;
                // Asks for confirmation before closeSession. The dialog is not cancelable, so only
                // its two buttons close it.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Cerrar sesión");
                dialog.setMessage("¿Está seguro que desea cerrar sesión?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    closeSession();
                    }
                });
                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.nav_answer_survey:
                itemSelected = itemPrev;
                analytics.saveAnalytic("Menu.Evaluaciones");
                Intent intent = new Intent(getApplicationContext(), AnswerEnterCode.class);
                startActivity(intent);
                break;
            case R.id.nav_clear_data:
                itemSelected = itemPrev;
                final AlertDialog.Builder dialogClean = new AlertDialog.Builder(this);
                dialogClean.setTitle("Borrar datos");
                dialogClean.setMessage("¿Está seguro que desea borrar los datos?");
                dialogClean.setCancelable(false);
                dialogClean.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear data resets the login keys, calls utils.clearDataApp and returns
                        // to IntroActivity, finishing this activity.
                        SharedPreferences.Editor editor = preferences.edit();
                        // Almacenamos un booleano
                        editor.putBoolean("isLogin",  false).apply();
                        editor.putBoolean("sync",  false).apply();
                        editor.putString("token",  "").apply();
                        utils.clearDataApp(getApplicationContext());

                        Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                        startActivity(intent);
                       finish();
                    }
                });
                dialogClean.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogClean.show();
                break;
            case R.id.nav_sync:
                analytics.saveAnalytic("Menu.Sincronizar");
                toolbar.setTitle("Sincronizar");
                // SyncFragment is added without a tag; the user's choice comes back through
                // onSyncFragmentInterface.
                fragmentManager.beginTransaction()
                        .replace(R.id.container_main, SyncFragment.newInstance())
                        .addToBackStack(null)
                        .commit();

                salir = false;
                break;
            case R.id.nav_send_info:
                itemSelected = itemPrev;
                // Checks connectivity behind an indeterminate dialog. When connected, the database
                // is mailed through utils.sendMail; otherwise a toast is shown.
                final ProgressDialog progress = new ProgressDialog(this);
                progress.setIndeterminate(true);
                progress.setTitle("Comprobando conexión a internet");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.show();
                new CheckInternetConnection(getApplicationContext(), new CheckInternetConnection.OnInternetConnection() {
                    @Override
                    public void isConnected(boolean connected) {
                        progress.dismiss();
                        if (connected) {
                            utils.sendMail("soporte@correo.example", "", "Base de datos", 2, "");
                            salir = false;
                        } else {
                            Toast.makeText(getApplicationContext(), "No hay conexión a internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Logs out by clearing isLogin, sync and token, opening IntroActivity and finishing.
     * preferences is loaded here when null, so the method also works when onCreate stopped before
     * setting it; it is reachable from onCreateOptionsMenu's error path as well as the drawer.
     */
    public void closeSession(){
        preferences = preferences == null ? getApplicationContext().getSharedPreferences("app_prefs", 0) : preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Almacenamos un booleano
            editor.putBoolean("isLogin", false).apply();
            editor.putBoolean("sync",  false).apply();
            editor.putString("token",  "").apply();
        }
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The back-stack count comes from getFragmentManager(). With no entries, a section whose
        // salir is false returns to home; with salir true, isLogin false and sync true are stored
        // and the activity finishes. With entries, one entry is popped.
        if(getFragmentManager().getBackStackEntryCount() == 0) {
            if (!salir) {
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
                navigationView.setCheckedItem(R.id.nav_home);
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                // Almacenamos un booleano
                editor.putBoolean("isLogin",  false).apply();
                editor.putBoolean("sync",  true).apply();
                finish();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * RESULT_OK with request 4532 refreshes the list of the current section; the default branch
     * refreshes the "clients" fragment when present. Any other result code refreshes the client or
     * consultant list by profile, whatever the request code, and swallows exceptions such as a
     * null userprofile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4532) {
                switch (itemSelected) {
                    case R.id.nav_client_list:
                    case R.id.nav_client: // MOSTRAMOS DATOS DE CLIENTES SEGUN CUENTA LOGIN
                        if(!"U".equals(userprofile.profile)){
                            ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                            if (clientListFragment != null) clientListFragment.updateList();
                        }else{
                            ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                            if (consultantFragment != null) consultantFragment.updateList();
                        }
                        break;
                    case R.id.nav_training: // MOSTRAMOS DATOS DE Capacitaciones SEGUN CUENTA LOGIN
                        if(!"U".equals(userprofile.profile)){
                            TrainingFragment trainingFragment = (TrainingFragment) getSupportFragmentManager().findFragmentByTag("training");
                            if (trainingFragment != null) trainingFragment.updateList();
                        }else{
                            ContactFragment contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag("contact");
                            if (contactFragment != null) contactFragment.updateList();
                        }
                        break;
                    default:
                        ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                        if (clientListFragment != null) clientListFragment.updateList();
                        break;
                }
            }
        }else{

            try {
                if (!"U".equals(userprofile.profile)) {
                    ClientListFragment clientListFragment = (ClientListFragment) getSupportFragmentManager().findFragmentByTag("clients");
                    if (clientListFragment != null) clientListFragment.updateList();
                } else {
                    ConsultantFragment consultantFragment = (ConsultantFragment) getSupportFragmentManager().findFragmentByTag("consultants");
                    if (consultantFragment != null) consultantFragment.updateList();
                }
            }catch (Exception e){
            }

        }
    }

    /**
     * HttpClient reports progress as a percentage and the dialog's maximum is 100, so 42 fills 42
     * of 100. At exactly 100 the message changes to "Guardando datos" while onSuccess stores the
     * response.
     */
    @Override
    public void onProgress(final long progress) {
        if ((int) progress == 100) {
            progressDialog.setMessage("Guardando datos");
        }
        progressDialog.setProgress((int) progress);
    }

    /**
     * Any response without success true, including one missing the key, shows its message, closes
     * the dialog and ends the chain. Otherwise the path picks a case that replaces its tables and
     * then either calls the next step and returns, or breaks, which ends the chain and closes the
     * dialog. Responses use optJSONArray, which gives null for a missing key, so toString then
     * throws and the catch ends the chain.
     */
    @Override
    public void onSuccess(final String method, JSONObject response) {
        try {
            if (!response.optBoolean("success")) {
                Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            // Automatic order for other profiles: 3, 4, 23, 24, 5, 20, 6, 7, 8, 17, 9 to 19, 21,
            // 22, 10, 11, 12, 13, 16, 18. For "U": 3, 4 to 5, 20, 6, 7, 8 to 17, 9 to 19 to 10,
            // 11, 12, 13 to 14, 15, 16, 18.
            Gson gson = new Gson();
            // The local preferences and editor shadow the field; only the training-master case
            // writes through this editor.
            final SharedPreferences preferences = getApplicationContext().getSharedPreferences("app_prefs", 0);
            SharedPreferences.Editor editor = preferences.edit();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this.getApplicationContext());

            // Broadcast by the training-master case when the chain reaches it.
            Intent intentService = new Intent("com.navacom.www.datagro" + ".send_data_action");
            // Each step stores its data and chains the next request; returning keeps the progress dialog open
            switch (method) {

                case "/departamentociudad/": // DEPARTAMENTOS
                    JSONArray array_deptociudad = response.optJSONArray("deptociudad");
                    Type type_deptociudad = new TypeToken<List<Department>>() {
                    }.getType();
                    List<Department> departments = gson.fromJson(array_deptociudad.toString(), type_deptociudad);
                    database.deleteDepartments();
                    database.insertDepartments(departments);
                    departments.clear();
                    // Departments are step 3, item 0. The automatic chain goes on to step 4. A
                    // manual chain searches from item 1 for the next "true" item and calls its
                    // step; with none, the break ends the chain.
                    if(itemsChecked[0] == null){
                        sync(4);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 1; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        // On the U profile item i is syncUsuario step i + 3.
                        for (int i = 1; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/cliente_acciones": // CLIENTES POR CUENTA LOGIN TECNICO/ASESOR
                    // Clients, step 4: replaces clients, inserts the charges from datos_cargos and
                    // continues with step 23 in both automatic and manual chains. Step 23 leads to
                    // step 24, calendar, whose case resumes the manual search.
                    JSONArray array_cliente_insight = response.optJSONArray("datos_cliente");
                    Type type_cliente_insight = new TypeToken <List<Client>> () {}.getType();
                    List <Client> clientes = gson.fromJson(array_cliente_insight.toString(), type_cliente_insight);
                    database.deleteClients();
                    database.insertClient(clientes, null, true);

                    JSONArray array_cargo_cliente = response.optJSONArray("datos_cargos");
                    database.insertCharges(array_cargo_cliente);
                    clientes.clear();
                  sync(23);
                    return;
                case "/listartipo_lote": // TIPOS MASIVOS/LOTES
                    // Lot types, step 6 (item 3). The automatic chain continues with step 7; a
                    // manual one searches from item 4.
                    JSONArray array_tipolote = response.optJSONArray("tipolote");
                    Type type_tipolote = new TypeToken<List<TypeLot>>() {}.getType();
                    List<TypeLot> typelots = gson.fromJson(array_tipolote.toString(), type_tipolote);
                    database.deleteTypeLot();
                    database.insertTypeLot(typelots);
                    typelots.clear();

                    if(itemsChecked[0] == null){
                        sync(7);
                        return;
                    }
                    for (int i = 4; i < itemsChecked.length ; i++) {
                        if (itemsChecked[i].equals("true")) {
                            sync((i + 3));
                            return;
                        }
                    }
                    break;
                case "/capacitacion_all":
                    // Training, step 8, continues with step 17, surveys, in both chain types. The
                    // survey case then resumes the manual search at item 6.
                    JSONArray array_capacitacion = response.optJSONArray("capacitacion");
                    Type type_capacitacion = new TypeToken<List<Training>>() {}.getType();
                    Log.d("SYNCPRUEBA", "JSON: " + array_capacitacion.toString());
                    List<Training> trainings = gson.fromJson(array_capacitacion.toString(), type_capacitacion);
                    database.deleteTraining();
                    database.insertTraining(null, trainings);
                    trainings.clear();

                    sync(17);
                    return;
                case "/calendario":
                    // The calendar ends the client branch begun at step 4 (item 1). The automatic
                    // chain moves to catalogs at step 5. A manual one searches from item 2: for
                    // example, item 2 "false" and item 3 "true" give sync(6).
                    JSONObject array_calendario = response.optJSONObject("calendario");
                    database.deleteCalendar();
                    database.insertSyncCalendar(array_calendario);

                    if(itemsChecked[0] == null){
                        sync(5);
                        return;
                    }
                    for (int i = 2; i < itemsChecked.length ; i++) {
                        if (itemsChecked[i].equals("true")) {
                            sync((i + 3));
                            return;
                        }
                    }
                    break;
                // Step 12 is item 9, so the technician search begins at item 10. For the U
                // profile, syncUsuario step 8 is item 5, so that search begins at 6.
                case "/listarcatalogotipoproducto":
                    JSONArray array_catalogotipoproducto = response.optJSONArray("catalogotipoproducto");
                    Type type_catalogotipoproducto = new TypeToken<List<TypeProduct_RelationCatalog>>() {}.getType();
                    List<TypeProduct_RelationCatalog> catalogs_relation_type = gson.fromJson(array_catalogotipoproducto.toString(), type_catalogotipoproducto);
                    // Both tables are emptied before the combined list is inserted, so one call
                    // refills product types and their catalog relations.
                    database.deleteTypeProduct();
                    database.deleteRelationCatalgoTypeProduct();
                    database.insertTypeProduct_Relation_Catalog(catalogs_relation_type);
                    catalogs_relation_type.clear();
                    if(itemsChecked[0] == null){
                        sync(13);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 10; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 6; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/obtener_ranking":
                    // Ranking is step 11 (item 8), or syncUsuario 7 (item 4). Score, ranking and
                    // board points are cleared before the insert. The automatic chain continues
                    // with 12; a manual one searches from item 9, or item 5 for "U".
                    JSONArray array_obtener_ranking = response.optJSONArray("ranking");
                    Type type_obtener_ranking = new TypeToken<List<ScoreRanking>>() {}.getType();
                    List<ScoreRanking> scoreranking = gson.fromJson(array_obtener_ranking.toString(), type_obtener_ranking);
                    database.deleteScore();
                    database.deleteRanking();
                    database.deleteBoardPoints();
                    database.insertScoreRanking(scoreranking);
                    scoreranking.clear();
                    if(itemsChecked[0] == null){
                        sync(12);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 9; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 5; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/aporte_all":
                    // Contributions are step 10 (item 7), or syncUsuario 6 (item 3); both
                    // contribution tables are emptied first. The automatic chain continues with
                    // 11; a manual one searches from item 8, or item 4 for "U".
                    JSONArray array_aporte_all = response.optJSONArray("aporte");
                    Type type_aporte_all = new TypeToken<List<Contribution>>() {}.getType();
                    List<Contribution> contributions = gson.fromJson(array_aporte_all.toString(), type_aporte_all);
                    database.deleteContributions();
                    database.deleteDetailContributions();
                    database.insertContributions(contributions);
                    contributions.clear();
                    if(itemsChecked[0] == null){
                        sync(11);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 8; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }

                    }else{
                        for (int i = 4; i < itemsChecked.length ; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/catalogoall": // CATALOGOS
                    // Catalogs continue with step 20, related products, in both chain types and
                    // for both profiles. sync step 5 and syncUsuario step 4 request this same
                    // path.
                    JSONArray array_catalogo = response.optJSONArray("catalogo");
                    Type typeCatalogo = new TypeToken<List<Catalog>>() {}.getType();
                    List<Catalog> catalogs = gson.fromJson(array_catalogo.toString(), typeCatalogo);
                    database.deleteCatalogs();

                    database.insertCatalog(catalogs);
                    catalogs.clear();
                    sync(20);
                    return;
                // Tail of catalog step 5, so the technician search resumes at item 3 (step 6) and
                // the U search at item 2 (syncUsuario 5).
                case "/sync_productos_relacionados":
                    JSONArray array_related_prod = response.optJSONArray("productos");
                    database.deleteRelatedProducts();
                    database.insertRelatedProducts(array_related_prod);
                    if(itemsChecked[0] == null){
                        sync(6);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 3; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 2; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }

                    break;
                case "/listarpublico": // Tipo Publico - Originador
                    // This case has its own try. Any error in it, such as a missing "publico"
                    // array, jumps to step 8 in both chain types instead of ending the chain. The
                    // automatic chain goes to 8; a manual one searches from item 5, or item 3 for
                    // "U".
                    try{
                    JSONArray array_publico = response.optJSONArray("publico");
                    Type type_publico = new TypeToken<List<Public>>() {}.getType();
                    List<Public> publics = gson.fromJson(array_publico.toString(), type_publico);
                    database.deletePublic();
                    database.insertPublic(publics);
                    publics.clear();

                    if(itemsChecked[0] == null){
                        sync(8);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 5; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 3; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }

                    }catch (Exception e){
                        sync(8);
                        return;
                    }
                    break;
                case "/nueva_recomendacion":
                    /*NUEVA RECOMENDACIÓN*/
                    JSONObject jsonRecomendacion = response.optJSONObject("recomendacion");
                    database.deleteNewRecommendations();
                    database.insertNewRecomendations(jsonRecomendacion);
                    sync(21);
                    return;
                case "/recomendacion_new":
                    // Continues with step 19, which requests /nueva_recomendacion for other
                    // profiles and jumps to step 10 for "U".
                    JSONArray arr_recomendation = response.optJSONArray("recomendacion");
                    Type type_recomendation = new TypeToken<List<Recommendation>>() {}.getType();
                    List<Recommendation> recomendation = gson.fromJson(arr_recomendation.toString(), type_recomendation);
                    database.deleteRecommendations();
                    database.insertRecommendation(recomendation);
                    recomendation.clear();
                    sync(19);
                    return;
                case "/recomendacion_ficha":
                    // Recommendation cards, step 13 (item 10). The automatic chain goes straight
                    // to step 16. A manual one searches from item 12, or item 7 for "U".
                    JSONArray array_recomendacion_ficha = response.optJSONArray("recomendacion");
                    Type type_recomendacion_ficha = new TypeToken <List <RecommendationCatalog>> () {}.getType();
                    List <RecommendationCatalog> recomendacioncatalog = gson.fromJson(array_recomendacion_ficha.toString(), type_recomendacion_ficha);
                    database.deleteRecommendationCatalog();
                    database.insertRecommendationCatalog(recomendacioncatalog);
                    recomendacioncatalog.clear();
                    if(itemsChecked[0] == null){
                        sync(16);
                        return;
                    }

                    if (!"U".equals(userprofile.profile)){
                        for (int i = 12; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 7; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/obtener_asesores": // CONSULTANTES
                    // Consultants are step 14 (item 11), or syncUsuario 9 (item 6). The automatic
                    // chain continues with 15; a manual one searches from item 12, or item 7 for
                    // "U".
                    JSONArray array_consultant = response.optJSONArray("asesores");
                    Type type_consultant = new TypeToken<List<Consultant>>() {}.getType();
                    List<Consultant> consultants = gson.fromJson(array_consultant.toString(), type_consultant);
                    database.deleteConsultant();
                    database.insertConsultant(consultants);
                    consultants.clear();
                    if(itemsChecked[0] == null){
                        sync(15);
                        return;
                    }

                    if (!"U".equals(userprofile.profile)){
                        for (int i = 12; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 7; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/obtener_solicitud_usuario":
                    // Information requests are step 15 (item 12), or syncUsuario 10 (item 7). The
                    // automatic chain continues with 16; a manual one searches from item 13, or
                    // item 8 for "U".
                    JSONArray array_solicitudes = response.optJSONArray("solicitud");
                    Type type_solicitudes = new TypeToken<List<RequestInformation>>() {}.getType();
                    List <RequestInformation> solicitudes = gson.fromJson(array_solicitudes.toString(), type_solicitudes);

                    database.deleteRequest();

                    database.insertRequestInformationList(solicitudes);
                    solicitudes.clear();
                    if(itemsChecked[0] == null){
                        sync(16);
                        return;
                    }
                    if (!"U".equals(userprofile.profile)){
                        for (int i = 13; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                    }else{
                        for (int i = 8; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                syncUsuario(i + 3);
                                return;
                            }
                        }
                    }
                    break;
                case "/obtener_notificacion":
                    // Notifications: the automatic chain continues with 18, the training masters.
                    // In a manual chain the break ends the chain here, whatever later items hold.
                    JSONArray array_notificacion = response.optJSONArray("notificaciones");
                    Type type_notificacion= new TypeToken<List<Notification>>() {}.getType();
                    List <Notification> notifications = gson.fromJson(array_notificacion.toString(), type_notificacion);

                    database.deleteNotification();
                    database.insertNotificaionList(notifications);
                    notifications.clear();

                    if(itemsChecked[0] == null){
                        sync(18);
                        return;
                    }
                    break;
                case "/obtener_formatoencuestas": //Encuestas
                    // File URLs are read from the survey data before the tables are synced. For
                    // other profiles, the automatic chain goes to step 9 and a manual one searches
                    // from item 6. For "U", step 9 follows in both chain types, which leads
                    // through 19 to step 10.
                    JSONObject jsonEncuestas= response.optJSONObject("datosEncuesta");
                    urlSurveyImages=database.getFilesSurvey(jsonEncuestas);
                    database.syncSurveyTables(jsonEncuestas);
                    if (!"U".equals(userprofile.profile)){
                        if(itemsChecked[0] == null){
                            sync(9);
                            return;
                        }
                        for (int i = 6; i < itemsChecked.length; i++) {
                            if (itemsChecked[i].equals("true")) {
                                sync((i + 3));
                                return;
                            }
                        }
                        break;
                    }
                    sync(9);
                    return;
                case "/admindMaster":
                    // The whole response is stored. This is the last request of item 6 for other
                    // profiles: the automatic chain continues with 10, a manual one searches from
                    // item 7.
                    database.insertMasterFormats(response);

                    if(itemsChecked[0] == null){
                        sync(10);
                        return;
                    }
                    for (int i = 7; i < itemsChecked.length; i++) {
                        if (itemsChecked[i].equals("true")) {
                            sync((i + 3));
                            return;
                        }
                    }
                    break;
                case "/activity":
                    // The formats activity response is stored whole, and step 22, format masters,
                    // follows.
                    database.insertActivity(response);
                    sync(22);
                    return;
                case "/obtenermaestrocapacitacion":
                    // Training masters end the automatic chain. The case downloads the survey and
                    // accompaniment files, sets firebasetoken, commits, sends the send-data
                    // intent, and the break closes the dialog.
                    JSONArray array_mastercapacitacion = response.optJSONArray("maestros");
                    Type type_mastercapacitacion= new TypeToken<List<MasterTraining>>() {}.getType();
                    List <MasterTraining> masterTraining = gson.fromJson(array_mastercapacitacion.toString(), type_mastercapacitacion);
                    database.deleteMasterTraining();
                    database.insertMasterTraining(masterTraining);

                    masterTraining.clear();
                    // CERRAR LOAD

                    utils.downloadimagesapp("main",urlSurveyImages, urlAccompaniments);
                    editor.putBoolean("firebasetoken", true).apply();
                    editor.commit();
                    broadcast.sendBroadcast(intentService);
                    break;
                case "/acompanamiento": //Acompañamiento
                    // Accompaniments, step 23: file URLs are collected before the rows are
                    // replaced, and step 24, calendar, follows.
                    JSONObject jsonAc = response.optJSONObject("acompanamiento");
                    urlAccompaniments=database.getFilesAccompaniment(jsonAc);
                    database.deleteAccompaniments();
                    database.insertSyncAccompaniment(jsonAc);
                    sync(24);
                    return;
            }

            // Reached only through a break, that is when a case ends the chain.
            Log.d("SYNCAMIGO", "Finalizó: " + method);
            progressDialog.dismiss();
        }catch (Exception e) {
            // Any exception ends the chain with a toast, closes the dialog and sets sync true
            // through the field preferences.
            System.out.println("error al sincronizar" + e);
            Toast.makeText(this, "Lo sentimos, no es posible continuar con la sincronizacón", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = preferences.edit();

            progressDialog.dismiss();

            editor.putBoolean("sync",  true).apply();
        }
    }

    @Override
    public void onFailed(String method, JSONObject error) {
        Log.d("DEPURACIONIMG","Method:"+method + "  |  Error: " + error);
        try {
            error.optInt("number");
            switch (method) {
                case "client_local_image":

                    break;
                case "/activity":
                    // The formats steps do not stop the chain: a failed /activity moves to 22, and
                    // a failed /nueva_recomendacion moves to 21.
                    sync(22);
                    break;
                case "catalog_headar_images":

                    break;
                case "catalog_detail_images":

                    break;
                case "/nueva_recomendacion":
                    sync(21);
                    break;
                case "/admindMaster":
                    // Closes the dialog and then continues as on success; the next step shows the
                    // dialog again. The break inside the loop leaves only the for loop.
                    progressDialog.dismiss();

                    progressDialog.dismiss();
                    if(itemsChecked[0] == null){
                        sync(10);
                        return;
                    }

                    for (int i = 7; i < itemsChecked.length; i++) {
                        if (itemsChecked[i].equals("true")) {
                            sync((i + 3));
                            break;
                        }
                    }
                    break;
                case "/calendario":
                    sync(5);
                    break;
                case "pdf_catalog":
                // A failed card PDF or training request moves to step 9, so surveys at step 17 are
                // not requested.
                case "/capacitacion_all":
                    progressDialog.dismiss();
                    sync(9);
                    break;
                case "/media/anexo":

                    break;
                case "/obtener_formatoencuestas": //Encuestas
                    // A failed survey request closes the dialog and ends the chain without a
                    // toast.
                    Log.d("SYNCDAT", "Error Eval: " + error.toString());
                    progressDialog.dismiss();
                    break;
                case "/acompanamiento":
                    // A failed accompaniment request still moves to step 24, calendar.
                    sync(24);
                    break;
                default:
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Error al sincronizar datos, intente mas tarde", Toast.LENGTH_SHORT).show();
                    break;
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Error al sincronizar datos, intente mas tarde", Toast.LENGTH_SHORT).show();
            System.out.println("error al sincronizar: " + e.getMessage());
            Toast.makeText(this, "Lo sentimos, no es posible continuar con la sincronizacón", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = preferences.edit();
            progressDialog.dismiss();

            editor.putBoolean("sync",  true).apply();
        }
    }

    /**
     * Requests location, phone and storage permissions with request code 1, but only when none of
     * the three is granted. If any one is already granted, no request is made.
     */
    private void getPermissions() {
        boolean location = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean call = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        boolean media = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (location && call && media) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Sends the request for one step code and shows the dialog; the response picks the next code
     * in onSuccess or onFailed. Some codes only redirect: 9 goes to 19, and for "U" 4 goes to 5, 8
     * to 17, 13 to 14 and 19 to 10. Codes outside 3 to 24 do nothing. While cancel is true,
     * nothing is sent.
     */
    public void sync(int codeMethod) {
        Log.d("DEPURACIONSYNC", String.valueOf(codeMethod));
        try {
            RequestParams params = new RequestParams();
            if (!cancel) {

                Log.d("SYNC*******","sync: "+codeMethod);

                switch (codeMethod) { //DATOS

                    case 3: // Departammentos
                        // Network steps reset the bar to 0, show the dialog, set the step's
                        // message and a maximum of 100 before sending, so onProgress values map
                        // directly to the bar.
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando departamentos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/departamentociudad/", true, 2);
                        break;
                    case 4: // Clientes
                        if("U".equals(userprofile.profile)){
                            sync(5);
                            break;
                        }
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando clientes");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/cliente_acciones", true, 2);
                        break;
                    case 5: // CATALOGOS DATOS
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando catálogos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/catalogoall", true, 2);
                        break;
                    case 6: // TIPO LOTES
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando tipos de lotes");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/listartipo_lote", true, 2);
                        break;
                    case 7: // PUBLICO
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando público");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/listarpublico", true, 2);
                        break;
                    case 8: // CAPACITACIONES
                        if("U".equals(userprofile.profile)) {
                            // "U" has no training step: the attachment list is emptied and the
                            // chain jumps to surveys at 17.
                            urlsTrainingAnexed = new ArrayList<>();
                            sync(17);
                            break;
                        }
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando capacitaciones");
                            progressDialog.setMax(100);
                            // Training and contributions send the same fixed "fecha" parameter
                            // with each request.
                            params.add("fecha", "2016-06-01T05:00:00.000Z");
                            httpClient.httpRequest(params, "/capacitacion_all", true, 2);

                        break;
                    case 9:
                        sync(19);
                        break;
                    case 10:
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Aportes");
                        progressDialog.setMax(100);
                        params.add("fecha", "2016-06-01T05:00:00.000Z");
                        httpClient.httpRequest(params, "/aporte_all", true, 2);
                        break;
                    case 11:
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Puntos y Ranking");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_ranking", true, 2);

                        break;
                    case 12:
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Tipo productos y relación con catalogos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/listarcatalogotipoproducto", true, 2);
                        break;
                    case 13: {
                        if("U".equals(userprofile.profile)){
                            sync(14);
                            break;
                        }
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando recomendaciones fichas");
                            progressDialog.setMax(100);
                            params.add("fecha", "2017-06-01T05:00:00.000Z");
                            httpClient.httpRequest(params, "/recomendacion_ficha", true, 2);

                            // sync is set true as soon as this request is sent, before any
                            // response arrives; step 16 does the same.
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putBoolean("sync",  true).apply();

                        break;
                    }
                    case 14:
                            // Unlike the steps around it, step 14 does not reset the bar, so it
                            // shows the previous step's value until onProgress updates it.
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando lista de asesores");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/obtener_asesores", true, 2);

                        break;
                    case 15:
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando solicitud de información");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/obtener_solicitud_usuario", true, 2);


                        break;
                    case 16: {
                        progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando notificaciones");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/obtener_notificacion", true, 2);

                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putBoolean("sync",  true).apply();
                        break;
                    }
                    case 17: // ENCUESTAS
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando evaluaciones");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/obtener_formatoencuestas", true, 2);
                        break;
                    case 18: // CAPACITACION MAESTRO
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando maestros capacitaciones");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/obtenermaestrocapacitacion", true, 2);
                        break;
                    case 19:
                        if("U".equals(userprofile.profile)) {
                            sync(10);
                            break;
                        }
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            progressDialog.setMessage("Sincronizando Recomendaciones");
                            progressDialog.setMax(100);
                            httpClient.httpRequest(params, "/nueva_recomendacion", true, 2);
                        break;
                    case 20:
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando productos relacionados");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/sync_productos_relacionados", true, 2);

                        break;
                    case 21: // SYNC FORMATOS
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Formatos");
                        progressDialog.setMax(100);
                        // Steps 21 and 22 go through httpRequestPedbox with fixed id_company and,
                        // for 21, id_external_app values plus user.id. user must therefore have
                        // been loaded by show_date_user before the chain reaches step 21.
                        params.add("id_company", "5");
                        params.add("id_external_app", "1");
                        params.add("id_user", String.valueOf(user.id));
                        Log.d("FORMATS", "Params: " + params);
                        httpClient.httpRequestPedbox(params, "/activity", true, 2);
                        break;
                    case 22: // SYNC MAESTROS DE FORMATOS
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Maestros de Formatos");
                        progressDialog.setMax(100);
                        params.add("id_company", "5");
                        httpClient.httpRequestPedbox(params, "/admindMaster", true, 2);
                        break;

                    case 23: // SYNC ACOMPAÑAMIENTOS

                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Acompañamientos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/acompanamiento", true, 2);
                        break;
                    //SYNC CALENDARIO
                    case 24:
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Calendario");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/calendario", true, 2);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending a request closes the dialog, shows a toast
            // and ends the chain with sync set true.
            System.out.println("error al sincronizar");
            Toast.makeText(this, "Lo sentimos, no es posible continuar con la sincronizacón", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sync",  true).apply();
        }
    }

    //SYNC CONSULTANTE PERFIL
    public void syncUsuario(int codeMethod) {
        // Same chain mechanism as sync, for a manual selection on the U profile. Its codes are
        // item index + 3 over the U item list, so they differ from the codes of sync: here 4 is
        // catalogs, 5 public, 6 contributions, and so on. The U branches in onSuccess continue
        // with the next checked item's code, except that catalogs pass through sync step 20 first.
        // Step 12 only reads catalog image and PDF URLs from the database and sends no request, so
        // the chain goes no further from there.
        Log.d("DEPURACIONSYNC", "SyncUsuario: " + String.valueOf(codeMethod));

        try {
            RequestParams params = new RequestParams();
            if (!cancel) {
                switch (codeMethod) { //DATOS
                    // No step here resets the bar to 0 first, so each step shows the previous
                    // value until onProgress updates it.
                    case 3: // Departammentos
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando departamentos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/departamentociudad/", true, 2);
                        break;
                    case 4: // CATALOGOS DATOS
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando catálogos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/catalogoall", true, 2);
                        break;
                    case 5: // PUBLICO
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando público");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/listarpublico", true, 2);
                        break;
                    case 6: // APORTES
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Aportes");
                        progressDialog.setMax(100);
                        params.add("fecha", "2016-06-01T05:00:00.000Z");
                        httpClient.httpRequest(params, "/aporte_all", true, 2);
                        break;
                    case 7: // PUNTOS Y RANKING
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Puntos y Ranking");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_ranking", true, 2);
                        break;
                    case 8: // TIPO PRODUCTOS Y RELACION CATALOGOS
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando Tipo productos y relación con catalogos");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/listarcatalogotipoproducto", true, 2);
                        break;
                    case 9:
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando lista de sucursales");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_asesores", true, 2);
                        break;
                    case 10:
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando solicitud de información");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_solicitud_usuario", true, 2);

                        break;
                    case 11:
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando notificaciones");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_notificacion", true, 2);

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("sync",  true).apply();
                        break;
                    case 12: //IMAGENES PDF

                        urlsHeaderImage = database.geturlsHeaderImage();
                        urlsDetailImagenCatalogs = database.geturlsDetailImagenCatalogs();
                        urlsPdfCatalogs = database.getUrlPdfCatalogs();
                        break;
                    case 13: // ENCUESTAS
                        progressDialog.show();
                        progressDialog.setMessage("Sincronizando evaluaciones");
                        progressDialog.setMax(100);
                        httpClient.httpRequest(params, "/obtener_formatoencuestas", true, 2);
                        break;
                }
            }
        } catch (Exception e) {
            System.out.println("error al sincronizar");
            Toast.makeText(this, "Lo sentimos, no es posible continuar con la sincronizacón", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sync",  true).apply();
        }
    }



    @Override
    public void onSyncFragmentInterface(String[] items) {
        // The stored array is the one SyncFragment passed, so its length and order decide the
        // item-to-step mapping (step = item + 3).
        itemsChecked = new String[SyncFragment.ITEMS.length];
        itemsChecked = items;
        // Clearing cancel lets a new chain run after an earlier one was cancelled.
        cancel = false;
        sincmanual = true;
       // Starts the first item whose value equals "true". For items {"false", "true", ...},
       // another profile starts at sync(4), clients. With no "true" item, nothing starts and the
       // dialog is not shown.
       for (int i = 0; i < items.length; i++) {
            if (itemsChecked[i].equals("true")) {

                if (!"U".equals(userprofile.profile)){
                    sync((i + 3));
                }else{
                    syncUsuario((i + 3));
                }
                break;
            }
        }
    }


    /**
     * Fills the drawer header from database.getUser with the name, the cargo (hidden for "U") and
     * a profile photo. The photo comes from photo-profile.jpg in internal storage when present,
     * otherwise from user.ruta_archivo under external files, resized to 110 by 110. When neither
     * file exists, the view keeps its current image. A null user blanks both texts.
     */
    private void show_date_user(){

        user = database.getUser();


        tvsernamemain = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvUseNameHeader);
        tvAppointmentHome = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvAppointmentHome);
        ivProfile = (CircularImageView) navigationView.getHeaderView(0).findViewById(R.id.ivProfileHeader);

        if(user != null) {
            tvsernamemain.setText(user.nombre_usuario.toString());

            if(!"U".equals(userprofile.profile)){
                tvAppointmentHome.setText(user.cargo.toString());
            }else{
                tvAppointmentHome.setVisibility(View.GONE);
            }

            //CARGAMOS LA IMAGEN DESDE EL INTERNO
            File file_local = new File(getFilesDir(), "photo-profile.jpg");

            if (file_local.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/photo-profile.jpg");
                ivProfile.setImageBitmap(bitmap);
            } else {
                //CARGAMOS LA IMAGEN DESDE EL DISPOSITIVO EXTERNO
                File file = new File(getExternalFilesDir(null), "/" + user.ruta_archivo);
                if (file.exists()) {
                    Picasso.with(this).load(file).resize(110, 110).into(ivProfile);
                }
            }

        }else {
            tvsernamemain.setText("");
            tvAppointmentHome.setText("");
        }

        navigationView.refreshDrawableState();
    }

    /**
     * Filter tiles bound from the end drawer's header. Each tile's tag holds "1" when selected and
     * "0" otherwise, and onClick reads that tag to toggle.
     */
    LinearLayout lyfilter_scrub, lyfilter_blight, lyfilter_disease,
            broadleaf, narrow_leaf,
            annual, perennial, grass, shrub,
            tree, bejuco, climber, white,
            green, blue, red, pink, lila,
            purple, brown, fuchsia, yellow,
            filter_scrub, filter_bligth,
            filter_disease, trozador, minelayer,
            teat, borer, leaves, stems,
            estate, flowers, fruits, leaves_disease,
            stems_disease, estate_disease, flowers_disease,
            fruits_disease, tuberculos_disease, vainas_diseasse,
            brotes_disease;

    /**
     * Squares whose background shows a tile's state: green or the tile's colour when selected,
     * grey otherwise. The first three mark the chosen category.
     */
    SquareFrameLayout Scrub_typecatalog, Bligth_Typecatalog, Disease_typecatalog,
            ivbroadleaf, ivnarrow_leaf, ivannual, iv_perennial,
            ivgrass, ivshrub, ivtree, ivbejuco,
            ivclimber;

    /**
     * Catalog type the filters apply to: 2, 3 or 4 after a category tile is tapped, 0 before.
     * checked_filter and generate_query_filters switch on it.
     */
    int typeCatalog = 0;

    //VARIABLES PÁRA  FILTRO MALEZAS
    String leaf_type = "";
    /**
     * Scrub single-choice values, together with leaf_type above. They hold SQL string literals
     * with their quotes, such as 'anual', or are empty when unset; every category tap empties
     * them.
     */
    String lifecycle = "";
    String bearing = "";

    //VARIABLES PÁRA  FILTRO PLAGAS
    String type_damage = "";
    /**
     * Together with type_damage above, rebuilt from the blight or disease arrays by
     * generate_query_filters; both are emptied at the start of each rebuild.
     */
    String organ_affected = "";

    //VARIABLES PÁRA  FILTRO COLOR MALEZAS
    String color_scrub = "";

    //VARIABLES PARA ARRAY FILTRO SCRUB
    String[][] arr_filter_scrub;

    //VARIABLES PARA ARRAY FILTRO BLIGTH
    String[][] arr_filter_blight;

    //VARIABLES PARA ARRAY FILTRO DISEASE
    String[][] arr_filter_disease;



    /**
     * Binds the end drawer and sets up its three category tiles. A tap highlights its tile, shows
     * its panel, replaces the catalog fragment, sets typeCatalog and rebuilds that category's
     * array with all entries "false". It then greys every tile through reset_filter. In each
     * array, column 0 holds the name and column 1 the state, and the row index is the position
     * onClick passes.
     */
    public void filters_biological_targets(){

        navigationView1 = (NavigationView) findViewById(R.id.nav_view1);

        lyfilter_scrub = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.lyfilter_scrub);
        lyfilter_blight = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.lyfilter_blight);
        lyfilter_disease = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.lyfilter_disease);

        filter_scrub = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.filter_scrub);
        filter_bligth = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.filter_bligth);
        filter_disease = (LinearLayout) navigationView1.getHeaderView(0).findViewById(R.id.filter_disease);

        //Visualización de los elementos seleccionados///
        Scrub_typecatalog = (SquareFrameLayout) lyfilter_scrub.findViewById(R.id.ivScrub_Typecatalog);
        Bligth_Typecatalog = (SquareFrameLayout) lyfilter_blight.findViewById(R.id.ivBlight_Typecatalog);

        Disease_typecatalog = (SquareFrameLayout) lyfilter_disease.findViewById(R.id.ivDisease_Typecatalog);


        lyfilter_scrub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Scrub_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_green_layout));//Selected green
                Bligth_Typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected
                Disease_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected

                filter_bligth.setVisibility(View.GONE);
                filter_disease.setVisibility(View.GONE);
                filter_scrub.setVisibility(View.VISIBLE);

                toolbar.setTitle("Malezas");

                // Scrub single choices are cleared on every category tap, so returning to scrub
                // starts with no leaf, lifecycle or bearing choice.
                leaf_type = "";
                lifecycle = "";
                bearing = "";

                fragmentManager.beginTransaction()
                    .replace(R.id.container_main, CatalogFragment.newInstance(3), "catalog")
                    .commit();

                // The array is rebuilt on each tap, so a colour chosen before is dropped, which
                // matches the grey tiles reset_filter leaves.
                typeCatalog = 3;

                //CARGAR VALORES DEFAULT PARA FILTROS MALEZAS
                arr_filter_scrub = new String[10][2];

                //NOMBRES FILTROS POR COLOR DE LA MALEZA PARA LITERALES
                arr_filter_scrub[0][0]="blanco"; arr_filter_scrub[1][0]="verde";
                arr_filter_scrub[2][0]="azul";arr_filter_scrub[3][0]="rojo";
                arr_filter_scrub[4][0]="rosado";arr_filter_scrub[5][0]="lila";
                arr_filter_scrub[6][0]="violeta";arr_filter_scrub[7][0]="marrón";
                arr_filter_scrub[8][0]="fucsia";arr_filter_scrub[9][0]="amarillo";

                //INICIALIZAR LOS FILTROS COMO NO SELECCIONADOS
                for(int m = 0; m <= 9; m++ ) {
                      arr_filter_scrub[m][1] = "false";
                }

                reset_filter();

            }
        });


        lyfilter_blight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bligth_Typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_green_layout));//Selected green
                Scrub_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected
                Disease_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected

                filter_scrub.setVisibility(View.GONE);
                filter_disease.setVisibility(View.GONE);
                filter_bligth.setVisibility(View.VISIBLE);

                toolbar.setTitle("Plagas");

                leaf_type = "";
                lifecycle = "";
                bearing = "";

                fragmentManager.beginTransaction()
                    .replace(R.id.container_main, CatalogFragment.newInstance(4), "catalog")
                    .commit();
                typeCatalog = 4;

                //CARGAR VALORES DEFAULT PARA FILTROS PLAGAS
                arr_filter_blight = new String[9][2];

                //NOMBRES FILTROS PLAGAS PARA LITERALES
                arr_filter_blight[0][0]="trozador"; arr_filter_blight[1][0]="minador";
                arr_filter_blight[2][0]="chupador";arr_filter_blight[3][0]="barrenador";
                arr_filter_blight[4][0]="hojas"; arr_filter_blight[5][0]="tallos";
                arr_filter_blight[6][0]="raíces";arr_filter_blight[7][0]="flores";
                arr_filter_blight[8][0]="frutos";
                //INICIALIZAR LOS FILTROS COMO NO SELECCIONADOS
                for(int b = 0; b <= 8; b++ ) {
                    arr_filter_blight[b][1] = "false";
                }

                reset_filter();

            }
        });


        lyfilter_disease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Disease_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_green_layout));//Selected green
                Scrub_typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected
                Bligth_Typecatalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));//Grey not selected

                filter_disease.setVisibility(View.VISIBLE);

                filter_scrub.setVisibility(View.GONE);
                filter_bligth.setVisibility(View.GONE);

                toolbar.setTitle("Enfermedades");

                leaf_type = "";
                lifecycle = "";
                bearing = "";

                fragmentManager.beginTransaction()
                    .replace(R.id.container_main, CatalogFragment.newInstance(2), "catalog")
                    .commit();
                typeCatalog = 2;

                //CARGAR VALORES DEFAULT PARA FILTROS ENFERMEDADES
                arr_filter_disease = new String[8][2];

                //NOMBRES FILTROS ENFERMEDADES PARA LITERALES
                arr_filter_disease[0][0]="hojas"; arr_filter_disease[1][0]="tallos";
                arr_filter_disease[2][0]="raices";arr_filter_disease[3][0]="flores";
                arr_filter_disease[4][0]="frutos"; arr_filter_disease[5][0]="tubérculos";
                arr_filter_disease[6][0]="vainas";arr_filter_disease[7][0]="brotes";


                //INICIALIZAR LOS FILTROS COMO NO SELECCIONADOS
                for(int e = 0; e <= 7; e++ ) {
                    arr_filter_disease[e][1] = "false";
                }
                reset_filter();

            }
        });

        // Binds the tiles of all three panels at startup, so reset_filter and onClick can reach
        // every view before any category is chosen.
        filter_scrub();
        filter_bligth();
        filter_disease();
    }

    //FILTER SCRUB
    private void filter_scrub(){

        //LEAF
        broadleaf = (LinearLayout) filter_scrub.findViewById(R.id.broadleaf);
        // Leaf type, lifecycle and bearing tiles keep their squares in fields because onClick also
        // changes their siblings. Colour tiles look up their square on each click.
        ivbroadleaf = (SquareFrameLayout)broadleaf.findViewById(R.id.ivbroadleaf);
        broadleaf.setOnClickListener(this);

        narrow_leaf = (LinearLayout) filter_scrub.findViewById(R.id.narrow_leaf);
        ivnarrow_leaf = (SquareFrameLayout)narrow_leaf.findViewById(R.id.ivnarrow_leaf);
        narrow_leaf.setOnClickListener(this);

        //LIFECYCLE
        annual = (LinearLayout) filter_scrub.findViewById(R.id.annual);
        ivannual = (SquareFrameLayout)annual.findViewById(R.id.ivannual);
        annual.setOnClickListener(this);

        perennial = (LinearLayout) filter_scrub.findViewById(R.id.perennial);
        iv_perennial = (SquareFrameLayout)perennial.findViewById(R.id.ivperennial);
        perennial.setOnClickListener(this);

        //BEARING
        grass = (LinearLayout) filter_scrub.findViewById(R.id.grass);
        ivgrass = (SquareFrameLayout)grass.findViewById(R.id.ivgrass);
        grass.setOnClickListener(this);

        shrub = (LinearLayout) filter_scrub.findViewById(R.id.shrub);
        ivshrub = (SquareFrameLayout)shrub.findViewById(R.id.ivshrub);
        shrub.setOnClickListener(this);

        tree = (LinearLayout) filter_scrub.findViewById(R.id.tree);
        ivtree = (SquareFrameLayout)tree.findViewById(R.id.ivtree);
        tree.setOnClickListener(this);

        bejuco = (LinearLayout) filter_scrub.findViewById(R.id.bejuco);
        ivbejuco = (SquareFrameLayout)bejuco.findViewById(R.id.ivbejuco);
        bejuco.setOnClickListener(this);

        climber = (LinearLayout) filter_scrub.findViewById(R.id.climber);
        ivclimber = (SquareFrameLayout)climber.findViewById(R.id.ivclimber);
        climber.setOnClickListener(this);

        //WHITE
        white = (LinearLayout) filter_scrub.findViewById(R.id.white);
        white.setOnClickListener(this);

        //GREEN
        green = (LinearLayout) filter_scrub.findViewById(R.id.green);
        green.setOnClickListener(this);

        //BLUE
        blue = (LinearLayout) filter_scrub.findViewById(R.id.blue);
        blue.setOnClickListener(this);

        //RED
        red = (LinearLayout) filter_scrub.findViewById(R.id.red);
        red.setOnClickListener(this);

        //PINK
        pink = (LinearLayout) filter_scrub.findViewById(R.id.pink);
        pink.setOnClickListener(this);

        //LILA
        lila = (LinearLayout) filter_scrub.findViewById(R.id.lila);
        lila.setOnClickListener(this);

        //PURPLE
        purple = (LinearLayout) filter_scrub.findViewById(R.id.purple);
        purple.setOnClickListener(this);

        //BROWN (MARRON)
        brown = (LinearLayout) filter_scrub.findViewById(R.id.brown);
        brown.setOnClickListener(this);

        //FUCHSIA
        fuchsia = (LinearLayout) filter_scrub.findViewById(R.id.fuchsia);
        fuchsia.setOnClickListener(this);

        //YELLOW
        yellow = (LinearLayout) filter_scrub.findViewById(R.id.yellow);
        yellow.setOnClickListener(this);

    }

    //FILTER BLIGTH
    private void filter_bligth(){

        //DAMAGE
        trozador = (LinearLayout) filter_bligth.findViewById(R.id.trozador);
        // Blight tiles: trozador, minelayer, teat and borer are positions 0 to 3 in
        // arr_filter_blight, and leaves to fruits are 4 to 8.
        trozador.setOnClickListener(this);

        minelayer = (LinearLayout) filter_bligth.findViewById(R.id.minelayer);
        minelayer.setOnClickListener(this);

        teat = (LinearLayout) filter_bligth.findViewById(R.id.teat);
        teat.setOnClickListener(this);

        borer = (LinearLayout) filter_bligth.findViewById(R.id.borer);
        borer.setOnClickListener(this);

        //AFFECTED
        leaves = (LinearLayout) filter_bligth.findViewById(R.id.leaves);
        leaves.setOnClickListener(this);

        stems = (LinearLayout) filter_bligth.findViewById(R.id.stems);
        stems.setOnClickListener(this);

        estate = (LinearLayout) filter_bligth.findViewById(R.id.estate);
        estate.setOnClickListener(this);

        flowers = (LinearLayout) filter_bligth.findViewById(R.id.flowers);
        flowers.setOnClickListener(this);

        fruits = (LinearLayout) filter_bligth.findViewById(R.id.fruits);
        fruits.setOnClickListener(this);

    }


    //FILTER DISEASE
    private void filter_disease(){

        // Disease tiles in the order of positions 0 to 7 in arr_filter_disease.
        leaves_disease = (LinearLayout) filter_disease.findViewById(R.id.leaves_disease);
        leaves_disease.setOnClickListener(this);

        stems_disease = (LinearLayout) filter_disease.findViewById(R.id.stems_disease);
        stems_disease.setOnClickListener(this);

        estate_disease = (LinearLayout) filter_disease.findViewById(R.id.estate_disease);
        estate_disease.setOnClickListener(this);

        flowers_disease = (LinearLayout) filter_disease.findViewById(R.id.flowers_disease);
        flowers_disease.setOnClickListener(this);

        fruits_disease = (LinearLayout) filter_disease.findViewById(R.id.fruits_disease);
        fruits_disease.setOnClickListener(this);

        tuberculos_disease = (LinearLayout) filter_disease.findViewById(R.id.tuberculos_disease);
        tuberculos_disease.setOnClickListener(this);

        vainas_diseasse = (LinearLayout) filter_disease.findViewById(R.id.vainas_disease);
        vainas_diseasse.setOnClickListener(this);

        brotes_disease = (LinearLayout) filter_disease.findViewById(R.id.brotes_disease);
        brotes_disease.setOnClickListener(this);

    }

    /**
     * Sets every tile of the three panels to grey with tag "0", so the next tap on any of them
     * counts as a selection. It needs the bindings made by filter_scrub, filter_bligth and
     * filter_disease.
     */
    private void reset_filter(){

        change_background_color_filter_reset(broadleaf, ivbroadleaf);
        change_background_color_filter_reset(narrow_leaf, ivnarrow_leaf);
        change_background_color_filter_reset(annual, ivannual);

        change_background_color_filter_reset(perennial, iv_perennial);
        change_background_color_filter_reset(grass, ivgrass);
        change_background_color_filter_reset(shrub, ivshrub);
        change_background_color_filter_reset(tree, ivtree);
        change_background_color_filter_reset(bejuco, ivbejuco);
        change_background_color_filter_reset(climber, ivclimber);

        SquareFrameLayout ivwhite = (SquareFrameLayout) white.findViewById(R.id.ivwhite);
        change_background_color_filter_reset(white, ivwhite);

        SquareFrameLayout ivgreen = (SquareFrameLayout) green.findViewById(R.id.ivgreen);
        change_background_color_filter_reset(green, ivgreen);

        SquareFrameLayout ivblue = (SquareFrameLayout) blue.findViewById(R.id.ivblue);
        change_background_color_filter_reset(blue, ivblue);

        SquareFrameLayout ivred = (SquareFrameLayout) red.findViewById(R.id.ivred);
        change_background_color_filter_reset(red, ivred);

        SquareFrameLayout ivpink = (SquareFrameLayout) pink.findViewById(R.id.ivpink);
        change_background_color_filter_reset(pink, ivpink);

        SquareFrameLayout ivlila = (SquareFrameLayout) lila.findViewById(R.id.ivlila);
        change_background_color_filter_reset(lila, ivlila);

        SquareFrameLayout ivpurple = (SquareFrameLayout) purple.findViewById(R.id.ivpurple);
        change_background_color_filter_reset(purple, ivpurple);

        SquareFrameLayout ivbrown = (SquareFrameLayout) brown.findViewById(R.id.ivbrown);
        change_background_color_filter_reset(brown, ivbrown);

        SquareFrameLayout ivfuchsia = (SquareFrameLayout) fuchsia.findViewById(R.id.ivfuchsia);
        change_background_color_filter_reset(fuchsia, ivfuchsia);

        SquareFrameLayout ivyellow = (SquareFrameLayout) yellow.findViewById(R.id.ivyellow);
        change_background_color_filter_reset(yellow, ivyellow);

        SquareFrameLayout ivtrozador = (SquareFrameLayout) trozador.findViewById(R.id.ivtrozador);
        change_background_color_filter_reset(trozador, ivtrozador);

        SquareFrameLayout ivminelayer = (SquareFrameLayout) minelayer.findViewById(R.id.ivminelayer);
        change_background_color_filter_reset(minelayer, ivminelayer);

        SquareFrameLayout ivteat = (SquareFrameLayout) teat.findViewById(R.id.ivteat);
        change_background_color_filter_reset(teat, ivteat);

        SquareFrameLayout ivborer = (SquareFrameLayout) borer.findViewById(R.id.ivborer);
        change_background_color_filter_reset(borer, ivborer);

        SquareFrameLayout ivleaves = (SquareFrameLayout) leaves.findViewById(R.id.ivleaves);
        change_background_color_filter_reset(leaves, ivleaves);

        SquareFrameLayout ivstems = (SquareFrameLayout) stems.findViewById(R.id.ivstems);
        change_background_color_filter_reset(stems, ivstems);

        SquareFrameLayout ivestate = (SquareFrameLayout) estate.findViewById(R.id.ivestate);
        change_background_color_filter_reset(estate, ivestate);

        SquareFrameLayout ivflowers = (SquareFrameLayout) flowers.findViewById(R.id.ivflowers);
        change_background_color_filter_reset(flowers, ivflowers);

        SquareFrameLayout ivfruits = (SquareFrameLayout) fruits.findViewById(R.id.ivfruits);
        change_background_color_filter_reset(fruits, ivfruits);

        SquareFrameLayout ivleaves_disease = (SquareFrameLayout) leaves_disease.findViewById(R.id.ivleaves_disease);
        change_background_color_filter_reset(leaves_disease, ivleaves_disease);

        SquareFrameLayout ivstems_disease = (SquareFrameLayout) stems_disease.findViewById(R.id.ivstems_disease);
        change_background_color_filter_reset(stems_disease, ivstems_disease);

        SquareFrameLayout ivestate_disease = (SquareFrameLayout) estate_disease.findViewById(R.id.ivestate_disease);
        change_background_color_filter_reset(estate_disease, ivestate_disease);

        SquareFrameLayout ivflowers_disease = (SquareFrameLayout) flowers_disease.findViewById(R.id.ivflowers_disease);
        change_background_color_filter_reset(flowers_disease, ivflowers_disease);

        SquareFrameLayout ivfruits_disease = (SquareFrameLayout) fruits_disease.findViewById(R.id.ivfruits_disease);
        change_background_color_filter_reset(fruits_disease, ivfruits_disease);

        SquareFrameLayout ivtuberculos_disease = (SquareFrameLayout) tuberculos_disease.findViewById(R.id.ivtuberculos_disease);
        change_background_color_filter_reset(tuberculos_disease, ivtuberculos_disease);

        SquareFrameLayout ivvainas_disease = (SquareFrameLayout) vainas_diseasse.findViewById(R.id.ivvainas_disease);
        change_background_color_filter_reset(vainas_diseasse, ivvainas_disease);

        SquareFrameLayout ivbrotes_disease = (SquareFrameLayout) brotes_disease.findViewById(R.id.ivbrotes_disease);
        change_background_color_filter_reset(brotes_disease, ivbrotes_disease);

    }

    @Override
    public void onClick(View v) {
        // A toggle tile passes its current tag as select: tag "0" selects it and tag "1" clears
        // it. For example, the first tap on leaves_disease after reset gives select 0, so the tag
        // becomes "1", the square turns green and arr_filter_disease[0][1] becomes "true". A
        // second tap turns it back to "false".
        int getTag = 0;
        SquareFrameLayout square;

        switch(v.getId()) {


            //FILTERS DISEASE

            case R.id.leaves_disease:
                square = (SquareFrameLayout) leaves_disease.findViewById(R.id.ivleaves_disease);
                getTag = Integer.parseInt(leaves_disease.getTag().toString());
                change_background_color_filter(leaves_disease, square,getTag, 0);
                break;

            case R.id.stems_disease:
                square = (SquareFrameLayout) stems_disease.findViewById(R.id.ivstems_disease);
                getTag = Integer.parseInt(stems_disease.getTag().toString());
                change_background_color_filter(stems_disease, square,getTag, 1);
                break;

            case R.id.estate_disease:
                square = (SquareFrameLayout) estate_disease.findViewById(R.id.ivestate_disease);
                getTag = Integer.parseInt(estate_disease.getTag().toString());
                change_background_color_filter(estate_disease, square,getTag, 2);
                break;

            case R.id.flowers_disease:
                square = (SquareFrameLayout) flowers_disease.findViewById(R.id.ivflowers_disease);
                getTag = Integer.parseInt(flowers_disease.getTag().toString());
                change_background_color_filter(flowers_disease, square,getTag, 3);
                break;

            case R.id.fruits_disease:
                square = (SquareFrameLayout) fruits_disease.findViewById(R.id.ivfruits_disease);
                getTag = Integer.parseInt(fruits_disease.getTag().toString());
                change_background_color_filter(fruits_disease, square,getTag, 4);
                break;

            case R.id.tuberculos_disease:
                square = (SquareFrameLayout) tuberculos_disease.findViewById(R.id.ivtuberculos_disease);
                getTag = Integer.parseInt(tuberculos_disease.getTag().toString());

                change_background_color_filter(tuberculos_disease, square,getTag, 5);
                break;

            case R.id.vainas_disease:
                square = (SquareFrameLayout) vainas_diseasse.findViewById(R.id.ivvainas_disease);
                getTag = Integer.parseInt(vainas_diseasse.getTag().toString());

                change_background_color_filter(vainas_diseasse, square,getTag, 6);
                break;

            case R.id.brotes_disease:
                square = (SquareFrameLayout) brotes_disease.findViewById(R.id.ivbrotes_disease);
                getTag = Integer.parseInt(brotes_disease.getTag().toString());

                change_background_color_filter(brotes_disease, square,getTag, 7);
                break;

            //FILTERS BLIGTH
            case R.id.trozador:
                square = (SquareFrameLayout) trozador.findViewById(R.id.ivtrozador);
                getTag = Integer.parseInt(trozador.getTag().toString());

                change_background_color_filter(trozador, square,getTag, 0);
                break;

            case R.id.minelayer:
                square = (SquareFrameLayout) minelayer.findViewById(R.id.ivminelayer);
                getTag = Integer.parseInt(minelayer.getTag().toString());

                change_background_color_filter(minelayer, square,getTag, 1);
                break;

            case R.id.teat:
                square = (SquareFrameLayout) teat.findViewById(R.id.ivteat);
                getTag = Integer.parseInt(teat.getTag().toString());

                change_background_color_filter(teat, square,getTag, 2);
                break;

            case R.id.borer:
                square = (SquareFrameLayout) borer.findViewById(R.id.ivborer);
                getTag = Integer.parseInt(borer.getTag().toString());

                change_background_color_filter(borer, square,getTag, 3);
                break;

            case R.id.leaves:
                square = (SquareFrameLayout) leaves.findViewById(R.id.ivleaves);
                getTag = Integer.parseInt(leaves.getTag().toString());

                change_background_color_filter(leaves, square,getTag, 4);

                break;
            case R.id.stems:
                square = (SquareFrameLayout) stems.findViewById(R.id.ivstems);
                getTag = Integer.parseInt(stems.getTag().toString());

                change_background_color_filter(stems, square,getTag, 5);

                break;
            case R.id.estate:
                square = (SquareFrameLayout) estate.findViewById(R.id.ivestate);
                getTag = Integer.parseInt(estate.getTag().toString());

                change_background_color_filter(estate, square,getTag, 6);
                break;

            case R.id.flowers:
                square = (SquareFrameLayout) flowers.findViewById(R.id.ivflowers);
                getTag = Integer.parseInt(flowers.getTag().toString());
                change_background_color_filter(flowers, square,getTag, 7);
                break;

            case R.id.fruits:
                square = (SquareFrameLayout) fruits.findViewById(R.id.ivfruits);
                getTag = Integer.parseInt(fruits.getTag().toString());
                change_background_color_filter(fruits, square,getTag, 8);
                break;

            //FILTERS SCRUB
            case R.id.broadleaf:
                // Leaf, lifecycle and bearing are single-choice groups. The tapped tile gets
                // select 0 and its siblings 1, with position -1, and the query is rebuilt
                // directly; a second tap keeps the tile selected.
                change_background_color_filter(broadleaf, ivbroadleaf,0, -1);
                change_background_color_filter(narrow_leaf, ivnarrow_leaf,1, -1);

                leaf_type = "'Hoja ancha'";
                generate_query_filters();
                break;

            case R.id.narrow_leaf:
                change_background_color_filter(narrow_leaf, ivnarrow_leaf,0, -1);
                change_background_color_filter(broadleaf, ivbroadleaf,1, -1);

                leaf_type = "'Hoja angosta'";
                generate_query_filters();
                break;

            case R.id.annual:
                change_background_color_filter(annual, ivannual,0, -1);
                change_background_color_filter(perennial, iv_perennial,1, -1);

                lifecycle = "'anual'";
                generate_query_filters();
                break;

            case R.id.perennial:
                change_background_color_filter(perennial, iv_perennial,0, -1);
                change_background_color_filter(annual, ivannual,1, -1);

                lifecycle = "'perenne'";
                generate_query_filters();
                break;

            case R.id.grass:

                change_background_color_filter(grass, ivgrass,0, -1);
                change_background_color_filter(shrub, ivshrub,1, -1);
                change_background_color_filter(tree, ivtree,1, -1);
                change_background_color_filter(bejuco, ivbejuco,1, -1);
                change_background_color_filter(climber, ivclimber,1, -1);

                bearing = "'hierba'";
                generate_query_filters();
                break;

            case R.id.shrub:
                change_background_color_filter(shrub, ivshrub,0, -1);
                change_background_color_filter(grass, ivgrass,1, -1);
                change_background_color_filter(tree, ivtree,1, -1);
                change_background_color_filter(bejuco, ivbejuco,1, -1);
                change_background_color_filter(climber, ivclimber,1, -1);

                bearing = "'arbusto'";
                generate_query_filters();
                break;

            case R.id.tree:
                change_background_color_filter(tree, ivtree,0, -1);
                change_background_color_filter(shrub, ivshrub,1, -1);
                change_background_color_filter(grass, ivgrass,1, -1);
                change_background_color_filter(bejuco, ivbejuco,1, -1);
                change_background_color_filter(climber, ivclimber,1, -1);

            bearing = "'árbol'";
            generate_query_filters();
            break;

            case R.id.bejuco:

                change_background_color_filter(bejuco, ivbejuco,0, -1);
                change_background_color_filter(tree, ivtree,1, -1);
                change_background_color_filter(shrub, ivshrub,1, -1);
                change_background_color_filter(grass, ivgrass,1, -1);
                change_background_color_filter(climber, ivclimber,1, -1);

                bearing = "'bejuco'";
                generate_query_filters();
                break;

            case R.id.climber:
                change_background_color_filter(climber, ivclimber,0, -1);
                change_background_color_filter(bejuco, ivbejuco,1, -1);
                change_background_color_filter(tree, ivtree,1, -1);
                change_background_color_filter(shrub, ivshrub,1, -1);
                change_background_color_filter(grass, ivgrass,1, -1);

                bearing = "'trepadora'";
                generate_query_filters();
                break;

            case R.id.white:
                square = (SquareFrameLayout) white.findViewById(R.id.ivwhite);
                getTag = Integer.parseInt(white.getTag().toString());

                // Colour tiles show their own colour drawable when selected and pass their array
                // position, 0 to 9, to checked_filter.
                change_background_color_scrub_filter(white, square,getResources().getDrawable(R.drawable.circular_layout),getTag, 0);
                break;

            case R.id.green:
                square = (SquareFrameLayout) green.findViewById(R.id.ivgreen);
                getTag = Integer.parseInt(green.getTag().toString());

                change_background_color_scrub_filter(green, square,getResources().getDrawable(R.drawable.circular_filter_green_layout), getTag, 1);

                break;

            case R.id.blue:
                square = (SquareFrameLayout) blue.findViewById(R.id.ivblue);
                getTag = Integer.parseInt(blue.getTag().toString());

                change_background_color_scrub_filter(blue, square,getResources().getDrawable(R.drawable.circular_filter_blue_layout), getTag, 2);
                break;

            case R.id.red:
                square = (SquareFrameLayout) red.findViewById(R.id.ivred);
                getTag = Integer.parseInt(red.getTag().toString());

                change_background_color_scrub_filter(red, square,getResources().getDrawable(R.drawable.circular_filter_red_layout), getTag, 3);
                break;

            case R.id.pink:
                square = (SquareFrameLayout) pink.findViewById(R.id.ivpink);
                getTag = Integer.parseInt(pink.getTag().toString());

                change_background_color_scrub_filter(pink, square,getResources().getDrawable(R.drawable.circular_filter_pink_layout),getTag, 4);
                break;

            case R.id.lila:
                square = (SquareFrameLayout) lila.findViewById(R.id.ivlila);
                getTag = Integer.parseInt(lila.getTag().toString());

                change_background_color_scrub_filter(lila, square,getResources().getDrawable(R.drawable.circular_filter_lila_layout),getTag, 5);
                break;

            case R.id.purple:
                square = (SquareFrameLayout) purple.findViewById(R.id.ivpurple);
                getTag = Integer.parseInt(purple.getTag().toString());

                change_background_color_scrub_filter(purple, square,getResources().getDrawable(R.drawable.circular_filter_purple_layout),getTag, 6);
                break;

            case R.id.brown:
                square = (SquareFrameLayout) brown.findViewById(R.id.ivbrown);
                getTag = Integer.parseInt(brown.getTag().toString());

                change_background_color_scrub_filter(brown, square,getResources().getDrawable(R.drawable.circular_filter_brown_layout),getTag, 7);
                break;

            case R.id.fuchsia:
                square = (SquareFrameLayout) fuchsia.findViewById(R.id.ivfuchsia);
                getTag = Integer.parseInt(fuchsia.getTag().toString());

                change_background_color_scrub_filter(fuchsia, square,getResources().getDrawable(R.drawable.circular_filter_fuchsia_layout), getTag, 8);
                break;

            case R.id.yellow:
                square = (SquareFrameLayout) yellow.findViewById(R.id.ivyellow);
                getTag = Integer.parseInt(yellow.getTag().toString());

                change_background_color_scrub_filter(yellow, square,getResources().getDrawable(R.drawable.circular_filter_yellow_layout),getTag, 9);
                break;
        }
    }

    /**
     * Sets tag and background from select: 0 selects (tag "1", green) and anything else clears
     * (tag "0", grey). Outside the scrub catalog it records the choice through checked_filter.
     * With typeCatalog 3 it does not, which keeps the -1 positions of the single-choice tiles away
     * from the arrays.
     */
    private void change_background_color_filter(  LinearLayout linear , SquareFrameLayout square, int select, int position){

        if(select == 0){
            linear.setTag("1");
            square.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_green_layout));
        }else{
            linear.setTag("0");
            square.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));
        }

        if(typeCatalog != 3){
            checked_filter(select, position);
        }

    }

    /**
     * Clears a tile without touching any array or rebuilding the query.
     */
    private void change_background_color_filter_reset(  LinearLayout linear , SquareFrameLayout square){

            linear.setTag("0");
            square.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));
    }

    /**
     * Like change_background_color_filter but with a colour drawable. It updates the array only
     * for a position of 0 or more.
     */
    private void change_background_color_scrub_filter(  LinearLayout linear , SquareFrameLayout square, Drawable color_drawable, int select, int position){
        if(select == 0){
            linear.setTag("1");
            square.setBackgroundDrawable(color_drawable);
        }else{
            linear.setTag("0");
            square.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_grey_layout));
        }

        if(position > -1){
            checked_filter(select, position);
        }

    }

    /**
     * Writes "true" for select 0 and "false" otherwise into the array of the current typeCatalog
     * at position, then rebuilds the query. With typeCatalog 0, no array changes, and the query is
     * still rebuilt.
     */
    private void checked_filter(int select, int position){

        if(select == 0 ){ //CHECK FILTER
            switch(typeCatalog){ //2 enfermedades, 3 malezas, 4 plagas

                case 3:
                    arr_filter_scrub[position][1]="true";
                    break;

                case 4:
                    arr_filter_blight[position][1]="true";
                    break;

                case 2:
                    arr_filter_disease[position][1]="true";
                    break;
            }

        }else{ //UNCHECK FILTER

            switch(typeCatalog){ //2 enfermedades, 3 malezas, 4 plagas

                case 3:
                    arr_filter_scrub[position][1]="false";
                    break;

                case 4:
                    arr_filter_blight[position][1]="false";
                    break;

                case 2:
                    arr_filter_disease[position][1]="false";
                    break;
            }
        }


        generate_query_filters();
    }

    /**
     * Rebuilds the colour, damage and organ fragments from the arrays and passes them, with the
     * single choices, to the "catalog" fragment. The first selected value becomes a pattern
     * literal and each later one adds its own clause. With verde and rojo selected, color_scrub is
     * "'%verde%'and lower(Color) like'%rojo%'".
     */
    private void generate_query_filters(){

        //LIMPIAR VALORES DEICHO SI EL USUARIO DESELECCIONA UN FILTRO
        color_scrub = "";
        type_damage = "";
        organ_affected = "";

        switch(typeCatalog){ //2 enfermedades, 3 malezas, 4 plagas

            case 3: //PARA CATALOGO MALEZAS
                for(int k = 0; k <= (arr_filter_scrub.length-1); k++) {

                    if( arr_filter_scrub[k][1].equals("true") ){ //Si está seleccionado

                        if(color_scrub.length()==0) {
                            color_scrub+="'%"+arr_filter_scrub[k][0]+"%'";
                        }else{
                            color_scrub+="and lower(Color) like'%"+arr_filter_scrub[k][0]+"%'";
                        }
                    }
                }

                break;

            case 4: //PARA CATALOGO PLAGAS
                // For blight, rows 0 to 3 go into type_damage against tipo_dano and rows 4 to 8
                // into organ_affected against organo_afectado.
                for(int x = 0; x <= 3; x++) {
                    if( arr_filter_blight[x][1].equals("true") ){//Si está seleccionado
                        if(type_damage.length() == 0){
                            type_damage+="'%"+arr_filter_blight[x][0]+"%'";
                        }else{
                            type_damage+="and lower(tipo_dano) like'%"+arr_filter_blight[x][0]+"%'";
                        }
                    }
                }

                for(int s = 4; s <= 8 ; s++) {

                    if( arr_filter_blight[s][1].equals("true") ){ //Si está seleccionado

                        if(organ_affected.length()==0) {
                            organ_affected+="'%"+arr_filter_blight[s][0]+"%'";
                        }else{
                            organ_affected+="and lower(organo_afectado) like'%"+arr_filter_blight[s][0]+"%'";
                        }
                    }
                }
                break;

            case 2: //PARA CATALOGO ENFERMEDADES
                // For disease, every row goes into organ_affected, built the same way as for
                // blight organs.
                for(int j = 0; j <= (arr_filter_disease.length-1); j++) {

                    if( arr_filter_disease[j][1].equals("true") ){ //Si está seleccionado

                        if(organ_affected.length()==0) {
                            organ_affected+="'%"+arr_filter_disease[j][0]+"%'";
                        }else{
                            organ_affected+="and lower(organo_afectado) like'%"+arr_filter_disease[j][0]+"%'";
                        }
                    }

                }
                break;
        }

        // Nothing is sent when no "catalog" fragment is attached, but the rebuilt fields are kept
        // for the next call.
        CatalogFragment catalogFragment = (CatalogFragment) getSupportFragmentManager().findFragmentByTag("catalog");
        if (catalogFragment != null) {
            catalogFragment.filter_target_biological(
                leaf_type,
                lifecycle,
                bearing,
                color_scrub,
                type_damage,
                organ_affected,
                typeCatalog
                );
        }
    }


/**
 * Looks for a running service whose class name equals serviceClass's name. On current Android
 * versions getRunningServices lists only the caller's own services, which is enough for checking
 * this app's SendDataService.
 */
private boolean serviceRunning(Class<?> serviceClass) {

    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

        if (serviceClass.getName().equals(service.service.getClassName())) {

            return true;

        }

    }

    return false;

}
}
