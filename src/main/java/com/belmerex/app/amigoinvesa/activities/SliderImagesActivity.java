/*
 * Shows the given image paths in a ViewPager through SliderImagesAdapter, starting at the
 * requested page.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.SliderImagesAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over the catalog images "images" (paths), opened at "position", titled "title".
 */
public class SliderImagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_images);

        Intent intent = getIntent();
        ArrayList<String> images = intent.getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so the adapter always gets a list and the pager
        // shows no pages.
        if (images == null) {
            images = new ArrayList<>();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager vpSliderImages = (ViewPager) findViewById(R.id.vpSliderImages);
        vpSliderImages.setAdapter(new SliderImagesAdapter(this, images));
        // ViewPager clamps the index to the page range, so a missing position opens the first
        // image and one past the end opens the last.
        vpSliderImages.setCurrentItem(intent.getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the pager and returns to the caller without a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
