/*
 * Shows the login form and authenticates against the server through HttpClient, with this fragment
 * as the HttpInterface callback. The login button checks connectivity and non-blank fields, shows
 * a progress dialog and posts the user and password to /autenticar. The reply arrives in onSuccess
 * or onFailed, and each of them dismisses that dialog. On success the stored user row is replaced
 * with the returned fields, the token is saved, the profile file is downloaded if it is missing, a
 * local broadcast is sent, and MainActivity replaces the login activity. The remaining links pass
 * navigation to the host LoginActivity.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements HttpInterface {

    View rootView;
    Database database;
    ProgressDialog progressDialog;
    HttpClient httpClient;

    public LoginFragment() {

    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        database = new Database(getActivity());
        // The connection must be open before onSuccess calls deleteUser and insertUser.
        database.connectDB();

        final EditText etUser = (EditText) rootView.findViewById(R.id.etUser);
        final EditText etPass = (EditText) rootView.findViewById(R.id.etPass);
        TextView tvForgotPass = (TextView) rootView.findViewById(R.id.tvForgotPass);
        Button btnLogin = (Button) rootView.findViewById(R.id.btnquestions);

        LinearLayout llvolver = (LinearLayout)rootView.findViewById(R.id.llvolver);

        TextView tvText = (TextView)rootView.findViewById(R.id.tvText);
        TextView tvRegister = (TextView)rootView.findViewById(R.id.tvRegister);
        TextView tvvolver = (TextView)rootView.findViewById(R.id.tvVolver);

        TextView tv1 = (TextView)rootView.findViewById(R.id.tv1);
        TextView tv2 = (TextView)rootView.findViewById(R.id.tv2);
        TextView tv3 = (TextView)rootView.findViewById(R.id.tv3);

        // tvRegister gets the bold face here and the regular face a few lines below; the later
        // call is the one that holds.
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        tvRegister.setTypeface(tf);
        tv2.setTypeface(tf);
        tf= Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        tvText.setTypeface(tf);
        tv1.setTypeface(tf);
        tvRegister.setTypeface(tf);
        tvvolver.setTypeface(tf);
        tf= Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Light.ttf");
        tv3.setTypeface(tf);

        final Utils utils = new Utils(rootView.getContext());
        //http client
        httpClient = new HttpClient(this, rootView.getContext());

        //progress dialog
        progressDialog = utils.createProgress("Cargando", "Verificando datos");

        //handle login
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // When offline nothing is sent; the dialog offers to open the system settings
                    // instead.
                    if (utils.checkNetwork()) {
                        String user = etUser.getText().toString();
                        String pass = etPass.getText().toString();
                        // The blank check uses trimmed text, but the values sent below are
                        // untrimmed, so any surrounding spaces are sent as typed.
                        if (!user.trim().isEmpty() && !pass.trim().isEmpty()) {
                            progressDialog.show();
                            Utils.hideKeyboard(getActivity());
                            //create params
                            RequestParams requestParams = new RequestParams();
                            requestParams.add("usuario", user);
                            requestParams.add("clave", pass);
                            // The progress dialog shown above stays up until onSuccess or onFailed
                            // dismisses it.
                            httpClient.httpRequest(requestParams, "/autenticar", true, 1);
                        } else {
                            Toast.makeText(rootView.getContext(),
                                    "Complete todos los campos", Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
                                        Intent myIntent=new Intent(Settings.ACTION_SETTINGS);
                                        rootView.getContext().startActivity(myIntent);
                                        dialog.cancel();
                                    }
                                });
                        // Create the AlertDialog
                        AlertDialog alert = builder.create();
                        // Show dialog
                        alert.show();
                    }

            }
        });

        //forgot pass
        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) getActivity()).onSelectContent(3, null,null, false);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) getActivity()).onSelectContent(2, null,null, false);
            }
        });

        llvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).back();
            }
        });

        return rootView;
    }

    @Override
    public void onProgress(long progress) {
        // The long progress value is narrowed to int because ProgressDialog takes an int.
        progressDialog.setProgress((int) progress);
    }

    @Override
    public void onSuccess(String method, JSONObject response) {
        progressDialog.dismiss();
        // optString turns a JSON boolean true into "true" and a missing key into "", so
        // {"success":true} enters here and a missing flag goes to the toast; contains also accepts
        // any text that includes "true".
        if (response.optString("success").contains("true")) {
            //go to main
            SharedPreferences preferences = rootView.getContext()
                    .getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Each put is applied on its own, and apply writes to storage in the background.
            editor.putString("token", response.optString("token")).apply();
            editor.putBoolean("show_dashboard", false).apply();
            // Deleting first leaves the table holding only the user who just logged in; insertUser
            // takes its fields in positional order, with 0 passed in the sixth position.
            database.deleteUser();
            database.insertUser(response.optInt("id"), response.optString("nombre_usuario"),response.optString("ruta_archivo"),
                    response.optString("cargo"), response.optInt("puntos"), 0, response.optString("telefono"),
                    response.optString("celular"), response.optString("email"), response.optInt("id_ciudad"),
                    response.optInt("registro_finalizado"),response.optString("perfil"),
                    response.optString("fbId"),response.optString("gpId"),response.optInt("id_pedbox"),
                    response.optInt("tiene_contrasena"));


            // The profile file is downloaded only when it is absent from the external files
            // directory, so an existing copy is not refreshed.
            if (response.optString("ruta_archivo")!=null) {
                File file = new File(getActivity().getExternalFilesDir(null), response.optString("ruta_archivo"));
                if (!file.exists()) {
                    httpClient.downloadFiles(0, "/" + response.optString("ruta_archivo"), "user_file_path", true, "");
                }
            }

            editor.putBoolean("firebasetoken", true).apply();
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getContext());
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            // A LocalBroadcastManager broadcast reaches only receivers registered with it inside
            // this app process.
            broadcast.sendBroadcast(intentService);

            Intent intent = new Intent(rootView.getContext(), MainActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("sync", true);
            startActivity(intent);
            // Finishing the login activity keeps the back button from returning to it.
            getActivity().finish();

        } else {
            // Shows the server's message as is; if the key is missing the toast is empty.
            Toast.makeText(rootView.getContext(), response.optString("message"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(String method, JSONObject errorResponse) {
        progressDialog.dismiss();
        // Shows the same fixed message whatever errorResponse holds.
        Toast.makeText(rootView.getContext(), "Error al válidar los datos, intente mas tarde",
                Toast.LENGTH_SHORT).show();
    }
}
