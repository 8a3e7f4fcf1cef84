/*
 * Resolves one Location for the caller inside the constructor itself: it checks the service and
 * permissions, reuses a recent last-known fix, and otherwise asks the GPS or network provider for
 * a single update and arms a timeout. Every path ends in deliver, whose delivered flag lets only
 * the first result through. deliver also cancels the timeout and the update request, then posts
 * the callback to the main looper. The listener methods and the timeout Runnable run on that same
 * looper, so they share the flag on one thread.
 */
package com.belmerex.app.amigoinvesa.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Finds the device's location once through LocationManager and hands it to the callback,
 * always later on the main thread and exactly once; null when there is no permission,
 * no enabled provider or no fix within TIMEOUT_MS.
 */
public class CurrentLocation implements LocationListener {

    public interface CurrentLocationInterface {
        void getLocation(Location location);
    }

    private static final long TIMEOUT_MS = 20000;
    /**
     * A fix younger than this (2 minutes) is used at once; TIMEOUT_MS, 20 s, bounds the wait for a
     * fresh one.
     */
    private static final long MAX_AGE_MS = 2 * 60 * 1000;

    private final CurrentLocationInterface callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean delivered = false;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // On timeout the newest last-known fix is taken whatever its age, or null when there
            // is none.
            deliver(lastKnown());
        }
    };

    public CurrentLocation(Activity activity, CurrentLocationInterface callback) {
        this.callback = callback;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With no service, or with neither the fine nor the coarse permission, the result is null;
        // deliver still posts it, so the callback runs after the constructor returns.
        if (locationManager == null || !hasPermission(activity)) {
            deliver(null);
            return;
        }
        Location last = lastKnown();
        // Example: a fix 90 000 ms old is delivered directly, while one 150 000 ms old falls
        // through to a fresh request.
        if (last != null && System.currentTimeMillis() - last.getTime() < MAX_AGE_MS) {
            deliver(last);
            return;
        }
        // GPS is preferred; the network provider is used only when GPS is off.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            deliver(last);
            return;
        }
        try {
            // The update arrives on the main looper, the same thread as the timeout, and the
            // timeout is armed only after the request succeeds.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (SecurityException | IllegalArgumentException e) {
            deliver(last);
        }
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newest last-known fix of all providers, or null. */
    private Location lastKnown() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the largest getTime across enabled providers; on equal times
                // the first one seen stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void deliver(final Location location) {
        // Later calls are dropped here, such as a fix that arrives just after the timeout.
        if (delivered) return;
        delivered = true;
        handler.removeCallbacks(timeout);
        // Removing updates also covers the paths where none were requested.
        if (locationManager != null) locationManager.removeUpdates(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.getLocation(location);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
