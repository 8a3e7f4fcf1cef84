/*
 * Serializable option within a survey section, keyed by id_encuesta_seccion, with codigo,
 * descripcion, image and an int respuesta. SurveySection keeps lists of these.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class SurveySectionDetail implements Serializable
{
    public int id;
    public int id_encuesta_seccion;
    public String codigo;
    public String descripcion;
    public String image;
    /**
     * This respuesta is an int, whereas SurveySection.respuesta is a String.
     */
    public int respuesta;

    public SurveySectionDetail(int mId, int mId_encuesta_seccion, String mCodigo, String mDescripcion, String mImage, int mAnswer)
    {
        this.id = mId;
        this.id_encuesta_seccion = mId_encuesta_seccion;
        this.codigo = mCodigo;
        this.descripcion = mDescripcion;
        this.image = mImage;
        this.respuesta = mAnswer;
    }

    /**
     * Same as the full constructor without id, which stays 0.
     */
    public SurveySectionDetail(int mId_encuesta_seccion, String mCodigo, String mDescripcion, String mImage, int mAnswer)
    {
        this.id_encuesta_seccion = mId_encuesta_seccion;
        this.codigo = mCodigo;
        this.descripcion = mDescripcion;
        this.image = mImage;
        this.respuesta = mAnswer;
    }
}
