/*
 * Bundles ranking and puntos with three lists, which all start null because no constructor is
 * declared.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class ScoreRanking {
    public int ranking;
    public int puntos;

    public List<Score> puntaje;
    public List<Ranking> top_ranking;
    public List<BoardPoints> boardpoints;
}
