/*
 * Walks an attendee through an evaluation with one question per page. onCreate loads the sections
 * of the evaluation given in the "id" extra into answers. showPage then shows a FragmentSection
 * that holds a single section. The fragment calls swipeRight back with the answered section and
 * its score, which are kept at the same index in answers and corrects. On the last page, save
 * writes everything through saveQuiz, marks a pending upload, broadcasts a send request and
 * reports the score. The intent extras must hold the attendee data, because save reads them only
 * at the end.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.FragmentSection;
import com.belmerex.app.amigoinvesa.models.SurveySection;

import java.util.ArrayList;

/**
 * Answers the evaluation "id" for the attendee filled in AnswerEnterCode, one section per page
 * (FragmentSection). The last page stores the answers with saveQuiz and asks for their upload
 * ("guardar_encuesta").
 */
public class AnswerSurveyActivity extends AppCompatActivity implements FragmentSection.OnFragmentInteractionListener {

    /**
     * Intent extras, read both while building pages and while saving.
     */
    Bundle extras;
    Database database;
    /**
     * One entry per section of the evaluation, replaced in place by swipeRight as pages are
     * answered; this is the list handed to saveQuiz.
     */
    ArrayList<SurveySection> answers;
    /**
     * Score per section at the same index as answers, as passed by the fragment; save adds them
     * up.
     */
    int[] corrects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_survey);
        extras = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Evaluación");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new Database(this);
        database.connectDB();
        answers = database.listAnswers(extras.getInt("id"));
        // With no sections, showPage(0) has nothing to show, so the screen closes before any page
        // is built.
        if (answers.isEmpty()) {
            Toast.makeText(this, "La evaluación no tiene preguntas", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Sized once here; swipeRight only replaces entries in answers and never adds them, so
        // each position it gets fits this array.
        corrects = new int[answers.size()];
        // Answers live only here (sections hold their views), so a recreated screen starts again
        // at the first page, replacing any page restored without its list.
        showPage(0);
    }

    /**
     * Wraps the section at position in a one-element list, so the fragment shows only that
     * question; newInstance also gets the position and the total count.
     */
    private void showPage(int position) {
        ArrayList<SurveySection> page = new ArrayList<>();
        page.add(answers.get(position));
        FragmentSection fragment = FragmentSection.newInstance(position, answers.size());
        fragment.setList(page, extras.getString("descripcion"), "Creado por: " + extras.getString("userCreatorAnswer"));
        // commitNow runs the replace synchronously, so the new page is in place when this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_survey, fragment, "section").commitNow();
        // The subtitle counts from 1: position 0 of 5 sections reads "Pregunta 1 de 5".
        getSupportActionBar().setSubtitle("Pregunta " + (position + 1) + " de " + answers.size());
    }

    /**
     * Called by FragmentSection with the answered section; correct is 1 for a right answer (free
     * text always counts as right). finish is true on the last page.
     */
    public void swipeRight(int position, SurveySection model, int correct, Boolean finish) {
        // The fragment's section replaces the stored one, so save sees the chosen answers.
        answers.set(position, model);
        corrects[position] = correct;
        // Only finish triggers the save; a call at the last index with finish false neither saves
        // nor moves on.
        if (finish) {
            save();
        } else if (position + 1 < answers.size()) {
            showPage(position + 1);
        }
    }

    private void save() {
        // A missing "farmings" extra becomes an empty array, so saveQuiz always receives an array.
        int[] farmings = extras.getIntArray("farmings");
        database.saveQuiz(answers, extras.getString("code"), extras.getString("nameUser"), "",
                extras.getString("identificationUser"), extras.getString("filePhoto"), extras.getInt("idCity"),
                lastLocation(), extras.getString("id_training"), farmings != null ? farmings : new int[0]);

        SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // The flag marks survey data as waiting to upload, and the local broadcast then asks for
        // stored data to be sent.
        sharedPreferences.edit().putBoolean("guardar_encuesta", true).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.navacom.www.datagro.send_data_action"));

        // Sections whose id_encuesta_tipo_campo is 1 are not scored. With 4 sections, one of type
        // 1, and corrects 1, 0, 1 on the others, the toast reads "Respuestas correctas: 2 de 3".
        // If every section is type 1, scored is 0 and only "Evaluación guardada" shows.
        int scored = 0, right = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).id_encuesta_tipo_campo != 1) {
                scored++;
                right += corrects[i];
            }
        }
        Toast.makeText(this, "Evaluación guardada" + (scored > 0 ? ". Respuestas correctas: " + right + " de " + scored : ""),
                Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Returns the last known fix without waiting for a new one, trying GPS first and then the
     * network provider. It returns null without fine location permission, when neither provider
     * has a fix, or when the location service throws.
     */
    private Location lastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Answers are only stored by save on the last page, so leaving early loses them; the dialog
     * asks first, and Cancelar keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Está seguro de salir")
                .setMessage("Las respuestas de esta evaluación no se guardarán")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same exit confirmation as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by the fragment's listener interface; answers arrive through swipeRight instead.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
