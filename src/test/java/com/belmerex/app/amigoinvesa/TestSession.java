package com.belmerex.app.amigoinvesa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.activities.LoginSocialActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.services.SendDataService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers shared by the screen tests: waiting for the backend stand-in's answers (the HTTP
 * client delivers them on the main looper) and signing in through the app's own login form.
 */
public final class TestSession {

    public static final String TECHNICIAN = "tecnico@correo.example";
    public static final String TECHNICIAN_PASSWORD = "tecnico123";

    private TestSession() {
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login form, as the intro's Login button and then the social sign-in's mail icon open it. */
    public static LoginActivity openLoginForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSocialActivity.class).putExtra("position", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginSocialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ivmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the credentials into the login form and taps "Ingresar". */
    public static void submitLogin(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etUser)).setText(email);
        ((EditText) activity.findViewById(R.id.etPass)).setText(password);
        activity.findViewById(R.id.btnquestions).performClick();
    }

    /** Signs in through the login form and returns the MainActivity intent it starts. */
    public static Intent signIn(String email, String password) {
        LoginActivity login = openLoginForm();
        submitLogin(login, email, password);
        waitFor(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Registers a new account (profile "U") through the register form; returns the MainActivity intent it starts. */
    public static Intent signUp(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("position", 2);
        LoginActivity register = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> true);
        ((EditText) register.findViewById(R.id.etUser)).setText(email);
        ((EditText) register.findViewById(R.id.etPass)).setText(password);
        ((EditText) register.findViewById(R.id.etPassConfirm)).setText(password);
        register.findViewById(R.id.btnregister).performClick();
        waitFor(register::isFinishing);
        return shadowOf(register).getNextStartedActivity();
    }

    public static Intent signInTechnician() {
        return signIn(TECHNICIAN, TECHNICIAN_PASSWORD);
    }

    /**
     * Opens MainActivity with the login's intent, waits for its first full sync (the last step
     * stores the training masters) and runs the SendDataService MainActivity started.
     */
    public static MainActivity openMainSynced(Intent main) {
        forgetFileProviderPaths();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> !new Database(activity).getFarming().isEmpty());
        startSendDataService();
        return activity;
    }

    /**
     * FileProvider keeps the paths it resolved in a static cache, which outlives a test's files
     * directory; a new process starts without it.
     */
    public static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates and starts the SendDataService an activity asked for, so its upload receiver listens. */
    public static void startSendDataService() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() != null && SendDataService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(SendDataService.class, service).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("SendDataService was not started");
    }

    /** The fragment shown in the activity's R.id.container (the login screens' host). */
    public static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * On a device the inflater of an activity's base context inflates with the activity (its outer
     * context); under Robolectric it uses the Application. Giving the Application the app theme lets
     * rows inflated that way (AppCompat/Material widgets) inflate as on a device.
     */
    public static void themeApplicationAsActivities() {
        RuntimeEnvironment.getApplication().setTheme(R.style.AppTheme);
    }

    /**
     * Runs the activity the screen last started for a result (use acts on it, e.g. taps its
     * confirm button) and hands its result back to the screen.
     */
    public static Activity runForResult(Activity screen, Consumer<Activity> use) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity child;
        try {
            child = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        use.accept(child);
        shadowOf(screen).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    /** Opens the activity the screen last started (startActivity), with that intent. */
    public static Activity openNext(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        try {
            Activity next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** waitFor with the clock moving: Picasso hands its loaded images over after a delay. */
    public static void waitForImages(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** True once Picasso has put a loaded image, not its placeholder, into the view. */
    public static boolean picassoLoaded(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The texts a view shows, in order, after laying it out on a phone-sized window. */
    public static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Picks the spinner entry with this text, as the user does, and lets its listener run. */
    public static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and picks the day (month 1-12) in the date picker it opens under tag. */
    public static void pickDate(Activity activity, View field, String tag, int year, int month, int day) {
        field.performClick();
        activity.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(year, month - 1, day);
        picker.notifyOnDateListener();
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GET of a path on the backend stand-in with the signed-in user's token, as HttpClient sends it. */
    public static JSONObject backendGet(String path) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.backend.example:3010" + path).openConnection();
        connection.setRequestProperty("x-access-token",
                RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).getString("token", ""));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** POST of url-encoded form fields ("usuario=a&clave=b") to the backend stand-in, as HttpClient sends a form. */
    public static JSONObject backendPost(String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.backend.example:3010" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** POST of a JSON body with the signed-in user's token, as HttpClient.httpRequestJson sends it (data another device stored). */
    public static JSONObject backendPostJson(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.backend.example:3010" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("x-access-token",
                RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).getString("token", ""));
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An e-mail address no other test uses, for accounts registered against the shared stand-in. */
    public static String uniqueEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@correo.example";
    }
}
