/*
 * Checks account creation. A new e-mail registers, stores the token and a user with profile U, and
 * can then sign in. An empty confirmation, mismatched passwords and an e-mail already in use are
 * each refused without leaving the form. The second test opens the form itself, so each refusal is
 * read from the same activity.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.AppStartTest;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Robolectric draw views with real rendering instead of stubs, for
 * every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterFragmentTest {

    /** LoginActivity with the register form, as IntroActivity's Register button opens it. */
    static LoginActivity openRegisterForm() {
        // The position extra 2 is what puts the register form on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("position", 2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestSession.waitFor(() -> true);
        return activity;
    }

    /**
     * Fills the four fields, with a fixed name, and taps register; the caller's e-mail and
     * passwords decide which check fires.
     */
    static void submit(Activity activity, String email, String pass, String confirm) {
        ((EditText) activity.findViewById(R.id.etName)).setText("Nueva Cuenta");
        ((EditText) activity.findViewById(R.id.etUser)).setText(email);
        ((EditText) activity.findViewById(R.id.etPass)).setText(pass);
        ((EditText) activity.findViewById(R.id.etPassConfirm)).setText(confirm);
        activity.findViewById(R.id.btnregister).performClick();
    }

    @Test
    public void registerStoresTheUserAndOpensMain() throws Exception {
        String email = TestSession.uniqueEmail();
        Intent main = TestSession.signUp(email, "clave123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
                .getString("token", "").isEmpty());
        User user = new Database(RuntimeEnvironment.getApplication()).getUser();
        assertEquals(email, user.email);
        // A self-registered account gets profile U.
        assertEquals("U", user.profile);

        // The account is kept by the backend: the login form accepts it (the README's start
        // shows the main screen it opens).
        Intent loggedIn = TestSession.signIn(email, "clave123");
        assertEquals(MainActivity.class.getName(), loggedIn.getComponent().getClassName());
        AppStartTest.show("5-main", AppStartTest.start(loggedIn));
    }

    @Test
    public void emptyFieldMismatchAndTakenEmailAreRefused() {
        LoginActivity register = openRegisterForm();
        submit(register, TestSession.uniqueEmail(), "clave123", "");
        // Both local checks are read without waiting: the empty confirmation is caught first, then
        // the mismatch, for example clave123 against clave124.
        assertEquals("Llene todos los campos", ShadowToast.getTextOfLatestToast());
        submit(register, TestSession.uniqueEmail(), "clave123", "clave124");
        assertEquals("Las contraseñas no coinciden", ShadowToast.getTextOfLatestToast());

        submit(register, TestSession.TECHNICIAN, "clave123", "clave123");
        // The technician's e-mail is already taken, so the backend refuses it and the generic
        // error toast appears, while the form stays open with nothing started.
        TestSession.waitFor(() -> "Error al válidar los datos, intente mas tarde".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
