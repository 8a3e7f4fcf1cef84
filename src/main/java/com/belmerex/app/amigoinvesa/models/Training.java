/*
 * Public-field record of one training session. It holds tema, fecha, lugar, id_ciudad with
 * nombreCiudad and nombredepartamento, duracion, nro_asistente, coordinates, observacion and
 * estado, plus the lists publico, detalle, cultivos and produccion. Each constructor fills a
 * different subset, and any field it skips keeps its default: 0 for ints and null for Strings and
 * lists. The two-int constructor carries only the cuentapendientes and cuentaenviados counts.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class Training {
    /**
     * Only the constructor that takes mId_evaluacion sets id_evaluacion; every other constructor
     * leaves this explicit 0.
     */
    public int id_ciudad, id, estado, id_evaluacion = 0, cuentapendientes, cuentaenviados;
    /**
     * nro_asistente and duracion are kept as Strings, exactly as passed in.
     */
    public String nro_asistente, id_cliente, lugar, tema, fecha, id_ref, duracion,
            longitud, latitud, observacion, dirigido_a;
    public String nombredepartamento;
    public String nombreCiudad;
    /**
     * publico and detalle are set by several constructors. cultivos is set only by the one taking
     * List<FarmingTraining>, and produccion only by the one taking List<Farming>.
     */
    public List<Public> publico;
    public List<DetailTraining> detalle;
    public List<FarmingTraining> cultivos;
    public List<Farming> produccion;

    public Training(int mCuentapendiente, int mCuentaenviados)
    {
        this.cuentapendientes = mCuentapendiente;
        this.cuentaenviados = mCuentaenviados;
    }

    /**
     * Fills the scalar fields, including id_evaluacion, but none of the lists, so publico,
     * detalle, cultivos and produccion stay null.
     */
    public Training(String mId_ref, int mId, String mId_cliente, String mTema, String mFecha,
                    int mId_ciudad,String mLugar, String mDuracion,String mNumero_asistente,
                    String mLongitud, String mLatitud, String mObservacion, int mEstado, int mId_evaluacion)
    {
        this.id_ref = mId_ref;
        this.id = mId;
        this.id_cliente = mId_cliente;
        this.id_ciudad = mId_ciudad;
        this.nro_asistente = mNumero_asistente;
        this.tema = mTema;
        this.fecha = mFecha;
        this.lugar = mLugar;
        this.duracion = mDuracion;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.observacion = mObservacion;
        this.estado = mEstado;
        this.id_evaluacion = mId_evaluacion;
    }

    /**
     * Sets the same scalars as the constructor above except id_evaluacion, which stays 0, and adds
     * publico and detalle.
     */
    public Training(String mId_ref, int mId, String mId_cliente, String mTema, String mFecha,
                    int mId_ciudad, String mLugar, String mDuracion,String mNumero_asistente,
                    String mLongitud, String mLatitud, String mObservacion, int mEstado,
                    List<Public> mPublico, List<DetailTraining> mDetalle)
    {
        this.id_ref = mId_ref;
        this.id = mId;
        this.id_cliente = mId_cliente;
        this.id_ciudad = mId_ciudad;
        this.nro_asistente = mNumero_asistente;
        this.tema = mTema;
        this.fecha = mFecha;
        this.lugar = mLugar;
        this.duracion = mDuracion;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.observacion = mObservacion;
        this.estado = mEstado;
        this.publico = mPublico;
        this.detalle = mDetalle;
    }

    /**
     * Minimal form with only id_ref, tema and fecha, so id and id_ciudad stay 0.
     */
    public Training(String mId_ref, String mTema, String mFecha)
    {
        this.id_ref = mId_ref;
        this.tema = mTema;
        this.fecha = mFecha;
    }

    /**
     * Takes tema first and has no id_ref or id, which stay null and 0; it also sets cultivos from
     * mFarmingTraining.
     */
    public Training(String mTema, String mId_cliente, String mFecha, int mId_ciudad, String mLugar, String mDuracion, String mNumero_asistente, String mLongitud, String mLatitud, String mObservacion, int mEstado, List<Public> mPublico, List<DetailTraining> mDetalle, List<FarmingTraining> mFarmingTraining)
    {
        this.id_ciudad = mId_ciudad;
        this.id_cliente = mId_cliente;
        this.nro_asistente = mNumero_asistente;
        this.tema = mTema;
        this.fecha = mFecha;
        this.lugar = mLugar;
        this.duracion = mDuracion;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.observacion = mObservacion;
        this.estado = mEstado;
        this.publico = mPublico;
        this.detalle = mDetalle;
        this.cultivos = mFarmingTraining;
    }

    /**
     * Adds nombredepartamento and nombreCiudad but skips longitud, latitud and estado. Its
     * List<Farming> argument goes to produccion, not cultivos.
     */
    public Training(String mId_ref, String mId_cliente, String mTema, String mFecha,
                    int mId_ciudad,String mDepartamento, String mNombreCiudad, String mLugar, String mDuracion,String mNumero_asistente,
                    String mObservacion, List<Public> mPublico, List<DetailTraining> mDetalle, List<Farming> mFarmingTraining)
    {
        this.id_ref = mId_ref;
        this.id_cliente = mId_cliente;
        this.nombredepartamento = mDepartamento;
        this.nombreCiudad = mNombreCiudad;
        this.nro_asistente = mNumero_asistente;
        this.tema = mTema;
        this.id_ciudad = mId_ciudad;
        this.fecha = mFecha;
        this.lugar = mLugar;
        this.duracion = mDuracion;
        this.observacion = mObservacion;
        this.publico = mPublico;
        this.detalle = mDetalle;
        this.produccion = mFarmingTraining;
    }

    /**
     * Same as the constructor above without the department name and produccion: nombreCiudad is
     * set, while nombredepartamento stays null.
     */
    public Training(String mId_ref, String mId_cliente, String mTema, String mFecha,
                    int mId_ciudad,String mNombreCiudad, String mLugar, String mDuracion,String mNumero_asistente,
                    String mObservacion, List<Public> mPublico, List<DetailTraining> mDetalle)
    {
        this.id_ref = mId_ref;
        this.id_cliente = mId_cliente;
        this.nombreCiudad = mNombreCiudad;
        this.nro_asistente = mNumero_asistente;
        this.tema = mTema;
        this.id_ciudad = mId_ciudad;
        this.fecha = mFecha;
        this.lugar = mLugar;
        this.duracion = mDuracion;
        this.observacion = mObservacion;
        this.publico = mPublico;
        this.detalle = mDetalle;
    }

}
