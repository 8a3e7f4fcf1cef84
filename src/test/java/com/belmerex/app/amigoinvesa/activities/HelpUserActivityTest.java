/*
 * Signs in as a farmer, opens help from the profile popup and checks the version text. It then
 * checks that the questions and terms buttons each start a screen with its own action-bar title.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpUserActivityTest {

    @SuppressWarnings("unchecked")
    static AppCompatActivity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<AppCompatActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void helpShowsTheVersionAndOpensQuestionsAndTerms() throws Exception {
        TestSession.signIn("agricultor@correo.example", "agricultor123");
        UserProfileActivity profile = UserProfileActivityTest.openProfile();
        UserProfileActivityTest.popup(profile, R.id.rlhelp);
        // getNextStartedActivity takes the intent off the queue, so each later call sees only the
        // screen started by the click just before it.
        AppCompatActivity help = open(shadowOf(profile).getNextStartedActivity());
        assertEquals(HelpUserActivity.class, help.getClass());
        assertEquals("Amigo Belmerex app version : 2.4.6", ((TextView) help.findViewById(R.id.tvversion)).getText().toString());

        help.findViewById(R.id.btnquestions).performClick();
        assertEquals("Preguntas frecuentes", open(shadowOf(help).getNextStartedActivity()).getSupportActionBar().getTitle());
        help.findViewById(R.id.btnterms).performClick();
        assertEquals("Términos y condiciones", open(shadowOf(help).getNextStartedActivity()).getSupportActionBar().getTitle());
    }
}
