/*
 * Exercises the recommendation wizard under Robolectric: header, diagnosis or product page,
 * summary, notes dialog, upload, and the PDF offered through a share chooser. Each helper walks
 * one step. They share idle, which flushes the main looper, and started, which pops started
 * intents. Because popping consumes an intent, a caller must read any intent it needs before a
 * later helper discards it. fillRecommendation chains open, pickCrop, openDoseDialog and
 * doseWithRelated into one recommendation for client 900, and saveWithNotes finishes it. The tests
 * check the backend copy, draft resumption and the refused empty save, deletion limited to one
 * recommendation, related-product edits, and the read-only view opened by "id_ref".
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationBBFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationDetailFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationDetailProductFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationHeaderFragment;
import com.belmerex.app.amigoinvesa.fragments.NewRecommendationProductFragment;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The recommendation wizard as the client list opens it ("id_client") and the history opens it ("id_ref"). */
@RunWith(RobolectricTestRunner.class)
public class NewRecommendationActivityTest {

    /**
     * Seed client whose header shows "Finca La Esperanza" in the tests below.
     */
    static final String CLIENT = "900";

    /**
     * Runs every task queued on the main looper, so fragment pages, dialogs and results posted by
     * clicks exist before the next lookup.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NewRecommendationActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecommendationActivity.class).putExtra(extra, value);
        // visible() attaches the activity's window as on a screen. idle then lets queued fragment
        // work finish, so page can find the first page.
        NewRecommendationActivity activity = Robolectric.buildActivity(NewRecommendationActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    static View page(NewRecommendationActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the wanted type. A page not yet added fails with an
        // AssertionError naming it, rather than with a null view.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static View rowWithText(RecyclerView list, int textId, String text) {
        // Only laid-out children are checked, and rows without the text view are skipped.
        // contentEquals compares any CharSequence, styled or plain, by its characters.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            if (title != null && text.contentEquals(title.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The next activity the screen started, past MainActivity's permission request. */
    static Intent started(Activity activity) {
        Intent intent;
        // Each call pops intents until it reaches one that is not a permission request, so
        // MainActivity's permission requests are never returned. An empty queue gives null.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Header: "add crop" picks the client's crop in SelectedHeaderCatalogActivity. */
    static void pickCrop(NewRecommendationActivity activity, String crop) {
        // The add button's intent is captured and used to build the picker. The picker's result is
        // fed back with receiveResult before Next is clicked, so the header holds the crop when
        // the wizard moves on.
        page(activity, NewRecommendationHeaderFragment.class).findViewById(R.id.btnAddCrop).performClick();
        Intent pick = started(activity);
        SelectedHeaderCatalogActivity picker = Robolectric.buildActivity(SelectedHeaderCatalogActivity.class, pick).setup().visible().get();
        idle();
        rowWithText(picker.findViewById(R.id.rvHeaderCatalog), R.id.tvTitle, crop).findViewById(R.id.chkCrop).performClick();
        picker.findViewById(R.id.btnAcceptCrops).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        page(activity, NewRecommendationHeaderFragment.class).findViewById(R.id.btnNext).performClick();
        idle();
    }

    /** The child row of an expandable list whose title is this text. */
    static View childRow(ExpandableListView list, String title) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                // Builds each child view from the adapter with no recycled view, so rows in
                // collapsed groups are searched too. The returned row is not attached to the list.
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (title.contentEquals(((TextView) row.findViewById(R.id.tvTitle)).getText())) return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Diagnosis: the crop, then "add" on the target opens the dose dialog. */
    static Dialog openDoseDialog(NewRecommendationActivity activity, String crop, String target) {
        View bb = page(activity, NewRecommendationBBFragment.class);
        // The crop is chosen before the target row is searched for, and the dose dialog is taken
        // as the newest dialog shown.
        TestSession.select(bb.findViewById(R.id.spCrop), crop);
        childRow(bb.findViewById(R.id.lvExpand), target).findViewById(R.id.btnAdd).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** In the dose dialog: the dose, then the related product with its own dose, then save. */
    static void doseWithRelated(Dialog dose, String dosage, String related) {
        ((EditText) dose.findViewById(R.id.edtDosage)).setText(dosage);
        // The related product's own dose dialog opens on top, so it is filled and saved first as
        // the latest dialog, and the main dialog is saved after it. The related dose is always
        // "1", which the upload test reads back as "1 cc/L".
        rowWithText(dose.findViewById(R.id.rvRelatedProducts), R.id.tvTitle, related).findViewById(R.id.btnAdd).performClick();
        idle();
        Dialog relatedDose = ShadowDialog.getLatestDialog();
        ((EditText) relatedDose.findViewById(R.id.edtDosage)).setText("1");
        relatedDose.findViewById(R.id.btnSave).performClick();
        dose.findViewById(R.id.btnSave).performClick();
        idle();
    }

    /** Runs the wizard for client 900 up to the summary: Cafe, Roya del cafe, its product 2 gr/L and the related one 1 cc/L. */
    static NewRecommendationActivity fillRecommendation() {
        NewRecommendationActivity activity = open("id_client", CLIENT);
        pickCrop(activity, "Cafe");
        Dialog dose = openDoseDialog(activity, "Cafe", "Roya del cafe");
        assertEquals("Fungicida Protector 50 WP", ((Spinner) dose.findViewById(R.id.spProduct)).getSelectedItem());
        // Picks the gram unit. That is why the main dose appears as "2 gr/L" in the upload and
        // "2.0 gr/L" in the PDF.
        dose.findViewById(R.id.rdGr).performClick();
        ((EditText) dose.findViewById(R.id.edtNotes)).setText("Aplicar en la manana");
        doseWithRelated(dose, "2", "Insecticida Control 20 EC");
        page(activity, NewRecommendationBBFragment.class).findViewById(R.id.btnNext).performClick();
        idle();
        return activity;
    }

    /** Summary "Guardar": notes, WhatsApp number and one dictated phrase, then save. */
    static void saveWithNotes(NewRecommendationActivity activity) {
        page(activity, NewRecommendationDetailFragment.class).findViewById(R.id.btnSave).performClick();
        idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.edtNotes)).setText("Revisar en 15 dias");
        ((EditText) notes.findViewById(R.id.edtWhatsapp)).setText("3001234567");
        notes.findViewById(R.id.btnRecorder).performClick();
        // The dictate button must start speech recognition. Answering it with one phrase gives
        // saved text made of the notes, a space, the phrase, then "-WSP:" and the number: "Revisar
        // en 15 dias usar guantes-WSP:3001234567".
        Intent speech = started(activity);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("usar guantes");
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The notes dialog stays open while the recognizer result arrives, so its save is clicked
        // last.
        notes.findViewById(R.id.btnSave).performClick();
        idle();
    }

    /** Waits for the PDF the screen offers and returns its text. */
    static String offeredPdf(Activity activity, long delayMillis) throws Exception {
        // Moves the looper clock ahead by delayMillis, so delayed work posted after the click can
        // run before the chooser is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis));
        Intent[] chooser = new Intent[1];
        // Each poll pops one started intent and drops any that is not a chooser, so intents the
        // caller still needs must be read before this call.
        TestSession.waitFor(() -> (chooser[0] = started(activity)) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Uri uri = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("content", uri.getScheme());
        // The file is looked up in the app's external files dir by the Uri's last segment, so the
        // shared name must match the file written there.
        File pdf = new File(activity.getExternalFilesDir(null), uri.getLastPathSegment());
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from 1, and the text of all pages is joined without separators.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        return text.toString();
    }

    @Test
    public void newRecommendationIsSavedUploadedAndItsPdfOffered() throws Exception {
        TestSession.openMainSynced(TestSession.signInTechnician());
        NewRecommendationActivity activity = fillRecommendation();
        assertEquals("Finca La Esperanza", ((TextView) page(activity, NewRecommendationHeaderFragment.class).findViewById(R.id.tvNameClient)).getText().toString());
        // ref_id is read before saving, so the backend rows can be matched after the screen
        // finishes.
        String refId = activity.ref_id;
        saveWithNotes(activity);

        // The splash intent must be popped here, before offeredPdf, which would discard it while
        // looking for the chooser.
        Intent splash = started(activity);
        assertEquals(SplashGamificationActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("ID", 0));
        String pdf = offeredPdf(activity, 3000);
        // The target appears in upper case in the PDF, and the dose as a decimal followed by its
        // unit.
        assertTrue(pdf, pdf.contains("Finca La Esperanza") && pdf.contains("ROYA DEL CAFE") && pdf.contains("Fungicida Protector 50 WP") && pdf.contains("2.0 gr/L"));
        // On the save path the screen closes once the PDF is offered.
        assertTrue(activity.isFinishing());

        // Waits until no new recommendation awaits sync, so the backend holds this one before it
        // is fetched.
        TestSession.waitFor(() -> new Database(activity).getCountNewRecommendationSync() == 0);
        JSONObject sent = null;
        JSONObject all = TestSession.backendGet("/nueva_recomendacion").getJSONObject("recomendacion");
        JSONArray recs = all.getJSONArray("recomendaciones");
        // Scans every recommendation for this id_ref. The last match wins, and sent stays null if
        // the upload never arrived.
        for (int i = 0; i < recs.length(); i++) if (refId.equals(recs.getJSONObject(i).getString("id_ref"))) sent = recs.getJSONObject(i);
        assertNotNull(sent);
        assertEquals(CLIENT, sent.getString("id_cliente"));
        assertEquals("Revisar en 15 dias usar guantes-WSP:3001234567", sent.getString("recomendacion"));
        StringBuilder doses = new StringBuilder();
        JSONArray details = all.getJSONArray("detalle");
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            // Builds "header id=dose unit;" for each detail of this recommendation, so the main
            // and related products are checked in one string, whatever their order.
            if (refId.equals(d.getString("id_ref_recomendacion"))) doses.append(d.getInt("id_catalogo_encabezado")).append('=').append(d.getString("dosificacion")).append(' ').append(d.getString("unidad_medida")).append(';');
        }
        assertTrue(doses.toString(), doses.toString().contains("501=2 gr/L;") && doses.toString().contains("502=1 cc/L;"));
    }

    @Test
    public void draftResumesAndSavingWithoutProductsIsRefused() {
        TestSession.openMainSynced(TestSession.signInTechnician());
        NewRecommendationActivity first = open("id_client", CLIENT);
        pickCrop(first, "Cafe");
        String draft = first.ref_id;
        // No product is added on the diagnosis page, so the summary's save meets an empty detail.
        page(first, NewRecommendationBBFragment.class).findViewById(R.id.btnNext).performClick();
        idle();
        page(first, NewRecommendationDetailFragment.class).findViewById(R.id.btnSave).performClick();
        idle();
        // Confirms the notes dialog with no notes. The refusal shows as a toast, and nothing is
        // started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Debe agregar elementos al detalle para poder guardar", ShadowToast.getTextOfLatestToast());
        assertNull(started(first));
        // The screen closes without saving, and reopening it for the same client below must bring
        // back the same draft.
        first.finish();

        NewRecommendationActivity again = open("id_client", CLIENT);
        // The same ref_id and one crop in a visible list show that the draft's header outlives the
        // closed screen.
        assertEquals(draft, again.ref_id);
        RecyclerView crops = page(again, NewRecommendationHeaderFragment.class).findViewById(R.id.rvCrops);
        assertEquals(View.VISIBLE, crops.getVisibility());
        assertEquals(1, crops.getAdapter().getItemCount());
    }

    @Test
    public void deletingATargetFromANewRecommendationKeepsTheSavedOnesProducts() {
        TestSession.openMainSynced(TestSession.signInTechnician());
        // Both recommendations are filled the same way, so they hold the same products under
        // different ref_ids.
        NewRecommendationActivity saved = fillRecommendation();
        saveWithNotes(saved);
        NewRecommendationActivity next = fillRecommendation();
        ExpandableListView targets = page(next, NewRecommendationDetailFragment.class).findViewById(R.id.lvExpand);
        // The target row's optBio control opens a popup. Its listener is called directly with the
        // delete item, and then the confirm dialog's positive button is clicked.
        targets.getExpandableListAdapter().getChildView(0, 0, false, null, targets).findViewById(R.id.optBio).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Database db = new Database(next);
        // Deleting on the new recommendation empties its details. The saved one keeps its two
        // rows, the main and related products.
        assertEquals(0, db.lisDetailProdRecommendation(next.ref_id, true, null).size());
        assertEquals(2, db.lisDetailProdRecommendation(saved.ref_id, true, null).size());
    }

    @Test
    public void editingARelatedProductsDoseKeepsItsMainProduct() {
        TestSession.openMainSynced(TestSession.signInTechnician());
        NewRecommendationActivity activity = open("id_client", CLIENT);
        View header = page(activity, NewRecommendationHeaderFragment.class);
        // Unlike pickCrop, the product button leads Next to the product page instead of the
        // diagnosis.
        header.findViewById(R.id.btnProduct).performClick();
        header.findViewById(R.id.btnNext).performClick();
        idle();
        ExpandableListView products = page(activity, NewRecommendationProductFragment.class).findViewById(R.id.lvExpand);
        childRow(products, "Fungicida Protector 50 WP").findViewById(R.id.btnAdd).performClick();
        idle();
        doseWithRelated(ShadowDialog.getLatestDialog(), "2", "Insecticida Control 20 EC");
        page(activity, NewRecommendationProductFragment.class).findViewById(R.id.btnNext).performClick();
        idle();

        // Clicking the related product's row in the product summary opens the popup that holds
        // edit.
        childRow(page(activity, NewRecommendationDetailProductFragment.class).findViewById(R.id.lvExpand), "Insecticida Control 20 EC").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtDosage)).setText("3");
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        // The first detail titled as the related product must hold the new dose and still name its
        // main product. If no such detail exists, the test fails after the loop.
        for (DetailRecommendation detail : new Database(activity).lisDetailProdRecommendation(activity.ref_id, true, null)) {
            if (detail.catalogo_encabezado.titulo.equals("Insecticida Control 20 EC")) {
                assertEquals("3", detail.dosificacion);
                assertEquals("Fungicida Protector 50 WP", detail.titulo_producto_asociado);
                return;
            }
        }
        throw new AssertionError("no related product");
    }

    @Test
    public void savedRecommendationOpensReadOnlyAndMakesItsPdfAgain() throws Exception {
        TestSession.openMainSynced(TestSession.signInTechnician());
        NewRecommendationActivity created = fillRecommendation();
        saveWithNotes(created);
        // Waits for the PDF offer from saving before the recommendation is reopened by id_ref.
        offeredPdf(created, 3000);

        NewRecommendationActivity view = open("id_ref", created.ref_id);
        // Opened by "id_ref", the wizard shows the saved recommendation read-only: a different
        // title, no add-crop button and no save button.
        assertEquals("Ver Recomendación", view.getSupportActionBar().getTitle().toString());
        View header = page(view, NewRecommendationHeaderFragment.class);
        assertEquals("Finca La Esperanza", ((TextView) header.findViewById(R.id.tvNameClient)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.btnAddCrop).getVisibility());
        header.findViewById(R.id.btnNext).performClick();
        idle();
        View summary = page(view, NewRecommendationDetailFragment.class);
        assertEquals("Revisar en 15 dias usar guantes-WSP:3001234567", ((TextView) summary.findViewById(R.id.tvNotes)).getText().toString());
        assertEquals(View.GONE, summary.findViewById(R.id.btnSave).getVisibility());
        summary.findViewById(R.id.btnPdf).performClick();
        // A shorter delay is enough here. The PDF button offers the PDF again, and unlike the save
        // path the screen stays open.
        String pdf = offeredPdf(view, 500);
        assertTrue(pdf, pdf.contains("Finca La Esperanza") && pdf.contains("Fungicida Protector 50 WP"));
        assertFalse(view.isFinishing());
    }
}
