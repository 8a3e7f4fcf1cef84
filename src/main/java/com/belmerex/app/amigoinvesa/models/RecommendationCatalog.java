/*
 * Holds one catalog recommendation for a client, with counts, crop and catalog references as
 * public fields.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.UUID;

public class RecommendationCatalog {
    /**
     * Text, unlike most other ids here; no constructor sets it.
     */
    public String id;
    /**
     * Every constructor call, including the no-argument one, generates a new random UUID string
     * here, so each object gets its own value even when two are built from the same data.
     */
    public String uuid = UUID.randomUUID().toString();
    public int cuentapendientes;
    public int cuentaenviados;
    public String id_ref;
    public int id_catalogo;
    public String id_cliente;
    public String nota;
    public String fecha;
    public int tipo_catalogo;
    public String catalogo;
    public String cliente;
    public int id_cultivo;
    public String ref_id;
    public int estado;

    public RecommendationCatalog() { }

    public RecommendationCatalog(int mCuentapendiente, int mCuentaenviados) {
        this.cuentapendientes = mCuentapendiente;
        this.cuentaenviados = mCuentaenviados;
    }

    /**
     * Leaves cliente and catalogo null; ref_id and estado are set by no constructor.
     */
    public RecommendationCatalog(String mid_ref, String mId_cliente, int mId_catalogo,int mIdCultivo, int mTipo_catalogo, String mNota, String mFecha){
        this.id_ref = mid_ref;
        this.id_catalogo = mId_catalogo;
        this.id_cliente = mId_cliente;
        this.nota = mNota;
        this.fecha = mFecha;
        this.id_cultivo = mIdCultivo;
        this.tipo_catalogo = mTipo_catalogo;

    }

    public RecommendationCatalog(String mid_ref, String mId_cliente, int mId_catalogo,int mIdCultivo, int mTipo_catalogo, String mNota, String mFecha,String mCliente,String mCatalogo){
        this.id_ref = mid_ref;
        this.id_catalogo = mId_catalogo;
        this.catalogo = mCatalogo;
        this.id_cliente = mId_cliente;
        this.cliente = mCliente;
        this.nota = mNota;
        this.fecha = mFecha;
        this.id_cultivo = mIdCultivo;
        this.tipo_catalogo = mTipo_catalogo;
    }

}
