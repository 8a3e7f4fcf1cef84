/*
 * Client gathers a client's names, identification, department and city, coordinates, contact
 * flags, photo paths, farm values, status, phone and lot lists, and pending and sent counts. All
 * fields are public and there are no accessors. Which fields hold data depends on which of the ten
 * constructors is used, and the rest keep their defaults. Field initializers run before every
 * constructor body, and no constructor overwrites those fields.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class Client {

    /**
     * ref_id and id are separate Strings; only the thirteen-argument constructor copies one into
     * the other, and the others set one, both or neither.
     */
    public String ref_id;
    public String id;
    public String nombre;
    public String identificacion;
    public int tipo_identificacion;
    public int id_depto;
    public int id_ciudad;
    public String latitud;
    public String longitud;
    public String email;
    public String fotoGuardada;
    public String foto;
    public int estado;
    public String genero;
    public String nombreDepartamento;
    public String vereda;
    /**
     * finca, area, ref_id_estatico and proxima_visita start as empty strings rather than null, and
     * tipo_finca starts at 1, in every constructor, since none of them assigns these fields.
     */
    public String finca = "";
    public String fincaIs;
    public String area = "";
    public String ref_id_estatico = "";
    public String observacion;
    public String proxima_visita = "";
    public String fecha_creado;
    public String fecha_modificado;
    public int tipo_finca = 1;
    public int tipo_area = 0;
    public String accompaniment_Ref_id;
    public String accompaniment_date;
    /**
     * usa_productos_inv and isBPA are ints starting at 0, not booleans, so any integer can be
     * stored in them.
     */
    public int usa_productos_inv = 0;
    public int isBPA = 0;
    public int is_finish;
    public int contacto_sms;
    public int contacto_mail;
    public String alias;
    public String id_finish;
    public List<Phone> telefono;
    public List<Lot> lote;
    public String nombreCiudad;
    public List<ClientProduct> productos;
    public List<HeaderCatalog> products;
    /**
     * The two counts are set only by the two-int constructor; every other constructor leaves them
     * at 0.
     */
    public int cuentapendientes;
    public int cuentaenviados;

    public Client() {

    }

    /**
     * Builds a Client that carries only the pending and sent counts, with every identity field
     * null or 0.
     */
    public Client(int mCuentapendiente, int mCuentaenviados) {
        this.cuentapendientes = mCuentapendiente;
        this.cuentaenviados = mCuentaenviados;
    }

    public Client(String mRefId) {
        this.ref_id = mRefId;
    }


    /**
     * Takes id first and fotoGuardada second; ref_id stays null.
     */
    public Client(String mId, String mFotoGuardada) {
        this.id = mId;
        this.fotoGuardada = mFotoGuardada;
    }


    /**
     * Fills the data fields but neither ref_id nor id, so both stay null.
     */
    public Client(String mNombre, String mIdentificacion, int mTipoIdentificacion, int mIddepto,
                  int mIdciudad, String mLatitud, String mLongitud, String mEmail, int mEstado,
                  List<Phone> mTelefonos, int mcontacto_sms, int mcontacto_mail) {
        this.nombre = mNombre;
        this.identificacion = mIdentificacion;
        this.tipo_identificacion = mTipoIdentificacion;
        this.id_depto = mIddepto;
        this.id_ciudad = mIdciudad;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.email = mEmail;
        this.estado = mEstado;
        this.contacto_sms = mcontacto_sms;
        this.contacto_mail = mcontacto_mail;
        this.telefono = mTelefonos;
    }

    /**
     * Copies mIdRef into both ref_id and id, so the two start equal: a ref id of "abc" also gives
     * id "abc".
     */
    public Client(String mIdRef, String mNombre, String mIdentificacion, int mTipoIdentificacion,
                  int mIddepto, int mIdciudad, String mLatitud, String mLongitud, String mEmail,
                  int mEstado, List<Phone> mTelefonos, int mcontacto_sms, int mcontacto_mail) {
        this.ref_id = mIdRef;
        this.id = ref_id;
        this.nombre = mNombre;
        this.identificacion = mIdentificacion;
        this.tipo_identificacion = mTipoIdentificacion;
        this.id_depto = mIddepto;
        this.id_ciudad = mIdciudad;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.email = mEmail;
        this.estado = mEstado;
        this.contacto_sms = mcontacto_sms;
        this.contacto_mail = mcontacto_mail;
        this.telefono = mTelefonos;
    }

    /**
     * Takes mId before mRefId, the reverse of the constructors that lead with mIdRef, so swapping
     * the two arguments swaps the ids without any compile error.
     */
    public Client(String mId, String mRefId, String mNombre, String mEmail) {
        this.nombre = mNombre;
        this.email = mEmail;
        this.id = mId;
        this.ref_id = mRefId;
    }


    /**
     * mIdRef comes first and mId second; a null mId is stored as the string "0", so id is never
     * null after this constructor, while ref_id can still be null.
     */
    public Client(String mIdRef, String mId, String mNombre, String mIdentificacion,
                  int mTipoIdentificacion, int mIddepto, int midciudad, String mLatitud, String mLongitud, String mEmail,
                  String mFotoGuardada, List<Phone> mTelefonos, List<Lot> mLotes, int mEstado,
                  int mcontacto_sms, int mcontacto_mail) {
        this.ref_id = mIdRef;
        if (mId == null) {
            mId = "0";
        }
        this.id = mId;

        this.nombre = mNombre;
        this.identificacion = mIdentificacion;
        this.tipo_identificacion = mTipoIdentificacion;
        this.id_depto = mIddepto;
        this.id_ciudad = midciudad;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.email = mEmail;
        this.fotoGuardada = mFotoGuardada;
        this.telefono = mTelefonos;
        this.lote = mLotes;
        this.estado = mEstado;
        this.contacto_sms = mcontacto_sms;
        this.contacto_mail = mcontacto_mail;

    }

    /**
     * Sets nombreCiudad by name but leaves id_depto and id_ciudad at 0 and id null.
     */
    public Client(String mIdRef, String mNombre, String mIdentificacion, String mNombreCiudad,
                  String mFotoGuardada, String mFoto, int mcontacto_sms, int mcontacto_mail, String mmail, int mEstado) {

        this.ref_id = mIdRef;
        this.nombre = mNombre;
        this.identificacion = mIdentificacion;
        this.nombreCiudad = mNombreCiudad;
        this.fotoGuardada = mFotoGuardada;
        this.foto = mFoto;
        this.contacto_sms = mcontacto_sms;
        this.contacto_mail = mcontacto_mail;
        this.email = mmail;
        this.estado = mEstado;

    }


    /**
     * Also takes sixteen arguments, like the constructor above, and the compiler tells them apart
     * only by parameter types. Here they come in a different order and id and estado are left out,
     * so estado stays 0.
     */
    public Client(String mIdRef, String mNombre, String mFoto, String mNombreCiudad, String mEmail,
                  String mIdentificacion, int mTipo_identificacion, String mLatitud, String mLongitud,
                  int mIddepto, int midciudad, String mFotoGuardada, int mcontacto_sms, int mcontacto_mail,
                  List<Phone> mTelefonos, List<Lot> mLotes) {
        this.ref_id = mIdRef;
        this.nombre = mNombre;
        this.foto = mFoto;
        this.nombreCiudad = mNombreCiudad;
        this.telefono = mTelefonos;
        this.lote = mLotes;
        this.email = mEmail;
        this.identificacion = mIdentificacion;
        this.tipo_identificacion = mTipo_identificacion;
        this.latitud = mLatitud;
        this.longitud = mLongitud;
        this.id_depto = mIddepto;
        this.id_ciudad = midciudad;
        this.fotoGuardada = mFotoGuardada;
        this.contacto_sms = mcontacto_sms;
        this.contacto_mail = mcontacto_mail;

    }
}
