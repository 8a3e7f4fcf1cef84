/*
 * Serializable record. One constructor fills Cultivo and the other fills id_encuesta and estado,
 * leaving the fields it skips null.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

public class Farming implements Serializable {
    public int id;
    public String Cultivo;
    public String id_encuesta;
    public String estado;

    public Farming() {

    }

    public Farming(int mId, String mCultivo) {
        this.id = mId;
        this.Cultivo = mCultivo;
    }

    public Farming(int mId, String mIdEncuesta, String mEstado) {
        this.id = mId;
        this.id_encuesta = mIdEncuesta;
        this.estado = mEstado;
    }

}
