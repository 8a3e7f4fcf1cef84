/*
 * Holds one catalog product with dose and unit data as public fields, built either from catalog
 * data (the first two constructors) or from a recommendation entry (the third).
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class ProductCatalog  implements Serializable {
    public int id_cat_enc;
    public int id_producto;
    public String titulo;
    public String subtitulo;
    public String foto;
    public int id_tipo_producto;
    public String dosis;
    /**
     * Boxed, so it can be null; unboxing it into a double while null throws NullPointerException.
     */
    public Double dosificacion;
    public String unidad_medida;
    public String estado;
    public String note;
    public String detalle_asociado = "";
    public String id_ref;
    public int id_visita_recomendacion_lote_bb;
    /**
     * The first two constructors store the product id here, while the third stores it in
     * id_producto, so readers must know which constructor built the object.
     */
    public int idproducto;
    public ProductCatalog(int mId_catalogo, int mId_producto, String mTitulo, String mSubtitulo, String mfoto, int mId_tipo_producto, String mDosis, Double mDosificacion, String mUnidadMedida, String mEstado) {
        this.id_cat_enc = mId_catalogo;
        this.idproducto = mId_producto;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto  = mfoto;
        this.id_tipo_producto = mId_tipo_producto;
        this.dosis = mDosis;
        this.dosificacion = mDosificacion;
        this.unidad_medida = mUnidadMedida;
        this.estado = mEstado;
    }

    /**
     * Identical to the ten-argument constructor apart from also setting note.
     */
    public ProductCatalog(int mId_catalogo, int mId_producto, String mTitulo, String mSubtitulo, String mfoto, int mId_tipo_producto, String mDosis, Double mDosificacion, String mUnidadMedida, String mEstado, String mNote) {
        this.id_cat_enc = mId_catalogo;
        this.idproducto = mId_producto;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto  = mfoto;
        this.id_tipo_producto = mId_tipo_producto;
        this.dosis = mDosis;
        this.dosificacion = mDosificacion;
        this.unidad_medida = mUnidadMedida;
        this.estado = mEstado;
        this.note = mNote;
    }

    /**
     * Sets only the reference, visit link, product, dose and unit; titles, photo and estado stay
     * null and id_cat_enc stays 0.
     */
    public ProductCatalog(String mId_ref,int mId_visita_recomendacion_lote_bb,int mId_producto,Double mDosificacion,String mUnidad_medida) {
        this.id_ref = mId_ref;
        this.id_visita_recomendacion_lote_bb = mId_visita_recomendacion_lote_bb;
        this.id_producto = mId_producto;
        this.dosificacion = mDosificacion;
        this.unidad_medida = mUnidad_medida;
    }
}
