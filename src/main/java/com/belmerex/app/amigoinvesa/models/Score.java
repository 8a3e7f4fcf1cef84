/*
 * Counters for one actividad (generados, aprobados and total_actividad) with an optional id and
 * actividad label, and ScoreRanking carries a list of these.
 */
package com.belmerex.app.amigoinvesa.models;

public class Score {
    public int id;
    public int generados;
    public int aprobados;
    public int total_actividad;
    public String actividad;

    public Score() {
    }

    /**
     * Full form, with actividad second and ahead of the three counts.
     */
    public Score(int mid, String mactividad, int mgenerados, int maprobados, int mtotal_actividad) {
        this.id = mid;
        this.actividad = mactividad;
        this.generados = mgenerados;
        this.aprobados = maprobados;
        this.total_actividad = mtotal_actividad;
    }

    /**
     * Same as the full form without id, which stays 0.
     */
    public Score(String mactividad, int mgenerados, int maprobados, int mtotal_actividad) {
        this.actividad = mactividad;
        this.generados = mgenerados;
        this.aprobados = maprobados;
        this.total_actividad = mtotal_actividad;
    }

    /**
     * Counts only, so id stays 0 and actividad stays null.
     */
    public Score(int mgenerados, int maprobados, int mtotal_actividad) {
        this.generados = mgenerados;
        this.aprobados = maprobados;
        this.total_actividad = mtotal_actividad;
    }
}
