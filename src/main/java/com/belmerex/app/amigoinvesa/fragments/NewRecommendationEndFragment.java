/*
 * Final step of a recommendation form: an editable note bound to the host
 * NewRecommendationActivity's recommendation.recomendacion, filled by typing or by speech
 * recognition. The note is written to the Database when the field loses focus, when the fragment
 * becomes hidden, and after each dictation, unless the host's notSave flag is set. Cancel deletes
 * the recommendation's rows by ref_id and closes the host, while Save hands the text to the host's
 * finishSave. A separate record, stop, play sequence uses MediaRecorder and MediaPlayer sharing
 * the file field, so the three must be called in that order.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.databases.Database;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements OnCompletionListener so that the player created in stop reports back to onCompletion.
 */
public class NewRecommendationEndFragment extends Fragment implements MediaPlayer.OnCompletionListener{
    private OnFragmentInteractionListener mListener;
    Button btnCancel;
    Button btnRecorder;
    Button btnSave;
    TextView tvAction;
    EditText edtNotes;

    //Permiso para grabar
    private final int MY_PERMISSIONS_REQUEST_RECORDER = 1;
    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply.
     */
    final private static int REQ_CODE_SPEECH_INPUT = 100;
    View rootView;
    MediaRecorder recorder;
    /**
     * Set by record and read by stop, which points the player at the same recording.
     */
    File file;
    MediaPlayer player;
    String nameRecorder="";
    Database database;
    /**
     * Becomes true only at the end of onCreateView, so setUserVisibleHint does not touch edtNotes
     * or database before they are assigned.
     */
    boolean loadInit= false;
    /**
     * Identifies the recommendation whose rows Cancel deletes; copied from the host.
     */
    String ref_id="";
    int initRecorder=0;


    public NewRecommendationEndFragment() {

    }

    public static NewRecommendationEndFragment newInstance() {
        NewRecommendationEndFragment fragment = new NewRecommendationEndFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView on every start, so the field always shows the host's current
        // note text.
        edtNotes.setText(((NewRecommendationActivity)getActivity()).recommendation.recomendacion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_new_recommendation_end, container, false);
        btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnRecorder = (Button)rootView.findViewById(R.id.btnRecorder);
        tvAction = (TextView)rootView.findViewById(R.id.tvAction);
        edtNotes = (EditText)rootView.findViewById(R.id.edtNotes);
        database = new Database(rootView.getContext());
        // Read once here; setUserVisibleHint reads it again later.
        ref_id = ((NewRecommendationActivity)getActivity()).ref_id;

        btnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mic button launches speech-to-text, not the MediaRecorder path.
                NewRecommendationEndFragment.this.startVoiceInput();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail rows are deleted before the recommendation row, both by ref_id, and the
                // host then finishes without saving anything.
                database.deleteAllDetailRecommendation(ref_id);
                database.deleteRecommendationByRefId(ref_id);
                NewRecommendationEndFragment.this.getActivity().finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewRecommendationActivity)getActivity()).recommendation.recomendacion = edtNotes.getText().toString();
                ((NewRecommendationActivity)getActivity()).finishSave();
            }
        });

        edtNotes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus saves; gaining focus does nothing.
                if(!hasFocus){
                    NewRecommendationEndFragment.this.saveNoteRecommendation(edtNotes.getText().toString());
                }
            }
        });


        // In read-only mode all three buttons are hidden and editing is disabled, so the note can
        // only be viewed.
        if(((NewRecommendationActivity)this.getActivity()).readOnly) {
            btnCancel.setVisibility(View.GONE);
            btnRecorder.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            edtNotes.setEnabled(false);
        }
        // Moves the host's loadEnd from 0 to 1 when this view is built while lastRecommendation is
        // 1; any other loadEnd value is left as it is.
        if(((NewRecommendationActivity)this.getActivity()).lastRecommendation==1 &&
                ((NewRecommendationActivity)this.getActivity()).loadEnd==0)
            ((NewRecommendationActivity)this.getActivity()).loadEnd=1;
        loadInit=true;
        return rootView;
    }

    /**
     * Copies the text into the host's recommendation and passes the whole object to
     * modelRecommendation; while notSave is true neither the object nor the database changes.
     */
    public void saveNoteRecommendation(String text){
        if (!((NewRecommendationActivity)getActivity()).notSave) {
            ((NewRecommendationActivity)getActivity()).recommendation.recomendacion = text;
            database.modelRecommendation(((NewRecommendationActivity)getActivity()).recommendation);
        }
    }

    private void startVoiceInput() {
        // Free-form recognition in the device's default locale, with the prompt shown by the
        // recognizer.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Agregue información que considere importante para la recomendación");
        try {
            // The reply comes back through onActivityResult; if no app handles the intent, the
            // error is logged and a toast is shown instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Log.d("ERRORVOICE",a.getMessage());
            Toast.makeText(getContext(),
                    "No se logró iniciar la grabadora de voz. Revise que tenga instalada la búsqueda de voz de Google",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, format, encoder, output
     * file, prepare, start.
     */
    public void record(){
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //salida en formato 3gp
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //AMR Narrow Band codec de audio
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Recordings go under the app's private files directory in a "records" folder, created on
        // first use.
        File myDir = new File(getContext().getFilesDir().toString()+"/records");
        if(!myDir.exists())
            myDir.mkdirs();
        // createTempFile adds its own random characters after this prefix and ends the name with
        // ".3gp".
        nameRecorder = "aud_"+ UUID.randomUUID().toString();
        try {
            file = File.createTempFile(nameRecorder,".3gp", myDir);
        } catch (IOException e) {
        }
        //ruta donde se guardara el archivo
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.d("RECORDER","Error Red: "+e.getMessage());
        }
        recorder.start();   //inicio la grabadora
        tvAction.setText("Grabando");
        showSnackbar(rootView, "Grabando", R.color.color_primary_dark);
    }

    /**
     * Must follow record, because it stops and releases that recorder. It then prepares a new
     * player on the same file so play can start at once.
     */
    public void stop(View v){
        recorder.stop();        //se detiene la grabadora
        recorder.release();     //recursos son liberados

        player = new MediaPlayer();
        player.setOnCompletionListener(this);

        try {
            player.setDataSource(file.getAbsolutePath());
        } catch (IOException e) {
            Log.d("RECORDER","Error Stop: "+e.getMessage());
        }
        try {
            player.prepare();
        } catch (IOException e) {
            Log.d("RECORDER","Error Stop Prepare: "+e.getMessage());
        }
        // Re-enables the record button and reports that the audio was saved.
        btnRecorder.setEnabled(true);
        tvAction.setText("Audio guardado exitosamente");
    }

    /**
     * Requires stop to have run first, since the player is created there.
     */
    public void play(View v){
        player.start();
        tvAction.setText("Reproduciendo");
    }

    /**
     * color is a color resource id resolved through ContextCompat, not an ARGB value; the action
     * text is always white.
     */
    public void showSnackbar(View v, String msg, int color){
        Snackbar snackbar = Snackbar.make(v,msg,Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        snackbar.show();
    }

    //Guarda la nota cuando el fragment deja de ser visible
    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        // On hiding, ref_id is refreshed from the host in case it changed since the view was
        // built, then the note is saved.
        if (!visible) {
            if (loadInit) {
                ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
                saveNoteRecommendation(edtNotes.getText().toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or a missing data intent leaves the note untouched.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String textInit = edtNotes.getText().toString();
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Appends the first candidate after the existing text with one space, e.g.
                    // "Revisar" and "cuenta" give "Revisar cuenta"; an empty field gives "
                    // cuenta".
                    edtNotes.setText(String.format("%s %s", textInit, result.get(0)));
                    // Saved at once, since dictation may not move focus off the field.
                    saveNoteRecommendation(edtNotes.getText().toString());
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Decides by asking the current permission state again rather than reading
            // grantResults.
            case 1: {
                if (ContextCompat.checkSelfPermission(this.getContext(),
                        Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(rootView,"Presione el botón y grave el audio", R.color.color_primary_dark);
                } else {
                    showSnackbar(rootView,"El permiso para grabar audio fue denegado", R.color.color_alert);
                }
                break;
            }

            // Request codes other than 1 are passed to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so that the fragment no longer refers to the detached host.
        mListener = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback of the recording finishes, resetting the status label.
        tvAction.setText("Listo para reproducir");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
