/*
 * Checks the points splash that Utils.mostrar_gamifitacion launches for an action number. show
 * triggers it from the main screen, skips started intents until one targets the splash, and runs
 * that one. score finds a board entry by activity name. The first test checks the text, badge and
 * point totals for action 1 and that the splash closes after three seconds. The second checks that
 * action 5 adds generated points without approving them or raising the user's total, and that the
 * splash for action 7 is already finishing.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Score;
import com.belmerex.app.amigoinvesa.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The points splash as Utils.mostrar_gamifitacion starts it (int extra "ID" = board entry of the action). */
@RunWith(RobolectricTestRunner.class)
public class SplashGamificationActivityTest {

    /**
     * Other activities may be started before the splash, so intents are taken in order until one
     * names SplashGamificationActivity; the main looper is idled after setup so work the splash
     * posted has run before the caller reads views or the database.
     */
    static SplashGamificationActivity show(MainActivity from, int action) {
        new Utils(from).mostrar_gamifitacion(action);
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!SplashGamificationActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        SplashGamificationActivity splash = Robolectric.buildActivity(SplashGamificationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Linear scan of the score board by activity name; a missing name fails the test with an
     * AssertionError instead of returning null.
     */
    static Score score(Database database, String activity) {
        for (Score score : database.getScore()) if (activity.equals(score.actividad)) return score;
        throw new AssertionError("no score " + activity);
    }

    @Test
    public void recommendationBadgeShowsItsPointsAndAddsThemToTheScore() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(main);
        // Totals are read before the splash so the asserts compare deltas rather than absolute
        // values left by the sync.
        int userPoints = database.getUser().puntos;
        int generated = score(database, "Recomendaciones tecnicas").generados;

        SplashGamificationActivity splash = show(main, 1);
        // Action 1 is worth 15: shown as the bare number, as "15 puntos", with its
        // per-recommendation message and the hojasoro badge.
        assertEquals("15", ((TextView) splash.findViewById(R.id.tvpoints)).getText().toString());
        assertEquals("15 puntos", ((TextView) splash.findViewById(R.id.tvMensaje_points)).getText().toString());
        assertEquals("por cada recomendacion enviada", ((TextView) splash.findViewById(R.id.tvMensaje)).getText().toString());
        assertEquals(R.drawable.hojasoro, shadowOf(((ImageView) splash.findViewById(R.id.Ivbadge)).getDrawable()).getCreatedFromResId());
        // Both the user's total and the Recomendaciones tecnicas generados grow by the same 15.
        assertEquals(userPoints + 15, database.getUser().puntos);
        assertEquals(generated + 15, score(database, "Recomendaciones tecnicas").generados);
        assertFalse(splash.isFinishing());
        // The splash is still open right after showing; once 3 seconds of main-looper time pass it
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void contributionPointsAreNotApprovedAndAnActionWithoutBoardEntryClosesAtOnce() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(main);
        int userPoints = database.getUser().puntos;
        Score before = score(database, "Aportes");

        // Action 5 adds 5 to Aportes generados only; aprobados and the user's points stay as they
        // were.
        show(main, 5);
        Score after = score(database, "Aportes");
        assertEquals(before.generados + 5, after.generados);
        assertEquals(before.aprobados, after.aprobados);
        assertEquals(userPoints, database.getUser().puntos);

        // The splash for action 7 is finishing as soon as it is shown, and the user's points are
        // unchanged.
        assertTrue(show(main, 7).isFinishing());
        assertEquals(userPoints, database.getUser().puntos);
    }
}
