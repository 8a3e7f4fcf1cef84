/*
 * Loads the crop lots of the client named by the "id_client" extra and hands them back to the
 * calling screen. Home, the add action and Back all go through attache_crops, which returns the
 * list under "CropsLot" with RESULT_OK and finishes.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;

import java.util.ArrayList;
import java.util.List;

public class AddLotVisitActivity extends AppCompatActivity {

    List<CropsLotsClient> cropsclient;
    String idClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lot_visit);
        cropsclient = new ArrayList<>();
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seleccionar lotes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Requires the launching intent to carry extras with "id_client".
        idClient = getIntent().getExtras().getString("id_client");
        Database database = new Database(this);
        database.connectDB();
        // Replaces the empty list created above with the lots read from the database.
        this.cropsclient = database.getCropsClient(this.idClient);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the Home/Up button and the add action return the crops.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                attache_crops();
                break;
            case R.id.action_add:
                attache_crops();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        attache_crops();
    }
    private void attache_crops(){
        Intent data = new Intent();
        // Copies the lots into a new ArrayList, because the extra must be an ArrayList. It is
        // passed as a raw type to fit the CharSequence list signature.
        ArrayList arraycropsclient = new ArrayList<CropsLotsClient>(this.cropsclient);
        data.putCharSequenceArrayListExtra("CropsLot", arraycropsclient);
        setResult(RESULT_OK, data);
        finish();
    }
}
