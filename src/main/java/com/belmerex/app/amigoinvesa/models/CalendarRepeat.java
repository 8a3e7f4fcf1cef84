/*
 * Holds a repeat date tied to another entry through ref_id_calendar. The three-argument
 * constructor leaves id at 0.
 */
package com.belmerex.app.amigoinvesa.models;

public class CalendarRepeat {

    public int id;
    public String ref_id;
    public String ref_id_calendar;
    public String date;

    public CalendarRepeat(String ref_id, String ref_id_calendar, String date) {
        this.ref_id = ref_id;
        this.ref_id_calendar = ref_id_calendar;
        this.date = date;
    }

    public CalendarRepeat(int id, String ref_id, String ref_id_calendar, String date) {
        this.id = id;
        this.ref_id = ref_id;
        this.ref_id_calendar = ref_id_calendar;
        this.date = date;
    }
}
