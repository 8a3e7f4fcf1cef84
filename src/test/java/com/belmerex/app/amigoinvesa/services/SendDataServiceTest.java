package com.belmerex.app.amigoinvesa.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.UUID;

/** Upload of what the sync flags mark, started by the send_data_action broadcast or by the network coming back. */
@RunWith(RobolectricTestRunner.class)
public class SendDataServiceTest {

    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(key))) return list.getJSONObject(i);
        }
        return null;
    }

    static String saveCalendar(Database db) {
        String ref = UUID.randomUUID().toString();
        db.saveCalendar(Collections.singletonList(new CalendarVisit(ref, "", "", "Visita " + ref.substring(0, 6), "Finca",
                "2026-12-20", "08:00", "09:00", 1, 0, "2026-12-20", "", "", "")));
        return ref;
    }

    @Test
    public void broadcastUploadsEveryFlaggedCategoryAndStoresTheAnswers() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);
        Client client = new Client();
        client.nombre = "Cliente " + UUID.randomUUID().toString().substring(0, 8);
        client.identificacion = "77" + System.nanoTime() % 100000;
        db.insertClient(null, client, false);
        String calendar = saveCalendar(db);
        double lat = 6 + (System.nanoTime() % 100000) / 1e6;
        db.insertLocationCatalog(new LocationCatalog(0, 401, lat, -75.5, 1));
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "photo-profile.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        SharedPreferences prefs = main.getSharedPreferences("app_prefs", 0);
        prefs.edit().putBoolean("cliente", true).putBoolean("calendario", true)
                .putBoolean("ubicacion_catalogo", true).putBoolean("imagen_usuario", true).apply();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SendDataService.SEND_DATA_ACTION));
        TestSession.waitFor(() -> db.getClients(true).isEmpty() && db.getCalendarSync() == null
                && db.getCountLocationCatalogsync() == 0 && !prefs.getString("url_user", "").isEmpty());

        JSONObject uploaded = find(TestSession.backendGet("/cliente_acciones").getJSONArray("datos_cliente"), "nombre", client.nombre);
        assertEquals(client.identificacion, uploaded.getString("identificacion"));
        Client local = null;
        for (Client c : db.getClients(false)) if (client.nombre.equals(c.nombre)) local = c;
        assertEquals(uploaded.getString("id"), local.ref_id);
        assertTrue(find(TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario"), "ref_id", calendar) != null);
        JSONArray catalogs = TestSession.backendGet("/catalogoall").getJSONArray("catalogo");
        assertTrue(catalogs.toString().contains(String.valueOf(lat)));
        HttpURLConnection photo = (HttpURLConnection) new URL("http://api.backend.example:3010/" + prefs.getString("url_user", "")).openConnection();
        assertEquals(200, photo.getResponseCode());
        for (String flag : new String[]{"cliente", "calendario", "ubicacion_catalogo", "imagen_usuario"}) {
            assertFalse(flag, prefs.getBoolean(flag, true));
        }
    }

    @Test
    public void networkBackStartsTheUploadThroughTheScheduledService() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);
        String calendar = saveCalendar(db);
        Robolectric.buildService(NetworkSchedulerService.class).create().startCommand(0, 1);

        main.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSession.waitFor(() -> db.getCalendarSync() == null);
        assertNotEquals(null, find(TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario"), "ref_id", calendar));
    }
}
