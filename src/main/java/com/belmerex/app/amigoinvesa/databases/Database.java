package com.belmerex.app.amigoinvesa.databases;

/**
 * Each constant holds one SQLite CREATE statement, and every one uses CREATE TABLE IF NOT EXISTS.
 * Running them against a database where the table already exists does nothing, so editing a column
 * list here has no effect on installs that already created that table. Such a change needs its own
 * ALTER TABLE or a drop and recreate, or old databases keep the earlier columns.
 */
public class Database {

    //region TABLES CREATE SENTENCES

    //	region Table Activity
    static final String CREATE_TABLE_ACTIVITY =
            "CREATE TABLE IF NOT EXISTS tbl_Actividad(id INTEGER PRIMARY KEY, descripcion TEXT , tipo INTEGER, grupo INTEGER, es_solicitud INTEGER DEFAULT 0); ";
    //	endregion
    //	region Table Group Activity
    static final String CREATE_TABLE_GROUP_ACTIVITY =
            "CREATE TABLE IF NOT EXISTS tbl_Actividad_grupo(id INTEGER PRIMARY KEY, descripcion TEXT); ";
    //	endregion
    //	region Table Activity Format
    static final String CREATE_TABLE_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_Formato(id TEXT PRIMARY KEY, actividad TEXT , tipo_campo TEXT, descripcion TEXT, valida TEXT, campo_valida TEXT, orden INTEGER, parent TEXT, id_maestro INTEGER, obligatorio INTEGER DEFAULT 0, multiple INTEGER DEFAULT 0); ";
    //	endregion
    //	region Table Field Type
    static final String CREATE_TABLE_TYPE_FIELD =
            "CREATE TABLE IF NOT EXISTS tbl_Tipo_Campo(id INTEGER PRIMARY KEY, campo TEXT , maestro TEXT, tipo_web TEXT DEFAULT '', matrix INTEGER DEFAULT 0); ";
    //	endregion
    //	region Table Master Field
    static final String CREATE_TABLE_FIELD_MASTER =
            "CREATE TABLE IF NOT EXISTS tbl_Maestro_Campo(id INTEGER PRIMARY KEY, campo TEXT , codigo TEXT, lista TEXT); ";
    //	endregion
    //	region Table Header Activity
    static final String CREATE_TABLE_HEADER_ACTIVITY =
            "CREATE TABLE IF NOT EXISTS tbl_Encabezado_Actividad(id TEXT PRIMARY KEY, id_web INTEGER , id_actividad TEXT, id_persona TEXT, cliente TEXT, id_prospecto TEXT DEFAULT '', producto TEXT, fecha TEXT, estado_s INTEGER, longitud TEXT, latitud TEXT, email TEXT DEFAULT ''); ";
    //	endregion
    //	region Table Detail Activity
    static final String CREATE_TABLE_DETAIL_ACTIVITY =
            "CREATE TABLE IF NOT EXISTS tbl_Detalle_Actividad(id TEXT PRIMARY KEY, id_encabezado TEXT , id_campo TEXT, contenido TEXT, estado_s TEXT, id_opcion INTEGER DEFAULT 0, codigo TEXT DEFAULT '', id_maestro INTEGER DEFAULT 0, seq INTEGER DEFAULT 0, multiple INTEGER DEFAULT 0); ";
    //	endregion
//	region Table City
    static final String CREATE_TABLE_CITY =
            "CREATE TABLE IF NOT EXISTS tbl_city(id INTEGER PRIMARY KEY,city TEXT,id_department INTEGER);";
    //	endregion
    //	region Table Department
    static final String CREATE_TABLE_DEPARTMENT =
            "CREATE TABLE IF NOT EXISTS tbl_department(code INTEGER PRIMARY KEY,department TEXT);";
    //	endregion
    //	region Table Consultant
    static final String CREATE_TABLE_CONSULTANT =
            "CREATE TABLE IF NOT EXISTS tbl_consultant(id INTEGER,name TEXT,email TEXT,id_cargo INTEGER,charge TEXT,phote TEXT,phone TEXT,extension TEXT,cellphone TEXT,id_city INTEGER,direccion TEXT);";
    //	endregion
    //	region Table Charges
    static final String CREATE_TABLE_CHARGES =
            "CREATE TABLE IF NOT EXISTS tbl_phone_charges(id INTEGER PRIMARY KEY,description TEXT);";
    //	endregion
    //	region Table Branch_Office
    static final String CREATE_TABLE_BRANCH_OFFICE =
            "CREATE TABLE IF NOT EXISTS tbl_Branch_Office(id INTEGER,branch TEXT,id_city INTEGER,addres TEXT,phone TEXT,extension TEXT,cellphote TEXT);";
    //	endregion
    //	region Table Client
    static final String CREATE_TABLE_CLIENT =
            "CREATE TABLE IF NOT EXISTS tbl_client(ref_id TEXT,id TEXT,name TEXT,identification TEXT,type_identification TEXT,id_city INTEGER,id_departament INTEGER," +
                    "alias TEXT,township TEXT,longitude TEXT,latitude TEXT,mail TEXT,comment TEXT,photo TEXT,state_photo INTEGER,state INTEGER," +
                    "photo_save TEXT,sms_contact INTEGER,mail_contact INTEGER, date_create TIMESTAMP  DEFAULT CURRENT_TIMESTAMP NOT NULL," +
                    "date_update TIMESTAMP ,farm TEXT ,area TEXT ,type_farm INTEGER ,ref_id_static TEXT ,type_area INTEGER DEFAULT 0," +
                    "use_products_inv INTEGER DEFAULT 0,is_bpa INTEGER DEFAULT 0,gender TEXT DEFAULT 'N/A',finca_es TEXT DEFAULT 'N/A'," +
                    " PRIMARY KEY (ref_id, id, name, identification, id_departament, id_city));";
    //	endregion
    //	region Table Phone
    static final String CREATE_TABLE_PHONE =
            "CREATE TABLE IF NOT EXISTS tbl_phone(id INTEGER PRIMARY KEY AUTOINCREMENT,id_client TEXT,phone TEXT,description TEXT,state INTEGER " +
                    ", name TEXT , email TEXT , id_charge INTEGER, send_sms INTEGER, send_email INTEGER) ";
    //	endregion
    //	region Table Activity Analytics
    static final String CREATE_TABLE_ANALYTICS =
            "CREATE TABLE IF NOT EXISTS tbl_analytics(id INTEGER PRIMARY KEY AUTOINCREMENT, ref_id TEXT, node TEXT, platform INTEGER, date TEXT, status INTEGER);";
    //	endregion
    //	region Table Survey
    static final String CREATE_TABLE_SURVEY =
            "CREATE TABLE IF NOT EXISTS tbl_survey(id INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, state INTEGER, date TEXT);";
    //	endregion
    //	region Table Survey Detail
    static final String CREATE_TABLE_SURVEY_DETAIL =
            "CREATE TABLE IF NOT EXISTS tbl_survey_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, ref_id TEXT, id_survey_header INTEGER, id_survey_section INTEGER, content TEXT, state INTEGER); ";
    //	endregion
    //	region Table Survey Header
    static final String CREATE_TABLE_SURVEY_HEADER =
            "CREATE TABLE IF NOT EXISTS tbl_survey_header(id INTEGER PRIMARY KEY AUTOINCREMENT, ref_id TEXT,code TEXT,date TEXT,date_sync TEXT,longitude TEXT,latitude TEXT,state INTEGER,name TEXT,production TEXT,identification TEXT,photo TEXT,id_ciudad TEXT,id_training TEXT);";
    //	endregion
    //	region Table Survey Type Field
    static final String CREATE_TABLE_SURVEY_TYPE_FIELD =
            "CREATE TABLE IF NOT EXISTS tbl_survey_type_field(id INTEGER PRIMARY KEY AUTOINCREMENT, desc TEXT, master INTEGER);";
    //	endregion
    //	region Table Survey Section
    static final String CREATE_TABLE_SURVEY_SECTION =
            "CREATE TABLE IF NOT EXISTS tbl_survey_section(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_survey_type_field INTEGER, title TEXT, s_order INTEGER, order_field INTEGER, image TEXT, answer TEXT);";
    //	endregion
    //	region Table Survey Section Detail
    static final String CREATE_TABLE_SURVEY_SECTION_DETAIL =
            "CREATE TABLE IF NOT EXISTS tbl_survey_section_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey_section INTEGER, code TEXT, description TEXT,image TEXT,answer INTEGER);";
    //	endregion
    //	region Table Survey Adviser
    static final String CREATE_TABLE_SURVEY_ADVISER =
            "CREATE TABLE IF NOT EXISTS tbl_survey_adviser(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_user INTEGER, user TEXT, code TEXT, date TEXT);";
    //	endregion

    //	region Table Score
    static final String CREATE_TABLE_SCORE =
            "CREATE TABLE IF NOT EXISTS tbl_score(id INTEGER,activity TEXT,generated INTEGER,approved INTEGER,total_activity INTEGER);";
    //	endregion
    //	region Table Ranking
    static final String CREATE_TABLE_RANKING =
            "CREATE TABLE IF NOT EXISTS tbl_ranking(id_user INTEGER,name TEXT,appointment TEXT,total_point INTEGER,total_activity INTEGER);";
    //	endregion

    //	region Table Master Format

    static final String CREATE_TABLE_MASTER_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_maestro_formato(id INTEGER PRIMARY KEY, id_empresa INTEGER , descripcion TEXT, tipo INTEGER, id_checkeado INTEGER, creado TEXT, actualizado TEXT); ";
    //	endregion
    //	region Table Master Table Detail Format
    static final String CREATE_TABLE_MASTER_TABLE_DETAIL_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_maestro_tablas_detalle_formato(id INTEGER PRIMARY KEY, id_maestro INTEGER , id_tabla INTEGER); ";
    //	endregion
    //	region Table Master Table Format
    static final String CREATE_TABLE_MASTER_TABLE_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_maestro_tablas_formato(id INTEGER PRIMARY KEY, nombre TEXT , nombre_tabla TEXT, codigo TEXT, descripcion TEXT, condiciones TEXT DEFAULT ''); ";
    //	endregion

    //	region Table Detail Master Format
    static final String CREATE_TABLE_DETAIL_MASTER_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_detalle_maestro_formato(id INTEGER PRIMARY KEY, id_maestro INTEGER , codigo TEXT, descripcion TEXT, id_checkeado INTEGER); ";
    //	endregion
    //	region Table Farming
    static final String CREATE_TABLE_FARMING =
            "CREATE TABLE IF NOT EXISTS tbl_farming(id INTEGER , farming TEXT); ";
    //	endregion
    //	region Table Matrix Field Format
    static final String CREATE_TABLE_FIELD_MASTRIX_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_formato_campo_matrix(id INTEGER PRIMARY KEY, id_campo INTEGER , tipo_campo TEXT, descripcion TEXT, orden INTEGER, id_maestro INTEGER, obligatorio INTEGER DEFAULT 0, campo_ws TEXT); ";
    //	endregion
    //	region Table Detail Matrix Format
    static final String CREATE_TABLE_DETAIL_MASTRIX_FORMAT =
            "CREATE TABLE IF NOT EXISTS tbl_detalle_formato_matrix(id INTEGER PRIMARY KEY AUTOINCREMENT, id_detalle INTEGER , seq INTEGER, id_campo TEXT, id_campo_matrix INTEGER, contenido TEXT, id_maestro INTEGER, descripcion TEXT); ";
    //	endregion
    //	region Table Table Training
    static final String CREATE_TABLE_TRAINING =
            "CREATE TABLE IF NOT EXISTS tbl_training(id_ref TEXT,id INTEGER,id_client TEXT,topic TEXT,date TEXT,id_city TEXT,place TEXT,duration TEXT,number_assistants TEXT,longitude TEXT,latitude TEXT,observation TEXT,state INTEGER, id_eval INTEGER);";
    //	endregion
    //	region Table Table Farming Training
    static final String CREATE_TABLE_FARMING_TRAINING =
            "CREATE TABLE IF NOT EXISTS tbl_training_farming(id_training TEXT , id_farming TEXT, state INTEGER); ";
    //	endregion
    //	region Table Table Farming Survey
    static final String CREATE_TABLE_FARMING_SURVEY =
            "CREATE TABLE IF NOT EXISTS tbl_tsurvey_farming(id_survey TEXT , id_farming TEXT, state INTEGER); ";
    //	endregion
    //	region Table Table Public Training
    static final String CREATE_TABLE_PUBLIC_TRAINING =
            "CREATE TABLE IF NOT EXISTS tbl_training_public(id_training TEXT,id_public INTEGER,state INTEGER);";
    //	endregion
    //	region Table Table Public
    static final String CREATE_TABLE_PUBLIC =
            "CREATE TABLE IF NOT EXISTS tbl_public(id INTEGER,description TEXT);";
    //	endregion
    //	region Table Table Training Topic
    static final String CREATE_TABLE_TRAINING_TOPIC =
            "CREATE TABLE IF NOT EXISTS tbl_training_topics(id INTEGER , topic TEXT); ";
    //	endregion
    //	region Table Table Detail Training
    static final String CREATE_TABLE_DETAIL_TRAINING =
            "CREATE TABLE IF NOT EXISTS tbl_detail_training(uuid TEXT,id INTEGER,id_training TEXT,content TEXT,url_annexed TEXT,note TEXT,state INTEGER);";
    //	endregion
    //	region Table Table Notifications
    static final String CREATE_TABLE_NOTIFICATION =
            "CREATE TABLE IF NOT EXISTS tbl_notification(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,message TEXT,date TEXT,viewed INTEGER,state INTEGER,ref_id TEXT);";
    //	endregion
    //	region Table Calendar and Calendar Repeat
//	region Table Table Calendar
    static final String CREATE_TABLE_CALENDAR =
            "CREATE TABLE IF NOT EXISTS tbl_calendar(id INTEGER PRIMARY KEY AUTOINCREMENT,ref_id TEXT,ref_id_client TEXT"
                    + ",ref_id_accompaniment TEXT,event TEXT,place TEXT,date TEXT,hour_ini TEXT,hour_fin TEXT"
                    + ",id_calendar_repeat_options INTEGER,until_day INTEGER DEFAULT 0,until_date TEXT DEFAULT '',notes TEXT,status INTEGER"
                    + ",repeat_days TEXT,ref_id_parent TEXT)";
    //	endregion
    //	region Table Table Calendar Repeat
    static final String CREATE_TABLE_CALENDAR_REPEAT =
            "CREATE TABLE IF NOT EXISTS tbl_calendar_repeat(id INTEGER PRIMARY KEY AUTOINCREMENT,ref_id TEXT,ref_id_calendar TEXT,date TEXT)";
    //	endregion
    //	region Table Table Calendar Repeat Options
    static final String CREATE_TABLE_CALENDAR_REPEAT_OPTIONS =
            "CREATE TABLE IF NOT EXISTS tbl_calendar_repeat_options(id INTEGER PRIMARY KEY,description TEXT,order_list TEXT)";
    //	endregion
    //	endregion
    //	region Table Accompaniment
    static final String CREATE_TABLE_ACCOMPANIMENT =
            "CREATE TABLE IF NOT EXISTS tbl_accompaniment(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " , cliente_ref_id TEXT, ref_id TEXT, date TEXT, " +
                    "notes TEXT, date_creation TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL, status INTEGER DEFAULT 0 " +
                    "); ";
    //	endregion
    //	region Table Accompaniment Future
    static final String CREATE_TABLE_ACCOMPANIMENT_FUTURE =
            "CREATE TABLE IF NOT EXISTS tbl_accompaniment_futuro(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " , cliente_ref_id TEXT, ref_id TEXT, date TEXT, " +
                    "notes TEXT, date_creation TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL, status INTEGER DEFAULT 0, is_finish INTEGER DEFAULT 0, finish_id TEXT " +
                    ");";
    //	endregion
    //	region Table Accompaniment Annexed
    static final String CREATE_TABLE_ACCOMPANIMENT_ANNEXED =
            "CREATE TABLE IF NOT EXISTS tbl_accompaniment_annexed(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " , ref_id TEXT, file TEXT, accompaniment_ref_id TEXT," +
                    "note TEXT " +
                    "); ";
    //	endregion
    //	region Table Lot
    static final String CREATE_TABLE_LOT =
            "CREATE TABLE IF NOT EXISTS tbl_lot(id_ref TEXT,id INTEGER,id_client TEXT,description TEXT,id_type_lot TEXT,data_related TEXT" +
                    ",estado TEXT,state INTEGER,variedad_cultivo TEXT,area_total TEXT,edad_cultivo TEXT," +
                    "fecha_siembra_bpa TEXT DEFAULT '', PRIMARY KEY (id_client, description, id_type_lot));";
    //	endregion
    //	region Table Catalog
    static final String CREATE_TABLE_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_catalog(id INTEGER,description TEXT,biological_target INTEGER);";
    //	endregion
    //	region Table Catalog Location
    static final String CREATE_TABLE_CATALOG_LOCATION =
            "CREATE TABLE IF NOT EXISTS tbl_catalog_location(id_ref INTEGER PRIMARY KEY AUTOINCREMENT,id_header_catalog INTEGER,latitude TEXT,longitude TEXT,state INTEGER);";
    //	endregion
    //	region Table Crop Biological Target
    static final String CREATE_TABLE_CROP_BIOLOGICAL_TARGET =
            "CREATE TABLE IF NOT EXISTS tbl_crop_biological_target(id INTEGER,id_crop INTEGER,id_type_catalog INTEGER,id_biological_target INTEGER);";
    //	endregion
    //	region Table Catalog Recommendation Client
    static final String CREATE_TABLE_CATALOG_REC_CLIENT =
            "CREATE TABLE IF NOT EXISTS tbl_catalog_recomendation_cliente(id_ref TEXT,id INTEGER,id_header_catalog INTEGER,id_farming INTEGER,type_catalog INTEGER,id_cliente INTEGER,note TEXT,fecha TEXT,state INTEGER);";
    //	endregion
    //	region Table Contribution
    static final String CREATE_TABLE_CONTRIBUTION =
            "CREATE TABLE IF NOT EXISTS tbl_contribution(id_ref INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,common_name TEXT,scientific_name TEXT," +
                    "place TEXT,description TEXT,recommendation TEXT,id_catalog INTEGER,id_header_catalog INTEGER,latitude TEXT,longitude TEXT,date DATE,state INTEGER);";
    //	endregion
    //	region Table Detail Contribution
    static final String CREATE_TABLE_DETAIL_CONTRIBUTION =
            "CREATE TABLE IF NOT EXISTS tbl_detail_contribution(uuid TEXT,id INTEGER,id_contribution INTEGER,content TEXT,url_annexed TEXT,note TEXT,state INTEGER);";
    //	endregion
    //	region Table Request Information
    static final String CREATE_TABLE_REQUEST_INFORMATION =
            "CREATE TABLE IF NOT EXISTS tbl_request_information(id_ref TEXT,id TEXT,type_contact TEXT,type_place TEXT,name_place TEXT,administrator TEXT,extension TEXT," +
                    "id_city INTERGER,date_contact TEXT,address TEXT,sidewalk TEXT,phone TEXT,cellphone TEXT,email TEXT,state INTEGER);";
    //	endregion
    //	region Table Request Information Detail
    static final String CREATE_TABLE_REQUEST_INFORMATION_DETAIL =
            "CREATE TABLE IF NOT EXISTS tbl_request_information_detail(id INTEGER PRIMARY KEY AUTOINCREMENT,id_contact TEXT,id_header_catalog INTEGER);";
    //	endregion
    //	region Table Header Catalog
    static final String CREATE_TABLE_HEADER_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_header_catalog(id INTEGER,id_catalog INTEGER,code TEXT,title TEXT,subtitle TEXT,photo TEXT,id_type_product INTEGER,type_product TEXT,photo_save TEXT);";
    //	endregion
    //	region Table Header Recommendation
    static final String CREATE_TABLE_HEADER_RECOM =
            "CREATE TABLE IF NOT EXISTS tbl_header_recommendation(id_ref TEXT,id INTEGER,id_client INTEGER,date TEXT,latitude TEXT,longitude TEXT,recommendation TEXT,state INTEGER," +
                    "type INTEGER,last INTEGER);";
    //	endregion
    //	region Table Detail Catalog
    static final String CREATE_TABLE_DETAIL_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_detail_catalog(id INTEGER,id_header_catalog INTEGER,id_field TEXT," +
                    "title TEXT,content TEXT,id_section_catalog INTEGER,order_detail INTEGER,section INTEGER,filter INTEGER,visible INTEGER);";
    //	endregion
    //	region Table Section Catalog
    static final String CREATE_TABLE_SECTION_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_section_catalog(id INTEGER,id_catalog INTEGER,title TEXT,order_section INTEGER);";
    //	endregion
    //	region Table Gallery Catalog
    static final String CREATE_TABLE_GALLERY_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_catalog_gallery(id_header_catalog INTEGER,photo TEXT,photo_save INTEGER);";
    //	endregion
    //	region Table Recommendation Lot
    static final String CREATE_TABLE_RECOMMENDATION_LOT =
            "CREATE TABLE IF NOT EXISTS tbl_recommedation_lot(id_ref TEXT,id INTEGER,id_recommendation INTEGER,id_recommendation_id_ref TEXT,id_lot TEXT,note TEXT,state INTEGER);";
    //	endregion
    //	region Table Relation Catalog Type Product
    static final String CREATE_TABLE_RELATION_CATALOG_TYPE_PRODUCT =
            "CREATE TABLE IF NOT EXISTS tbl_relation_catalogtypeproduct(id INTEGER,id_catalog INTEGER,id_type_product INTEGER);";
    //	endregion
    //	region Table Type Product
    static final String CREATE_TABLE_TYPE_PRODUCT =
            "CREATE TABLE IF NOT EXISTS tbl_type_product(id INTEGER,description TEXT,order_type INTEGER);";
    //	endregion
    //	region Table Type Lot
    static final String CREATE_TABLE_TYPE_LOT =
            "CREATE TABLE IF NOT EXISTS tbl_type_lot(id INTEGER,description TEXT);";
    //	endregion
    //	region Table Product Catalog
    static final String CREATE_TABLE_PRODUCTS_CATALOG =
            "CREATE TABLE IF NOT EXISTS tbl_product_catalog(id_header_catalog INTEGER,id_product INTEGER,title TEXT," +
                    "subtitle TEXT,photo TEXT,id_type_product INTEGER,dose TEXT);";
    //	endregion
    //	region Table Client Product
    static final String CREATE_TABLE_CLIENT_PRODUCT =
            "CREATE TABLE IF NOT EXISTS tbl_client_product(id INTEGER PRIMARY KEY AUTOINCREMENT,ref_id TEXT,ref_id_client TEXT,id_product TEXT,state INTEGER)";
    //	endregion
    //	region Table Related Products
    static final String CREATE_TABLE_RELATED_PRODUCTS =
            "CREATE TABLE IF NOT EXISTS tbl_related_products(id INTEGER,id_header_catalog INTEGER,id_product INTEGER)";
    //	endregion
    //	region Table Recommendation Target Biological
    static final String CREATE_TABLE_RECOMMENDATION_TARGET_BIOLOGICAL =
            "CREATE TABLE IF NOT EXISTS tbl_recommendation_target_biological(id_ref TEXT,id_ref_recommendation TEXT,id_target_biological INTEGER,state INTEGER);";
    //	endregion
    //	region Table Detail Recommendation
    static final String CREATE_TABLE_DETAIL_RECOMMENDATION =
            "CREATE TABLE IF NOT EXISTS tbl_detail_recommendation(id_ref TEXT,id_ref_recommendation TEXT,id_ref_lot TEXT,id_header_catalog INTEGER,dosage REAL,unit_measurement TEXT,notes TEXT,state INTEGER," +
                    "id_target_biological INTEGER,id_crop INTEGER,associated_detail TEXT);";
    //	endregion
    //	region Recommendation Lot Target Biological

    static final String CREATE_TABLE_RECOMMENDATION_LOT_TARGET_BIOLOGICAL =
            "CREATE TABLE IF NOT EXISTS tbl_recommendation_lot_target_biological(id_ref TEXT,id INTEGER,id_recommendation TEXT,id_recommendation_lot_id_ref TEXT,id_target_biological INTEGER,state INTEGER);";
    //	endregion
    //	region Table Recommendation Target Biological Lot

    static final String CREATE_TABLE_RECOMMENDATION_TARGET_BIOLOGICAL_LOT =
            "CREATE TABLE IF NOT EXISTS tbl_recommendation_target_biological_lot(id_ref TEXT,id_ref_recommendation TEXT,id_ref_lot TEXT,id_target_biological INTEGER,note TEXT,state INTEGER);";
    //	endregion
    //	region Table Recommendation Lot Target Biological Product

    static final String CREATE_TABLE_RECOMMENDATION_LOT_TARGET_BIOLOGICAL_PRODUCT =
            "CREATE TABLE IF NOT EXISTS tbl_recommendation_lot_bb_product(id_ref TEXT,id INTEGER,id_recommentation_lot_bb INTEGER,id_recommentation_lot_bb_id_ref TEXT,id_producto INTEGER," +
                    "dosage REAL,unit_measurement TEXT,state INTEGER);";
    //	endregion

    //endregion
}
