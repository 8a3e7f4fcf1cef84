/*
 * Holds one recommendation with its location, state and nested lists of products, crops,
 * biological targets and lots, as public fields. Five constructors fill different subsets; list
 * fields without an initializer stay null until assigned, while detalle, cultivos, lotes_bb and
 * tipos_producto start empty.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;
import java.util.List;

public class Recommendation {
    public int id;
    /**
     * Only the two-int constructor sets these counts; all others leave them at 0.
     */
    public int cuentapendientes;
    public int cuentaenviados;
    public String id_ref;
    public String id_cliente;
    public String fecha;
    /**
     * Coordinates are kept as strings exactly as given, with no numeric parsing.
     */
    public String longitud;
    public String latitud;
    public String recomendacion;
    public int estado;
    public int tipo;
    public String nombrepdf;
    public String codigo_pdf;
    public int ultimo = 0;
    public int solo_lectura = 0;
    public String nota;

    public List<ProductBiologicalTarget> visita_recomendacion_producto;
    public List<CropsLotsClient> visita_recomendacion_cultivos;
    public Client client;
    public List<BiologicalTarget> visita_recomendacion_blanco_biologico;
    public List<Recommendation_lot> lotes;
    public List<DetailRecommendation> detalle = new ArrayList<>();
    public List<Recommendation_target_biological> cultivos = new ArrayList<>();
    public List<Recommendation_target_biological_lot> lotes_bb = new ArrayList<>();
    public List<TypeProduct> tipos_producto = new ArrayList<>();
    /**
     * Leaves every field at its default except the four lists that start empty and ultimo and
     * solo_lectura at 0.
     */
    public Recommendation() { }

    public Recommendation(int mCuentapendiente, int mCuentaenviados) {
        this.cuentapendientes = mCuentapendiente;
        this.cuentaenviados = mCuentaenviados;
    }

    /**
     * Takes latitude before longitude, and stores the mNota argument in recomendacion, leaving
     * nota null.
     */
    public Recommendation(String mid_ref, String mId_cliente, String mFecha, String mLatitud, String mLongitud, String mNota, int mEstado){
        this.id_ref = mid_ref;
        this.id_cliente = mId_cliente;
        this.fecha = mFecha;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.recomendacion = mNota;
        this.estado = mEstado;
    }

    public Recommendation(String mid_ref, String mId_cliente, String mFecha, String mLatitud, String mLongitud, String mNota, int mEstado,int tipo){
        this.id_ref = mid_ref;
        this.id_cliente = mId_cliente;
        this.fecha = mFecha;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.recomendacion = mNota;
        this.estado = mEstado;
        this.tipo = tipo;
    }

    /**
     * Same as the seven-argument constructor except that the lot list comes before mEstado and is
     * stored as given, not copied.
     */
    public Recommendation(String mid_ref, String mId_cliente, String mFecha, String mLatitud, String mLongitud, String mNota, List<Recommendation_lot> mlots, int mEstado) {
        this.id_ref = mid_ref;
        this.id_cliente = mId_cliente;
        this.fecha = mFecha;
        this.longitud = mLongitud;
        this.latitud = mLatitud;
        this.recomendacion = mNota;
        this.lotes = mlots;
        this.estado = mEstado;
    }
}
