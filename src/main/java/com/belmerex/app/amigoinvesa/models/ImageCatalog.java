package com.belmerex.app.amigoinvesa.models;

import com.google.gson.annotations.SerializedName;

/**
 * Clase para biblioteca adicional de imagenes de detalle de catalogo
 */

public class ImageCatalog {
    /**
     * Gson uses the JSON key "id_cat_enc" for this field, so renaming the Java field leaves the
     * JSON unchanged.
     */
    @SerializedName("id_cat_enc")
    public int id_encabezado_catalogo;
    public String ruta_imagen;

    public ImageCatalog(int mId_encabezado_catalogo, String mRuta_imagen) {
        this.id_encabezado_catalogo = mId_encabezado_catalogo;
        this.ruta_imagen = mRuta_imagen;
    }
}
