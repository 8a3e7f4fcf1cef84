/*
 * Plain data holder that links one catalogo id to one tipo_producto id under its own row id, with
 * every field public.
 */
package com.belmerex.app.amigoinvesa.models;

public class RelationCatalogTypeProduct {
    public int id;
    public int id_catalogo;
    public int id_tipo_producto;

    public RelationCatalogTypeProduct(int mid, int mid_catalogo, int mid_tipo_producto)
    {
        this.id = mid;
        this.id_catalogo = mid_catalogo;
        this.id_tipo_producto = mid_tipo_producto;
    }

    /**
     * Sets only id_catalogo, so id and id_tipo_producto keep the int default 0.
     */
    public RelationCatalogTypeProduct(int mid_catalogo)
    {
        this.id_catalogo = mid_catalogo;
    }
}
