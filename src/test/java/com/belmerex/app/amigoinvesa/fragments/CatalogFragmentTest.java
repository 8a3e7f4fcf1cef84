/*
 * Opens catalog sections from the main activity's drawer and reads their lists after a fixed
 * layout. The crops section must fetch a sheet image again after its cached file is deleted, and
 * tapping a row starts DetailCatalogActivity with the sheet's ids. The disease section opens a
 * detail with tabs, and the products section groups products under type headers that the toolbar
 * search filters. section, rows and titles are shared steps, so every check reads only laid-out
 * rows.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A catalog section as the drawer opens it: its sheets, their images from the stand-in, product search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogFragmentTest {

    /**
     * The fragment is found by its "catalog" tag after idling the looper, which commits the
     * transaction the drawer action started.
     */
    static RecyclerView section(MainActivity main, int drawerItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("catalog").getView().findViewById(R.id.rvCatalog);
    }

    static List<View> rows(RecyclerView rv) {
        // A fixed 480 by 4000 px layout gives room for every row of these short lists; rows
        // returns only views that were laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Header rows use the same title view as product rows, so section headers appear in the
        // titles too.
        for (View row : rows(rv)) out.add(((TextView) row.findViewById(R.id.title_farming)).getText().toString());
        return out;
    }

    @Test
    public void sectionListsSheetsWithImagesDownloadedAndCached() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        // The first start's media download has stored the photo; without it the list fetches it.
        File photo = new File(main.getExternalFilesDir(null), "media/catalogo/cafe.png");
        // The first start writes the photo in the background; waiting for it before deleting keeps
        // that write from restoring the file later.
        TestSession.waitFor(() -> photo.length() > 0);
        assertTrue(photo.delete());

        RecyclerView crops = section(main, R.id.nav_farming);
        assertEquals("Cafe", titles(crops).get(0));
        ImageView image = rows(crops).get(0).findViewById(R.id.ivPhoto);
        // The list must download the file again and Picasso must have loaded it into the row's
        // image view.
        TestSession.waitForImages(() -> photo.length() > 0 && TestSession.picassoLoaded(image));

        rows(crops).get(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailCatalogActivity.class.getName(), detail.getComponent().getClassName());
        // The crop sheet "Cafe" has id 101 in catalog 1.
        assertEquals(101, detail.getIntExtra("detail:id", 0));
        assertEquals(1, detail.getIntExtra("detail:id_catalog", 0));

        // A disease sheet shows its details in its catalog's section.
        rows(section(main, R.id.nav_disease)).get(0).performClick();
        DetailCatalogActivity roya = (DetailCatalogActivity) TestSession.openNext(main);
        assertEquals("Generalidades", ((TabLayout) roya.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertTrue(TestSession.texts(roya.findViewById(android.R.id.content)).containsAll(Arrays.asList("Roya del cafe", "Órgano afectado", "Hojas")));

        // Products come in sections per product type; the search keeps the matching ones.
        RecyclerView products = section(main, R.id.nav_product);
        // Each header precedes its products: "Fungicidas" then its fungicide, "Insecticidas" then
        // its insecticide.
        assertEquals(Arrays.asList("Fungicidas", "Fungicida Protector 50 WP", "Insecticidas", "Insecticida Control 20 EC"), titles(products));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.findItem(R.id.action_search).expandActionView();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("clorpi", false);
        assertEquals(Arrays.asList("Insecticidas", "Insecticida Control 20 EC"), titles(products));
        // Row 1 is the product under its header, and 502 is its id.
        rows(products).get(1).performClick();
        assertEquals(502, shadowOf(main).getNextStartedActivity().getIntExtra("detail:id", 0));
    }
}
