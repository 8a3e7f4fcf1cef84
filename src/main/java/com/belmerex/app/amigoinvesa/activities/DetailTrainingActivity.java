/*
 * Shows one training's details. onCreate reads the training id from the "id" extra, wires the
 * survey button to open the code-entry screen with that id, and calls mostrarcapacitacion, which
 * also runs again in onRestart so the screen shows current data when the user comes back.
 * mostrarcapacitacion opens the Database on first use, loads the training, fills the text fields,
 * and rebuilds the audience and photo lists after clearing their containers. The edit menu item
 * opens the training editor with the loaded training's reference id.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DetailTrainingActivity extends AppCompatActivity {

    Database database;
    Button btnsurvey;



    /**
     * Training id taken from the launching intent; used for the database lookup and passed to the
     * survey screen.
     */
    String ID_TRAINING = "";
    Training training;

    /**
     * Método usado para crear la vista de detalle de la capacitación
     *
     * @param savedInstanceState parámetro por defecto y usado para guardar estados previos
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_training);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The launching intent must carry extras holding the "id" string.
        ID_TRAINING = getIntent().getExtras().getString("id");


        btnsurvey=(Button)findViewById(R.id.btnsurvey);

        btnsurvey.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i =new Intent(getApplicationContext(), AnswerEnterCode.class);
                // The survey screen receives the id under "id_training".
                i.putExtra("id_training", ID_TRAINING);
                startActivity(i);
            }
        });
        mostrarcapacitacion();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The editor is started with plain startActivity, so reloading here is how edits appear
        // after returning.
        mostrarcapacitacion();
    }

    /**
     * Método usado para añadir items a la barra de acción
     *
     * @param menu instancia de menú
     * @return booleano con respuesta por defecto
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_client, menu);
        return true;
    }




    /**
     * Método usado para escuchar un evento cuando cuando se selecciona un item del menú de la barra de acción
     *
     * @param item item seleccionado
     * @return booleano con respuesta por defecto
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                Intent i = new Intent(this, AddTrainingActivity.class);
                // training is set by mostrarcapacitacion and is null if the lookup found nothing.
                i.putExtra("idTraining",training.id_ref);
                startActivity(i);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void mostrarcapacitacion()
    {
        TextView tvTopic=(TextView)findViewById(R.id.tvTopic);
        TextView tvDate=(TextView)findViewById(R.id.tvDate);
        TextView tvPlace=(TextView)findViewById(R.id.tvPlace);
        TextView tvDuration=(TextView)findViewById(R.id.tvDuration);
        TextView tvDepartamento=(TextView)findViewById(R.id.tvDepartamento);
        TextView tvCity=(TextView)findViewById(R.id.tvCity);
        TextView tvNumberAssistants=(TextView)findViewById(R.id.tvNumberAssistants);
        TextView tvNotes=(TextView)findViewById(R.id.tvNotes);

        LinearLayout containerPublic=(LinearLayout)findViewById(R.id.containerPublic);
        LinearLayout containerPhoto=(LinearLayout)findViewById(R.id.containerPhoto);

        // Both lists are cleared first because this method runs on every restart; without this,
        // rows would be appended again each time.
        containerPublic.removeAllViews();
        containerPhoto.removeAllViews();

        // The database is created and connected only on the first call and kept for later reloads.
        if (database==null)
        {
            database=new Database(this);
            database.connectDB();
        }
        training= database.getTraining(ID_TRAINING);

        // When no training is found, the text views keep their current text and both containers
        // stay empty.
        if (training!=null)
        {

            getSupportActionBar().setTitle(training.tema);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            tvTopic.setText(training.tema);
            tvDate.setText(Utils.parseDate(training.fecha,2));
            tvPlace.setText(training.lugar);
            tvDuration.setText(training.duracion);
            tvDepartamento.setText(training.nombredepartamento);
            tvCity.setText(training.nombreCiudad);
            tvNumberAssistants.setText(training.nro_asistente);
            tvNotes.setText(training.observacion);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes pixels, so each photo row gets 16px on every side; the audience
            // rows are added without these params.
            params.setMargins(16, 16, 16, 16);

            if (training.publico.size()>0){

                for (Public u : training.publico) {

                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each audience entry gets its own row inflated without a parent and shown as
                    // "- " followed by its description.
                    View rowView = inflater.inflate(R.layout.row_list_public_added, null);
                    TextView tvPublic = (TextView) rowView.findViewById(R.id.tvPublic);
                    tvPublic.setText(String.format("- %s", u.descripcion));
                    containerPublic.addView(rowView);

                }
            }

            if(training.detalle.size()>0){
                for(DetailTraining dt : training.detalle){

                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowView = inflater.inflate(R.layout.row_list_photo_training, null);
                    ImageView ivPhoto = (ImageView) rowView.findViewById(R.id.ivPhoto);
                    TextView tvNotePhoto= (TextView)rowView.findViewById(R.id.tvNote);
                    TextInputLayout tiNote = (TextInputLayout)rowView.findViewById(R.id.tiNote);
                    ImageView ivDelete= (ImageView)rowView.findViewById(R.id.ivDelete);
                    // The photo row layout is shown read-only here: the editable note field and
                    // the delete icon are hidden and the plain note text is shown instead.
                    tiNote.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    tvNotePhoto.setVisibility(View.VISIBLE);

                    // A non-null contenido wins: it is read only from internal storage, and if it
                    // is empty or the file is missing the row keeps its default image without
                    // trying urlFoto.
                    if (dt.contenido!=null)
                    {
                        if (!dt.contenido.isEmpty()){
                            File file = new File(getApplicationContext().getFilesDir(), dt.contenido);
                            if (file.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/" + dt.contenido);
                                ivPhoto.setImageBitmap(bitmap);
                            }

                        }
                    }
                    else
                    {
                        // urlFoto is used only when contenido is null; a local file with that name
                        // is preferred over the network.
                        if (dt.urlFoto !=null && !dt.urlFoto.isEmpty()){
                            //cargar foto
                            File file = new File(getApplicationContext().getFilesDir(), dt.urlFoto);
                            if (file.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/" + dt.urlFoto);
                                ivPhoto.setImageBitmap(bitmap);
                            }
                            else
                            {
                                // Falls back to the server path plus urlFoto, resized to 110x100,
                                // with a placeholder drawable if the download fails.
                                Picasso.with(this).load("http://api.example:3010/" + dt.urlFoto).error(R.drawable.img_background_photo).resize(110,100).into(ivPhoto);
                            }
                        }
                    }

                    // Minimum width of 600 pixels for each photo row.
                    rowView.setMinimumWidth(600);
                    // Concatenating with an empty string turns nota into text whatever its type.
                    tvNotePhoto.setText(""+dt.nota);
                    containerPhoto.addView(rowView,params);
                }
            }
        }



    }
}
