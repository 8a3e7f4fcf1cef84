/*
 * Serializable question of an encuesta. It holds the titulo, image, field type
 * (id_encuesta_tipo_campo with an optional SurveyTypeField), orden and orden_campo, and the answer
 * text in respuesta. sectionDetail and answersDetail start as empty lists of SurveySectionDetail
 * entries, so they are non-null after construction.
 */
package com.belmerex.app.amigoinvesa.models;

import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveySection implements Serializable
{
    public int id;
    public int id_encuesta;
    public SurveyTypeField typeField;
    public int id_encuesta_tipo_campo;
    public int orden;
    public int orden_campo;
    public String titulo;
    public String image;
    /**
     * No constructor sets valor, so it stays empty. Both constructors overwrite respuesta with
     * mAnswer, so a null answer makes it null.
     */
    public String valor = "";
    public String respuesta = "";
    public ArrayList<com.belmerex.app.amigoinvesa.models.SurveySectionDetail> sectionDetail = new ArrayList<com.belmerex.app.amigoinvesa.models.SurveySectionDetail>();
    public ArrayList<com.belmerex.app.amigoinvesa.models.SurveySectionDetail> answersDetail = new ArrayList<com.belmerex.app.amigoinvesa.models.SurveySectionDetail>();
    /**
     * No constructor sets typeField or editText, so both start null.
     */
    public EditText editText;

    public SurveySection(int mId, int mId_encuesta, int mId_encuesta_tipo_campo, String mTitulo, int mOrden, int mOrden_campo, String mImage, String mAnswer)
    {
        this.id = mId;
        this.id_encuesta = mId_encuesta;
        this.id_encuesta_tipo_campo = mId_encuesta_tipo_campo;
        this.orden = mOrden;
        this.orden_campo = mOrden_campo;
        this.titulo = mTitulo;
        this.image = mImage;
        this.respuesta = mAnswer;
    }

    /**
     * Same as the full constructor without id, which stays 0.
     */
    public SurveySection(int mId_encuesta, int mId_encuesta_tipo_campo, String mTitulo, int mOrden, int mOrden_campo, String mImage, String mAnswer)
    {
        this.id_encuesta = mId_encuesta;
        this.id_encuesta_tipo_campo = mId_encuesta_tipo_campo;
        this.orden = mOrden;
        this.orden_campo = mOrden_campo;
        this.titulo = mTitulo;
        this.image = mImage;
        this.respuesta = mAnswer;
    }
}
