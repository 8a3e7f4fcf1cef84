/*
 * Defines the app's local SQLite schema on top of Android's SQLiteOpenHelper. The constructor
 * hands the file name and schema version to the framework. The framework calls onCreate when the
 * file is first opened through getReadableDatabase or getWritableDatabase, and calls onUpgrade
 * when the stored version is lower than the one given. onCreate runs one CREATE TABLE IF NOT
 * EXISTS statement per table, covering clients and lots, trainings, catalogs, recommendations,
 * surveys, calendar events and activity formats; onUpgrade drops the same set of tables and calls
 * onCreate again. No FOREIGN KEY, CREATE INDEX or trigger statements appear, so rows in different
 * tables are tied together only by matching column values.
 */
package com.belmerex.app.amigoinvesa.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Has no fields of its own; each instance stands for one database file, and the inherited getters
 * return the same open SQLiteDatabase on repeated calls until close is called.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Passes every argument straight to SQLiteOpenHelper and opens nothing; the file is created or
     * upgraded only on the first getReadableDatabase or getWritableDatabase call. Under the
     * framework's rules, a null name gives an in-memory database that is lost on close, a null
     * factory gives default cursors, and a version below 1 makes the super constructor throw
     * IllegalArgumentException. Raising the version number is what triggers onUpgrade below, which
     * erases all stored rows.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The framework calls this only for a database that has no stored version yet, inside a
     * transaction it opens itself, so if any statement here throws, none of the tables are kept
     * and the next open tries again. IF NOT EXISTS makes a repeated run harmless, but it also
     * means a column added to a statement here never reaches a table that already exists; only the
     * drop in onUpgrade rebuilds a table in its new shape.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes code an alias of the rowid. An insert that leaves code out
        // normally gets one more than the largest code present. Inserting a code that already
        // exists fails the uniqueness check. A value that cannot be read as an integer is rejected
        // with a datatype mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_department(code INTEGER PRIMARY KEY," +
                "department TEXT);");
        // id_department is a plain INTEGER column with no constraint, so a city can name a
        // department code that is absent from tbl_department, and deleting a department leaves its
        // cities in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_city(id INTEGER PRIMARY KEY," +
                "city TEXT,id_department INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_phone_charges(id INTEGER PRIMARY KEY," +
                "description TEXT);");
        // None of the six primary-key columns is NOT NULL, and SQLite allows NULL in a composite
        // primary key, so rows with NULL key parts are not treated as duplicates. Rows that agree
        // on ref_id, id, name and identification but differ in id_city, say 5 versus 6, are both
        // accepted; a second row matching all six columns is rejected. When an insert omits
        // date_create, it receives the current UTC time as text; an explicit NULL fails NOT NULL.
        // The department column here is id_departament, so queries must use that exact spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_client(ref_id TEXT,id TEXT," +
                "name TEXT,identification TEXT," +
                "type_identification TEXT,id_city INTEGER," +
                "id_departament INTEGER," +
                "alias TEXT,township TEXT," +
                "longitude TEXT," +
                "latitude TEXT," +
                "mail TEXT," +
                "comment TEXT," +
                "photo TEXT,state_photo INTEGER,state INTEGER,photo_save TEXT," +
                "sms_contact INTEGER,mail_contact INTEGER," +
                " date_create TIMESTAMP  DEFAULT CURRENT_TIMESTAMP NOT NULL," +
                "date_update TIMESTAMP ," +
                "farm TEXT ," +
                "area TEXT ," +
                "type_farm INTEGER ," +
                "ref_id_static TEXT ," +
                "type_area INTEGER DEFAULT 0," +
                "use_products_inv INTEGER DEFAULT 0," +
                "is_bpa INTEGER DEFAULT 0," +
                "gender TEXT DEFAULT 'N/A',"+
                "finca_es TEXT DEFAULT 'N/A', "+
                "PRIMARY KEY (ref_id, id, name, identification, id_departament, id_city));");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted newest row, at the cost of a
        // row in the internal sqlite_sequence table. The product row points to its client through
        // the text ref_id_client.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_client_product(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ref_id TEXT," +
                "ref_id_client TEXT," +
                "id_product TEXT," +
                "state INTEGER)");
        // The key spans id_client, description and id_type_lot, so one client cannot hold two lots
        // with equal description and type. Inserting ("c1","North","2") twice makes the second
        // insert fail the constraint, while ("c1","North","3") is accepted. The numeric id column
        // is outside the key and may repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_lot(id_ref TEXT,id INTEGER,id_client TEXT,description TEXT,id_type_lot TEXT,data_related TEXT,estado TEXT,state INTEGER,variedad_cultivo TEXT,area_total TEXT,edad_cultivo TEXT,fecha_siembra_bpa TEXT DEFAULT '', PRIMARY KEY (id_client, description, id_type_lot));");
        // Phone rows reach their client through the text id_client and their charge through
        // id_charge. send_sms and send_email have no default, so an insert that omits them leaves
        // NULL rather than 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_phone(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_client TEXT,phone TEXT,description TEXT,state INTEGER ," +
                " name TEXT ," +
                " email TEXT ," +
                " id_charge INTEGER," +
                " send_sms INTEGER," +
                " send_email INTEGER) ");
        // No primary key is declared, so SQLite keeps an implicit rowid and accepts any number of
        // rows with the same id. Loading the same list twice leaves each entry twice unless the
        // old rows are deleted first. The other keyless lookup tables below behave the same way,
        // for example tbl_public, tbl_catalog, tbl_farming and tbl_training_topics.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_type_lot(id INTEGER,description TEXT);");

        // date, duration, number_assistants and the coordinates have TEXT affinity, so a number
        // inserted there is stored and compared as text. ORDER BY duration puts "10" before "9",
        // and numeric comparisons need a CAST. Each row carries both a text id_ref and a numeric
        // id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_training(id_ref TEXT,id INTEGER,id_client TEXT,topic TEXT" +
                ",date TEXT,id_city TEXT,place TEXT,duration TEXT,number_assistants TEXT" +
                ",longitude TEXT,latitude TEXT,observation TEXT,state INTEGER, id_eval INTEGER);");
        // Detail rows name their training through the text id_training. No key is declared, so
        // nothing enforces uniqueness of uuid.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detail_training(uuid TEXT,id INTEGER,id_training TEXT" +
                ",content TEXT,url_annexed TEXT,note TEXT,state INTEGER);");
        // Link rows between a training and an audience have no key, so the same pair can be stored
        // more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_training_public(id_training TEXT,id_public INTEGER,state INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_public(id INTEGER,description TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_catalog(id INTEGER,description TEXT" +
                ",biological_target INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_header_catalog(id INTEGER," +
                "id_catalog INTEGER,code TEXT,title TEXT,subtitle TEXT,photo TEXT,id_type_product INTEGER," +
                "type_product TEXT,photo_save TEXT);");

        // Detail rows name their header through id_header_catalog and their section through
        // id_section_catalog. order_detail is INTEGER, so sorting on it is numeric. section,
        // filter and visible have no default, so rows inserted without them hold NULL, which a
        // test such as visible = 1 does not match.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detail_catalog(id INTEGER" +
                ",id_header_catalog INTEGER,id_field TEXT,title TEXT,content TEXT" +
                ",id_section_catalog INTEGER,order_detail INTEGER,section INTEGER,filter INTEGER,visible INTEGER);");
        // order_section is INTEGER, so sections sort numerically by it; the catalog is named
        // through id_catalog with no constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_section_catalog(id INTEGER," +
                "id_catalog INTEGER,title TEXT,order_section INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_product_catalog(id_header_catalog INTEGER," +
                "id_product INTEGER,title TEXT,subtitle TEXT,photo TEXT," +
                "id_type_product INTEGER,dose TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_related_products(id INTEGER,id_header_catalog INTEGER,id_product INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_crop_biological_target(id INTEGER," +
                "id_crop INTEGER," +
                "id_type_catalog INTEGER,id_biological_target INTEGER);");
        // The detail and target tables below carry text columns named id_ref_recommendation.
        // Nothing in the schema ties them to this table's text id_ref, so the link holds only by
        // equal values.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_header_recommendation(id_ref TEXT,id INTEGER," +
                "id_client INTEGER,date TEXT,latitude TEXT," +
                "longitude TEXT,recommendation TEXT,state INTEGER,type INTEGER,last INTEGER);");
        // dosage has REAL affinity: inserting the string "2.5" stores the number 2.5, while "abc"
        // stays text. The unit is kept separately in unit_measurement.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detail_recommendation(id_ref TEXT," +
                "id_ref_recommendation TEXT," +
                "id_ref_lot TEXT,id_header_catalog INTEGER,dosage REAL,unit_measurement TEXT" +
                ",notes TEXT,state INTEGER,id_target_biological INTEGER,id_crop INTEGER,associated_detail TEXT);");

        // The table name is spelled tbl_recommedation_lot both here and in onUpgrade, so any query
        // must use that exact spelling. Each row holds the recommendation both as the INTEGER
        // id_recommendation and as the text id_recommendation_id_ref.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_recommedation_lot(id_ref TEXT,id INTEGER," +
                "id_recommendation INTEGER,id_recommendation_id_ref TEXT," +
                "id_lot TEXT,note TEXT,state INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_recommendation_lot_target_biological(id_ref TEXT," +
                "id INTEGER,id_recommendation TEXT," +
                "id_recommendation_lot_id_ref TEXT,id_target_biological INTEGER" +
                ",state INTEGER);");

        // Product rows point to their parent through both the INTEGER id_recommentation_lot_bb and
        // its text id_ref twin; dosage has REAL affinity as in tbl_detail_recommendation.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_recommendation_lot_bb_product(id_ref TEXT," +
                "id INTEGER,id_recommentation_lot_bb INTEGER" +
                ",id_recommentation_lot_bb_id_ref TEXT,id_producto INTEGER" +
                ",dosage REAL,unit_measurement TEXT,state INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_recommendation_target_biological_lot(id_ref TEXT," +
                "id_ref_recommendation TEXT," +
                "id_ref_lot TEXT,id_target_biological INTEGER" +
                ",note TEXT,state INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_recommendation_target_biological(" +
                        "id_ref TEXT," +
                        "id_ref_recommendation TEXT," +
                        "id_target_biological INTEGER,state INTEGER);");


        // Here id_ref is an INTEGER PRIMARY KEY AUTOINCREMENT, unlike the TEXT id_ref columns of
        // the recommendation tables, so SQLite assigns it on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_catalog_location(id_ref INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_header_catalog INTEGER,latitude TEXT,longitude TEXT,state INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_catalog_gallery(id_header_catalog INTEGER," +
                "photo TEXT,photo_save INTEGER);");
        // A column declared DATE gets NUMERIC affinity, so a string that reads as a number is
        // converted to one, while a formatted date string stays text. The local id_ref is
        // generated on insert, separately from the numeric id column.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_contribution(id_ref INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER,common_name TEXT,scientific_name TEXT,place TEXT,description TEXT," +
                "recommendation TEXT,id_catalog INTEGER,id_header_catalog INTEGER," +
                "latitude TEXT,longitude TEXT,date DATE,state INTEGER);");
        // Detail rows point to a contribution through the INTEGER id_contribution, with no
        // constraint against tbl_contribution.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detail_contribution(uuid TEXT,id INTEGER" +
                ",id_contribution INTEGER" +
                ",content TEXT,url_annexed TEXT,note TEXT,state INTEGER);");
        // generated, approved and total_activity are INTEGER, so sums and comparisons on them are
        // numeric.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_score(id INTEGER," +
                "activity TEXT," +
                "generated INTEGER," +
                "approved INTEGER," +
                "total_activity INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_ranking(id_user INTEGER," +
                "name TEXT," +
                "appointment TEXT," +
                "total_point INTEGER," +
                "total_activity INTEGER);");



        // No key is declared, so nothing here limits this table to a single user row. Text and
        // INTEGER columns sit side by side; for example, score and ranking are numeric while phone
        // and cellphone are text.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_user(id TEXT,"+
                "user_name TEXT,file_path TEXT," +
                "appointment TEXT," +
                "score INTEGER," +
                "ranking INTEGER," +
                "phone TEXT," +
                "cellphone TEXT," +
                "email TEXT," +
                "id_city INTEGER," +
                "complete_register INTEGER," +
                "perfil TEXT,"+
                "fbId TEXT,"+
                "gpId TEXT,"+
                "id_pedbox INTEGER,"+
                "has_password INTEGER);");


        // Keyless; id_cargo is numeric while charge holds text, and both are stored as given.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_consultant(id INTEGER," +
                "name TEXT," +
                "email TEXT," +
                "id_cargo INTEGER," +
                "charge TEXT," +
                "phote TEXT," +
                "phone TEXT," +
                "extension TEXT," +
                "cellphone TEXT," +
                "id_city INTEGER,"+
                "direccion TEXT);");

        // order_type is INTEGER, so ordering product types by it is numeric.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_type_product(id INTEGER,description TEXT,order_type INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_relation_catalogtypeproduct(id INTEGER," +
                "id_catalog INTEGER,id_type_product INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_relation_catalogtypeproduct(id INTEGER," +
                "id_catalog INTEGER,id_type_product INTEGER);");

        // points is INTEGER, so SUM over it adds numbers rather than concatenating text.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_boardpoints(id INTEGER,description TEXT," +
                "message TEXT," +
                "points INTEGER," +
                "type_badge INTEGER);");


        // The client is referenced here by the INTEGER id_cliente, while the date is kept as text
        // in fecha.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_catalog_recomendation_cliente(" +
                "id_ref TEXT," +
                "id INTEGER," +
                "id_header_catalog INTEGER," +
                "id_farming INTEGER," +
                "type_catalog INTEGER," +
                "id_cliente INTEGER," +
                "note TEXT," +
                "fecha TEXT," +
                "state INTEGER);");



        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_request_information(id_ref TEXT," +
                "id TEXT," +
                "type_contact TEXT," +
                "type_place TEXT," +
                "name_place TEXT," +
                "administrator TEXT," +
                "extension TEXT," +
                "id_city INTERGER," +
                "date_contact TEXT," +
                "address TEXT," +
                "sidewalk TEXT," +
                "phone TEXT," +
                "cellphone TEXT," +
                "email TEXT," +
                "state INTEGER" +
                ");");

        // Detail rows point to a request through the text id_contact and to a catalog header
        // through id_header_catalog.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_request_information_detail(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_contact TEXT," +
                "id_header_catalog INTEGER" +
                ");");

        // viewed and state have no default, so a notification inserted without them holds NULL in
        // both columns until it is updated.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notification(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "message TEXT," +
                "date TEXT," +
                "viewed INTEGER," +
                "state INTEGER,"+
                "ref_id TEXT" +
                ");");
        // Every survey table uses AUTOINCREMENT ids. Sections and advisers name a survey by
        // id_survey, section details name a section by id_survey_section, and answer rows in
        // tbl_survey_detail name both a header and a section. All of these links are plain INTEGER
        // values with no constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "description TEXT, "+
                        "state INTEGER, "+
                        "date TEXT"+
                        ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_adviser(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "id_survey INTEGER, "+
                "id_user INTEGER, "+
                "user TEXT, "+
                        "code TEXT, "+
                "date TEXT"+
                ");");
        // Besides its AUTOINCREMENT id, a header keeps a text ref_id. The city is held as text in
        // id_ciudad, and the training as text in id_training.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_header(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "ref_id TEXT,"+
                        "code TEXT,"+
                        "date TEXT,"+
                        "date_sync TEXT,"+
                        "longitude TEXT,"+
                        "latitude TEXT,"+
                        "state INTEGER,"+
                        "name TEXT,"+
                        "production TEXT,"+
                        "identification TEXT,"+
                        "photo TEXT,"+
                        "id_ciudad TEXT,"+
                        "id_training TEXT"+
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "ref_id TEXT, "+
                "id_survey_header INTEGER, "+
                "id_survey_section INTEGER, "+
                "content TEXT, "+
                        "state INTEGER"+
                "); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_type_field(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "desc TEXT, "+
                        "master INTEGER"+
                ");");
        // s_order and order_field are INTEGER, so sections and their fields sort numerically.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "id_survey INTEGER, "+
                "id_survey_type_field INTEGER, "+
                        "title TEXT, "+
                        "s_order INTEGER, "+
                        "order_field INTEGER, "+
                        "image TEXT, "+
                "answer TEXT"+
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "id_survey_section INTEGER, "+
                "code TEXT, "+
                "description TEXT,"+
                "image TEXT,"+
                "answer INTEGER"+
                ");");

        // Keyless; id_city is INTEGER, matching the type used by the other tables that store a
        // city.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Branch_Office(id INTEGER," +
                "branch TEXT," +
                "id_city INTEGER," +
                "addres TEXT," +
                "phone TEXT," +
                "extension TEXT," +
                "cellphote TEXT" +
                ");");

        // AUTOINCREMENT id plus a text ref_id; platform and status are INTEGER with no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_analytics(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "ref_id TEXT, "+
                "node TEXT, "+
                "platform INTEGER, "+
                "date TEXT,"+
                "status INTEGER"+
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_farming(id INTEGER , "+
                "farming TEXT"+
                "); ");


        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_training_topics(id INTEGER , "+
                "topic TEXT"+
                "); ");

        // Link rows between a training and a crop, both held as TEXT, with no key, so duplicate
        // pairs are possible.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_training_farming(id_training TEXT , "+
                "id_farming TEXT, "+
                "state INTEGER"+
                "); ");

        // Same shape as tbl_training_farming but keyed by survey; the table name is
        // tbl_tsurvey_farming as written in both methods.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_tsurvey_farming(id_survey TEXT , "+
                "id_farming TEXT, "+
                "state INTEGER"+
                "); ");

        // date_creation is filled with the current UTC time when omitted, and status starts at 0.
        // The client is referenced through the text cliente_ref_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_accompaniment(id INTEGER PRIMARY KEY AUTOINCREMENT , "+
                "cliente_ref_id TEXT, "+
                "ref_id TEXT, "+
                "date TEXT, "+
                "notes TEXT, "+
                "date_creation TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL, "+
                "status INTEGER DEFAULT 0 "+
                "); ");

        // Annex rows name their accompaniment through the text accompaniment_ref_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_accompaniment_annexed(id INTEGER PRIMARY KEY AUTOINCREMENT , "+
                "ref_id TEXT, "+
                "file TEXT, "+
                "accompaniment_ref_id TEXT,"+
                "note TEXT "+
                "); ");

        // Repeats the columns of tbl_accompaniment and adds is_finish, which starts at 0, and the
        // text finish_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_accompaniment_futuro(id INTEGER PRIMARY KEY AUTOINCREMENT , "+
                "cliente_ref_id TEXT, "+
                "ref_id TEXT, "+
                "date TEXT, "+
                "notes TEXT, "+
                "date_creation TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL, "+
                "status INTEGER DEFAULT 0, "+
                "is_finish INTEGER DEFAULT 0, "+
                "finish_id TEXT "+
                ");");

        // id_calendar_repeat_options holds an id from tbl_calendar_repeat_options by value only.
        // until_day starts at 0 when omitted. ref_id_client, ref_id_accompaniment and
        // ref_id_parent are text links with no constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_calendar(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ref_id TEXT," +
                "ref_id_client TEXT," +
                "ref_id_accompaniment TEXT," +
                "event TEXT," +
                "place TEXT," +
                "date TEXT," +
                "hour_ini TEXT," +
                "hour_fin TEXT," +
                "id_calendar_repeat_options INTEGER," +
                "until_day INTEGER DEFAULT 0," +
                "until_date TEXT DEFAULT ''," +
                "notes TEXT," +
                "status INTEGER," +
                "repeat_days TEXT,"+
                "ref_id_parent TEXT"+
                ")");

        // Each row stores one date for an event, referenced through the text ref_id_calendar.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_calendar_repeat(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ref_id TEXT," +
                "ref_id_calendar TEXT," +
                "date TEXT" +
                ")");


        // id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so supplied ids are kept as given.
        // order_list is TEXT, so ordering by it is textual and puts "10" before "2".
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_calendar_repeat_options(id INTEGER PRIMARY KEY," +
                "description TEXT," +
                "order_list TEXT" +
                ")");

        // id is the rowid alias, so a repeated id is rejected. es_solicitud starts at 0 when
        // omitted.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Actividad(id INTEGER PRIMARY KEY, descripcion TEXT , " +
                "tipo INTEGER, grupo INTEGER, es_solicitud INTEGER DEFAULT 0); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Tipo_Campo(id INTEGER PRIMARY KEY, campo TEXT , " +
                "maestro TEXT, tipo_web TEXT DEFAULT '', matrix INTEGER DEFAULT 0); ");
        // id is a TEXT PRIMARY KEY, so a repeated text id is rejected but NULL is allowed. orden
        // is INTEGER for numeric ordering. obligatorio and multiple start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Formato(id TEXT PRIMARY KEY, actividad TEXT , " +
                "tipo_campo TEXT, descripcion TEXT, valida TEXT, campo_valida TEXT, orden INTEGER, parent TEXT, " +
                "id_maestro INTEGER, " +
                "obligatorio INTEGER DEFAULT 0, multiple INTEGER DEFAULT 0); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Maestro_Campo(id INTEGER PRIMARY KEY, campo TEXT , " +
                "codigo TEXT, lista TEXT); ");
        // id is a TEXT PRIMARY KEY. The server-side number is held separately in the INTEGER
        // id_web.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Encabezado_Actividad(id TEXT PRIMARY KEY, id_web INTEGER , " +
                "id_actividad TEXT, id_persona TEXT, cliente TEXT, id_prospecto TEXT DEFAULT '', producto TEXT, " +
                "fecha TEXT, estado_s INTEGER, longitud TEXT, latitud TEXT, email TEXT DEFAULT ''); ");
        // Detail rows name their header through the text id_encabezado. seq, id_opcion, id_maestro
        // and multiple all start at 0 when omitted.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Detalle_Actividad(id TEXT PRIMARY KEY, id_encabezado TEXT , " +
                "id_campo TEXT, contenido TEXT, estado_s TEXT, id_opcion INTEGER DEFAULT 0, " +
                "codigo TEXT DEFAULT '', id_maestro INTEGER DEFAULT 0, " +
                "seq INTEGER DEFAULT 0, " +
                "multiple INTEGER DEFAULT 0); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Actividad_grupo(id INTEGER PRIMARY KEY, descripcion TEXT); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_maestro_formato(id INTEGER PRIMARY KEY, id_empresa INTEGER , " +
                "descripcion TEXT, tipo INTEGER, id_checkeado INTEGER, creado TEXT, actualizado TEXT); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detalle_maestro_formato(id INTEGER PRIMARY KEY, id_maestro INTEGER , " +
                "codigo TEXT, descripcion TEXT, id_checkeado INTEGER); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_maestro_tablas_formato(id INTEGER PRIMARY KEY, nombre TEXT , " +
                "nombre_tabla TEXT, codigo TEXT, descripcion TEXT, condiciones TEXT DEFAULT ''); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_maestro_tablas_detalle_formato(id INTEGER PRIMARY KEY, id_maestro INTEGER , " +
                "id_tabla INTEGER); ");

        // Matrix fields name their parent field through the INTEGER id_campo; obligatorio starts
        // at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_formato_campo_matrix(id INTEGER PRIMARY KEY, id_campo INTEGER , " +
                "tipo_campo TEXT, descripcion TEXT, orden INTEGER, id_maestro INTEGER, obligatorio INTEGER DEFAULT 0, campo_ws TEXT); ");

        // Matrix values get an AUTOINCREMENT id and are grouped by id_detalle and seq.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_detalle_formato_matrix(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_detalle INTEGER , seq INTEGER, id_campo TEXT, id_campo_matrix INTEGER, contenido TEXT, " +
                "id_maestro INTEGER, descripcion TEXT); ");


    }

    // Drops every table and recreates the whole schema.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping is what lets changed columns take effect, because onCreate's IF NOT EXISTS
        // would otherwise leave an existing table in its old shape. Every table created in
        // onCreate has a matching DROP in this list; a table added there needs one here too, or an
        // upgrade keeps its old columns. No foreign keys exist, so the order of the drops does not
        // matter. Any version increase, for example a stored 3 opened as 4, erases all locally
        // stored rows.
        db.execSQL("DROP TABLE IF EXISTS tbl_department");
        db.execSQL("DROP TABLE IF EXISTS tbl_city");
        db.execSQL("DROP TABLE IF EXISTS tbl_phone_charges");
        db.execSQL("DROP TABLE IF EXISTS tbl_client");
        db.execSQL("DROP TABLE IF EXISTS tbl_client_product");
        db.execSQL("DROP TABLE IF EXISTS tbl_lot");
        db.execSQL("DROP TABLE IF EXISTS tbl_phone");
        db.execSQL("DROP TABLE IF EXISTS tbl_type_lot");
        db.execSQL("DROP TABLE IF EXISTS tbl_training");
        db.execSQL("DROP TABLE IF EXISTS tbl_detail_training");
        db.execSQL("DROP TABLE IF EXISTS tbl_training_public");
        db.execSQL("DROP TABLE IF EXISTS tbl_public");
        db.execSQL("DROP TABLE IF EXISTS tbl_catalog");
        db.execSQL("DROP TABLE IF EXISTS tbl_header_catalog");
        db.execSQL("DROP TABLE IF EXISTS tbl_detail_catalog");
        db.execSQL("DROP TABLE IF EXISTS tbl_section_catalog");
        db.execSQL("DROP TABLE IF EXISTS tbl_product_catalog");
        db.execSQL("DROP TABLE IF EXISTS tbl_related_products");
        db.execSQL("DROP TABLE IF EXISTS tbl_crop_biological_target");
        db.execSQL("DROP TABLE IF EXISTS tbl_header_recommendation");
        db.execSQL("DROP TABLE IF EXISTS tbl_detail_recommendation");
        db.execSQL("DROP TABLE IF EXISTS tbl_recommedation_lot");
        db.execSQL("DROP TABLE IF EXISTS tbl_recommendation_lot_target_biological");
        db.execSQL("DROP TABLE IF EXISTS tbl_recommendation_lot_bb_product");
        db.execSQL("DROP TABLE IF EXISTS tbl_recommendation_target_biological_lot");
        db.execSQL("DROP TABLE IF EXISTS tbl_recommendation_target_biological");
        db.execSQL("DROP TABLE IF EXISTS tbl_catalog_location");
        db.execSQL("DROP TABLE IF EXISTS tbl_catalog_gallery");
        db.execSQL("DROP TABLE IF EXISTS tbl_contribution");
        db.execSQL("DROP TABLE IF EXISTS tbl_detail_contribution");
        db.execSQL("DROP TABLE IF EXISTS tbl_score");
        db.execSQL("DROP TABLE IF EXISTS tbl_ranking");
        db.execSQL("DROP TABLE IF EXISTS tbl_user");
        db.execSQL("DROP TABLE IF EXISTS tbl_consultant");
        db.execSQL("DROP TABLE IF EXISTS tbl_type_product");
        db.execSQL("DROP TABLE IF EXISTS tbl_relation_catalogtypeproduct");
        db.execSQL("DROP TABLE IF EXISTS tbl_boardpoints");
        db.execSQL("DROP TABLE IF EXISTS tbl_catalog_recomendation_cliente");
        db.execSQL("DROP TABLE IF EXISTS tbl_request_information");
        db.execSQL("DROP TABLE IF EXISTS tbl_request_information_detail");
        db.execSQL("DROP TABLE IF EXISTS tbl_notification");

        db.execSQL("DROP TABLE IF EXISTS tbl_survey");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_adviser");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_header");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_detail");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_type_field");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section_detail");

        db.execSQL("DROP TABLE IF EXISTS tbl_Branch_Office");
        db.execSQL("DROP TABLE IF EXISTS tbl_analytics");

        db.execSQL("DROP TABLE IF EXISTS tbl_farming");
        db.execSQL("DROP TABLE IF EXISTS tbl_training_topics");
        db.execSQL("DROP TABLE IF EXISTS tbl_training_farming");
        db.execSQL("DROP TABLE IF EXISTS tbl_tsurvey_farming");
        db.execSQL("DROP TABLE IF EXISTS tbl_accompaniment");
        db.execSQL("DROP TABLE IF EXISTS tbl_accompaniment_annexed");
        db.execSQL("DROP TABLE IF EXISTS tbl_accompaniment_futuro");
        db.execSQL("DROP TABLE IF EXISTS tbl_calendar");
        db.execSQL("DROP TABLE IF EXISTS tbl_calendar_repeat");
        db.execSQL("DROP TABLE IF EXISTS tbl_calendar_repeat_options");

        db.execSQL("DROP TABLE IF EXISTS tbl_Actividad");
        db.execSQL("DROP TABLE IF EXISTS tbl_Tipo_Campo");
        db.execSQL("DROP TABLE IF EXISTS tbl_Formato");
        db.execSQL("DROP TABLE IF EXISTS tbl_Maestro_Campo");
        db.execSQL("DROP TABLE IF EXISTS tbl_Encabezado_Actividad");
        db.execSQL("DROP TABLE IF EXISTS tbl_Detalle_Actividad");
        db.execSQL("DROP TABLE IF EXISTS tbl_Actividad_grupo");
        db.execSQL("DROP TABLE IF EXISTS tbl_maestro_formato");
        db.execSQL("DROP TABLE IF EXISTS tbl_detalle_maestro_formato");
        db.execSQL("DROP TABLE IF EXISTS tbl_maestro_tablas_formato");
        db.execSQL("DROP TABLE IF EXISTS tbl_maestro_tablas_detalle_formato");
        db.execSQL("DROP TABLE IF EXISTS tbl_formato_campo_matrix");
        db.execSQL("DROP TABLE IF EXISTS tbl_detalle_formato_matrix");
        // Recreates the tables empty inside the same framework transaction as the drops. If a
        // CREATE fails, the drops are rolled back as well and the stored version keeps its old
        // value.
        onCreate(db);
    }
}
