/*
 * Campo bundles an int id, text attributes for activity, type, description, validation, order and
 * content, an optional list of Generica entries and a list of nested Campo children, so instances
 * can form a tree of any depth. Objects come from one of three constructors or are filled field by
 * field through setters. The accessors only read and write fields, with no checks or conversions.
 * Several fields are public, so direct access and the accessors act on the same value.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;

public class Campo {

    public int id;
    public String actividad;
    public String tipoCampo;
    public String descripcion;
    public String valida;
    public String campoValida;
    public String orden;
    public String contenido;
    /**
     * lista stays null with the eight-argument and no-argument constructors; only the
     * nine-argument constructor or setLista assigns it.
     */
    public ArrayList<Generica> lista;
    /**
     * childrens is never set by a constructor, so it is null until setChildrens is called; its
     * elements are Campo objects, which lets one Campo nest others.
     */
    public ArrayList<Campo> childrens;
    /**
     * The private fields from idD through seq, apart from the public id_maestro, are reachable
     * only through their getters and setters, and no constructor sets them.
     */
    private int idD;
    private String id_encabezadoD;
    private int id_campoD;
    private String contenidoD;
    private String idS;
    private String idCampoS;
    private String codigo;
    public int id_maestro;
    private String seq;

    /**
     * The id_opcion accessors come before the field's declaration, which Java allows because a
     * field belongs to the whole class; the field is also public, so callers can bypass them.
     */
    public int getId_opcion() {
        return id_opcion;
    }

    public void setId_opcion(int id_opcion) {
        this.id_opcion = id_opcion;
    }

    public int id_opcion;
    /**
     * multiple is assigned by no constructor, so it starts at 0 until setMultiple or a direct
     * write changes it.
     */
    public int multiple;

    /**
     * Sets the eight core attributes only; lista, childrens and every other field keep their
     * defaults, null for references and 0 for ints.
     */
    public Campo(int mId, String mActividad, String mTipoCampo,
                 String mDescripcion, String mValida, String mCampoValida, String mOrden, String mContenido) {
        this.id = mId;
        this.actividad = mActividad;
        this.tipoCampo = mTipoCampo;
        this.descripcion = mDescripcion;
        this.valida = mValida;
        this.campoValida = mCampoValida;
        this.orden = mOrden;
        this.contenido = mContenido;

    }

    /**
     * Same as the eight-argument constructor plus lista; the list reference itself is stored, so
     * later changes the caller makes to that list show through getLista.
     */
    public Campo(int mId, String mActividad, String mTipoCampo,
                 String mDescripcion, String mValida, String mCampoValida, String mOrden, String mContenido,
                 ArrayList<Generica> mLista) {
        this.id = mId;
        this.actividad = mActividad;
        this.tipoCampo = mTipoCampo;
        this.descripcion = mDescripcion;
        this.valida = mValida;
        this.campoValida = mCampoValida;
        this.orden = mOrden;
        this.contenido = mContenido;
        this.lista = mLista;
    }

    /**
     * Leaves every field at its default, so all text fields and both lists are null and all ints
     * are 0 until setters run.
     */
    public Campo() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValida() {
        return valida;
    }

    public void setValida(String valida) {
        this.valida = valida;
    }

    public String getCampoValida() {
        return campoValida;
    }

    public void setCampoValida(String campoValida) {
        this.campoValida = campoValida;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public ArrayList<Generica> getLista() {
        return lista;
    }

    /**
     * setLista, like setChildrens, stores the given reference with no null check, so passing null
     * clears the list.
     */
    public void setLista(ArrayList<Generica> lista) {
        this.lista = lista;
    }

    public ArrayList<Campo> getChildrens() {
        return childrens;
    }

    public void setChildrens(ArrayList<Campo> childrens) {
        this.childrens = childrens;
    }

    public int getIdD() {
        return idD;
    }

    public void setIdD(int idD) {
        this.idD = idD;
    }

    public String getId_encabezadoD() {
        return id_encabezadoD;
    }

    public void setId_encabezadoD(String id_encabezadoD) {
        this.id_encabezadoD = id_encabezadoD;
    }

    public int getId_campoD() {
        return id_campoD;
    }

    public void setId_campoD(int id_campoD) {
        this.id_campoD = id_campoD;
    }

    public String getContenidoD() {
        return contenidoD;
    }

    public void setContenidoD(String contenidoD) {
        this.contenidoD = contenidoD;
    }

    public String getIdS() {
        return idS;
    }

    public void setIdS(String idS) {
        this.idS = idS;
    }

    public String getIdCampoS() {
        return idCampoS;
    }

    public void setIdCampoS(String idCampoS) {
        this.idCampoS = idCampoS;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getId_maestro() {
        return id_maestro;
    }

    public void setId_maestro(int id_maestro) {
        this.id_maestro = id_maestro;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
