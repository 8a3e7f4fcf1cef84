/*
 * Holds a user record as public string and int fields and lets Android pass it between components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order. Most fields
 * are public and set directly or through the full constructor; fbId and gpId are private and go
 * through their accessors.
 */
package com.belmerex.app.amigoinvesa.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserParceable implements Parcelable {
    public String nombre_usuario;
    public String ruta_archivo;
    public String cargo;
    public int puntos;
    public int ranking;
    public String telefono;
    public String celular;
    public String email;
    public int id_ciudad;
    public int completar_registro;
    public String profile;
    private String fbId;
    private String gpId;
    public String foto_social;
    public String ubicacion;

    public UserParceable() {
    }

    /**
     * Sets every field except foto_social, which stays null until setPhoteurl is called.
     */
    public UserParceable(String mstrnombre_usuario, String mruta_archivo, String mcargo, int mpuntos,
                         int mranking, String mtelefono, String mcelular,
                         String memail, int mid_ciudad, int mcompletar_registro, String mprofile, String mfbid,
                         String mgpid, String mubicacion) {
        this.nombre_usuario = mstrnombre_usuario;
        this.ruta_archivo = mruta_archivo;
        this.cargo = mcargo;
        this.puntos = mpuntos;
        this.ranking = mranking;
        this.telefono = mtelefono;
        this.celular = mcelular;
        this.email = memail;
        this.id_ciudad = mid_ciudad;
        this.completar_registro = mcompletar_registro;
        this.profile = mprofile;
        this.fbId = mfbid;
        this.gpId = mgpid;
        this.ubicacion = mubicacion;
    }


    // Constructor con Profile
    public UserParceable(String mprofile) {
        // Every other field keeps its default: null for strings and 0 for ints.
        this.profile = mprofile;
    }


    /**
     * Reads in exactly the order writeToParcel writes: nine strings, four ints, then fbId and
     * gpId. A Parcel carries no field names, so reordering one side without the other shifts each
     * later value into the wrong field.
     */
    protected UserParceable(Parcel in) {
        nombre_usuario = in.readString();
        ruta_archivo = in.readString();
        cargo = in.readString();
        telefono = in.readString();
        celular = in.readString();
        email = in.readString();
        profile = in.readString();
        foto_social = in.readString();
        ubicacion = in.readString();
        puntos = in.readInt();
        ranking = in.readInt();
        completar_registro = in.readInt();
        id_ciudad = in.readInt();
        fbId = in.readString();
        gpId = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<UserParceable> CREATOR = new Creator<UserParceable>() {
        @Override
        public UserParceable createFromParcel(Parcel in) {
            return new UserParceable(in);
        }

        @Override
        public UserParceable[] newArray(int size) {
            return new UserParceable[size];
        }
    };

    public void setFbId(String _fbId) {
        this.fbId = _fbId;
    }

    public String getFbId() {
        return this.fbId;
    }

    public void setGpId(String _gpId) {
        this.gpId = _gpId;
    }

    public String getGpId() {
        return this.gpId;
    }

    public void setNombreusuario(String _nombreusuario) {
        this.nombre_usuario = _nombreusuario;
    }

    public String getNombreusuario() {
        return this.nombre_usuario;
    }

    public void setEmail(String _email) {
        this.email = _email;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * setPhoteurl and getPhoteUrl both read and write foto_social.
     */
    public void setPhoteurl(String _userUrl) {
        this.foto_social = _userUrl;
    }

    public String getPhoteUrl() {
        return this.foto_social;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read back by the Parcel constructor, so a new field must
        // go at the same position in both.
        dest.writeString(nombre_usuario);
        dest.writeString(ruta_archivo);
        dest.writeString(cargo);
        dest.writeString(telefono);
        dest.writeString(celular);
        dest.writeString(email);
        dest.writeString(profile);
        dest.writeString(foto_social);
        dest.writeString(ubicacion);
        dest.writeInt(puntos);
        dest.writeInt(ranking);
        dest.writeInt(completar_registro);
        dest.writeInt(id_ciudad);
        dest.writeString(fbId);
        dest.writeString(gpId);
    }
}
