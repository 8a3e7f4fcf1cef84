/*
 * Password-recovery screen: tapping send checks for a network connection and a non-empty email. It
 * then shows a progress dialog and posts the email as the "usuario" parameter to
 * "/recuperar_clave" through HttpClient, with this fragment as the callback. The reply arrives in
 * onSuccess or onFailed, and each of them first dismisses the dialog. A reply with an "error" key
 * shows that text; any other reply shows a confirmation and switches the host back through the
 * same onSelectContent call that the back link uses. The host activity must be a LoginActivity,
 * because both paths cast to it.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ForgotPassFragment extends Fragment implements HttpInterface {
    /**
     * Kept as a field because the click listeners and the HTTP callbacks use its context after
     * onCreateView returns.
     */
    View rootView;

    /**
     * Created once per view, shown just before each request and dismissed in both onSuccess and
     * onFailed, so every request must end in one of them or the dialog stays up.
     */
    ProgressDialog progressDialog;
    HttpClient httpClient;


    public ForgotPassFragment() {
        // Required empty public constructor
    }

    public static ForgotPassFragment newInstance(){
        return new ForgotPassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_forgot_pass, container, false);
        final EditText etEmail = rootView.findViewById(R.id.etemail_forgot);
        LinearLayout llvolver = rootView.findViewById(R.id.llvolver_forgot);
        Button btnSend = rootView.findViewById(R.id.btnSend);

        final Utils utils = new Utils(rootView.getContext());
        httpClient = new HttpClient(this, rootView.getContext());
        progressDialog = utils.createProgress("Cargando", "Verificando datos");

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the field is read; when offline nothing is sent,
                // and a dialog offers to open the system settings instead.
                if (utils.checkNetwork()) {
                    String email = etEmail.getText().toString();

                    // Only emptiness is checked, so any non-empty text is sent as the user name.
                    if (email.isEmpty()){
                        Toast.makeText(rootView.getContext(), "Llene todos los campos", Toast.LENGTH_SHORT).show();
                    }else {
                        progressDialog.show();
                        Utils.hideKeyboard(getActivity());
                        final RequestParams requestParams = new RequestParams();
                        requestParams.add("usuario", email);

                        httpClient.httpRequest(requestParams, "/recuperar_clave", true, 2);
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());

                    builder.setMessage("No se detectó conexión a Internet")
                            .setTitle("Error de conexión")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Opciones", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The negative button opens the general settings screen.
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

        // Returns to the login content without sending anything.
        llvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)getActivity()).onSelectContent(1, null, null, false);
            }
        });

        return rootView;
    }

    /**
     * Progress updates from the client are ignored.
     */
    @Override
    public void onProgress(long size) {

    }

    @Override
    public void onSuccess(String tag, JSONObject result) {
        progressDialog.dismiss();

        // A successful HTTP reply can still carry an "error" key; its text is shown, and the user
        // stays on this screen to retry.
        if (result.has("error")){
            Toast.makeText(rootView.getContext(), result.optString("error"), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(rootView.getContext(), "Se ha enviado un correo electrónico para recuperar la contraseña", Toast.LENGTH_LONG).show();
            ((LoginActivity)getActivity()).onSelectContent(1, null, null, false);
        }
    }

    @Override
    public void onFailed(String tag, JSONObject result) {
        progressDialog.dismiss();

        Toast.makeText(rootView.getContext(), "Error al válidar los datos, intente mas tarde", Toast.LENGTH_SHORT).show();
    }
}
