/*
 * CropsBiologicalTarget links four int ids (its own, id_cat_enc, id_tipo_catalogo and
 * id_blanco_biologico), all set once by its only constructor.
 */
package com.belmerex.app.amigoinvesa.models;

public class CropsBiologicalTarget {

    public int id;
    public int id_cat_enc;
    public int id_tipo_catalogo;
    public int id_blanco_biologico;

    public CropsBiologicalTarget(int mId, int mId_cat_enc, int mId_tipo_catalogo, int mId_blanco_biologico) {

        this.id = mId;
        this.id_cat_enc = mId_cat_enc;
        this.id_tipo_catalogo = mId_tipo_catalogo;
        this.id_blanco_biologico = mId_blanco_biologico;

    }
}
