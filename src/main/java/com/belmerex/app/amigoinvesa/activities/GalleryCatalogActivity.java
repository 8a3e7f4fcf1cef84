/*
 * Shows the images of one catalog entry in a two-column grid and opens a full-screen slider when
 * one is tapped. The catalog id and catalog type arrive as intent extras under ID_CATALOG and
 * ID_TYPE_CATALOG. The id selects the images from the local database, and the type is passed on to
 * the adapter. When there are no images, a background text takes the place of the grid. The
 * adapter calls onItemClick with the tapped position, which becomes the start index in the slider.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.GalleryListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;

import java.util.ArrayList;
import java.util.List;

public class GalleryCatalogActivity extends AppCompatActivity implements GalleryListAdapter.ItemClickInterface {
    Database database;
    List<ImageCatalog> images;
    /**
     * Extra keys that callers use to pass the catalog id and its type to this screen.
     */
    public static final String ID_CATALOG = "detail:id";
    public static final String ID_TYPE_CATALOG = "detail:id_catalog";
    int idtypecatalog = 0;
    int detail_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_catalog);

        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Galería");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rvGallery = (RecyclerView) findViewById(R.id.rvGallery);
        TextView tvBackground = (TextView) findViewById(R.id.tvBackground);

        database = new Database(this);
        database.connectDB();

        // The intent must carry extras; a missing id falls back to 0, and that 0 is used as-is in
        // the image query.
        detail_id = getIntent().getExtras().getInt(ID_CATALOG, 0);
        images = database.getImagesCatalog(detail_id);
        idtypecatalog = getIntent().getExtras().getInt(ID_TYPE_CATALOG, 0);
        rvGallery.setHasFixedSize(true);
        rvGallery.setLayoutManager(new GridLayoutManager(this, 2));

        // Only one of the grid and the background text is visible: the grid when at least one
        // image exists, the text when the list is empty.
        if(images.size() > 0) {
            rvGallery.setVisibility(View.VISIBLE);
            tvBackground.setVisibility(View.GONE);
            GalleryListAdapter mAdapter = new GalleryListAdapter(this, images, this, idtypecatalog);
            rvGallery.setAdapter(mAdapter);
            rvGallery.setItemAnimator(new DefaultItemAnimator());
        } else {
            rvGallery.setVisibility(View.GONE);
            tvBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Builds the path list in the same order as images, so position points at the same image
        // in the slider. With three images, tapping the second sends all three paths and position
        // 1.
        ArrayList<String> imagesList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imagesList.add(images.get(i).ruta_imagen);
        }
        Intent intent = new Intent(this, SliderImagesActivity.class);
        intent.putStringArrayListExtra("images", imagesList);
        intent.putExtra("position", position);
        intent.putExtra("title", "Detalle de Catálogo");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
