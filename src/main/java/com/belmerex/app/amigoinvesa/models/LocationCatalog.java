/*
 * Holds either a located catalog point or, through the two-int constructor, only the
 * cuentapendientes and cuentaenviados counts.
 */
package com.belmerex.app.amigoinvesa.models;

import com.google.gson.annotations.SerializedName;

/**
 * Clase para tabla de detalle
 */

public class LocationCatalog {
    public int ref_id, estado, cuentapendientes, cuentaenviados;
    public double latitud, longitud;

    /**
     * Gson reads and writes this field under the JSON key id_cat_enc.
     */
    @SerializedName("id_cat_enc")
    public int id_catalogo;

    public LocationCatalog(int mRef_id, int mId_catalogo, double mLatitud, double mLongitud, int mEstado) {
        this.ref_id = mRef_id;
        this.id_catalogo = mId_catalogo;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.estado = mEstado;
    }

    /**
     * Leaves the ids, estado and coordinates at 0.
     */
    public LocationCatalog(int cuentapendientes, int cuentaenviados) {
        this.cuentapendientes = cuentapendientes;
        this.cuentaenviados = cuentaenviados;
    }
}
