/*
 * Holds one table definition read-only: fields are private, set only through the constructors, and
 * exposed through getters with no setters.
 */
package com.belmerex.app.amigoinvesa.models;

public class MaestroTablasFormato {

    private int id;
    private String nombre;
    private String nombre_tabla;
    private String codigo;
    private String descripcion;
    private String condiciones;

    /**
     * Leaves id at 0 and every string at null, and nothing can change them afterward.
     */
    public MaestroTablasFormato() {
    }

    public MaestroTablasFormato(int id, String nombre, String nombre_tabla, String codigo, String descripcion, String condiciones) {
        this.id = id;
        this.nombre = nombre;
        this.nombre_tabla = nombre_tabla;
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.condiciones = condiciones;
    }

    /**
     * Same as the six-argument constructor except that condiciones stays null, so callers of
     * getCondiciones must handle null.
     */
    public MaestroTablasFormato(int id, String nombre, String nombre_tabla, String codigo, String descripcion) {
        this.id = id;
        this.nombre = nombre;
        this.nombre_tabla = nombre_tabla;
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombre_tabla() {
        return nombre_tabla;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCondiciones() {
        return condiciones;
    }
}
