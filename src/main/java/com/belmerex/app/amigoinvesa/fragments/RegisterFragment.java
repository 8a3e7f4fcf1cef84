/*
 * Runs the manual sign-up screen: it checks the form, creates the account, logs in with the same
 * credentials, then opens the main screen. The register button posts to "/usuario" through
 * HttpClient. HttpClient reports back through onSuccess or onFailed, keyed by the request path. A
 * successful "/usuario" triggers a "/autenticar" request, and that second success saves the token,
 * replaces the stored user and starts MainActivity. The progress dialog is shown before the first
 * request and dismissed at the start of each callback.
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

/**
 * Receives HttpClient results through HttpInterface; the method string passed back selects the
 * branch in onSuccess.
 */
public class RegisterFragment extends Fragment implements HttpInterface {
    ProgressDialog progressDialog;
    View rootView;
    Database database;
    HttpClient httpClient;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        TextView tvLogin = rootView.findViewById(R.id.tvLogin);
        LinearLayout llvolver = rootView.findViewById(R.id.llvolver);
        // Connected here because onSuccess later writes the authenticated user through this same
        // instance.
        database = new Database(getActivity());
        database.connectDB();
        Button btnSignIn = (Button) rootView.findViewById(R.id.btnregister);
        TextView tvText = (TextView) rootView.findViewById(R.id.tvText);
        TextView tv1 = (TextView) rootView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) rootView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) rootView.findViewById(R.id.tv3);
        //fonts
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(),
                "fonts/Ubuntu-Bold.ttf");
        tvLogin.setTypeface(tf);
        tv2.setTypeface(tf);
        Typeface tf2 = Typeface.createFromAsset(rootView.getContext().getAssets(),
                "fonts/Ubuntu-Regular.ttf");
        tvText.setTypeface(tf2);
        tv1.setTypeface(tf2);
        Typeface tf3 = Typeface.createFromAsset(rootView.getContext().getAssets(),
                "fonts/Ubuntu-Light.ttf");
        tv3.setTypeface(tf3);
        final Utils utils = new Utils(rootView.getContext());
        // Passing this makes the fragment the receiver of onSuccess, onFailed and onProgress for
        // every request sent through this client.
        httpClient = new HttpClient(this, rootView.getContext());

        progressDialog = utils.createProgress("Cargando", "Verificando datos");
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the request only happen when checkNetwork reports a connection;
                // otherwise an alert is shown instead.
                if (utils.checkNetwork()) {
                    EditText etName = (EditText) rootView.findViewById(R.id.etName);
                    EditText etUser = (EditText) rootView.findViewById(R.id.etUser);
                    EditText etPass = (EditText) rootView.findViewById(R.id.etPass);
                    EditText etPassConfirm = (EditText) rootView.findViewById(R.id.etPassConfirm);
                    String name = etName.getText().toString();
                    String user = etUser.getText().toString();
                    String pass = etPass.getText().toString();
                    String rememberPass = etPassConfirm.getText().toString();
                    // Only user, password and confirmation are required; the name may be empty and
                    // is still sent.
                    if (user.isEmpty() || pass.isEmpty() || rememberPass.isEmpty()) {
                        Toast.makeText(rootView.getContext(), "Llene todos los campos", Toast.LENGTH_SHORT).show();
                    } else {
                        // The password must equal the confirmation exactly, e.g. "abc" vs "abc "
                        // fails and only shows a toast, sending nothing.
                        if (pass.equals(rememberPass)) {
                            progressDialog.show();
                            utils.hideKeyboard(getActivity());
                            RequestParams requestParams = new RequestParams();
                            requestParams.add("nombre", name);
                            requestParams.add("usuario", user);
                            requestParams.add("clave", pass);
                            // The profile is always sent as the fixed value "U" for accounts
                            // created here.
                            requestParams.add("perfil", "U");
                            httpClient.httpRequest(requestParams, "/usuario", true, 1);
                        } else {
                            Toast.makeText(rootView.getContext(), "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The alert's positive button just closes it; the negative button opens the
                    // system Settings screen and then closes it.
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

        // Both this label and the back layout call onSelectContent with the same arguments, so
        // they behave identically; the cast requires the host activity to be a LoginActivity.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).onSelectContent(1,null,null,false);
            }
        });
        llvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).onSelectContent(1,null,null,false);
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
        switch (method) {
            case "/usuario":
                RequestParams requestParams = new RequestParams();
                // Credentials are read again from the fields at response time, not taken from the
                // earlier click, so they hold whatever text the fields contain when the reply
                // arrives.
                EditText etUser = (EditText) rootView.findViewById(R.id.etUser);
                EditText etPass = (EditText) rootView.findViewById(R.id.etPass);
                String user = etUser.getText().toString();
                String pass = etPass.getText().toString();
                requestParams.add("usuario", user);
                requestParams.add("clave", pass);
                httpClient.httpRequest(requestParams, "/autenticar", true, 1);
                break;
            case "/autenticar":
                // The token is kept in the private "app_prefs" file, and show_dashboard is reset
                // to false for the new login.
                SharedPreferences.Editor prefs = rootView.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
                prefs.putString("token", response.optString("token")).apply();
                prefs.putBoolean("show_dashboard", false).apply();
                // deleteUser runs before insertUser so the stored user is replaced by this
                // response. Missing keys become 0 via optInt or an empty string via optString, and
                // the sixth value is the constant 0 rather than a response field.
                database.deleteUser();
                database.insertUser(response.optInt("id"), response.optString("nombre_usuario"), response.optString("ruta_archivo"),
                        response.optString("cargo"), response.optInt("puntos"), 0, response.optString("telefono"),
                        response.optString("celular"), response.optString("email"), response.optInt("id_ciudad"),
                        response.optInt("registro_finalizado"), response.optString("perfil"),
                        response.optString("fbId"), response.optString("gpId"),
                        response.optInt("id_pedbox"), response.optInt("tiene_contrasena"));
                if (response.optString("ruta_archivo") != null) {
                    // The user's file is looked up under the app-specific external files directory
                    // and downloaded only if no file exists there yet at that relative path.
                    File sdDir = getActivity().getExternalFilesDir(null);
                    File userPath = new File(sdDir, response.optString("ruta_archivo"));
                    if (!userPath.exists()) {
                        httpClient.downloadFiles(0, "/"+response.optString("ruta_archivo"), "user_file_path", true, "");
                    }
                }
                // MainActivity is told this is a login needing sync; finishing the host removes
                // the login screens from the back stack.
                Intent intent = new Intent(rootView.getContext(), MainActivity.class);
                intent.putExtra("isLogin",true);
                intent.putExtra("sync",true);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onFailed(String method, JSONObject error) {
        progressDialog.dismiss();
        Toast.makeText(rootView.getContext(), "Error al válidar los datos, intente mas tarde", Toast.LENGTH_SHORT).show();
    }

}
