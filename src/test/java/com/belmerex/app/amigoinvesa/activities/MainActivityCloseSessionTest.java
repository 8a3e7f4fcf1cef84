/*
 * Signs in a technician, chooses close session in the drawer and confirms the dialog. Once the
 * main screen finishes, the stored token must be an empty string and the intro must be started.
 * The intro built from that intent must stay open.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCloseSessionTest {

    @Test
    public void drawerCloseSessionClearsTheTokenAndReturnsToIntro() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_close_session, 0);
        // Closing the session waits for this confirmation; without the click nothing is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(main::isFinishing);

        // A default of null makes the assert fail if the token key were removed instead of set to
        // an empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).getString("token", null));
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // With the token cleared the intro stays (with a token it would finish into the main screen).
        assertFalse(Robolectric.buildActivity(IntroActivity.class, intro).setup().get().isFinishing());
    }
}
