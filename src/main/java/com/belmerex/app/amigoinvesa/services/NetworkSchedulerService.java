/*
 * Registers an InternetReceiver for CONNECTIVITY_ACTION whenever it is started, either as a job or
 * as a plain service. It unregisters the receiver when the job is stopped or the service is
 * destroyed. The receiver field is the only state: null means not registered.
 */
package com.belmerex.app.amigoinvesa.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belmerex.app.amigoinvesa.utils.InternetReceiver;

/**
 * Job (and started service) that listens for connectivity changes while it runs; InternetReceiver
 * then starts the upload of local data when the network is back.
 */
public class NetworkSchedulerService extends JobService {

    private InternetReceiver internetReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        register();
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        register();
        // True keeps the job running after this method returns, so the receiver stays registered
        // until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregister();
        // True asks the scheduler to reschedule the job.
        return true;
    }

    @Override
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    private void register() {
        // Both start paths can run on the same instance; the null check keeps a single
        // registration.
        if (internetReceiver == null) {
            internetReceiver = new InternetReceiver();
            registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregister() {
        if (internetReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the null check also covers onDestroy after onStopJob.
            unregisterReceiver(internetReceiver);
            internetReceiver = null;
        }
    }
}
