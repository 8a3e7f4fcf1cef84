/*
 * Public-field user profile: name, contact data, city, cargo, puntos and ranking, a profile
 * string, a file path and a social photo URL. The social ids fbId and gpId are private and reached
 * only through their setters and getters. The other fields are open, and a few of them also have
 * accessor pairs that read and write those same public fields.
 */
package com.belmerex.app.amigoinvesa.models;

public class User {
    /**
     * id_pedbox and tiene_contrasena start at an explicit 0, and no constructor sets them or id.
     */
    public int id, id_ciudad, completar_registro, id_pedbox = 0, tiene_contrasena = 0, ranking, puntos;
    public String nombre_usuario, telefono, celular, email, cargo, profile, ruta_archivo, ubicacion, foto_social;
    private String fbId, gpId;

    public User() {

    }

    public User(String mprofile)
    {
        profile = mprofile;
    }

    public User(String nombre_usuario,String telefono,String email){
        this.nombre_usuario = nombre_usuario;
        this.telefono = telefono;
        this.email = email;
    }

    /**
     * Fills every listed field, including fbId and gpId, while id, id_pedbox, tiene_contrasena and
     * foto_social keep their defaults.
     */
    public User(String mstrnombre_usuario,String mruta_archivo, String mcargo, int mpuntos, int mranking,String mtelefono, String mcelular,
                String memail, int mid_ciudad, int mcompletar_registro, String mprofile, String mfbid, String mgpid, String mubicacion){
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

    public void setFbId(String _fbId)
    {
        this.fbId = _fbId;
    }

    public String getFbId()
    {
        return this.fbId;
    }

    public void setGpId(String _gpId)
    {
        this.gpId = _gpId;
    }

    public String getGpId()
    {
        return this.gpId;
    }

    public void setNombreusuario(String _nombreusuario)
    {
        this.nombre_usuario = _nombreusuario;
    }

    public String getNombreusuario()
    {
        return this.nombre_usuario;
    }

    public void setEmail(String _email){
        this.email = _email;
    }

    public String getEmail(){
        return this.email;
    }

    /**
     * Writes foto_social, the same field that getPhoteUrl reads.
     */
    public void setPhoteurl(String _userUrl){ this.foto_social=_userUrl; }

    public String getPhoteUrl(){ return this.foto_social; }
}
