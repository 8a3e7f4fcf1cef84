package com.belmerex.app.amigoinvesa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;

/**
 * Static splash (logo and app name) that LoginActivity shows in R.id.container while its start-up
 * timer runs.
 */
public class SplashFragment extends Fragment {

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        // The logo is the app's own launcher icon.
        ImageView ivLogo = rootView.findViewById(R.id.ivLogo);
        ivLogo.setImageDrawable(rootView.getContext().getApplicationInfo()
                .loadIcon(rootView.getContext().getPackageManager()));
        return rootView;
    }
}
