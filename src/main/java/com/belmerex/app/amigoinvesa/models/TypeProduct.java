/*
 * A product type with descripcion and orden, holding a list of ProductCatalog productos and two
 * counters that start at 0.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class TypeProduct {
    public int id;
    public String descripcion;
    public int orden;
    public int cuenta_productos =0, cuenta_rel = 0;
    public List<ProductCatalog> productos;
    /**
     * Starts false; no constructor sets productos, so it stays null.
     */
    public boolean loaded;

    public TypeProduct(int mid, String mdescripcion, int morden)
    {
        this.id = mid;
        this.descripcion = mdescripcion;
        this.orden = morden;
        this.loaded = false;
    }

}
