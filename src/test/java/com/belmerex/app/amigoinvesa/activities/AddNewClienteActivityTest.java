/*
 * Robolectric end-to-end test of the farm client form. A save with only the name is refused. Then
 * identification, farm, email, contact switches, gender, lot type, place, one lot and one contact
 * are filled, saved and uploaded, and the same client is edited from its list row. The
 * ClientScreens helpers hold the main activity opened by openClientList and give local and backend
 * lookups by name.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.models.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNewClienteActivityTest {

    @Test
    public void newFarmWithLotAndContactIsUploadedThenEditedFromItsRow() throws Exception {
        ClientListFragment list = openClientList(R.id.nav_client_list);
        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        AddNewClienteActivity form = next(main.get(), AddNewClienteActivity.class);
        String name = uniqueName("Cliente");

        text(form, R.id.edtNameClient, name);
        form.findViewById(R.id.btnSave).performClick();
        // With only the client name set, the fields marked * are missing: a toast shows and the
        // form stays open.
        assertEquals("Los campos marcados con * son obigatorios", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The identification depends on the run and has at most nine digits.
        text(form, R.id.edtIdentification, String.valueOf(System.nanoTime() % 1000000000));
        // edtName is the farm field; the edit below changes it, and the stored finca follows.
        text(form, R.id.edtName, "La Vega");
        text(form, R.id.edtEmail, "vega@correo.example");
        ((Switch) form.findViewById(R.id.swSms)).setChecked(true);
        ((Switch) form.findViewById(R.id.swEmail)).setChecked(true);
        form.findViewById(R.id.cbFemale).performClick();
        spinner(form, R.id.spLoteIs, 2);
        spinner(form, R.id.spDepartment, 1);
        spinner(form, R.id.spCity, 1);

        // The lot button opens a dialog that fillLotDialog fills with "Lote Norte" and option 1.
        form.findViewById(R.id.btnAddLot).performClick();
        fillLotDialog("Lote Norte", 1);
        form.findViewById(R.id.btnAddContact).performClick();
        // The contact dialog is the latest one shown, and its views are found through its window's
        // decor view.
        Dialog contact = ShadowDialog.getLatestDialog();
        text(contact.getWindow().getDecorView(), R.id.edtName, "Ana");
        text(contact.getWindow().getDecorView(), R.id.edtPhone, "3001234567");
        contact.findViewById(R.id.btnSave).performClick();

        form.findViewById(R.id.btnSave).performClick();
        back(form);

        Database db = new Database(form);
        waitUploaded(db);
        Client saved = local(db, name);
        assertEquals("vega@correo.example", saved.email);
        // The checked SMS switch is stored as 1, and the checked mail switch comes back from the
        // backend as contacto_mail 1.
        assertEquals(1, saved.contacto_sms);
        // cbFemale is stored as "Femenino".
        assertEquals("Femenino", saved.genero);
        JSONObject uploaded = uploaded(name);
        assertEquals(saved.ref_id, uploaded.getString("ref_id"));
        assertEquals("vega@correo.example", uploaded.getString("email"));
        assertEquals(1, uploaded.getInt("contacto_mail"));
        assertEquals("Lote Norte", uploaded.getJSONArray("lote").getJSONObject(0).getString("descripcion"));
        // The local lot's ref_id equals the backend lot id as text, so the upload wrote the server
        // id back to the local lot.
        assertEquals(String.valueOf(uploaded.getJSONArray("lote").getJSONObject(0).getInt("id")), saved.lote.get(0).ref_id);
        assertEquals("Ana", uploaded.getJSONArray("telefono").getJSONObject(0).getString("nombre"));

        // rowAction starts the edit from the client's row in the list fragment, and the form
        // starts from main.
        rowAction(list, name, R.id.action_edit);
        AddNewClienteActivity edit = next(main.get(), AddNewClienteActivity.class);
        assertEquals("vega@correo.example", ((EditText) edit.findViewById(R.id.edtEmail)).getText().toString());
        text(edit, R.id.edtName, "La Vega Alta");
        edit.findViewById(R.id.btnSave).performClick();
        back(edit);
        waitUploaded(db);
        assertEquals("La Vega Alta", db.getClient(saved.ref_id).finca);
        assertEquals("La Vega Alta", uploaded(name).getString("finca"));
        // The ref_id is unchanged after the edit, so the record found by name is still the same
        // client.
        assertEquals(saved.ref_id, uploaded(name).getString("ref_id"));
    }
}
