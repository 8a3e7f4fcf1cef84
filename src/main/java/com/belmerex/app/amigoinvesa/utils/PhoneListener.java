/*
 * Watches call state so that when a call that went off-hook returns to idle, the app's launch
 * activity is brought back and the listener unregisters itself.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListener extends PhoneStateListener {
    /**
     * Set on OFFHOOK so that an IDLE report with no call before it causes no relaunch.
     */
    private boolean enLlamada = false;

    Context context;
    public PhoneListener(Context contexto) {
        this.context = contexto;
    }
    @Override
    public void onCallStateChanged(int estado, String numero) {
        if (TelephonyManager.CALL_STATE_OFFHOOK == estado) {
            this.enLlamada = true;
        }
        // When the call ends, bring the app back to the front
        if (estado == TelephonyManager.CALL_STATE_IDLE && enLlamada) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP drops any activities above an existing instance of the launch activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // Resetting the flag and then switching to LISTEN_NONE means the relaunch happens
            // once. The listener must be registered again to react to another call.
            this.enLlamada = false;
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
        }
    }
}
