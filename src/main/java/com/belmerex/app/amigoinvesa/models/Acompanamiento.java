/*
 * Holds one accompaniment record with its client reference, notes, dates, counters, annexes and
 * calendar visits, plus helpers to copy and compare such records. The copy constructor builds new
 * lists that hold the same Anexo and CalendarVisit instances. Because the instances are shared,
 * isEquals can then detect changes to the copy's scalar fields or to its list membership.
 * getDiffVisits compares two records by visit ref_id to find the visits present only in the other
 * record.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;
import java.util.List;

public class Acompanamiento {

    public int id;
    public int estado;
    public int cuentaPendientes;
    public int cuentaEnviados;
    public String fecha;
    public String cliente_ref_id;
    public String ref_id;
    public String notas;
    public String fecha_creacion;
    public String nombre_pdf = "";
    public String nombre_cliente = "";
    public int tipo_finca;
    public List<Anexo> annexed = new ArrayList<>();
    public List<CalendarVisit> visits = new ArrayList<>();

    public Acompanamiento(int id, String fecha, String cliente_ref_id, String ref_id, String notas, String fecha_creacion) {
        this.id = id;
        this.fecha = fecha;
        this.cliente_ref_id = cliente_ref_id;
        this.ref_id = ref_id;
        this.notas = notas;
        this.fecha_creacion = fecha_creacion;
    }

    public Acompanamiento(String ref_id) {
        this.ref_id = ref_id;
    }

    public Acompanamiento(String fecha, String cliente_ref_id, String ref_id, String notas, String fecha_creacion) {
        this.fecha = fecha;
        this.ref_id = ref_id;
        this.cliente_ref_id = cliente_ref_id;
        this.notas = notas;
        this.fecha_creacion = fecha_creacion;
    }

    /**
     * Copies every field. annexed and visits become new lists of the same elements, so adding or
     * removing items on the copy leaves obj's lists untouched, while an edit to a shared element
     * shows in both.
     */
    public Acompanamiento(Acompanamiento obj) {
        this.id = obj.id;
        this.estado = obj.estado;
        this.cuentaPendientes = obj.cuentaPendientes;
        this.cuentaEnviados = obj.cuentaEnviados;
        this.fecha = obj.fecha;
        this.cliente_ref_id = obj.cliente_ref_id;
        this.ref_id = obj.ref_id;
        this.notas = obj.notas;
        this.fecha_creacion = obj.fecha_creacion;
        this.nombre_pdf = obj.nombre_pdf;
        this.nombre_cliente = obj.nombre_cliente;
        this.tipo_finca = obj.tipo_finca;
        this.annexed = copyAnnexed(obj.annexed);
        this.visits = copyCalendar(obj.visits);
    }

    public Acompanamiento(int cuentaPendientes, int cuentaEnviados) {
        this.cuentaPendientes = cuentaPendientes;
        this.cuentaEnviados = cuentaEnviados;
    }

    private List<Anexo> copyAnnexed(List<Anexo> annexed) {
        List<Anexo> temp = new ArrayList<>();

        for (Anexo a: annexed)
            temp.add(a);

        return temp;
    }

    private List<CalendarVisit> copyCalendar(List<CalendarVisit> calendarVisit) {
        List<CalendarVisit> temp = new ArrayList<>();

        for (CalendarVisit a: calendarVisit)
            temp.add(a);

        return temp;
    }

    /**
     * Calls equals on this object's string fields, so fecha, cliente_ref_id, ref_id, notas,
     * fecha_creacion, nombre_pdf and nombre_cliente must be non-null here, or a
     * NullPointerException is thrown.
     */
    public boolean isEquals(Acompanamiento obj) {
        if (id != obj.id) return false;
        if (estado != obj.estado) return false;
        if (cuentaPendientes != obj.cuentaPendientes) return false;
        if (cuentaEnviados != obj.cuentaEnviados) return false;
        if (!fecha.equals(obj.fecha)) return false;
        if (!cliente_ref_id.equals(obj.cliente_ref_id)) return false;
        if (!ref_id.equals(obj.ref_id)) return false;
        if (!notas.equals(obj.notas)) return false;
        if (!fecha_creacion.equals(obj.fecha_creacion)) return false;
        if (!nombre_pdf.equals(obj.nombre_pdf)) return false;
        if (!nombre_cliente.equals(obj.nombre_cliente)) return false;
        // List equality compares elements in order using their equals. Anexo and CalendarVisit as
        // shown do not override equals, so this holds only when both lists contain the same
        // instances in the same order, as they do right after the copy constructor.
        if (!annexed.equals(obj.annexed)) return false;
        if (!visits.equals(obj.visits)) return false;

        return true;
    }

    /**
     * Returns the visits of obj whose ref_id matches no visit in this object, in obj's order.
     * Example: this object has refs a and b and obj has b and c, so only index 1 of lookUp stays
     * false and the result is [c]. Every pair of visits is checked, so the cost is the product of
     * the two list sizes.
     */
    public List<CalendarVisit> getDiffVisits(Acompanamiento obj) {
        boolean[] lookUp = initFalse(obj.visits.size());

        for (int i=0; i < visits.size(); i++) {
            String ref =  visits.get(i).ref_id;

            for (int j=0; j < obj.visits.size(); j++) {
                if (ref.equals(obj.visits.get(j).ref_id)) lookUp[j] = true;
            }
        }

        return addDiff(lookUp, obj.visits);
    }

    private List<CalendarVisit> addDiff(boolean[] lookUp, List<CalendarVisit> visits) {
        ArrayList<CalendarVisit> res = new ArrayList<>();

        for (int i=0; i < visits.size(); i++) {
            if (!lookUp[i]) {
                res.add(visits.get(i));
            }
        }

        return res;
    }

    private boolean[] initFalse(int size) {
        boolean[] b = new boolean[size];
        for (int i=0; i < b.length; i++)
            b[i] = false;

        return b;
    }
}
