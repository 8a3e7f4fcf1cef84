package com.belmerex.app.amigoinvesa.models;

/**
 * One repeat option of a calendar event, in its list order.
 */
public class CalendarRepeatOptions {

    public int id;
    public String descripcion;
    public int orden;

    public CalendarRepeatOptions(int id, String descripcion, int orden) {
        this.id = id;
        this.descripcion = descripcion;
        this.orden = orden;
    }
}
