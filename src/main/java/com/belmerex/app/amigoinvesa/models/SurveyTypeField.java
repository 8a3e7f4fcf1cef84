/*
 * Serializable field type for survey sections, made of a descripcion and a maestro number; both
 * constructors take descripcion before maestro.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class SurveyTypeField implements Serializable {
    public int id;
    public int maestro;
    public String descripcion;

    public SurveyTypeField(int mId, String mDescripcion, int mMaestro)
    {
        this.id = mId;
        this.maestro = mMaestro;
        this.descripcion = mDescripcion;
    }

    /**
     * id stays 0.
     */
    public SurveyTypeField(String mDescripcion, int mMaestro)
    {
        this.maestro = mMaestro;
        this.descripcion = mDescripcion;
    }
}
