/*
 * Shows a checklist of data categories to sync and hands the user's choices to the host activity,
 * but only when the local database holds no records still waiting to be uploaded. onCreateView
 * opens the database, picks the row labels from the user's profile and wires the sync button. A
 * tap turns the checked rows into a parallel array of "true"/"false" strings, then validateSync
 * decides whether that array goes to the SyncFragmentInterface host or a dialog offers to upload
 * the pending local data instead. The host must implement SyncFragmentInterface; onAttach enforces
 * this and onDetach drops the reference.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.User;

import java.util.ArrayList;
import java.util.Collections;

public class SyncFragment extends Fragment {

    View rootView;
    ListView lvSync;
    FloatingActionButton btnSync,btnSelectAll;
    /**
     * Opened in onCreateView and reused by validateSync on every button tap, so the pending counts
     * are read fresh each time.
     */
    Database database;
    /**
     * These fields and countFormats hold the results of the last validateSync call and are only
     * read inside that method.
     */
    Client client;
    Recommendation recommendation;
    RecommendationCatalog recommendationcatalog;
    LocationCatalog locationCatalog;
    Acompanamiento accompaniment;
    Training training;
    Contribution contribution;
    CalendarVisit calendarVisit;
    SurveyHeader countEval;
    int countFormats=0;
    User userprofile;
    boolean allSelected=false;

    /**
     * Static, so it is shared by all instances and rewritten on each onCreateView; the click
     * handler sizes its result by it, so index x of the sent array always matches row x of the
     * list.
     */
    public static String [] ITEMS ;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private SyncFragmentInterface mListener;

    public SyncFragment() {
        // Required empty public constructor
    }

    public static SyncFragment newInstance() {
        SyncFragment fragment = new SyncFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_sync, container, false);
        lvSync=(ListView)rootView.findViewById(R.id.lvSync);
        btnSync=(FloatingActionButton)rootView.findViewById( R.id.btnSync );
        // The connection must be opened before getProfileUser and before any validateSync query.
        database=new Database(getContext());
        database.connectDB();
        userprofile = database.getProfileUser();

        // "U".equals is false for a null profile string, so that case falls to the longer list;
        // profile "U" gets 10 rows, any other profile gets 11.
        if("U".equals(userprofile.profile)){
            ITEMS = new String[]{"Departamentos y ciudades","Catálogos","Público","Aportes","Puntos y ranking","Tipo productos y relación con catálogos","Lista sucursales","Contáctenos","Notificaciones","Galería imágenes"};
        } else {
            ITEMS = new String[]{"Sincronizar departamentos y ciudades", "Sincronizar Cliente ", "Sincronizar Catálogos", "Sincronizar tipos de lotes",
                    "Sincronizar público", "Sincronizar capacitaciones", "Sincronizar recomendaciones",
                    "Sincronizar Aportes", "Sincronizando Puntos y Ranking",
                    "Sincronizar tipo productos y relación con catálogos", "Sincronizando recomendaciones fichas"};
        }
        ArrayList<String> listItems=new ArrayList<>();
        Collections.addAll(listItems, ITEMS);
        // The multiple-choice row layout draws a check mark on each row, matching the checked
        // positions read in the click handler.
        ArrayAdapter adapter = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_list_item_multiple_choice,listItems);
        lvSync.setAdapter(adapter);

        btnSync.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions never touched are absent from the SparseBooleanArray and get(x)
                // returns false for them, e.g. rows 0 and 2 checked on a 10-row list give
                // ["true","false","true","false",...,"false"].
                String[] itemsChecked =new String[ITEMS.length];
                SparseBooleanArray checked=lvSync.getCheckedItemPositions();
                for(int x =0;x<ITEMS.length;x++){
                    itemsChecked[x]=checked.get(x)?"true":"false";
                }

                // Only forward the selection when nothing local is pending; otherwise downloading
                // is refused and the user is asked to upload first.
                if(validateSync()){
                    mListener.onSyncFragmentInterface( itemsChecked );
                }else{
                    final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(getContext());
                    dialogQuestion
                            .withTitle("Sincronización de datos")
                            .withTitleColor("#FFE74C3C")
                            .withDividerColor("#FFE74C3C")
                            .withMessage("No es posible descargar datos del servidor. \n Existen datos pendientes por sincronizar ¿ Desea sincronizar los datos locales ?")
                            .withMessageColor("#000000")
                            .withDialogColor("#FFFFFFFF")
                            .withDuration(500)
                            .withEffect(Effectstype.RotateBottom)
                            .withButton1Text("SI")
                            .withButtonDrawable(R.color.color_alert)
                            .withButton2Text("NO")
                            .isCancelableOnTouchOutside(true)
                            .withIcon( R.drawable.question_red )
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Each flag is set to true and applied on the same editor;
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background, so readers of "app_prefs" see the
                                    // flags right away.
                                    SharedPreferences sharedPreferences;
                                    sharedPreferences = getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean( "cliente", true ).apply();
                                    editor.putBoolean( "capacitacion", true ).apply();
                                    editor.putBoolean( "capacitacion_anexo", true ).apply();
                                    editor.putBoolean( "new_recomendacion", true ).apply();
                                    editor.putBoolean( "recomendacion_catalog", true ).apply();
                                    editor.putBoolean( "acompanamiento", true ).apply();
                                    editor.putBoolean( "calendario", true ).apply();
                                    editor.putBoolean( "ubicacion_catalogo", true ).apply();
                                    editor.putBoolean( "aporte", true ).apply();
                                    editor.putBoolean( "aporte_anexo", true ).apply();
                                    editor.putBoolean( "formats", true ).apply();
                                    editor.putBoolean( "guardar_encuesta", true ).apply();

                                    // The flags are applied before this broadcast so any receiver
                                    // that reads "app_prefs" already sees them.
                                    LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getContext());
                                    Intent intentService = new Intent( "com.navacom.www.datagro.send_data_action");
                                    broadcast.sendBroadcast(intentService);

                                    // LocalBroadcastManager.sendBroadcast only queues delivery on
                                    // the main looper, so receivers run after this handler
                                    // returns, by which time upload_data is already true in
                                    // memory.
                                    editor.putBoolean( "upload_data", true ).apply();

                                    dialogQuestion.dismiss();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining only closes the dialog; no flags are written and
                                    // nothing is sent to the host.
                                    dialogQuestion.dismiss();
                                }
                            });
                    dialogQuestion.show();

                }
            }
        } );
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching fails immediately
        // with a RuntimeException instead of failing later on a button tap.
        if (context instanceof SyncFragmentInterface) {
            mListener = (SyncFragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to a detached activity.
        mListener = null;
    }

    public interface SyncFragmentInterface {
        /**
         * values holds one "true" or "false" per row of ITEMS, in the same order as the list.
         */
        void onSyncFragmentInterface(String  []values);
    }

    /**
     * Runs all ten count queries first, then returns false on the first category with pending
     * records and true only if every count checked is zero. A null result for most categories
     * counts as nothing pending.
     */
    private boolean validateSync(){
        client=database.getCountclient();
        recommendation=database.getCountrecommendation();
        training=database.getCounttraining();
        recommendationcatalog=database.getCountRecommendationCatalog();
        contribution=database.getCountContribution();
        countFormats=database.getCountFormatSync();
        countEval=database.getCountEval();
        accompaniment=database.getCountAccompaniment();
        locationCatalog=database.getCountLocationCatalog();
        calendarVisit=database.getCountCalendar();

        if(client!=null){
            if(client.cuentapendientes>0){
                return false;
            }
        }
        if(recommendation!=null){
            if(recommendation.cuentapendientes>0){
                return false;
            }
        }
        if(training!=null){
            if(training.cuentapendientes>0){
                return false;
            }
        }
        if(recommendationcatalog!=null){
            if(recommendationcatalog.cuentapendientes>0){
                return false;
            }
        }
        if(contribution!=null){
            if(contribution.cuentapendientes>0){
                return false;
            }
        }

        // countFormats is a plain int, so it needs no null check; any value above zero blocks the
        // download.
        if(countFormats>0){
            return false;
        }

        if(countEval!=null){
            if(countEval.cuentaPendientes>0){
                return false;
            }
        }
        if(calendarVisit.cuentaPendientes>0){
            return false;
        }
        if(accompaniment.cuentaPendientes>0){
            return false;
        }
        if(locationCatalog!=null){
            if(locationCatalog.cuentapendientes>0){
                return false;
            }
        }
        return true;
    }



}
