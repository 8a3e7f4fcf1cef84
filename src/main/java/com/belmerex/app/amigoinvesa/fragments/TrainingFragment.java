/*
 * Lists the stored trainings in a RecyclerView and swaps in a background view when there are none.
 * Acting as the adapter's TrainingListInterface, it maps a clicked position back to its Training
 * to open the detail screen or the code-entry screen, or to show a QR code dialog. The QR text
 * joins a survey adviser code read from the database with the training's id_ref.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AnswerEnterCode;
import com.belmerex.app.amigoinvesa.activities.DetailTrainingActivity;
import com.belmerex.app.amigoinvesa.adapters.TrainingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.SurveyAdviser;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.List;

public class TrainingFragment extends Fragment implements TrainingListAdapter.TrainingListInterface {

    View rootView;
    /**
     * Backs the current adapter; positions passed to the click callbacks index into this list, so
     * it must stay the same list the adapter was built with.
     */
    List<Training>trainings;
    RecyclerView rvTraining;
    TrainingListAdapter mAdapter;
    Database database;
    LinearLayout lyBackground;
    Utils utils;
    ImageView qrImage;

    public TrainingFragment() {
        // Required empty public constructor
    }

    public static TrainingFragment newInstance() {
        TrainingFragment fragment = new TrainingFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_training, container, false);
        this.utils=new Utils(getContext());
        rvTraining=(RecyclerView)rootView.findViewById(R.id.rvTraining);
        this.lyBackground=(LinearLayout) rootView.findViewById(R.id.lyBackground);
        this.qrImage=(ImageView) rootView.findViewById(R.id.qrImage);
        // The database is connected here, before updateList queries it.
        database=new Database(rootView.getContext());
        database.connectDB();
        rvTraining.setHasFixedSize(true);
        rvTraining.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        updateList();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Only works after updateList has found at least one training, because mAdapter is only
     * created in that branch.
     */
    public void filterTraining(String text) {
        mAdapter.filter(text);
    }

    public void updateList(){
        trainings= database.getListTraining(false );

        // A non-empty result builds a new adapter over the fresh list and hides the background; an
        // empty result only shows the background and leaves the previous adapter and list
        // visibility as they were.
        if(trainings.size()>0) {
            rvTraining.setVisibility( View.VISIBLE );
            mAdapter = new TrainingListAdapter( trainings, rootView.getContext(), this );
            rvTraining.setAdapter( mAdapter );
            rvTraining.setItemAnimator( new DefaultItemAnimator() );
            lyBackground.setVisibility( View.GONE );
        }else{

            lyBackground.setVisibility( View.VISIBLE );
        }
    }


    @Override
    public void onClientClick(View view, int position) {
        Intent intent = new Intent(rootView.getContext(), DetailTrainingActivity.class);
        // The detail screen receives the training's id_ref under the extra key "id".
        intent.putExtra("id", trainings.get(position).id_ref);
        Log.i("Depuracion","idTraining "+trainings.get(position).id_ref);
        startActivity(intent);
    }

    @Override
    public void onEvalClick(View view, int position) {
        Intent intent = new Intent(getContext(), AnswerEnterCode.class);
        // The code-entry screen receives the same id_ref, but under the key "id_training".
        intent.putExtra("id_training", trainings.get(position).id_ref);
        Log.i("Depuracion","idTraining "+trainings.get(position).id_ref);
        startActivity(intent);
    }

    @Override
    public void onViewQr(View v, int position,Training training) {
        viewDialogQr(training);
    }

    public void viewDialogQr(Training training){
        // The returned adviser's codigo becomes the first part of the QR payload, so this lookup
        // must return a record.
        SurveyAdviser adv=database.getSurveyAdviserByTraining(training.id_ref,386);
        Dialog customDialog=new Dialog(getContext());
        customDialog.setTitle("Código Qr para "+training.tema);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.layout_view_qr);
        ImageView qrImage = (ImageView) customDialog.findViewById(R.id.qrImage);
        TextView tvCode = (TextView) customDialog.findViewById(R.id.tvCode);
        // Code and training reference are joined with a semicolon, e.g. codigo "A1" and id_ref
        // "17" give "A1;17", shown as text and encoded as a 300x300 QR bitmap.
        String text=adv.codigo+";"+training.id_ref;
        tvCode.setText(text);
        qrImage.setImageBitmap(this.utils.generateQrWithText(text,300,300));
        // The transparent window background lets only the dialog layout's own background show.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
    }
}
