/*
 * Holds a phone number, its description and optional contact data as public fields.
 */
package com.belmerex.app.amigoinvesa.models;

public class Phone {

    public int id;
    public String idClient;
    public String descripcion;
    public String telefono;
    public int estado;



    public Phone() {
    }

    public Phone(String mTelefono, String mDescripcion) {
        this.telefono = mTelefono;
        this.descripcion = mDescripcion;
    }

    /**
     * The first argument goes into idClient, not the int id, which stays 0.
     */
    public Phone(String mid, String mTelefono, String mDescripcion) {
        this.idClient = mid;
        this.telefono = mTelefono;
        this.descripcion = mDescripcion;
    }

    /**
     * These initializers run before every constructor body even though they appear after some
     * constructors, so nombre and correo start empty and the ints start at 0.
     */
    public String nombre = "";
    public String correo = "";
    public int id_cargo = 0;
    public int enviar_email = 0;
    public int enviar_sms = 0;

    public Phone(String mid, String mTelefono, String mDescripcion, String mNombre, String mCorreo, int id_charge) {
        this.idClient = mid;
        this.telefono = mTelefono;
        this.descripcion = mDescripcion;
        this.nombre = mNombre;
        this.correo = mCorreo;
        this.id_cargo = id_charge;
    }
}
