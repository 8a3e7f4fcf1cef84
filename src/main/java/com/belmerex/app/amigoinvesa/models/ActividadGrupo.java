package com.belmerex.app.amigoinvesa.models;

/**
 * A group of form activities: an id and its description.
 */
public class ActividadGrupo {

    private int id;
    private String descripcion;

    public ActividadGrupo(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
