/*
 * DetailCatalog holds a title and content with int links to a field and a section, an order, and
 * section, filter and visible values; no constructor sets id or id_cat_enc.
 */
package com.belmerex.app.amigoinvesa.models;

public class DetailCatalog {

    public int id_cat_enc;
    public int id_campo;
    public String titulo;
    public String contenido;
    public int id_catalogo_seccion;
    public int orden;
    public int visible;
    public int filtro;
    public int seccion;
    public int id;

    /**
     * Sets only titulo and contenido; every int field stays 0.
     */
    public DetailCatalog(String mTitulo, String mContenido) {
        this.titulo = mTitulo;
        this.contenido = mContenido;
    }

    /**
     * The last three parameters come as mseccion, mfiltro, mvisible, so callers must pass the
     * filter value before the visible value.
     */
    public DetailCatalog(int mIdCampo, String mTitulo, String mContenido, int mIdSeccion, int mOrden,
                         int mseccion, int mfiltro, int mvisible) {
        this.titulo = mTitulo;
        this.contenido = mContenido;
        this.id_catalogo_seccion = mIdSeccion;
        this.orden = mOrden;
        this.id_campo = mIdCampo;
        this.seccion = mseccion;
        this.visible = mvisible;
        this.filtro = mfiltro;
    }

}
