/*
 * Holds one biological target entry with the products recommended for it.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class Recommendation_target_biological {
    public int id;
    public int id_visita_recomendacion_lote;
    public String id_ref;
    public int id_blanco_biologico;
    public String nota;
    public String id_ref_recomendacion;
    /**
     * Stored as the caller's list, not a copy.
     */
    public List<ProductCatalog> productos;

    /**
     * Sets id_visita_recomendacion_lote and leaves id_ref_recomendacion null.
     */
    public Recommendation_target_biological(String midref,int mId_visita_recomendacion_lote, int mIdBlancoBiologico,List<ProductCatalog> mProducts){
        this.id_ref = midref;
        this.id_visita_recomendacion_lote = mId_visita_recomendacion_lote;
        this.id_blanco_biologico = mIdBlancoBiologico;
        this.productos = mProducts;
    }

    /**
     * Links by the recommendation's id_ref string instead of the numeric lot link, which stays 0;
     * neither constructor sets id or nota.
     */
    public Recommendation_target_biological(String midref,String id_ref_recomendacion,int mIdBlancoBiologico,List<ProductCatalog> mProductcatalog){
        this.id_ref = midref;
        this.id_ref_recomendacion = id_ref_recomendacion;
        this.id_blanco_biologico = mIdBlancoBiologico;
        this.productos = mProductcatalog;
    }

}
