/*
 * Holds one biological target assigned to a lot within a recommendation, keyed by reference
 * strings.
 */
package com.belmerex.app.amigoinvesa.models;

public class Recommendation_target_biological_lot {
    public String id_ref;
    public String id_ref_recomendacion;
    public String id_ref_lote;
    public String nota;
    public int id_blanco_biologico;
    /**
     * Both constructors overwrite this initializer, so estado always ends as the mEstado argument.
     */
    public int estado = 0;
    public int id_lote;
    public Recommendation_target_biological_lot(String mId_ref, String mId_ref_recomendacion, String mId_ref_lote, String mNota, int mId_blanco_biologico,int mEstado){
        this.id_ref = mId_ref;
        this.id_ref_recomendacion = mId_ref_recomendacion;
        this.id_ref_lote = mId_ref_lote;
        this.nota = mNota;
        this.id_blanco_biologico = mId_blanco_biologico;
        this.estado = mEstado;
    }

    /**
     * Same as the six-argument constructor but also sets the numeric id_lote, which otherwise
     * stays 0.
     */
    public Recommendation_target_biological_lot(String mId_ref, String mId_ref_recomendacion, String mId_ref_lote, String mNota, int mId_blanco_biologico,int mEstado,int mId_Lote){
        this.id_ref = mId_ref;
        this.id_ref_recomendacion = mId_ref_recomendacion;
        this.id_ref_lote = mId_ref_lote;
        this.nota = mNota;
        this.id_blanco_biologico = mId_blanco_biologico;
        this.estado = mEstado;
        this.id_lote = mId_Lote;
    }
}
