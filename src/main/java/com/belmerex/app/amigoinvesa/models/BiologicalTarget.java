/*
 * Data holder for a biological target and its recommendation context. Each of its several
 * constructors fills a different subset of ids, texts and lot lists. Any field a constructor skips
 * keeps its default: 0, null, or the preset lists.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BiologicalTarget {

    public int id;
    public int id_visita_recomendacion;
    public int id_bb;
    public int id_recomendacion_bb;
    public int id_recomendacion_producto;
    public int id_catalogo;
    public String nota;
    public String ref_id;
    public String titulo;
    public String subtitulo;
    public String foto;
    /**
     * productos and lots start as empty lists. Every constructor that takes lots stores them in
     * visita_recomendacion_bb_lote, never in lots.
     */
    public List<HeaderCatalog> productos = new ArrayList<>();
    public List<Lot> lots = new ArrayList<>();

    /**
     * Null unless it is passed to a constructor that takes a lot list.
     */
    public List<Lot> visita_recomendacion_bb_lote;
    /**
     * A fresh random UUID for each instance, set before the constructor body runs, so two objects
     * built from the same data still differ here.
     */
    public String uuid = UUID.randomUUID().toString();

    public int id_cultivo;
    /**
     * False on every new instance; no constructor sets it.
     */
    public boolean agregado = false;

    public BiologicalTarget(int id, int id_recomendacion_bb, int id_recomendacion_producto) {
        this.id = id;
        this.id_recomendacion_bb = id_recomendacion_bb;
        this.id_recomendacion_producto = id_recomendacion_producto;
    }

    public BiologicalTarget(int id, int id_visita_recomendacion, int id_bb, String nota, List<Lot> visita_recomendacion_bb_lote) {
        this.id = id;
        this.id_visita_recomendacion = id_visita_recomendacion;
        this.id_bb = id_bb;
        this.nota = nota;
        this.visita_recomendacion_bb_lote = visita_recomendacion_bb_lote;
    }

    public BiologicalTarget(int id, int id_catalogo, String titulo, String subtitulo, String foto) {
        this.id = id;
        this.id_catalogo = id_catalogo;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.foto = foto;
    }

    /**
     * Differs from the previous constructor only by also storing the lot list.
     */
    public BiologicalTarget(int id, int id_catalogo, String titulo, String subtitulo, String foto, List<Lot> lots) {
        this.id = id;
        this.id_catalogo = id_catalogo;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.foto = foto;
        this.visita_recomendacion_bb_lote = lots;
    }

    public BiologicalTarget(int id, String titulo, String subtitulo, String nota) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.nota = nota;
        this.id = id;
    }

    public BiologicalTarget(String ref_id, int id, String titulo, String subtitulo, int id_catalogo, List<Lot> visita_recomendacion_bb_lote) {
        this.ref_id = ref_id;
        this.id = id;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.id_catalogo = id_catalogo;
        this.visita_recomendacion_bb_lote = visita_recomendacion_bb_lote;
    }

    public BiologicalTarget(String ref_id, int id, List<Lot> visita_recomendacion_bb_lote) {
        this.ref_id = ref_id;
        this.id = id;
        this.visita_recomendacion_bb_lote = visita_recomendacion_bb_lote;
    }
}
