/*
 * Shared constants: preference and cache keys, two server base URLs, endpoint paths in Method,
 * sync item names in ItemSync, record states in State, master kinds in TypeMaster and form field
 * kinds in TypeField. The nested classes are abstract and hold only static final members, so they
 * act as namespaces and cannot be instantiated directly.
 */
package com.belmerex.app.amigoinvesa.utils;

public class Constants {

    public static final String NAME_IMAGE_USER = "photo-profile.jpg";
    public static final String APP_PREFS = "app_prefs";
    public static final String URL_IMAGE_USER = "url_user";

    /**
     * URL uses plain HTTP and URL_PEDBOX uses HTTPS, each on its own port. SyncPhoto passes
     * URL_PEDBOX together with METHOD_CREATE_PHOTO_PATH.
     */
    public static final String URL = "http://api.server.example:3010";
    public static final String URL_PEDBOX = "https://api.server.example:8590";


    /**
     * Endpoint paths to be appended to a base URL, plus a group of cache keys at the end.
     */
    public abstract static class Method {
        public static final String REGISTER = "/usuario";
        public static final String REGISTERSOCIAL = "/usuarioLoginsocial";
        public static final String USER_COMPLETE_REGISTER = "/actualizar_datos_usuario";
        public static final String CALENDAR = "/calendario";
        public static final String TYPELOT = "/listartipo_lote";
        public static final String AUTH = "/autenticar";
        /**
         * Ends with a slash, unlike the other paths.
         */
        public static final String DEPARTMENT = "/departamentociudad/";
        public static final String IMAGE_USER = "/media/usuario";
        public static final String CONTRIBUTION = "/aporte";
        public static final String CONTRIBUTION_GET = "/aporte_all";
        public static final String CLIENT = "/cliente_acciones";
        public static final String CONTRIBUTION_ANNEXED = "/media/aporte";
        public static final String RECOVER_PASS = "/recuperar_clave";
        public static final String SAVE_FIREBASETOKEN = "/guardar_firebasetoken";
        public static final String CLIENT_IMAGES = "/media/cliente";

        public static final String PUBLIC = "/listarpublico";

        public static final String SAVE_CAPACITATION = "/guardar_capacitacion";
        public static final String TRAINING = "/capacitacion";
        public static final String TRAINING_GET = "/capacitacion_all";
        public static final String SAVE_ACCOMPANIMENT = "/guardar_acompanamiento";
        public static final String ACCOMPANIMENT = "/acompanamiento";

        public static final String CATALOG = "/catalogoall";
        public static final String RECOMMENDATION = "/recomendacion_new";
        public static final String GET_NOTIFICATION = "/obtener_notificacion";
        public static final String TYPE_PRODUCT_GET = "/listarcatalogotipoproducto";
        public static final String BRANCH_OFFICE = "/obtener_sucursales";
        public static final String CONSULTANT = "/obtener_asesores";
        /**
         * Same value as RECOMMENDATION, so the two names reach the same path.
         */
        public static final String RECOMMENDATION_GET = "/recomendacion_new";
        public static final String RELATED_PRODUCTS = "/sync_productos_relacionados";
        public static final String RECOMMENDATION_CATALOG = "/recomendacion_ficha";
        public static final String GET_MASTER_FORMATS = "/admindMaster";
        public static final String GET_FORMATS = "/activity";
        public static final String REQUEST_INFORMATION = "/generar_contacto";
        public static final String GET_INFORMATION = "/obtener_solicitud_usuario";

        public static final String SAVE_NOTIFICATIONS = "/guardar_notificacion";

        public static final String GET_MASTERS_TRAINING = "/obtenermaestrocapacitacion";

        public static final String METHOD_CREATE_FORMS = "/attendFormat";
        /**
         * SyncPhoto.onFailed identifies path-request failures by equality with this value.
         */
        public static final String METHOD_CREATE_PHOTO_PATH = "/formatPathImage";
        public static final String METHOD_CREATE_PHOTO_FORMAT = "/uploadFormat";
        /**
         * Has no leading slash, unlike its neighbours.
         */
        public static final String CATALOG_URL_ZIP = "media/catalogo_all";
        public static final String SAVE_ANSWER_SURVEY = "/evaluacion";
        public static final String GET_SUERVEY_FORMATS = "/obtener_formatoencuestas";
        public static final String NEW_RECOMMENDATION=  "/nueva_recomendacion";
        public static final String RANKING_GET = "/obtener_ranking";
        public static final String LOCATION_CATALOG = "/geolocalizar_catalogo";

        public static final String SAVE_ANALYTICS="/create_analytics";


        public static final String TRAINING_ANNEXED = "/media/anexo";

        public static final String CHANGE_PASSWORD = "/cambiar_contrasena";
        /**
         * Same value as NEW_RECOMMENDATION.
         */
        public static final String NEW_RECOMMENDATION_GET = "/nueva_recomendacion";

        /*Constants keyCache*/
        public static final String CATALOG_HEADER_IMAGES = "catalog_headar_images";
        /**
         * These and CATALOG_HEADER_IMAGES are cache identifiers rather than endpoint paths, even
         * though they sit inside Method.
         */
        public static final String CATALOG_DETAIL_IMAGES = "catalog_detail_images";
        public static final String CLIENT_LOCAL_IMAGES = "client_local_image";
        public static final String USER_FILE_PATH = "user_file_path";
        public static final String PDF_CATALOG = "pdf_catalog";
    }

    /**
     * Sync item names. Some repeat an endpoint name without its slash and others do not, so they
     * cannot be derived from Method.
     */
    public abstract static class ItemSync {
        public static final String CLIENT = "cliente";
        public static final String RECOMMENDATION = "recomendacion";
        public static final String CONTRIBUTION = "aporte";
        public static final String CONTRIBUTION_ANNEXED = "aporte_anexo";
        public static final String FIREBASETOKEN = "firebasetoken";
        public static final String IMAGE_USER = "imagen_usuario";
        /**
         * The value matches the REGISTERSOCIAL path name, not Method.USER_COMPLETE_REGISTER.
         */
        public static final String USER_COMPLETE_REGISTER = "usuarioLoginsocial";
        public static final String CLIENT_PHOTO = "cliente_photo";
        public static final String TRAINING = "capacitacion";
        public static final String ACCOMPANIMENT = "acompanamiento";
        public static final String NOTIFICATIONS = "guardar_notificaciones";
        public static final String ANSWER_SUERVEY = "guardar_encuesta";
        public static final String FORMATS= "formats";
        public static final String CAPACITATION= "capacitation";
        public static final String REQUEST_INFORMATION = "generar_contacto";
        public static final String NEW_RECOMMENDATION = "new_recomendacion";
        public static final String TRAINING_ANNEXED = "capacitacion_anexo";
        public static final String RECOMMENDATIONCATALOG = "recomendacion_catalog";
        public static final String CALENDAR = "calendario";
        public static final String ANALYTICS="analytics";
        public static final String LOCATION_CATALOG = "ubicacion_catalogo";

    }

    /**
     * Values run from -2 to 4 without gaps, and the two autosave states are the only negative
     * ones.
     */
    public abstract static class State {//no cambiar de orden;
        public static final int AUTOSAVE = -1;
        public static final int AUTOSAVE_EDIT = -2;
        public static final int UNCHANGED = 0;
        public static final int ADDED = 1;
        public static final int MODIFIELD = 2;
        public static final int DELETED = 3;
        public static final int SYNCHRONIZE = 4;
    }

    /**
     * Plain int codes from 0 to 6; nothing in the type rejects an out-of-range value.
     */
    public abstract static class TypeMaster {
        public static final int HEADER = 0;
        public static final int CATALOG_FARMING = 1;
        public static final int CATALOG_DISEASE = 2;
        public static final int CATALOG_SCRUB = 3;
        public static final int CATALOG_BLIGHT = 4;
        public static final int CATALOG_PRODUCT = 5;
        public static final int CLIENT = 6;

    }

    /**
     * Codes run from 1 to 13 without gaps, so 0 matches no field type.
     */
    public abstract static class TypeField {
        public static final int TEXTO = 1;
        public static final int ADJUNTO = 2;
        public static final int CHECK = 3;
        public static final int COMBO = 4;
        public static final int FECHA = 5;
        public static final int NUMERO = 6;
        public static final int OPCION_SI_NO = 7;
        public static final int SECCION = 8;
        public static final int HORA = 9;
        public static final int PRODUCTOS = 10;
        public static final int FECHA_HORA = 11;
        public static final int MONEDA = 12;
        public static final int TEXT_AREA = 13;
    }
}
