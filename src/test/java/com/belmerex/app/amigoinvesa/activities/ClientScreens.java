package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.models.Client;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Steps the client tests share: the client list as the drawer opens it, its row popup, forms and uploads. */
public final class ClientScreens {

    public static ActivityController<MainActivity> main;
    /** The intent each screen built by next() was started with, and its lifecycle. */
    static final Map<Activity, Intent> started = new HashMap<>();
    static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private ClientScreens() {
    }

    /** Opens MainActivity with the login's intent after its first sync, with SendDataService running. */
    public static MainActivity openMain(Intent signedIn) {
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
        MainActivity activity = main.get();
        TestSession.waitFor(() -> !new Database(activity).getFarming().isEmpty());
        TestSession.startSendDataService();
        return activity;
    }

    /** The client list MainActivity shows, once it is there. */
    public static ClientListFragment clientList() {
        TestSession.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("clients") != null);
        return (ClientListFragment) main.get().getSupportFragmentManager().findFragmentByTag("clients");
    }

    /** Signs the technician in, opens MainActivity and taps the drawer entry. */
    public static ClientListFragment openClientList(int navItem) {
        return openClientList(TestSession.signInTechnician(), navItem);
    }

    public static ClientListFragment openClientList(Intent signedIn, int navItem) {
        NavigationView nav = openMain(signedIn).findViewById(R.id.nav_view);
        main.get().onNavigationItemSelected(nav.getMenu().findItem(navItem));
        return clientList();
    }

    /** MainActivity's toolbar search, opened. */
    public static SearchView search() {
        MenuItem item = ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    /** On Home, types the name into the toolbar search and taps the client's result: the detail screen. */
    public static DetailClientActivity detailFromHomeSearch(String name) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        main.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = search();
        View query = search.findViewById(androidx.appcompat.R.id.search_src_text);
        query.getOnFocusChangeListener().onFocusChange(query, true);
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery(name, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.get().findViewById(R.id.rvMaster);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title_farming);
            if (title != null && name.equals(title.getText().toString())) rv.getChildAt(i).performClick();
        }
        return next(main.get(), DetailClientActivity.class);
    }

    /** Builds the screen an activity started; MainActivity goes to the background meanwhile. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (from == main.get()) main.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.put(controller.get(), intent);
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Back on MainActivity once the screen it opened has finished, with that screen's result. */
    public static void back(Activity child) {
        assertTrue(child.isFinishing());
        screens.get(child).pause();
        shadowOf(main.get()).receiveResult(started.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        main.restart().start().resume();
        screens.remove(child).stop().destroy();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        screens.get(child).pause();
        shadowOf(parent).receiveResult(started.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        screens.remove(child).stop().destroy();
    }

    /** Measures and lays out a screen (or a list in it) as a 480 px wide window would. */
    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** The client list's row with this name (laid out, so its views exist). */
    public static View row(ClientListFragment list, String name) {
        RecyclerView rv = list.getView().findViewById(R.id.rvClient);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the row's action popup and picks the action. */
    public static void rowAction(ClientListFragment list, String name, int action) {
        row(list, name).findViewById(R.id.btnOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(action).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    public static void spinner(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    public static void text(Activity a, int id, String value) {
        text(a.getWindow().getDecorView(), id, value);
    }

    /** Fills GenericClient's lot dialog (the latest dialog) and taps Aceptar. */
    public static void fillLotDialog(String name, int typePosition) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), R.id.etLot, name);
        ((Spinner) dialog.findViewById(R.id.spType)).setSelection(typePosition);
        dialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
    }

    /** Creates a farm (no lots) with the client list's "+" form, back on the list once it is uploaded. */
    public static String createFarm(String prefix) {
        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        AddNewClienteActivity form = next(main.get(), AddNewClienteActivity.class);
        String name = uniqueName(prefix);
        text(form, R.id.edtNameClient, name);
        text(form, R.id.edtIdentification, String.valueOf(System.nanoTime() % 1000000000));
        text(form, R.id.edtName, "Finca " + name);
        text(form, R.id.edtEmail, "finca@correo.example");
        form.findViewById(R.id.cbMale).performClick();
        spinner(form, R.id.spLoteIs, 2);
        spinner(form, R.id.spDepartment, 1);
        spinner(form, R.id.spCity, 1);
        form.findViewById(R.id.btnSave).performClick();
        back(form);
        waitUploaded(new Database(form));
        return name;
    }

    public static String day(int daysAgo, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /**
     * What the technician recorded for a new client on another device (stored on the stand-in, so the
     * next sign-in downloads it): a training today, a recommendation, a card recommendation and an
     * accompaniment 1, 2 and 3 days ago. Returns the client's id and those ref ids in that order.
     */
    public static String[] seedClientWithHistory(String name) throws Exception {
        String training = UUID.randomUUID().toString(), rec = UUID.randomUUID().toString(),
                card = UUID.randomUUID().toString(), visit = UUID.randomUUID().toString();
        String id = TestSession.backendPostJson("/cliente_acciones", new JSONObject().put("ref_id", UUID.randomUUID().toString())
                .put("nombre", name).put("identificacion", "9" + System.nanoTime() % 100000000).put("id_ciudad", 3).put("id_departamento", 2)
                .put("finca", "Finca " + name).put("tipo_finca", 1).put("telefono", new JSONArray()).put("lote", new JSONArray()))
                .getJSONObject("cliente").getString("id");
        TestSession.backendPostJson("/capacitacion", new JSONObject().put("ref_id", training).put("id_cliente", id)
                .put("tema", "Manejo de broca").put("fecha", day(0, "yyyyMMdd")).put("lugar", "Finca"));
        TestSession.backendPostJson("/nueva_recomendacion", new JSONObject().put("id_ref", rec).put("id_cliente", id)
                .put("fecha", day(1, "yyyyMMdd")).put("tipo", 1).put("recomendacion", "Aplicar").put("latitud", "").put("longitud", ""));
        TestSession.backendPostJson("/recomendacion_ficha", new JSONObject().put("ref_id", card).put("id_cliente", id)
                .put("id_catalogo", 201).put("id_cultivo", 101).put("tipo_catalogo", 2).put("fecha", day(2, "yyyyMMdd"))
                .put("recomendacion", "Revisar la broca"));
        TestSession.backendPostJson("/guardar_acompanamiento", new JSONObject().put("ref_id", visit).put("cliente_ref_id", id)
                .put("fecha", day(3, "yyyy-MM-dd")).put("notas", "Visita"));
        return new String[]{id, training, rec, card, visit};
    }

    /** A name no other test uses against the shared stand-in. */
    public static String uniqueName(String prefix) {
        return prefix + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Waits until SendDataService has uploaded every pending client. */
    public static void waitUploaded(Database db) {
        TestSession.waitFor(() -> db.getClients(true).isEmpty());
    }

    /** The stored client with this name. */
    public static Client local(Database db, String name) {
        for (Client c : db.getClients(false)) if (name.equals(c.nombre)) return db.getClient(c.ref_id);
        throw new AssertionError("not stored: " + name);
    }

    /** The client the stand-in holds under this name, as the app's client download returns it. */
    public static JSONObject uploaded(String name) throws Exception {
        JSONArray all = TestSession.backendGet("/cliente_acciones").getJSONArray("datos_cliente");
        for (int i = 0; i < all.length(); i++) if (name.equals(all.getJSONObject(i).getString("nombre"))) return all.getJSONObject(i);
        throw new AssertionError("not uploaded: " + name);
    }
}
