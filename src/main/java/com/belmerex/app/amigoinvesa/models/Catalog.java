/*
 * Catalog is a Gson-mapped record with lists of headers and sections; the JSON key id_catalogo
 * fills id, and every other field is matched by its own name.
 */
package com.belmerex.app.amigoinvesa.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Catalog {

    @SerializedName("id_catalogo")
    public int id;
    public String descripcion;
    public int blanco_biologico;
    public int cuenta;
    public List<HeaderCatalog> catalogo_enc;
    public List<SectionCatalog> catalogo_seccion;

    /**
     * Sets only cuenta, leaving id and blanco_biologico at 0 and descripcion and both lists null.
     */
    public Catalog(int mCuenta) {
        this.cuenta = mCuenta;
    }

    public Catalog(int id, String descripcion, int blanco_biologico) {
        this.id = id;
        this.blanco_biologico = blanco_biologico;
        this.descripcion = descripcion;
    }
}
