/*
 * Tests the main screen for two profiles: a technician and a farmer, the "profile U" in the test
 * names. Covered are drawer visibility and header, home shortcuts, the first download with its
 * media files, search, the trait-filter drawer, and the mail, import and clear-data utilities. The
 * helpers idle the main looper before each read, because fragment changes and posted UI work run
 * later on that looper.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.formatos.DashboardFormatos;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CalendarFragment;
import com.belmerex.app.amigoinvesa.fragments.CatalogFragment;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.fragments.ConsultantFragment;
import com.belmerex.app.amigoinvesa.fragments.DashboardFragment;
import com.belmerex.app.amigoinvesa.fragments.SearchResultFragment;
import com.belmerex.app.amigoinvesa.fragments.SyncFragment;
import com.belmerex.app.amigoinvesa.fragments.TrainingFragment;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The main screen as sign-in opens it: drawer, home, first download, search, trait filter, utilities. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs everything queued on the main looper, so fragment transactions and posted view updates
     * are done before the test reads the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fragment commits are asynchronous, so the looper is idled first; the fragment returned is
     * whatever now fills container_main.
     */
    static Fragment current(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /**
     * performIdentifierAction runs the drawer's item listener as a tap would. The idle then lets
     * the resulting fragment swap or activity start complete.
     */
    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Takes the next started intent off the queue and throws a NullPointerException if nothing was
     * started.
     */
    static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Titles of the rows a list shows. */
    static List<String> titles(View list) {
        // Lays the list out at 480 by 4000 pixels so its rows exist as child views. Only laid-out
        // rows are counted, which here is every row.
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.title_farming)).getText().toString());
        }
        return out;
    }

    static List<String> catalogShown(MainActivity main) {
        Fragment f = current(main);
        // Asserting the section first makes a wrong section fail here, not later with a missing
        // view.
        assertTrue(f instanceof CatalogFragment);
        return titles(f.getView().findViewById(R.id.rvCatalog));
    }

    @Test
    public void technicianMainScreenDrawerHomeShortcutsAndMenu() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Menu nav = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // A technician sees the dashboard, clients, trainings, formats and survey entries, and not
        // the consultant or contact ones.
        for (int id : new int[]{R.id.dashboard, R.id.nav_client_list, R.id.nav_training, R.id.nav_formats, R.id.nav_answer_survey}) {
            assertTrue(nav.findItem(id).isVisible());
        }
        assertFalse(nav.findItem(R.id.nav_consultant).isVisible());
        assertFalse(nav.findItem(R.id.nav_contact).isVisible());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Tecnico Demo", ((TextView) header.findViewById(R.id.tvUseNameHeader)).getText().toString());
        assertEquals("Asesor tecnico", ((TextView) header.findViewById(R.id.tvAppointmentHome)).getText().toString());

        // Home: the profile card and the shortcuts.
        View home = current(main).getView();
        assertEquals("Tecnico Demo", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
        assertEquals("CLIENTES", ((TextView) home.findViewById(R.id.tvClient)).getText().toString());
        assertEquals("CAPACITACIONES", ((TextView) home.findViewById(R.id.tvTraining)).getText().toString());
        // The add action stays hidden on home.
        assertFalse(main.menu.findItem(R.id.action_add).isVisible());
        home.findViewById(R.id.ivScrub).performClick();
        // The weeds shortcut swaps in the catalog with the weeds title and its two entries.
        assertEquals("Malezas", main.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("Bledo", "Pasto"), catalogShown(main));
        // Each shortcut replaces the home fragment, so home is reselected before the next one is
        // tried.
        drawer(main, R.id.nav_home);
        current(main).getView().findViewById(R.id.btnClient).performClick();
        assertTrue(current(main) instanceof ClientListFragment);
        // The calendar action appears only once the client list is the section.
        assertTrue(main.menu.findItem(R.id.action_calendar).isVisible());
        drawer(main, R.id.nav_home);
        current(main).getView().findViewById(R.id.btnTraining).performClick();
        assertTrue(current(main) instanceof TrainingFragment);
        drawer(main, R.id.nav_home);
        current(main).getView().findViewById(R.id.card_view).performClick();
        assertEquals(UserProfileActivity.class.getName(), started(main));

        // Drawer entries open their section or screen.
        drawer(main, R.id.dashboard);
        assertTrue(current(main) instanceof DashboardFragment);
        assertTrue(main.menu.findItem(R.id.action_sync).isVisible());
        drawer(main, R.id.nav_sync);
        assertTrue(current(main) instanceof SyncFragment);
        drawer(main, R.id.nav_calendar);
        assertTrue(current(main) instanceof CalendarFragment);
        drawer(main, R.id.nav_formats);
        assertEquals(DashboardFormatos.class.getName(), started(main));
        drawer(main, R.id.nav_help);
        assertEquals(HelpUserActivity.class.getName(), started(main));
        drawer(main, R.id.nav_contribution);
        assertEquals(AddContributionActivity.class.getName(), started(main));
        drawer(main, R.id.nav_answer_survey);
        assertEquals(AnswerEnterCode.class.getName(), started(main));

        // A push notification turns the bell red; the bell opens the notifications.
        new Database(main).insertNotification(new Notification(0, "Aviso", "Nueva ficha", "2026/12/20 08:00:00", 0));
        // The main screen listens for the "pushNotification" local broadcast. On it, it shows a
        // toast and sets the red bell icon, both checked after idling.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("pushNotification"));
        idle();
        assertEquals("Tienes una nueva notificación ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.notificaciones_rojo, shadowOf(main.notification.getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.notification);
        assertEquals(NotificationViewActivity.class.getName(), started(main));
    }

    @Test
    public void profileUShowsTheFarmerDrawerAndHome() {
        MainActivity main = TestSession.openMainSynced(TestSession.signIn("agricultor@correo.example", "agricultor123"));
        Menu nav = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.dashboard, R.id.nav_client, R.id.nav_client_list, R.id.nav_training, R.id.nav_formats}) {
            // The farmer profile hides the technician entries and shows the consultant and contact
            // ones instead.
            assertFalse(nav.findItem(id).isVisible());
        }
        assertTrue(nav.findItem(R.id.nav_consultant).isVisible());
        assertTrue(nav.findItem(R.id.nav_contact).isVisible());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Agricultor Demo", ((TextView) header.findViewById(R.id.tvUseNameHeader)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.tvAppointmentHome).getVisibility());

        View home = current(main).getView();
        // For this profile the home's client shortcut is relabelled and opens the consultant
        // section with its filter action.
        assertEquals("MI AMIGO BELMEREX", ((TextView) home.findViewById(R.id.tvClient)).getText().toString());
        home.findViewById(R.id.btnClient).performClick();
        assertTrue(current(main) instanceof ConsultantFragment);
        assertTrue(main.menu.findItem(R.id.filter_consultant).isVisible());
    }

    static void postClient() throws Exception {
        // Posts one client straight to the backend with the stored token. Each client gets a
        // random ref_id, a name made of "Cliente " plus the ref's first 8 characters, and empty
        // phone and lot lists. Any status other than 200 fails the test.
        HttpURLConnection post = (HttpURLConnection) new URL("http://api.backend.example:3010/cliente_acciones").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("x-access-token", RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).getString("token", ""));
        String ref = UUID.randomUUID().toString();
        post.getOutputStream().write(("{\"ref_id\":\"" + ref + "\",\"nombre\":\"Cliente " + ref.substring(0, 8) + "\",\"telefono\":[],\"lote\":[]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void firstStartDownloadsTheServerDataAndItsFiles() throws Exception {
        Intent signedIn = TestSession.signInTechnician();
        // More clients than one download batch (11 files) holds, so the media chain must resume it.
        while (TestSession.backendGet("/cliente_acciones").getJSONArray("datos_cliente").length() < 12) {
            // Each pass posts one client, so the loop stops at the first count of 12 or more.
            postClient();
        }
        MainActivity main = TestSession.openMainSynced(signedIn);
        Database db = new Database(main);
        // The progress dialog is gone only once the first download has finished.
        assertFalse(main.progressDialog.isShowing());
        // The catalog holds 9 entries and the public list 3. The client and notification counts
        // are compared with the server at assert time, because earlier tests may have added rows.
        assertEquals(9, db.getCountCatalog().cuenta);
        assertEquals(TestSession.backendGet("/cliente_acciones").getJSONArray("datos_cliente").length(), db.getClients(false).size());
        assertEquals(TestSession.backendGet("/obtener_notificacion").getJSONArray("notificaciones").length(), db.getNotifications().size());
        assertFalse(db.getDepartments().isEmpty());
        assertFalse(db.getTypeLots().isEmpty());
        assertEquals(3, db.getPublic().size());

        // The media chain saves the listed files: catalog photos, the sheet PDF, survey images.
        File dir = main.getExternalFilesDir(null);
        String[] files = {"media/catalogo/cafe.png", "media/catalogo/insecticida.png", "media/catalogo/ficha-fungicida.pdf", "media/encuesta/roya.png"};
        // The media chain keeps running after the main screen is up, so the test waits for all
        // four files to have content.
        TestSession.waitFor(() -> Arrays.stream(files).allMatch(f -> new File(dir, f).length() > 0));
    }

    @Test
    public void profileUDownloadSkipsClientsTrainingsAndRecommendations() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signIn("agricultor@correo.example", "agricultor123"));
        Database db = new Database(main);
        assertEquals(9, db.getCountCatalog().cuenta);
        assertEquals(TestSession.backendGet("/obtener_asesores").getJSONArray("asesores").length(), db.getConsultants().size());
        assertTrue(db.getClients(false).isEmpty());
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void searchFromHomeAndWithinTheOpenSection() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        main.menu.findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) main.menu.findItem(R.id.action_search).getActionView();
        // Focusing the query field is what swaps in the search results fragment.
        search.findViewById(androidx.appcompat.R.id.search_src_text).requestFocus();
        assertTrue(current(main) instanceof SearchResultFragment);
        View results = current(main).getView();
        // Passing false does not submit; the results list is filtered as the text changes.
        search.setQuery("caf", false);
        assertTrue(titles(results.findViewById(R.id.rvMaster)).contains("Cafe"));

        main.menu.findItem(R.id.action_search).collapseActionView();
        // With search collapsed, choosing the blight section makes later queries filter that
        // catalog instead of opening global results.
        main.selectItem(R.id.nav_blight);
        assertEquals(Arrays.asList("Broca del cafe", "Gusano cogollero"), catalogShown(main));
        main.menu.findItem(R.id.action_search).expandActionView();
        search = (SearchView) main.menu.findItem(R.id.action_search).getActionView();
        search.setQuery("gusa", false);
        assertEquals(Arrays.asList("Gusano cogollero"), catalogShown(main));

        // The agenda keeps the catalog as the section; typing there must not reach it as a catalog.
        drawer(main, R.id.nav_calendar);
        // The query is typed while the agenda is shown; it must leave the calendar fragment in
        // place.
        search.setQuery("vis", false);
        assertTrue(current(main) instanceof CalendarFragment);
    }

    @Test
    public void traitFilterDrawerFiltersTheCatalogSection() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        main.selectItem(R.id.nav_scrub);
        // The filter action opens the second drawer, whose header holds the section tabs and trait
        // toggles. The shown section's own tab marker is hidden.
        assertTrue(main.menu.performIdentifierAction(R.id.action_filter, 0));
        View filters = ((NavigationView) main.findViewById(R.id.nav_view1)).getHeaderView(0);
        assertEquals(View.GONE, filters.findViewById(R.id.filter_scrub).getVisibility());

        filters.findViewById(R.id.lyfilter_scrub).performClick();
        assertEquals(Arrays.asList("Bledo", "Pasto"), catalogShown(main));
        // Traits accumulate. Each click switches one on or off and the list is filtered with all
        // traits that are on. For example, red alone leaves Bledo, and red with narrow_leaf leaves
        // nothing.
        filters.findViewById(R.id.white).performClick();
        assertEquals(Arrays.asList("Pasto"), catalogShown(main));
        filters.findViewById(R.id.green).performClick();
        assertEquals(Arrays.asList("Pasto"), catalogShown(main));
        filters.findViewById(R.id.red).performClick();
        assertEquals(Arrays.asList(), catalogShown(main));
        filters.findViewById(R.id.white).performClick();
        filters.findViewById(R.id.green).performClick();
        assertEquals(Arrays.asList("Bledo"), catalogShown(main));
        filters.findViewById(R.id.narrow_leaf).performClick();
        assertEquals(Arrays.asList(), catalogShown(main));
        filters.findViewById(R.id.red).performClick();
        assertEquals(Arrays.asList("Pasto"), catalogShown(main));
        filters.findViewById(R.id.broadleaf).performClick();
        filters.findViewById(R.id.annual).performClick();
        filters.findViewById(R.id.grass).performClick();
        assertEquals(Arrays.asList("Bledo"), catalogShown(main));

        // Switching to the blight tab changes the title and shows its full list; the weed traits
        // chosen above do not narrow it.
        filters.findViewById(R.id.lyfilter_blight).performClick();
        assertEquals("Plagas", main.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("Broca del cafe", "Gusano cogollero"), catalogShown(main));
        filters.findViewById(R.id.leaves).performClick();
        filters.findViewById(R.id.stems).performClick();
        assertEquals(Arrays.asList("Gusano cogollero"), catalogShown(main));
        // Both traits are switched off again before borer, so borer alone decides the list.
        filters.findViewById(R.id.stems).performClick();
        filters.findViewById(R.id.leaves).performClick();
        filters.findViewById(R.id.borer).performClick();
        assertEquals(Arrays.asList("Broca del cafe"), catalogShown(main));

        filters.findViewById(R.id.lyfilter_disease).performClick();
        // In the disease tab, leaves_disease leaves one entry, and adding fruits_disease leaves
        // none.
        filters.findViewById(R.id.leaves_disease).performClick();
        assertEquals(Arrays.asList("Roya del cafe"), catalogShown(main));
        filters.findViewById(R.id.fruits_disease).performClick();
        assertEquals(Arrays.asList(), catalogShown(main));
    }

    @Test
    public void drawerUtilitiesMailImportAndClearData() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        drawer(main, R.id.nav_send_info);
        // A one-slot array lets the lambda keep the intent it took off the queue.
        Intent[] chooser = new Intent[1];
        // Each check takes one started intent and drops it unless it is a chooser, so intents
        // started before the chooser are skipped.
        TestSession.waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Base de datos", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri db = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The mail attaches the local database file, recognised by its name at the end of the URI.
        assertTrue(db.toString().endsWith(Database.DB_NAME));

        drawer(main, R.id.nav_import);
        assertEquals("Importado con éxito", ShadowToast.getTextOfLatestToast());
        // Import must leave a stored user in place.
        assertNotNull(new Database(main).getUser());

        drawer(main, R.id.nav_clear_data);
        // Clearing data needs the confirmation. It then finishes to the intro, removes the user
        // and catalog, and sets the token to an empty string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), started(main));
        Database empty = new Database(main);
        assertNull(empty.getUser());
        assertEquals(0, empty.getCountCatalog().cuenta);
        assertEquals("", main.getSharedPreferences("app_prefs", 0).getString("token", ""));
    }
}
