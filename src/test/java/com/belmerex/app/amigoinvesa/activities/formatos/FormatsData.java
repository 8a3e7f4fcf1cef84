package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Shared set-up of the formats tests: a signed-in technician and the formats download from the stand-in. */
public final class FormatsData {

    private FormatsData() {
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** GET of a formats-host path with the app's HttpClient, as MainActivity's sync steps 21 and 22 do. */
    public static JSONObject get(String path, RequestParams params) {
        return get(path, params, true);
    }

    private static JSONObject get(String path, RequestParams params, boolean formatsHost) {
        final JSONObject[] out = new JSONObject[1];
        HttpClient client = new HttpClient(new HttpInterface() {
            public void onSuccess(String result, JSONObject body) { out[0] = body; }
            public void onProgress(long progress) { }
            public void onFailed(String result, JSONObject body) { out[0] = new JSONObject(); }
        }, app());
        if (formatsHost) client.httpRequestPedbox(params, path, true, 2);
        else client.httpRequest(params, path, true, 2);
        TestSession.waitFor(() -> out[0] != null);
        return out[0];
    }

    /** Library singletons outlive a test's application: FileProvider's paths and LocalBroadcastManager's receivers. */
    static void forgetEarlierTests() {
        TestSession.forgetFileProviderPaths();
        try {
            java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the technician in and stores the formats download (/activity, then /admindMaster) as MainActivity does; returns the MainActivity intent of the login. */
    public static Intent download() {
        forgetEarlierTests();
        Intent main = TestSession.signInTechnician();
        Database database = new Database(app());
        RequestParams params = new RequestParams();
        params.add("id_company", "5");
        params.add("id_external_app", "1");
        params.add("id_user", String.valueOf(database.getUser().id));
        database.insertActivity(get("/activity", params));
        RequestParams masters = new RequestParams();
        masters.add("id_company", "5");
        database.insertMasterFormats(get("/admindMaster", masters));
        return main;
    }

    /**
     * A BPA client of this test only, saved as the new-client form saves it (BPA ticked, one lot of
     * the crop "Cafe"), after the departments and catalog downloads it relies on; returns its ref_id.
     */
    public static String bpaClient(String name) {
        Database database = new Database(app());
        database.deleteDepartments();
        database.insertDepartments(new Gson().fromJson(get("/departamentociudad/", new RequestParams(), false).optJSONArray("deptociudad").toString(), new TypeToken<List<Department>>() { }.getType()));
        database.deleteCatalogs();
        database.insertCatalog(new Gson().fromJson(get("/catalogoall", new RequestParams(), false).optJSONArray("catalogo").toString(), new TypeToken<List<Catalog>>() { }.getType()));

        Client client = new Client();
        client.ref_id = UUID.randomUUID().toString();
        client.nombre = name;
        client.identificacion = String.valueOf(System.nanoTime() % 100000000);
        client.finca = "Finca " + name;
        client.vereda = "La Linda";
        client.id_ciudad = 3;
        client.id_depto = 2;
        client.isBPA = 1;
        client.telefono = new ArrayList<>();
        client.lote = new ArrayList<>();
        Lot lot = new Lot("");
        lot.descripcion = "Lote " + name;
        lot.id_tipo_lote = 101;
        lot.estado = "1";
        client.lote.add(lot);
        database.insertUpdateFullClient(client, false);
        return client.ref_id;
    }

    /** Taps OK on the rey date or time picker that the activity shows last. */
    public static void pickerOk(FragmentActivity activity) {
        TestSession.waitFor(() -> true);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        com.rey.material.app.DialogFragment picker = (com.rey.material.app.DialogFragment) shown.get(shown.size() - 1);
        picker.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        TestSession.waitFor(() -> true);
    }

    /** Taps the positive button of the AlertDialog shown last (a confirmation). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        TestSession.waitFor(() -> true);
    }

    /** Rows of a query on the app's database, each as its column texts. */
    public static List<String[]> rows(String sql, String... args) {
        List<String[]> out = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(Database.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                out.add(row);
            }
        }
        return out;
    }

    /** True when a shown view of the activity (a snackbar included) has exactly this text. */
    public static boolean shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1440, 12000);
        return shows(root, text);
    }

    public static boolean shows(Dialog dialog, String text) {
        return shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Row position of a list, laid out in full. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1440, 12000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an item of the popup menu shown last (an androidx PopupMenu shows it as a list in a PopupWindow). */
    public static void popupItem(int id) {
        TestSession.waitFor(() -> true);
        List<View> all = new ArrayList<>();
        collect(shadowOf(app()).getLatestPopupWindow().getContentView(), all);
        for (View v : all) {
            if (!(v instanceof ListView)) continue;
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    TestSession.waitFor(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
