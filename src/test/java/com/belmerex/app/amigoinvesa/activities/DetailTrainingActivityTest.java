/*
 * Stores a training directly in the local database, with one public, one crop and one photo file,
 * and syncs it. It then checks what DetailTrainingActivity shows, and checks that an edit made in
 * AddTrainingActivity is uploaded and shown once the detail comes back. uploaded looks a training
 * up by id_ref in the backend's full training list. The detail's controller is paused and stopped
 * while the edit screen runs, and restarted afterwards.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DetailTrainingActivityTest {

    /**
     * Returns null when no entry has that id_ref, so a missing upload fails at the first field
     * read.
     */
    static JSONObject uploaded(String idRef) throws Exception {
        JSONArray all = TestSession.backendGet("/capacitacion_all").getJSONArray("capacitacion");
        for (int i = 0; i < all.length(); i++) if (idRef.equals(all.getJSONObject(i).getString("id_ref"))) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void detailShowsTheUploadedTrainingAndItsEditIsUploaded() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(main);
        // A random place sets this training apart from others in the list, because the loop below
        // finds its id_ref by place.
        String place = "Vereda " + UUID.randomUUID().toString().substring(0, 8);
        DetailTraining photo = new DetailTraining();
        photo.nota = "Parcela demostrativa";
        // The file name is built from photo.uuid, the same DetailTraining stored below, and the
        // file is written before sync_data. A 40×40 JPEG is enough for the detail's ImageView to
        // get a drawable.
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "detalle_anexo_cap" + photo.uuid + ".jpg"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<Public> publics = new ArrayList<>();
        publics.add(new Public(1));
        List<FarmingTraining> crops = new ArrayList<>();
        crops.add(new FarmingTraining(101));
        List<DetailTraining> photos = new ArrayList<>();
        photos.add(photo);
        // The date string passed here is asserted on screen below in day/month/year order.
        database.insertTraining(new Training("Manejo integrado de plagas", null, "2024/03/05", 1, place, "2", "10",
                "", "", "Con almuerzo", 1, publics, photos, crops), null);
        String idRef = null;
        // Searches getListTraining(true) by place. If nothing matches, idRef stays null.
        for (Training t : database.getListTraining(true)) if (place.equals(t.lugar)) idRef = t.id_ref;
        // Copied into a final local so the waitFor lambda can capture it.
        final String ref = idRef;
        new Utils(main).sync_data(false);
        // The wait ends only when the photo detail has a urlFoto, which the test takes as the
        // photo upload having finished.
        TestSession.waitFor(() -> database.getTraining(ref).detalle.get(0).urlFoto != null);

        Intent open = new Intent(main, DetailTrainingActivity.class).putExtra("id", idRef);
        ActivityController<DetailTrainingActivity> controller = Robolectric.buildActivity(DetailTrainingActivity.class, open).setup();
        DetailTrainingActivity detail = controller.get();
        assertEquals(place, ((TextView) detail.findViewById(R.id.tvPlace)).getText().toString());
        assertEquals("05/03/2024", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Antioquia", ((TextView) detail.findViewById(R.id.tvDepartamento)).getText().toString());
        assertEquals("Medellin", ((TextView) detail.findViewById(R.id.tvCity)).getText().toString());
        LinearLayout publicRows = detail.findViewById(R.id.containerPublic);
        assertEquals("- Agricultores", ((TextView) publicRows.getChildAt(0).findViewById(R.id.tvPublic)).getText().toString());
        LinearLayout photoRows = detail.findViewById(R.id.containerPhoto);
        assertEquals(1, photoRows.getChildCount());
        assertEquals("Parcela demostrativa", ((TextView) photoRows.getChildAt(0).findViewById(R.id.tvNote)).getText().toString());
        assertNotNull(((ImageView) photoRows.getChildAt(0).findViewById(R.id.ivPhoto)).getDrawable());

        // The edit item only records its start. The test stops the detail and builds
        // AddTrainingActivity from that intent, with one screen in the foreground at a time.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        controller.pause().stop();
        AddTrainingActivity edit = Robolectric.buildActivity(AddTrainingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText etPlace = edit.findViewById(R.id.etPlace);
        assertEquals(place, etPlace.getText().toString());
        etPlace.setText(place + " alta");
        LinearLayout editRows = edit.findViewById(R.id.containerPhoto);
        ((EditText) editRows.getChildAt(0).findViewById(R.id.etNote)).setText("Parcela 2");
        shadowOf(edit).clickMenuItem(R.id.action_add);

        // Waits until no training and no annex is pending, so both the place and the note have
        // reached the backend before it is read.
        TestSession.waitFor(() -> database.getCountTrainingSync() == 0 && database.getAnnexedTraining().isEmpty());
        JSONObject server = uploaded(idRef);
        assertEquals(place + " alta", server.getString("lugar"));
        assertEquals(1, server.getJSONArray("detalle").length());
        assertEquals("Parcela 2", server.getJSONArray("detalle").getJSONObject(0).getString("nota"));

        // Restarting the same controller runs the detail's start and resume again. photoRows is
        // the container read earlier, so its first row must now show the new note.
        controller.restart().start().resume();
        assertEquals(place + " alta", ((TextView) detail.findViewById(R.id.tvPlace)).getText().toString());
        assertEquals("Parcela 2", ((TextView) photoRows.getChildAt(0).findViewById(R.id.tvNote)).getText().toString());
    }
}
