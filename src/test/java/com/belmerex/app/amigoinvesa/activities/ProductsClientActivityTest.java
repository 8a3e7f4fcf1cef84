/*
 * Checks a warehouse client's products from creation through upload. The test creates the client
 * with one product picked in the catalog picker and confirms the upload. It then opens the
 * client's product screen, adds a second product and deletes the first, and checks that the local
 * copy and the backend both hold only the added one. laidOut measures and lays out a list so its
 * rows exist, and pick uses it to tick a product and pass the picker's result back to the screen
 * that opened it.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductsClientActivityTest {

    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // An exact 480 by 4000 pixel size gives the list room to bind the rows these tests look
        // for through getChildCount and getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Ticks the product with this title in the catalog picker and taps its save button. */
    static void pick(Activity parent, String title) {
        CatalogListInformationActivity picker = next(parent, CatalogListInformationActivity.class);
        RecyclerView rv = laidOut(picker, R.id.rvCatalogClient);
        // Clicking a row ticks it. Every row with the title is clicked, so a title listed twice
        // would be toggled twice.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.equals(((TextView) rv.getChildAt(i).findViewById(R.id.title_farming)).getText().toString())) rv.getChildAt(i).performClick();
        }
        // btnSync saves the choice, and result then hands the picker's result to parent.
        picker.findViewById(R.id.btnSync).performClick();
        result(parent, picker);
    }

    @Test
    public void warehouseProductsAreListedAddedAndDeletedAndUploaded() throws Exception {
        ClientListFragment list = openClientList(R.id.nav_client_list);
        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        AddNewClienteActivity form = next(main.get(), AddNewClienteActivity.class);
        String name = uniqueName("Bodega");
        form.findViewById(R.id.btnWareHouse).performClick();
        text(form, R.id.edtNameClient, name);
        // The identification is nanoTime modulo 10^9, at most nine digits, and it changes from run
        // to run.
        text(form, R.id.edtIdentification, String.valueOf(System.nanoTime() % 1000000000));
        text(form, R.id.edtNameWarehouse, "Agro Centro");
        spinner(form, R.id.spDepartment, 1);
        spinner(form, R.id.spCity, 1);
        form.findViewById(R.id.btnAddHeaderCat).performClick();
        pick(form, "Fungicida Protector 50 WP");
        form.findViewById(R.id.btnSave).performClick();
        back(form);
        Database db = new Database(form);
        waitUploaded(db);
        // The picked product reaches the backend as the client's first product.
        assertEquals(501, uploaded(name).getJSONArray("productos").getJSONObject(0).getInt("id_producto"));

        rowAction(list, name, R.id.action_products);
        ProductsClientActivity products = next(main.get(), ProductsClientActivity.class);
        // One row: the product picked at creation.
        assertEquals(1, laidOut(products, R.id.rvProducts).getChildCount());

        shadowOf(products).clickMenuItem(R.id.action_add);
        pick(products, "Insecticida Control 20 EC");
        RecyclerView rv = laidOut(products, R.id.rvProducts);
        assertEquals(2, rv.getChildCount());
        // The creation-time product is the first row, so the delete below removes it and leaves
        // the added one.
        assertEquals("Fungicida Protector 50 WP", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Delete asks first. The positive button confirms, and idle lets the list refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, laidOut(products, R.id.rvProducts).getChildCount());

        // The user lingers on the screen, so the edits' upload is tried while the screen blocks it.
        long until = System.currentTimeMillis() + 1500;
        // Polls on the real clock until 1.5 s have passed.
        TestSession.waitFor(() -> System.currentTimeMillis() > until);
        shadowOf(products).clickMenuItem(android.R.id.home);
        back(products);
        waitUploaded(db);
        // Local and backend copies both end with one product, the one added on this screen, so the
        // add and the delete were both uploaded after leaving.
        assertEquals(1, local(db, name).products.size());
        JSONArray uploaded = uploaded(name).getJSONArray("productos");
        assertEquals(1, uploaded.length());
        assertEquals(502, uploaded.getJSONObject(0).getInt("id_producto"));
    }
}
