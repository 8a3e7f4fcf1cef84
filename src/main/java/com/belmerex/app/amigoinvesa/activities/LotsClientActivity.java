package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.LotListClientAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.belmerex.app.amigoinvesa.utils.GenericClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one client's lots from the local Database, with add and edit through GenericClient. Every
 * saved change marks the client and sends the send-data broadcast.
 */
public class LotsClientActivity extends AppCompatActivity implements LotListClientAdapter.LotListClientInterface {

    Database database;
    RecyclerView rvLots;
    List<Lot> lots;
    /**
     * Stays empty when the id_client extra is absent, and load() then looks the client up by that
     * empty id.
     */
    String ref_id_client = "";
    LotListClientAdapter mAdapter;
    TextView tvText;
    GenericClient genericClient;
    Client client;
    List<TypeLot> typeLots = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lots_client);
        Intent intent = getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvLots = (RecyclerView) findViewById(R.id.rvLots);

        tvText = (TextView) findViewById(R.id.tvText);


        rvLots.setHasFixedSize(true);

        rvLots.setLayoutManager(new LinearLayoutManager(this));
        rvLots.setItemAnimator(new DefaultItemAnimator());


        if(intent.getStringExtra("id_client")!=null){
            ref_id_client = intent.getStringExtra("id_client");
        }

        genericClient = new GenericClient(this);

        database = new Database(getApplicationContext());

        // Lot types are loaded once here and reused by every add and edit dialog.
        typeLots = database.getTypeLots();

        load();
    }

    public void load(){
        // load() needs getClient to return a client, since client.ref_id is read at once. The id
        // is then replaced by the stored record's ref_id, which later inserts and updates use.
        client = database.getClient(ref_id_client);
        ref_id_client = client.ref_id;
        lots = database.getLotsClient(ref_id_client);
        // With no lots, tvText shows the message in place of the list.
        if (lots.size() > 0) {
            rvLots.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
        } else {
            rvLots.setVisibility(View.GONE);
            tvText.setText("No se han agregado lotes");
            tvText.setVisibility(View.VISIBLE);
        }


        // isBPA is stored as an int: 1 means true, any other value false.
        mAdapter = new LotListClientAdapter(client.isBPA == 1, lots, this, this);
        rvLots.setAdapter(mAdapter);
    }


    public void addLot(){


        genericClient.addLot(ref_id_client, typeLots, null, new GenericClient.addLotIntergace() {
            @Override
            public void onAddLot(Lot lot) {

                // An empty returned id means the insert did not happen, which is reported as a
                // duplicate lot.
                String uuidlote = database.insertLot(lot);
                if(uuidlote.length() >0){
                    // The new id is copied onto the lot before it joins the list, so later edits
                    // address the stored row.
                    lot.ref_id = uuidlote;
                    lots.add(lot);
                    mAdapter.notifyDataSetChanged();
                    // The first lot replaces the "no lots" message.
                    rvLots.setVisibility(View.VISIBLE);
                    tvText.setVisibility(View.GONE);
                    database.updateStateClient(ref_id_client);
                    onClientEdited();


                } else{
                    Toast.makeText(getApplicationContext(), "Lo sentimos, ya existe un lote con los datos ingresados", Toast.LENGTH_SHORT).show();

                }


            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes; no result is set for the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_add) {
            addLot();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClientEdited() {
        SharedPreferences prefs;
        prefs = getSharedPreferences("app_prefs", 0);
        prefs.edit().putBoolean("cliente", true).apply();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcastManager.sendBroadcast(intentService);
    }

    @Override
    public void onLotEdit(final View view, final int position, final Lot lot) {

        // Set before addLot so the edit dialog is opened with this client's BPA state.
        genericClient.isBpa = (client.isBPA == 1);
        genericClient.addLot(ref_id_client, typeLots, lot, new GenericClient.addLotIntergace() {
            @Override
            public void onAddLot(Lot _lot) {
                // position is the row captured when editing began. Replacing in place keeps the
                // list order, and the database row is updated to match.
                lots.set(position, _lot);
                database.updateLot(_lot);
                mAdapter.notifyDataSetChanged();
                database.updateStateClient(ref_id_client);
                onClientEdited();
            }
        });

    }
}
