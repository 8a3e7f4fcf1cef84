/*
 * Serializable answer row: the contenido for one encuesta section (id_encuesta_seccion) under one
 * survey header (id_encuesta_encabezado), plus estado and ref_id. SurveyHeader keeps a list of
 * these.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class SurveyDetail implements Serializable {
    public int id;
    public int id_encuesta_encabezado;
    public int id_encuesta_seccion;
    public int estado;
    public String contenido;
    public String ref_id;

    /**
     * Leaves id at 0; the arguments come in the order header id, section id, estado, ref_id,
     * contenido.
     */
    public SurveyDetail(int mId_encabezado_encuesta, int mId_seccion_encuesta, int mEstado, String mRef_id, String mContenido)
    {
        this.id_encuesta_encabezado = mId_encabezado_encuesta;
        this.id_encuesta_seccion = mId_seccion_encuesta;
        this.estado = mEstado;
        this.ref_id = mRef_id;
        this.contenido = mContenido;
    }

    /**
     * Adds id in front, and the remaining arguments follow the shorter constructor's order.
     */
    public SurveyDetail(int mId, int mId_encabezado_encuesta, int mId_seccion_encuesta, int mEstado, String mRef_id, String mContenido)
    {

        this.id = mId;
        this.id_encuesta_encabezado = mId_encabezado_encuesta;
        this.id_encuesta_seccion = mId_seccion_encuesta;
        this.estado = mEstado;
        this.ref_id = mRef_id;
        this.contenido = mContenido;
    }
}
