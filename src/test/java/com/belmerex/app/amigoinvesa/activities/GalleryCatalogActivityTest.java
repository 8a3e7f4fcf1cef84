/*
 * Checks a catalog sheet's gallery and the image slider it opens. It signs in a technician, waits
 * for the first download to save a catalog image, and deletes the file so the gallery has to fetch
 * it again. It then opens sheet 101's gallery from the sheet's options and checks the grid.
 * Clicking the grid cell must start the slider with the image path list and position 0. The slider
 * is then opened and must load its image. The file on external storage is the shared state: it is
 * deleted once before the gallery opens and once before the slider opens.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** A sheet's gallery, opened from the sheet's options, and the image slider it opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryCatalogActivityTest {

    @Test
    public void galleryShowsTheSheetImagesAndOpensTheSlider() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        File image = new File(main.getExternalFilesDir(null), "media/catalogo/cafe-lote.png");
        // Waits until the first download has saved the file, so deleting it cannot race a download
        // that would write it back.
        TestSession.waitFor(() -> image.length() > 0);
        // After this delete, the file growing again at the later wait shows that the gallery
        // itself fetched and saved the image.
        assertTrue(image.delete());

        DetailCatalogActivity sheet = DetailCatalogActivityTest.open(101, 1);
        DetailCatalogActivityTest.options(sheet).findViewById(R.id.rlGallery).performClick();
        GalleryCatalogActivity gallery = (GalleryCatalogActivity) TestSession.openNext(sheet);
        assertEquals("Galería", gallery.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.tvBackground).getVisibility());
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        TestSession.texts(grid);
        // There is exactly one cell because sheet 101 lists a single image.
        assertEquals(1, grid.getChildCount());
        // Not stored yet: the gallery fetches it from the stand-in, shows it and saves it.
        ImageView cell = grid.getChildAt(0).findViewById(R.id.ivPhoto);
        TestSession.waitForImages(() -> image.length() > 0 && TestSession.picassoLoaded(cell));

        grid.getChildAt(0).performClick();
        // peekNextStartedActivity reads the intent without taking it off the queue, so it is still
        // there when openNext opens the slider below.
        Intent slides = shadowOf(gallery).peekNextStartedActivity();
        assertEquals(Arrays.asList("media/catalogo/cafe-lote.png"), slides.getStringArrayListExtra("images"));
        // The default of -1 makes a missing "position" extra fail here instead of reading as 0.
        assertEquals(0, slides.getIntExtra("position", -1));
        // Robolectric cannot decode a stored file through setImageURI, so the slider is shown with
        // the image not stored, which it loads from the stand-in.
        assertTrue(image.delete());
        SliderImagesActivity slider = (SliderImagesActivity) TestSession.openNext(gallery);
        assertEquals("Detalle de Catálogo", slider.getSupportActionBar().getTitle().toString());
        ViewPager pager = slider.findViewById(R.id.vpSliderImages);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView slide = pager.getChildAt(0).findViewById(R.id.slideImageView);
        TestSession.waitForImages(() -> TestSession.picassoLoaded(slide));
    }
}
