/*
 * Data holder for a points board entry: id, description, message, point value and medal type, all
 * set by the single constructor.
 */
package com.belmerex.app.amigoinvesa.models;

public class BoardPoints {


    public int id;
    public String descripcion;
    public String mensaje;
    public int puntos;
    public int tipo_medalla;


    public BoardPoints(int mid,String mdescripcion,String mmensaje,int mpuntos,int mtipo_medalla) {

        this.id =  mid;
        this.descripcion = mdescripcion;
        this.mensaje = mmensaje;
        this.puntos = mpuntos;
        this.tipo_medalla = mtipo_medalla;
    }
}
