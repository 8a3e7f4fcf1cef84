/*
 * Checks on a background thread whether the internet is actually reachable and reports a boolean
 * to the listener on the main thread. The constructor starts the task itself, so creating an
 * instance is the whole call. doInBackground first requires an active, connected network and only
 * then runs a single ping.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;

public class CheckInternetConnection extends AsyncTask<Void, Void, Boolean> {
    private OnInternetConnection listener;
    private Context context;

    public interface OnInternetConnection {
        void isConnected(boolean status);

    }

    /**
     * AsyncTask.execute must be called on the main thread, so instances must be created there.
     */
    public CheckInternetConnection(Context context, OnInternetConnection listener) {
        this.listener = listener;
        this.context = context;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();


        if (isConnected) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("ping -c 1 www.google.com");
                // ping exits with 0 only when a reply arrived. Any other exit code, an I/O error
                // or an interruption yields false, and the process is destroyed in every case.
                return (process.waitFor() == 0);
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            return false;
        } else {

            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread; a null listener would throw here.
        listener.isConnected(aBoolean);
    }
}
