/*
 * Plain holder for a visit record; the constructor sets every field except id, which stays 0 until
 * assigned.
 */
package com.belmerex.app.amigoinvesa.models;

public class Visit {

    public int id;
    public String id_ref;
    public String fecha;
    public int tipo;
    public int estado;

    public Visit(String mIdref, String mFecha, int mTipo, int mestado){
        this.id_ref = mIdref;
        this.fecha = mFecha;
        this.tipo = mTipo;
        this.estado = mestado;

    }

}
