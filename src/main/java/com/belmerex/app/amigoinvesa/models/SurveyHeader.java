/*
 * Serializable header of one filled survey. It records who and where (nombre, identificacion,
 * id_ciudad, longitud, latitud, foto), its codigo, estado and dates, and lists of SurveyDetail
 * answers and Farming entries. Every constructor first sets longitud and latitud to empty strings
 * and creates new empty detail and farmings lists, so those lists are never null right after
 * construction. The two-int constructor carries only the cuentaPendientes and cuentaEnviados
 * counts.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyHeader implements Serializable {
    public int id;
    public int id_ciudad;
    public int estado;
    /**
     * Only the two-int constructor sets these two counts; every other constructor leaves them at
     * 0.
     */
    public int cuentaPendientes;
    public int cuentaEnviados;
    public String ref_id;
    public String codigo;
    public String fecha;
    public String fecha_sincroniza;
    public String nombre;
    public String longitud;
    public String latitud;
    public String produccion;
    public String identificacion;
    public String foto;
    public List<SurveyDetail> detail;
    public List<Farming> farmings;
    /**
     * No constructor sets id_usuario, so it stays 0 until assigned.
     */
    public int id_usuario;
	/**
	 * Only the constructor that takes idTraining sets this field; otherwise it is null.
	 */
	public String id_capacitacion;

    /**
     * Count-only header, in which every text field except longitud and latitud stays null.
     */
    public SurveyHeader(int mCuentaPendientes, int mCuentaEnviados)
    {
        this.longitud = "";
        this.latitud = "";
        this.detail = new ArrayList<SurveyDetail>();
        this.farmings = new ArrayList<Farming>();
        this.cuentaPendientes = mCuentaPendientes;
        this.cuentaEnviados = mCuentaEnviados;
    }
    public SurveyHeader(int mEstado, String mRef_id, String mCodigo, String mFecha, String mFecha_sincroniza, String mLongitud, String mLatitud, String mNombre, String mProduccion, String mIdentificacion, String mFoto, int mIdCiudad)
    {
        this.longitud = "";
        this.latitud = "";
        this.detail = new ArrayList<SurveyDetail>();
        this.farmings = new ArrayList<Farming>();
        this.estado = mEstado;
        this.ref_id = mRef_id;
        this.codigo = mCodigo;
        this.fecha = mFecha;
        this.fecha_sincroniza = mFecha_sincroniza;
        // This overwrites the empty default set above, so a null mLongitud or mLatitud leaves the
        // field null.
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.nombre = mNombre;
        this.produccion = mProduccion;
        this.identificacion = mIdentificacion;
        this.foto = mFoto;
        this.id_ciudad = mIdCiudad;
    }
    /**
     * Like the constructor above, plus id and id_capacitacion, which comes from idTraining.
     */
    public SurveyHeader(int mId, int mEstado, String mRef_id, String mCodigo, String mFecha, String mFecha_sincroniza, String mLongitud, String mLatitud, String mNombre, String mProduccion, String mIdentificacion, String mFoto, int mIdCiudad, String idTraining)
    {
        this.longitud = "";
        this.latitud = "";
        this.detail = new ArrayList<SurveyDetail>();
        this.farmings = new ArrayList<Farming>();
        this.id = mId;
        this.estado = mEstado;
        this.ref_id = mRef_id;
        this.codigo = mCodigo;
        this.fecha = mFecha;
        this.fecha_sincroniza = mFecha_sincroniza;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.nombre = mNombre;
        this.produccion = mProduccion;
        this.identificacion = mIdentificacion;
        this.foto = mFoto;
        this.id_ciudad = mIdCiudad;
        this.id_capacitacion = idTraining;
    }

    public SurveyHeader() {
        this.longitud = "";
        this.latitud = "";
        this.detail = new ArrayList<SurveyDetail>();
        this.farmings = new ArrayList<Farming>();
    }
}
