/*
 * Checks sign-in. A good login opens the main screen and stores a token in app_prefs and the user
 * in the local database. An empty password, or a wrong one, leaves the login screen in place.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void loginStoresTheUserAndTokenAndOpensMain() {
        Intent main = TestSession.signInTechnician();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A non-empty value under key token in app_prefs shows that the login response was kept.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
                .getString("token", "").isEmpty());
        User user = new Database(RuntimeEnvironment.getApplication()).getUser();
        assertEquals(TestSession.TECHNICIAN, user.email);
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndEmptyFieldIsRefused() {
        LoginActivity login = TestSession.openLoginForm();
        TestSession.submitLogin(login, TestSession.TECHNICIAN, "");
        // The empty field is refused at once, with no request made, since the toast is read
        // without waiting.
        assertEquals("Complete todos los campos", ShadowToast.getTextOfLatestToast());

        TestSession.submitLogin(login, TestSession.TECHNICIAN, "equivocada");
        // The wrong password waits for the server's message; afterwards the activity is still open
        // and has started nothing.
        TestSession.waitFor(() -> "Usuario o contrasena incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
