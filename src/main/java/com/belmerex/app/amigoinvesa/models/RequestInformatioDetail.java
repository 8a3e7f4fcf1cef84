/*
 * Pairs an id_contacto_usuario with an id_catalogo_encabezado, and RequestInformation keeps a list
 * of these in its detalle field.
 */
package com.belmerex.app.amigoinvesa.models;

public class RequestInformatioDetail {
    public int id_contacto_usuario;
    public int id_catalogo_encabezado;

    public RequestInformatioDetail() {
    }

    public RequestInformatioDetail(int intid_contacto_usuario, int intid_catalogo_encabezado)
    {
        this.id_contacto_usuario = intid_contacto_usuario;
        this.id_catalogo_encabezado = intid_catalogo_encabezado;
    }

    /**
     * Sets only the catalogo id, so id_contacto_usuario keeps its default 0.
     */
    public RequestInformatioDetail(int intid_catalogo_encabezado)
    {
        this.id_catalogo_encabezado = intid_catalogo_encabezado;
    }
}
