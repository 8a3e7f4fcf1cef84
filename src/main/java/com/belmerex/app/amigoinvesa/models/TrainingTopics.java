/*
 * A training tema with its numeric id; the empty constructor leaves id at 0 and tema null.
 */
package com.belmerex.app.amigoinvesa.models;

public class TrainingTopics {
    public int id;
    public String tema;

    public TrainingTopics()
    {

    }

    public TrainingTopics(int mId, String mTema)
    {
        this.id = mId;
        this.tema = mTema;
    }
}
