/*
 * Robolectric tests of the training form. The first test fills the date, topic, place, assistants,
 * department, city, evaluation, one audience checkbox, one farming chosen on the farming list and
 * one camera photo with a note. It then checks the stored training and, once the photo URL is set,
 * the backend copy with its ids. The second test picks department and city, recreates the activity
 * as a rotation would, and checks that the city reaches the saved record. takePhoto serves the
 * first test and must follow the photo button that starts the chooser.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Training;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AddTrainingActivityTest {

    /** The camera app writes its photo to the chooser's output, the crop screen crops it. */
    static void takePhoto(Activity screen) throws Exception {
        // Same chooser handling as in the contribution tests, with a solid green 64x48 image as
        // the captured photo.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(null), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        TestSession.runForResult(screen, crop -> crop.findViewById(R.id.btnAccept).performClick());
    }

    @Test
    public void newTrainingFromTheListIsStoredAndUploaded() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        // selectItem shows the training list, and its add item starts the form for a result. That
        // intent is built into a controller, which is kept for the lifecycle steps below.
        main.selectItem(R.id.nav_training);
        shadowOf(main).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AddTrainingActivity> controller = Robolectric.buildActivity(AddTrainingActivity.class, add).setup();
        AddTrainingActivity screen = controller.get();
        screen.findViewById(R.id.etDate).requestFocus(); // focusing the field opens its date picker
        // pickDate answers the dialog tagged "Datepickerdialog" with 2024, 1, 5, which is stored
        // below as "20240105".
        TestSession.pickDate(screen, screen.findViewById(R.id.etDate), "Datepickerdialog", 2024, 1, 5);

        screen.findViewById(R.id.imaButtonTopic).performClick();
        // Item 1 of the topic dialog is clicked and confirmed. After idling, the adapter text at
        // position 1 must be what tvTopics shows and what is saved as tema.
        AlertDialog topics = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(topics).clickOnItem(1);
        topics.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String topic = topics.getListView().getAdapter().getItem(1).toString();
        assertEquals(topic, ((TextView) screen.findViewById(R.id.tvTopics)).getText().toString());
        String place = "Vereda " + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) screen.findViewById(R.id.etPlace)).setText(place);
        ((EditText) screen.findViewById(R.id.etNumberAssistants)).setText("12");
        // select picks by visible text; Manizales in Caldas is uploaded as id_ciudad 3.
        TestSession.select(screen.findViewById(R.id.spDepartment), "Caldas");
        TestSession.select(screen.findViewById(R.id.spCity), "Manizales");
        ((Spinner) screen.findViewById(R.id.spEval)).setSelection(1);
        ((CheckBox) screen.findViewById(2)).setChecked(true);

        screen.findViewById(R.id.tvAddFarming).performClick();
        // Opening the farming list moves the form to stopped, as Android would when another
        // activity covers it.
        controller.pause().stop(); // the farming list covers the screen
        TestSession.runForResult(screen, list -> {
            RecyclerView farmings = list.findViewById(R.id.rvFarming);
            // A RecyclerView creates no view holders until it is measured and laid out, so without
            // this findViewHolderForAdapterPosition would return null. 480x1000 leaves room for
            // position 1.
            farmings.measure(0, 0);
            farmings.layout(0, 0, 480, 1000);
            // Row 1 is "Maiz", uploaded as crop id 102. btnSync ends the list, and its result
            // returns to the form.
            farmings.findViewHolderForAdapterPosition(1).itemView.performClick();
            list.findViewById(R.id.btnSync).performClick();
        });
        // The form goes back through restart, start and resume, as when the list closes, and then
        // rvFarmings must hold the one farming.
        controller.restart().start().resume();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvFarmings)).getAdapter().getItemCount());

        // Camera permission is granted before the photo button, which then starts the chooser that
        // takePhoto expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.ivAddPhoto).performClick();
        takePhoto(screen);
        LinearLayout photos = screen.findViewById(R.id.containerPhoto);
        assertEquals(1, photos.getChildCount());
        ((EditText) photos.getChildAt(0).findViewById(R.id.etNote)).setText("Asistentes en la finca");

        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertTrue(screen.isFinishing());

        Database database = new Database(screen);
        String idRef = null;
        // Trainings are matched by the random place, and a later match overwrites an earlier one.
        for (Training t : database.getListTraining(true)) if (place.equals(t.lugar)) idRef = t.id_ref;
        assertNotNull(idRef);
        Training saved = database.getTraining(idRef);
        assertEquals(topic, saved.tema);
        // The date is stored as yyyyMMdd.
        assertEquals("20240105", saved.fecha);
        assertEquals("Manizales", saved.nombreCiudad);
        assertEquals("Maiz", saved.produccion.get(0).Cultivo);
        assertEquals("Distribuidores", saved.publico.get(0).descripcion);
        assertEquals("Asistentes en la finca", saved.detalle.get(0).nota);

        final String ref = idRef;
        // The photo is uploaded after the record, so a non-null urlFoto on the first detail marks
        // the end of the upload. ref is a final copy of idRef for the lambda.
        TestSession.waitFor(() -> database.getTraining(ref).detalle.get(0).urlFoto != null);
        JSONObject uploaded = null;
        JSONArray all = TestSession.backendGet("/capacitacion_all").getJSONArray("capacitacion");
        // The backend list is searched by id_ref, the same key the local training holds.
        for (int i = 0; i < all.length(); i++) if (idRef.equals(all.getJSONObject(i).getString("id_ref"))) uploaded = all.getJSONObject(i);
        assertNotNull(uploaded);
        assertEquals(place, uploaded.getString("lugar"));
        assertEquals(3, uploaded.getInt("id_ciudad"));
        assertEquals(1, uploaded.getInt("id_evaluacion"));
        assertEquals(102, uploaded.getJSONArray("cultivos").getJSONObject(0).getInt("id"));
        assertEquals(2, uploaded.getJSONArray("publico").getJSONObject(0).getInt("id"));
        JSONObject annex = uploaded.getJSONArray("detalle").getJSONObject(0);
        assertEquals("Asistentes en la finca", annex.getString("nota"));
        // A non-empty contenido shows that the annex went up with its image reference.
        assertFalse(annex.getString("contenido").isEmpty());
    }

    @Test
    public void cityPickedBeforeARotationIsTheOneSaved() {
        TestSession.openMainSynced(TestSession.signInTechnician());
        // The form is opened directly instead of from the training list.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddTrainingActivity.class).putExtra("text", "data");
        ActivityController<AddTrainingActivity> controller = Robolectric.buildActivity(AddTrainingActivity.class, add).setup();
        TestSession.select(controller.get().findViewById(R.id.spDepartment), "Caldas");
        TestSession.select(controller.get().findViewById(R.id.spCity), "Manizales");

        // recreate destroys and rebuilds the activity as a rotation does. Idling lets the restored
        // spinners settle before the city is read.
        AddTrainingActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Manizales", ((Spinner) screen.findViewById(R.id.spCity)).getSelectedItem());
        String place = "Vereda " + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) screen.findViewById(R.id.etPlace)).setText(place);
        // Saved with only place, department and city filled.
        shadowOf(screen).clickMenuItem(R.id.action_add);

        Database database = new Database(screen);
        Training saved = null;
        for (Training t : database.getListTraining(true)) if (place.equals(t.lugar)) saved = t;
        // The city restored after recreation is the one saved: id 3, as in the first test.
        assertEquals(3, saved.id_ciudad);
    }
}
