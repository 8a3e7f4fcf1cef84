/*
 * Tests the user profile screen for technician and farmer accounts: header, tabs, score and
 * ranking tables, and the options popup's mailbox, photo, password and logout entries. Helpers
 * open the profile either from the main screen's Home card or directly with a bare intent. They
 * tap popup entries and collect every text in a view tree. They also answer the image chooser and
 * crop with a generated 600x300 PNG. Each helper ends with TestSession.waitFor(() -> true) as a
 * settle step before views are read. The photo test cycles the main screen to check the drawer
 * header and reads the uploaded image back from the backend.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ContributionFragment;
import com.belmerex.app.amigoinvesa.fragments.ProfileFragment;
import com.belmerex.app.amigoinvesa.fragments.ProfileUserFragment;
import com.belmerex.app.amigoinvesa.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives real Bitmap compress, decode and sizes, which the photo test's
 * 300-pixel width checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileActivityTest {

    /** Taps the Home card of the main screen and opens the profile it starts. */
    static UserProfileActivity openProfile(Activity main) {
        // The card click must start UserProfileActivity; that very intent is then run, so the
        // profile receives whatever extras the main screen put on it.
        main.findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // waitFor with a condition that is true at once serves only as a settle step after setup.
        TestSession.waitFor(() -> true);
        return profile;
    }

    /** The profile as the Home card starts it (no extras), for a signed-in user. */
    static UserProfileActivity openProfile() {
        // A bare intent with no extras matches how the Home card starts the profile, for tests
        // that have no main screen.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)).setup().get();
        TestSession.waitFor(() -> true);
        return profile;
    }

    /** Opens the profile's options popup and taps one entry. */
    static void popup(UserProfileActivity profile, int entry) {
        profile.findViewById(R.id.btnMore).performClick();
        // The popup is the latest dialog shown; the entry id picks which option is tapped.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        TestSession.waitFor(() -> true);
    }

    /**
     * Depth-first collection of the text of every TextView under the view, in child order, so a
     * table can be searched for a cell without knowing its id.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The image a gallery hands back: a 600x300 picture, as the chooser's result data. */
    static Intent galleryResult() throws Exception {
        // The picture is written to the app's cache dir and returned as a file URI in the result
        // data, as a gallery pick would be.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The shorter side is 300, so a square crop of this 600x300 image gives the 300-pixel
            // width the photo test expects.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(picked));
    }

    /** Answers the chooser with a picked image, then accepts the square crop; the crop's result goes back. */
    static void pickAndCrop(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The first activity started for result must be a chooser; its result is delivered as the
        // gallery pick.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, galleryResult());
        // Handling the pick starts CropImageActivity for result; it is run, Accept is tapped, and
        // its result code and data go back to the screen as the crop result.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnAccept).performClick();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void technicianProfileShowsHeaderScoreRankingAndContributionsTabs() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        UserProfileActivity profile = openProfile(main);
        User user = new Database(profile).getUser();
        assertEquals("Tecnico Demo", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Asesor tecnico", ((TextView) profile.findViewById(R.id.tvappointment)).getText().toString());
        // Score and ranking shown in the header must match the user stored in the local database.
        assertEquals(String.valueOf(user.puntos), ((TextView) profile.findViewById(R.id.tvScoreprofile)).getText().toString());
        assertTrue(user.ranking >= 1);
        assertEquals("RANKING " + user.ranking, ((TextView) profile.findViewById(R.id.tvRanking)).getText().toString());

        ViewPager pager = profile.findViewById(R.id.pager);
        assertEquals("Perfil", pager.getAdapter().getPageTitle(0));
        assertEquals("Aportes", pager.getAdapter().getPageTitle(1));
        // Fragment 0 is the Perfil tab; its score table must hold the Puntos header and the first
        // board activity, and its ranking table the user's name.
        ProfileFragment tab = (ProfileFragment) profile.getSupportFragmentManager().getFragments().get(0);
        assertTrue(texts(tab.getView().findViewById(R.id.table_score)).contains("Puntos"));
        assertFalse(new Database(profile).getScore().isEmpty());
        assertTrue(texts(tab.getView().findViewById(R.id.table_score)).contains(new Database(profile).getScore().get(0).actividad));
        assertTrue(texts(tab.getView().findViewById(R.id.table_ranking)).contains("Tecnico Demo"));
        // Fragment 1 backs the Aportes tab.
        assertTrue(profile.getSupportFragmentManager().getFragments().get(1) instanceof ContributionFragment);
    }

    @Test
    public void farmerProfileShowsMyDataAndOpensNotifications() {
        TestSession.signIn("agricultor@correo.example", "agricultor123");
        UserProfileActivity profile = openProfile();
        // The farmer account shows no appointment line, and its first tab is ProfileUserFragment
        // with name, phone and email.
        assertEquals(View.GONE, profile.findViewById(R.id.tvappointment).getVisibility());
        ProfileUserFragment tab = (ProfileUserFragment) profile.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Agricultor Demo", ((TextView) tab.getView().findViewById(R.id.tvname_user)).getText().toString());
        assertEquals("3100000000", ((TextView) tab.getView().findViewById(R.id.tvcellphone)).getText().toString());
        assertEquals("agricultor@correo.example", ((TextView) tab.getView().findViewById(R.id.tvemail)).getText().toString());

        popup(profile, R.id.rlmailbox);
        // The mailbox entry starts NotificationViewActivity.
        assertEquals(NotificationViewActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPhotoIsShownInProfileAndDrawerAndUploaded() throws Exception {
        TestSession.forgetFileProviderPaths();
        // A new account is signed up, and the test waits until its farming data is stored before
        // starting the upload service and opening the profile.
        Intent signedUp = TestSession.signUp(TestSession.uniqueEmail(), "clave123");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, signedUp).setup();
        MainActivity main = mainController.get();
        TestSession.waitFor(() -> !new Database(main).getFarming().isEmpty());
        TestSession.startSendDataService();
        UserProfileActivity profile = openProfile(main);

        popup(profile, R.id.rlChangePhoto);
        pickAndCrop(profile);
        assertEquals("Imagen actualizada con éxito", ShadowToast.getTextOfLatestToast());
        // The cropped image is stored as photo-profile.jpg in the files dir; its width of 300 is
        // the 600x300 pick after the square crop.
        File photo = new File(profile.getFilesDir(), "photo-profile.jpg");
        assertEquals(300, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivProfile).getVisibility());

        // The main screen is taken through pause, stop, restart and resume before its drawer
        // header is read, so the check sees it after it returns to the front.
        mainController.pause().stop().restart().start().resume();
        ImageView header = main.findViewById(R.id.ivProfileHeader);
        assertEquals(300, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());

        // SendDataService uploads it to /media/usuario; the stand-in serves it back by path.
        TestSession.waitFor(() -> !profile.getSharedPreferences("app_prefs", 0).getString("url_user", "").isEmpty());
        // url_user holds a path relative to the backend root once the upload is done; the file at
        // that path is fetched and decoded to check it is also 300 wide.
        String path = profile.getSharedPreferences("app_prefs", 0).getString("url_user", "");
        try (InputStream in = new URL("http://api.backend.example:3010/" + path).openStream()) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void passwordChangeIsCheckedByTheDialogAndSentToTheBackend() {
        String email = TestSession.uniqueEmail();
        TestSession.signUp(email, "clave123");
        UserProfileActivity profile = openProfile();
        popup(profile, R.id.rlChangePassword);
        // The error text is read after each send; the dialog must stay open for both invalid
        // inputs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.tvError);

        // "abc" has 3 characters, under the minimum of 4, so the length error shows even though
        // both fields match.
        send(dialog, "abc", "abc");
        assertEquals("La contraseña debe contener mínimo 4 carácteres", error.getText().toString());
        // Both have 8 characters but differ in the last one: the length check passes and the
        // mismatch error shows.
        send(dialog, "nueva123", "nueva124");
        assertEquals("Las contraseñas no coinciden", error.getText().toString());
        assertTrue(dialog.isShowing());

        // A valid matching pair is sent; success is awaited through its toast, and then the new
        // password must sign in to MainActivity.
        send(dialog, "nueva123", "nueva123");
        TestSession.waitFor(() -> "Contraseña cambiada exitosamente".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), TestSession.signIn(email, "nueva123").getComponent().getClassName());
    }

    /**
     * Types both boxes, taps Send and settles; callers then read the dialog's error text or the
     * latest toast.
     */
    static void send(Dialog dialog, String password, String confirmation) {
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(confirmation);
        dialog.findViewById(R.id.btnSend).performClick();
        TestSession.waitFor(() -> true);
    }

    @Test
    public void popupLogoutClearsTheTokenAndReturnsToIntro() {
        TestSession.signUp(TestSession.uniqueEmail(), "clave123");
        UserProfileActivity profile = openProfile();
        popup(profile, R.id.rlClosedsession);
        // Confirms the logout question with the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(profile::isFinishing);
        // The token is expected as an empty string rather than removed: with null as the default,
        // a missing key would fail this equality.
        assertEquals("", profile.getSharedPreferences("app_prefs", 0).getString("token", null));
        // After logout the profile finishes and the screen it started is IntroActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
