/*
 * Drives one visit recommendation through four nested screens, unwinds it through results, and
 * then checks what was saved; a second test renders a single lot cell. Each screen is opened from
 * the intent its parent started. On the way back, each child's result intent is handed to its
 * parent with receiveResult, so the attached counts climb from the product up to the crop row. The
 * final save is checked three ways: the splash intent, the text of the offered PDF, and a
 * read-only join over the app's database file.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.NewRecommendationActivityTest.offeredPdf;
import static com.belmerex.app.amigoinvesa.activities.NewRecommendationActivityTest.rowWithText;
import static com.belmerex.app.amigoinvesa.activities.NewRecommendationActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.adapters.CropLotTargetBiologicalAddVisityAdapter;
import com.belmerex.app.amigoinvesa.models.Lot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The older visit recommendation, started by the host with the "id_client" its code reads:
 * crop lots, target biologicals of a lot, products with their dose, note, save and PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class AddVisitActivityTest {

    /**
     * Runs every task queued on the paused main looper; clicks, results and start-up in these
     * screens post work that must run before their views are read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives the activity through create and resume, and visible() attaches its window, so
     * rows can be found and clicked; the idle then runs whatever start-up posted.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void visitRecommendationRunsToItsSavedRecordAndPdf() throws Exception {
        // Must run before the visit screen opens; the main screen it returns is not kept here.
        TestSession.openMainSynced(TestSession.signInTechnician());
        AddVisitActivity visit = open(AddVisitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVisitActivity.class).putExtra("id_client", "900"));
        rowWithText(visit.findViewById(R.id.rvCropsLotClient), R.id.tvtitle_crops_client, "Cafe").performClick();
        // The intent is kept and not only used to open the lots screen: receiveResult later needs
        // this same started intent to match the request it answers.
        Intent lotsIntent = started(visit);
        AddTargetBiologicalLotVisitActivity lots = open(AddTargetBiologicalLotVisitActivity.class, lotsIntent);
        rowWithText(lots.findViewById(R.id.rvCropsLot), R.id.tvTitle_Lot, "Lote El Alto").performClick();
        Intent targetIntent = started(lots);
        AddTargetBiologicalActivity target = open(AddTargetBiologicalActivity.class, targetIntent);
        RecyclerView targets = target.findViewById(R.id.rvDetailTargetBiological);
        // Tapping the "Enfermedades" row and idling lets that click's work run, so the "Roya del
        // cafe" row can be found in the same list.
        rowWithText(targets, R.id.tvTitle, "Enfermedades").performClick();
        idle();
        rowWithText(targets, R.id.title_farming, "Roya del cafe").performClick();
        Intent productsIntent = started(target);
        AddproductsTargeBiologicalLot products = open(AddproductsTargeBiologicalLot.class, productsIntent);
        // The click goes to the card view inside the product row, not to the row itself, and that
        // opens the dose dialog read just below.
        rowWithText(products.findViewById(R.id.rvDetailProducts), R.id.title_farming, "Fungicida Protector 50 WP").findViewById(R.id.cvproductadd).performClick();
        idle();
        // The quantity "3" with the rbcc option checked becomes the 3.0 dosage and the "cc/L" unit
        // asserted later, both in the PDF text ("3.0 cc/L") and in the saved product row.
        Dialog dose = ShadowDialog.getLatestDialog();
        ((EditText) dose.findViewById(R.id.etquantify)).setText("3");
        dose.findViewById(R.id.rbcc).performClick();
        dose.findViewById(R.id.button2).performClick();
        idle();

        // Unwinding starts here, one back press per level: the target screen shows "Detectados
        // +1", the lot screen a count of "1", and finally the "Cafe" crop row a count of "1".
        products.onBackPressed();
        shadowOf(target).receiveResult(productsIntent, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        idle();
        assertEquals("Detectados +1", ((TextView) target.findViewById(R.id.btnAttacheTargetBiologicals)).getText().toString());
        target.onBackPressed();
        shadowOf(lots).receiveResult(targetIntent, Activity.RESULT_OK, shadowOf(target).getResultIntent());
        idle();
        assertEquals("1", ((TextView) lots.findViewById(R.id.lotsattachedcrops)).getText().toString());
        lots.onBackPressed();
        shadowOf(visit).receiveResult(lotsIntent, Activity.RESULT_OK, shadowOf(lots).getResultIntent());
        idle();
        assertEquals("1", ((TextView) rowWithText(visit.findViewById(R.id.rvCropsLotClient), R.id.tvtitle_crops_client, "Cafe")
                .findViewById(R.id.tvlotsattached_client)).getText().toString());

        ((ViewPager) visit.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        ((EditText) visit.findViewById(R.id.edtNotes)).setText("Volver en un mes");
        // The recorder starts a speech intent; the one-phrase result handed back replaces the
        // typed note "Volver en un mes" entirely, as the assertion shows.
        visit.findViewById(R.id.btnRecorder).performClick();
        Intent speech = started(visit);
        ArrayList<String> heard = new ArrayList<>();
        heard.add("fumigar temprano");
        shadowOf(visit).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        idle();
        assertEquals("fumigar temprano", ((EditText) visit.findViewById(R.id.edtNotes)).getText().toString());

        // Saving finishes the visit screen, starts SplashGamificationActivity with ID 1 and offers
        // a PDF, which are the three checks that follow.
        shadowOf(visit).clickMenuItem(R.id.action_add);
        idle();
        Intent splash = started(visit);
        assertEquals(SplashGamificationActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("ID", 0));
        String pdf = offeredPdf(visit, 3000);
        // The PDF must carry the client's farm name, the pest name in upper case, the product name
        // and the dose built from the typed "3".
        assertTrue(pdf, pdf.contains("Finca La Esperanza") && pdf.contains("ROYA DEL CAFE") && pdf.contains("Fungicida Protector 50 WP") && pdf.contains("3.0 cc/L"));
        assertTrue(visit.isFinishing());

        // The join walks header to lot, lot to target biological 301, and that target to its
        // product, each child pointing at its parent's id_ref, and is limited to client 900.
        Cursor saved = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("belmerex.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("SELECT h.recommendation, p.id_producto, p.dosage, p.unit_measurement FROM tbl_header_recommendation h"
                        + " JOIN tbl_recommedation_lot l ON l.id_recommendation_id_ref = h.id_ref"
                        + " JOIN tbl_recommendation_lot_target_biological t ON t.id_recommendation_lot_id_ref = l.id_ref AND t.id_target_biological = 301"
                        + " JOIN tbl_recommendation_lot_bb_product p ON p.id_recommentation_lot_bb_id_ref = t.id_ref WHERE h.id_client = ?", new String[]{"900"});
        // moveToFirst is false when no such chain was saved; otherwise the first row holds the
        // note, product 501 and its dose.
        assertTrue(saved.moveToFirst());
        assertEquals("fumigar temprano", saved.getString(0));
        assertEquals(501, saved.getInt(1));
        assertEquals(3.0, saved.getDouble(2), 0);
        assertEquals("cc/L", saved.getString(3));
    }

    @Test
    public void lotCellShowsTheLotAndItsCountsOnBothFaces() {
        // The ninth argument is the only one equal to 3, and both count views show "3", so both
        // faces of the cell read that one value.
        Lot lot = new Lot(1, 7, "Cafe", "Coffea arabica", "Lote 1", "", new ArrayList<>(), "1", 3, 1, 2, "", "r7");
        // A null convertView makes getView inflate a fresh cell for position 0 of the one-item
        // list.
        View cell = new CropLotTargetBiologicalAddVisityAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(lot))
                .getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("Lote 1", ((TextView) cell.findViewById(R.id.tvDescription_Lot)).getText().toString());
        assertEquals("3", ((TextView) cell.findViewById(R.id.tvcount_scrubppal)).getText().toString());
        assertEquals("3", ((TextView) cell.findViewById(R.id.tvcount_scrub)).getText().toString());
    }
}
