package com.belmerex.app.amigoinvesa.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Analytic;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Clase de Analiticas, pensada para ser utilizada desde cualquier actividad o servicio dentro de la aplicación.
 * Se guarda la analitica en la base de datos, posterior se envia el broadcast el cual se encarga de enviar los pendientes.
 */
public class Analytics {

    Context context;
    Database database;
    SharedPreferences sharedPreferences;
    Utils utils;

    public Analytics(Context mContext) {
        context = mContext;
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        utils = new Utils(context);
    }

    /**
     * Metodo saveAnalytic()
     * Este metodo se encarga de guardar la analitica en la base de datos y lanza el respectivo broadcast para enviar.
     * @param nodo   nodo en el cual se realizo a funcionalidad.
     */
    public void saveAnalytic(String nodo) {

        // A new Database is created and connected on every call, and the last one is kept in the
        // field.
        database = new Database(context);
        database.connectDB();

        String UUID_analytic = UUID.randomUUID().toString();
        Date date1 = new Date();
        // Date parts are separated by slashes and hours use a 24-hour clock in the device's
        // default time zone.
        DateFormat hourdateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = hourdateFormat.format(date1);

        // Five-argument form: platform 1 and status 1, with the random UUID as ref_id. The id
        // stays 0 here.
        Analytic analytic = new Analytic(1, 1, UUID_analytic, nodo, date);
        database.insertAnalytic(analytic);

        // The flag is written before the broadcast. apply() updates the in-memory preferences at
        // once and writes to disk later.
        sharedPreferences.edit().putBoolean("analytics", true).apply();

        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        // LocalBroadcastManager delivers only inside this process, to receivers registered for
        // this action.
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcast.sendBroadcast(intentService);
    }
}
