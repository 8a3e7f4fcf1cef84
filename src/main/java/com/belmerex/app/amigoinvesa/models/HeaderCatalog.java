/*
 * Serializable catalog header with titles, photo, codes and dosage text, plus optional lists of
 * detail, products, locations, CropsBiologicalTarget and BiologicalTarget items, images and lots.
 * Eight constructors fill different subsets, and any field a constructor skips keeps its default.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;
import java.util.List;

/**
 * Clase para encabezado de catalogo y biblioteca de imagenes
 */

public class HeaderCatalog implements Serializable {
    public int id, id_catalogo, id_blanco_biologico, id_cultivo, filter;
    /**
     * titulo, subtitulo, foto, estado, codigo, tipoproducto, dosis and id_lote have no initializer
     * and stay null unless a constructor sets them.
     */
    public String titulo, subtitulo, foto, estado, codigo, tipoproducto, dosis,
            dosificacion = "", unidad_medida = "", nota = "", id_lote,
            id_ref_detalle_rec = "", id_ref_product_client = "", detalle_asociado = "";
    public boolean relacionado = false;
    /**
     * setAgregado takes a Boolean, so setAgregado(null) throws NullPointerException when unboxing
     * into this primitive.
     */
    private boolean agregado = false;
    public int id_tipo_producto;
    /**
     * No constructor sets geolocalizacion, detallecatalogoimagen, lotes or biologicalTargets, so
     * they stay null until assigned.
     */
    public List<DetailCatalog> detallecatalogo;
    public List<ProductCatalog> productos;
    public List<LocationCatalog> geolocalizacion;
    public List<CropsBiologicalTarget> blancosbiologicos;
    public List<ImageCatalog> detallecatalogoimagen;
    public List<Lot> lotes;
    public List<BiologicalTarget> biologicalTargets;

    public HeaderCatalog(int mId, int mId_catalogo, String mTitulo, String mSubtitulo) {
        this.id = mId;
        this.id_catalogo = mId_catalogo;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
    }

    public HeaderCatalog(int mId, int mId_catalogo, String mTitulo, String mSubtitulo, String mfoto) {
        this.id = mId;
        this.id_catalogo = mId_catalogo;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mfoto;
    }

    /**
     * The second int here is id_cultivo and id_catalogo comes sixth. So HeaderCatalog(3, 7, t, s,
     * f, 2, e) gives id_cultivo 7 and id_catalogo 2.
     */
    public HeaderCatalog(int mId, int mId_cultivo, String mTitulo, String mSubtitulo, String mFoto, int mId_catalogo, String mEstado) {
        this.id = mId;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mFoto;
        this.id_catalogo = mId_catalogo;
        this.estado = mEstado;
        this.id_cultivo = mId_cultivo;
    }

    public HeaderCatalog(int mId, int mId_catalogo, String mTitulo, String mSubtitulo, String mfoto, String mDosis) {
        this.id = mId;
        this.id_catalogo = mId_catalogo;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mfoto;
        this.dosis = mDosis;
    }

    /**
     * Stores the three lists as given, so the caller's later edits to them show in this header.
     */
    public HeaderCatalog(int mId, int mId_catalogo, String mCodigo, String mTitulo, String mSubtitulo, String mFoto, int mId_tipo_producto, String mTipoproducto, List<DetailCatalog> mDetallecatalogo, List<ProductCatalog> mProductos, List<CropsBiologicalTarget> mBlancos_biologicos) {
        this.id = mId;
        this.id_catalogo = mId_catalogo;
        this.codigo = mCodigo;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mFoto;
        this.id_tipo_producto = mId_tipo_producto;
        this.tipoproducto = mTipoproducto;
        this.detallecatalogo = mDetallecatalogo;
        this.productos = mProductos;
        this.blancosbiologicos = mBlancos_biologicos;
    }

    /**
     * Overloads are told apart by parameter types: (int, String) sets only foto, while (int,
     * String, String) sets titulo and dosis.
     */
    public HeaderCatalog(int mId, String mFoto) {
        this.id = mId;
        this.foto = mFoto;
    }

    public HeaderCatalog(int mId, String mTitulo, String mDosis) {
        this.id = mId;
        this.titulo = mTitulo;
        this.dosis = mDosis;
    }

    /**
     * This is the only constructor that sets filter, and it takes id_catalogo seventh.
     */
    public HeaderCatalog(int mId, String mTitulo, String mSubtitulo, String mFoto, int mId_tipo_producto, String mTipoproducto, int mId_catalogo, int mfilter) {
        this.id = mId;
        this.titulo = mTitulo;
        this.subtitulo = mSubtitulo;
        this.foto = mFoto;
        this.id_tipo_producto = mId_tipo_producto;
        this.tipoproducto = mTipoproducto;
        this.id_catalogo = mId_catalogo;
        this.filter = mfilter;
    }

    public void setAgregado(Boolean _agregado) {
        this.agregado = _agregado;
    }

    public Boolean getAgregado() {
        return agregado;
    }
}
