/*
 * Inserts a training with a random topic and finds it through the toolbar search of the training
 * section. It checks that tapping the row, its evaluation button and its QR button open the detail
 * screen, the evaluation screen and a code dialog. Each of these carries the training's id_ref.
 * The id_ref is read back from the database after the insert, since the test never sets it.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.AnswerEnterCode;
import com.belmerex.app.amigoinvesa.activities.DetailTrainingActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Training;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TrainingFragmentTest {

    @Test
    public void listSearchOpenEvaluateAndShowQr() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(main);
        String topic = "Tema " + UUID.randomUUID().toString().substring(0, 8);
        Training training = new Training(topic, null, "2024/03/05", 1, "Finca", "2", "10", "", "", "", 1,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        training.id_evaluacion = 1;
        database.insertTraining(training, null);
        String idRef = null;
        // id_ref is taken from the stored row whose topic matches; it stays null if none does.
        for (Training t : database.getListTraining(false)) if (topic.equals(t.tema)) idRef = t.id_ref;

        main.selectItem(R.id.nav_training);
        shadowOf(Looper.getMainLooper()).idle();
        TrainingFragment fragment = (TrainingFragment) main.getSupportFragmentManager().findFragmentByTag("training");
        RecyclerView list = fragment.getView().findViewById(R.id.rvTraining);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query drops the five-character prefix, so Tema 1a2b3c4d is searched as 1a2b3c4d, and
        // only this training matches.
        search.setQuery(topic.substring(5), false);
        // Measuring and laying out the list binds its rows, so a view holder exists at position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(topic, ((TextView) row.findViewById(R.id.tvTopic)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailTrainingActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the id under key id; the evaluation screen below gets it under
        // id_training.
        assertEquals(idRef, detail.getStringExtra("id"));

        row.findViewById(R.id.sendEval).performClick();
        Intent eval = shadowOf(main).getNextStartedActivity();
        assertEquals(AnswerEnterCode.class.getName(), eval.getComponent().getClassName());
        assertEquals(idRef, eval.getStringExtra("id_training"));

        row.findViewById(R.id.viewQr).performClick();
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.tvCode);
        // The QR dialog's code text is the fixed prefix 1-386, a semicolon, then the id_ref.
        assertEquals("1-386;" + idRef, code.getText().toString());
    }
}
