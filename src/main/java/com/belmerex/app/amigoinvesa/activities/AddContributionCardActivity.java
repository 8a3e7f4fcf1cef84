/*
 * Collects a short card contribution (one description plus photos with notes) for a catalog id
 * that arrives in the "ID_CATALOG" extra, and stores it through Database when the add menu item is
 * tapped. Photos go through the Utils chooser (request 200) and CropImageActivity (request 333);
 * each cropped file is moved into the app files directory as "detalle-<uuid>.jpg", and
 * addViewPhoto shows it as a row and appends its DetailContribution to details. getDetails copies
 * each row's note into the detail at the same index, so rows and details must stay in step. A save
 * with an empty description is refused; otherwise the card is inserted with the latest location,
 * two preference flags are set, a local broadcast is sent and the activity finishes with
 * RESULT_OK.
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

public class AddContributionCardActivity extends AppCompatActivity implements CurrentLocation.CurrentLocationInterface {

    Utils utils;

    EditText etDescriptionCard;
    SharedPreferences sharedPreferences;

    /**
     * Null until the CurrentLocation callback fires; a save before that stores empty latitude and
     * longitude.
     */
    Location location;

    CurrentLocation currentLocation;
    Database database;

    /**
     * Parallel to the rows of containerPhoto: entry x holds the detail shown in row x.
     */
    List<DetailContribution> details;
    LinearLayout containerPhoto;
    /**
     * Taken as given from the launching intent, 0 when the extra is absent, and stored unchanged
     * with the card since this screen offers no type choice.
     */
    int id_catalogo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contribution_card);
        Intent intent = this.getIntent();
        if (intent != null) {
            id_catalogo = intent.getIntExtra("ID_CATALOG", 0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etDescriptionCard = findViewById(R.id.etDescriptionCard);
        containerPhoto = findViewById(R.id.containerPhotoCard);
        Button btnAddPhoto = findViewById(R.id.btnAddPhotoCard);
        // utils is assigned further down in onCreate; the listener only reads it when clicked,
        // after onCreate has finished.
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(utils.getPickImageChooserIntent(), 200);
            }
        });


        currentLocation = new CurrentLocation(this, this);
        utils = new Utils(this);
        database = new Database(this);

        sharedPreferences = getSharedPreferences("app_prefs", 0);


        // Opened here so that insertContribution can use it when the user saves.
        database.connectDB();
        details = new ArrayList<>();
    }

    @Override
    public void getLocation(Location mLocation) {
        this.location = mLocation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, adds no photo.
        if (resultCode == RESULT_OK) {
            // 333: cropped image returned by CropImageActivity
            if (requestCode == 333) {
                // The crop result's "uri" extra is treated as a plain file path for both File and
                // BitmapFactory.
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                File file = new File(uriImage.toString());
                Bitmap bitmap = BitmapFactory.decodeFile(uriImage.toString());
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (file.exists()) {
                        // The fresh uuid names the stored photo, which is the default path
                        // addViewPhoto loads for this detail.
                        DetailContribution detail = new DetailContribution();
                        File to = new File(getApplicationContext().getFilesDir(), "detalle-" + detail.uuid + ".jpg");
                        if (file.exists()) {
                            file.renameTo(to);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        detail.estado = 1;
                        addViewPhoto(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Results for request 200 come here and are sent to cropping; the cropped file
                // comes back as request 333.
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
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add:
                // checkFields returns true when the description is empty: nothing is saved then.
                if (checkFields()) {
                    break;
                }
                // Runs before the Contribution is built so that the notes typed into the rows end
                // up in the saved details.
                getDetails();
                String latitude = "", longitude = "";
                if (location != null) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";
                }
                // This constructor takes only the description, the catalog id from the intent, the
                // location strings, the value 1 and the photo details.
                Contribution contribution = new Contribution(etDescriptionCard.getText().toString(),
                        id_catalogo, latitude, longitude, 1, details);
                database.insertContribution(contribution);

                utils.mostrar_gamifitacion(4);

                // Both preference flags are set on every successful save.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("aporte_anexo", true).apply();
                editor.putBoolean("aporte", true).apply();

                LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
                // Delivered only inside this process, to receivers registered for this action
                // string.
                Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                broadcast.sendBroadcast(intentService);


                // The launching screen receives RESULT_OK only on a successful save; the home
                // button leaves without a result.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the description is empty and shows an error on it, so true means do not
     * save.
     */
    public boolean checkFields() {
        boolean isEmpty = false;
        if (etDescriptionCard.getText().toString().isEmpty()) {
            etDescriptionCard.setError("Campo obligatorio");
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Builds a photo row, wires its confirm-delete dialog, appends the detail to details and adds
     * the row last, keeping both lists in the same order.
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
                AlertDialog.Builder dialog = new AlertDialog.Builder(AddContributionCardActivity.this);
                dialog.setTitle("Confirmar");
                dialog.setMessage("¿Está seguro que desea eliminar el anexo?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        // Removed with its row, so rows and details keep the same order
                        details.remove(detail);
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
        if (detail.nota != null) {
            etNote.setText(detail.nota);
        }

        File image = new File(getApplicationContext().getFilesDir(), "detalle-" + detail.uuid + ".jpg");
        // Unlike the contribution form, this adds without checking whether the detail is already
        // present, so a detail passed in twice would appear twice.
        details.add(detail);

        // Image source in order of preference: the stored file name in contenido, then urlFoto,
        // then the default "detalle-<uuid>.jpg" path; only the contenido case is resized to 110 by
        // 110, the other two to 110 by 100.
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
                    .resize(110, 100)
                    .into(ivPhoto);
        }
        // Appending at getChildCount keeps row x next to details.get(x) for getDetails.
        containerPhoto.addView(rowView, containerPhoto.getChildCount());
    }

    /**
     * Copies each row's note into the detail at the same index, so with three rows, notes go to
     * details 0, 1 and 2 in order. Each row root must be a LinearLayout, and details must be at
     * least as long as the number of rows.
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
