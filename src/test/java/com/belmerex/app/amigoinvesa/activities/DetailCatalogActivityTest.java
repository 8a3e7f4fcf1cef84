/*
 * Drives DetailCatalogActivity the way the catalog list opens it, with extras for a sheet id and a
 * catalog type. open builds and idles the activity. options taps the floating button and returns
 * the dialog it shows, and both tests reach the related screens through that dialog. The first
 * test checks a product sheet's tabs, its PDF chooser intent and its related-crops list. The
 * second sets a GPS fix, adds it as a location of a sheet, waits for its upload and opens the map
 * list.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** A catalog sheet as the catalog list opens it: its tabs, PDF, related sheets, location and map. */
@RunWith(RobolectricTestRunner.class)
public class DetailCatalogActivityTest {

    /**
     * Runs the tasks now due on the main looper, so UI work posted by a click or by setup has
     * happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** DetailCatalogActivity with the extras CatalogFragment's row tap gives. */
    static DetailCatalogActivity open(int id, int type) {
        // The extras keys detail:id and detail:id_catalog are the same ones the crops list's row
        // tap sets, as the first test checks on that started intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCatalogActivity.class)
                .putExtra("detail:id", id).putExtra("detail:id_catalog", type);
        // setup() takes the activity through create, start and resume. idle then runs what those
        // calls posted.
        DetailCatalogActivity activity = Robolectric.buildActivity(DetailCatalogActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the floating button and returns its options dialog. */
    static Dialog options(Activity sheet) {
        // Idling after the tap lets a posted dialog show run, so getLatestDialog returns the
        // dialog this tap opened.
        sheet.findViewById(R.id.fab).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void productSheetShowsItsTabsOpensItsPdfAndItsRelatedCrops() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        File pdf = new File(main.getExternalFilesDir(null), "media/catalogo/ficha-fungicida.pdf");
        // The PDF reaches external files in the background, so the test waits for a non-empty file
        // before opening the sheet.
        TestSession.waitFor(() -> pdf.length() > 0);

        DetailCatalogActivity sheet = open(501, 5);
        TabLayout tabs = sheet.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ficha tecnica", tabs.getTabAt(0).getText().toString());
        assertEquals("Documentos", tabs.getTabAt(1).getText().toString());
        // texts collects the strings shown under the content view. Passing the list as the message
        // shows what was on screen if the check fails.
        List<String> shown = TestSession.texts(sheet.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Mancozeb 800 g/kg"));

        // The PDF row opens the downloaded file through the app's FileProvider.
        sheet.findViewById(R.id.ivOpenPdf).performClick();
        // The tap starts a chooser rather than a viewer, so the view intent is unwrapped from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI pairs the provider authority with the external_files path. The part
        // after it is the same relative path as the file waited on above.
        assertEquals("content://com.belmerex.app.amigoinvesa.provider/external_files/media/catalogo/ficha-fungicida.pdf", view.getDataString());

        // A fungicide relates to crops and diseases only.
        Dialog menu = options(sheet);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rlCrops).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rlDisease).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.rlScrub).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.rlBlight).getVisibility());
        menu.findViewById(R.id.rlCrops).performClick();
        // openNext returns the screen the sheet started. The cast fails unless the crops option
        // opened CatalogProductActivity.
        CatalogProductActivity crops = (CatalogProductActivity) TestSession.openNext(sheet);
        assertEquals("Cultivos", crops.getSupportActionBar().getTitle().toString());
        assertTrue(TestSession.texts(crops.findViewById(android.R.id.content)).containsAll(List.of("Cafe", "2.5 gr/L")));
        RecyclerView list = crops.findViewById(R.id.rvCatalogProduct);
        // Tapping the first related crop must start a sheet with the same extras open() builds,
        // here id 101 with type 1. This is the same sheet the second test geolocates.
        list.getChildAt(0).performClick();
        Intent crop = shadowOf(crops).getNextStartedActivity();
        assertEquals(101, crop.getIntExtra("detail:id", 0));
        assertEquals(1, crop.getIntExtra("detail:id_catalog", 0));
    }

    @Test
    public void geolocatingASheetStoresUploadsAndMapsIt() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        // The permission and a last-known GPS fix are set before the sheet opens. Below, the
        // stored latitude is asserted to equal this fix's latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A random latitude between 4 and 5 sets this run's point apart from points earlier runs
        // left on the backend. That is why the later searches can match on latitude alone, within
        // 1e-9.
        fix.setLatitude(4 + Math.random());
        fix.setLongitude(-75.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The first download has stored the locations the stand-in already holds for the sheet.
        Database db = new Database(main);
        // Counts the locations already stored for sheet 101. The new point is then expected as the
        // row at index known, and the total as known + 1.
        int known = db.getLocationCatalog(101).size();
        DetailCatalogActivity sheet = open(101, 1);
        options(sheet).findViewById(R.id.rlAddLocation).performClick();
        idle();
        // Success of the add is checked through the started SplashGamificationActivity and its ID
        // extra of 6.
        Intent points = shadowOf(sheet).getNextStartedActivity();
        assertEquals(SplashGamificationActivity.class.getName(), points.getComponent().getClassName());
        assertEquals(6, points.getIntExtra("ID", 0));
        List<LocationCatalog> stored = db.getLocationCatalog(101);
        assertEquals(known + 1, stored.size());
        assertEquals(fix.getLatitude(), stored.get(known).latitud, 1e-9);

        // SendDataService uploads it; the catalog download then carries it on the sheet.
        TestSession.waitFor(() -> db.getPendingLocationCatalog().isEmpty());
        // Only the first header of the first catalog in the download is searched for the point.
        JSONArray headers = TestSession.backendGet("/catalogoall").getJSONArray("catalogo").getJSONObject(0).getJSONArray("catalogo_enc");
        JSONArray geo = headers.getJSONObject(0).getJSONArray("geolocalizacion");
        boolean found = false;
        // |= keeps found true once any entry within 1e-9 of the fix's latitude appears. The whole
        // array goes into the failure message.
        for (int i = 0; i < geo.length(); i++) found |= Math.abs(geo.getJSONObject(i).getDouble("latitud") - fix.getLatitude()) < 1e-9;
        assertTrue(geo.toString(), found);

        options(sheet).findViewById(R.id.rlShowMap).performClick();
        // The map screen's list must show the same count as the stored rows, and its new row's
        // text must include the stored latitude.
        ListView rows = TestSession.openNext(sheet).findViewById(R.id.lvLocations);
        assertEquals(known + 1, rows.getCount());
        assertTrue(rows.getItemAtPosition(known).toString().contains("Latitud: " + stored.get(known).latitud));
    }
}
