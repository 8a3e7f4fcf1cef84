/*
 * Holds one item's text and integer codes as public fields, filled either all at once by the full
 * constructor or field by field.
 */
package com.belmerex.app.amigoinvesa.models;

public class ModelBPA {
    public String descripcion;
    public String title;
    public int id;
    public int tipo;
    public int grupo;
    public int grupo_ai;
    public int es_solicitud;

    /**
     * Leaves every field at 0 or null.
     */
    public ModelBPA(){

    }

    public ModelBPA(String descripcion, String title, int id,int tipo,int grupo,int grupo_ai,int es_solicitud) {
        this.descripcion = descripcion;
        this.title = title;
        this.id = id;
        this.tipo = tipo;
        this.grupo = grupo;
        this.grupo_ai = grupo_ai;
        this.es_solicitud = es_solicitud;
    }
}
