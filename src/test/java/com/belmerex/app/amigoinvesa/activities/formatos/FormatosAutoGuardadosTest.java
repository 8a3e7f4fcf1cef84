/*
 * Covers the list of stored forms of activity 300. leave makes an autosave by typing a name and
 * destroying the form without saving, and list opens the list of autosaves, or of completed forms
 * when the type is "complete". The test continues one autosave and saves it, deletes a second one
 * through the row popup and a confirmation, then opens the completed form's read-only answers. The
 * header id taken from the continue intent links all three parts.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class FormatosAutoGuardadosTest {

    /** A form of activity 300 left unsaved: the screen stores it as an autosave when it goes away. */
    static void leave(String name) {
        ActivityController<ActividadLlenarFormatos> form = ActividadLlenarFormatosTest.open(new Intent(FormatsData.app(), ActividadLlenarFormatos.class)
                .putExtra("id", "300").putExtra("descripcion", "Visita tecnica").putExtra("tipo", "1").putExtra("type", "create"));
        // Once a form of activity 300 has been saved, opening it raises the warning; accepting
        // only when it is showing lets leave work on a first or a later call.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) FormatsData.confirm();
        ActividadLlenarFormatosTest.type(form.get(), 0, name);
        // Destroying the screen without saving is what stores the typed name as an autosave.
        form.pause().stop().destroy();
    }

    static FormatosAutoGuardados list(String type) {
        Intent intent = new Intent(FormatsData.app(), FormatosAutoGuardados.class);
        // A null type opens the list of autosaved forms, and "complete" opens the list of
        // completed ones.
        if (type != null) intent.putExtra("type", type);
        FormatosAutoGuardados screen = Robolectric.buildActivity(FormatosAutoGuardados.class, intent).setup().visible().get();
        TestSession.waitFor(() -> true);
        return screen;
    }

    static void tapRow(FormatosAutoGuardados screen, int position) {
        // Tapping the row's card opens the popup that menu then reads as the latest one.
        FormatsData.row((RecyclerView) screen.findViewById(R.id.rv), position).findViewById(R.id.cv).performClick();
    }

    static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The click listener is called directly with the item, as a tap on it would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestSession.waitFor(() -> true);
    }

    @Test
    public void continueOrDeleteAnAutosaveAndReadACompletedForm() {
        FormatsData.download();
        leave("Para completar");
        FormatosAutoGuardados saved = list(null);
        assertTrue(FormatsData.shows(saved, "Visita tecnica"));
        ((EditText) saved.findViewById(R.id.etSearch)).setText("zzz");
        assertFalse(FormatsData.shows(saved, "Visita tecnica"));
        ((EditText) saved.findViewById(R.id.etSearch)).setText("visita");
        tapRow(saved, 0);
        menu(R.id.action_completar);
        Intent complete = shadowOf(saved).getNextStartedActivity();
        // This header id ties the continued form to the saved and completed checks that follow.
        String header = complete.getStringExtra("idHeader");
        ActividadLlenarFormatos form = ActividadLlenarFormatosTest.open(complete).get();
        assertEquals("Para completar", ((TextView) ActividadLlenarFormatosTest.row(form, 0).findViewById(R.id.tmp_edit)).getText().toString());
        ActividadLlenarFormatosTest.save(form);
        // The same header moves from autosave to saved state 0 instead of a new header being
        // created.
        assertEquals("0", FormatsData.rows("SELECT estado_s FROM tbl_Encabezado_Actividad WHERE id = ?", header).get(0)[0]);
        assertEquals(1, FormatsData.rows("SELECT 1 FROM tbl_Detalle_Actividad WHERE id_encabezado = ? AND contenido = 'Para completar'", header).size());

        leave("Para borrar");
        saved = list(null);
        tapRow(saved, 0);
        // Deleting asks for confirmation; after it, the autosave headers and their detail rows are
        // gone from the list and the database.
        menu(R.id.action_eliminar);
        FormatsData.confirm();
        assertFalse(FormatsData.shows(saved, "Visita tecnica"));
        assertEquals(0, FormatsData.rows("SELECT 1 FROM tbl_Encabezado_Actividad WHERE estado_s = 2").size());
        assertEquals(0, FormatsData.rows("SELECT 1 FROM tbl_Detalle_Actividad WHERE contenido = 'Para borrar'").size());

        FormatosAutoGuardados completed = list("complete");
        ((EditText) completed.findViewById(R.id.etSearch)).setText("visita");
        // Forms downloaded from earlier tests can carry the same second, so the row is found by its header.
        int mine = 0;
        while (!header.equals(completed.listActivities.get(mine).getIdLocal())) mine++;
        tapRow(completed, mine);
        Intent read = shadowOf(completed).getNextStartedActivity();
        assertEquals(FormatosVerRespuestas.class.getName(), read.getComponent().getClassName());
        assertEquals(header, read.getStringExtra("idHeader"));
        FormatosVerRespuestas answers = Robolectric.buildActivity(FormatosVerRespuestas.class, read).setup().visible().get();
        TextView first = ActividadLlenarFormatosTest.row(answers, 0).findViewById(R.id.tmp_edit);
        assertEquals("Para completar", first.getText().toString());
        // The answer shows the saved text but is disabled, so it cannot be edited.
        assertFalse(first.isEnabled());
    }
}
