/*
 * Annex record: a file name and a note, linked to a parent record through ref_id_padre.
 */
package com.belmerex.app.amigoinvesa.models;

public class Anexo {

    public int id;
    public String ref_id;
    public String archivo;
    public String ref_id_padre;
    public String nota = "";

    public Anexo() {
    }

    public Anexo(int id, String ref_id, String archivo, String ref_id_padre, String nota) {
        this.id = id;
        this.ref_id = ref_id;
        this.archivo = archivo;
        this.ref_id_padre = ref_id_padre;
        this.nota = nota;
    }

    /**
     * Leaves id at 0 and nota as an empty string.
     */
    public Anexo(String ref_id, String archivo, String ref_id_padre) {
        this.ref_id = ref_id;
        this.archivo = archivo;
        this.ref_id_padre = ref_id_padre;
    }
}
