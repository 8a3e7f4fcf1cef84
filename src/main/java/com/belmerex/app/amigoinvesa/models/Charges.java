/*
 * Charges pairs an int id with a text description, both set by its only constructor and public for
 * direct access.
 */
package com.belmerex.app.amigoinvesa.models;

public class Charges {

    public int id;
    public String descripcion;

    public Charges(int mId,String mDescripcion){
        this.id = mId;
        this.descripcion = mDescripcion;
    }

}
