/*
 * Holds one message with its title, text and date as public fields.
 */
package com.belmerex.app.amigoinvesa.models;

public class Notification {
    public int id;
    public String titulo;
    public String mensaje;
    public String fecha;
    public int visto;
    public String ref_id;
    public int estado;

    public Notification() {

    }

    /**
     * Sets only the text fields, so id, visto and estado stay 0 and ref_id stays null.
     */
    public Notification(String mtitulo, String mmensaje, String mfecha) {
        titulo = mtitulo;
        mensaje = mmensaje;
        fecha = mfecha;
    }

    public Notification(int mid, String mtitulo, String mmensaje, String mfecha, int visto) {
        id = mid;
        titulo = mtitulo;
        mensaje = mmensaje;
        fecha = mfecha;
        this.visto = visto;
    }

    /**
     * Same as the three-string constructor plus ref_id; visto still starts at 0.
     */
    public Notification(String mtitulo, String mmensaje, String mfecha, String mrefId) {
        titulo = mtitulo;
        mensaje = mmensaje;
        fecha = mfecha;
        ref_id = mrefId;
    }
}
