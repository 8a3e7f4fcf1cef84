/*
 * Contribution holds names, place, description, recommendation, catalog and header ids,
 * coordinates, date, state, a list of DetailContribution items, and pending and sent counts. Each
 * of its five constructors fills a different subset. None sets id, so id stays 0 unless assigned
 * directly.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class Contribution {

    public int id_ref;
    public int id;
    public String nombre_comun;
    public String nombre_cientifico;
    public String lugar;
    public String descripcion;
    public String recomendacion;
    public int id_catalogo;
    public int id_encabezado_cat;
    public String latitud;
    public String longitud;
    public String fecha;
    public int estado;
    public String nombre_catalogo;
    public List<DetailContribution> details;
    public int cuentapendientes;
    public int cuentaenviados;

    /**
     * Fills every data field except id_ref, id and nombre_catalogo; details is stored by
     * reference, and the counts stay 0.
     */
    public Contribution(String mNombre_comun, String mNombre_cientifico, String mLugar,
                        String mDescripcion, String mRecomendacion, int mId_catalogo, int mId_encabezado_cat,
                        String mLatitud, String mLongitud, String mfecha, int mEstado, List<DetailContribution> mDetails) {

        this.estado = mEstado;
        this.nombre_comun = mNombre_comun;
        this.nombre_cientifico = mNombre_cientifico;
        this.lugar = mLugar;
        this.descripcion = mDescripcion;
        this.recomendacion = mRecomendacion;
        this.id_catalogo = mId_catalogo;
        this.id_encabezado_cat = mId_encabezado_cat;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.fecha = mfecha;
        this.details = mDetails;
    }

    /**
     * Same data fields plus id_ref, but without estado and details, so estado stays 0 and details
     * null.
     */
    public Contribution(int mId_ref, String mNombre_comun, String mNombre_cientifico, String mLugar,
                        String mDescripcion, String mRecomendacion, int mId_catalogo, int mId_encabezado_cat,
                        String mLatitud, String mLongitud, String mfecha) {

        this.id_ref = mId_ref;
        this.nombre_comun = mNombre_comun;
        this.nombre_cientifico = mNombre_cientifico;
        this.lugar = mLugar;
        this.descripcion = mDescripcion;
        this.recomendacion = mRecomendacion;
        this.id_catalogo = mId_catalogo;
        this.id_encabezado_cat = mId_encabezado_cat;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.fecha = mfecha;
    }

    /**
     * A short form with description, catalog id, coordinates, state and details only; the names,
     * place and date stay null.
     */
    public Contribution(String mDescripcion, int mId_catalogo,
                        String mLatitud, String mLongitud, int mEstado, List<DetailContribution> mDetails) {

        this.descripcion = mDescripcion;
        this.id_catalogo = mId_catalogo;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.estado = mEstado;
        this.details = mDetails;
    }


    /**
     * Fills id_ref, nombre_catalogo, nombre_comun, descripcion and fecha only, leaving id_catalogo
     * and estado at 0.
     */
    public Contribution(int mId_ref, String mNombre_catalogo,
                        String mNombre_comun, String mDescripcion, String mFecha) {

        this.id_ref = mId_ref;
        this.nombre_catalogo = mNombre_catalogo;
        this.nombre_comun = mNombre_comun;
        this.descripcion = mDescripcion;
        this.fecha = mFecha;
    }

    /**
     * Carries only the two counts; all other fields keep their defaults.
     */
    public Contribution(int mCuentapendiente, int mCuentaenviados) {

        this.cuentapendientes = mCuentapendiente;
        this.cuentaenviados = mCuentaenviados;
    }

}
