/*
 * Public-field record of a contact request about a place. It holds the place and its people
 * (tipo_lugar, nombre_lugar, administrador, direccion, vereda, id_ciudad) and the contact channels
 * (telefono, celular, correo, extension). It also carries a detalle list of
 * RequestInformatioDetail rows, each naming a catalogo encabezado. The two full constructors
 * differ only in whether estado and ubicacion are set. No constructor sets id or fecha_creado, so
 * they stay 0 and null unless assigned directly.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class RequestInformation {
    /**
     * These are ints, so a request built without them reads 0 rather than null.
     */
    public int id, id_ciudad, estado;
    public String ref_id, tipo_contacto, tipo_lugar, nombre_lugar, administrador, extension, fecha_contacto,
        direccion, vereda, telefono, celular, correo, ubicacion, fecha_creado;
    /**
     * Holds the caller's list reference as passed, without copying it, so later changes to that
     * list show through here.
     */
    public List<RequestInformatioDetail> detalle;

    /**
     * Leaves every field at its default: the ints are 0, and the Strings and detalle are null.
     */
    public RequestInformation() {

    }

    /**
     * Sets the descriptive fields and detalle but not estado or ubicacion, so estado stays 0 and
     * ubicacion stays null.
     */
    public RequestInformation(String mref_id,
                              String mstrtipo_contacto,
                              String mstrtipo_lugar,
                              String mstrnombre_lugar,
                              String mstradministrador,
                              String mstrextension,
                              int intid_ciudad,
                              String mstrfecha_contacto,
                              String mstrdireccion,
                              String mstrvereda,
                              String mstrtelefono,
                              String mstrcelular,
                              String mstrcorreo,
                              List<RequestInformatioDetail> mdetail) {
        this.ref_id = mref_id;
        this.tipo_contacto = mstrtipo_contacto;
        this.tipo_lugar = mstrtipo_lugar;
        this.nombre_lugar = mstrnombre_lugar;
        this.administrador = mstradministrador;
        this.extension = mstrextension;
        this.id_ciudad = intid_ciudad;
        this.fecha_contacto = mstrfecha_contacto;
        this.direccion = mstrdireccion;
        this.vereda = mstrvereda;
        this.telefono = mstrtelefono;
        this.celular = mstrcelular;
        this.correo = mstrcorreo;
        this.detalle = mdetail;
    }

    /**
     * Makes the same assignments as the constructor above, plus estado from mstrtestado and
     * ubicacion from mubicacion.
     */
    public RequestInformation(String mref_id,
                              String mstrtipo_contacto,
                              String mstrtipo_lugar,
                              String mstrnombre_lugar,
                              String mstradministrador,
                              String mstrextension,
                              int intid_ciudad,
                              String mstrfecha_contacto,
                              String mstrdireccion,
                              String mstrvereda,
                              String mstrtelefono,
                              String mstrcelular,
                              String mstrcorreo,
                              int mstrtestado,
                              String mubicacion,
                              List<RequestInformatioDetail> mdetail) {
        this.ref_id = mref_id;
        this.tipo_contacto = mstrtipo_contacto;
        this.tipo_lugar = mstrtipo_lugar;
        this.nombre_lugar = mstrnombre_lugar;
        this.administrador = mstradministrador;
        this.extension = mstrextension;
        this.id_ciudad = intid_ciudad;
        this.fecha_contacto = mstrfecha_contacto;
        this.direccion = mstrdireccion;
        this.vereda = mstrvereda;
        this.telefono = mstrtelefono;
        this.celular = mstrcelular;
        this.correo = mstrcorreo;
        this.estado = mstrtestado;
        this.ubicacion = mubicacion;
        this.detalle = mdetail;
    }
}
