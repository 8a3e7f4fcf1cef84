/*
 * Builds one intro page whose content is chosen by the position given to newInstance. The position
 * is stored in the fragment arguments, read back in onCreate, and used in onCreateView to index
 * the title and text string arrays. The image is always the application's own icon.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;

/**
 * One page of the IntroActivity pager. The page position (0 to 3) picks the title and text from
 * the intro_titles and intro_texts arrays.
 */
public class IntroFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Stays 0, the first page, when no arguments were set.
     */
    private int position;

    public IntroFragment() {
        // Required empty public constructor
    }

    public static IntroFragment newInstance(int position) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        TextView tvText = rootView.findViewById(R.id.tvText);
        ImageView ivImage = rootView.findViewById(R.id.ivImage);
        ivImage.setImageDrawable(rootView.getContext().getApplicationInfo()
                .loadIcon(rootView.getContext().getPackageManager()));

        String[] titles = getResources().getStringArray(R.array.intro_titles);
        // Both arrays are indexed with the same clamped page, so texts needs at least as many
        // entries as titles.
        String[] texts = getResources().getStringArray(R.array.intro_texts);
        // Positions past the arrays show the last page rather than throwing.
        int page = Math.max(0, Math.min(position, titles.length - 1));
        // For example, with four titles, position 7 gives min(7, 3) = 3 and position -1 gives
        // max(0, -1) = 0.
        tvTitle.setText(titles[page]);
        tvText.setText(texts[page]);
        return rootView;
    }
}
