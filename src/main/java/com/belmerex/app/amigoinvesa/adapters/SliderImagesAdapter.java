/*
 * Pager adapter that shows one page per image name in images, preferring a local copy. Each page
 * looks for the name under the app's external files directory. If it is not there and
 * utils.estadoRed() returns true, Picasso downloads it from the server; otherwise the page shows
 * the sin_conexion drawable.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SliderImagesAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    List<String> images;
    Utils utils;

    public SliderImagesAdapter(Context mContext, List<String> mImages) {
        this.context = mContext;
        this.images = mImages;
        utils = new Utils(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView slideImageView;
        // inflate layout slide_images_layout
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slide_images_layout, container, false);

        // set slider images in imageView
        slideImageView = view.findViewById(R.id.slideImageView);
        // The name is resolved under getExternalFilesDir(null), the app's top-level external files
        // directory.
        File file = new File(context.getExternalFilesDir(null), "/" + images.get(position));
        if
                (file.exists())
            slideImageView.setImageURI(Uri.parse(file.toURI().toString()));
        else if (utils.estadoRed()) {
            Picasso.with(context)
                    .load("http://api.app.example:3010/" + images.get(position))
                    .placeholder(R.drawable.icono_gracias)
                    .into(slideImageView);
        } else {
            slideImageView.setImageResource(R.drawable.sin_conexion);
        }
        // A PagerAdapter must add the page to the container itself before returning it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of slide_images_layout to be a RelativeLayout, or a
        // ClassCastException is thrown.
        container.removeView((RelativeLayout) object);
    }
}
