/*
 * Stores string values in the private "app_prefs" file, the same file Utils writes its sync flags
 * to and clears.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes values to the app's "app_prefs" preferences.
 */
public class PreferencesAdapter {

    private final SharedPreferences preferences;

    public PreferencesAdapter(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public void setPreferenceString(String key, String value) {
        // apply writes to disk in the background, while the in-memory value changes at once.
        preferences.edit().putString(key, value).apply();
    }
}
