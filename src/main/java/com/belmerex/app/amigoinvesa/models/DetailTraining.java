/*
 * Data holder for one training detail entry, keyed by a uuid string, with content, note, photo
 * path, ids and a state.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.UUID;

public class DetailTraining {
    /**
     * Each new instance gets a fresh random UUID. Only the no-argument constructor keeps it; the
     * others overwrite it with the caller's value.
     */
    public String uuid = UUID.randomUUID().toString(), contenido, nota, urlFoto;
    public int id, id_visita_capacitacion, state;

    public DetailTraining() {
    }

    public DetailTraining(String mUuid, int mId, int mId_capacitacion, String mContenido, String mNota, int mState) {
        this.uuid = mUuid;
        this.id = mId;
        this.id_visita_capacitacion = mId_capacitacion;
        this.nota = mNota;
        this.contenido = mContenido;
        this.state = mState;
    }

    public DetailTraining(String mUuid, String mContenido, String mNota, String mUrlFoto) {
        this.uuid = mUuid;
        this.nota = mNota;
        this.contenido = mContenido;
        this.urlFoto = mUrlFoto;
    }
}
