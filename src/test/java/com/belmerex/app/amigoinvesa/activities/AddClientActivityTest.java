/*
 * Robolectric end-to-end test of the client form. A simulated GPS fix and a picked image feed the
 * form. A first client is refused once and then saved without a photo, and a second is saved with
 * phone, coordinates and a cropped photo. The second client is then checked in the local database
 * and on the backend and edited from its detail screen. The ClientScreens helpers hold the main
 * activity, which openClientList must open before the helpers are used.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AddClientActivityTest {

    @Test
    public void clientWithPhonePhotoAndCoordinatesIsUploadedThenEditedFromItsDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSession.themeApplicationAsActivities();
        // Location permission and an enabled GPS provider with a fix at 4.61, -74.08 are set
        // before any form opens, so the location button later reads back exactly these values.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(4.61);
        here.setLongitude(-74.08);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        openClientList(R.id.nav_client);
        // A client saved without a photo first: it must not hold back the next client's photo.
        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        AddClientActivity first = next(main.get(), AddClientActivity.class);
        text(first, R.id.etName, uniqueName("Sin foto"));
        // nanoTime modulo 10^9 gives an identification of at most nine digits that changes between
        // runs; for example 1234567890123 becomes 567890123.
        text(first, R.id.etIdentification, String.valueOf(System.nanoTime() % 1000000000));
        spinner(first, R.id.spDepartment, 1);
        spinner(first, R.id.spCity, 1);
        // The department set back to its placeholder: the form asks for it instead of saving.
        spinner(first, R.id.spDepartment, 0);
        shadowOf(first).clickMenuItem(R.id.action_add);
        // The save is refused: the screen stays open and the toast lists the required fields.
        assertFalse(first.isFinishing());
        assertEquals("Ingrese los campos : Nombre, Identificación, departamento, ciudad", ShadowToast.getTextOfLatestToast());
        spinner(first, R.id.spDepartment, 1);
        spinner(first, R.id.spCity, 1);
        // With department and city set again, the same form saves and is then left with back.
        shadowOf(first).clickMenuItem(R.id.action_add);
        back(first);

        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        AddClientActivity form = next(main.get(), AddClientActivity.class);
        String name = uniqueName("Cliente Antiguo");
        text(form, R.id.etName, name);
        text(form, R.id.etIdentification, String.valueOf(System.nanoTime() % 1000000000));
        text(form, R.id.etEmail, "antiguo@correo.example");
        LinearLayout phones = form.findViewById(R.id.linearContainer);
        text(phones.getChildAt(1), R.id.etPhone, "3"); // typed: the first digit adds the next empty row
        // After the first digit added a new empty row, child 1 is still the row being filled, so
        // the full number and its description go to the same row.
        text(phones.getChildAt(1), R.id.etPhone, "3105551234");
        text(phones.getChildAt(1), R.id.etDescription, "Celular");
        spinner(form, R.id.spDepartment, 1);
        spinner(form, R.id.spCity, 1);
        // The location button copies the simulated fix into the coordinate fields, so latitude
        // 4.61 shows as the string "4.61".
        form.findViewById(R.id.ivLocation).performClick();
        assertEquals("4.61", ((EditText) form.findViewById(R.id.etLatitude)).getText().toString());

        form.findViewById(R.id.ivAddPhoto).performClick();
        // The photo button starts a picker for a result. Answering that request with RESULT_OK and
        // a file URI to a 60x40 PNG written to the cache directory plays the user's choice.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The form then opens the crop screen. Accepting and handing the crop result back to the
        // form attaches the cropped photo.
        CropImageActivity crop = next(form, CropImageActivity.class);
        crop.findViewById(R.id.btnAccept).performClick();
        result(form, crop);

        shadowOf(form).clickMenuItem(R.id.action_add);
        back(form);
        Database db = new Database(form);
        // The wait ends once getClients(true) is empty and the client-image sync count is 0, so
        // both the record and its photo have been processed.
        TestSession.waitFor(() -> db.getClients(true).isEmpty() && db.getCountclientsImagesSync() == 0);
        Client saved = local(db, name);
        assertEquals("3105551234", saved.telefono.get(0).telefono);
        assertEquals("-74.08", saved.longitud);
        // The backend copy must share the local ref_id, carry the phone description and the
        // latitude, and point its photo under media/cliente/.
        JSONObject uploaded = uploaded(name);
        assertEquals(saved.ref_id, uploaded.getString("ref_id"));
        assertEquals("Celular", uploaded.getJSONArray("telefono").getJSONObject(0).getString("descripcion"));
        assertEquals("4.61", uploaded.getString("latitud"));
        assertTrue(uploaded.getString("foto").startsWith("media/cliente/"));
        // The photo path is relative to the backend base URL. Reading any bytes from it shows that
        // the image file itself was uploaded, not only its path.
        assertTrue(new URL("http://api.backend.example:3010/" + uploaded.getString("foto")).openStream().readAllBytes().length > 0);

        DetailClientActivity detail = detailFromHomeSearch(name);
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        AddClientActivity edit = next(detail, AddClientActivity.class);
        // The edit form opens filled from the stored client.
        assertEquals("antiguo@correo.example", ((EditText) edit.findViewById(R.id.etEmail)).getText().toString());
        text(edit, R.id.etEmail, "nuevo@correo.example");
        shadowOf(edit).clickMenuItem(R.id.action_add);
        // The edit reports "Registro modificado", hands its result to the detail screen, and the
        // detail then finishes.
        assertEquals("Registro modificado", ShadowToast.getTextOfLatestToast());
        result(detail, edit);
        assertTrue(detail.isFinishing());
        waitUploaded(db);
        // After the next upload, both the local row found by the same ref_id and the backend copy
        // hold the new email.
        assertEquals("nuevo@correo.example", db.getClient(saved.ref_id).email);
        assertEquals("nuevo@correo.example", uploaded(name).getString("email"));
    }
}
