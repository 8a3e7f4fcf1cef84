/*
 * Shows, for each record type the app syncs, how many records are pending and how many have been
 * sent. onCreateView opens a Database connection and binds two TextViews per type. onStart calls
 * hideItemsDashboard on the host MainActivity and then loadData, which queries one count object
 * per type and writes its pending and sent numbers into the matching pair of views. Because
 * loadData runs from onStart, the figures are reread each time the fragment starts again. It
 * relies on onCreateView having already set the database and the views.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.Training;

public class DashboardFragment extends Fragment implements View.OnClickListener{

    View rootView;

    /**
     * Sent-count labels, one per record type. Each is paired with the pending label of the same
     * type below.
     */
    TextView tvclientSend;
    TextView tvrecommendationSend;
    TextView tvtrainingSend;
    TextView tvrecordsSend;
    TextView tvcontributionSend;
    TextView tvFormatsSend;
    TextView tvEvalSend;
    TextView tvAccompanimentSend;

    TextView tvclientPending;
    TextView tvrecommendationPending;
    TextView tvtrainingPending;
    TextView tvrecordsPending;
    TextView tvcontributionPending;
    TextView tvFormatsPending;
    TextView tvEvalPending;
    TextView tvAccompanimentPending;



    Intent intent;
    Database database;

    /**
     * Count objects read by loadData. Each holds a pending and a sent figure for one record type.
     */
    Client client;
    Recommendation recommendation;
    Training training;
    RecommendationCatalog recommendationcatalog;
    Contribution contribution;
    Actividad activityFormat;
    SurveyHeader surveyHeader;
    Acompanamiento accompaniment;
    /**
     * Short Spanish weekday names, indexed from Sunday at 0 to Saturday at 6.
     */
    static final String[] dias = {
            "Dom",
            "Lun",
            "Mar",
            "Mie",
            "Jue",
            "Vie",
            "Sab"
    };

    public final static int[] COLORES_GRAFICA = {
            Color.rgb(220, 57, 18),
            Color.rgb(51, 102, 204),
            Color.rgb(16, 150, 24),
            Color.rgb(255, 153, 0),
            Color.rgb(188, 170, 164)
    };

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dashboard_sync_fragment, container, false);


        // The connection opened here is used by every loadData call, so it must exist before
        // onStart runs.
        database = new Database(getContext());
        database.connectDB();




        tvclientPending = rootView.findViewById(R.id.tvclientPending);
        tvrecommendationPending = rootView.findViewById(R.id.tvrecommendationPending);
        tvtrainingPending = rootView.findViewById(R.id.tvtrainingPending);
        tvrecordsPending = rootView.findViewById(R.id.tvrecordsPending);
        tvcontributionPending = rootView.findViewById(R.id.tvcontributionPending);
        tvFormatsPending = rootView.findViewById(R.id.tvFormatsPending);
        tvEvalPending = rootView.findViewById(R.id.tvEvalPending);

        tvclientSend  = rootView.findViewById(R.id.tvclientSend);
        tvrecommendationSend  = rootView.findViewById(R.id.tvrecommendationSend);
        tvtrainingSend  = rootView.findViewById(R.id.tvtrainingSend);
        tvrecordsSend  = rootView.findViewById(R.id.tvrecordsSend);
        // The contributions sent label uses the id tvcontributionsSend, with an extra s, unlike
        // its pending counterpart.
        tvcontributionSend  = rootView.findViewById(R.id.tvcontributionsSend);
        tvFormatsSend  = rootView.findViewById(R.id.tvFormatsSend);
        tvEvalSend = rootView.findViewById(R.id.tvEvalSend);
        tvAccompanimentPending = rootView.findViewById(R.id.tvAccompanimentPending);
        tvAccompanimentSend = rootView.findViewById(R.id.tvAccompanimentSend);





        return (rootView);
    }

    public void loadData(){
        // All eight counts are fetched first and the views are filled afterwards. The records row
        // shows the recommendation-catalog counts.
        client = database.getCountclient();
        recommendation = database.getCountrecommendation();
        training = database.getCounttraining();
        recommendationcatalog = database.getCountRecommendationCatalog();
        contribution = database.getCountContribution();
        activityFormat = database.getCountFormats();
        surveyHeader = database.getCountEval();
        accompaniment = database.getCountAccompaniment();

        // For each of the first five types, a null count object is shown as 0 pending and 0 sent.
        if(client!=null){
            tvclientPending.setText(String.valueOf(client.cuentapendientes));
            tvclientSend.setText(String.valueOf(client.cuentaenviados));
        }else{
            tvclientPending.setText("0");
            tvclientSend.setText("0");
        }

        if(recommendation!=null)
        {
            tvrecommendationPending.setText(String.valueOf(recommendation.cuentapendientes));
            tvrecommendationSend.setText(String.valueOf(recommendation.cuentaenviados));
        }else{
            tvrecommendationPending.setText("0");
            tvrecommendationSend.setText("0");
        }

        if(training!=null){
            tvtrainingPending.setText(String.valueOf(training.cuentapendientes));
            tvtrainingSend.setText(String.valueOf(training.cuentaenviados));
        }else{
            tvtrainingPending.setText("0");
            tvtrainingSend.setText("0");
        }


        if(recommendationcatalog!=null){

            tvrecordsPending.setText(String.valueOf(recommendationcatalog.cuentapendientes));
            tvrecordsSend.setText(String.valueOf(recommendationcatalog.cuentaenviados));
        }else{
            tvrecordsPending.setText("0");
            tvrecordsSend.setText("0");
        }

        if(contribution!=null){
            tvcontributionPending.setText(String.valueOf(contribution.cuentapendientes));
            tvcontributionSend.setText(String.valueOf(contribution.cuentaenviados));

        }else{
            tvcontributionPending.setText("0");
            tvcontributionSend.setText("0");

        }

        // The formats, evaluation and accompaniment counts have no null fallback, so their
        // database calls must return an object here. Formats are read through getter methods,
        // while the other two use fields spelled cuentaPendientes and cuentaEnviados.
        tvFormatsPending.setText(String.valueOf(activityFormat.getCountPending()));
        tvFormatsSend.setText(String.valueOf(activityFormat.getCountSend()));

        tvEvalPending.setText(String.valueOf(surveyHeader.cuentaPendientes));
        tvEvalSend.setText(String.valueOf(surveyHeader.cuentaEnviados));

        tvAccompanimentPending.setText(String.valueOf(accompaniment.cuentaPendientes));
        tvAccompanimentSend.setText(String.valueOf(accompaniment.cuentaEnviados));

    }


    @Override
    public void onStart() {
        super.onStart();

        Log.d("OnState","Start");

        ((MainActivity)getActivity()).hideItemsDashboard();
        // Reloading on every start refreshes the counts when the user comes back from another
        // screen.
        loadData();

    }

    @Override
    public void onClick(View view) {

    }



    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }



    @Override
    public void onDetach() {

        super.onDetach();
    }
    /**
     * Returns 16 for screens in the large size class and 10 for all others. screenLayout is masked
     * with SCREENLAYOUT_SIZE_MASK to isolate the size bits. A large configuration gives
     * SCREENLAYOUT_SIZE_LARGE and 16, while normal, small or extra-large give 10.
     */
    float getSize(){
        float size=10;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE)
            size=16;
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            size=10;
        return size;

    }
}
