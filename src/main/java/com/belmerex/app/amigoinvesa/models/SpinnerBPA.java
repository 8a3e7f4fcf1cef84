package com.belmerex.app.amigoinvesa.models;

/**
 * Every field, ids included, is a String and starts null.
 */
public class SpinnerBPA {
    public String id;
    public String codigo;
    public String id_maestro;
    public String descripcion;
    public String id_checkeado;

    public SpinnerBPA() {
    }
}
