/*
 * Shows a user who signed in through a social account and lets them register that account or go
 * back to login. newInstance packs the user model and photo bitmap into the arguments, and
 * onCreate unpacks them. onCreateView then reads them, so the arguments must hold a user before
 * the view is created. The register button posts the social profile to "/usuarioLoginsocial". On
 * success it hands the same user back to LoginActivity with its last flag set to true; the other
 * button does the same with false.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.UserParceable;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class RegisterSocialFragment extends Fragment implements HttpInterface {
    View rootView;
    /**
     * Argument keys used both when packing in newInstance and unpacking in onCreate; they must
     * stay identical.
     */
    private static final String USER = "user";
    private static final String PHOTE = "phote";
    ProgressDialog progressDialog;
    HttpClient httpClient;

    UserParceable user;
    Bitmap phote;

    public RegisterSocialFragment() {
        // Required empty public constructor
    }

    public static RegisterSocialFragment newInstance(UserParceable _user,Bitmap _phote) {
        RegisterSocialFragment fragment = new RegisterSocialFragment();
        Bundle args = new Bundle();
        new ByteArrayOutputStream();
        args.putParcelable(USER, _user);
        // A Bitmap is Parcelable, so the photo travels in the arguments bundle alongside the user.
        args.putParcelable(PHOTE, _phote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, and onCreateView would then fail when it reads
        // user.
        if (getArguments() != null) {
            user = getArguments().getParcelable(USER);
            phote = getArguments().getParcelable(PHOTE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_social_register, container, false);
        TextView userName = rootView.findViewById(R.id.user_name);
        Button btnLoginsocial = rootView.findViewById(R.id.btnquestions);
        Button btnregister = rootView.findViewById(R.id.btnregister_user);
        LinearLayout photeUser = rootView.findViewById(R.id.phote_user);
        TextView mensajeLogin = rootView.findViewById(R.id.tvmensajelogin);
        final Utils utils = new Utils(rootView.getContext());
        httpClient = new HttpClient(this, rootView.getContext());
        // Only an fbId equal to the empty string selects the Google text; any other value,
        // including null, selects the Facebook text.
        if (!"".equals(user.getFbId())){
            mensajeLogin.setText(R.string.text_loginfacebook);
        }else {
            mensajeLogin.setText(R.string.text_logingoogle);
        }

        Drawable dr = new BitmapDrawable(phote);
        // The background is set only for a non-null photo, otherwise the layout keeps its default.
        if (phote != null){
            photeUser.setBackground(dr);
        }

        userName.setText(user.getNombreusuario());
        progressDialog = utils.createProgress("Cargando", "Verificando datos");
        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (utils.checkNetwork()) {
                    progressDialog.show();
                    utils.hideKeyboard(getActivity());
                    RequestParams requestParams = new RequestParams();
                    requestParams.add("nombre", user.getNombreusuario());
                    // The account's email is sent as the "usuario" value, and both fbId and gpId
                    // are sent whether or not they are empty.
                    requestParams.add("usuario", user.getEmail());
                    requestParams.add("fbId", user.getFbId());
                    requestParams.add("gpId",user.getGpId());
                    requestParams.add("foto_social", user.getPhoteUrl());
                    httpClient.httpRequest(requestParams, "/usuarioLoginsocial", true, 1);
                } else {
                    // Same offline handling as the manual form: close the alert, or open the
                    // system Settings.
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("No se detectó conexión a Internet")
                            .setTitle("Error de conexión")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setNegativeButton("Opciones", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                            rootView.getContext().startActivity(myIntent);
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        // Returns to the login content with the user but with the last flag false, unlike the
        // success path.
        btnLoginsocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((LoginActivity)getActivity()).onSelectContent(1,user,null,false);
            }
        });
        return rootView;
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onSuccess(String method, JSONObject response) {
        progressDialog.dismiss();
        ((LoginActivity)getActivity()).onSelectContent(1,user,null,true);
    }

    @Override
    public void onFailed(String method, JSONObject error) {
        progressDialog.dismiss();
        Toast.makeText(rootView.getContext(), "Error al válidar los datos, intente mas tarde", Toast.LENGTH_SHORT).show();
    }
}
