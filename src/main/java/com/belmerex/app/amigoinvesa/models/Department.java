/*
 * Department uses Gson to map the keys id, descripcion and ciudades onto id, department and a City
 * list; the constructor leaves cities null.
 */
package com.belmerex.app.amigoinvesa.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Department {

    @SerializedName("id")
    public int id;
    @SerializedName("descripcion")
    public String department;
    @SerializedName("ciudades")
    public List<City> cities;

    public Department(int mId, String mDepartment) {
        this.id = mId;
        this.department = mDepartment;
    }
}
