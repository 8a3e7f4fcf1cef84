/*
 * Drives the forgot-password page of the login screen, first with an unknown e-mail and then with
 * a known one, and checks the toast and the page shown after each.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassFragmentTest {

    /**
     * Types the address into the forgot-password field and taps send.
     */
    static void send(LoginActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.etemail_forgot)).setText(email);
        activity.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void unknownEmailIsRefusedAndKnownOneGetsTheMessage() {
        LoginActivity login = TestSession.openLoginForm();
        login.findViewById(R.id.tvForgotPass).performClick();
        TestSession.waitFor(() -> true);
        // Tapping the forgot-password link puts the ForgotPassFragment on screen.
        assertTrue(TestSession.shown(login) instanceof ForgotPassFragment);

        send(login, TestSession.uniqueEmail());
        // An unregistered address is refused with a toast, and the forgot-password page stays.
        TestSession.waitFor(() -> "El correo no esta registrado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSession.shown(login) instanceof ForgotPassFragment);

        send(login, TestSession.TECHNICIAN);
        // Back to the host's first page: the social sign-in that the e-mail form was opened from.
        TestSession.waitFor(() -> TestSession.shown(login) instanceof LoginSocialFragment);
        assertEquals("Se ha enviado un correo electrónico para recuperar la contraseña", ShadowToast.getTextOfLatestToast());
    }
}
