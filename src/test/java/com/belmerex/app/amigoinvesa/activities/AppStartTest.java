/*
 * Starts the app from the one launcher activity the manifest resolves to, then walks the splash,
 * intro, social sign-in, e-mail login and register screens. start() builds whichever activity an
 * intent names, and shown() reads the fragment held in R.id.container. show() prints each screen's
 * visible texts and renders a 480×800 PNG of it. Each screen after the splash is opened from the
 * intent its predecessor started, following the user's taps.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.LoginFragment;
import com.belmerex.app.amigoinvesa.fragments.LoginSocialFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterFragment;
import com.belmerex.app.amigoinvesa.fragments.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as a user sees it, from the launcher the manifest declares. Run alone
 * (see README) it prints the visible texts and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * The launcher query must resolve to exactly one activity; its class name is then set on the
     * intent so start() can load it.
     */
    static Intent launcherIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return intent.setClassName(pkg, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one; a name that
        // does not load throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * In the login-style screens R.id.container holds the current fragment; on the intro screen
     * the same id is a ViewPager.
     */
    static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts);
        // Exact 480×800 specs followed by layout give the decor view a fixed size before it is
        // drawn into a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and an existing file of that name is
        // overwritten.
        File out = new File("target/start-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its subtree, so GONE and INVISIBLE
        // panels add no text; the rest are collected depth first, each parent before its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void splashThenIntroThenSocialSignInLoginAndRegisterForms() throws Exception {
        Intent launch = launcherIntent();
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = start(launch);
        assertTrue(shown(splash) instanceof SplashFragment);
        show("1-splash", splash);

        // Advancing the clock two seconds runs the splash's delayed work, after which the intro
        // has been started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity intro = start(next);
        ViewPager pager = intro.findViewById(R.id.container);
        assertEquals(4, pager.getAdapter().getCount());
        show("2-intro", intro);

        // Both the social sign-in screen and, later, the register screen are started from the
        // intro.
        intro.findViewById(R.id.btnquestions).performClick();
        Activity social = start(shadowOf(intro).getNextStartedActivity());
        assertTrue(shown(social) instanceof LoginSocialFragment);
        assertEquals(View.VISIBLE, social.findViewById(R.id.singInfacebook1).getVisibility());
        // Of the two Facebook buttons, only singInfacebook1 is shown.
        assertEquals(View.GONE, social.findViewById(R.id.singInfacebook).getVisibility());
        show("3-social", social);

        social.findViewById(R.id.ivmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(social) instanceof LoginFragment);
        assertNotNull(social.findViewById(R.id.etUser));
        show("3-login", social);

        intro.findViewById(R.id.btnregister).performClick();
        Activity register = start(shadowOf(intro).getNextStartedActivity());
        assertTrue(shown(register) instanceof RegisterFragment);
        show("4-register", register);
    }
}
