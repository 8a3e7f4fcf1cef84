/*
 * Holds one product entry with its list of BiologicalTarget objects; three constructors fill
 * different subsets of the fields and leave the rest at 0 or null.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class ProductBiologicalTarget {
    public int id;
    public int id_visita_recomendacion;
    public int id_producto;
    public int id_catalogo;
    public String cantidad;
    public String titulo;
    public String subtitulo;
    public String nota;
    public String foto;

    /**
     * Every constructor stores the caller's list itself rather than a copy.
     */
    public List<BiologicalTarget> visita_recomendacion_producto;

    /**
     * The mId_catalogo argument is stored in id_producto, not id_catalogo, which stays 0; titulo,
     * subtitulo and foto stay null.
     */
    public ProductBiologicalTarget(int mId, int mId_visita_recomendacion,int mId_catalogo, String mCantidad, String mNota,  List<BiologicalTarget> mVisita_recomendacion_producto){
        this.id = mId;
        this.id_visita_recomendacion = mId_visita_recomendacion;
        this.id_producto = mId_catalogo;
        this.cantidad = mCantidad;
        this.nota = mNota;
        this.visita_recomendacion_producto = mVisita_recomendacion_producto;
    }

    /**
     * Sets no id field besides id, so id_visita_recomendacion, id_producto and id_catalogo stay 0.
     */
    public ProductBiologicalTarget(int mId, String mCantidad, String mtitulo, String mNota,List<BiologicalTarget> mVisita_recomendacion_producto){
        this.id = mId;
        this.cantidad = mCantidad;
        this.nota = mNota;
        this.visita_recomendacion_producto = mVisita_recomendacion_producto;
        this.titulo = mtitulo;
    }

    /**
     * The only constructor that sets id_catalogo, subtitulo and foto; cantidad and nota stay null.
     */
    public ProductBiologicalTarget(int mId, int mId_catalogo, String mtitulo, String mSubtitulo, String mfoto,List<BiologicalTarget> mVisita_biological_target_producto){
        this.id = mId;
        this.id_catalogo = mId_catalogo;
        this.titulo = mtitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mfoto;
        this.visita_recomendacion_producto = mVisita_biological_target_producto;
    }
}
