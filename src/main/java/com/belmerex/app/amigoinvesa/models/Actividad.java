/*
 * Plain data holder for an activity, used in two shapes. One is a catalogue entry built from an
 * id, a name, a type and optionally a group. The other is a captured record built from a local id,
 * an activity id, a client or prospect, a product code, a creation date, a state and coordinates.
 * A third constructor carries only pending and sent counts. Related objects such as the client,
 * prospect, group and field list are attached later through setters, and the client code, product
 * code and prospect id never hold null.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;

public class Actividad {
    /**
     * Public catalogue fields, kept apart from idLocal and idActividad, which only the record
     * constructor and the setters fill.
     */
    public String id;
    public String actividad;
    public String tipo;
    private String idLocal;
    private int id_web;
    private int estado_s;
    private String nitClient = "";
    private String codeProduct = "";
    private String date_creation;
    private int idActividad;
    private String longitude;
    private String latitude;
    /**
     * cliente and prospecto start null and are filled only by their setters.
     */
    private Client cliente;
    private Generica prospecto;
    private int countPending;
    private int countSend;
    /**
     * Starts as an empty string, but the record constructor and setId_prospecto turn a null into
     * "0", unlike nitClient and codeProduct, which become empty.
     */
    private String id_prospecto = "";
    /**
     * Has no initial value, so getListDetail returns null until setListDetail is called.
     */
    private ArrayList<Campo> listDetail;
    private int countComplete;
    private String id_encabezado = "";
    private int countAutosave;
    /**
     * Group number, 0 unless the four-argument constructor or setGrupo supplies one.
     */
    private int grupo = 0;
    /**
     * Only setGrupoObj fills this; no constructor does, so it is null by default.
     */
    private ActividadGrupo grupoObj;
    private String email = "";
    private int id_maestro = 0;
    private int seq = 0;
    private int multiple = 0;
    private String codigo;
    private int es_solicitud;

    public Actividad() {
    }

    public Actividad(String mId, String mActividad, String mTipo) {
        id = mId;
        actividad = mActividad;
        tipo = mTipo;
    }

    public Actividad(String mId, String mActividad, String mTipo, int mGrupo) {
        id = mId;
        actividad = mActividad;
        tipo = mTipo;
        grupo = mGrupo;
    }

    /**
     * Count-only instance. Every other field keeps its default, and these two values have getters
     * but no setters, so they are fixed at construction.
     */
    public Actividad(int mCountPending, int mCountSend) {
        countPending = mCountPending;
        countSend = mCountSend;
    }

    /**
     * Record constructor. mId goes to idLocal, not id. Nulls in the client, prospect and product
     * arguments are replaced, so later string use need not check them. Coordinates and date are
     * stored as given, null included.
     */
    public Actividad(String mId, int mIdActividad, String mNitClient, String mIdProspect, String mCodeProduct,
                     String mDateCreation, int mState, String mLongitude, String mLatitude) {
        idLocal = mId;
        idActividad = mIdActividad;
        nitClient = mNitClient == null ? "" : mNitClient;
        id_prospecto = mIdProspect == null ? "0" : mIdProspect;
        codeProduct = (mCodeProduct == null ? "" : mCodeProduct);
        date_creation = mDateCreation;
        estado_s = mState;
        longitude = mLongitude;
        latitude = mLatitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(String idLocal) {
        this.idLocal = idLocal;
    }

    public int getId_web() {
        return id_web;
    }

    public void setId_web(int id_web) {
        this.id_web = id_web;
    }

    public int getEstado_s() {
        return estado_s;
    }

    public void setEstado_s(int estado) {
        this.estado_s = estado;
    }

    public String getNitClient() {
        return nitClient;
    }

    public void setNitClient(String nitClient) {
        // A null becomes an empty string, keeping the field non-null.
        this.nitClient = nitClient == null ? "" : nitClient;
    }

    public String getCodeProduct() {
        return codeProduct;
    }

    public void setCodeProduct(String codeProduct) {
        this.codeProduct = codeProduct == null ? "" : codeProduct;
    }

    public String getDate_creation() {
        return date_creation;
    }

    public void setDate_creation(String date_creation) {
        this.date_creation = date_creation;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIdActividad() {
        return idActividad;
    }

    public void setIdActividad(int idActividad) {
        this.idActividad = idActividad;
    }

    public String getId_prospecto() {
        return id_prospecto;
    }

    /**
     * Follows the same null rule as the record constructor, so a missing prospect reads as "0".
     */
    public void setId_prospecto(String id_prospecto) {
        this.id_prospecto = id_prospecto == null ? "0" : id_prospecto;
    }

    public ArrayList<Campo> getListDetail() {
        return listDetail;
    }

    public void setListDetail(ArrayList<Campo> listDetail) {
        this.listDetail = listDetail;
    }

    public int getCountComplete() {
        return countComplete;
    }

    public void setCountComplete(int countComplete) {
        this.countComplete = countComplete;
    }

    public String getId_encabezado() {
        return id_encabezado;
    }

    public void setId_encabezado(String id_encabezado) {
        this.id_encabezado = id_encabezado;
    }

    public int getCountAutosave() {
        return countAutosave;
    }

    public void setCountAutosave(int cuntAutosave) {
        this.countAutosave = cuntAutosave;
    }

    public Client getCliente() {
        return cliente;
    }

    public void setCliente(Client cliente) {
        this.cliente = cliente;
    }

    public Generica getProspecto() {
        return prospecto;
    }

    public void setProspecto(Generica prospecto) {
        this.prospecto = prospecto;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public ActividadGrupo getGrupoObj() {
        return grupoObj;
    }

    public void setGrupoObj(ActividadGrupo grupoObj) {
        this.grupoObj = grupoObj;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId_maestro() {
        return id_maestro;
    }

    public void setId_maestro(int id_maestro) {
        this.id_maestro = id_maestro;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getEs_solicitud() {
        return es_solicitud;
    }

    public void setEs_solicitud(int es_solicitud) {
        this.es_solicitud = es_solicitud;
    }

    public int getCountPending() {
        return countPending;
    }

    public int getCountSend() {
        return countSend;
    }
}
