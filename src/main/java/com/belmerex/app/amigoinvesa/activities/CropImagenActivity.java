/*
 * Crops the image given in "imageUri" to a square, scales it to exactly 400x400 and saves it in
 * internal storage. The name comes from the "filename" extra or a random UUID, and the absolute
 * path is returned as "uri" with RESULT_OK. The "id_campoF" preference is cleared on cancel and
 * after a successful crop. The static saveFoto can be reused by other classes with any context.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.utils.PreferencesAdapter;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class CropImagenActivity extends Activity {

    Button btnAceptar, btnCancelar;
    CropImageView cropImageView;
    Uri uriImage;
    Intent intent;
    PreferencesAdapter preferencesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_imagen);

        this.btnAceptar = (Button) findViewById(R.id.btnAceptar);
        this.btnCancelar = (Button) findViewById(R.id.btnCancelar);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.cropImageView.setFixedAspectRatio(true);
        this.cropImageView.setAspectRatio(1, 1);
        // 2: guidelines always shown
        this.cropImageView.setGuidelines(2);
        this.preferencesAdapter = new PreferencesAdapter(getApplicationContext());

        this.intent = getIntent();
        this.uriImage = Uri.parse(intent.getStringExtra("imageUri"));

        // Captured as final so the accept listener can read it.
        final String fileParam = intent.getStringExtra("filename");

        this.cropImageView.setImageUri(this.uriImage);

        this.btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Bitmap croppedImage = cropImageView.getCroppedImage(400, 400);
                // Scaling forces an exact 400x400 bitmap whatever size the crop view returns; a
                // null crop skips scaling.
                Bitmap scaledImage = croppedImage != null ? Bitmap.createScaledBitmap(croppedImage, 400, 400, false) : null;
                String stringUri = "";
                if (croppedImage != null) {
                    String fileName = "";
                    // A null or empty name falls back to a UUID. For example, "lote3" becomes
                    // lote3.jpg, while a missing extra gives a random UUID followed by ".jpg".
                    if(fileParam==null || fileParam.equals(""))
                        fileName = UUID.randomUUID().toString();
                    else fileName = fileParam;
                    stringUri = saveFoto(getApplicationContext(), scaledImage, fileName+".jpg");
                    // Cleared only when a crop was produced. A null crop returns "" with RESULT_OK
                    // and leaves the preference unchanged.
                    preferencesAdapter.setPreferenceString("id_campoF", "");
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("uri", stringUri);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        this.btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel clears the same preference, so the key is reset whichever button the user
                // chooses.
                preferencesAdapter.setPreferenceString("id_campoF", "");
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });
    }

    /**
     * Writes PNG data under the given name in the context's internal files directory, replacing
     * any existing file. The absolute path is returned even when the write throws.
     */
    public static String saveFoto(Context context, Bitmap bitmapImage, String nameImage) {

        File file = new File(context.getFilesDir(), nameImage);
        try (FileOutputStream fos = new FileOutputStream(file)) {

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
