/*
 * Serializable survey record with id, estado, descripcion, fecha and an optional SurveyAdviser
 * link. No constructor sets the link, so it starts null.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class Survey implements Serializable
{
    public int id;
    public int estado;
    public String descripcion;
    public SurveyAdviser surveyAdviser;
    public String fecha;

    public Survey(int mId, int mEstado, String mDescripcion, String mFecha)
    {
        this.id = mId;
        this.estado = mEstado;
        this.descripcion = mDescripcion;
        this.fecha = mFecha;
    }
    public Survey(int mEstado, String mDescripcion, String mFecha)
    {
        this.estado = mEstado;
        this.descripcion = mDescripcion;
        this.fecha = mFecha;
    }

    /**
     * Sets only id and descripcion, so estado stays 0 and fecha stays null.
     */
    public Survey(int mId, String mDescripcion)
    {
        this.descripcion = mDescripcion;
        this.id = mId;
    }
}
