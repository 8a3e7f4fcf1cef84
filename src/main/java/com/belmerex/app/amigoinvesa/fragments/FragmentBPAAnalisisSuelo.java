/*
 * Image-based form screen: each slot in imageList holds an image URI string, or an empty string
 * while it is unfilled. Tapping a slot opens an image chooser, the picked image goes through
 * CropImagenActivity, and the cropped URI is written back into the slot recorded in itemPosition.
 * Saving replaces the second field from getFieldsBPA with one detail row per image and stores a
 * header and the details through DBFormatos. It then sets the "formats" preference and sends a
 * local broadcast. When the arguments carry "id_header", the stored response is shown read-only
 * instead.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.CropImagenActivity;
import com.belmerex.app.amigoinvesa.adapters.formatos.ImageAdapter;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.UUID;

public class FragmentBPAAnalisisSuelo extends Fragment implements ImageAdapter.OnAddImageClick, View.OnClickListener
{
    private Button btnGuardar;
    private RecyclerView rvImage;
    private LinearLayout llEmpty;
    private ImageButton ivEmptyAdd;

    private ImageAdapter adapter;
    private ArrayList<String> imageList;
    /**
     * Fields read for the "id" argument; save() edits this list in place, so clearFields reloads
     * it.
     */
    private ArrayList<FormatoBPA> list;
    private SharedPreferences sharedPreferences;
    private DBFormatos database;
    private Bundle bundle;

    private Context context;
    /**
     * View of the slot last tapped, so a crop result can be shown directly. It is null after the
     * fragment is recreated, and then the adapter rebinds the slot instead.
     */
    private ImageView image;

    /**
     * Index of the slot waiting for a crop result; it is saved with the instance state so the
     * result still lands in the right slot after recreation.
     */
    private int itemPosition;
    private Utils utils;
    final private int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must not be null: onViewCreated and save read "id", "id_header" and
        // "id_cliente" from them.
        bundle = getArguments();
        return inflater.inflate(R.layout.fragment_formato_bpa_analisis_suelo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        utils = new Utils(context);

        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        database = new DBFormatos(view.getContext());
        list = database.getFieldsBPA(bundle.getString("id"));

        btnGuardar = view.findViewById(R.id.btnGuardar);
        rvImage = view.findViewById(R.id.rvImage);
        llEmpty = view.findViewById(R.id.llEmpty);
        ivEmptyAdd = view.findViewById(R.id.ivEmptyAdd);

        imageList = new ArrayList<>();
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("imageList") != null) {
            imageList.addAll(savedInstanceState.getStringArrayList("imageList"));
            itemPosition = savedInstanceState.getInt("itemPosition");
        }
        adapter = new ImageAdapter(imageList, this);
        rvImage.setAdapter(adapter);
        rvImage.setLayoutManager(new GridLayoutManager(view.getContext(), 2));

        ivEmptyAdd.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);

        String id_header = bundle.getString("id_header");
        // The empty layout appears only for a new form with no restored slots. This runs before
        // loadResponse, which hides the save button again after showEmptyLayout(false) made it
        // visible.
        showEmptyLayout(id_header == null && imageList.isEmpty());
        if (id_header != null) {
            loadResponse(id_header);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (imageList != null) {
            outState.putStringArrayList("imageList", imageList);
            outState.putInt("itemPosition", itemPosition);
        }
    }

    private void loadResponse(String id_header)
    {
        adapter.setEditable(false);
        btnGuardar.setVisibility(View.GONE);

        ArrayList<FormatoBPA> responseList = database.getBPAResponse(id_header);

        fillResponses(responseList);
    }

    /**
     * Rows with empty content are skipped, so a stored response of three rows with one empty shows
     * two images.
     */
    private void fillResponses(ArrayList<FormatoBPA> responseList)
    {
        imageList.clear();
        for (FormatoBPA item : responseList)
            if (!item.contenido.isEmpty())
                imageList.add(item.contenido);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // 333 is the crop result, which carries the final URI under "uri". The only other code
            // started here is 500 from openChooser, and it is forwarded to the crop screen.
            if (requestCode == 333) {
                Uri uriImage = Uri.parse(data.getStringExtra("uri"));
                try {
                    imageList.set(itemPosition, uriImage.toString());
                    if (image != null)
                        image.setImageURI(Uri.parse(uriImage.toString()));
                    else
                        adapter.notifyItemChanged(itemPosition);
                }catch (Exception e){
                    Log.e("FragBPAAnalisisSuelo", "onActivityResult: "+e.getMessage(), e.getCause());
                }
            }else {
                Uri imageUri = utils.getPickImageResultUri(data, context);
                if (imageUri != null) {
                    Intent mIntent = new Intent(context, CropImagenActivity.class);
                    mIntent.putExtra("imageUri", imageUri.toString());
                    mIntent.putExtra("filename", UUID.randomUUID().toString());
                    startActivityForResult(mIntent, 333);
                }
            }
        }
    }

    private void openChooser()
    {
        // Without camera permission the chooser is not opened in this call. On API 23 and above
        // the permission is requested; below that nothing happens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED )
        {
            if (Build.VERSION.SDK_INT >= 23) { //Runtime permissions need SDK 23 or higher
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }else {
            try {
                startActivityForResult(utils.getPickImageChooserIntent(), 500);
            } catch (Exception e) {
                Log.e("CAMERA_SOURCE", "ERROR: " + e.getMessage() + " | num: " + e.getCause());
                // Only a camera-service connection failure gets a message for the user; other
                // errors are only logged.
                if (e.getMessage().contains("Fail to connect to camera service")) {
                    Toast.makeText(context, "No fue posible conectar la Cámara, revise que otra aplicación no la esté usando", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /// OVERRIDE METHODS

    @Override
    public void onAddImage(int position) {

        // The tapped position is ignored, and a new empty slot is always appended at the end; it
        // must be filled before save() accepts the form.
        imageList.add("");
        adapter.notifyItemInserted(imageList.size()-1);

    }

    @Override
    public void OnImageClick(int position, ImageView view) {
        image = view;
        itemPosition = position;
        openChooser();
    }

    @Override
    public void onDeleteImage(int position) {

        // When the last slot is removed, the grid is replaced by the empty layout, whose add
        // button starts a new first slot.
        imageList.remove(position);
        adapter.notifyItemRemoved(position);

        if (imageList.size() == 0){
            showEmptyLayout(true);
        }
    }

    private void showEmptyLayout(boolean isEmpty)
    {
        rvImage.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        llEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // The save button's visibility follows the grid, so an empty form cannot be saved from the
        // screen.
        btnGuardar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.ivEmptyAdd:
                showEmptyLayout(false);
                imageList.add("");
                adapter.notifyDataSetChanged();
                break;
            case R.id.btnGuardar:
                save();
                break;
        }
    }

    private void save() {
        if (checkFields()) {
            int i = 0;
            // list must hold at least two entries. The entry at index 1 is removed and its id is
            // reused for one row per image, with seq counting from 0 and multiple set to 1. With
            // three images, the rows seq 0, 1 and 2 follow the remaining fields.
            String id = list.get(1).id;
            list.remove(1);

            for (String item : imageList) {
                FormatoBPA formatoBPA = new FormatoBPA();
                formatoBPA.id = id;
                formatoBPA.contenido = item;
                formatoBPA.seq = i++;
                formatoBPA.multiple = 1;
                list.add(formatoBPA);
            }

            i = 0;
            for (FormatoBPA formato : list){
                Log.d("Formato", i++ + "- Contenido: "+formato.contenido+" - codSelec: "+formato.codigo_seleccion+" - seq: "+formato.seq);
            }

            // The header is inserted first because the id it returns links the detail rows.
            String headerId = database.insertHeaderFormatBPA(bundle.getString("id"), bundle.getString("id_cliente"));
            database.insertDetailBPA(headerId, list);

            // After every save the "formats" flag is set to true, and a local broadcast with this
            // action is sent for any registered receiver.
            sharedPreferences.edit().putBoolean("formats", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);
            clearFields();
            Toast.makeText(context, "Formulario guardado", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "Por favor llenar todos los campos", Toast.LENGTH_SHORT).show();
    }

    private void clearFields()
    {
        imageList.clear();
        showEmptyLayout(true);

        // Reloaded because save() removed and appended entries in the old list; a new adapter
        // starts the grid again from the cleared list.
        list = database.getFieldsBPA(bundle.getString("id"));
        adapter = new ImageAdapter(imageList, this);
        rvImage.setAdapter(adapter);
    }

    private boolean checkFields() {
        // Fails when there are no slots or when any slot still holds the empty placeholder.
        if (imageList.size() == 0)
            return false;
        else {
            for (String item : imageList) {
                if (item.isEmpty())
                    return false;
            }
        }
        return true;
    }
}
