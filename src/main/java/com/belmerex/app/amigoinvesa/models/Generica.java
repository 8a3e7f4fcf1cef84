package com.belmerex.app.amigoinvesa.models;

/**
 * A generic holder: a code and description pair for lists and spinners, or a labelled value
 * (gap) for a chart point. The fields are public and can be changed.
 */
public class Generica {

    public String codigo;
    public String descripcion;
    public String detail_descripcion;
    public String gap;
    public float value;
    private int tipo;
    private String virtual;

    public Generica() {
    }

    public Generica(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public Generica(String gap, float value) {
        this.gap = gap;
        this.value = value;
    }

    public Generica(String gap, String descripcion, int tipo) {
        this.gap = gap;
        this.descripcion = descripcion;
        this.tipo = tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }
}
