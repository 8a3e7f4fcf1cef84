/*
 * Drives the social sign-in screen. One test clicks each button on a fresh screen and checks where
 * it leads: the Facebook activity, the email login fragment, the register fragment, or back to the
 * intro. The other test skips Google's own sign-in UI. It hands the fragment a built account as a
 * sign-in result, checks the social register form it fills in, and registers. That must finish
 * into the main screen with the new user stored locally.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.LoginFragment;
import com.belmerex.app.amigoinvesa.fragments.LoginSocialFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterSocialFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginSocialActivityTest {

    static LoginSocialActivity open() {
        // The "position" extra of 1 is the only input given to the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSocialActivity.class).putExtra("position", 1);
        LoginSocialActivity activity = Robolectric.buildActivity(LoginSocialActivity.class, intent).setup().get();
        TestSession.waitFor(() -> true);
        return activity;
    }

    /** (The Google button needs Google Play services, which this host lacks: its result is fed below.) */
    @Test
    public void buttonsOpenFacebookSignInEmailLoginRegisterAndBack() {
        LoginSocialActivity social = open();
        social.findViewById(R.id.singInfacebook1).performClick();
        // Only the intent's target class is checked; the Facebook activity itself is never run.
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(social).getNextStartedActivityForResult().intent.getComponent().getClassName());

        social.findViewById(R.id.ivmail).performClick();
        // Each button replaces the shown fragment or finishes the activity, so every following
        // button is clicked on a newly opened screen.
        TestSession.waitFor(() -> TestSession.shown(social) instanceof LoginFragment);
        LoginSocialActivity other = open();
        other.findViewById(R.id.tvRegister).performClick();
        TestSession.waitFor(() -> TestSession.shown(other) instanceof RegisterFragment);
        LoginSocialActivity again = open();
        again.findViewById(R.id.llvolver).performClick();
        assertTrue(again.isFinishing());
        // Going back both finishes the social screen and starts the intro.
        assertEquals(IntroActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInResultRegistersSociallyAndOpensMain() throws Exception {
        // The email is used as the account's id suffix, email and identifier, and is compared with
        // the stored user at the end.
        String email = TestSession.uniqueEmail();
        LoginSocialActivity social = open();
        assertTrue(TestSession.shown(social) instanceof LoginSocialFragment);

        // The account as Google's sign-in screen hands it back to the fragment (request 800).
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-" + email + "\",\"email\":\"" + email
                + "\",\"displayName\":\"Ana Social\",\"photoUrl\":\"http://api.backend.example:3010/media/catalogo/cafe.png\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[]}");
        // Calls the fragment's result handler directly with request code 800 and the
        // "googleSignInAccount" extra, standing in for the return from Google's screen.
        TestSession.shown(social).onActivityResult(800, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // A new email leads to the social register fragment rather than straight to the main
        // screen.
        TestSession.waitFor(() -> TestSession.shown(social) instanceof RegisterSocialFragment);
        assertEquals("Ana Social", ((TextView) social.findViewById(R.id.user_name)).getText().toString());
        assertEquals(social.getString(R.string.text_logingoogle), ((TextView) social.findViewById(R.id.tvmensajelogin)).getText().toString());

        // The account photo (here a 1x1 image the stand-in serves) is the register screen's background.
        assertEquals(1, ((BitmapDrawable) social.findViewById(R.id.phote_user).getBackground()).getBitmap().getWidth());

        social.findViewById(R.id.btnregister_user).performClick();
        // Registering goes through the network, so the test waits for the activity to finish
        // instead of checking at once.
        TestSession.waitFor(social::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(social).getNextStartedActivity().getComponent().getClassName());
        // The locally stored user is the one just registered.
        assertEquals(email, new Database(social).getUser().email);
    }
}
