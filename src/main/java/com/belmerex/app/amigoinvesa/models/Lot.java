/*
 * Holds the data of one lot as public mutable fields that callers read and write directly; there
 * are no methods besides the constructors. Each constructor fills a different subset of fields and
 * leaves the rest at Java defaults (0, null, false) or at the field initializers, so which fields
 * are meaningful depends on the constructor used. Lots can nest through lotes_agrupados.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of a Lot also writes its HeaderCatalog, DetailRecommendation and nested Lot
 * objects, so it fails with NotSerializableException unless every non-null one of those is
 * Serializable.
 */
public class Lot implements Serializable {

    /**
     * The seven- and ten-argument constructors put their lot-id argument here; id_lote is set only
     * by the three-int constructor.
     */
    public int id;
    public int id_lote;
    /**
     * Starts non-null, and constructors that take no ref value keep this initial value; the
     * three-string constructor writes its reference into id_ref instead.
     */
    public String ref_id = "";
    public int id_cultivo = 0;
    public int id_tipo_lote;
    public int state;
    public int id_recomendacion_bb;
    public String cultivo;
    public String nombre_cientifico_cultivo;
    public String descripcion_lote;
    public String descripcion;
    public String foto;
    public String estado;
    public String nota;
    public int enfermedades;
    /**
     * Constructors store the caller's list itself, so later changes to that list show up here.
     */
    public List<HeaderCatalog> headercatalog;
    public int malezas;
    public int plagas;
    public String id_client;
    public String asignado;
    public String titulo;
    public String subtitulo;
    public int id_rec_blanco_bio_lote;
    public int numero_lotes;
    public String id_ref;
    public DetailRecommendation detailRec;
    public String id_ref_target_biological_lot = "";
    public boolean desplegar = false;
    /**
     * This and lotes_agrupados start as empty lists, so callers can add to them without a null
     * check; no constructor fills either.
     */
    public List<DetailRecommendation> detailRecommendation = new ArrayList<>();
    public List<Lot> lotes_agrupados = new ArrayList<>();
    /**
     * These four text fields start empty and no constructor sets them, so they change only by
     * direct assignment.
     */
    public String variedad_cultivo = "";
    public String area_total = "";
    public String edad_cultivo = "";
    public String fechaSiembra = "";
    public Lot(String mRef_id) {
        ref_id = mRef_id;
    }

    public Lot (int mid, int mIdTipoLote, String mDescripcion, int mState, String mref_id){
        id = mid;
        this.descripcion = mDescripcion;
        this.id_tipo_lote = mIdTipoLote;
        this.state = mState;
        this.ref_id = mref_id;
    }

    /**
     * Leaves ref_id at its initial value and stores the public description in descripcion_lote and
     * the related data in asignado.
     */
    public Lot(String mId_client, String mDescripcion, int mIdTipoLote, String mDescripcionPublico, int mState, String datosRelacionado, String mEstado) {
        this.id_client = mId_client;
        this.descripcion = mDescripcion;
        this.id_tipo_lote = mIdTipoLote;
        this.descripcion_lote = mDescripcionPublico;
        this.state = mState;
        this.asignado = datosRelacionado;
        this.estado = mEstado;
    }

    public Lot(String mRef_id, int mIdTipoLote, String mDescripcion, String mDescripcionPublico, String datosRelacionado, int mid) {
        this.ref_id = mRef_id;
        this.id_tipo_lote = mIdTipoLote;
        this.descripcion_lote = mDescripcionPublico;
        this.asignado = datosRelacionado;
        this.descripcion = mDescripcion;
        this.id = mid;
    }

    public Lot(String mRef_id, int mIdTipoLote, String mTitulo, String subTitulo, String mFoto, int mid,String datosRelacionado, int mnumerolotes) {
        this.ref_id = mRef_id;
        this.id_tipo_lote = mIdTipoLote;
        this.titulo = mTitulo;
        this.subtitulo = subTitulo;
        this.foto = mFoto;
        this.id = mid;
        this.asignado = datosRelacionado;
        this.numero_lotes = mnumerolotes;
    }

    public Lot(String mRef_id, int mId_lote, String mIdClient, String mDescripcion, int mIdTipoLote, String mEstado, int mState) {
        this.ref_id = mRef_id;
        this.id_client = mIdClient;
        this.id_tipo_lote = mIdTipoLote;
        this.descripcion = mDescripcion;
        this.estado = mEstado;
        this.state = mState;
        this.id = mId_lote;
    }

    /**
     * Unlike the seven-argument client constructor, this one stores mDescripcionPublico in
     * asignado rather than descripcion_lote.
     */
    public Lot(String mRef_id, int mIdLote, String mIdClient, String mDescripcion, int mIdTipoLote,  String mDescripcionPublico, String mEstado, int mState, String title, String subtitle) {
        this.ref_id = mRef_id;
        this.id_client = mIdClient;
        this.id_tipo_lote = mIdTipoLote;
        this.descripcion = mDescripcion;
        this.estado = mEstado;
        this.state = mState;
        this.id = mIdLote;
        this.titulo = title;
        this.subtitulo = subtitle;
        this.asignado = mDescripcionPublico;
    }

    /**
     * The text mState goes into estado, not the int state, and mDescripcion goes into
     * descripcion_lote, leaving descripcion null.
     */
    public Lot(int id_tipo_lote, int mid, String mCultivo, String Mnombre_cientifico ,String mDescripcion, String mfoto, List<HeaderCatalog> headers,String mState, int numero_malezas, int numero_plagas, int numero_enfermedades,String mNota, String mref_id) {
        this.id = mid;
        this.cultivo = mCultivo;
        this.nombre_cientifico_cultivo = Mnombre_cientifico;
        this.descripcion_lote = mDescripcion;
        this.foto = mfoto;
        this.headercatalog = headers;
        this.estado = mState;
        this.malezas = numero_malezas;
        this.plagas = numero_plagas;
        this.enfermedades = numero_enfermedades;
        this.nota = mNota;
        this.id_tipo_lote = id_tipo_lote;
        this.ref_id = mref_id;
    }

    public Lot(int mid, String mTitulo, String mNota, List<HeaderCatalog> mheaderCatalogs) {
        this.id = mid;
        this.titulo = mTitulo;
        this.nota = mNota;
        this.headercatalog = mheaderCatalogs;
    }

    public Lot(int mid, String mref_id, String mDescripcion,String mNota, int id_rec_blanco_bio_lote) {
        this.id = mid;
        this.ref_id = mref_id;
        this.descripcion = mDescripcion;
        this.nota = mNota;
        this.id_rec_blanco_bio_lote = id_rec_blanco_bio_lote;
    }

    public Lot(String midref, String mDescripcion, String mestado) {
        this.id_ref = midref;
        this.descripcion = mDescripcion;
        this.estado = mestado;
    }

    /**
     * The only constructor that sets id_lote and id_recomendacion_bb; ref_id keeps its initial
     * value.
     */
    public Lot(int mId, int id_recomendacion_bb, int mId_lote) {
        this.id = mId;
        this.id_recomendacion_bb = id_recomendacion_bb;
        this.id_lote = mId_lote;
    }
}
