/*
 * City uses Gson to map the JSON keys id_depto and ciudad onto idDepartment and city, while id
 * keeps its own name.
 */
package com.belmerex.app.amigoinvesa.models;

import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("id_depto")
    public int idDepartment;
    public int id;
    @SerializedName("ciudad")
    public String city;

    /**
     * Each constructor fills only one of city and idDepartment, leaving the other null or 0.
     */
    public City(int mId, String mCity) {
        this.id = mId;
        this.city = mCity;
    }

    public City(int mId, int mIdDepartment) {
        this.id = mId;
        this.idDepartment = mIdDepartment;
    }
}
