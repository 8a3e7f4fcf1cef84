/*
 * Holds one matrix cell answer as values set by the constructor; there is no setter, so a changed
 * answer means a new object. Readers locate the cell by getSeq (row) plus getId_campo_matrix
 * (column) within the field getId_campo, and read the answer from getContenido.
 */
package com.belmerex.app.amigoinvesa.models;

/**
 * One answered cell of a matrix field in a filled form: row (seq), matrix column and content.
 */
public class DetalleFormatoMatrix {

    private int id;
    private String id_detalle;
    /**
     * Row number within the matrix; cells sharing seq belong to the same row.
     */
    private int seq;
    private int id_campo_matrix;
    private int id_maestro;
    private String id_campo;
    private String contenido;
    private String descripcion;

    public DetalleFormatoMatrix(int id, String id_detalle, int seq, int id_campo_matrix, int id_maestro,
                                String id_campo, String contenido, String descripcion) {
        this.id = id;
        this.id_detalle = id_detalle;
        this.seq = seq;
        this.id_campo_matrix = id_campo_matrix;
        this.id_maestro = id_maestro;
        this.id_campo = id_campo;
        this.contenido = contenido;
        this.descripcion = descripcion;
    }

    public String getId_campo() {
        return id_campo;
    }

    public int getId_campo_matrix() {
        return id_campo_matrix;
    }

    public int getSeq() {
        return seq;
    }

    public String getContenido() {
        return contenido;
    }

    public int getId_maestro() {
        return id_maestro;
    }
}
