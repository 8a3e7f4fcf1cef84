/*
 * Signs a user in with a Facebook or Google account and then checks that identity with the app's
 * server. Each provider callback fills the shared user object with name, email, provider id and
 * photo URL. LoadProfileImage then fetches the photo in the background and, when it finishes,
 * posts to "/autenticar" with the email and either gpId or fbId. The server's answer comes back
 * through the HttpInterface callbacks: on success the token and user row are stored and
 * MainActivity starts; otherwise the host activity gets the gathered user and photo. When created
 * with login set to true, the request is sent at once from the user that was passed in.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.LoginActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.UserParceable;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.shaishavgandhi.loginbuttons.BaseButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocialFragment extends Fragment implements HttpInterface, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Read from the arguments in onCreate; when true, onCreateView authenticates the passed user
     * straight away instead of waiting for a button press.
     */
    Boolean login;
    ImageView photeuser;
    Database database;
    BaseButton singInfacebook, singIngoogle;
    HttpClient httpClient;
    LoginButton loginButton;
    GoogleApiClient mGoogleApiClient;
    private static final String USER = "user";
    private static final String LOGIN = "login";
    ProgressDialog progressDialog;
    View rootView;
    CallbackManager callbackManager;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from results
     * meant for the Facebook callback manager.
     */
    int RC_SIGN_IN = 800;
    /**
     * Shared record that the provider callbacks fill and the two login methods read; onCreateView
     * replaces it with an empty one when login is false.
     */
    UserParceable user;
    /**
     * Written by LoadProfileImage on its background thread, and handed to the host activity when
     * the server does not accept the login.
     */
    Bitmap photo = null;

    public LoginSocialFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the user and flag in the arguments bundle so they survive fragment recreation;
     * onCreate reads them back under the same keys.
     */
    public static LoginSocialFragment newInstance(UserParceable _user ,Boolean _login ) {
        LoginSocialFragment fragment = new LoginSocialFragment();
        Bundle args = new Bundle();
        args.putParcelable(USER, _user);
        args.putBoolean(LOGIN, _login);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getParcelable(USER);
            login = getArguments().getBoolean(LOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Initialises the Facebook SDK before inflation, so the layout's LoginButton can be built.
        FacebookSdk.sdkInitialize(getContext());
        rootView = inflater.inflate(R.layout.fragment_login_social, container, false);
        final ImageView ivmail = rootView.findViewById(R.id.ivmail);
        final TextView tvRegister = rootView.findViewById(R.id.tvRegister);
        photeuser = rootView.findViewById(R.id.photeuser);
        singIngoogle = rootView.findViewById(R.id.singIngoogle);
        // Two Facebook views: this styled button is the one users press, and its click handler
        // fires the SDK LoginButton found on the next line.
        singInfacebook = rootView.findViewById(R.id.singInfacebook1);
        loginButton= rootView.findViewById(R.id.singInfacebook);

        loginButton.setReadPermissions(Arrays.asList("email","basic_info"));
        database = new Database(getActivity());
        database.connectDB();
        Utils util = new Utils(rootView.getContext());
        httpClient = new HttpClient(this, rootView.getContext());
        // The same dialog is shown by both login methods and dismissed by onSuccess or onFailed.
        progressDialog = util.createProgress("Cargando", "Verificando datos");

        // Returning user: a non-empty fbId picks the Facebook path. For example, fbId "" with a
        // gpId set goes to loginGooglePlus.
        if(login){
            if(!"".equals( user.getFbId()))
                loginFacebook();
            else
                loginGooglePlus();
        }else{
            user = new UserParceable();
        }

        // Routes the SDK login result to this fragment's onActivityResult, which forwards it to
        // callbackManager and then to the callback registered below.
        loginButton.setFragment(this);
        callbackManager= CallbackManager.Factory.create();

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                try{
                    // Asks the Graph API for the signed-in profile; onCompleted runs only after
                    // that network call returns.
                    final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {

                                // gpId is cleared so that onPostExecute, which branches on gpId,
                                // later takes the Facebook path.
                                user.setGpId("");
                                if(null != object.getString("name"))
                                    user.setNombreusuario(object.getString("name"));

                                if(null != object.getString("email"))
                                    user.setEmail(object.getString("email"));

                                if(null != object.getString("id"))
                                    user.setFbId(object.getString("id"));

                                // The picture URL is nested as picture.data.url. Loading that
                                // image ends in loginFacebook via onPostExecute; without a
                                // picture, authentication starts at once.
                                if(null != object.getString("picture")) {
                                    JSONObject picture = object.getJSONObject("picture");
                                    JSONObject data2 = picture.getJSONObject("data");
                                    user.setPhoteurl(data2.optString("url"));
                                    new LoadProfileImage(photeuser).execute(user.getPhoteUrl().toString());
                                }else{
                                    loginFacebook();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    });

                    Bundle parameters = new Bundle();
                    // picture.type(large) asks for the large profile image rather than the default
                    // size.
                    parameters.putString("fields", "id,name,link,gender,birthday,email,cover,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();
                    Log.i("Inicio facebook suce","fuera de GraphRequest:");

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancel()
            {
                Log.i("Inicio facebook suce","cancel:");
            }

            @Override
            public void onError(FacebookException exception)
            {
                Log.i("Inicio facebook suce","cancel:"+exception);
            }


        });

        singInfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out first so the SDK login starts without a cached session.
                LoginManager.getInstance().logOut();
                loginButton.callOnClick();
            }
        });

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage ties the client's connection to the activity's lifecycle and reports
        // failures to onConnectionFailed; onDestroy undoes it.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        singIngoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Log out
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                                startActivityForResult(signInIntent, RC_SIGN_IN);

                            }});
            }
        });

        final LinearLayout llvolver = rootView.findViewById(R.id.llvolver);
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        tvRegister.setTypeface(tf);
        ivmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).onSelectContent(4,null, null,false);

            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).onSelectContent(2,null, null, false);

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
    public void onDestroy() {
        super.onDestroy();
        // Releases the auto-managed client from the activity so that a later instance of this
        // fragment can register its own.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Any other request code belongs to the Facebook login, and the callback manager
            // dispatches it to the registered FacebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgress(long progress) {
        progressDialog.setProgress((int) progress);
    }

    @Override
    public void onSuccess(String method, JSONObject response) {
        progressDialog.dismiss();
        // Success means the "success" string contains "true". Anything else, including a missing
        // field (optString gives ""), sends the gathered user and photo back to LoginActivity.
        if (response.optString("success").contains("true")) {
            SharedPreferences preferences = rootView.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The session token from the server is saved to the private "app_prefs" file.
            editor.putString("token", response.optString("token")).apply();
            editor.putBoolean("show_dashboard", false).apply();

            // The stored user is replaced: the old row is deleted, then one row is built from the
            // response fields, using optInt/optString defaults for missing keys.
            database.deleteUser();
            database.insertUser(response.optInt("id"), response.optString("nombre_usuario"),
                    response.optString("ruta_archivo"), response.optString("cargo"), response.optInt("puntos"),
                    0, response.optString("telefono"), response.optString("celular"),
                    response.optString("email"), response.optInt("id_ciudad"), response.optInt("registro_finalizado"),
                    response.optString("perfil"), response.optString("fbId"), response.optString("gpId"),
                    response.optInt("id_pedbox"), response.optInt("tiene_contrasena"));

            if (response.optString("ruta_archivo") != null) {
                // The photo path is resolved under the app's external files directory, and it is
                // downloaded only when that file is not already there.
                File fileFoto = new File(getActivity().getExternalFilesDir(null), response.optString("ruta_archivo"));
                if (!fileFoto.exists()) {
                    httpClient.downloadFiles(0, "/" + response.optString("ruta_archivo"), "user_file_path",
                            true, "");
                }
            }

            editor.putBoolean("firebasetoken", true).apply();

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getContext());
            // A local broadcast reaches only receivers registered in this app's process.
            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcast.sendBroadcast(intentService);

            // MainActivity starts with the isLogin and sync extras, and the login activity is
            // finished so Back does not return to it.
            Intent intent = new Intent(rootView.getContext(), MainActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("sync", true);
            startActivity(intent);
            getActivity().finish();

        } else {
            ((LoginActivity) getActivity()).onSelectContent(5,user, photo,false);
        }
    }

    @Override
    public void onFailed(String method,JSONObject errorResponse) {
        // Any request failure dismisses the dialog and shows a generic message; the user stays on
        // this screen.
        Log.d("LOGIN", "errorResponse: " + errorResponse);
        progressDialog.dismiss();
        Toast.makeText(rootView.getContext(), "Error al válidar los datos, intente mas tarde", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fills the shared user from the Google account and then authenticates, either directly or
     * after the photo loads.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.i("Inicio de sesión google", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, fill the user and authenticate.
            GoogleSignInAccount acct = result.getSignInAccount();
            user.setFbId(null);
            user.setNombreusuario(acct.getDisplayName());
            user.setEmail(acct.getEmail());
            user.setGpId(acct.getId());
            // fbId ends as "", which is what onCreateView's returning-user check reads as a Google
            // account.
            user.setFbId("");
            // With a photo, LoadProfileImage's onPostExecute calls loginGooglePlus, because gpId
            // is now non-empty. Without one, the request goes out immediately.
            if(acct.getPhotoUrl()!= null){
                user.setPhoteurl(acct.getPhotoUrl().toString());
                new LoadProfileImage(photeuser).execute(acct.getPhotoUrl().toString());
            }else{
                loginGooglePlus();
            }


        } else {
            // Sign-in failed.
            GoogleSignInAccount acct = result.getSignInAccount();
            // The failure status is appended to the message so the cause is visible to the user.
            Toast.makeText(rootView.getContext(), "Error al válidar los datos de Google Plus"+result.getStatus(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Downloads a profile picture, stores it in the fragment's photo field, and then starts
     * authentication for whichever provider filled the user.
     */
    private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public LoadProfileImage(ImageView bmImage) {
            this.bmImage = bmImage;
        }


        @Override
        protected Bitmap doInBackground(String... uri) {
            // Only the first URL passed to execute is used.
            String urldisplay = uri[0];
            try (InputStream in = new URL(urldisplay).openStream()) {
                // If opening or decoding fails, photo keeps its previous value (null at first),
                // and that value is what gets returned.
                photo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return photo;
        }

        // On the main thread: the HTTP client needs a looper thread to send from.
        @Override
        protected void onPostExecute(Bitmap result) {
                    // Provider choice: a non-empty gpId means Google. The Facebook callback sets
                    // gpId to "", so after a Facebook sign-in the call goes to loginFacebook.
                    if(!"".equals( user.getGpId()))
                        loginGooglePlus();
                    else
                        loginFacebook();
        }

    }

    /**
     * Sends the Google identity (email and gpId) to "/autenticar"; the answer arrives in onSuccess
     * or onFailed.
     */
    private void loginGooglePlus(){
        // Posting the show call to the main looper keeps it on the UI thread, whichever thread
        // calls this method.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });

        Utils.hideKeyboard(getActivity());
        RequestParams requestParams = new RequestParams();
        requestParams.add("correo", user.getEmail());
        requestParams.add("gpId",  user.getGpId());
        // The response is delivered asynchronously through this fragment's HttpInterface methods,
        // which dismiss the dialog.
        httpClient.httpRequest(requestParams, "/autenticar", true, 1);

    }

    /**
     * Same request as loginGooglePlus, but it sends fbId instead of gpId to identify the account.
     */
    private void loginFacebook(){
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });

        Utils.hideKeyboard(getActivity());
        RequestParams requestParams = new RequestParams();
        requestParams.add("correo", user.getEmail());
        requestParams.add("fbId",  user.getFbId());
        // As with the Google path, the result comes back through onSuccess or onFailed.
        httpClient.httpRequest(requestParams, "/autenticar", true, 1);

    }
}
