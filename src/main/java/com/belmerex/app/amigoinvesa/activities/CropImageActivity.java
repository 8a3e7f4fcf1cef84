/*
 * Shows the image from the "imageUri" extra in a square crop view. Accept crops it to 400x400,
 * writes it to demo.jpg in internal storage and returns that path as "uri" with RESULT_OK. Cancel
 * returns RESULT_CANCELED with no path. CompleteRegisterUserActivity starts it with request code
 * 333.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerex.app.amigoinvesa.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        Button btnAccept = (Button)findViewById(R.id.btnAccept);
        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        // The fixed 1:1 ratio keeps the selection square, matching the 400x400 output.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        // 2: guidelines always shown
        cropImageView.setGuidelines(2);

        // The caller must supply the "imageUri" extra as a string.
        Uri uriImage = Uri.parse(getIntent().getStringExtra("imageUri"));
        cropImageView.setImageUri(uriImage);

        Log.i("Depuracion", "Valor de uri "+uriImage.toString());

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap croppedImage = cropImageView.getCroppedImage(400, 400);
                // If cropping yields null, "" is still returned with RESULT_OK, and the caller
                // receives an empty path.
                String stringUri = "";

                if(croppedImage!=null) {

                    stringUri = saveFoto(croppedImage);
                    Log.i("Depuracion", "uri "+stringUri);
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("uri",stringUri);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED,returnIntent);
                finish();
            }
        });
    }

    /**
     * The fixed name demo.jpg means each accept overwrites the previous crop. The content is
     * PNG-encoded, which ignores the quality value.
     */
    private String saveFoto(Bitmap bitmapImage){

        File file = new File(this.getFilesDir().getAbsolutePath(), "demo.jpg");

        try (FileOutputStream fos = new FileOutputStream(file)) {

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 50, fos);

        }catch (Exception e){
            e.printStackTrace();
            Log.i("Depuracion", "Error");
        }

        // The path is returned even when the write failed, so callers cannot detect that failure
        // from the return value.
        return file.getAbsolutePath();
    }
}
