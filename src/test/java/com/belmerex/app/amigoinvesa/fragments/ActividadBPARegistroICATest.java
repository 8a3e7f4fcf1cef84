/*
 * Walks the ICA checklist of a BPA client. It downloads the formats, creates the client, saves a
 * MIPE record (activity 164) for it, opens the client's BPA menu and takes the intent that the
 * given menu entry queues. checkAndSave then checks which items start ticked, taps two of them,
 * saves, and counts the stored answers equal to '1'. Menu entry and activity id are parameters, so
 * the same steps can drive another checklist.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadFormatosBPAMainMenu;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPATest;
import com.belmerex.app.amigoinvesa.activities.formatos.FormatsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The very tall screen lets the long checklist lay out far enough that group 14's rows get views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActividadBPARegistroICATest {

    /** A BPA client with a lot and a saved MIPE record; returns the checklist its BPA menu opens by the given entry. */
    public static Intent checklistOfAClientWithRecords(int entry) {
        // download signs the technician in and resets library singletons left by earlier tests, so
        // it comes before the client and MIPE steps that need a session.
        FormatsData.download();
        String client = FormatsData.bpaClient("Cliente " + UUID.randomUUID());
        ActividadLlenarFormatosBPA mipe = Robolectric.buildActivity(ActividadLlenarFormatosBPA.class, new Intent(FormatsData.app(), ActividadLlenarFormatosBPA.class)
                .putExtra("name", "Registro MIPE").putExtra("id", "164").putExtra("type", "0").putExtra("id_cliente", client)).setup().visible().get();
        TestSession.waitFor(() -> true);
        // This saved MIPE record is part of the client data that the checklist later shows as met.
        ActividadLlenarFormatosBPATest.fillAndSave(mipe);
        ActividadFormatosBPAMainMenu menu = Robolectric.buildActivity(ActividadFormatosBPAMainMenu.class,
                new Intent(FormatsData.app(), ActividadFormatosBPAMainMenu.class).putExtra("id_cliente", client)).setup().get();
        menu.findViewById(entry).performClick();
        // Robolectric does not launch the started activity; the test takes the queued intent and
        // builds the checklist from it.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The tick the user sees on an item of the open checklist. */
    public static CheckBox item(ExpandableListView list, int group, int child) {
        // getChildAt only reaches laid-out views, so the list is laid out tall and the flat
        // position is shifted by the first visible one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1440, 40000);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.cbComply);
    }

    /** Items met by the client's data are ticked and locked; a tap ticks another; Guardar stores the 185 or 204 record. */
    public static void checkAndSave(Activity checklist, String activity, String client) {
        checklist.findViewById(R.id.fab).performClick();
        ExpandableListView list = checklist.findViewById(R.id.elList);
        // Items 0/0, 1/1 and 14/0 start ticked and 2/0 does not; after tapping 2/0 and 14/0, both
        // are ticked, so the tap on the locked 14/0 does not untick it.
        assertTrue(item(list, 0, 0).isChecked());
        assertTrue(item(list, 1, 1).isChecked());
        assertTrue(item(list, 14, 0).isChecked());
        assertFalse(item(list, 2, 0).isChecked());
        ActividadLlenarFormatosBPATest.tapChild(list, 2, 0);
        ActividadLlenarFormatosBPATest.tapChild(list, 14, 0);
        assertTrue(item(list, 2, 0).isChecked());
        assertTrue(item(list, 14, 0).isChecked());
        checklist.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Formato guardado", ShadowToast.getTextOfLatestToast());
        // Joining detail to header limits the count to this activity and client, so answers saved
        // for other clients are left out.
        assertEquals(6, FormatsData.rows("SELECT 1 FROM tbl_Detalle_Actividad d JOIN tbl_Encabezado_Actividad h ON h.id = d.id_encabezado "
                + "WHERE h.id_actividad = ? AND h.cliente = ? AND d.contenido = '1'", activity, client).size());
    }

    @Test
    public void icaChecklistStartsWithTheClientsDataTickedAndSaves() {
        // tvIca is the ICA entry of the BPA menu, and 185 is the activity its checklist saves
        // under.
        Intent intent = checklistOfAClientWithRecords(R.id.tvIca);
        assertEquals(ActividadBPARegistroICA.class.getName(), intent.getComponent().getClassName());
        checkAndSave(Robolectric.buildActivity(ActividadBPARegistroICA.class, intent).setup().visible().get(), "185", intent.getStringExtra("id_cliente"));
    }
}
