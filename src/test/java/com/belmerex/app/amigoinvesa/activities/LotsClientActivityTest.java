/*
 * Tests a client's lots screen end to end, using the ClientScreens helpers to create a farm
 * client, open its lots and fill the lot dialog. Two lots are added and one is renamed through its
 * row popup. The test leaves the screen, waits for the upload, and compares the server's lots for
 * that client. It then reopens the screen, deletes a lot with the confirm dialog, and checks both
 * the local record and the server.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class LotsClientActivityTest {

    /**
     * Measures and lays out the list at 480 by 4000 pixels so the RecyclerView creates its row
     * views. Without a layout pass, getChildCount would be 0. The 4000-pixel height keeps all rows
     * of this small list on screen.
     */
    static RecyclerView rows(LotsClientActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvLots);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * The index counts laid-out child views. It matches adapter order here only because every row
     * fits in the tall layout.
     */
    static String lotName(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Finds a row by its lot name and throws AssertionError naming the lot if no row matches, so a
     * missing lot fails with a readable message.
     */
    static View row(LotsClientActivity a, String lot) {
        RecyclerView rv = rows(a);
        for (int i = 0; i < rv.getChildCount(); i++) if (lot.equals(lotName(rv, i))) return rv.getChildAt(i);
        throw new AssertionError("no lot " + lot);
    }

    /** The client's lots on the stand-in, as "name:crop". */
    static Set<String> lots(String name) throws Exception {
        // Turns the server's "lote" array for the client into "descripcion:id_tipo_lote" strings
        // in a set, so order does not matter. For example, "Lote Dos" with type 102 becomes "Lote
        // Dos:102".
        JSONArray lots = uploaded(name).getJSONArray("lote");
        Set<String> out = new HashSet<>();
        for (int i = 0; i < lots.length(); i++) out.add(lots.getJSONObject(i).getString("descripcion") + ":" + lots.getJSONObject(i).getInt("id_tipo_lote"));
        return out;
    }

    @Test
    public void lotsAreAddedEditedAndDeletedAndUploaded() throws Exception {
        ClientListFragment list = openClientList(R.id.nav_client_list);
        String name = createFarm("Lotes");
        rowAction(list, name, R.id.action_lots);
        LotsClientActivity lots = next(main.get(), LotsClientActivity.class);
        // The empty-list text shows while there are no lots and is hidden after the first add.
        assertEquals(View.VISIBLE, lots.findViewById(R.id.tvText).getVisibility());

        shadowOf(lots).clickMenuItem(R.id.action_add);
        fillLotDialog("Lote Uno", 1);
        assertEquals(View.GONE, lots.findViewById(R.id.tvText).getVisibility());
        shadowOf(lots).clickMenuItem(R.id.action_add);
        // The dialog's second argument picks the lot type: choice 2 shows as "Maiz" below and is
        // uploaded as type 102, and choice 1 as 101.
        fillLotDialog("Lote Dos", 2);
        RecyclerView rv = rows(lots);
        assertEquals("Lote Uno", lotName(rv, 0));
        assertEquals("Maiz", ((TextView) rv.getChildAt(1).findViewById(R.id.tvType)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.btnOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the edit item, as tapping that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
        fillLotDialog("Lote Uno B", 1);
        assertEquals("Lote Uno B", lotName(rows(lots), 0));
        shadowOf(lots).clickMenuItem(android.R.id.home);
        // The upload is awaited only after leaving the screen; the lots are checked on the server
        // only after that.
        back(lots);
        Database db = new Database(lots);
        waitUploaded(db);
        // The renamed lot replaces the old one on the server; it is not added beside it.
        assertEquals(new HashSet<>(Arrays.asList("Lote Uno B:101", "Lote Dos:102")), lots(name));

        rowAction(list, name, R.id.action_lots);
        // The lots variable now holds a new instance of the screen opened from the list.
        lots = next(main.get(), LotsClientActivity.class);
        row(lots, "Lote Uno B").findViewById(R.id.ibDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the delete that the dialog button posts run before the rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(lots).getChildCount());
        shadowOf(lots).clickMenuItem(android.R.id.home);
        back(lots);
        waitUploaded(db);
        // The deleted lot is gone from the local client record as well as from the server.
        assertEquals(1, local(db, name).lote.size());
        assertEquals(Collections.singleton("Lote Dos:102"), lots(name));
    }
}
