/*
 * Reacts to each broadcast it receives by checking for a connected active network. When online, it
 * starts Utils.sync_data(false). When offline, it stores upload_data as false in the private
 * app_prefs preferences.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetReceiver extends BroadcastReceiver{

    Utils utils;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        utils = new Utils(context);
        if(isConnected(context)){
            //Si hay internet
            utils.sync_data(false);
        }else { //si no hay internet
            // apply() writes asynchronously. The online branch leaves upload_data untouched.
            editor.putBoolean("upload_data", false).apply();
        }
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, as does one that exists but is not
        // connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
}
