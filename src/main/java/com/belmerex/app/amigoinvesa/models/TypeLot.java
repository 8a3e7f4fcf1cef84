/*
 * A lot type made of an id, a descripcion and an optional foto.
 */
package com.belmerex.app.amigoinvesa.models;

public class TypeLot
{
    public int id;
    public String descripcion;
    /**
     * Starts as an empty string, so the two constructors that take no mFoto leave it non-null.
     */
    public String foto = "";

    public TypeLot(int mId, String mDescripcion)
    {
        this.id = mId;
        this.descripcion = mDescripcion;
    }

    public TypeLot(int mId, String mDescripcion, String mFoto)
    {
        this.id = mId;
        this.descripcion = mDescripcion;
        this.foto = mFoto;
    }

    public TypeLot(int mId)
    {
        this.id = mId;
    }
}
