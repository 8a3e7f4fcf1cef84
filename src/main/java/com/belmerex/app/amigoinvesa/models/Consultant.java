/*
 * Consultant holds an id, name, charge id and charge name, photo, phone, email and city id, plus
 * optional location, extension, mobile number and address. It is filled by the eight- or
 * twelve-argument constructor, or left at defaults by the empty one.
 */
package com.belmerex.app.amigoinvesa.models;

public class Consultant {

    public int id;
    public String nombre;
    public int id_cargo;
    public String cargo;
    public String foto;
    public String telefono;
    public String email;
    public int id_ciudad;
    public String ubicacion;
    public String extension;
    public String celular;
    public String direccion;

    public Consultant() {

    }

    /**
     * The Integer parameters are unboxed into int fields, so passing null for mintId, mintid_cargo
     * or mintid_ciudad throws a NullPointerException. ubicacion, extension, celular and direccion
     * stay null here.
     */
    public Consultant(Integer mintId, String mstrnombre, Integer mintid_cargo, String mstrcargo,
                      String mstrfoto, String mtelefono, String memail, Integer mintid_ciudad) {

        this.id = mintId;
        this.nombre = mstrnombre;
        this.id_cargo = mintid_cargo;
        this.cargo = mstrcargo;
        this.foto = mstrfoto;
        this.telefono = mtelefono;
        this.email = memail;
        this.id_ciudad = mintid_ciudad;

    }

    /**
     * Same as the eight-argument constructor plus the four location and contact strings; the same
     * null rule applies to its Integer arguments.
     */
    public Consultant(Integer mintId, String mstrnombre, Integer mintid_cargo, String mstrcargo,
                      String mstrfoto, String mtelefono, String memail, Integer mintid_ciudad, String mstrubicacion,
                      String strextension, String strcelular, String strdireccion) {

        this.id = mintId;
        this.nombre = mstrnombre;
        this.id_cargo = mintid_cargo;
        this.cargo = mstrcargo;
        this.foto = mstrfoto;
        this.telefono = mtelefono;
        this.email = memail;
        this.id_ciudad = mintid_ciudad;
        this.ubicacion = mstrubicacion;
        this.extension = strextension;
        this.celular = strcelular;
        this.direccion = strdireccion;
    }

}
