/*
 * Robolectric check that the environmental checklist opens from the entry R.id.tvAmbiental for a
 * client who already has records, and that it saves. The intent and the save both come from
 * helpers shared with ActividadBPARegistroICATest.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.ActividadBPARegistroICATest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActividadBPAAmbientalTest {

    @Test
    public void environmentalChecklistStartsWithTheClientsDataTickedAndSaves() {
        Intent intent = ActividadBPARegistroICATest.checklistOfAClientWithRecords(R.id.tvAmbiental);
        // The intent comes from the tvAmbiental entry, so asserting its component proves that this
        // entry starts ActividadBPAAmbiental and not another checklist.
        assertEquals(ActividadBPAAmbiental.class.getName(), intent.getComponent().getClassName());
        // The built screen is handed to checkAndSave with format "204" and the client id that the
        // intent carries.
        ActividadBPARegistroICATest.checkAndSave(Robolectric.buildActivity(ActividadBPAAmbiental.class, intent).setup().visible().get(), "204", intent.getStringExtra("id_cliente"));
    }
}
