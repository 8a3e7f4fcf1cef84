/*
 * Builds the home screen: tiles and buttons that ask the host MainActivity to switch sections, and
 * a profile card filled from the user stored in the local database. onCreateView attaches this
 * fragment as the click listener of every tappable view, and onClick maps each view id to a
 * navigation id; the profile card instead logs an analytics event and opens the user profile
 * screen. User data is loaded by mostrar_datos_usuario when the view is built and again on every
 * onStart, so changes made elsewhere appear when the screen comes back. Users whose profile is "U"
 * get different labels and icons.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.activities.UserProfileActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class HomeFragment extends Fragment implements View.OnClickListener {

    CircularImageView ivProfile;
    CardView cardProfile;
    TextView tvName, tvappointment, tvScore;
    Database database;
    View rootView;
    TextView tvClient, tvTraining,tvProfile;
    LinearLayout btnClient, btnTraining;
    SquareFrameLayout flFarming, flScrub, flProduct, flBlight, flDisease;
    ImageView ivButton1, ivButton2;
    SharedPreferences preferences;
    User user;

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        database = new Database(getActivity());
        flScrub = (SquareFrameLayout) rootView.findViewById(R.id.ivScrub);
        flBlight = (SquareFrameLayout) rootView.findViewById(R.id.ivBlight);
        flDisease = (SquareFrameLayout) rootView.findViewById(R.id.ivDisease);
        flFarming = (SquareFrameLayout) rootView.findViewById(R.id.ivFarming);
        flProduct = (SquareFrameLayout) rootView.findViewById(R.id.ivProduct);
        cardProfile = (CardView) rootView.findViewById(R.id.card_view);
        tvClient = (TextView) rootView.findViewById(R.id.tvClient);
        tvTraining = (TextView) rootView.findViewById(R.id.tvTraining);
        tvProfile = (TextView) rootView.findViewById(R.id.tvprofile);
        btnClient = (LinearLayout) rootView.findViewById(R.id.btnClient);
        btnTraining = (LinearLayout) rootView.findViewById(R.id.btnTraining);
        ivButton1 = (ImageView) rootView.findViewById(R.id.ivbutton1);
        ivButton2 = (ImageView) rootView.findViewById(R.id.ivbutton2);

        TextView tv1 = (TextView)rootView.findViewById(R.id.tv1);
        TextView tv2 = (TextView)rootView.findViewById(R.id.tv2);
        TextView tv3 = (TextView)rootView.findViewById(R.id.tv3);

        // Three font weights are loaded from assets into one reused variable: bold for tv2,
        // regular for tv1 and light for tv3.
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        tv2.setTypeface(tf);
        tf= Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        tv1.setTypeface(tf);
        tf= Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Light.ttf");
        tv3.setTypeface(tf);

        flScrub.setOnClickListener(this);
        flBlight.setOnClickListener(this);
        flDisease.setOnClickListener(this);
        flFarming.setOnClickListener(this);
        flProduct.setOnClickListener(this);
        btnClient.setOnClickListener(this);
        btnTraining.setOnClickListener(this);
        cardProfile.setOnClickListener(this);

        // Must run before the profile check below, because it is what sets user.
        mostrar_datos_usuario();

        // user can be null when the database holds no user, and comparing from the constant side
        // keeps a null profile from throwing.
        if (user != null && "U".equals(user.profile)){
            ivButton1.setImageDrawable(getResources().getDrawable(R.drawable.icono_app_white));
            ivButton2.setImageDrawable(getResources().getDrawable(R.drawable.phone_contact));
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view wired in onCreateView, and every navigation cast requires the
        // host to be a MainActivity.
        switch (v.getId()) {
            case R.id.ivScrub:
                ((MainActivity)getActivity()).selectItem(R.id.nav_scrub);
                break;
            case R.id.ivBlight:
                ((MainActivity)getActivity()).selectItem(R.id.nav_blight);
                break;
            case R.id.ivDisease:
                ((MainActivity)getActivity()).selectItem(R.id.nav_disease);
                break;
            case R.id.ivFarming:
                ((MainActivity)getActivity()).selectItem(R.id.nav_farming);
                break;
            case R.id.ivProduct:
                ((MainActivity)getActivity()).selectItem(R.id.nav_product);
                break;
            case R.id.btnClient:
                ((MainActivity)getActivity()).selectItem(R.id.nav_client_list);
                break;
            case R.id.btnTraining:
                ((MainActivity)getActivity()).selectItem(R.id.nav_training);
                break;
            // Instead of switching sections, the profile card records an analytics event and then
            // opens a separate activity.
            case R.id.card_view:
                ((MainActivity)getActivity()).saveAnalytics("Home.Perfil");
                // Abrir perfil
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                startActivity(intent);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the user every time the fragment becomes visible again, for example after
        // returning from UserProfileActivity.
        mostrar_datos_usuario();
    }

    private void mostrar_datos_usuario(){
        // Looks the views up in rootView, so this method can only run after onCreateView has
        // inflated it.
        ivProfile = (CircularImageView) rootView.findViewById(R.id.ivProfileHome);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvappointment = (TextView) rootView.findViewById(R.id.tvappointment);
        tvScore = (TextView) rootView.findViewById(R.id.tvScore);
        //get user database
        user = database.getUser();

        if (user != null) {
            tvName.setText(user.nombre_usuario.toString());
            tvappointment.setText(user.cargo.toString());
            // puntos is turned into text with String.valueOf before being shown.
            tvScore.setText(String.valueOf(user.puntos));
            //labels for the "U" profile
            if ("U".equals(user.profile)){
                tvClient.setText("MI AMIGO BELMEREX");
                tvTraining.setText("CONTÁCTENOS");
                tvProfile.setText("MI FINCA");
                tvappointment.setVisibility(View.GONE);
            }
            //set profile photo
            File file_local = new File(getActivity().getFilesDir(), "photo-profile.jpg");
            if (file_local.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(getActivity().getFilesDir()+"/photo-profile.jpg");
                ivProfile.setImageBitmap(myBitmap);
            } else {
                File file = new File(getActivity().getExternalFilesDir(null), "/" + user.ruta_archivo);
                if (file.exists()) {
                    // Picasso loads the file into the view scaled to 110 by 110 pixels.
                    Picasso.with(getContext())
                            .load(file)
                            .resize(110,110)
                            .into(ivProfile);
                }
            }

        } else {
            //load default user
            tvName.setText("");
            tvappointment.setText("");
            tvScore.setText("0");
        }
    }
}
