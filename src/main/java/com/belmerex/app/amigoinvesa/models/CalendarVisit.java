/*
 * Calendar visit entry holding its references, event text, place, date, start and end times and
 * repeat settings as strings, plus parsed CalendarDateTime forms of those values. Both full
 * constructors copy their arguments and then parse the strings through createObjsDate, so those
 * strings must already be well-formed. The empty and count-only constructors skip parsing and
 * leave the parsed fields null. clone gives a shallow copy.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class CalendarVisit implements Cloneable, Serializable {

    /**
     * id and status start at 0. The constructor without an id parameter leaves id at that value.
     */
    public int id = 0;
    public int status = 0;
    public int id_calendario_rep_opt;
    public int cuentaPendientes;
    public int cuentaEnviados;
    public int hasta_dia;
    public String ref_id;
    public String ref_id_cliente;
    public String ref_id_acompanamiento;
    /**
     * Starts as an empty string, but the full constructors overwrite it with whatever is passed,
     * null included.
     */
    public String ref_id_parent = "";
    public String evento;
    public String lugar;
    public String fecha;
    public String hora_inicio;
    public String hora_fin;
    public String hasta_fecha;
    public String notas;
    public String repetir_dias;
    public String nombre_cliente;
    public CalendarDateTime objFecha;
    public CalendarDateTime objHoraIni;
    public CalendarDateTime objHoraFin;
    public CalendarDateTime objHastaFecha;

    public CalendarVisit() {
    }

    public CalendarVisit(int cuentaPendientes, int cuentaEnviados) {
        this.cuentaPendientes = cuentaPendientes;
        this.cuentaEnviados = cuentaEnviados;
    }

    public CalendarVisit(int id, String ref_id, String ref_id_cliente, String ref_id_acompanamiento, String evento, String lugar,
                         String fecha, String hora_inicio, String hora_fin, int id_calendario_rep_opt, int hasta_dia,
                         String hasta_fecha, String notas, String repetir_dias, String ref_id_parent) {
        this.id = id;
        this.ref_id = ref_id;
        this.ref_id_cliente = ref_id_cliente;
        this.ref_id_acompanamiento = ref_id_acompanamiento;
        this.evento = evento;
        this.lugar = lugar;
        this.fecha = fecha;
        this.hora_inicio = hora_inicio;
        this.hora_fin = hora_fin;
        this.id_calendario_rep_opt = id_calendario_rep_opt;
        this.hasta_dia = hasta_dia;
        this.hasta_fecha = hasta_fecha;
        this.notas = notas;
        this.repetir_dias = repetir_dias;
        this.ref_id_parent = ref_id_parent;
        createObjsDate();
    }

    public CalendarVisit(String ref_id, String ref_id_cliente, String ref_id_acompanamiento, String evento, String lugar,
                         String fecha, String hora_inicio, String hora_fin, int id_calendario_rep_opt, int hasta_dia,
                         String hasta_fecha, String notas, String repetir_dias, String ref_id_parent) {
        this.id = id;
        this.ref_id = ref_id;
        this.ref_id_cliente = ref_id_cliente;
        this.ref_id_acompanamiento = ref_id_acompanamiento;
        this.evento = evento;
        this.lugar = lugar;
        this.fecha = fecha;
        this.hora_inicio = hora_inicio;
        this.hora_fin = hora_fin;
        this.id_calendario_rep_opt = id_calendario_rep_opt;
        this.hasta_dia = hasta_dia;
        this.hasta_fecha = hasta_fecha;
        this.notas = notas;
        this.repetir_dias = repetir_dias;
        this.ref_id_parent = ref_id_parent;
        createObjsDate();
    }

    /**
     * Splits fecha on '-' and the times on ':', then parses each piece as an int; for example,
     * hora_inicio "14:30" gives 14 and 30. A missing piece throws ArrayIndexOutOfBoundsException,
     * a non-numeric piece throws NumberFormatException, and a null string throws
     * NullPointerException, all raised out of the constructor.
     */
    private void createObjsDate() {
        String[] date = fecha.split("-");
        objFecha = new CalendarDateTime(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));

        String[] hourIni = hora_inicio.split(":");
        objHoraIni = new CalendarDateTime(Integer.parseInt(hourIni[0]), Integer.parseInt(hourIni[1]));

        String[] hourFin = hora_fin.split(":");
        objHoraFin = new CalendarDateTime(Integer.parseInt(hourFin[0]), Integer.parseInt(hourFin[1]));

        // An empty hasta_fecha means no end date, so objHastaFecha stays null. hasta_fecha itself
        // must not be null.
        if (hasta_fecha.isEmpty()) return;

        String[] dateUntil = hasta_fecha.split("-");
        objHastaFecha = new CalendarDateTime(Integer.parseInt(dateUntil[0]), Integer.parseInt(dateUntil[1]), Integer.parseInt(dateUntil[2]));
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the CalendarDateTime objects with
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
