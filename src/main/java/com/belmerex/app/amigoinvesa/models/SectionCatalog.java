/*
 * A titled section of a catalogo, with orden giving its position; the constructor never sets id,
 * which stays 0.
 */
package com.belmerex.app.amigoinvesa.models;

public class SectionCatalog {
    public int id;
    public int id_catalogo;
    public String titulo;
    public int orden;

    public SectionCatalog(int mIdCatalogo, String mTitulo, int mOrden)
    {
        this.id_catalogo = mIdCatalogo;
        this.titulo = mTitulo;
        this.orden = mOrden;
    }
}
