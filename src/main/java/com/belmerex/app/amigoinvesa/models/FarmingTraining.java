/*
 * Holds an int id and a descripcion, which the one-argument and no-argument constructors leave
 * null.
 */
package com.belmerex.app.amigoinvesa.models;

public class FarmingTraining {
    public int id;
    public String descripcion;

    public FarmingTraining(){

    }

    public FarmingTraining(int mId, String mDescripcion){
        this.id = mId;
        this.descripcion = mDescripcion;
    }

    public FarmingTraining(int mId){
        this.id = mId;
    }
}
