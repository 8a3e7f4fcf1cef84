/*
 * Checks that completing a newly signed-up user's profile stores the typed data and a photo
 * locally and then on the backend. The test signs up, opens the profile from a synced
 * MainActivity, and builds CompleteRegisterUserActivity itself from the intent the profile's
 * change-info entry started. It recreates the form once before filling it. After filling the text
 * fields, department, city and photo, it saves through the menu and checks the local User row. It
 * then polls the authentication endpoint until the uploaded name comes back, and checks the rest
 * of that answer.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompleteRegisterUserActivityTest {

    @Test
    public void completedDataAndPhotoAreSavedAndUploaded() throws Exception {
        // The same address and password are reused below in the credentials string, so the later
        // /autenticar calls read back this account.
        String email = TestSession.uniqueEmail();
        MainActivity main = TestSession.openMainSynced(TestSession.signUp(email, "clave123"));
        UserProfileActivity profile = UserProfileActivityTest.openProfile(main);
        UserProfileActivityTest.popup(profile, R.id.rlchangeinfo);
        // The popup entry only records the start; the test builds the form from this intent, so
        // the form gets the extras the profile put in it.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // Turned before it is filled: the form then shows the fragments restored from its state.
        CompleteRegisterUserActivity form = Robolectric.buildActivity(CompleteRegisterUserActivity.class, intent).setup().recreate().get();
        TestSession.waitFor(() -> true);

        ((EditText) form.findViewById(R.id.etnameuser)).setText("Ana Completa");
        ((EditText) form.findViewById(R.id.etphone_user)).setText("6041234567");
        ((EditText) form.findViewById(R.id.etcellphoneuser)).setText("3011234567");
        ((Spinner) form.findViewById(R.id.spDepartment)).setSelection(2); // Caldas
        // The city choices change with the department, so the test waits until the city spinner
        // holds exactly 3 entries before searching it.
        TestSession.waitFor(() -> ((Spinner) form.findViewById(R.id.spcity)).getCount() == 3);
        Spinner city = form.findViewById(R.id.spcity);
        // Matches on the item value; if no entry equals "Manizales" nothing is selected, and the
        // id_ciudad assertions of 3 below fail.
        for (int i = 0; i < city.getCount(); i++) if ("Manizales".equals(city.getItemAtPosition(i))) city.setSelection(i); // id 3
        form.findViewById(R.id.btnMore).performClick();
        UserProfileActivityTest.pickAndCrop(form);
        // After pickAndCrop the image view must hold a bitmap exactly 300 px wide.
        assertEquals(300, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap().getWidth());

        // Saving is the toolbar's add item, and it must finish the form.
        shadowOf(form).clickMenuItem(R.id.action_add);
        assertTrue(form.isFinishing());
        // A first completion shows the badge screen.
        assertEquals(SplashGamificationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Right after saving, with no wait, the local user row must already hold the typed name,
        // city id 3 and completar_registro 1.
        User user = new Database(form).getUser();
        assertEquals("Ana Completa", user.nombre_usuario);
        assertEquals(3, user.id_ciudad);
        assertEquals(1, user.completar_registro);

        // SendDataService uploads the photo and the data; the stand-in answers the next sign-in with them.
        String credentials = "usuario=" + email + "&clave=clave123";
        // The upload runs in the background, so this polls /autenticar until nombre_usuario equals
        // the typed name. A failed request is rethrown as an AssertionError rather than read as
        // "not yet".
        TestSession.waitFor(() -> {
            try {
                return "Ana Completa".equals(TestSession.backendPost("/autenticar", credentials).optString("nombre_usuario"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // One more call after the wait, so every field below is checked against the same answer.
        JSONObject server = TestSession.backendPost("/autenticar", credentials);
        assertEquals("6041234567", server.optString("telefono"));
        assertEquals("3011234567", server.optString("celular"));
        assertEquals(3, server.optInt("id_ciudad"));
        assertEquals(1, server.optInt("registro_finalizado"));
        // A non-empty ruta_archivo is the only sign checked that the photo was uploaded.
        assertFalse(server.optString("ruta_archivo").isEmpty());
    }
}
