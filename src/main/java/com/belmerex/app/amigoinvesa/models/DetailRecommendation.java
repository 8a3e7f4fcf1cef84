/*
 * Plain data holder for one recommendation detail row: string references to a recommendation and a
 * lot, an int catalog header id, dosage text, unit, notes, state, and the id_blanco_biologico and
 * id_cultivo ints. The three constructors differ only in whether they fill id_ref and id_cultivo,
 * and any field a constructor skips keeps its declared default.
 */
package com.belmerex.app.amigoinvesa.models;

/**
 * Clase para detalle de recomendaciones
 */

public class DetailRecommendation {
    public String id_ref, id_ref_recomendacion, id_ref_lote;
    public int id_catalogo_encabezado;
    public String dosificacion, unidad_medida, notas;
    /**
     * id_blanco_biologico and id_cultivo start at 0, so the second constructor, which never
     * assigns id_cultivo, leaves it at 0.
     */
    public int estado, id_lote, id_blanco_biologico = 0, id_cultivo = 0;

    /**
     * No constructor assigns these or catalogo_encabezado, so the first two stay null and the last
     * two stay empty strings until set directly.
     */
    public String dosificacion_producto, titulo_producto_asociado, detalle_asociado = "", rel_dosificacion = "";
    public HeaderCatalog catalogo_encabezado;

    /**
     * Leaves id_ref null, because this is the only constructor that takes no id_ref.
     */
    public DetailRecommendation(String id_ref_recomendacion, String id_ref_lote, int id_catalogo_encabezado, String dosificacion, String unidad_medida, String notas, int estado, int id_blanco_biologico, int id_cultivo) {
        this.id_ref_recomendacion = id_ref_recomendacion;
        this.id_ref_lote = id_ref_lote;
        this.id_catalogo_encabezado = id_catalogo_encabezado;
        this.dosificacion = dosificacion;
        this.unidad_medida = unidad_medida;
        this.notas = notas;
        this.estado = estado;
        this.id_blanco_biologico = id_blanco_biologico;
        this.id_cultivo = id_cultivo;
    }

    /**
     * This has the same number of arguments as the first constructor. Java picks this one when the
     * third argument is a String and the first one when it is an int.
     */
    public DetailRecommendation(String id_ref, String id_ref_recomendacion, String id_ref_lote, int id_catalogo_encabezado, String dosificacion, String unidad_medida, String notas, int estado, int id_blanco_biologico) {
        this.id_ref = id_ref;
        this.id_ref_recomendacion = id_ref_recomendacion;
        this.id_ref_lote = id_ref_lote;
        this.id_catalogo_encabezado = id_catalogo_encabezado;
        this.dosificacion = dosificacion;
        this.unidad_medida = unidad_medida;
        this.notas = notas;
        this.estado = estado;
        this.id_blanco_biologico = id_blanco_biologico;
    }

    public DetailRecommendation(String id_ref, String id_ref_recomendacion, String id_ref_lote, int id_catalogo_encabezado, String dosificacion, String unidad_medida, String notas, int estado, int id_blanco_biologico, int id_cultivo) {
        this.id_ref = id_ref;
        this.id_ref_recomendacion = id_ref_recomendacion;
        this.id_ref_lote = id_ref_lote;
        this.id_catalogo_encabezado = id_catalogo_encabezado;
        this.dosificacion = dosificacion;
        this.unidad_medida = unidad_medida;
        this.notas = notas;
        this.estado = estado;
        this.id_blanco_biologico = id_blanco_biologico;
        this.id_cultivo = id_cultivo;
    }
}
