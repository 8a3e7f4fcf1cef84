/*
 * Collects a new contribution (common name, scientific name, place, description, recommendation
 * and a catalog type picked by radio button) plus any number of photos with notes, and stores it
 * through Database when the add menu item is tapped. A photo is chosen through the chooser from
 * Utils (request 200), cropped in CropImageActivity (request 333), moved into the app files
 * directory as "detalle-<uuid>.jpg" and shown as a row by addViewPhoto, which also appends its
 * DetailContribution to details. The rows in containerPhoto and the entries in details are kept in
 * the same order, because getDetails copies the note of row x into details.get(x) just before
 * saving. The location comes from the CurrentLocation callback; once saved, the activity sets two
 * preference flags, sends a local broadcast and finishes with RESULT_OK.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.DetailContribution;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddContributionActivity extends AppCompatActivity implements CurrentLocation.CurrentLocationInterface {

    /**
     * Built in onCreate only after the add-photo listener is set; this works because the listener
     * reads it at click time, not when it is registered.
     */
    Utils utils;
    EditText etCommonName, etScientificName, etPlace, etDescription, etRecommendation;
    RadioButton rbcultivo,rbenfermeda,rbmaleza,rbplaga;
    SharedPreferences sharedPreferences;

    /**
     * Stays null until CurrentLocation calls getLocation; saving before then stores empty latitude
     * and longitude strings.
     */
    Location location;

    CurrentLocation currentLocation;
    Database database;

    /**
     * One entry per photo row, in the same order as the children of containerPhoto; getDetails and
     * the delete dialog depend on that match.
     */
    List<DetailContribution> details;
    LinearLayout containerPhoto;
    /**
     * Catalog type from the "TYPE_CATALOG" extra, 0 when the extra is missing; values 1 to 4 fix
     * the matching radio button.
     */
    int typeCatalog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contribution);
        Intent intent = this.getIntent();
        if (intent != null) {
            // For example, TYPE_CATALOG 3 checks rbmaleza and disables the other three buttons, so
            // the saved id_catalogo can only be 3.
            typeCatalog = intent.getIntExtra("TYPE_CATALOG", 0);

            rbcultivo = findViewById(R.id.rbcultivo);

            rbenfermeda = findViewById(R.id.rbenfermedad);

            rbmaleza = findViewById(R.id.rbmaleza);

            rbplaga = findViewById(R.id.rbplaga);


            // Lock the catalog type when one was passed in
            switch (typeCatalog){
                case 1:
                    rbcultivo.setChecked(true);
                    rbenfermeda.setEnabled(false);
                    rbmaleza.setEnabled(false);
                    rbplaga.setEnabled(false);
                    break;
                case 2:
                    rbenfermeda.setChecked(true);
                    rbcultivo.setEnabled(false);
                    rbmaleza.setEnabled(false);
                    rbplaga.setEnabled(false);
                        break;
                case 3:
                        rbmaleza.setChecked(true);
                        rbcultivo.setEnabled(false);
                        rbenfermeda.setEnabled(false);
                        rbplaga.setEnabled(false);
                        break;
                case 4:
                    rbplaga.setChecked(true);
                    rbcultivo.setEnabled(false);
                    rbenfermeda.setEnabled(false);
                    rbmaleza.setEnabled(false);
                    break;
                // 0 or any value outside 1 to 4 leaves every type selectable, with rbcultivo
                // preselected.
                default:
                    rbcultivo.setChecked(true);
                    rbplaga.setEnabled(true);
                    rbcultivo.setEnabled(true);
                    rbenfermeda.setEnabled(true);
                    rbmaleza.setEnabled(true);
                    break;
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        etCommonName = findViewById(R.id.etCommonName);
        etScientificName = findViewById(R.id.etScientificName);
        etPlace = findViewById(R.id.etPlace);
        etDescription = findViewById(R.id.etDescription);
        etRecommendation = findViewById(R.id.etRecommendation);
        containerPhoto = findViewById(R.id.containerPhoto);
        Button btnAddPhoto = findViewById(R.id.btnAddPhoto);
        // Request code 200 stands for any code other than 333: onActivityResult sends every such
        // result on to cropping.
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(utils.getPickImageChooserIntent(), 200);
            }
        });


        // Passing this twice gives CurrentLocation both a context and the listener whose
        // getLocation receives fixes.
        currentLocation = new CurrentLocation(this, this);
        utils = new Utils(this);
        database = new Database(this);
        sharedPreferences = getSharedPreferences("app_prefs", 0);

        // The connection opened here is the one used later by insertContribution when the user
        // saves.
        database.connectDB();
        details = new ArrayList<>();
    }

    /**
     * Later fixes replace earlier ones, so the save uses the newest location received.
     */
    @Override
    public void getLocation(Location mLocation) {
        this.location = mLocation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or crops give a result code other than RESULT_OK and are ignored, so no
        // row is added.
        if (resultCode == RESULT_OK) {
            // 333: cropped image returned by CropImageActivity
            if (requestCode == 333) {
                // The crop result carries a file path as the "uri" string, so the same text serves
                // as a File path and as input for BitmapFactory.
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (file.exists()) {
                        // The new DetailContribution supplies the uuid used in the target name, so
                        // each photo gets its own "detalle-<uuid>.jpg" file, which addViewPhoto
                        // later loads.
                        DetailContribution detail = new DetailContribution();
                        File to = new File(getApplicationContext().getFilesDir(), "detalle-" + detail.uuid + ".jpg");
                        if (file.exists()) {
                            file.renameTo(to);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        // estado is set to 1 before the row is built, and the saved contribution
                        // carries the detail with this value.
                        detail.estado = 1;
                        addViewPhoto(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any non-crop request code reaches this branch: the picked image is handed to
                // CropImageActivity, whose result returns here as request 333.
                Uri imageUri = utils.getPickImageResultUri(data);
                Intent mIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                mIntent.putExtra("imageUri", imageUri.toString());
                startActivityForResult(mIntent, 333);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call at the end.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add:
                // checkFields returns true when a required field is empty, so the negation means
                // everything below runs only on a valid form.
                if (!checkFields()) {
                    // Stays -1 if no button in radioGroup is checked when the user saves.
                    int id_catalogo = -1;
                    RadioGroup radioGroup = findViewById(R.id.radioGroup);
                    int radioId = radioGroup.getCheckedRadioButtonId();

                    switch (radioId){
                        case R.id.rbcultivo:
                            id_catalogo = 1;
                            break;
                        case R.id.rbenfermedad:
                           id_catalogo=2;
                           break;
                        case R.id.rbmaleza:
                            id_catalogo = 3;
                            break;
                        case R.id.rbplaga:
                            id_catalogo = 4;
                            break;
                    }

                    // Must run before the Contribution is built so that each detail carries the
                    // note typed into its row.
                    getDetails();
                    String latitude = "", longitude = "";
                    if (location != null) {
                        latitude = location.getLatitude() + "";
                        longitude = location.getLongitude() + "";
                    }
                    // The same details list filled by addViewPhoto is passed in, with any deleted
                    // photos already removed.
                    Contribution contribution = new Contribution(etCommonName.getText().toString(),
                            etScientificName.getText().toString(), etPlace.getText().toString(),
                            etDescription.getText().toString(), etRecommendation.getText().toString(), id_catalogo, 0, latitude, longitude,
                            "", 1, details);
                    database.insertContribution(contribution);


                    utils.mostrar_gamifitacion(5);

                    // Both flags are written on every successful save, each with its own
                    // asynchronous apply.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("aporte_anexo", true).apply();
                    editor.putBoolean("aporte", true).apply();

                    LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process for this action string get it.
                    Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                    broadcast.sendBroadcast(intentService);


                    // RESULT_OK with an empty intent lets the caller know a contribution was
                    // stored; the home button finishes without setting a result.
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it opens MainActivity with "isLogin" set to
        // true and then closes this activity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("isLogin", true);
        startActivity(intent);
        finish();
        finish();
    }

    /**
     * Returns true when a required field is missing, which is the reverse of a typical isValid
     * check. Both fields are always checked, so each empty one gets its own error; an empty name
     * with a filled place returns true and marks only the name.
     */
    public boolean checkFields() {
        boolean isEmpty = false;
        if (etCommonName.getText().toString().isEmpty()) {
            etCommonName.setError("Campo obligatorio");
            isEmpty = true;
        }
        if (etPlace.getText().toString().isEmpty()) {
            etPlace.setError("Campo obligatorio");
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Linear search by uuid, returning the list index or -1 when no detail has that uuid.
     */
    private int getDetailById(String UUID) {
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).uuid.equals(UUID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one photo row, wires its delete dialog, makes sure the detail is in details and
     * appends the row last, so the row index matches the detail index for a new detail.
     */
    private void addViewPhoto(final DetailContribution detail) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.row_list_photo_training, null);

        ImageView ivPhoto = rowView.findViewById(R.id.ivPhoto);
        EditText etNote = rowView.findViewById(R.id.etNote);
        ImageView ivDelete = rowView.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AddContributionActivity.this);
                dialog.setTitle("Confirmar");
                dialog.setMessage("¿Está seguro que desea eliminar el anexo?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        // Looking the detail up by uuid at click time finds its current index,
                        // even after earlier deletions have shifted the list.
                        int index = getDetailById(detail.uuid);
                        if (index >= 0) details.remove(index);
                        containerPhoto.removeView(rowView);
                    }
                });
                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        dialogo.dismiss();
                    }
                });

                dialog.show();
            }
        });
        // A null note leaves the row's note field as the layout defines it.
        if (detail.nota != null) {
            etNote.setText(detail.nota);
        }

        // Default image path, the same name under which onActivityResult moves a cropped photo; it
        // is used only when contenido and urlFoto are both null.
        File image = new File(getApplicationContext().getFilesDir(), "detalle-" + detail.uuid + ".jpg");
        // The check uses DetailContribution.equals, so a detail already in the list is not added a
        // second time.
        if (!details.contains(detail))
            details.add(detail);

        // A stored file name in contenido wins over a remote urlFoto; the remote image is resized
        // to 110 by 100, the local ones to 110 by 110.
        if (detail.contenido != null) {
            image = new File(getApplicationContext().getFilesDir(), detail.contenido);
            Picasso.with(this).load(image)
                    .placeholder(R.drawable.img_background_photo)
                    .resize(110, 110)
                    .into(ivPhoto);
        } else if (detail.urlFoto != null) {
            Picasso.with(this).load(detail.urlFoto)
                    .placeholder(R.drawable.img_background_photo)
                    .resize(110, 100)
                    .into(ivPhoto);
        } else {
            Picasso.with(this).load(image)
                    .placeholder(R.drawable.img_background_photo)
                    .resize(110, 110)
                    .into(ivPhoto);
        }
        // Adding at getChildCount places the row last, matching the detail just appended to
        // details.
        containerPhoto.addView(rowView, containerPhoto.getChildCount());
    }

    /**
     * Reads each row's note back into the detail at the same index; with two rows, row 0 fills
     * details.get(0) and row 1 fills details.get(1). This relies on each row root being a
     * LinearLayout and on the two lists having matching order and length.
     */
    public void getDetails() {
        if (containerPhoto.getChildCount() > 0) {
            for (int x = 0; x < containerPhoto.getChildCount(); x++) {
                LinearLayout rowView = (LinearLayout) containerPhoto.getChildAt(x);
                EditText etNote = rowView.findViewById(R.id.etNote);
                DetailContribution detail = details.get(x);
                detail.nota = etNote.getText().toString();
            }
        }
    }
}
