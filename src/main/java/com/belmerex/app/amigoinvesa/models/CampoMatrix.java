/*
 * CampoMatrix carries four int attributes (id_campo, tipo_campo, id_maestro, obligatorio) and
 * three String attributes (id, descripcion, orden). They are filled all at once by the
 * seven-argument constructor or one by one through setters, and the accessors only read and write
 * the fields.
 */
package com.belmerex.app.amigoinvesa.models;

public class CampoMatrix {

    /**
     * These fields have no access modifier, so any class in the same package can read and change
     * them directly, bypassing the setters.
     */
    int id_campo;
    int tipo_campo;
    int id_maestro;
    /**
     * obligatorio is an int rather than a boolean, so any integer is accepted and stored as is.
     */
    int obligatorio;
    /**
     * id is a String kept apart from the int id_campo; the constructor takes id_campo first and id
     * fifth, so the two are easy to mix up by position.
     */
    String id;
    String descripcion;
    String orden;

    /**
     * With the no-argument constructor the int fields start at 0 and the String fields at null.
     */
    public CampoMatrix() {
    }

    public CampoMatrix(int mId_campo, int mTipo_campo, int mId_maestro, int mObligatorio, String mId,
                       String mDescripcion, String mOrden) {

        this.id_campo = mId_campo;
        this.tipo_campo = mTipo_campo;
        this.id_maestro = mId_maestro;
        this.obligatorio = mObligatorio;
        this.id = mId;
        this.descripcion = mDescripcion;
        this.orden = mOrden;
    }

    public int getId_campo() {
        return id_campo;
    }

    public void setId_campo(int id_campo) {
        this.id_campo = id_campo;
    }

    public int getTipo_campo() {
        return tipo_campo;
    }

    public void setTipo_campo(int tipo_campo) {
        this.tipo_campo = tipo_campo;
    }

    public int getId_maestro() {
        return id_maestro;
    }

    public void setId_maestro(int id_maestro) {
        this.id_maestro = id_maestro;
    }

    public int getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(int obligatorio) {
        this.obligatorio = obligatorio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

}
