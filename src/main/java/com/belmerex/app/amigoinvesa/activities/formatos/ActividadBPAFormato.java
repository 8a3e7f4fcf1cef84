/*
 * Shows the BPA clients stored in DBFormatos as a list and filters it live by name as the user
 * types in a search field. The toolbar search item shows or hides that field. originalClients
 * holds the full list loaded once in onCreate, while clients is the list the adapter displays;
 * filtering refills clients in place. Each row's popup menu records the row position, then sendTo
 * passes that client's ref_id as "id_cliente" to either the history screen or the BPA forms main
 * menu.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.BPAClientAdapter;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.Client;

import java.util.ArrayList;
import java.util.List;

public class ActividadBPAFormato extends AppCompatActivity implements BPAClientAdapter.OnBPAClientClick, PopupMenu.OnMenuItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * sendTo compares its argument only against HISTORY, so these constants just pick the target
     * screen.
     */
    private final int HISTORY = 1;
    private final int FORMS = 2;

    private Toolbar toolbar;

    private DBFormatos database;
    private Context context;
    private BPAClientAdapter adapter;
    /**
     * originalClients is never modified after loading. clients is the adapter's backing list, so
     * it is cleared and refilled rather than replaced, which lets the adapter keep seeing the same
     * object.
     */
    private List<Client> originalClients;
    private List<Client> clients;

    /**
     * Position of the row whose popup menu was opened last. It indexes the filtered clients list,
     * not originalClients, and sendTo reads it once a menu item is chosen.
     */
    private int itemPosition;

    private EditText etSearch;
    private LinearLayout llEmpty;
    private RecyclerView rvBPAClients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list_bpa);
        context = this;
        database = new DBFormatos(context);
        toolbar = findViewById(R.id.toolbar);
        etSearch = findViewById(R.id.etSearch);
        llEmpty = findViewById(R.id.llEmpty);
        rvBPAClients = findViewById(R.id.rvBPAClients);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        originalClients = database.getBPAClients();
        // The copy keeps originalClients intact when onTextChanged clears clients.
        clients = new ArrayList<>();
        clients.addAll(originalClients);
        adapter = new BPAClientAdapter(clients, this);
        rvBPAClients.setAdapter(adapter);
        rvBPAClients.setLayoutManager(new LinearLayoutManager(context));
        toolbar.setNavigationOnClickListener(this);
        etSearch.addTextChangedListener(this);
        showEmpty(clients.size());
    }

    /**
     * A size of 0 shows the llEmpty placeholder and hides the list. Any other size does the
     * opposite.
     */
    private void showEmpty(int size) {
        if (size == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvBPAClients.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            rvBPAClients.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPopUpClick(int position, ImageButton button) {
        // onMenuItemClick only receives the MenuItem, so the row position has to be kept here for
        // sendTo.
        itemPosition = position;
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.getMenuInflater().inflate(R.menu.bpa_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bpa_history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            // Each tap flips the field between visible and gone. Clearing the text fires
            // onTextChanged with an empty string, which restores the full list.
            etSearch.setVisibility(etSearch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            //reset text changes
            etSearch.setText("");

        }

        // Returns true for every item, not just menu_search.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuFormat:
                sendTo(FORMS);
                break;

            case R.id.menuHistory:
                sendTo(HISTORY);
                break;
        }
        return true;
    }

    private void sendTo(int forms) {
        Client client = clients.get(itemPosition);
        // Only HISTORY opens ActivityHistoryBPA. Any other value opens
        // ActividadFormatosBPAMainMenu.
        Intent intent = new Intent(context, forms == HISTORY ? ActivityHistoryBPA.class : ActividadFormatosBPAMainMenu.class);
        intent.putExtra("id_cliente", client.ref_id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the toolbar navigation button, so the click always
        // closes the screen.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Both the query and each name are lowercased, so matching is a case-insensitive substring
        // test. For example, "ana" matches "Mariana".
        String text = s.toString().toLowerCase();
        clients.clear();

        if (text.isEmpty()) {
            clients.addAll(originalClients);
        } else {

            for (Client client : originalClients) {
                if (client.nombre.toLowerCase().contains(text)) {
                    clients.add(client);
                }
            }
        }

        // The whole list was rebuilt, so the adapter is refreshed in full. The empty placeholder
        // is then re-evaluated for the new count.
        adapter.notifyDataSetChanged();
        showEmpty(clients.size());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
