/*
 * Holds one ranking row: a name, role, point total and position.
 */
package com.belmerex.app.amigoinvesa.models;

public class Ranking {
    public int id_usuario;
    public String nombre;
    public String cargo;
    public int total_puntos;
    public int ranking;

    /**
     * Does not set id_usuario, which stays 0.
     */
    public Ranking(String mnombre, String mcargo, int mtotal, int mranking){
        this.nombre = mnombre;
        this.cargo = mcargo;
        this.total_puntos = mtotal;
        this.ranking = mranking;
    }
}
