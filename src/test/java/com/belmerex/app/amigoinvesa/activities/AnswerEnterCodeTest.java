/*
 * Checks that a training evaluation reached by scanning a code is answered, stored with its
 * attendee data and photo, and uploaded. The helpers feed a barcode straight into the scanner
 * screen's processor through reflection, and lay out the survey's RecyclerView so its first
 * question can be read. They also tap through each page's next and continue buttons. The farming
 * list, camera and crop screens are each driven as results through TestSession.runForResult. The
 * closing checks read the stored header from the app's Database, and then read the backend once
 * the upload queue is empty.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.SurveyDetail;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.Training;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * NATIVE graphics gives Bitmap real pixel data, so the camera step writes a real JPEG file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerEnterCodeTest {

    /** The camera's barcode detector reads this value and hands it to the screen's processor. */
    @SuppressWarnings("unchecked")
    static void scan(AnswerEnterCode screen, String value) throws Exception {
        // The screen's "barcodeDetector" field holds the detector, whose processor is not exposed;
        // every declared Detector field whose type is a Processor is read, and if several match,
        // the last one wins.
        Object detector = ReflectionHelpers.getField(screen, "barcodeDetector");
        Detector.Processor<Barcode> processor = null;
        for (Field field : Detector.class.getDeclaredFields()) {
            if (Detector.Processor.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                processor = (Detector.Processor<Barcode>) field.get(detector);
            }
        }
        // One barcode at key 0 with only displayValue set; the true flag in Detections marks the
        // detector as operational.
        Barcode barcode = new Barcode();
        barcode.displayValue = value;
        SparseArray<Barcode> read = new SparseArray<>();
        read.put(0, barcode);
        processor.receiveDetections(new Detector.Detections<>(read, new Frame.Metadata(), true));
        // Runs the work the detections queued on the main looper, so the screen's views are
        // updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's question, laid out so its options exist. */
    static View question(AnswerSurveyActivity survey) {
        RecyclerView fields = survey.getSupportFragmentManager().findFragmentByTag("section").getView().findViewById(R.id.rvFields);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, and layout then fixes the list at
        // 480×2000; findViewHolderForAdapterPosition returns null until a layout has bound the
        // holders.
        fields.measure(0, 0);
        fields.layout(0, 0, 480, 2000);
        return fields.findViewHolderForAdapterPosition(0).itemView;
    }

    static void pickAndContinue(AnswerSurveyActivity survey, String option) {
        // The options sit in the first child of llOptions; every CompoundButton there whose text
        // equals the option is checked, and none is checked if no text matches.
        LinearLayout options = question(survey).findViewById(R.id.llOptions);
        LinearLayout group = (LinearLayout) options.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton && option.equals(((CompoundButton) child).getText().toString())) {
                ((CompoundButton) child).setChecked(true);
            }
        }
        // Next opens a confirmation dialog whose continue button moves on; the idle lets the page
        // change run, so the next question() call reads the new page.
        survey.getSupportFragmentManager().findFragmentByTag("section").getView().findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void evaluationReadFromATrainingQrIsAnsweredStoredAndUploaded() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(main);
        // The random suffix makes the place unique, so the lookup below finds only this training
        // even when earlier rows exist.
        String place = "Vereda " + UUID.randomUUID().toString().substring(0, 8);
        Training training = new Training("Manejo integrado de plagas", null, "2024/03/05", 1, place, "2", "10", "", "", "", 1,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        training.id_evaluacion = 1;
        database.insertTraining(training, null);
        String idRef = null;
        // If several trainings match, the last one is kept; idRef stays null if none matches, and
        // the scanned code would then end in "null".
        for (Training t : database.getListTraining(true)) if (place.equals(t.lugar)) idRef = t.id_ref;

        main.selectItem(R.id.nav_answer_survey);
        AnswerEnterCode screen = Robolectric.buildActivity(AnswerEnterCode.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The assertions show how the code is split at ';': "1-386" comes back as the upload's
        // codigo, and idRef comes back as the header's id_capacitacion.
        scan(screen, "1-386;" + idRef);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollContentInfo).getVisibility());
        assertEquals("Evaluacion BPA", ((TextView) screen.findViewById(R.id.tvNameAnswer)).getText().toString());

        String name = "Asistente " + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) screen.findViewById(R.id.edtNameUser)).setText(name);
        ((EditText) screen.findViewById(R.id.edtIdentification)).setText("1020304050");
        // Choosing Rionegro is what stores id_ciudad 2 in the saved header.
        TestSession.select(screen.findViewById(R.id.spDepartment), "Antioquia");
        TestSession.select(screen.findViewById(R.id.spCity), "Rionegro");
        screen.findViewById(R.id.btnAddFarming).performClick();
        // The farming list has to be laid out before its first holder exists; that row is stored
        // as farming 101 and uploaded as produccion "101".
        TestSession.runForResult(screen, list -> {
            RecyclerView farmings = list.findViewById(R.id.rvFarming);
            farmings.measure(0, 0);
            farmings.layout(0, 0, 480, 1000);
            farmings.findViewHolderForAdapterPosition(0).itemView.performClick();
            list.findViewById(R.id.btnSync).performClick();
        });
        // The camera permission is granted before the photo button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.btnPhoto).performClick();
        TestSession.runForResult(screen, camera -> {
            Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
            // A 30×40 JPEG named photo-camera.jpg is written to the camera screen's external files
            // folder before the OK result arrives, so the file exists when that result is handled;
            // the result intent itself is empty.
            try (FileOutputStream out = new FileOutputStream(new File(camera.getExternalFilesDir(null), "photo-camera.jpg"))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        });
        // Accepting in the crop screen is what makes imgCamera visible on the form.
        TestSession.runForResult(screen, crop -> crop.findViewById(R.id.btnAccept).performClick());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgCamera).getVisibility());
        ((CompoundButton) screen.findViewById(R.id.acceptHabeas)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(screen.isFinishing());

        AnswerSurveyActivity survey = Robolectric.buildActivity(AnswerSurveyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Two choice questions are answered and then a free-text one; the toast scores only the
        // two choices, one of them right, which gives "1 de 2".
        pickAndContinue(survey, "Antes de cada aplicacion");
        pickAndContinue(survey, "Roya");
        ((EditText) question(survey).findViewById(R.id.etAnswer)).setText("Rotacion de cultivos");
        survey.getSupportFragmentManager().findFragmentByTag("section").getView().findViewById(R.id.btnSend).performClick();
        assertTrue(survey.isFinishing());
        assertEquals("Evaluación guardada. Respuestas correctas: 1 de 2", ShadowToast.getTextOfLatestToast());

        SurveyHeader saved = database.getSurveySincronization().get(0);
        assertEquals(name, saved.nombre);
        assertEquals("1020304050", saved.identificacion);
        assertEquals(idRef, saved.id_capacitacion);
        assertEquals(2, saved.id_ciudad);
        assertTrue(new File(saved.foto).exists());
        assertEquals(101, saved.farmings.get(0).id);
        List<String> contents = new ArrayList<>();
        for (SurveyDetail detail : saved.detail) contents.add(detail.contenido);
        // The two chosen options are stored as "A" and "B" and the free text as typed, in question
        // order.
        assertEquals("[A, B, Rotacion de cultivos]", contents.toString());

        // Waits until no answer uploads are pending, so the backend already holds this header when
        // it is matched by ref_id.
        TestSession.waitFor(() -> database.countRequestAnswerSurvey() == 0);
        JSONObject uploaded = null;
        JSONArray headers = TestSession.backendGet("/obtener_formatoencuestas").getJSONObject("datosEncuesta").getJSONArray("encabezado");
        for (int i = 0; i < headers.length(); i++) if (saved.ref_id.equals(headers.getJSONObject(i).getString("ref_id"))) uploaded = headers.getJSONObject(i);
        assertNotNull(uploaded);
        assertEquals(name, uploaded.getString("nombre"));
        assertEquals("1-386", uploaded.getString("codigo"));
        assertEquals("101", uploaded.getString("produccion"));
        // The photo is served under the header's ref_id; a 200 status means the upload stored it.
        HttpURLConnection photo = (HttpURLConnection) new URL("http://api.backend.example:3010/media/evaluacion/" + saved.ref_id + ".jpg").openConnection();
        assertEquals(200, photo.getResponseCode());
    }
}
