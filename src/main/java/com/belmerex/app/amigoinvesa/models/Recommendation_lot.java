/*
 * Links one recommendation to one lot, with a note and the list of biological targets for that
 * lot.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class Recommendation_lot {
    public int id;
    public String id_ref;
    public int id_recomendacion;
    public int id_lote;
    public String nota;
    public List<Recommendation_target_biological> blancos_biologicos;

    /**
     * Stores the caller's list itself; id stays 0.
     */
    public Recommendation_lot(String midref, int mIdrecomendacion, int mIdlote, String mnota, List<Recommendation_target_biological> mRecommendation_target_biological) {
        this.id_ref = midref;
        this.id_recomendacion = mIdrecomendacion;
        this.id_lote = mIdlote;
        this.nota = mnota;
        this.blancos_biologicos = mRecommendation_target_biological;
    }
}
