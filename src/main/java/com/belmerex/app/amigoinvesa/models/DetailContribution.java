/*
 * DetailContribution holds one detail item, keyed by a uuid string, with a note, content, state,
 * parent id and photo URL.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.UUID;

public class DetailContribution {

    public int id;
    public int id_aporte;
    public String uuid;
    public String nota;
    public String contenido;
    public int estado;
    public String urlFoto;

    /**
     * Only this constructor creates a fresh random UUID; the other two store the uuid they are
     * given, even null.
     */
    public DetailContribution() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Content comes before note in the parameters; id_aporte is set here, while urlFoto stays
     * null.
     */
    public DetailContribution(String mUuid, String mContenido, String mNota, int mId_aporte) {
        this.uuid = mUuid;
        this.nota = mNota;
        this.contenido = mContenido;
        this.id_aporte = mId_aporte;
    }

    /**
     * Same as the previous constructor but with urlFoto in place of id_aporte, which stays 0.
     */
    public DetailContribution(String mUuid, String mContenido, String mNota, String murlFoto) {
        this.uuid = mUuid;
        this.nota = mNota;
        this.contenido = mContenido;
        this.urlFoto = murlFoto;
    }
}
