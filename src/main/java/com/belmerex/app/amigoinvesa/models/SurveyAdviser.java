/*
 * Serializable link between an encuesta and a usuario, carrying the user's name, a codigo and a
 * fecha. Survey holds one of these in its surveyAdviser field.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class SurveyAdviser implements Serializable {
    public int id;
    public int id_encuesta;
    public int id_usuario;
    public String usuario;
    public String codigo;
    public String fecha;

    public SurveyAdviser(int mId, int mId_encuesta, int mId_usuario, String mUsuario, String mCodigo, String mFecha)
    {
        this.id = mId;
        this.id_encuesta = mId_encuesta;
        this.id_usuario = mId_usuario;
        this.usuario = mUsuario;
        this.codigo = mCodigo;
        this.fecha = mFecha;
    }

    /**
     * Same as the full constructor without id, which stays 0.
     */
    public SurveyAdviser(int mId_encuesta, int mId_usuario, String mUsuario, String mCodigo, String mFecha)
    {
        this.id_encuesta = mId_encuesta;
        this.id_usuario = mId_usuario;
        this.usuario = mUsuario;
        this.codigo = mCodigo;
        this.fecha = mFecha;
    }
}
