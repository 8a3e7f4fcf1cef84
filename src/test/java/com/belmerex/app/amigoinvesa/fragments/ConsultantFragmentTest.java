/*
 * Signs in the farmer account and opens the advisors section from the drawer. It narrows the list
 * with the location dialog that opens with the section, then follows one advisor through the call
 * confirmation to the dialer and back. Each dialog is taken as the latest shown dialog right after
 * the action that opens it, so the order of steps matters. The main looper is idled after every
 * click so that posted work settles before the next check.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.utils.PhoneListener;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Profile "U": the advisors directory, filtered by location, and a call to one advisor. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantFragmentTest {

    /**
     * Ids of the two buttons in the modal dialog library's layout: button2 applies the location
     * filter and button1 confirms the call.
     */
    static final int BUTTON1 = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1;
    static final int BUTTON2 = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void advisorsFilteredByLocationAndCalled() {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signIn("agricultor@correo.example", "agricultor123"));
        // Both phone permissions are granted before the section opens, so the call and the
        // phone-state listener later in the test run with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_consultant, 0);
        idle();
        ConsultantFragment section = (ConsultantFragment) main.getSupportFragmentManager().findFragmentByTag("consultants");
        RecyclerView list = section.getView().findViewById(R.id.rvConsultant);
        // Two advisors are listed before any filter is applied.
        assertEquals(2, list.getAdapter().getItemCount());

        // The location filter opens with the section.
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        TestSession.select((Spinner) filter.findViewById(R.id.spDepartment), "Caldas");
        TestSession.select((Spinner) filter.findViewById(R.id.spCity), "Manizales");
        filter.findViewById(BUTTON2).performClick();
        idle();
        assertFalse(filter.isShowing());
        List<String> shown = TestSession.texts(list);
        // After filtering, the list holds the matching advisor's name, location line and number,
        // and the other advisor is gone; on failure the message shows every visible text.
        assertTrue(shown.toString(), shown.containsAll(List.of("Carlos Ruiz", "Caldas - Manizales", "3000000002")));
        assertFalse(shown.contains("Laura Gomez"));

        // Tapping the advisor asks to call, and Llamar opens the dialer with the cell number.
        list.getChildAt(0).performClick();
        idle();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertTrue(TestSession.texts(call.getWindow().getDecorView()).contains("¿Desear llamar al número 3000000002 ?"));
        call.findViewById(BUTTON1).performClick();
        idle();
        assertFalse(call.isShowing());
        // The confirmed call starts a dial intent rather than a direct call, with the number as a
        // tel URI.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3000000002", dial.getDataString());

        // When the call ends, the phone listener brings the app back.
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony service hands back the listener the app registered, and it must be
        // the app's PhoneListener.
        PhoneStateListener listener = shadowOf(phone).getListener();
        assertTrue(listener instanceof PhoneListener);
        // Going off-hook and then idle mimics a finished call; afterwards the listener is expected
        // to have started an activity in the app's own package.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "3000000002");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "3000000002");
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getPackageName(), back.getComponent().getPackageName());
    }
}
