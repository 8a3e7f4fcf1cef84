package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Analytic;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.BoardPoints;
import com.belmerex.app.amigoinvesa.models.BranchOffice;
import com.belmerex.app.amigoinvesa.models.CalendarRepeatOptions;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.Charges;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.ClientProduct;
import com.belmerex.app.amigoinvesa.models.Consultant;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.CropsBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;
import com.belmerex.app.amigoinvesa.models.DetailContribution;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Master;
import com.belmerex.app.amigoinvesa.models.MasterTraining;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.ProductBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Ranking;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation_lot;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological_lot;
import com.belmerex.app.amigoinvesa.models.RelationCatalogTypeProduct;
import com.belmerex.app.amigoinvesa.models.RequestInformatioDetail;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.Score;
import com.belmerex.app.amigoinvesa.models.ScoreRanking;
import com.belmerex.app.amigoinvesa.models.SectionCatalog;
import com.belmerex.app.amigoinvesa.models.Survey;
import com.belmerex.app.amigoinvesa.models.SurveyAdviser;
import com.belmerex.app.amigoinvesa.models.SurveyDetail;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.SurveySection;
import com.belmerex.app.amigoinvesa.models.SurveySectionDetail;
import com.belmerex.app.amigoinvesa.models.SurveyTypeField;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.TrainingTopics;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.models.TypeProduct_RelationCatalog;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.models.Visit;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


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


    private static final int DB_VERSION = 5;
    public static final String DB_NAME = "belmerex.db";
    private DbHelper dbHelper;
    SQLiteDatabase db;//abrir la base de datos guardada en el dispositivo
    Context context;

    Utils utils;
    public Database(Context mContext) {
        this.context = mContext;
        dbHelper = new DbHelper(context, DB_NAME, null, DB_VERSION);

        utils = new Utils(context);
    }

    /**
     * Opens for writing and keeps the handle in db; returns this so a call can be chained.
     */
    public Database open() throws Exception {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void deleteUser() {
        connectDB();
        // getReadableDatabase normally hands back the same writable handle, so the delete below
        // still works.
        db = dbHelper.getReadableDatabase();
        db.delete("tbl_user", null, null);
    }


    /**
     * Opens only when there is no handle yet or the current one is closed. A failure on the very
     * first open propagates to the caller, while a failure on reopening a closed handle is only
     * logged and leaves db closed.
     */
    public void connectDB(){
        if(db!=null) {
            if(!db.isOpen()) {

                try {
                    db = dbHelper.getWritableDatabase();
                } catch (Exception e) {
                    Log.d("OPENDB","Error Conect Open DB");
                    e.printStackTrace();
                }
            }
        }else{
            db = dbHelper.getWritableDatabase();
        }
    }

    public void closeDB(){
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    // USER

    static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS tbl_user(id" +
            " TEXT,user_name TEXT,file_path TEXT,appointment TEXT," +
            "score INTEGER,ranking INTEGER,phone TEXT,cellphone TEXT,email TEXT,id_city" +
            " INTEGER,complete_register INTEGER,perfil TEXT,fbId TEXT,gpId TEXT,id_pedbox INTEGER,has_password INTEGER);";

    public void insertUser(int id,String muser_name,String mfile_path,String mappointment,
                           int mscore,int mranking,String mphone,String mcellphone,String memail,
                           int midcity,int mcompleteregister,String mprofile,String mfbId,String gpId,int idPedbox,int hasPassword){
        connectDB();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id",id );
        initialValues.put("user_name",muser_name );
        initialValues.put("file_path", mfile_path);
        initialValues.put("appointment",mappointment );
        initialValues.put("score",mscore);
        initialValues.put("ranking",mranking);
        initialValues.put("phone",mphone);
        initialValues.put("cellphone",mcellphone);
        initialValues.put("email",memail);
        initialValues.put("id_city",midcity);
        initialValues.put("complete_register",mcompleteregister);
        initialValues.put("perfil",mprofile);
        initialValues.put("fbId",mfbId );
        initialValues.put("gpId",gpId );
        initialValues.put("id_pedbox", idPedbox);
        initialValues.put("has_password", hasPassword);
        db.insert("tbl_user", null, initialValues);

    }


    /**
     * The loop keeps only the last row, so this reads as a single-user table. Returns null when
     * tbl_user is empty or the query throws SQLException.
     */
    public User getUser(){
        connectDB();
        User myUser=null;
        try {
            // The LEFT JOINs keep the user row even without a matching city or department. In that
            // case column 13 is NULL, because || with NULL yields NULL; with department "A" and
            // city "B" it reads "A - B".
            String sql = " SELECT us.user_name, us.file_path, us.appointment, us.score, us.ranking, " +
                    "us.phone, us.cellphone, us.email, us.id_city, us.complete_register, us.perfil, " +
                    "us.fbId, us.gpId, dep.department || ' - ' ||  city, us.id, us.id_pedbox, us.has_password " +
                    "FROM tbl_user us " +
                    "LEFT JOIN tbl_city ci ON us.id_city=ci.id " +
                    "LEFT JOIN tbl_department dep ON ci.id_department=dep.code";

            Cursor cur = db.rawQuery(sql, null);

            if (cur.moveToFirst()) {
                do {
                    myUser = new User(cur.getString(0),cur.getString(1),cur.getString(2),
                            cur.getInt(3),cur.getInt(4),cur.getString(5),cur.getString(6),
                            cur.getString(7),cur.getInt(8),cur.getInt(9),cur.getString(10),
                            cur.getString(11),cur.getString(12),cur.getString(13));
                    // These three columns are not constructor arguments, so they are set
                    // afterwards. A NULL in any of them reads as 0.
                    myUser.id= cur.getInt(14);
                    myUser.id_pedbox = cur.getInt(15);
                    myUser.tiene_contrasena= cur.getInt(16);

                } while (cur.moveToNext());
            }
            if ((cur != null) && (!cur.isClosed())) {
                cur.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return myUser;
    }


    /**
     * Unlike the other readers, this one closes the database at the end; the next call reopens it
     * through connectDB.
     */
    public User getProfileUser(){
        connectDB();
        User myUser=null;
        Cursor cur = db.rawQuery("SELECT perfil FROM tbl_user", null);
        if (cur.moveToFirst()) {
            do {
                myUser = new User(cur.getString(0));

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        closeDB();
        return myUser;
    }

    public void updateUser(User usersave){
        connectDB();
        ContentValues updateValues = new ContentValues();
        // The "" + prefix turns a null field into the text "null" rather than a NULL column.
        updateValues.put("user_name", "" + usersave.nombre_usuario);
        updateValues.put("id_city", "" + usersave.id_ciudad);
        updateValues.put("phone", "" + usersave.telefono);
        updateValues.put("cellphone", "" + usersave.celular);
        updateValues.put("email", "" + usersave.email);
        updateValues.put("complete_register", "1");
        // With no WHERE clause every row in tbl_user is updated, and complete_register is always
        // forced to 1.
        db.update("tbl_user", updateValues, null, null);
    }


    // DEPARTMENT
    public void insertDepartments(List<Department> departListSave){
        connectDB();
        // All department and city inserts run in one transaction. Rows are appended; existing
        // codes are not checked here.
        db.beginTransaction();
        for (Department depart_item:departListSave) {
            ContentValues initialValuesDepart = new ContentValues();
            initialValuesDepart.put("code", depart_item.id);
            initialValuesDepart.put("department", depart_item.department);
            db.insert("tbl_department", null, initialValuesDepart);

            for (City city_item:depart_item.cities) {
                initialValuesDepart = new ContentValues();
                initialValuesDepart.put("id", city_item.id);
                initialValuesDepart.put("city", city_item.city);
                // The city's department link comes from the parent department's id, not from the
                // city object.
                initialValuesDepart.put("id_department", depart_item.id);
                db.insert("tbl_city", null, initialValuesDepart);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Department> getDepartments(){
        connectDB();
        List<Department> departItems = new ArrayList<>();
        // SELECT * is read by position, so code must stay the first column and department the
        // second.
        Cursor cur = db.rawQuery("SELECT * FROM tbl_department ORDER BY department", null);
        if (cur.moveToFirst()) {
            do {
                Department item = new Department(cur.getInt(0),cur.getString(1));
                departItems.add(item);

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return departItems;
    }

    public List<City> getCities(int iddepartment){
        connectDB();
        List<City> cityItems = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT id,city FROM tbl_city WHERE id_department = ? ORDER BY city", new String[] { String.valueOf(iddepartment)});
        if (cur.moveToFirst()) {
            do {
                City item = new City(cur.getInt(0),cur.getString(1));
                cityItems.add(item);

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return cityItems;
    }

    public City getCity(int id_city){
        connectDB();
        City cityObject = null;
        // Only id and id_department are loaded; the city name is not. Returns null when no city
        // has this id.
        Cursor cur = db.query("tbl_city", new String[] { "id", "id_department" }, "id=?", new String[] { "" + id_city }, null, null, null);

        if (cur.moveToFirst()) {
            cityObject = new City(cur.getInt(0), cur.getInt(1));
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return cityObject;
    }

    public void deleteDepartments(){
        connectDB();
        db = dbHelper.getReadableDatabase();
        db.delete("tbl_department", null, null);
        db.delete("tbl_city", null, null);
    }

    // PHONES CHARGES
    public void insertCharges(JSONArray charges){
        connectDB();
        try {
            // A malformed element throws out of the loop, and the charges inserted before it stay
            // in the table. The JSON key "descripcion" maps to the description column.
            for (int i = 0; i < charges.length(); i++) {
                JSONObject obj = charges.getJSONObject(i);
                ContentValues initialValues = new ContentValues();

                initialValues.put("id",obj.getInt("id"));
                initialValues.put("description",obj.getString("descripcion") );
                db.insert("tbl_phone_charges", null, initialValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // CLIENTS
    public boolean insertClient(List<Client> clientListSave,Client mcliente,boolean is_api_sg){
        boolean val=true;
        connectDB();
        ContentValues initialValues = new ContentValues();
        // Two modes. false stores the single client mcliente as a local record with state 1, and
        // clientListSave is not read. true stores every client in clientListSave as server data
        // with state 0.
        if(!is_api_sg) {
            // guardar cliente sigler
            try {
                // The same random UUID is used for both id and ref_id of the new local row.
                String UUID_client = UUID.randomUUID().toString();//genera ID
                Cursor cur = null;

                initialValues.put("ref_id", UUID_client);
                initialValues.put("id", UUID_client);
                initialValues.put("name", mcliente.nombre);
                initialValues.put("identification", mcliente.identificacion);
                initialValues.put("type_identification", mcliente.tipo_identificacion);
                initialValues.put("id_city", mcliente.id_ciudad);
                initialValues.put("id_departament", mcliente.id_depto);
                initialValues.put("latitude", mcliente.latitud);
                initialValues.put("longitude", mcliente.longitud);
                initialValues.put("mail", mcliente.email);
                initialValues.put("state", 1);
                initialValues.put("sms_contact", mcliente.contacto_sms);
                initialValues.put("mail_contact", mcliente.contacto_mail);
                initialValues.put("farm", mcliente.finca);
                initialValues.put("area", mcliente.area);
                initialValues.put("type_farm", mcliente.tipo_finca);
                initialValues.put("ref_id_static", mcliente.ref_id_estatico);
                initialValues.put("type_area", mcliente.tipo_area);
                initialValues.put("use_products_inv", mcliente.usa_productos_inv);
                try {
                    db.insert("tbl_client", null, initialValues);
                } catch (Exception ex) {
                    // If the insert throws, it is retried once with a fresh UUID. initialValues is
                    // the same object, so columns not re-put here keep their earlier values.
                    UUID_client = UUID.randomUUID().toString();//genera ID
                    initialValues.put("ref_id", UUID_client);
                    initialValues.put("id", UUID_client);
                    initialValues.put("name", mcliente.nombre);
                    initialValues.put("identification", mcliente.identificacion);
                    initialValues.put("type_identification", mcliente.tipo_identificacion);
                    initialValues.put("id_city", mcliente.id_ciudad);
                    initialValues.put("id_departament", mcliente.id_depto);
                    initialValues.put("latitude", mcliente.latitud);
                    initialValues.put("longitude", mcliente.longitud);
                    initialValues.put("mail", mcliente.email);
                    initialValues.put("state", 1);
                    initialValues.put("sms_contact", mcliente.contacto_sms);
                    initialValues.put("mail_contact", mcliente.contacto_mail);
                    initialValues.put("farm", mcliente.finca);
                    initialValues.put("area", mcliente.area);
                    initialValues.put("type_farm", mcliente.tipo_finca);
                    initialValues.put("ref_id_static", mcliente.ref_id_estatico);
                    initialValues.put("type_area", mcliente.tipo_area);
                    db.insert("tbl_client", null, initialValues);
                }

                // The row is looked up again by its ref_id; only when it is found are the phones
                // and photo saved. A UUID string holds only hex digits and hyphens, so quoting it
                // inline is enough.
                cur = db.query("tbl_client", new String[]{"id", "ref_id"}, "ref_id= '" + UUID_client + "'", null, null, null, null, null);
                if (cur.moveToFirst()) {
                    //guardaria los telefonos
                    if(mcliente.telefono!=null) {
                        for (Phone mPhone : mcliente.telefono) {
                            ContentValues initialValuesPhone = new ContentValues();
                            initialValuesPhone.put("id_client", UUID_client);
                            initialValuesPhone.put("phone", mPhone.telefono);
                            initialValuesPhone.put("description", mPhone.descripcion);
                            initialValuesPhone.put("state", mcliente.estado);
                            initialValuesPhone.put("name", mPhone.nombre);
                            initialValuesPhone.put("email", mPhone.correo);
                            initialValuesPhone.put("id_charge", mPhone.id_cargo);
                            initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                            initialValuesPhone.put("send_email", mPhone.enviar_email);
                            db.insert("tbl_phone", null, initialValuesPhone);
                        }
                    }

                    // Moves the pending demo.jpg to <ref_id>.jpg and marks the row's photo fields.
                    updatePhotoClient(UUID_client);//guarda la foto
                    if ((cur != null) && (!cur.isClosed())) {
                        cur.close();
                        val = true;
                    }
                }else{
                    if ((cur != null) && (!cur.isClosed())) {
                        cur.close();
                        val = false;
                    }
                }
            } catch (SQLException e) {
                val = false;
            } catch (Throwable Exception) {

            }
        }else{
            // guardar cliente sg

            try {
                // The whole batch commits together; an SQLException skips
                // setTransactionSuccessful, so endTransaction rolls everything back and false is
                // returned.
                db.beginTransaction();
                for (Client mClient : clientListSave) {

                    String str_Refid="";
                    str_Refid=getRef_idClient(mClient.id);
                    // When a ref_id already exists for this server id, a fresh UUID is used as
                    // ref_id; otherwise the server id itself becomes the ref_id.
                    if(str_Refid.length()>0){
                        str_Refid=UUID.randomUUID().toString();
                    }else{
                        str_Refid=mClient.id;
                    }

                    initialValues = new ContentValues();
                    initialValues.put("id", str_Refid);
                    initialValues.put("ref_id", str_Refid);
                    initialValues.put("name", mClient.nombre);
                    initialValues.put("identification", mClient.identificacion);
                    initialValues.put("type_identification", mClient.tipo_identificacion);

                    initialValues.put("id", mClient.id);
                    initialValues.put("id_departament", mClient.id_depto);
                    initialValues.put("id_city", mClient.id_ciudad);
                    initialValues.put("alias", mClient.alias);
                    initialValues.put("township", mClient.vereda);
                    initialValues.put("mail", mClient.email);
                    initialValues.put("longitude", mClient.longitud);
                    initialValues.put("latitude", mClient.latitud);
                    initialValues.put("comment", mClient.observacion);
                    initialValues.put("photo", mClient.foto);
                    initialValues.put("state", 0);
                    initialValues.put("sms_contact", mClient.contacto_sms);
                    initialValues.put("mail_contact", mClient.contacto_mail);
                    initialValues.put("farm", mClient.finca);
                    initialValues.put("area", mClient.area);
                    initialValues.put("type_farm", mClient.tipo_finca);
                    initialValues.put("ref_id_static", mClient.ref_id_estatico);
                    initialValues.put("type_area", mClient.tipo_area);
                    initialValues.put("use_products_inv", mClient.usa_productos_inv);
                    // Kept as the client form keeps it, so BPA clients keep their BPA entry.
                    initialValues.put("is_bpa", mClient.isBPA);
                    db.insert("tbl_client", null, initialValues);

                    // guarda telefonos asociados al cliente
                    if(mClient.telefono!=null) {
                        for (Phone mPhone : mClient.telefono) {
                            ContentValues initialValuesPhone = new ContentValues();

                            // Phones and lots link to the client by mClient.id, while products
                            // link by their own id_cliente.
                            initialValuesPhone.put("id_client", mClient.id);
                            initialValuesPhone.put("phone", mPhone.telefono);
                            initialValuesPhone.put("description", mPhone.descripcion);
                            initialValuesPhone.put("state", 0);
                            initialValuesPhone.put("name", mPhone.nombre);
                            initialValuesPhone.put("email", mPhone.correo);
                            initialValuesPhone.put("id_charge", mPhone.id_cargo);
                            initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                            initialValuesPhone.put("send_email", mPhone.enviar_email);
                            db.insert("tbl_phone", null, initialValuesPhone);

                        }
                    }

                    // guarda lotes asociados al cliente
                    if(mClient.lote!=null) {
                        for (Lot mLot : mClient.lote) {
                            ContentValues initialValuesLot = new ContentValues();

                            initialValuesLot.put("id_ref", mLot.id);
                            initialValuesLot.put("id", mLot.id);
                            initialValuesLot.put("id_client", mClient.id);
                            initialValuesLot.put("id_type_lot", mLot.id_tipo_lote);
                            initialValuesLot.put("description", mLot.descripcion);
                            initialValuesLot.put("data_related", mLot.asignado);
                            // Both estado and state are set to 0 so deleteClients-style cleanup by
                            // state covers these rows.
                            initialValuesLot.put("estado", 0);
                            initialValuesLot.put("state", 0);
                            initialValuesLot.put("variedad_cultivo", mLot.variedad_cultivo);
                            initialValuesLot.put("area_total", mLot.area_total);
                            initialValuesLot.put("edad_cultivo", mLot.edad_cultivo);


                            db.insert("tbl_lot", null, initialValuesLot);

                        }
                    }

                    // guardar productos de cliente
                    if(mClient.productos!=null){
                        for (ClientProduct producto: mClient.productos) {
                            ContentValues initialValuesProd = new ContentValues();

                            initialValuesProd.put("id", producto.id);
                            initialValuesProd.put("id_product", producto.id_producto);
                            initialValuesProd.put("ref_id_client", producto.id_cliente);
                            initialValuesProd.put("state", 0);

                            db.insert("tbl_client_product", null, initialValuesProd);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                val = false;
            }finally {
                db.endTransaction();
            }

        }
        return val;
    }

    public void updateClient(Client mClient){
        connectDB();
        ContentValues updateValues = new ContentValues();
        // Any id other than "0" gets state 2; mClient.id must not be null here.
        int estado_client = 2;
        if(mClient.id.equals("0")) {
            estado_client = 1;
        }
        updateValues.put("name", mClient.nombre);
        updateValues.put("identification", mClient.identificacion);
        updateValues.put("type_identification", mClient.tipo_identificacion);
        updateValues.put("id_departament", mClient.id_depto);
        updateValues.put("id_city", mClient.id_ciudad);
        updateValues.put("latitude",mClient.latitud );
        updateValues.put("longitude", mClient.longitud);
        updateValues.put("mail", mClient.email );
        updateValues.put("state",estado_client );//1-> create , 2->update
        updateValues.put("sms_contact", mClient.contacto_sms);
        updateValues.put("mail_contact", mClient.contacto_mail);
        updateValues.put("date_update", Utils.parseDate(utils.getDate(3), 4));
        updateValues.put("use_products_inv", mClient.usa_productos_inv);
        // If the full update throws, a second update writes only the location, mail, contact,
        // state and date columns.
        try {
            db.update("tbl_client", updateValues, "ref_id=?", new String[]{""+mClient.ref_id });
        }catch (Exception e){
            ContentValues auxupdateValues = new ContentValues();
            auxupdateValues.put("latitude",mClient.latitud );
            auxupdateValues.put("longitude", mClient.longitud);
            auxupdateValues.put("mail", mClient.email );
            auxupdateValues.put("state", estado_client);//1-> create , 2->update
            auxupdateValues.put("sms_contact", mClient.contacto_sms);
            auxupdateValues.put("mail_contact", mClient.contacto_mail);
            auxupdateValues.put("date_update", Utils.parseDate(utils.getDate(3), 4));
            db.update("tbl_client", auxupdateValues, "ref_id=?", new String[]{""+mClient.ref_id });
        }finally {
            //guarda los telefonos del cliente
            if(mClient.telefono!=null) {
                // A null phone list leaves the stored phones untouched, while an empty list
                // deletes them all and inserts none.
                deletePhones(mClient.ref_id);

                for (Phone mPhone : mClient.telefono) {
                    ContentValues initialValuesPhone = new ContentValues();

                    initialValuesPhone.put("id_client", mClient.ref_id);
                    initialValuesPhone.put("phone", mPhone.telefono);
                    initialValuesPhone.put("description", mPhone.descripcion);
                    initialValuesPhone.put("state", mClient.estado);
                    initialValuesPhone.put("name", mPhone.nombre);
                    initialValuesPhone.put("email", mPhone.correo);
                    initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                    initialValuesPhone.put("send_email", mPhone.enviar_email);

                    db.insert("tbl_phone", null, initialValuesPhone);

                }
            }

            updatePhotoClient(mClient.ref_id);//guarda la foto
        }
    }

    /**
     * Only rows with state 0 are removed from clients, phones and products, so locally created or
     * edited rows (state 1 or 2) survive. Phone charges are always removed in full.
     */
    public void deleteClients(){
        connectDB();
        db.delete("tbl_phone_charges", null, null);
        db.delete("tbl_client", "state =?",new String []{"0"});
        db.delete("tbl_phone", "state =?",new String []{"0"});
        db.delete("tbl_client_product", "state =?",new String []{"0"});
        deleteLots();
    }

    public void updatePhotoClient(String ref_idClient_save){
        connectDB();

        // demo.jpg in the app files directory is the staging file; it is renamed to <ref_id>.jpg
        // for this client.
        File fleImg =new File(context.getApplicationContext().getFilesDir(), "demo.jpg");
        File destinationImg = new File(context.getApplicationContext().getFilesDir(),ref_idClient_save+".jpg");

        // verificar si existe el archivo
        if(fleImg.exists()){
            fleImg.renameTo(destinationImg );
        } else {
            // No new photo: the row keeps its photo fields. Marked without a file, it would stay
            // first in the photo upload queue (one client a round) and hold back the others.
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("photo_save",ref_idClient_save+".jpg" );
        updateValues.put("state_photo", 1);
        db.update("tbl_client", updateValues,"ref_id=?", new String[]{""+ref_idClient_save});
    }




    /**
     * The final "1" is the query limit, so at most one client still waiting on a photo upload is
     * returned per call.
     */
    public List<Client> getPhotoClients(){

        connectDB();
        List<Client> clients = new ArrayList<Client>();
        Client client;
        Cursor cursor = db.query("tbl_client", new String[] {"id","photo_save"},"state_photo!=0",
                null, null, null, null , "1");
        if (cursor.moveToFirst()) {
            do {
                client = new Client(cursor.getString(0), cursor.getString(1));
                clients.add(client);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }

    /**
     * Matches on ref_id, not id, although the parameter is named idClient.
     */
    public void updateStatePhotoClient(String idClient, int state, String photo){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("photo", photo);
        updateValues.put("state_photo", state);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+idClient});
    }

    public void updateClientSyncUpload(String ref_id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 4);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+ref_id});
    }

    //Metoto para actualizar id del cliente una vez sincronizado y el id de los lotes
    public void updateClientSync(String id, String uuid, List<Lot> lots){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        updateValues.put("id", uuid);
        updateValues.put("ref_id", uuid);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+id});
        updateValues.clear();

        //Se actualizan los telefonos
        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        updateValues.put("state", 0);
        db.update("tbl_phone",updateValues, "id_client=?",new String[]{""+id});
        updateValues.clear();

        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        db.update("tbl_header_recommendation",updateValues, "id_client=?  AND state !=?",new String[]{""+id, "0"});
        updateValues.clear();

        updateValues = new ContentValues();
        updateValues.put("id_cliente", uuid);
        db.update("tbl_catalog_recomendation_cliente",updateValues, "id_cliente=?  AND state !=?",new String[]{""+id, "0"});
        updateValues.clear();

        //Se actualizan las capacitaciones
        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        db.update("tbl_training",updateValues, "id_client=?  AND state !=?",new String[]{""+id, "0"});

        for (Lot _auxlot: lots) {
            updateValues.clear();
            updateValues = new ContentValues();
            updateValues.put("state", 0);
            updateValues.put("id", _auxlot.id);
            updateValues.put("id_ref", _auxlot.id);
            updateValues.put("id_client", uuid);
            // Lot rows are found by the lot's local ref_id and then take its server id as both id
            // and id_ref.
            db.update("tbl_lot",updateValues, "id_ref=?",new String[]{""+_auxlot.ref_id});

            //se actualizan las recomendaciones relacionadas al lote
            updateValues.clear();
            updateValues = new ContentValues();
            updateValues.put("id_lot", _auxlot.id);
            db.update("tbl_recommedation_lot",updateValues, "id_lot=?",new String[]{""+_auxlot.ref_id});
        }
    }

    /**
     * Rewrites every local reference from the temporary refId to the server id. Rows are matched
     * by the old value, so each table must be updated before refId is forgotten. Child rows in
     * recommendation headers, catalogs and trainings that are already at state 0 keep the old
     * client id.
     */
    public void updateClientSyncRefId(String refId, String id, JSONArray lots){
        Log.d("SENDDATA", "updateClientSyncRefId Init: " + refId + " | id: " + id);
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        updateValues.put("id", id);
        updateValues.put("ref_id", id);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{refId});
        updateValues.clear();


        //Se actualizan los telefonos
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_phone",updateValues, "id_client=?",new String[]{refId});
        updateValues.clear();

        //Actualizar cabeceras de recomendación
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_header_recommendation",updateValues, "id_client=?  AND state !=?",new String[]{refId, "0"});
        updateValues.clear();

        //Actualizar cabeceras de catalogos
        updateValues = new ContentValues();
        updateValues.put("id_cliente", id);
        db.update("tbl_catalog_recomendation_cliente",updateValues, "id_cliente=?  AND state !=?",new String[]{refId, "0"});
        updateValues.clear();

        //Actualizar capacitaciones por su id de referencia
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_training",updateValues, "id_client=?  AND state !=?",new String[]{refId, "0"});

        Log.d("SENDDATA", "updateClientSyncRefId Training: " + refId + " | id: " + id);

        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("ref_id_client", id);
        // Uploaded links become state 0, so a later client download replaces them.
        updateValues.put("state", 0);
        db.update("tbl_client_product",updateValues, "ref_id_client=?",new String[]{refId});

        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        // Moves every lot of this client to the new client id, including lots that are not listed
        // in the JSON array.
        db.update("tbl_lot",updateValues, "id_client=?",new String[]{refId});

        //Acompañamientos
        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("cliente_ref_id", id);
        db.update("tbl_accompaniment",updateValues, "cliente_ref_id=?",new String[]{refId});

        JSONObject jsonitem;
        int _io;
        // Each lot item must carry "id" (server) and "ref_id" (local). A missing key throws
        // JSONException, which skips only the remaining updates of that lot; the loop then
        // continues with the next item.
        for (_io = 0; _io < lots.length(); _io++) {
            try {
                jsonitem = lots.getJSONObject(_io);

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("state", 0);
                updateValues.put("id", jsonitem.getString("id"));
                updateValues.put("id_ref", jsonitem.getString("id"));
                updateValues.put("id_client", id);
                // The lot is matched by its local id_ref. It takes the server id both as id and
                // id_ref, and is reset to state 0.
                db.update("tbl_lot",updateValues, "id_ref=?",new String[]{""+jsonitem.getString("ref_id")});

                //se actualiza las recomendaciones y detalles relacionados al lote
                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_lot", jsonitem.getString("id"));
                // Children still point at the lot's old ref_id. They are matched by that value,
                // which is why the JSON ref_id is read again instead of the new id.
                db.update("tbl_recommedation_lot",updateValues, "id_lot=?",new String[]{""+jsonitem.getString("ref_id")});

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_ref_lot", jsonitem.getString("id"));
                db.update("tbl_recommendation_target_biological_lot",updateValues, "id_ref_lot=?",new String[]{""+jsonitem.getString("ref_id")});

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_ref_lot", jsonitem.getString("id"));
                db.update("tbl_detail_recommendation",updateValues, "id_ref_lot=?",new String[]{""+jsonitem.getString("ref_id")});
            }catch (JSONException ex){ex.printStackTrace();}
        }
    }

    public void updateStateSyncClient(String id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        db.update("tbl_client",updateValues, "ref_id = ?",new String[]{id});
    }

    /**
     * Only a client currently at state 0 moves to state 2. Clients in any other state are left as
     * they are.
     */
    public void updateStateClient(String id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 2);

        db.update("tbl_client",updateValues, "ref_id = ? AND state=?",new String[]{""+id, "0"});
    }

    public int getCountclientsSync(){

        String sql;
        connectDB();
        int countClient=0;
        // States 1, 2 and 4 are the ones counted as pending upload. hasClientsToSync and the
        // pending branch of getClients use the same set.
        sql="Select count(cl.ref_id) as cuenta FROM tbl_client cl WHERE  cl.state=1 OR cl.state=2 OR cl.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countClient = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countClient;
    }

    //Cantidad de imagenes del cliente por subir
    public int getCountclientsImagesSync(){
        String sql;
        connectDB();
        int countClient=0;
        sql="Select count(cl.ref_id) as cuenta FROM tbl_client cl WHERE  cl.state_photo!=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countClient = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countClient;
    }

    /**
     * Writes the client and rebuilds its phones and, for non-lot farms, its products. A missing id
     * counts as "0", and a client with id "0" is always stored with state 1, whatever state it
     * came with.
     */
    public void insertUpdateFullClient(Client client, boolean edit){
        String id = "0";
        ContentValues contentValues;
        if(client.id!=null){
            id =  client.id;
        }else{
            id =  "0";
        }
        if(id.equals("0")){
            if(1!=client.estado){
                client.estado = 1;
            }
        }
        connectDB();
        contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("ref_id", client.ref_id);
        contentValues.put("name", client.nombre);
        contentValues.put("identification", client.identificacion);
        contentValues.put("type_identification", client.tipo_identificacion);
        contentValues.put("id_city", client.id_ciudad);
        contentValues.put("id_departament", client.id_depto);
        contentValues.put("longitude", client.longitud);
        contentValues.put("latitude", client.latitud);
        contentValues.put("mail", client.email);
        contentValues.put("sms_contact", client.contacto_sms);
        contentValues.put("mail_contact", client.contacto_mail);
        contentValues.put("farm", client.finca);
        contentValues.put("township", client.vereda);
        contentValues.put("area", client.area);
        contentValues.put("type_farm", client.tipo_finca);
        contentValues.put("state", client.estado);
        contentValues.put("type_area", client.tipo_area);
        contentValues.put("use_products_inv", client.usa_productos_inv);
        contentValues.put("is_bpa", client.isBPA);
        contentValues.put("gender", client.genero);
        contentValues.put("finca_es", client.fincaIs);

        // An edit matches on ref_id; ref_id_static is only written on insert, so an edit never
        // changes it.
        if(edit){
            db.update("tbl_client", contentValues, "ref_id=?", new String[]{""+client.ref_id});
        }else{
            contentValues.put("ref_id_static", client.ref_id_estatico);
            db.insert("tbl_client", null, contentValues);
        }

        //Se guardan o actualizan lotes o productos
        if (client.tipo_finca == 1) {
            for (Lot lot : client.lote) {
                ContentValues contValLot = new ContentValues();
                contValLot.put("id_client", client.ref_id);
                contValLot.put("description", lot.descripcion);
                contValLot.put("id_type_lot", lot.id_tipo_lote);
                contValLot.put("estado", lot.estado);
                // data_related falls back to "0" when the lot has no assignment.
                contValLot.put("data_related", lot.asignado != null ? lot.asignado : "0");
                contValLot.put("state", lot.state);
                contValLot.put("variedad_cultivo", lot.variedad_cultivo);
                contValLot.put("area_total", lot.area_total);
                contValLot.put("edad_cultivo", lot.edad_cultivo);
                contValLot.put("fecha_siembra_bpa", lot.fechaSiembra);

                // lot.ref_id must be non-null. An empty string marks a new lot, which gets a fresh
                // random UUID as id_ref; a non-empty one updates the existing row.
                if (!lot.ref_id.isEmpty()) {
                    db.update("tbl_lot", contValLot, "id_ref=?", new String[]{"" + lot.ref_id});
                } else {
                    String idRef = UUID.randomUUID().toString();
                    contValLot.put("id_ref", idRef);
                    db.insert("tbl_lot", null, contValLot);
                }
            }
        }else{
            db.delete("tbl_client_product","ref_id_client =?", new String[]{""+client.ref_id});
            for (HeaderCatalog product:client.products) {
                ContentValues contValProd = new ContentValues();
                contValProd.put("id_product", product.id);
                contValProd.put("ref_id_client", client.ref_id);
                contValProd.put("state", 1);
                db.insert("tbl_client_product", null, contValProd);
            }
        }

        // Phones are replaced wholesale: all rows for the client are deleted, then the current
        // list is inserted with state 0. An empty list leaves the client with no phones.
        db.delete("tbl_phone","id_client =?", new String[]{""+client.ref_id});
        for (Phone phone:client.telefono) {
            ContentValues  contValPhone = new ContentValues();
            contValPhone.put("id_client", client.ref_id);
            contValPhone.put("phone", phone.telefono);
            contValPhone.put("description", "");
            contValPhone.put("email", phone.correo);
            contValPhone.put("name", phone.nombre);
            contValPhone.put("state", 0);
            contValPhone.put("id_charge", phone.id_cargo);
            contValPhone.put("send_sms", phone.enviar_sms);
            contValPhone.put("send_email", phone.enviar_email);
            db.insert("tbl_phone", null, contValPhone);
        }
        // Within the shown methods, this is the only one that closes the connection after writing.
        closeDB();
    }

    //Cantidad de formatos por subir
    public int getCountFormatSync() {
        String sql;
        connectDB();

        sql="SELECT COUNT(id) FROM tbl_Encabezado_Actividad WHERE estado_s=?";
        Cursor cursor = db.rawQuery(sql,new String[]{""+0});
        int count = 0;
        if(cursor.moveToFirst()){
            do {
                // COUNT yields exactly one row, so the loop body runs once and count is that
                // value.
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()){
            cursor.close();
        }

        return count;
    }

    //Cantidad de recomendaciones completas por subir
    public int getCountRecommendationSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_header_recommendation rec WHERE  (rec.state=1 OR rec.state=2 OR rec.state=4) AND rec.type IS NULL";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de recomendaciones nuevas por subir
    public int getCountNewRecommendationSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_header_recommendation rec WHERE  (rec.state=1 OR rec.state=2 OR rec.state=4) AND rec.type IS NOT NULL";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de capacitaciones por subir
    public int getCountTrainingSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(tra.id_ref) as cuenta FROM tbl_training tra WHERE  tra.state=1 OR tra.state=2 OR tra.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de anexos capacitaciones por subir
    public int getCountAnnexedTrainingSync(){
        String sql;
        connectDB();
        int counAnnexedTraining=0;
        // Detail trainings count as pending when state is 0, unlike the other counters, which use
        // non-zero states.
        sql="Select count(tra.uuid) as cuenta FROM tbl_detail_training tra WHERE  tra.state=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            counAnnexedTraining = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return counAnnexedTraining;
    }

    //Cantidad de catalogos completos por subir
    public int getCountrecommendationcatalogsync(){
        String sql;
        connectDB();
        int counAnnexedTraining=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_catalog_recomendation_cliente rec WHERE  rec.state=1 OR rec.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            counAnnexedTraining = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return counAnnexedTraining;
    }

    //Cantidad de contribuciones por subir
    public int getCountContributionsSync(){
        String sql;
        connectDB();
        int countContributions=0;
        sql="Select count(cont.id_ref) as cuenta FROM tbl_contribution cont WHERE  cont.state=1 OR cont.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countContributions = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countContributions;
    }

    //Cantidad de anexos contribuciones por subir
    public int getCountAnnexedContributionsSync(){
        String sql;
        connectDB();
        int countnnexedContributions=0;
        sql="Select count(cont.uuid) as cuenta FROM tbl_detail_contribution cont WHERE  cont.state!=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countnnexedContributions = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countnnexedContributions;
    }

    //Cantidad de catalogos de ubicacion por subir
    public int getCountLocationCatalogsync(){
        String sql;
        connectDB();
        int countLocationCatalog=0;
        sql="Select count(loc.id_ref) as cuenta FROM tbl_catalog_location loc WHERE  loc.state=1 OR loc.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countLocationCatalog = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countLocationCatalog;
    }

    /**
     * An SQLException is logged and reported as false. The cursor is closed on both paths when it
     * was opened.
     */
    public boolean hasClientsToSync(){
        String sql;
        Cursor cursor = null;
        boolean res = false;
        try {
            connectDB();
            sql="SELECT 1 FROM tbl_client cl WHERE cl.state=1 OR cl.state=2 OR cl.state=4 LIMIT 1 ";
            cursor = db.rawQuery(sql,null);
            res = cursor.moveToFirst();
        }catch (SQLException e){
            Log.d("Database", "clientsToSync: "+e.getMessage(), e.getCause());
        }
        if (cursor!= null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

    public List<Client> getClients(boolean pending) {
        String sql;
        connectDB();
        List<Client> clients = new ArrayList<Client>();
        Client client;
        if(pending){
            sql= " SELECT cl.ref_id, cl.id, cl.name, cl.identification, cl.type_identification, cl.id_departament, cl.id_city, cl.latitude, " +
                    "cl.longitude, cl.mail, cl.photo_save, cl.state, cl.sms_contact, cl.mail_contact, cl.farm, " +
                    "dep.department, city.city, cl.type_farm, cl.township, cl.area, cl.ref_id_static, cl.type_area, " +
                    "cl.use_products_inv, cl.is_bpa, cl.gender, cl.finca_es FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department "+
                    "WHERE cl.state=1 OR cl.state=2 OR cl.state=4 LIMIT 1 ";

        }else{
            //Se trae la fecha de la proxima cita
            sql= " SELECT cl.ref_id, cl.id, cl.name, cl.identification, " +
                    "city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail," +
                    "cl.state,cl.farm,dep.department,cl.type_farm, " +
                    "cl.ref_id_static, cl.type_area, cl.use_products_inv, " +
                    "IFNULL(MIN(cal.date ||' '|| cal.hour_ini),'') AS date_calendar, cl.is_bpa FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department " +
                    "LEFT JOIN (SELECT * FROM tbl_calendar ca WHERE (ca.date || ' ' || ca.hour_ini) >= datetime('now','localtime')) AS cal " +
                    "ON cal.ref_id_client = cl.ref_id "+
                    "GROUP BY cl.ref_id "+
                    "ORDER BY IFNULL(cal.date,'9999-12-31'), cal.hour_ini, cl.date_create DESC, cl.id DESC";
        }
        Log.d("CLIENT_SQL", sql);

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                List<Phone> phones = getPhones(cursor.getString(0));
                if(pending){
                    List<Lot> lots = getLots(cursor.getString(0), true);
                    // Column indexes follow the pending select list, so 4 is type_identification,
                    // 5 is id_departament and 6 is id_city. Reordering the SELECT silently shifts
                    // every getX below.
                    client = new Client(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getInt(4),cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9),cursor.getString(10), phones, lots, cursor.getInt(11), cursor.getInt(12), cursor.getInt(13));
                    // Farm, department and city come from LEFT JOINs or nullable columns. They are
                    // turned into "" so callers never see null for them.
                    client.finca = cursor.getString(14)!=null?cursor.getString(14):"";
                    client.nombreDepartamento = cursor.getString(15)!=null?cursor.getString(15):"";
                    client.nombreCiudad = cursor.getString(16)!=null?cursor.getString(16):"";
                    client.tipo_finca = cursor.getInt(17);
                    client.vereda = cursor.getString(18);
                    client.area = cursor.getString(19);
                    client.products = getClientProducts(client.ref_id);
                    client.ref_id_estatico = cursor.getString(20);
                    client.tipo_area = cursor.getInt(21);
                    client.usa_productos_inv = cursor.getInt(22);
                    client.isBPA = cursor.getInt(23);
                    client.genero = cursor.getString(24);
                    client.fincaIs = cursor.getString(25);
                }else{
                    // This branch reads the second select list and skips column 1 (cl.id). Here
                    // index 4 is the city name and 6 and 7 are the sms/mail contact flags, so
                    // these indexes must change together with that SELECT.
                    client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getInt(7),cursor.getInt(8), cursor.getString(9),
                            cursor.getInt(10));
                    // The city comes from a LEFT JOIN; like the farm it is turned into "".
                    client.nombreCiudad = cursor.getString(4)!=null?cursor.getString(4):"";
                    client.finca = cursor.getString(11)!=null?cursor.getString(11):"";
                    client.nombreDepartamento = cursor.getString(12)!=null?cursor.getString(12):"";
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.telefono = phones;
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.proxima_visita = cursor.getString(17);
                    client.isBPA = cursor.getInt(18);
                }
                clients.add(client);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }


    public List<Client> getBPAClients(){
        List<Client> clients = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only calendar rows at or after the current local time are joined, and MIN of the
            // joined date and hour gives each client's next visit, or '' when none is left. The
            // text comparison with datetime() works only while date is stored as YYYY-MM-DD and
            // hour_ini as HH:MM:SS, because both sides are compared as strings.
            String sql = " SELECT cl.ref_id, cl.id, cl.name, cl.identification, city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail,cl.state,cl.farm," +
                    "dep.department,cl.type_farm, cl.ref_id_static, cl.type_area, cl.use_products_inv, IFNULL(MIN(cal.date ||' '|| cal.hour_ini),'') AS date_calendar, cl.is_bpa FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department " +
                    "LEFT JOIN (SELECT * FROM tbl_calendar ca WHERE (ca.date || ' ' || ca.hour_ini) >= datetime('now','localtime')) " +
                    "AS cal ON cal.ref_id_client = cl.ref_id WHERE is_bpa = 1 GROUP BY cl.ref_id ORDER BY IFNULL(cal.date,'9999-12-31'), cal.hour_ini, cl.date_create DESC, cl.id DESC";

            connectDB();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Phones are loaded with a separate query for each client while this cursor is
                    // still open.
                    List<Phone> phones = getPhones(cursor.getString(0));
                    Client client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                            cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                    // A null farm or department is stored as "" so callers never get null for
                    // these two fields.
                    client.finca = (cursor.getString(11)!=null?cursor.getString(11):"");
                    client.nombreDepartamento = (cursor.getString(12)!=null?cursor.getString(12):"");
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.telefono = phones;
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.proxima_visita = cursor.getString(17);
                    client.isBPA = cursor.getInt(18);
                    clients.add(client);
                } while (cursor.moveToNext());
            }
        }catch (SQLException ex){
            Log.e("Database", "getBPAClients: " +ex.getMessage(),ex.getCause());
        }
        // The cursor is closed after the catch, so it is also released when the query throws an
        // SQLException.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }
    public String getNameClient(String idclient)
    {
      connectDB();
      String sql = " SELECT  cl.name FROM tbl_client cl " +
              "WHERE cl.ref_id= ?";
      // Returns "" when no client matches.
      String strname_client="";
      Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
      if (cursor.moveToFirst()) {
          strname_client= cursor.getString(0);
      }
      if (!cursor.isClosed()) {
          cursor.close();
      }
        return strname_client;
    }
    public int getStatusClient(String idclient)
    {
        connectDB();
        String sql = " SELECT  cl.state FROM tbl_client cl " +
                "WHERE cl.ref_id= ?";
        // Returns 0 when no client matches.
        int status = 0;

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
        if (cursor.moveToFirst()) {
            status= cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return status;
    }
    /**
     * Returns the argument back when a client with that ref_id exists, and "" otherwise.
     */
    public String getRef_idClient(String idclient){
        connectDB();
        String strRefid="";

        String sql = " SELECT  cl.ref_id FROM tbl_client cl " +
                "WHERE cl.ref_id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
        if (cursor.moveToFirst()) {
            strRefid=cursor.getString(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
       return strRefid;
    }
    public List<HeaderCatalog> getClientProducts(String refIdClient){
        connectDB();
        List<HeaderCatalog> products = new ArrayList<>();

        String sql = "SELECT h_cat.id,h_cat.title,h_cat.subtitle,h_cat.photo,h_cat.id_type_product,h_cat.type_product,h_cat.id_catalog,cprod.id " +
                "FROM tbl_header_catalog AS h_cat " +
                "INNER JOIN tbl_client_product cprod ON cprod.id_product = h_cat.id " +
                "WHERE cprod.ref_id_client = ? ORDER BY h_cat.title";

        Cursor cursor = db.rawQuery(sql,new String[]{refIdClient});

        if (cursor.moveToFirst()) {
            do {
                HeaderCatalog prod = new HeaderCatalog(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), 0);
                // This is the id of the client-product link row, the key that deleteProduct
                // deletes by.
                prod.id_ref_product_client = cursor.getString(7);
                products.add(prod);
            }while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return products;
    }
    public List<Phone> getPhones(String idClient) {
        connectDB();
        List<Phone> phones = new ArrayList<>();

        String sql = " SELECT  p.phone, p.description, p.name, p.email, ch.description, ch.id, p.send_sms, p.send_email" +
                " FROM tbl_phone p " +
                "LEFT JOIN tbl_phone_charges ch ON ch.id = p.id_charge " +
                "WHERE p.id_client= ? ORDER BY p.id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do {
                // The charge description comes from a LEFT JOIN and is null when the phone has no
                // charge; such a phone keeps its own description (the old client form's).
                Phone phone = new Phone(cursor.getString(0), (cursor.getString(4)!=null?cursor.getString(4):cursor.getString(1)));
                phone.nombre = cursor.getString(2);
                phone.correo = cursor.getString(3);
                // The charge id is tested through getString because a missing charge must give 0.
                phone.id_cargo =(cursor.getString(5)!=null?cursor.getInt(5):0);
                phone.enviar_sms=cursor.getInt(6);
                phone.enviar_email=cursor.getInt(7);
                phones.add(phone);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return phones;
    }
    public void deletePhones(String idClient){
        connectDB();

        // The condition travels in the table argument; delete() appends it to "DELETE FROM"
        String sql = "tbl_phone   WHERE id_client = ? ";
        db.delete(sql,null,new String[]{idClient});
    }
    public String insertLot(Lot lot){
        connectDB();
        String UUID_lot ="";
        try {
            ContentValues values = new ContentValues();
            // The id_ref is made here rather than by the database, so the caller gets it back
            // without a second lookup.
            UUID_lot = UUID.randomUUID().toString();

            values.put("id_ref",UUID_lot);
            values.put("id_client",lot.id_client);
            values.put("description",lot.descripcion);
            values.put("id_type_lot",lot.id_tipo_lote);
            values.put("data_related",lot.asignado);
            values.put("estado",lot.estado);
            values.put("state",lot.state);
            values.put("variedad_cultivo",lot.variedad_cultivo);
            values.put("area_total",lot.area_total);
            values.put("edad_cultivo",lot.edad_cultivo);
            db.insert("tbl_lot",null,values);

            Cursor cursor= db.query("tbl_lot",new String[]{"id_ref"},"id_ref= '"+UUID_lot+"'",null,null,null,null);
            if (cursor.moveToFirst()) {
                cursor.close();
                return UUID_lot;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        }catch (SQLException ex){
        }
        // The generated id is returned even when the read-back finds no row or an SQLException was
        // swallowed, so a non-empty result does not prove the row exists.
        return UUID_lot;
    }
    public void updateLot(Lot lot){
        connectDB();
        try {
            ContentValues values = new ContentValues();
            values.put("id_ref",lot.ref_id);
            values.put("id_client", lot.id_client);
            values.put("description", lot.descripcion);
            values.put("id_type_lot",lot.id_tipo_lote);
            values.put("data_related",lot.asignado);
            values.put("estado",lot.estado);
            values.put("state",lot.state);
            values.put("variedad_cultivo",lot.variedad_cultivo);
            values.put("area_total",lot.area_total);
            values.put("edad_cultivo",lot.edad_cultivo);
            values.put("fecha_siembra_bpa",lot.fechaSiembra);

            // The row is found by ref_id, and id_ref is rewritten with that same value.
            db.update("tbl_lot",values,"id_ref=?",new String[]{String.valueOf(lot.ref_id)});
        }catch (SQLException ex){
            ex.printStackTrace();
        }
    }
    public List<Lot> getLotsClient(String idClient){
        connectDB();
        List<Lot> lots = new ArrayList<>();
        String sql = "SELECT lot.id_ref,lot.id,lot.id_client,lot.description,lot.id_type_lot,lot.data_related," +
                "lot.estado,lot.state,hc.title,hc.subtitle,lot.variedad_cultivo,lot.area_total,lot.edad_cultivo,lot.fecha_siembra_bpa " +
                "FROM tbl_lot lot " +
                "INNER JOIN tbl_header_catalog hc ON lot.id_type_lot= hc.id " +
                "WHERE lot.id_client= ? AND lot.estado!='E'";
        Cursor cursor = db.rawQuery(sql,new String[]{idClient});
        Log.d("DEPURELOT","Sql: "+sql);
        if (cursor.moveToFirst()) {
            do{
                Lot lot = new Lot(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
                        cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getString(8),cursor.getString(9));
                lot.variedad_cultivo = cursor.getString(10);
                lot.area_total = cursor.getString(11);
                lot.edad_cultivo = cursor.getString(12);
                lot.fechaSiembra = cursor.getString(13);
                lots.add(lot);
            }while(cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Unlike its neighbours, this method calls closeDB before returning.
        closeDB();

        return lots;
    }
    public List<Lot> getLots(String idClient, boolean pending) {
        connectDB();
        List<Lot> lots = new ArrayList<>();
        Cursor cursor;

        if (pending) {
            // This branch filters on state != 0 and not on estado, so lots soft-deleted by
            // deleteLot (state 3) are listed here. The other branch leaves them out. The uppercase
            // L alias works because SQLite identifiers ignore case.
            String sql = "SELECT l.id,l.id_type_lot,l.description,L.state,l.id_ref,l.estado,l.variedad_cultivo,l.area_total,l.edad_cultivo,l.fecha_siembra_bpa FROM tbl_lot l " +
                    "WHERE l.id_client= ? AND l.state!=0";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(idClient)});
        } else {
            cursor = db.rawQuery("SELECT l.id_ref,l.id_type_lot,l.description,t.title,l.data_related,l.id,t.photo,l.estado,l.variedad_cultivo,l.area_total,l.edad_cultivo FROM tbl_lot l " +
                    "INNER JOIN tbl_header_catalog t ON l.id_type_lot=t.id WHERE l.id_client= ? AND l.estado!='E'", new String[]{String.valueOf(idClient)});
        }

        // The two queries return columns in different orders. Each index below must match the
        // SELECT of its own branch.
        if (cursor.moveToFirst()) {
            Lot lot = null;
            do {
                if (pending) {
                    lot = new Lot(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3),cursor.getString(4));
                    lot.estado = cursor.getString(5);
                    lot.variedad_cultivo = cursor.getString(6);
                    lot.area_total = cursor.getString(7);
                    lot.edad_cultivo = cursor.getString(8);
                    lot.fechaSiembra = cursor.getString(9);
                } else {
                    lot = new Lot(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
                            cursor.getString(4), cursor.getInt(5));
                    lot.foto = cursor.getString(6);
                    lot.estado = cursor.getString(7);
                    lot.variedad_cultivo = cursor.getString(8);
                    lot.area_total = cursor.getString(9);
                    lot.edad_cultivo = cursor.getString(10);
                }

                lots.add(lot);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return lots;
    }
    public List<CropsLotsClient> getCropsClient(String idClient){
        connectDB();
        List<CropsLotsClient> cropsclient = new ArrayList<>();
        // DISTINCT together with GROUP BY t.id yields one row per crop type. Each row then runs
        // another query for that crop's lots.
        Cursor cursor = db.rawQuery("SELECT  DISTINCT t.id,t.title,t.subtitle,t.photo FROM tbl_lot l INNER JOIN tbl_header_catalog t ON l.id_type_lot=t.id " +
                "WHERE l.id_client= ? AND l.estado!='E' GROUP BY t.id ORDER BY t.title",new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do{
                List<Lot> lot = getLotCropsClient(idClient,cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),"","");
                CropsLotsClient crops = new CropsLotsClient(idClient,cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),"C",lot);
                cropsclient.add(crops);
            }while(cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return cropsclient;
    }
    public List<Lot> getLotCropsClient(String idClient,int idCrops,String title_crop,String subtitle_crop,String crop_photo,String note,String mref_id){
        connectDB();
        List<Lot> lots= new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT l.id,l.id_ref,l.description FROM tbl_lot l " +
                "INNER JOIN tbl_header_catalog t ON l.id_type_lot =t.id " +
                "WHERE l.id_client =? and l.id_type_lot="+idCrops+" AND l.estado !='E'", new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do {
                 List<HeaderCatalog> headercatalog = new ArrayList<>();
                // Every lot gets its own empty catalog list and the "C" tag used for crops.
                Lot lot = new Lot(idCrops, cursor.getInt(0), title_crop, subtitle_crop, cursor.getString(2), crop_photo, headercatalog,"C",0,0,0,note,cursor.getString(1));

                lots.add(lot);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return lots;
    }
    public void deleteLot(String idLot){
        connectDB();

        // Soft delete: the lot is only flagged as removed
        ContentValues values = new ContentValues();
        // Soft-deleted rows keep state 3, so deleteLots, which removes only state 0, never purges
        // them. Lists that filter estado != 'E' hide them.
        values.put("state",3);
        values.put("estado","E");
        db.update("tbl_lot",values,"id_ref=?",new String[]{String.valueOf(idLot)});
    }
    public void deleteProduct(String idProduct){
        connectDB();
        String table = "tbl_client_product";
        String whereClause = "id=?";
        String[] whereArgs = new String[] { idProduct };
        // id here belongs to the client-product link, not to the catalog product, so only this
        // client's link is removed.
        db.delete(table, whereClause, whereArgs);
    }
    public void deleteLots(){
        connectDB();

        String table = "tbl_lot";
        String whereClause = "state=?";
        // Removes every lot with state 0, for all clients.
        String[] whereArgs = new String[] { "0" };
        db.delete(table, whereClause, whereArgs);

    }
    public Client getClientBasic(String id){
        connectDB();
        Client client=null;
        String sql = "SELECT c.ref_id,c.name,c.photo,ci.city,d.department,c.mail,c.identification,c.type_identification,c.latitude,c.longitude," +
                "c.id_departament,c.id_city,c.photo_save,c.sms_contact,c.mail_contact,c.farm,c.township,c.area,c.type_farm,c.ref_id_static,c.id,c.type_area,c.use_products_inv " +
                "FROM tbl_client c " +
                "LEFT JOIN tbl_city ci ON c.id_city=ci.id " +
                "LEFT JOIN tbl_department d ON ci.id_department= d.code " +
                "WHERE c.ref_id= ?";

        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
        if(cursor.moveToFirst()){
          // City and department are joined as "city, department". A missing part shows as the text
          // null because Java concatenation renders null that way.
          client = new Client(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                  cursor.getString(3)+", "+cursor.getString(4),cursor.getString(5),
                  cursor.getString(6),cursor.getInt(7),cursor.getString(8),
                  cursor.getString(9),cursor.getInt(10),cursor.getInt(11),cursor.getString(12),cursor.getInt(13),
                  cursor.getInt(14),null,null);
            client.finca = cursor.getString(15);
            client.vereda = cursor.getString(16);
            client.area = cursor.getString(17);
            client.tipo_finca = cursor.getInt(18);
            client.ref_id_estatico = cursor.getString(19);
            client.id = cursor.getString(20);
            client.tipo_area = cursor.getInt(21);
            client.usa_productos_inv = cursor.getInt(22);

        }

        return client;
    }
    public Client getClient(String id){
        connectDB();
        Client client=null;
        String sql = "SELECT c.ref_id,c.name,c.photo,ci.city,d.department,c.mail,c.identification,c.type_identification," +
                "c.latitude,c.longitude,c.id_departament,c.id_city,c.photo_save,c.sms_contact,c.mail_contact,c.farm,c.township," +
                "c.area,c.type_farm,c.ref_id_static,c.id,c.type_area,c.use_products_inv,c.is_bpa,c.gender,c.finca_es " +
                "FROM tbl_client c " +
                "LEFT JOIN tbl_city ci ON c.id_city=ci.id " +
                "LEFT JOIN tbl_department d ON ci.id_department= d.code " +
                "WHERE c.ref_id= ? OR c.ref_id_static= ?";

        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id), String.valueOf(id)});
        if(cursor.moveToFirst()){
            // Lots and phones are keyed by the row's ref_id in column 0, not by the argument. A
            // lookup through ref_id_static still loads the children stored under ref_id.
            List<Lot> lots = getLots(cursor.getString(0), false);
            List<Phone> phones = getPhones(cursor.getString(0));

            client = new Client(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(3)+", "+cursor.getString(4),cursor.getString(5),
                    cursor.getString(6),cursor.getInt(7),cursor.getString(8),
                    cursor.getString(9),cursor.getInt(10),cursor.getInt(11),cursor.getString(12),cursor.getInt(13),
                    cursor.getInt(14),phones,lots);
            client.finca = cursor.getString(15);
            client.vereda = cursor.getString(16);
            client.area = cursor.getString(17);
            client.tipo_finca = cursor.getInt(18);
            client.ref_id_estatico = cursor.getString(19);
            client.id = cursor.getString(20);
            client.products = getClientProducts(cursor.getString(0));
            client.tipo_area = cursor.getInt(21);
            client.usa_productos_inv = cursor.getInt(22);
            client.isBPA = cursor.getInt(23);
            client.genero=cursor.getString(24);
            client.fincaIs=cursor.getString(25);
        }
        return client;
    }


    /**
     * This does not call connectDB, so db must already be open. All three arrays, calendario,
     * repetir and opciones, must be present. A missing key or field throws JSONException, which
     * ends the method, and rows inserted before it stay. insert() reports a failed row with -1
     * instead of throwing, so a duplicate id is skipped and the loop goes on.
     */
    public void insertSyncCalendar(JSONObject response){

        try {

            for (int i=0; i<response.getJSONArray("calendario").length();i++){

                JSONObject calendar = response.getJSONArray("calendario").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",calendar.getInt("id"));
                values.put("ref_id",calendar.getString("ref_id"));
                values.put("ref_id_client",calendar.getString("ref_id_cliente"));
                values.put("ref_id_accompaniment",calendar.getString("ref_id_acompanamiento"));
                values.put("event",calendar.getString("evento"));
                values.put("place",calendar.getString("lugar"));
                values.put("date",calendar.getString("fecha"));
                values.put("hour_ini",calendar.getString("hora_inicio"));
                values.put("hour_fin",calendar.getString("hora_fin"));
                values.put("id_calendar_repeat_options",calendar.getInt("id_calendario_repetir_opc"));
                values.put("until_day",calendar.getInt("hasta_dia"));
                values.put("until_date",calendar.getString("hasta_fecha"));
                values.put("notes",calendar.getString("notas"));
                // Synced rows always start with status 0, whatever the server sent.
                values.put("status",0);
                values.put("repeat_days",calendar.getString("repetir_dias"));
                values.put("ref_id_parent",calendar.getString("ref_id_parent"));

                db.insert("tbl_calendar",null,values);
            }

            for (int i=0; i<response.getJSONArray("repetir").length();i++) {

                JSONObject repeat = response.getJSONArray("repetir").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",repeat.getInt("id"));
                values.put("ref_id",repeat.getString("ref_id"));
                values.put("ref_id_calendar",repeat.getString("ref_id_calendario"));
                values.put("date",repeat.getString("fecha"));

                db.insert("tbl_calendar_repeat",null,values);
            }

            for (int i=0; i<response.getJSONArray("opciones").length();i++) {

                JSONObject options = response.getJSONArray("opciones").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",options.getInt("id"));
                values.put("description",options.getString("descripcion"));
                values.put("order_list",options.getInt("orden"));

                db.insert("tbl_calendar_repeat_options",null,values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<CalendarRepeatOptions> getCalendarRepeatOptions(){
       connectDB();
       List<CalendarRepeatOptions> calendarRepeatOptions = new ArrayList<>();

       // Options come back in their order_list sequence.
       String sql = "SELECT opt.id,opt.description,opt.order_list\n" +
               "FROM tbl_calendar_repeat_options opt \n" +
               "ORDER BY opt.order_list";

       Cursor cursor = db.rawQuery(sql,null);
       if(cursor.moveToFirst()){
           do {
               CalendarRepeatOptions cal_rep_op = new CalendarRepeatOptions(cursor.getInt(0),cursor.getString(1),cursor.getInt(2));
               calendarRepeatOptions.add(cal_rep_op);
           }while (cursor.moveToNext());

           if(!cursor.isClosed())
            cursor.close();
       }

       // This closes the connection directly instead of going through closeDB.
       db.close();
       return calendarRepeatOptions;
    }


    public List<Calendar> getDaysCalendar() {
        List<Calendar> eventDays = new ArrayList<Calendar>();
        this.connectDB();
        // The inner joins leave out visits whose client or accompaniment row is missing. One
        // Calendar is returned per visit row, so a day with three visits appears three times.
        String selectQuery = "SELECT cal.date\n" +
                "FROM tbl_calendar cal\n" +
                "INNER JOIN tbl_client client ON client.ref_id = cal.ref_id_client\n" +
                "INNER JOIN tbl_accompaniment acc ON acc.ref_id = cal.ref_id_accompaniment\n";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Parse the stored yyyy-MM-dd date
                String segunda = cursor.getString(0);
                // The date text must be year-month-day split by "-". A null date throws
                // NullPointerException, and fewer than three parts or a non-number part throws
                // before the list is returned.
                String[] split2 = segunda.split("-");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(split2[0]));
                // Calendar months start at 0, so a stored month "03" becomes 2.
                cal.set(Calendar.MONTH, Integer.parseInt(split2[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split2[2]));
                // Only the 12-hour HOUR field is reset. Minutes, seconds, milliseconds and AM_PM
                // keep the values from Calendar.getInstance(), so compare these by year, month and
                // day rather than by equality.
                cal.set(Calendar.HOUR, 0);
                eventDays.add(cal);
            } while (cursor.moveToNext());
        }
        db.close();
        return eventDays;
    }

    public List<CalendarVisit> getCalendarDataDay(String cFecha) {
        this.connectDB();
        List<CalendarVisit> list = new ArrayList<CalendarVisit>();
        // cal.date is matched as text, so cFecha must use the exact stored format. hour_ini sorts
        // as stored, and text times sort by time only when they share a fixed width, e.g. "09:00"
        // before "10:00".
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status,client.name\n" +
                "FROM tbl_calendar cal \n" +
                "INNER JOIN tbl_client client ON client.ref_id = cal.ref_id_client\n" +
                "WHERE cal.date = ? \n" +
                "ORDER BY cal.hour_ini";
        String[] selectionArgs = {cFecha};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                // Columns 0 to 14 go to the constructor in SELECT order, and status and client
                // name follow from 15 and 16. Changing the column list means shifting these
                // indices.
                CalendarVisit visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );
                visit.status = cursor.getInt(15);
                visit.nombre_cliente = cursor.getString(16);
                list.add(visit);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        db.close();
        return list;

    }

    /**
     * Returns null when no row matches. If several rows share the ref_id, the last one read is
     * returned.
     */
    public CalendarVisit getCalendarByRefId(String cal_ref_id) {
        this.connectDB();
        CalendarVisit visit = null;
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status\n" +
                "FROM tbl_calendar cal \n" +
                "WHERE cal.ref_id = ? ";
        String[] selectionArgs = {cal_ref_id};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );

                visit.status = cursor.getInt(15);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return visit;
    }

    /**
     * Returns the last row read with status 1 or 2, or null when there is none.
     */
    public CalendarVisit getCalendarSync() {
        this.connectDB();
        CalendarVisit visit = null;
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status\n" +
                "FROM tbl_calendar cal \n" +
                "WHERE cal.status IN (?,?) ";
        String[] selectionArgs = {"1", "2"};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );

                visit.status = cursor.getInt(15);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return visit;
    }

    /**
     * Sets status 0 on every row with this ref_id.
     */
    public void updateStateCalendar(String ref_id) {
        this.connectDB();
        ContentValues values = new ContentValues();
        values.put("status", 0);
        db.update("tbl_calendar", values, "ref_id=?", new String[]{ref_id});
    }

    public void updateCalendar(CalendarVisit calendar) {
        this.connectDB();
        int nuevo_status = 1;
        // A row inserted by saveCalendar keeps status 1 through any number of edits, while a row
        // at 0 or 2 becomes 2. getCalendarSync picks up both values, and updateStateCalendar sets
        // 0, which drops the row from it.
        if (calendar.status != 1) {
            nuevo_status = 2;
        }

        ContentValues update = new ContentValues();
        update.put("event", calendar.evento);
        update.put("place", calendar.lugar);
        update.put("date", calendar.fecha);
        update.put("hour_ini", calendar.hora_inicio);
        update.put("hour_fin", calendar.hora_fin);
        update.put("notes", calendar.notas);
        update.put("status", nuevo_status);
        // Only these columns change. Client, accompaniment and repeat settings are kept.
        db.update("tbl_calendar", update, "ref_id=?", new String[]{calendar.ref_id});
        db.close();
    }

    /**
     * Removes every visit of one accompaniment, matched on ref_id_accompaniment rather than on the
     * visit's own ref_id.
     */
    public void deleteListCalendar(String ref) {
        this.connectDB();
        db.delete("tbl_calendar", "ref_id_accompaniment=?", new String[]{ref});
    }

    /**
     * Every row is written with status 1 whatever visit.status holds, and id is left for the table
     * to fill. insert returns -1 instead of throwing, so a failed row is skipped and the loop goes
     * on. An empty list only opens and closes db.
     */
    public void saveCalendar(List<CalendarVisit> list) {
        this.connectDB();
        for (CalendarVisit visit : list) {
            ContentValues values = new ContentValues();
            values.put("ref_id", visit.ref_id);
            values.put("ref_id_client", visit.ref_id_cliente);
            values.put("ref_id_accompaniment", visit.ref_id_acompanamiento);
            values.put("event", visit.evento);
            values.put("place", visit.lugar);
            values.put("date", visit.fecha);
            values.put("hour_ini", visit.hora_inicio);
            values.put("hour_fin", visit.hora_fin);
            values.put("id_calendar_repeat_options", visit.id_calendario_rep_opt);
            values.put("notes", visit.notas);
            values.put("until_day", visit.hasta_dia);
            values.put("until_date", visit.hasta_fecha);
            values.put("repeat_days", visit.repetir_dias);
            values.put("ref_id_parent", visit.ref_id_parent);
            values.put("status", 1);
            db.insert("tbl_calendar", null, values);
        }
        db.close();
    }

    /**
     * Finds the client's accompaniment whose status is -1 or -2, using only the first row. Annexes
     * and visits are then loaded by its ref_id. On SQLException the result is null or partly
     * filled, and no exception reaches the caller.
     */
    public Acompanamiento getAccompanimentAutoComplete(String ref_cliente) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name,ac.status\n" +
                    "FROM tbl_accompaniment ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.cliente_ref_id= ? AND (status = ? OR status = ? )";
            String[] selectionArgs = {ref_cliente, String.valueOf(-1), String.valueOf(-2)};
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);
                ac.estado = cursor.getInt(7);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * The accompaniment row comes from tbl_accompaniment_futuro, but its annexes and visits are
     * read from the same tables as regular ones, by ref_id. estado is not read here.
     */
    public Acompanamiento getFutureAccompanimentByRefId(String cliente_ref_id, String ref_id) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name\n" +
                    "FROM tbl_accompaniment_futuro ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.cliente_ref_id = ? AND ac.ref_id = ?";
            // String.valueOf turns a null argument into the text "null", which is then matched
            // literally.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cliente_ref_id), String.valueOf(ref_id)});
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * Loads the same way as getAccompanimentAutoComplete but by ref_id, with no status filter, and
     * leaves estado unread.
     */
    public Acompanamiento getAccompanimentByRefId(String ref_id) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name\n" +
                    "FROM tbl_accompaniment ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.ref_id= ?";
            String[] selectionArgs = {ref_id};
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * LIMIT 1 returns one accompaniment with status 1 or 2, or null. Its annexes are loaded, but
     * its visits and client name are not.
     */
    public Acompanamiento getAccompanimentSync() {
        this.connectDB();
        Acompanamiento ac = null;
        String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,ac.status FROM tbl_accompaniment ac  WHERE ac.status IN (1,2) LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            ac.estado = cursor.getInt(6);
            String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
            Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
            if (cursorAn.moveToFirst()) {
                do {
                    Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                    ac.annexed.add(anexo);
                } while (cursorAn.moveToNext());
            }
            if (!cursorAn.isClosed()) {
                cursorAn.close();
            }
        }
        return ac;
    }

    /**
     * Returns one Client per future accompaniment, so a client with several appears several times.
     * City and department are LEFT JOINed, so a missing one gives null and the department name
     * falls back to "".
     */
    public ArrayList<Client> listFutureAccompaniment() {
        ArrayList<Client> list = new ArrayList<Client>();
        try {
            this.connectDB();
            String selectQuery = " SELECT cl.ref_id, cl.id, cl.name, cl.identification, city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail,cl.state,cl.farm,dep.department,cl.type_farm, cl.ref_id_static, cl.type_area, cl.use_products_inv, acc.ref_id, acc.is_finish, acc.finish_id, acc.date FROM tbl_client cl INNER JOIN tbl_accompaniment_futuro acc ON cl.ref_id = acc.cliente_ref_id LEFT JOIN tbl_city city ON city.id = cl.id_city LEFT JOIN tbl_department dep ON dep.code = city.id_department";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Client client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                            cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                    // Farm and department names are never null on the returned clients.
                    client.finca = cursor.getString(11) != null ? cursor.getString(11) : "";
                    client.nombreDepartamento = cursor.getString(12) != null ? cursor.getString(12) : "";
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.accompaniment_Ref_id = cursor.getString(17);
                    client.is_finish = cursor.getInt(18);
                    client.id_finish = cursor.getString(19);
                    client.accompaniment_date = cursor.getString(20);
                    list.add(client);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            Log.d("Future Accompaniment", ex.getMessage(), ex.getCause());
        }
        return list;
    }

    /**
     * Turns a future accompaniment into a regular one under the new ref_id. The old ref_id is
     * saved first because calendario.ref_id is overwritten before the tbl_calendar rows are
     * re-pointed from it. saveCalendar runs last since it closes db. Both calendario and every
     * item of calendarios are changed in place.
     */
    public void finishFutureCalendar(Acompanamiento calendario, List<CalendarVisit> calendarios, String ref_id) {
        this.connectDB();
        String oldID = calendario.ref_id;
        ContentValues values = new ContentValues();
        values.put("finish_id", ref_id);
        values.put("is_finish", 1);
        // The future row is kept and only flagged, with finish_id pointing at the new ref_id.
        // listFutureAccompaniment still returns it, now with is_finish set to 1.
        db.update("tbl_accompaniment_futuro", values, "ref_id = ?", new String[]{String.valueOf(calendario.ref_id)});
        calendario.ref_id = ref_id;
        // Inserts under the new ref_id. Its annexes are inserted again with their own ref_ids, now
        // linked to the new accompaniment.
        insertAccompaniment(calendario);
        // Visits already sent (status 0) are sent again as updates, now under the new ref_id.
        values.clear();
        values.put("status", 2);
        db.update("tbl_calendar", values, "ref_id_accompaniment = ? AND status = ?", new String[]{String.valueOf(oldID), "0"});
        values.clear();
        values.put("ref_id_accompaniment", ref_id);
        // Existing visits move to the new accompaniment before the new ones are added, so none is
        // left keyed to the old id.
        db.update("tbl_calendar", values, "ref_id_accompaniment = ?", new String[]{String.valueOf(oldID)});
        for (CalendarVisit visit : calendarios) {
            // Fresh UUIDs keep the inserted rows from reusing the ref_id of any visit already
            // stored. ref_id_acompanamiento is taken as it stands on each visit; it is not set
            // here.
            visit.ref_id = UUID.randomUUID().toString();
        }
        saveCalendar(calendarios);
    }
    /**
     * date_creation is not written. Every annex is linked to ac.ref_id, whatever accompaniment its
     * own object names.
     */
    public void insertAccompaniment(Acompanamiento ac) {
        this.connectDB();
        ContentValues values = new ContentValues();
        values.put("ref_id", ac.ref_id);
        values.put("cliente_ref_id", ac.cliente_ref_id);
        values.put("date", ac.fecha);
        values.put("notes", ac.notas);
        values.put("status", ac.estado);
        db.insert("tbl_accompaniment", null, values);
        for (Anexo anexo : ac.annexed) {
            ContentValues values2 = new ContentValues();
            values2.put("ref_id", anexo.ref_id);
            values2.put("file", anexo.archivo);
            values2.put("accompaniment_ref_id", ac.ref_id);
            values2.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values2);
        }

    }



    /**
     * The delete needs both ids to match, so another client's row with the same ref_id is kept.
     * Only SQLException is caught and logged.
     */
    public void deleteAutoSave(Acompanamiento obj) {
        try {
            connectDB();
            String whereClause = "cliente_ref_id = ? AND " +
                    "ref_id = ?";
            db.delete("tbl_accompaniment", whereClause,
                    new String[]{String.valueOf(obj.cliente_ref_id), String.valueOf(obj.ref_id)});
        } catch (SQLException e) {
            Log.d("Database",e.getMessage(), e.getCause());
        }
    }

    /**
     * A new future accompaniment always starts with status 0 and is_finish 0. obj.annexed must be
     * non-null, because the for-each loop dereferences it.
     */
    public void insertFutureAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("ref_id",obj.ref_id);
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", 0);
        values.put("is_finish", 0);
        db.insert("tbl_accompaniment_futuro",null,values);
        // A scheduled draft already has its annexes stored under this ref_id; they are replaced.
        db.delete("tbl_accompaniment_annexed","accompaniment_ref_id=?",new String[]{obj.ref_id});
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed",null,values);
        }
    }

    /**
     * The annexes are replaced wholesale. All rows for this ref_id are deleted and obj.annexed is
     * reinserted, so an empty list leaves none. is_finish is not touched.
     */
    public void updateFutureAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", obj.estado);
        db.update("tbl_accompaniment_futuro",values,"ref_id=?",new String[]{obj.ref_id});
        // Future and regular accompaniments share tbl_accompaniment_annexed, keyed only by
        // accompaniment_ref_id.
        db.delete("tbl_accompaniment_annexed","accompaniment_ref_id=?",new String[]{obj.ref_id});
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values);
        }
    }


    public void updateAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", obj.estado);
        db.update("tbl_accompaniment",values,"ref_id=?",new String[]{obj.ref_id});
        // All annexes for ref_id are deleted before the current list is reinserted, so removed
        // annexes do not linger.
        db.delete("tbl_accompaniment_annexed","accompaniment_ref_id=?",new String[]{obj.ref_id});
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values);
        }
    }

    /**
     * Inserts into db without calling connectDB, so the handle must already be open. Rows are
     * stored with status 0, the value the count queries treat as saved. A missing key throws
     * JSONException, which stops the loop. Rows already inserted stay, since there is no
     * transaction.
     */
    public void insertSyncAccompaniment(JSONObject objConsulta) {
        ContentValues values;
        try {
            for(int i =0;i<objConsulta.getJSONArray("acompanamientos").length();i++) {
                JSONObject ob = objConsulta.getJSONArray("acompanamientos").getJSONObject(i);
                values = new ContentValues();
                values.put("ref_id", ob.getString("ref_id"));
                values.put("cliente_ref_id", ob.getString("cliente_ref_id"));
                values.put("date", ob.getString("fecha"));
                values.put("notes", ob.getString("notas"));
                values.put("status", 0);
                db.insert("tbl_accompaniment", null, values);
            }
            // Server annexes carry no note column, unlike those inserted from the app.
            for(int i =0;i<objConsulta.getJSONArray("anexos").length();i++) {
                JSONObject ob = objConsulta.getJSONArray("anexos").getJSONObject(i);
                values = new ContentValues();
                values.put("ref_id", ob.getString("ref_id"));
                values.put("file", ob.getString("archivo"));
                values.put("accompaniment_ref_id", ob.getString("acompanamiento_ref_id"));
                db.insert("tbl_accompaniment_annexed", null, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of tbl_header_catalog and then closes the handle, so the next call must
     * reopen it through connectDB.
     */
    public void deleteCatalog() {
        connectDB();
        db.delete("tbl_header_catalog", null, null);
        closeDB();
    }

    public Catalog getCountCatalog() {
        connectDB();
        // An aggregate without GROUP BY always returns exactly one row, so an empty table gives a
        // Catalog with count 0.
        String sql = "SELECT COUNT(id_catalog) as cuenta  FROM tbl_header_catalog";
        Cursor c = db.rawQuery(sql, null);
        Catalog catalog = null;
        if (c.moveToFirst()) {
            catalog = new Catalog(
                    c.getInt(0)
            );
        }
        return catalog;
    }

    public Client getCountclient() {
        connectDB();
        // The outer SELECT reads from tbl_client with LIMIT 1, so an empty table yields no row and
        // the method returns null. Each subquery counts over the whole table. For example, states
        // 0, 0, 2 give pendientes 1 and guardados 2.
        String sql = "SELECT (SELECT COUNT(c1.ref_id) FROM tbl_client c1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(c2.ref_id) FROM tbl_client c2 WHERE state = 0) AS guardados " +
                " FROM tbl_client LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Client client = null;
        if (c.moveToFirst()) {
            client = new Client(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return client;
    }

    public LocationCatalog getCountLocationCatalog() {
        connectDB();
        // Rows with state -1 fall in neither count. For example, states 1, 0, -1 give pendientes 1
        // and guardados 1. An empty table yields no row, so the result is null.
        String sql = "SELECT (SELECT COUNT(r1.id_ref) FROM tbl_catalog_location r1 WHERE state != 0 AND state != -1) AS pendientes," +
                "(SELECT COUNT(r2.id_ref) FROM tbl_catalog_location r2 WHERE state = 0) AS guardados " +
                " FROM tbl_catalog_location LIMIT 1";
        Log.d("SYNCCatLOC", "Sql Count: " + sql);
        Cursor c = db.rawQuery(sql, null);
        LocationCatalog loc = null;
        if (c.moveToFirst()) {
            loc = new LocationCatalog(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        // This count method closes its cursor. The other count methods do not.
        c.close();
        return loc;
    }

    public Recommendation getCountrecommendation() {
        connectDB();
        // Same counting as the location catalog: state -1 is excluded from both counts, and an
        // empty table returns null.
        String sql = "SELECT (SELECT COUNT(r1.id_ref) FROM tbl_header_recommendation r1 WHERE state != 0 AND state != -1) AS pendientes," +
                "(SELECT COUNT(r2.id_ref) FROM tbl_header_recommendation r2 WHERE state = 0) AS guardados " +
                " FROM tbl_header_recommendation LIMIT 1";
        Log.d("SYNCREC", "Sql Count: " + sql);
        Cursor c = db.rawQuery(sql, null);
        Recommendation recomendation = null;
        if (c.moveToFirst()) {
            recomendation = new Recommendation(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return recomendation;
    }

    public Training getCounttraining() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(t1.id_ref) FROM tbl_training t1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(t2.id_ref) FROM tbl_training t2 WHERE state = 0) AS guardados " +
                " FROM tbl_training LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Training training = null;
        if (c.moveToFirst()) {
            training = new Training(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return training;
    }

    public RecommendationCatalog getCountRecommendationCatalog() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(rc1.id_ref) FROM tbl_catalog_recomendation_cliente rc1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(rc2.id_ref) FROM tbl_catalog_recomendation_cliente rc2 WHERE state = 0) AS guardados " +
                " FROM tbl_catalog_recomendation_cliente LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        RecommendationCatalog recommendationCatalog = null;
        if (c.moveToFirst()) {
            recommendationCatalog = new RecommendationCatalog(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return recommendationCatalog;
    }

    public Contribution getCountContribution() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id_ref) FROM tbl_contribution co1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(co2.id_ref) FROM tbl_contribution co2 WHERE state = 0) AS guardados " +
                " FROM tbl_contribution LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Contribution contribution = null;
        if (c.moveToFirst()) {
            contribution = new Contribution(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return contribution;
    }


    public Actividad getCountFormats() {
        connectDB();
        // The meaning is reversed here: estado_s = 1 counts as saved and anything else as pending.
        // An empty table leaves the (0,0) default instead of null.
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_Encabezado_Actividad co1 WHERE estado_s !=  1) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_Encabezado_Actividad co2 WHERE estado_s = 1) AS guardados " +
                " FROM tbl_Encabezado_Actividad LIMIT 1";
        Log.d("QUERY", "SQL FORMATS: " + sql);
        Cursor c = db.rawQuery(sql, null);
        // Starting from (0,0) means callers get zero counts rather than null when the table has no
        // rows.
        Actividad actividad = new Actividad(0,0);
        if (c.moveToFirst()) {
            actividad = new Actividad(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return actividad;
    }

    public SurveyHeader getCountEval() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_survey_header co1 WHERE state !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_survey_header co2 WHERE state = 0) AS guardados " +
                " FROM tbl_survey_header LIMIT 1";
        Log.d("QUERY", "SQL FORMATS: " + sql);
        Cursor c = db.rawQuery(sql, null);
        SurveyHeader surveyHeader = new SurveyHeader(0,0);
        if (c.moveToFirst()) {
            surveyHeader = new SurveyHeader(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return surveyHeader;
    }

    public Acompanamiento getCountAccompaniment() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_accompaniment co1 WHERE status !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_accompaniment co2 WHERE status = 0) AS guardados " +
                " FROM tbl_accompaniment LIMIT 1";
        Log.d("QUERY", "SQL ACCOMPANIMENT: " + sql);
        Cursor c = db.rawQuery(sql, null);
        Acompanamiento acompanamiento = new Acompanamiento(0,0);
        if (c.moveToFirst()) {
            acompanamiento = new Acompanamiento(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return acompanamiento;
    }

    public CalendarVisit getCountCalendar() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_calendar co1 WHERE status !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_calendar co2 WHERE status = 0) AS guardados " +
                " FROM tbl_calendar LIMIT 1";
        Log.d("QUERY", "SQL CALENDAR: " + sql);
        Cursor c = db.rawQuery(sql, null);
        CalendarVisit calendarVisit = new CalendarVisit(0, 0);
        if (c.moveToFirst()) {
            calendarVisit = new CalendarVisit(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return calendarVisit;
    }

    /**
     * Only rows with state 0 are removed, so trainings and children still pending upload (state !=
     * 0) survive a refresh from the server.
     */
    public void deleteTraining() {
        connectDB();
        db.delete("tbl_training", "state=?", new String[]{"0"});
        db.delete("tbl_training_public", "state=?", new String[]{"0"});
        db.delete("tbl_detail_training", "state=?", new String[]{"0"});
        db.delete("tbl_training_farming", "state=?", new String[]{"0"});
    }

    /**
     * With a non-null obj, one locally created training is stored with a new UUID and state 1
     * (pending). With a null obj, the server trainings in lst are stored with their own ids and
     * state 0. In that case lst must not be null.
     */
    public void insertTraining(Training obj, List<Training> lst) {
        ContentValues valuesDetail, valuesPublic, values, valuesFarming;
        connectDB();
        if (obj != null) {
            String UUID_training = UUID.randomUUID().toString();
            values = new ContentValues();
            values.put("id_ref", UUID_training);
            values.put("id_client", obj.id_cliente);
            values.put("topic", obj.tema);
            values.put("date", obj.fecha);
            values.put("id_city", obj.id_ciudad);
            values.put("place", obj.lugar);
            values.put("duration", obj.duracion);
            values.put("number_assistants", obj.nro_asistente);
            values.put("longitude", obj.longitud);
            values.put("latitude", obj.latitud);
            values.put("observation", obj.observacion);
            values.put("state", 1);
            values.put("id_eval", obj.id_evaluacion);
            db.insert("tbl_training", null, values);

            if (obj.publico != null) {
                for (Public publico : obj.publico) {
                    valuesPublic = new ContentValues();
                    valuesPublic.put("id_training", UUID_training);
                    valuesPublic.put("id_public", publico.id);
                    // Public rows take the training's own estado here, while the detail and
                    // farming rows are fixed at 1.
                    valuesPublic.put("state", obj.estado);
                    db.insert("tbl_training_public", null, valuesPublic);
                }
            }

            if (obj.detalle != null) {
                for (DetailTraining det : obj.detalle) {
                    // The detail row gets a fresh UUID of its own. det.uuid only goes into the
                    // file name, so for det.uuid "abc" the content is "detalle_anexo_capabc.jpg".
                    String detUuid = UUID.randomUUID().toString();
                    valuesDetail = new ContentValues();
                    valuesDetail.put("uuid", detUuid);
                    valuesDetail.put("id_training", UUID_training);
                    valuesDetail.put("content", "detalle_anexo_cap"+det.uuid+".jpg");
                    valuesDetail.put("note", det.nota);
                    valuesDetail.put("state", 1);
                    db.insert("tbl_detail_training", null, valuesDetail);
                }
            }

            if (obj.cultivos != null) {
                for (FarmingTraining cultivo : obj.cultivos) {
                    valuesFarming = new ContentValues();
                    valuesFarming.put("id_training", UUID_training);
                    valuesFarming.put("id_farming", cultivo.id);
                    valuesFarming.put("state", 1);
                    db.insert("tbl_training_farming", null, valuesFarming);
                }

            }
        } else {
            ContentValues cv, cvPublic, cvDetail, cvFarming;
            // All server rows go into one transaction. setTransactionSuccessful must run before
            // endTransaction, or every insert in the batch is rolled back.
            db.beginTransaction();
            for (Training tra : lst) {
                cv = new ContentValues();
                cv.put("id_ref", tra.id_ref);
                cv.put("id", tra.id);
                cv.put("id_client", tra.id_cliente);
                cv.put("topic", tra.tema);
                // The server date is converted with Utils.parseDate in mode 4 before storing. The
                // local branch stores obj.fecha unchanged.
                cv.put("date", Utils.parseDate(tra.fecha, 4));
                cv.put("id_city", tra.id_ciudad);
                cv.put("place", tra.lugar);
                cv.put("duration", tra.duracion);
                cv.put("number_assistants", tra.nro_asistente);
                cv.put("longitude", tra.longitud);
                cv.put("latitude", tra.latitud);
                cv.put("observation", tra.observacion);
                cv.put("state", 0);
                cv.put("id_eval", tra.id_evaluacion);
                db.insert("tbl_training", null, cv);
                if (tra.publico != null) {
                    for (Public pub : tra.publico) {
                        cvPublic = new ContentValues();
                        cvPublic.put("id_training", tra.id_ref);
                        cvPublic.put("id_public", pub.id);
                        cvPublic.put("state", 0);
                        db.insert("tbl_training_public", null, cvPublic);
                    }
                }
                // Unlike publico and detalle, cultivos has no null check here, so every training
                // in lst must carry a non-null list.
                for (FarmingTraining farming : tra.cultivos) {
                    cvFarming = new ContentValues();
                    cvFarming.put("id_training", tra.id_ref);
                    cvFarming.put("id_farming", farming.id);
                    cvFarming.put("state", 0);
                    db.insert("tbl_training_farming", null, cvFarming);
                }
                if (tra.detalle != null) {
                    for (DetailTraining det : tra.detalle) {
                        cvDetail = new ContentValues();
                        cvDetail.put("uuid", det.uuid);
                        cvDetail.put("id_training", tra.id_ref);
                        cvDetail.put("url_annexed", det.contenido);
                        cvDetail.put("note", det.nota);
                        cvDetail.put("state", 0);
                        db.insert("tbl_detail_training", null, cvDetail);
                    }
                }

            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    public List<String> geturlsDetailsTraining() {
        connectDB();
        Cursor c = db.query("tbl_detail_training", new String[]{"url_annexed"}, "id_training", null, null, null, null);
        List<String> datosAnexos = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String str = c.getString(0);
                datosAnexos.add(str);
            } while (c.moveToNext());
        }
        // Collects the url_annexed values in cursor order. A NULL column becomes a null entry in
        // the list.
        if (!c.isClosed()) c.close();
        return datosAnexos;
    }

    /**
     * Push mode selects only rows with state != 0 and stops after one (LIMIT 1), so each call
     * returns at most one training with its public and farming ids. Pull mode returns id_ref,
     * topic, date and id_eval for every row, whatever its state.
     */
    public List<Training> getListTrainingSync(boolean isSyncPush) {
        connectDB();
        String query;
        List<Training> lst = new ArrayList<>();
        Cursor cGD = null;
        if (isSyncPush) {
            // Column 2 is the client's server id from the LEFT JOIN, not t.id_client, which holds
            // the server id for downloaded trainings and the client's ref_id for local ones. When
            // no client matches, that column is NULL.
            query = "SELECT t.id_ref,t.id,c.id,t.topic,t.date,t.id_city," +
                    "t.place,t.duration,t.number_assistants,t.longitude,t.latitude," +
                    "t.observation,t.state,t.id_eval FROM tbl_training t" +
                    " LEFT JOIN tbl_client c ON t.id_client IN (c.id, c.ref_id) WHERE t.state!= 0 LIMIT 1";
            cGD = db.rawQuery(query, null);
        } else {
            cGD = db.query("tbl_training", new String[]{"id_ref", "topic", "date", "id_eval"},
                    null, null, null, null, null);
        }
        if (cGD.moveToFirst()) {
            if (isSyncPush) {
                do {
                    Cursor cGDP = null;
                    List<Public> arrayPub = new ArrayList<>();
                    cGDP = db.query("tbl_training_public", new String[]{"id_public"},
                            "id_training=?", new String[]{"" + cGD.getString(0)}, null, null, null);
                    if (cGDP.moveToFirst()) {
                        do {
                            Public publico = new Public(
                                    cGDP.getInt(0)
                            );
                            arrayPub.add(publico);
                        } while (cGDP.moveToNext());
                    }
                    if (!cGDP.isClosed()) cGDP.close();

                    Cursor cGFarm = null;
                    List<FarmingTraining> arrayFarming = new ArrayList<>();
                    cGFarm = db.query("tbl_training_farming", new String[]{"id_farming"},
                            "id_training=?", new String[]{"" + cGD.getString(0)}, null, null, null);
                    if (cGFarm.moveToFirst()) {
                        do {
                            arrayFarming.add(new FarmingTraining(
                                    cGFarm.getInt(0)
                            ));
                        } while (cGFarm.moveToNext());
                    }
                    if (!cGFarm.isClosed()) cGFarm.close();
                    Training train = new Training(cGD.getString(0),
                            cGD.getInt(1),
                            cGD.getString(2),
                            cGD.getString(3),
                            cGD.getString(4),
                            cGD.getInt(5),
                            cGD.getString(6),
                            cGD.getString(7),
                            cGD.getString(8),
                            cGD.getString(9),
                            cGD.getString(10),
                            cGD.getString(11),
                            cGD.getInt(12),
                            arrayPub,
                            null);
                    // id_eval is the fourth selected column, so it is read from index 13 after the
                    // constructor. Detail lines are passed as null in push mode.
                    train.id_evaluacion = cGD.getInt(13);
                    train.cultivos = new ArrayList<>();
                    train.cultivos.addAll(arrayFarming);
                    lst.add(train);
                } while (cGD.moveToNext());
            } else {
                do {
                    Training train = new Training(cGD.getString(0),
                            cGD.getString(1),
                            cGD.getString(2));
                    // id_eval is the fourth selected column
                    train.id_evaluacion = cGD.getInt(3);
                    lst.add(train);
                } while (cGD.moveToNext());
            }
        }
        if (!cGD.isClosed()) cGD.close();
        return lst;
    }


    public List<Training> getListTraining(boolean is_state) {
        connectDB();
        List<Training> listTraining = new ArrayList<>();
        String sql;
        Cursor c;
        if (is_state) {
            // Column indexes below follow this select list: 0 id_ref, 1 t.id, 2 client id from the
            // join (null when no client matches), and so on up to 13 id_eval.
            sql = "SELECT t.id_ref,t.id,c.id,t.topic,t.date,t.id_city,t.place,t.duration," +
                "t.number_assistants,t.longitude,t.latitude,t.observation,t.state,t.id_eval " +
                "FROM tbl_training t LEFT JOIN tbl_client c ON t.id_client = c.id";
            c = db.rawQuery(sql, null);
        } else {
            // The short form loads only id_ref, topic, date and id_eval, newest date first.
            c = db.query("tbl_training", new String[]{"id_ref", "topic", "date", "id_eval"},
                null, null, null, null,
                "date DESC");
        }

        // An empty table gives an empty list. The cursor is still closed below.
        if (c.moveToFirst()) {
            if (is_state){
                do {
                    List<Public> listPublic = new ArrayList<>();
                    Cursor c2 = db.query("tbl_training_public", new String[]{"id_public"},
                        "id_training=?", new String[]{"" + c.getInt(0)}, null, null, null);
                    if (c2.moveToFirst()) {
                        do {
                            Public mPublic = new Public(c2.getInt(0));
                            listPublic.add(mPublic);
                        } while (c2.moveToNext());
                    }
                    if (!c2.isClosed()) {
                        c2.close();
                    }

                    Training mTraning = new Training(c.getString(0), c.getInt(1),
                        c.getString(2), c.getString(3), c.getString(4), c.getInt(5),
                        c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9), c.getString(10), c.getString(11),
                        c.getInt(12), listPublic, null);
                    mTraning.id_evaluacion = c.getInt(13);
                    listTraining.add(mTraning);
                } while (c.moveToNext());
            } else {
                do {
                    Training mTraning = new Training(c.getString(0), c.getString(1),
                        c.getString(2));
                    mTraning.id_evaluacion = c.getInt(3);
                    listTraining.add(mTraning);
                } while (c.moveToNext());
            }
        }
        if (!c.isClosed()) {
            c.close();
        }
        return listTraining;
    }

    /**
     * Returns null when no row matches. Unlike the other methods here, it calls closeDB before
     * returning.
     */
    public Training getTrainingByIdRef(String id_ref){
        Training mTraining = null;
        connectDB();

        // Column 2 here is tra.id_client as stored. getListTraining reads the client id from the
        // join instead.
        String sql = "SELECT tra.id_ref, tra.id, tra.id_client, tra.topic, tra.date, " +
            "tra.id_city, tra.place, tra.duration, tra.number_assistants, tra.longitude, "+
            "tra.latitude, tra.observation, tra.state, tra.id_eval "+
            "FROM tbl_training AS tra "+
            "WHERE tra.id_ref= ?";

        Cursor c = db.rawQuery(sql, new String[]{id_ref});
        if (c.moveToFirst()) {
            mTraining = new Training(c.getString(0), c.getInt(1),
                c.getString(2), c.getString(3), c.getString(4), c.getInt(5),
                c.getString(6), c.getString(7), c.getString(8),
                c.getString(9), c.getString(10), c.getString(11),
                c.getInt(12), c.getInt(13));
        }

        c.close();
        closeDB();
        return mTraining;
    }

    public Training getTraining(String id_training) {
        connectDB();
        Training mTraning = null;
        String sql = "SELECT t.*,de.department,ci.city FROM tbl_training t LEFT JOIN tbl_city ci " +
            "ON t.id_city=  ci.id LEFT JOIN tbl_department de ON ci.id_department= de.code "+
            "WHERE t.id_ref= ?";

        Cursor c = db.rawQuery(sql, new String[]{"" + id_training});
        if (c.moveToFirst()) {
            List<Public> listPublic = new ArrayList<>();
            List<DetailTraining> listDetailTraining = new ArrayList<>();
            List<Farming> listFarming= new ArrayList<>();
            //Get Public
            sql = "SELECT t.id_public,p.description FROM tbl_training_public t INNER JOIN tbl_public p "+
                "ON t.id_public= p.id WHERE id_training=?";
            Cursor c2 = db.rawQuery(sql, new String[]{"" + id_training});
            if (c2.moveToFirst()) {
                do {
                    Public mPublic = new Public(c2.getInt(0), c2.getString(1));
                    listPublic.add(mPublic);
                } while (c2.moveToNext());
            }
            if (!c2.isClosed()) {
                c2.close();
            }


            //Get detail training
            Cursor c3 = db.query("tbl_detail_training", new String[]{"uuid", "content", "note", "url_annexed", "state"},
                "id_training=? AND state != 3", new String[]{"" + id_training}, null, null, null);
            if (c3.moveToFirst()) {
                do {
                    DetailTraining mDetailTraining = new DetailTraining(c3.getString(0), c3.getString(1),
                        c3.getString(2), c3.getString(3));
                    mDetailTraining.state = c3.getInt(4);
                    listDetailTraining.add(mDetailTraining);
                } while (c3.moveToNext());
            }
            if (!c3.isClosed()) {
                c3.close();
            }

            //Get farming
            sql = "SELECT f.id,f.farming FROM tbl_farming f INNER JOIN tbl_training_farming ft "+
                "ON f.id= ft.id_farming WHERE id_training=?";
            Cursor c4 = db.rawQuery(sql, new String[]{"" + id_training});
            if (c4.moveToFirst()) {
                do {
                    Farming mFarming = new Farming(c4.getInt(0), c4.getString(1));
                    listFarming.add(mFarming);
                } while (c4.moveToNext());
            }
            if (!c4.isClosed()) {
                c4.close();
            }

            // Indexes 0–13 follow the column order of tbl_training, because the query uses t.*.
            // Department and city come after those columns, so adding a column to tbl_training
            // shifts every index here.
            mTraning = new Training(c.getString(0), c.getString(2), c.getString(3), c.getString(4),
                c.getInt(5), c.getString(14), c.getString(15), c.getString(6),
                c.getString(7), c.getString(8), c.getString(11), listPublic, listDetailTraining, listFarming);
            mTraning.id_evaluacion = c.getInt(13);
            mTraning.id = c.getInt(1);
            c.close();
        }
        // Returns null when no training has this id_ref.
        return mTraning;
    }

    public void updateTraining(Training mTraining) {
        connectDB();
        // The child rows are deleted before being inserted again from the model, so saving twice
        // leaves one set of rows, not two. A list that is null on the model leaves that table with
        // no rows for this training.
        db.delete("tbl_training_public", "id_training=?", new String[]{""+mTraining.id_ref});
        db.delete("tbl_detail_training", "id_training=?", new String[]{""+mTraining.id_ref});
        db.delete("tbl_training_farming", "id_training=?", new String[]{""+mTraining.id_ref});
        int estado = 2;//Pendiente por Actualizar
        // A training with no server id yet (id 0) stays in state 1 after edits. Once
        // updateStateTraining has stored the server id, any edit moves it to state 2.
        if (mTraining.id == 0)
            estado = 1;//Pendiente por registrar

        ContentValues CVT = new ContentValues();
        CVT.put("topic", mTraining.tema);
        CVT.put("date", mTraining.fecha);
        CVT.put("id_city", mTraining.id_ciudad);
        CVT.put("place", mTraining.lugar);
        CVT.put("duration", mTraining.duracion);
        CVT.put("number_assistants", mTraining.nro_asistente);
        CVT.put("longitude", mTraining.longitud);
        CVT.put("latitude", mTraining.latitud);
        CVT.put("observation", mTraining.observacion);
        CVT.put("state", estado);
        CVT.put("id_eval", mTraining.id_evaluacion);
        db.update("tbl_training", CVT, "id_ref=?", new String[]{"" + mTraining.id_ref});

        if (mTraining.publico != null) {
            for (Public mPublic : mTraining.publico) {
                ContentValues CVP = new ContentValues();
                CVP.put("id_training", mTraining.id_ref);
                CVP.put("id_public", mPublic.id);
                CVP.put("state", estado);
                db.insert("tbl_training_public", null, CVP);
            }
        }

        if (mTraining.cultivos != null) {
            for (FarmingTraining mFarming : mTraining.cultivos) {
                ContentValues CVP = new ContentValues();
                CVP.put("id_training", mTraining.id_ref);
                CVP.put("id_farming", mFarming.id);
                CVP.put("state", estado);
                db.insert("tbl_training_farming", null, CVP);
            }
        }

        if (mTraining.detalle != null) {
            for (DetailTraining mDetailTraining : mTraining.detalle) {
                // A detail keeps its uuid (the ref_id its upload is known by) and downloaded path.
                ContentValues CVDT = new ContentValues();
                CVDT.put("uuid", mDetailTraining.uuid);
                CVDT.put("id_training", mTraining.id_ref);
                CVDT.put("content", mDetailTraining.contenido);
                CVDT.put("url_annexed", mDetailTraining.urlFoto);
                CVDT.put("note", mDetailTraining.nota);
                CVDT.put("state", mDetailTraining.state);
                db.insert("tbl_detail_training", null, CVDT);
            }
        }

        if (mTraining.detalle != null && mTraining.detalle.size()>0){
            //When you update a detail of the training, you must update the state and id of the record
            for(DetailTraining mDetailTraining: mTraining.detalle)
                updateStateAnnexed(mDetailTraining.uuid,mDetailTraining.id,mDetailTraining.state,mDetailTraining.contenido,mDetailTraining.nota);
        }
    }

    public void updateStateTraining(String seguimiento_id, int uuid_rel){
        Log.d("SENDDATA", "Init updateStateTraining Training id: "+seguimiento_id+ " | uuid: "+uuid_rel);
        connectDB();
        ContentValues CV = new ContentValues();
        CV.put("state", 0);//Actualizado con exito
        // Storing the server id here is what makes later calls to updateTraining use state 2
        // instead of 1.
        CV.put("id",uuid_rel);//Se actualiza el id cuando ya se conoce
        db.update("tbl_training", CV, "id_ref=?", new String[]{"" + seguimiento_id});
        ContentValues CVF = new ContentValues();
        CVF.put("state", 0);//Actualizado con exito
        // Only the training and its farming links are marked with state 0. Rows in
        // tbl_training_public and tbl_detail_training keep their state.
        db.update("tbl_training_farming",CVF,"id_training=?", new String[]{""+seguimiento_id});
    }

    public void updateStateAnnexed(String uuid, int id_annexed, int state, String path, String nota) {
        connectDB();
        ContentValues CV = new ContentValues();
        // A zero id and an empty or null path or note are left out, so the stored values stay as
        // they are. State is always written.
        if (id_annexed != 0)
            CV.put("id", id_annexed);
        if (path != null && !path.isEmpty())
            CV.put("url_annexed", path);
        if (nota != null && !nota.isEmpty())
            CV.put("note", nota);
        CV.put("state", state);
        db.update("tbl_detail_training", CV, "uuid=?", new String[]{""+uuid});
    }

    /**
     * Returns -1 when no detail has this uuid.
     */
    public int getStateAnnexed(String uuid) {
        connectDB();
        int state = -1;
        Cursor c = db.query("tbl_detail_training", new String[]{"state"},
            "uuid=?", new String[]{uuid}, null, null, null);
        if (c.moveToFirst()) {
            state = c.getInt(0);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return state;
    }

    public void deleteAnnexed(String uuid) {
        connectDB();
        db.delete("tbl_detail_training", "uuid=?", new String[]{"" + uuid});
    }

    /**
     * Returns one flat list with clients first, then catalogs 1 to 5 in order. A group that has
     * matches is preceded by a heading entry with id 0 and type 0. Clients use type 6, and catalog
     * rows use their catalog number as type.
     */
    public List<Master> findGeneral(String parte_text){
        connectDB();
        List<Master> listResult = new ArrayList<>();
        Cursor c = db.query("tbl_client", new String[]{"ref_id", "name", "identification", "photo"},
            "identification LIKE ? OR name LIKE ?",
            new String[]{"%" + parte_text + "%", "%" + parte_text + "%"}, null, null,
            "name ASC");
        if (c.moveToFirst()) {
            Master mMaster = new Master(0, "Clientes", "", "", 0);
            listResult.add(mMaster);
            do {
                Master mMaster2 = new Master(c.getInt(0), c.getString(1), c.getString(2),
                    c.getString(3), 6);
                mMaster2.ref_id = c.getString(0);
                listResult.add(mMaster2);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }

        List<Master> listResultTemp = findByCatalog(parte_text, 1);
        listResult.addAll(listResultTemp);
        listResultTemp = findByCatalog(parte_text, 2);
        listResult.addAll(listResultTemp);
        listResultTemp = findByCatalog(parte_text, 3);
        listResult.addAll(listResultTemp);
        listResultTemp = findByCatalog(parte_text, 4);
        listResult.addAll(listResultTemp);
        listResultTemp = findByCatalog(parte_text, 5);
        listResult.addAll(listResultTemp);
        return listResult;
    }

    /**
     * The heading entry is added only when at least one row matches. A catalogo outside 1–5 gets
     * no heading, but its rows are still added.
     */
    public List<Master> findByCatalog(String parte_text, int catalogo) {
        connectDB();
        List<Master> listResult = new ArrayList<>();
        // catalogo is an int, so only digits are joined into the SQL. The search text is still
        // passed as bound arguments.
        String SQL = "SELECT * FROM tbl_header_catalog WHERE (title LIKE ? OR subtitle LIKE ?) AND id_catalog = "
            + catalogo;

        Cursor c = db.rawQuery(SQL, new String[]{"%" + parte_text + "%", "%" + parte_text + "%"});
        if (c.moveToFirst()) {
            switch (catalogo) {
                case 1:
                    Master mMaster = new Master(0, "Cultivos", "", "", 0);
                    listResult.add(mMaster);
                    break;
                case 2:
                    mMaster = new Master(0, "Enfermedades", "", "", 0);
                    listResult.add(mMaster);
                    break;
                case 3:
                    mMaster = new Master(0, "Malezas", "", "", 0);
                    listResult.add(mMaster);
                    break;
                case 4:
                    mMaster = new Master(0, "Plagas", "", "", 0);
                    listResult.add(mMaster);
                    break;
                case 5:
                    mMaster = new Master(0, "Productos", "", "", 0);
                    listResult.add(mMaster);
                    break;
            }
            do {
                // Indexes 0, 3, 4 and 5 are positions in SELECT * and depend on the column order
                // of tbl_header_catalog.
                Master mMaster2 = new Master(c.getInt(0), c.getString(3), c.getString(4),
                    c.getString(5), catalogo);
                listResult.add(mMaster2);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }

        return listResult;
    }

    /**
     * JSON keys in Spanish are mapped to English column names. A missing key or a bad element
     * stops the loop there, and rows inserted before it stay, since there is no transaction.
     */
    public void insertRelatedProducts(JSONArray array) {
        connectDB();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonobject = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("id", jsonobject.getInt("id"));
                cv.put("id_header_catalog", jsonobject.getInt("id_encabezado_catalogo"));
                cv.put("id_product", jsonobject.getInt("id_producto"));
                db.insert("tbl_related_products", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insertCatalog(List<Catalog> listaCatalog) {
        connectDB();
        // One ContentValues is reused for every catalog. This works because all three keys are put
        // again on each pass, overwriting the previous values.
        ContentValues CVC = new ContentValues();
        // All catalog inserts commit together when setTransactionSuccessful is reached.
        db.beginTransaction();
        for (Catalog mCatalog : listaCatalog) {
            CVC.put("id", mCatalog.id);
            CVC.put("description", mCatalog.descripcion);
            CVC.put("biological_target", mCatalog.blanco_biologico);
            db.insert("tbl_catalog", null, CVC);
            if (mCatalog.catalogo_enc != null) {
                for (HeaderCatalog mHC : mCatalog.catalogo_enc) {
                    ContentValues CVHC = new ContentValues();
                    CVHC.put("id", mHC.id);
                    CVHC.put("id_catalog", mCatalog.id);
                    CVHC.put("code", mHC.codigo);
                    CVHC.put("title", mHC.titulo);
                    CVHC.put("subtitle", mHC.subtitulo);
                    CVHC.put("photo", mHC.foto);
                    CVHC.put("id_type_product", mHC.id_tipo_producto);
                    CVHC.put("type_product", mHC.tipoproducto);
                    // photo_save starts at 0 for every header and gallery image inserted here.
                    CVHC.put("photo_save",0);
                    db.insert("tbl_header_catalog", null, CVHC);

                    if (mHC.detallecatalogo != null) {
                        for (DetailCatalog mDC : mHC.detallecatalogo) {
                            ContentValues CVDC = new ContentValues();
                            CVDC.put("id", mDC.id);
                            // Detail rows take the header id from the enclosing header. Gallery,
                            // location and product rows instead use the id carried in their own
                            // objects.
                            CVDC.put("id_header_catalog", mHC.id);
                            CVDC.put("id_field", mDC.id_campo);
                            CVDC.put("title", mDC.titulo);
                            CVDC.put("content", mDC.contenido);
                            CVDC.put("id_section_catalog", mDC.id_catalogo_seccion);
                            CVDC.put("order_detail", mDC.orden);
                            CVDC.put("section", mDC.seccion);
                            CVDC.put("visible", mDC.visible);
                            CVDC.put("filter", mDC.filtro);
                            db.insert("tbl_detail_catalog", null, CVDC);
                        }
                    }
                    if (mHC.detallecatalogoimagen != null) {
                        for (ImageCatalog mImageCatalog : mHC.detallecatalogoimagen) {
                            ContentValues CVDIC = new ContentValues();
                            CVDIC.put("id_header_catalog", mImageCatalog.id_encabezado_catalogo);
                            CVDIC.put("photo", mImageCatalog.ruta_imagen);
                            CVDIC.put("photo_save",0);
                            db.insert("tbl_catalog_gallery", null, CVDIC);

                        }
                    }
                    if(mHC.geolocalizacion != null){
                        for (LocationCatalog mLocationCatalog : mHC.geolocalizacion){
                            ContentValues CVDLC = new ContentValues();
                            // id_ref is written as an explicit null and state as 0 for every
                            // location loaded from the catalog.
                            CVDLC.putNull("id_ref");
                            CVDLC.put("id_header_catalog", mLocationCatalog.id_catalogo);
                            CVDLC.put("longitude", mLocationCatalog.longitud);
                            CVDLC.put("latitude", mLocationCatalog.latitud);
                            CVDLC.put("state", 0);
                            db.insert("tbl_catalog_location", null, CVDLC);
                        }
                    }

                    if (mHC.productos != null) {
                        for (ProductCatalog mPC : mHC.productos) {
                            ContentValues CVPC = new ContentValues();
                            CVPC.put("id_header_catalog", mPC.id_cat_enc);
                            CVPC.put("id_product", mPC.idproducto);
                            CVPC.put("title", mPC.titulo);
                            CVPC.put("subtitle", mPC.subtitulo);
                            CVPC.put("photo", mPC.foto);
                            CVPC.put("id_type_product", mPC.id_tipo_producto);
                            CVPC.put("dose", mPC.dosis);
                            db.insert("tbl_product_catalog", null, CVPC);
                        }
                    }

                    if (mHC.blancosbiologicos != null) {
                        for (CropsBiologicalTarget mBT : mHC.blancosbiologicos) {
                            ContentValues CVCT = new ContentValues();
                            CVCT.put("id", mBT.id);
                            CVCT.put("id_crop", mBT.id_cat_enc);
                            CVCT.put("id_type_catalog", mBT.id_tipo_catalogo);
                            CVCT.put("id_biological_target", mBT.id_blanco_biologico);
                            db.insert("tbl_crop_biological_target", null, CVCT);
                        }
                    }

                }
            }
            if (mCatalog.catalogo_seccion != null) {
                for (SectionCatalog mSC : mCatalog.catalogo_seccion) {
                    ContentValues CVSC = new ContentValues();
                    CVSC.put("id", mSC.id);
                    CVSC.put("id_catalog", mSC.id_catalogo);
                    CVSC.put("title", mSC.titulo);
                    CVSC.put("order_section", mSC.orden);
                    db.insert("tbl_section_catalog", null, CVSC);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Clears the catalog tables filled by insertCatalog, except tbl_catalog_location. Related
     * products are cleared separately by deleteRelatedProducts.
     */
    public void deleteCatalogs() {
        connectDB();
        db.delete("tbl_catalog", null, null);
        db.delete("tbl_header_catalog", null, null);
        db.delete("tbl_detail_catalog", null, null);
        db.delete("tbl_section_catalog", null, null);
        db.delete("tbl_product_catalog", null, null);
        db.delete("tbl_crop_biological_target", null, null);
        db.delete("tbl_catalog_gallery", null, null);
    }

    public void deleteRelatedProducts() {
        connectDB();
        db.delete("tbl_related_products", null, null);
    }

    public List<HeaderCatalog> getListCatalog(int id_catalog) {
        connectDB();
        List<HeaderCatalog> listHeaderCatalog = new ArrayList<>();
        // The INNER JOIN keeps only headers that have at least one detail row. DISTINCT collapses
        // the repeated header rows that one header with several details would produce.
        String sql = "SELECT DISTINCT hc.id,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.id_catalog "+
                "FROM tbl_header_catalog hc INNER JOIN tbl_detail_catalog dc ON hc.id = dc.id_header_catalog "+
                "WHERE hc.id_catalog="+id_catalog+" ORDER BY hc.title ASC";
        Cursor ch = db.rawQuery(sql, null);
        if (ch.moveToFirst()) {
            do {
                HeaderCatalog mHeaderCatalog = new HeaderCatalog(ch.getInt(0), ch.getString(1),
                        ch.getString(2), ch.getString(3), ch.getInt(4),
                        ch.getString(5), ch.getInt(6),0);
                listHeaderCatalog.add(mHeaderCatalog);
            } while (ch.moveToNext());
        }
        if (!ch.isClosed()) {
            ch.close();
        }
        return listHeaderCatalog;
    }




    //INICIO CONSULTAS SELECT

    public List<HeaderCatalog> getListCatalogFilter(int idCatalog, String type_leaf, String lifecycle, String bearing, String str_color, String str_type_damage, String str_organ_affected) {
        this.connectDB();
        List<HeaderCatalog> catalogs = new ArrayList<>();

        String SQL_LIST_CATALOG ="";
        // Values are bound in the same order their placeholders are appended below, so a new
        // filter must add its SQL and its argument together. An empty string skips that filter. A
        // null one throws on length().
        List<String> filterArgs = new ArrayList<>();
        SQL_LIST_CATALOG = "SELECT DISTINCT hc.id,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.id_catalog";
        // X'0A' is a line-feed byte. Removing it and trimming lets multi-line stored content
        // compare against a single-line filter value. Each subquery takes at most one flagged
        // detail row per header.
        SQL_LIST_CATALOG = SQL_LIST_CATALOG +
                ", (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Tipo hoja'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'Hoja',";

        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Ciclo'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'Ciclo',";
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Porte'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'Porte',";
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Color de la flor'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'Color',";
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Tipo de daño'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'tipo_dano',";
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " (SELECT TRIM(REPLACE(dc.content,X'0A','')) AS content from tbl_detail_catalog  dc where dc.title = 'Órgano afectado'  and hc.id = dc.id_header_catalog   and dc.filter = 1 limit 1 ) 'organo_afectado'";
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+ " FROM tbl_header_catalog hc" +
                " WHERE hc.id_catalog=" + idCatalog ;

        if(type_leaf.length()>0){
            // The subquery aliases Hoja, Ciclo, Porte, Color, tipo_dano and organo_afectado are
            // used here in WHERE. SQLite resolves result-column aliases there, so renaming an
            // alias in the SELECT list breaks the filter that matches on it.
            SQL_LIST_CATALOG = SQL_LIST_CATALOG+" AND  TRIM(lower(Hoja)) = lower (?)";
            filterArgs.add(literalText(type_leaf));
        }
        if(lifecycle.length()>0){
            SQL_LIST_CATALOG = SQL_LIST_CATALOG+" AND  TRIM(lower(Ciclo)) =  lower(?)";
            filterArgs.add(literalText(lifecycle));
        }

        if(bearing.length()>0){
            SQL_LIST_CATALOG = SQL_LIST_CATALOG+" AND  TRIM(lower(Porte)) = lower(?)";
            filterArgs.add(literalText(bearing));
        }


        if(str_color.length()>0)
        {
            // The argument goes to LIKE unchanged, so a partial match happens only if the caller
            // supplies % or _ wildcards.
            // MainActivity joins several checked chips with "and lower(Color) like": one term each.
            for (String term : str_color.split("and lower\\(Color\\) like")) {
                SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(Color)) like ?";
                filterArgs.add(literalText(term));
            }
        }




        if(str_type_damage.length() > 0)
        {
            for (String term : str_type_damage.split("and lower\\(tipo_dano\\) like")) {
                SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(tipo_dano))  like ?";
                filterArgs.add(literalText(term));
            }
        }

        if(str_organ_affected.length() > 0)
        {
            for (String term : str_organ_affected.split("and lower\\(organo_afectado\\) like")) {
                SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(organo_afectado)) like ?";
                filterArgs.add(literalText(term));
            }
        }
        SQL_LIST_CATALOG = SQL_LIST_CATALOG+  " ORDER BY hc.title ASC";
        Log.d("QUERY","SQL_LIST_CATALOG: " + SQL_LIST_CATALOG);
        Cursor cursor = db.rawQuery(SQL_LIST_CATALOG,filterArgs.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                // Column indexes follow the SELECT list order above.
                HeaderCatalog headerCatalog = new HeaderCatalog(cursor.getInt(0),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getString(5),cursor.getInt(6),cursor.getInt(7));
                catalogs.add(headerCatalog);
            } while(cursor.moveToNext());

        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<HeaderCatalog> getListCatalogCrop(int idcrop) {

        this.connectDB();
        List<HeaderCatalog> catalogs = new ArrayList<>();

        // The join with tbl_detail_catalog repeats a header once per detail row, and none of its
        // columns are selected. DISTINCT collapses those repeats. Headers with no detail row are
        // excluded.
        String SQL_LIST_CATALOG = "SELECT DISTINCT hc.id,hc.title,hc.subtitle,hc.photo,hc.id_catalog,cbt.id_crop FROM tbl_header_catalog hc INNER JOIN tbl_detail_catalog dc ON hc.id = dc.id_header_catalog INNER JOIN tbl_crop_biological_target cbt on hc.id = cbt.id_biological_target WHERE " +
                " cbt.id_crop="+idcrop+
                " ORDER BY hc.title ASC";
        Cursor cursor = db.rawQuery(SQL_LIST_CATALOG,null);
        if (cursor.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                HeaderCatalog headerCatalog = new HeaderCatalog(cursor.getInt(0),cursor.getInt(5),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getInt(4),"C");
                catalogs.add(headerCatalog);
            } while(cursor.moveToNext());

        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<HeaderCatalog> getListCatalogProduct(int IdTipoCatalogo, int IdProducto) {
        this.connectDB();
        List<HeaderCatalog> catalogs = new ArrayList<>();
        String SQL_LIST_CATALOG = "SELECT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo,pc.dose FROM tbl_product_catalog pc INNER JOIN tbl_header_catalog hc ON pc.id_header_catalog = hc.id WHERE pc.id_product="+IdProducto+" AND id_catalog="+IdTipoCatalogo;
        Cursor cursor = db.rawQuery(SQL_LIST_CATALOG,null);
        if (cursor.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                // Index 5 is pc.dose.
                HeaderCatalog headerCatalog = new HeaderCatalog(cursor.getInt(0),cursor.getInt(1),cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getString(5));
                catalogs.add(headerCatalog);
            } while(cursor.moveToNext());

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<HeaderCatalog> getListCatalogTargetBiological(int IdTipoCatalogo, int IdTargetBiological) {
        this.connectDB();
        List<HeaderCatalog> catalogs = new ArrayList<>();
        // Joins on pc.id_crop = hc.id, so the headers returned are the crops linked to the given
        // target. Dose is passed as an empty string.
        String SQL_LIST_CATALOG = "SELECT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo FROM tbl_crop_biological_target pc INNER JOIN tbl_header_catalog hc ON pc.id_crop = hc.id WHERE pc.id_biological_target="+IdTargetBiological;
        Cursor cursor = db.rawQuery(SQL_LIST_CATALOG,null);
        if (cursor.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                HeaderCatalog headerCatalog = new HeaderCatalog(cursor.getInt(0),cursor.getInt(1),cursor.getString(2), cursor.getString(3), cursor.getString(4),"");
                catalogs.add(headerCatalog);
            } while(cursor.moveToNext());

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }



    public int getCountRequesInformationsync( ){
        this.connectDB();
        int countrequest =0;
        // COUNT over id_ref skips rows whose id_ref is NULL. The aggregate always yields one row,
        // so the result is 0 when nothing matches.
        String SQL = "Select count(rq.id_ref) as cuenta FROM tbl_request_information rq " +
                " WHERE  rq.state=1 OR rq.state=4";
        Cursor cursor = db.rawQuery(SQL,null);
        if (cursor.moveToFirst()) {
            countrequest = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return countrequest;
    }

    public Recommendation lastRecommendationByRefId(String idRef){
        Recommendation recommendation = null;
        this.connectDB();
        String SQL = "SELECT rec.id_ref,rec.id_client,rec.date,rec.latitude,rec.longitude,rec.recommendation,rec.state,rec.type,rec.id" +
                " FROM tbl_header_recommendation AS rec" +
                " WHERE rec.id_ref = ?" +
                " LIMIT 1";
        Log.d("QUERY","SQL: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRef});
        // LIMIT 1 means this loop runs at most once. The connection is closed before returning.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                recommendation = new Recommendation(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6),cursor.getInt(7));
                recommendation.id = cursor.getInt(8);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.closeDB();
        return recommendation;
    }

    /**
     * Returns null when no header has this id_ref, or when it has no tbl_client row, because the
     * client join is INNER. If several rows match, the last one read wins.
     */
    public Recommendation getInfoPDFRecommendation(String idRefRecommendation){
        Recommendation recommendation = null;
        this.connectDB();
        String SQL = "SELECT rec.id_ref,rec.id_client,rec.date,rec.latitude,rec.longitude,rec.recommendation,rec.state,rec.type,rec.id, cl.id, cl.ref_id, cl.name, cl.mail" +
                " FROM tbl_header_recommendation AS rec" +
                " INNER JOIN tbl_client cl ON cl.ref_id = rec.id_client" +
                " WHERE rec.id_ref = ?";
        Log.d("QUERY","SQL: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRefRecommendation});
        // The helpers called below run connectDB but never closeDB, so this cursor stays usable
        // until the single closeDB at the end of this method.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                recommendation = new Recommendation(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6),cursor.getInt(7));
                recommendation.id = cursor.getInt(8);
                recommendation.client = new Client(cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12));
                // Type 1 fills the crop and lot tree. Any other type fills products grouped by
                // product type.
                if(recommendation.tipo == 1){
                    recommendation.visita_recomendacion_cultivos = getCropsLotsClientRecPDF(recommendation.id_ref);
                } else {
                    recommendation.tipos_producto = getProductsByTypePDF(recommendation.id_ref);
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.closeDB();
        return recommendation;
    }

    public List<TypeProduct> getProductsByTypePDF(String idRefRecommendation){
        this.connectDB();
        List<TypeProduct> types = new ArrayList<>();
        // det_rel is a LEFT JOIN, so count_rel counts only details whose associated_detail points
        // at an existing detail. count_prod counts every detail row in the group.
        String SQL = "SELECT type.id,type.description,type.order_type,COUNT(det_rel.id_ref) AS count_rel,COUNT(det.id_ref) as count_prod" +
                " FROM tbl_type_product AS type" +
                " INNER JOIN tbl_header_catalog AS h_cat ON h_cat.id_type_product = type.id" +
                " INNER JOIN tbl_detail_recommendation AS det ON h_cat.id = det.id_header_catalog" +
                " LEFT JOIN tbl_detail_recommendation AS det_rel ON det_rel.id_ref = det.associated_detail" +
                " WHERE det.id_ref_recommendation = ?" +
                " GROUP BY type.id" +
                " ORDER BY type.order_type";
        Log.d("QUERY","SQL getProductsByTypePDF: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRefRecommendation});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                TypeProduct type = new TypeProduct(cursor.getInt(0),cursor.getString(1),cursor.getInt(2));
                type.cuenta_rel = cursor.getInt(3);
                type.cuenta_productos = cursor.getInt(4);
                // One extra query runs per product type, filtered by this type's id.
                List<ProductCatalog> products = new ArrayList<>();
                String SQLProd = "SELECT cat.id_catalog,cat.id,cat.title,cat.subtitle,cat.photo,cat.id_type_product,'' AS dose,det.dosage,det.unit_measurement,det.notes,det.associated_detail,det.id_ref" +
                        " FROM tbl_detail_recommendation AS det" +
                        " INNER JOIN tbl_header_catalog AS cat ON cat.id = det.id_header_catalog" +
                        " WHERE det.id_ref_recommendation = ?" +
                        " AND cat.id_type_product = ?" +
                        " ORDER BY cat.title";
                Log.d("QUERY","SQL getProductsByTypePDF Prod: "+SQL);
                Cursor cursorProd = db.rawQuery(SQLProd,new String[] {idRefRecommendation,String.valueOf(type.id)});
                if (cursorProd.moveToFirst()) {
                    while (!cursorProd.isAfterLast()) {
                        // Column 6 is a constant empty dose, and "1" is passed as a literal.
                        ProductCatalog product =  new ProductCatalog(cursorProd.getInt(0),cursorProd.getInt(1),cursorProd.getString(2), cursorProd.getString(3), cursorProd.getString(4),cursorProd.getInt(5),cursorProd.getString(6),cursorProd.getDouble(7),cursorProd.getString(8),"1",cursorProd.getString(9));
                        product.detalle_asociado = cursorProd.getString(10);
                        product.id_ref =  cursorProd.getString(11);
                        products.add(product);
                        cursorProd.moveToNext();
                    }
                }
                if (!cursorProd.isClosed()) {
                    cursorProd.close();
                }
                type.productos = products;
                types.add(type);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return types;
    }

    public List<CropsLotsClient> getCropsLotsClientRecPDF(String idRefRecommendation){
        List<CropsLotsClient> list = new ArrayList<>();
        this.connectDB();

        String SQL = "SELECT rec.id_client,cat.id,cat.title,cat.subtitle,cat.photo" +
                " FROM tbl_recommendation_target_biological AS targ" +
                " INNER JOIN tbl_header_catalog cat ON cat.id = targ.id_target_biological" +
                " INNER JOIN tbl_header_recommendation rec ON rec.id_ref = targ.id_ref_recommendation" +
                " WHERE targ.id_ref_recommendation = ?" +
                " ORDER BY cat.title";
        Log.d("QUERY","SQL: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRefRecommendation});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                CropsLotsClient crop = new CropsLotsClient(cursor.getString(0),cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),"");
                crop.lots = new ArrayList<>();
                // GROUP_CONCAT joins with a bare comma, which REPLACE widens to ", ". Commas
                // inside a note are widened too. Example: notes "a" and "b" give "a, b".
                String SQLLot = "SELECT lot.id,lot.description,REPLACE(GROUP_CONCAT(DISTINCT lot_bb.note),',',', ') AS note,lot.id_ref" +
                        " FROM tbl_lot AS lot" +
                        " INNER JOIN tbl_recommendation_target_biological_lot lot_bb ON lot_bb.id_ref_lot = lot.id_ref" +
                        " INNER JOIN tbl_detail_recommendation det ON det.id_target_biological = lot_bb.id_target_biological AND det.id_ref_lot = lot_bb.id_ref_lot AND det.id_ref_recommendation = lot_bb.id_ref_recommendation" +
                        " WHERE lot_bb.id_ref_recommendation = ? " +
                        " AND det.id_crop = ?" +
                        " GROUP BY lot.id, det.id_crop" +
                        " ORDER BY lot.id, det.id_crop";
                Cursor cursorLot = db.rawQuery(SQLLot,new String[] {idRefRecommendation,String.valueOf(crop.id_cultivo)});
                if (cursorLot.moveToFirst()) {
                    while (!cursorLot.isAfterLast()) {
                        Lot lot = new Lot(cursorLot.getInt(0), cursorLot.getString(1), cursorLot.getString(2),null);
                        lot.id_ref = cursorLot.getString(3);
                        // id_ref and ref_id both hold column 3. The target lookup below is keyed
                        // on ref_id.
                        lot.ref_id = cursorLot.getString(3);
                        lot.descripcion_lote = lot.titulo;
                        lot.headercatalog = getBiologicalTargetRecPDF(idRefRecommendation,crop.id_cultivo,lot.ref_id);
                        crop.lots.add(lot);
                        cursorLot.moveToNext();
                    }
                }
                if (!cursorLot.isClosed()) {
                    cursorLot.close();
                }
                // numerolotes mirrors lots.size() and is set only after every lot has been added.
                crop.numerolotes = crop.lots.size();
                list.add(crop);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    public List<HeaderCatalog> getBiologicalTargetRecPDF(String idRefRecommendation, int idCrop, String idRefLot){
        List<HeaderCatalog> list = new ArrayList<>();
        this.connectDB();
        // Grouping by target and lot collapses the one-row-per-product details into one header per
        // target. The note comes from one row of that group.
        String SQL = "SELECT cat.id,cat.id_catalog,cat.title,cat.subtitle,cat.photo,lot_bb.note" +
                " FROM tbl_detail_recommendation AS det" +
                " INNER JOIN tbl_header_catalog cat ON cat.id = det.id_target_biological" +
                " INNER JOIN tbl_recommendation_target_biological_lot lot_bb ON lot_bb.id_target_biological = det.id_target_biological AND lot_bb.id_ref_recommendation = det.id_ref_recommendation AND lot_bb.id_ref_lot = det.id_ref_lot" +
                " WHERE det.id_ref_recommendation = ?" +
                " AND det.id_crop = ?" +
                " AND det.id_ref_lot = ?" +
                " GROUP BY det.id_target_biological, lot_bb.id_ref_lot" +
                " ORDER BY cat.id_catalog";
        Log.d("QUERY","SQL getBiologicalTargetRecPDF: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRefRecommendation,String.valueOf(idCrop),idRefLot});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HeaderCatalog target = new HeaderCatalog(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                target.productos = getProductsRecPDF(idRefRecommendation,target.id,idCrop,idRefLot);
                target.nota = cursor.getString(5);
                list.add(target);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    public List<ProductCatalog> getProductsRecPDF(String idRefRecommendation, int idTargetBiological, int idCrop, String idRefLot){
        List<ProductCatalog> list = new ArrayList<>();
        this.connectDB();
        // The product-catalog join needs both the product and the target to match. A detail with
        // no tbl_product_catalog row for that pair is left out, and dose comes from that row.
        String SQL = "SELECT cat.id_catalog,cat.id,cat.title,cat.subtitle,cat.photo,cat.id_type_product,pro.dose,det.dosage,det.unit_measurement" +
                " FROM tbl_detail_recommendation AS det" +
                " INNER JOIN tbl_header_catalog cat ON cat.id = det.id_header_catalog" +
                " INNER JOIN tbl_product_catalog pro ON pro.id_product = det.id_header_catalog AND pro.id_header_catalog = det.id_target_biological" +
                " WHERE det.id_ref_recommendation = ?" +
                " AND det.id_target_biological = ?" +
                " AND det.id_crop = ?" +
                " AND det.id_ref_lot = ?";
        Log.d("QUERY","SQL getProductsRecPDF: "+SQL);
        Cursor cursor = db.rawQuery(SQL,new String[] {idRefRecommendation,String.valueOf(idTargetBiological),String.valueOf(idCrop),idRefLot});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ProductCatalog product =  new ProductCatalog(cursor.getInt(0),cursor.getInt(1),cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getInt(5),cursor.getString(6),cursor.getDouble(7),cursor.getString(8),"1");
                list.add(product);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Looks for a header with state -1. With an id, it matches that client's row. With null, it
     * matches the row flagged last = 1, and arg stays null because no placeholder is added.
     */
    public Recommendation lastRecommendationAutoSave(String idClient){
        Recommendation recommendation = null;
        this.connectDB();
        String WHERE = "";
        String[] arg = null;
        if(idClient != null){
            WHERE = " AND rec.id_client = ?";
            arg = new String[] {idClient};
        } else {
            WHERE = " AND rec.last = 1";
        }
        String SQL = "SELECT rec.id_ref,rec.id_client,rec.date,rec.latitude,rec.longitude,rec.recommendation,rec.state,rec.type,rec.id" +
                " FROM tbl_header_recommendation AS rec" +
                " WHERE rec.state = -1" +
                WHERE +
                " LIMIT 1";
        Log.d("QUERY","SQL: "+SQL);
        Cursor cursor = db.rawQuery(SQL,arg);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                recommendation = new Recommendation(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6),cursor.getInt(7));
                recommendation.id = cursor.getInt(8);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.closeDB();
        return recommendation;
    }

    /**
     * Strips one pair of enclosing single quotes and turns doubled quotes back into one, so a
     * value already written as an SQL literal binds as plain text. Example: " 'O''Neil' " becomes
     * O'Neil. A lone "'" is too short and is returned as is.
     */
    private static String literalText(String value) {
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
            return v.substring(1, v.length() - 1).replace("''", "'");
        }
        return v;
    }

    public void logLongText(String TAG, String veryLongString){
        // Splits into 1000-character pieces because logcat cuts off long entries. Example: 2500
        // characters log [0,1000), [1000,2000) and [2000,2500). A length that is an exact multiple
        // of 1000, or 0, also logs one empty piece at the end. A null string throws.
        int maxLogSize = 1000;
        for(int i = 0; i <= veryLongString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > veryLongString.length() ? veryLongString.length() : end;
            Log.v(TAG, veryLongString.substring(start, end));
        }
    }




    /**
     * Copies a synced payload into the four recommendation tables, with state 0 on every row. The
     * keys "recomendaciones", "detalle", "lotes_bb" and "blancos_biologicos" are all required. A
     * missing key or field throws JSONException, which is only logged. The inserts are not in a
     * transaction, so rows already inserted before the failure stay in the database.
     */
    public void insertNewRecomendations(JSONObject jsondata) {
        connectDB();

        try {
            for (int i = 0; i < jsondata.getJSONArray("recomendaciones").length(); i++) {
                JSONObject oneObjectsItem = jsondata.getJSONArray("recomendaciones").getJSONObject(i);
                ContentValues Valores = new ContentValues();
                Valores.put("id_ref", oneObjectsItem.getString("id_ref"));
                Valores.put("id", oneObjectsItem.getInt("id"));
                Valores.put("id_client", oneObjectsItem.getString("id_cliente"));
                Valores.put("date", oneObjectsItem.getString("fecha"));
                Valores.put("latitude", oneObjectsItem.getString("latitud"));
                Valores.put("longitude", oneObjectsItem.getString("longitud"));
                Valores.put("recommendation", oneObjectsItem.getString("recomendacion"));
                Valores.put("state", 0);
                Valores.put("type", oneObjectsItem.getInt("tipo"));

                // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
                // a rejected row is skipped silently and the loop continues.
                db.insert("tbl_header_recommendation", null, Valores);
            }

            for (int i = 0; i < jsondata.getJSONArray("detalle").length(); i++) {
                JSONObject oneObjectsItem = jsondata.getJSONArray("detalle").getJSONObject(i);
                ContentValues Valores = new ContentValues();
                Valores.put("id_ref", oneObjectsItem.getString("id_ref"));
                Valores.put("id_ref_recommendation", oneObjectsItem.getString("id_ref_recomendacion"));
                Valores.put("id_ref_lot", oneObjectsItem.getString("id_lote"));
                Valores.put("id_header_catalog", oneObjectsItem.getString("id_catalogo_encabezado"));
                Valores.put("dosage", oneObjectsItem.getString("dosificacion"));
                Valores.put("unit_measurement", oneObjectsItem.getString("unidad_medida"));
                Valores.put("notes", oneObjectsItem.getString("notas"));
                Valores.put("state", 0);
                Valores.put("id_target_biological", oneObjectsItem.getInt("id_blanco_biologico"));
                Valores.put("id_crop", oneObjectsItem.getInt("id_cultivo"));
                Valores.put("associated_detail", oneObjectsItem.getString("detalle_asociado"));

                db.insert("tbl_detail_recommendation", null, Valores);
            }

            for (int i = 0; i < jsondata.getJSONArray("lotes_bb").length(); i++) {
                JSONObject oneObjectsItem = jsondata.getJSONArray("lotes_bb").getJSONObject(i);
                ContentValues Valores = new ContentValues();
                Valores.put("id_ref", oneObjectsItem.getString("id_ref"));
                Valores.put("id_ref_recommendation", oneObjectsItem.getString("id_ref_recomendacion"));
                Valores.put("id_ref_lot", oneObjectsItem.getString("id_lote"));
                Valores.put("id_target_biological", oneObjectsItem.getInt("id_blanco_biologico"));
                Valores.put("note", oneObjectsItem.getString("nota"));
                Valores.put("state", 0);

                db.insert("tbl_recommendation_target_biological_lot", null, Valores);
            }

            for (int i = 0; i < jsondata.getJSONArray("blancos_biologicos").length(); i++) {
                JSONObject oneObjectsItem = jsondata.getJSONArray("blancos_biologicos").getJSONObject(i);
                ContentValues Valores = new ContentValues();
                Valores.put("id_ref", oneObjectsItem.getString("id_ref"));
                Valores.put("id_ref_recommendation", oneObjectsItem.getString("id_ref_recomendacion"));
                Valores.put("id_target_biological", oneObjectsItem.getInt("id_blanco_biologico"));
                Valores.put("state", 0);

                db.insert("tbl_recommendation_target_biological", null, Valores);
            }
        } catch (JSONException e) {
            Log.d("SYNCREC", "Error: " + e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Deletes lot/target rows of this recommendation that have no detail row with the same
     * recommendation, lot and target. The LEFT JOIN ... IS NULL keeps only the unmatched ones.
     */
    public void clearLotsIsEmptyBiological(String refid) {
        connectDB();
        db.delete("tbl_recommendation_target_biological_lot","id_ref IN (SELECT lot_bb.id_ref FROM tbl_recommendation_target_biological_lot lot_bb LEFT JOIN tbl_detail_recommendation det ON det.id_ref_recommendation = lot_bb.id_ref_recommendation AND lot_bb.id_ref_lot = det.id_ref_lot AND det.id_target_biological = lot_bb.id_target_biological WHERE lot_bb.id_ref_recommendation = ? AND det.id_ref is null)", new String[]{refid});
        closeDB();
    }


    /**Metodo que permite eliminar una recomendacion por su id_ref
     *
     * @param ref_id
     */
    public void deleteRecommendationByRefId(String ref_id) {
        connectDB();
        db.delete("tbl_header_recommendation", "id_ref = ?", new String[]{ref_id});
        closeDB();
    }


    /**
     * Removes the detail, target and lot/target rows of one recommendation. The header row in
     * tbl_header_recommendation is left in place.
     */
    public void deleteAllDetailRecommendation(String ref_id) {
        connectDB();
        db.delete("tbl_detail_recommendation", "id_ref_recommendation = ?", new String[]{ref_id});
        db.delete("tbl_recommendation_target_biological", "id_ref_recommendation = ?", new String[]{ref_id});
        db.delete("tbl_recommendation_target_biological_lot", "id_ref_recommendation = ?", new String[]{ref_id});
        closeDB();

    }

    /**
     * Deletes the detail rows of this target and crop in the recommendation ref_id only.
     */
    public void deleteBiologicalRecommendation(String ref_id, int id_biological, int id_crop) {
        connectDB();
        db.delete("tbl_detail_recommendation", "id_ref_recommendation = ? AND id_target_biological = ? AND id_crop = ?", new String[]{ref_id, String.valueOf(id_biological), String.valueOf(id_crop)});
        closeDB();
    }


    public void deleteDetailRecommendation(String ref_id){
        connectDB();
        db.delete("tbl_detail_recommendation", "id_ref = ?", new String[]{ref_id});
        closeDB();
    }

    /**
     * Sets last to 0 on every header except ref_id. The row for ref_id itself is not changed, so
     * it keeps whatever last value it already has.
     */
    public void clearLastRecommendation(String ref_id) {
        connectDB();
        ContentValues valores = new ContentValues();
        valores.put("last", 0);

        db.update("tbl_header_recommendation", valores, "id_ref != ?", new String[]{ref_id});
    }

    /**
     * Saves a header and returns its id_ref. When solo_lectura is non-zero nothing is written and
     * the current id_ref is returned unchanged, which may be null.
     */
    public String modelRecommendation(Recommendation recommendation) {
        if (!(recommendation.solo_lectura != 0)) {
            connectDB();
            ContentValues Valores = new ContentValues();
            Valores.put("id", recommendation.id);
            Valores.put("id_client", recommendation.id_cliente);
            Valores.put("date", recommendation.fecha);
            Valores.put("latitude", recommendation.latitud);
            Valores.put("longitude", recommendation.longitud);
            Valores.put("recommendation", recommendation.recomendacion);
            Valores.put("state", recommendation.estado);
            Valores.put("type", recommendation.tipo);
            Valores.put("last", recommendation.ultimo);

            // A null or empty id_ref means a new record. Otherwise the row is updated by id_ref,
            // and if no row matches, nothing is inserted.
            if (recommendation.id_ref != null && !recommendation.id_ref.isEmpty()) {
                db.update("tbl_header_recommendation", Valores, "id_ref=?", new String[]{"" + recommendation.id_ref});
            } else {
                // The generated key is written back into the object so that the caller and the
                // return value both see the new id_ref.
                recommendation.id_ref = java.util.UUID.randomUUID().toString();
                Valores.put("id_ref", recommendation.id_ref);

                db.insert("tbl_header_recommendation", null, Valores);
            }

            closeDB();
        }

        return recommendation.id_ref;
    }


    public List<Catalog> listTypesTargetBilogical(String id_recommendation) {
        List<Catalog> objList = new ArrayList<Catalog>();
        connectDB();
        // Returns every catalog entry flagged biological_target = 1, whatever id_recommendation is
        // passed.
        String query = "SELECT cat.id,cat.description,cat.biological_target FROM tbl_catalog AS cat WHERE cat.biological_target = 1 ORDER BY cat.description";
        Log.d("QUERY", "SQL: " + query);
        Cursor objCursor = db.rawQuery(query, null);

        if (objCursor.moveToFirst()) {
            Catalog recommendation;
            do {
                recommendation = new Catalog(objCursor.getInt(0), objCursor.getString(1), objCursor.getInt(2));

                objList.add(recommendation);

            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();

        return objList;
    }


    public List<HeaderCatalog> listProductCatalogByHeader(int id_header_catalog, int id_crop) {
        List<HeaderCatalog> objList = new ArrayList<HeaderCatalog>();
        connectDB();
        // Matches a product twice in tbl_product_catalog. It must be linked to id_header_catalog,
        // and also to id_crop, which must be a header of catalog 1. Only the first five columns
        // are read, so their order must stay aligned with the HeaderCatalog constructor.
        String query = "SELECT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.photo FROM tbl_product_catalog prod " +
                "INNER JOIN tbl_header_catalog hc ON hc.id = prod.id_product " +
                "INNER JOIN tbl_product_catalog crop ON crop.id_product = hc.id " +
                "INNER JOIN tbl_header_catalog hc_crop ON hc_crop.id = crop.id_header_catalog AND hc_crop.id_catalog = 1 " +
                "WHERE prod.id_header_catalog = ? AND crop.id_header_catalog = ?  ORDER BY hc.title";
        Log.d("QUERY", "SQL: " + query);
        Log.d("QUERY", "idHeaderCatalog: " + id_header_catalog);
        Cursor objCursor = db.rawQuery(query, new String[]{String.valueOf(id_header_catalog), String.valueOf(id_crop)});

        if (objCursor.moveToFirst()) {
            HeaderCatalog headercatalog;
            do {
                headercatalog = new HeaderCatalog(objCursor.getInt(0), objCursor.getInt(1),objCursor.getString(2), objCursor.getString(3), objCursor.getString(4));

                objList.add(headercatalog);

            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objList;
    }


    public List<DetailRecommendation> getAddBiologicalTargetDetail(int id_crop, String id) {
        List<DetailRecommendation> objectList = new ArrayList<DetailRecommendation>();
        connectDB();
        // GROUP BY id_target_biological gives one row per target. SQLite fills the other columns
        // from an arbitrary row of each group, so lot, product and dosage belong to one of that
        // target's details, with no fixed choice.
        String query = "SELECT det.id_ref,det.id_ref_lot,det.id_header_catalog,det.dosage," +
                "det.unit_measurement,det.notes,det.state,det.id_target_biological,det.id_crop FROM tbl_detail_recommendation AS det " +
                "WHERE det.id_crop = ? AND det.id_ref_recommendation = ? GROUP BY det.id_target_biological";
        Log.d("QUERY", "SQL: " + query);
        Cursor objCursor = db.rawQuery(query, new String[]{String.valueOf(id_crop), id});

        if (objCursor.moveToFirst()) {
            DetailRecommendation objectsRecommendation;
            do {
                objectsRecommendation = new DetailRecommendation(objCursor.getString(0), objCursor.getString(1), objCursor.getInt(2),
                        objCursor.getString(3), objCursor.getString(4), objCursor.getString(5), objCursor.getInt(6),
                        objCursor.getInt(7), objCursor.getInt(8));
                objectList.add(objectsRecommendation);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objectList;
    }


    public List<BiologicalTarget> listTargetsBilogical(int id_crop) {
        List<BiologicalTarget> objList = new ArrayList<BiologicalTarget>();
        connectDB();
        // GROUP BY hc.id keeps a target once even if the crop link table holds it more than once.
        String query = "SELECT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.photo,cpt.id_crop FROM tbl_header_catalog AS hc " +
                "INNER JOIN tbl_crop_biological_target cpt ON cpt.id_biological_target = hc.id " +
                "WHERE cpt.id_crop = ? GROUP BY hc.id ORDER BY hc.title";

        Log.d("QUERY", "SQL: " + query);
        Cursor objCursor = db.rawQuery(query, new String[]{String.valueOf(id_crop)});

        if (objCursor.moveToFirst()) {
            BiologicalTarget recommendation;
            do {
                recommendation = new BiologicalTarget(objCursor.getInt(0), objCursor.getInt(1), objCursor.getString(2),
                        objCursor.getString(3), objCursor.getString(4));

                objList.add(recommendation);

            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objList;
    }


    public List<HeaderCatalog> listRecomTargetBiological(String ref_id) {
        List<HeaderCatalog> objectList = new ArrayList<HeaderCatalog>();
        connectDB();
        String query = "SELECT hc.id,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.id_catalog FROM tbl_header_catalog AS hc INNER JOIN tbl_recommendation_target_biological targ ON targ.id_target_biological = hc.id WHERE targ.id_ref_recommendation = ? ORDER BY hc.title";
        Log.d("QUERY", "listRecomTargetBiological: " + query);
        Log.d("QUERY", "listRecomTargetBiological ref_id: " + ref_id);
        Cursor objCursor = db.rawQuery(query, new String[]{ref_id});
        if (objCursor.moveToFirst()) {
            HeaderCatalog headerCatalog;
            do {
                headerCatalog = new HeaderCatalog(objCursor.getInt(0), objCursor.getString(1), objCursor.getString(2), objCursor.getString(3), objCursor.getInt(4),objCursor.getString(5),objCursor.getInt(6), 0);
                objectList.add(headerCatalog);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objectList;
    }


    /**
     * COUNT always yields exactly one row, so the loop runs once. The result is 0 when the
     * recommendation has no details. Rows with a null id_ref are not counted.
     */
    public int countDetailRecommendation(String ref_id) {
        connectDB();
        int objCount = 0;
        String query = "SELECT COUNT(det.id_ref) FROM tbl_detail_recommendation AS det WHERE id_ref_recommendation= ? ";
        Log.d("QUERY", "countDetailRecommendation: " + query);
        Cursor objCursor = db.rawQuery(query, new String[]{ref_id});

        if (objCursor.moveToFirst()) {
            do {
                objCount = objCursor.getInt(0);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objCount;
    }


    public List<HeaderCatalog> listProductsDetailRecommendation(String id) {
        List<HeaderCatalog> objectsHeader = new ArrayList<HeaderCatalog>();
        connectDB();
        // Grouping by product, crop and target means the same product appears once for each
        // crop/target pair it is used with in this recommendation.
        String query = "SELECT DISTINCT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,det.id_crop,det.id_target_biological FROM tbl_header_catalog AS hc " +
                "INNER JOIN tbl_detail_recommendation det ON det.id_header_catalog = hc.id WHERE det.id_ref_recommendation = ? GROUP BY hc.id,det.id_crop,det.id_target_biological ORDER BY hc.title";
        Log.d("QUERY", "listProductsDetailRecommendation: " + query);
        Cursor objCursor = db.rawQuery(query, new String[]{id});
        if (objCursor.moveToFirst()) {
            HeaderCatalog objectProducto;
            do {
                objectProducto = new HeaderCatalog(objCursor.getInt(0), objCursor.getInt(1), objCursor.getString(2), objCursor.getString(3), objCursor.getString(4));
                // Indexes 7 and 8 are det.id_crop and det.id_target_biological in the SELECT list.
                objectProducto.id_cultivo = objCursor.getInt(7);
                objectProducto.id_blanco_biologico = objCursor.getInt(8);
                objectsHeader.add(objectProducto);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objectsHeader;
    }


    public List<BiologicalTarget> listDetailBiologicalTarget(String id) {
        List<BiologicalTarget> objectsBiologicalTarget = new ArrayList<BiologicalTarget>();
        connectDB();
        // DISTINCT removes the duplicates the joins produce, and the result is sorted by catalog
        // first, then title.
        String query = "SELECT DISTINCT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,det.id_crop FROM tbl_header_catalog AS hc INNER JOIN tbl_detail_recommendation det ON det.id_target_biological = hc.id INNER JOIN tbl_recommendation_target_biological targ ON targ.id_target_biological = det.id_crop WHERE det.id_ref_recommendation = ? ORDER BY hc.id_catalog, hc.title";
        Log.d("QUERY", "listDetailBiologicalTarget: " + query);
        Log.d("QUERY", "listDetailBiologicalTarget ref_id: " + id);
        Cursor objCursor = db.rawQuery(query, new String[]{id});
        if (objCursor.moveToFirst()) {
            BiologicalTarget objectBio;
            do {
                objectBio = new BiologicalTarget(objCursor.getInt(0), objCursor.getInt(1), objCursor.getString(2), objCursor.getString(3), objCursor.getString(4));
                objectBio.id_cultivo = objCursor.getInt(7);
                objectsBiologicalTarget.add(objectBio);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objectsBiologicalTarget;
    }


    public List<Lot> listDetailLotsRecom(String id) {
        List<Lot> objectsLotRecom = new ArrayList<Lot>();
        connectDB();
        // Returns one Lot per (lot, detail row) pair. A lot appears only if a lot/target row links
        // it to this recommendation and a detail row matches that recommendation, lot and target.
        // The getters below read by position (0 to 22), so any change to the column order must be
        // mirrored in them.
        String query = "SELECT DISTINCT lot.id,lot.id_ref,lot.description,trlot.note,trlot.id_target_biological,trlot.id_ref,det.id_ref,det.id_ref_recommendation,det.id_ref_lot,det.id_header_catalog,det.dosage,det.unit_measurement,det.notes," +
                "det.state,det.id_target_biological,det.id_crop,prod.dose,h_cat.title,h_cat.subtitle,h_cat.photo,h_cat.id_type_product,h_cat.type_product,h_cat.id_catalog FROM tbl_lot AS lot " +
                "INNER JOIN tbl_recommendation_target_biological_lot trlot ON trlot.id_ref_lot = lot.id_ref " +
                "INNER JOIN tbl_detail_recommendation det ON det.id_target_biological = trlot.id_target_biological AND det.id_ref_lot = trlot.id_ref_lot AND det.id_ref_recommendation = trlot.id_ref_recommendation " +
                "INNER JOIN tbl_header_catalog AS h_cat ON h_cat.id = det.id_header_catalog " +
                "LEFT JOIN tbl_product_catalog prod ON prod.id_product = det.id_header_catalog AND prod.id_header_catalog = det.id_target_biological " +
                "WHERE det.id_ref_recommendation = ? GROUP BY lot.id, det.id_ref ORDER BY trlot.id_target_biological, lot.id_ref";

        Log.d("QUERY", "listDetailLotsRecom: " + query);
        Log.d("QUERY", "listDetailLotsRecom ref_id: " + id);
        Cursor objCursor = db.rawQuery(query, new String[]{id});
        if (objCursor.moveToFirst()) {
            Lot objectLot;
            do {
                objectLot = new Lot(objCursor.getInt(0), objCursor.getString(1), objCursor.getString(2), objCursor.getString(3),objCursor.getInt(4));
                objectLot.id_ref_target_biological_lot = objCursor.getString(5);
                DetailRecommendation objectDetail;
                objectDetail = new DetailRecommendation(objCursor.getString(6), objCursor.getString(7), objCursor.getString(8), objCursor.getInt(9), objCursor.getString(10), objCursor.getString(11),
                        objCursor.getString(12), objCursor.getInt(13), objCursor.getInt(14), objCursor.getInt(15));
                // The lot takes its crop from the detail row (index 15).
                objectLot.id_cultivo = objectDetail.id_cultivo;
                // A missing dose becomes "" rather than null.
                objectDetail.dosificacion_producto = objCursor.getString(16) != null ? objCursor.getString(16)  : "";
                objectDetail.catalogo_encabezado = new HeaderCatalog(objectDetail.id_catalogo_encabezado, objCursor.getString(17),objCursor.getString(18), objCursor.getString(19), objCursor.getInt(20), objCursor.getString(21),objCursor.getInt(22), 0);
                objectLot.detailRec = objectDetail;
                objectsLotRecom.add(objectLot);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return objectsLotRecom;
    }


    public void deleteRecommendationTargetBiological(String ref_id) {
        connectDB();
        db.delete("tbl_recommendation_target_biological", "id_ref_recommendation = ?", new String[]{ref_id});
        closeDB();

    }

    /**
     * Inserts one link row per list entry, each with a fresh UUID as id_ref. Existing links are
     * not removed first, so repeated ids in bioList or repeated calls give duplicate rows. An
     * empty list inserts nothing.
     */
    public void insertRecommendationTargetBiological(List<HeaderCatalog> bioList, String ref_id) {
        connectDB();
        for (HeaderCatalog targetBiological : bioList) {
            String reg_id = java.util.UUID.randomUUID().toString();
            ContentValues Valores = new ContentValues();
            Valores.put("id_ref", reg_id);
            Valores.put("id_ref_recommendation", ref_id);
            Valores.put("id_target_biological", targetBiological.id);
            Valores.put("state", 0);

            db.insert("tbl_recommendation_target_biological", null, Valores);
        }

        closeDB();
    }


    public List<TypeProduct> typeProdDetailRecommendation(String ref_id) {
        connectDB();
        List<TypeProduct> typeProds = new ArrayList<TypeProduct>();
        TypeProduct typeProd = null;
        // Lists each product type used by at least one detail product of this recommendation, once
        // per type (GROUP BY), sorted by order_type.
        String query = "SELECT type.id,type.description,type.order_type FROM tbl_type_product AS type INNER JOIN tbl_header_catalog AS h_cat ON h_cat.id_type_product = type.id INNER JOIN tbl_detail_recommendation AS det ON h_cat.id = id_header_catalog WHERE id_ref_recommendation = ? GROUP BY type.id ORDER BY order_type";
        Cursor objCursor = db.rawQuery(query, new String[]{ref_id});
        if (objCursor.moveToFirst()) {
            do {
                typeProd = new TypeProduct(objCursor.getInt(0), objCursor.getString(1),objCursor.getInt(2));
                typeProds.add(typeProd);
            } while (objCursor.moveToNext());
        }
        if (!objCursor.isClosed()) {
            objCursor.close();
        }

        closeDB();
        return typeProds;
    }




    /**
     * With closeDB true this method opens and closes its own connection. With false it only uses
     * db, so the caller must already have called connectDB and remains the one to close it.
     */
    public List<DetailRecommendation> lisDetailProdRecommendation(String ref_id, boolean closeDB, Lot biologicalTarget) {
        if (closeDB) {
            connectDB();
        }
        String[] args = {ref_id};
        String arg_blanco = "";
        if (biologicalTarget != null) {
            // The argument order must follow the placeholders: recommendation, then the lot's
            // ref_id for id_ref_lot, then id_rec_blanco_bio_lote for id_target_biological, then
            // id_cultivo for id_crop.
            args = new String[]{ref_id, biologicalTarget.ref_id, String.valueOf(biologicalTarget.id_rec_blanco_bio_lote), String.valueOf(biologicalTarget.id_cultivo)};
            arg_blanco = " AND det.id_ref_lot = ? AND det.id_target_biological = ? AND det.id_crop = ?";
        }
        List<DetailRecommendation> listDetailRecommendation = new ArrayList<>();
        // Columns are read by position below (0 to 19), so adding or reordering a selected column
        // shifts every index. The self join on associated_detail is a LEFT JOIN, so details
        // without an associated detail still appear, with columns 16 to 18 null. The INNER JOIN on
        // tbl_header_catalog drops details whose header row is absent.
        String sql = "SELECT det.id_ref," +
                "det.id_ref_recommendation," +
                "det.id_ref_lot," +
                "det.id_header_catalog," +
                "det.dosage," +
                "det.unit_measurement," +
                "det.notes," +
                "det.state," +
                "h_cat.title," +
                "h_cat.subtitle," +
                "h_cat.photo," +
                "h_cat.id_type_product," +
                "h_cat.type_product," +
                "h_cat.id_catalog," +
                "det.id_target_biological," +
                "det.id_crop," +
                "asso_prod.title," +
                "det_rel.dosage AS rel_dosage," +
                "det_rel.unit_measurement AS rel_unit," +
                "det.associated_detail " +
                "FROM tbl_detail_recommendation AS det " +
                "INNER JOIN tbl_header_catalog AS h_cat ON h_cat.id = det.id_header_catalog " +
                "LEFT JOIN tbl_detail_recommendation AS det_rel ON det_rel.id_ref = det.associated_detail " +
                "LEFT JOIN tbl_header_catalog AS asso_prod ON asso_prod.id = det_rel.id_header_catalog " +
                "WHERE det.id_ref_recommendation = ?" + arg_blanco + " ORDER BY h_cat.title";
        Log.d("QUERY", "lisDetailProdRecommendation: " + sql);
        Log.d("QUERY", "lisDetailProdRecommendation ref_id: " + ref_id);
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                DetailRecommendation table = new DetailRecommendation(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(14));
                table.id_cultivo = cursor.getInt(15);
                table.catalogo_encabezado = new HeaderCatalog(cursor.getInt(3), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getInt(13),0);
                // A missing associated product becomes "", so callers can test it with isEmpty
                // instead of checking for null.
                table.titulo_producto_asociado = cursor.getString(16) != null ? cursor.getString(16) : "";
                // With no associated detail both columns are null, and Java string concatenation
                // then gives the text "null null" rather than an empty string.
                table.rel_dosificacion = cursor.getString(17) + " " + cursor.getString(18);
                table.detalle_asociado = cursor.getString(19) != null ? cursor.getString(19) : "";
                listDetailRecommendation.add(table);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (closeDB) {
            closeDB();
        }
        return listDetailRecommendation;
    }

    public void insertTargetBiologicalLot(List<Recommendation_target_biological_lot> listBiologicalTargetLot) {
        connectDB();
        for (Recommendation_target_biological_lot table : listBiologicalTargetLot) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("id_ref_recommendation", table.id_ref_recomendacion);
            insertValues.put("id_ref_lot", table.id_ref_lote);
            insertValues.put("id_target_biological", table.id_blanco_biologico);
            insertValues.put("note", table.nota);
            insertValues.put("state", 0);
            // This is an upsert keyed on id_ref. An id_ref with no matching row updates nothing
            // and inserts nothing. Both paths reset state to 0.
            if (table.id_ref != null) {
                db.update("tbl_recommendation_target_biological_lot", insertValues, "id_ref=?", new String[]{table.id_ref});
            } else {
                // The generated id is written back onto the caller's object, so after the call
                // every item in the list carries the id_ref of its row.
                table.id_ref = UUID.randomUUID().toString();
                insertValues.put("id_ref", table.id_ref);
                db.insert("tbl_recommendation_target_biological_lot", null, insertValues);
            }
        }
        closeDB();
    }
    public void insertDetailRecommendation(List<DetailRecommendation> listDetailRecommendation, int who_to_apply) {
        connectDB();
        for (DetailRecommendation table : listDetailRecommendation) {
            String ref_id_detail_rec = "";
            // The existing id_ref is kept only when who_to_apply is 2 and there is no associated
            // detail. Every other row gets a fresh UUID, so passing the same object twice inserts
            // two rows. detalle_asociado must be non-null here, but it is read only when
            // who_to_apply is 2.
            if (who_to_apply == 2 && table.detalle_asociado.isEmpty()) {
                ref_id_detail_rec = table.id_ref;
            } else {
                // The new UUID is written only to the row; table.id_ref on the caller's object
                // keeps its old value.
                ref_id_detail_rec = UUID.randomUUID().toString();
            }
            ContentValues insertValues = new ContentValues();
            insertValues.put("id_ref", ref_id_detail_rec);
            insertValues.put("id_ref_recommendation", table.id_ref_recomendacion);
            insertValues.put("id_ref_lot", table.id_ref_lote);
            insertValues.put("id_header_catalog", table.id_catalogo_encabezado);
            insertValues.put("dosage", table.dosificacion);
            insertValues.put("unit_measurement", table.unidad_medida);
            insertValues.put("notes", table.notas);
            insertValues.put("state", 1);
            insertValues.put("id_target_biological", table.id_blanco_biologico);
            insertValues.put("id_crop", table.id_cultivo);
            insertValues.put("associated_detail", table.detalle_asociado);
            db.insert("tbl_detail_recommendation", null, insertValues);
        }
        closeDB();
    }


    public void updateDetailRecommendationGroupLot(List<Lot> listBiologicalTarget, String dosi_opt, String unit_opt, String nota) {
        connectDB();
        for (Lot table : listBiologicalTarget) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("dosage", dosi_opt);
            insertValues.put("unit_measurement", unit_opt);
            // The + "" turns a null id_ref into the text "null", which matches no row, instead of
            // binding a null argument. Each lot must carry a non-null detailRec.
            db.update("tbl_detail_recommendation", insertValues, "id_ref=?", new String[]{table.detailRec.id_ref + ""});
            ContentValues insertValues2 = new ContentValues();
            insertValues2.put("note", nota);
            // The note row is found by recommendation, lot ref and biological target together.
            // Rows that differ in any of the three are left untouched.
            db.update("tbl_recommendation_target_biological_lot", insertValues2, "id_ref_recommendation=? AND id_ref_lot=? AND id_target_biological=?", new String[]{table.detailRec.id_ref_recomendacion + "", table.ref_id, String.valueOf(table.detailRec.id_blanco_biologico)});
        }
        closeDB();
    }

    /**
     * Overwrites every column of the row with the given id_ref, including id_ref itself with the
     * same value, and sets state back to 1.
     */
    public void updateDetailRecommendation(DetailRecommendation detailRecommendation) {
        connectDB();
        ContentValues insertValues = new ContentValues();
        insertValues.put("id_ref", detailRecommendation.id_ref);
        insertValues.put("id_ref_recommendation", detailRecommendation.id_ref_recomendacion);
        insertValues.put("id_ref_lot", detailRecommendation.id_ref_lote);
        insertValues.put("id_header_catalog", detailRecommendation.id_catalogo_encabezado);
        insertValues.put("dosage", detailRecommendation.dosificacion);
        insertValues.put("unit_measurement", detailRecommendation.unidad_medida);
        insertValues.put("notes", detailRecommendation.notas);
        insertValues.put("state", 1);
        insertValues.put("id_target_biological", detailRecommendation.id_blanco_biologico);
        insertValues.put("id_crop", detailRecommendation.id_cultivo);
        insertValues.put("associated_detail", detailRecommendation.detalle_asociado);
        db.update("tbl_detail_recommendation", insertValues, "id_ref=?", new String[]{detailRecommendation.id_ref + ""});
        closeDB();
    }

    public List<TypeProduct> getListTypeProduct() {
        connectDB();
        List<TypeProduct> list = new ArrayList<>();
        String sql = "SELECT type.id,type.description,type.order_type FROM tbl_type_product AS type ORDER BY order_type";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                TypeProduct table = new TypeProduct(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                list.add(table);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list;
    }
    public Lot getLotsBiologicalTargetByRefId(String ref_id) {
        connectDB();
        Lot lots = null;
        String sql = "SELECT lot.id,lot.id_type_lot,lot.description,lot.state,lot.id_ref,lot.id_client,targ.id_target_biological,targ.note,targ.id_ref,lot.variedad_cultivo,lot.area_total,lot.edad_cultivo FROM tbl_lot AS lot " +
                "INNER JOIN tbl_recommendation_target_biological_lot targ ON targ.id_ref_lot = lot.id_ref " +
                "WHERE targ.id_ref = ? " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(sql, new String[]{ref_id});
        if (cursor.moveToFirst()) {
            do {
                lots = new Lot(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4));
                lots.id_client = cursor.getString(5);
                // id_rec_blanco_bio_lote receives the target row's id_target_biological, and
                // id_ref_target_biological_lot receives that row's id_ref.
                lots.id_rec_blanco_bio_lote = cursor.getInt(6);
                lots.nota = cursor.getString(7);
                lots.id_ref_target_biological_lot = cursor.getString(8);
                lots.variedad_cultivo = cursor.getString(9);
                lots.area_total = cursor.getString(10);
                lots.edad_cultivo = cursor.getString(11);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return lots;
    }


    public List<Lot> getListClientLots(String id_client, String id_ref_recomendation, int id_blanco_biologico, int id_crop) {
        connectDB();
        List<Lot> list = new ArrayList<>();
        String sql = "SELECT lot.id,lot.id_type_lot,lot.description,lot.state,lot.id_ref,lot.id_client,targ.id_target_biological,targ.note,targ.id_ref,lot.variedad_cultivo,lot.area_total,lot.edad_cultivo FROM tbl_lot AS lot " +
                "LEFT JOIN tbl_recommendation_target_biological_lot targ ON targ.id_ref_lot = lot.id_ref AND targ.id_ref_recommendation = ? AND targ.id_target_biological = " + id_blanco_biologico +
                " WHERE lot.id_client = ? AND lot.id_type_lot = ? GROUP BY lot.id";
        Log.d("QUERY", "getListClientLots: " + sql);
        Log.d("QUERY", "idClient: " + id_client + " | idCrop: " + id_crop);
        // id_crop is bound to lot.id_type_lot, the third placeholder.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id_ref_recomendation), id_client, String.valueOf(id_crop)});
        if (cursor.moveToFirst()) {
            do {
                Lot table = new Lot(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4));
                table.id_client = cursor.getString(5);
                table.id_rec_blanco_bio_lote = cursor.getInt(6);
                table.nota = cursor.getString(7);
                table.id_ref_target_biological_lot = cursor.getString(8);
                table.variedad_cultivo = cursor.getString(9);
                table.area_total = cursor.getString(10);
                table.edad_cultivo = cursor.getString(11);
                list.add(table);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list;
    }


    public List<HeaderCatalog> listRelatedProducts(int idHeaderCatalog) {
        connectDB();
        List<HeaderCatalog> list = new ArrayList<>();
        String sql = "SELECT h_cat.id,h_cat.title,h_cat.subtitle,h_cat.photo,h_cat.id_type_product,h_cat.type_product,h_cat.id_catalog,h_cat.code,h_cat.photo_save " +
                "FROM tbl_header_catalog AS h_cat " +
                "INNER JOIN tbl_related_products AS rel ON rel.id_product = h_cat.id " +
                "WHERE rel.id_header_catalog = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idHeaderCatalog)});
        if (cursor.moveToFirst()) {
            do {
                HeaderCatalog table = new HeaderCatalog(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6),0);
                list.add(table);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list;
    }

    public List<HeaderCatalog> getListProductsWithType(String ref_id_recomendation) {
        connectDB();
        List<HeaderCatalog> list = new ArrayList<>();
        // The LEFT JOIN marks headers already used in this recommendation. GROUP BY h_cat.id keeps
        // one row per header when it appears in several details.
        String sql = "SELECT h_cat.id,h_cat.title,h_cat.subtitle,h_cat.photo,h_cat.id_type_product,h_cat.type_product,h_cat.id_catalog,h_cat.code,h_cat.photo_save,det.id_header_catalog as id_product_rec " +
                "FROM tbl_header_catalog AS h_cat " +
                "LEFT JOIN tbl_detail_recommendation det ON det.id_header_catalog = h_cat.id AND det.id_ref_recommendation= ?" +
                " WHERE h_cat.type_product"+" > 0" +
                " GROUP BY h_cat.id";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ref_id_recomendation)});
        if (cursor.moveToFirst()) {
            do {
                HeaderCatalog table = new HeaderCatalog(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6),0);
                // Holds det.id_header_catalog when the product is in the recommendation, and ""
                // when it is not.
                table.id_ref_detalle_rec = cursor.getString(9) != null ? cursor.getString(9) : "";
                list.add(table);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list;
    }


    public List<ProductCatalog> getListProductCatalogType(int IdTypeProducto, int IdCatalog) {
        connectDB();
        List<ProductCatalog> mlist = new ArrayList<>();
        // IdCatalog is matched against the header id, pc.id_header_catalog. The INNER JOIN drops
        // products whose header row is absent.
        String sql = "SELECT pc.id_header_catalog,pc.id_product,pc.title,pc.subtitle,pc.photo,pc.id_type_product,pc.dose FROM tbl_product_catalog pc INNER JOIN tbl_header_catalog hc ON pc.id_header_catalog = hc.id WHERE pc.id_header_catalog="+IdCatalog+" AND pc.id_type_product="+IdTypeProducto;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                // Fields not read from the query are filled with 0.0, "" and "C".
                ProductCatalog productCatalogs = new ProductCatalog(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        0.0,
                        "",
                    "C"
                );
                mlist.add(productCatalogs);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mlist;
    }

    public List<TypeProduct> getTypeProductRelationCatalog(int IdCatalogo) {
        connectDB();
        List<TypeProduct> mlist = new ArrayList<>();
        // DISTINCT is needed because a type with several products in the catalog would otherwise
        // appear once per product.
        String sql = "SELECT DISTINCT tp.id ,tp.description ,tp.order_type FROM tbl_type_product tp INNER JOIN tbl_product_catalog pc ON tp.id = pc.id_type_product WHERE pc.id_header_catalog="+IdCatalogo+" ORDER BY tp.order_type ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                TypeProduct typeProduct = new TypeProduct(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2)
                );
                mlist.add(typeProduct);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mlist;
    }
    public List<TypeProduct> getTypeProduct() {
        connectDB();
        List<TypeProduct> mlist = new ArrayList<>();
        String sql = "SELECT tp.id ,tp.description ,tp.order_type FROM tbl_type_product tp ORDER BY tp.order_type ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                TypeProduct typeProduct = new TypeProduct(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2)
                );
                mlist.add(typeProduct);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mlist;
    }
    public List<RelationCatalogTypeProduct> getCatalogfortypeproduct(int IdTypeProduct) {
        connectDB();
        List<RelationCatalogTypeProduct> mRelationCatalogtypeProduct = new ArrayList<>();
        // DISTINCT returns each catalog once, however many relation rows it has for the type.
        String sql = "SELECT DISTINCT rp.id_catalog FROM tbl_relation_catalogtypeproduct rp INNER JOIN tbl_type_product tp ON rp.id_type_product = tp.id WHERE rp.id_type_product="+IdTypeProduct;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                RelationCatalogTypeProduct relationCatalogtypeProduct = new RelationCatalogTypeProduct(
                   cursor.getInt(0)
                );
                mRelationCatalogtypeProduct.add(relationCatalogtypeProduct);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mRelationCatalogtypeProduct;
    }

    public List<HeaderCatalog> getListCatalogProducts(int IdTypeProduct){
        connectDB();
        List<HeaderCatalog> mlist = new ArrayList<>();
        // Only headers with id_catalog 5 that have at least one detail row are returned. DISTINCT
        // removes the repeats the detail join produces.
        String sql = "SELECT DISTINCT hc.id,hc.title,hc.subtitle,hc.photo,hc.id_type_product,hc.type_product,hc.id_catalog FROM tbl_header_catalog hc INNER JOIN tbl_detail_catalog dc ON hc.id = dc.id_header_catalog WHERE hc.id_catalog= 5 AND hc.id_type_product = "+IdTypeProduct+" ORDER BY hc.title ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                HeaderCatalog headerCatalog = new HeaderCatalog(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4),
                        cursor.getString(5),
                        cursor.getInt(6),
                        0
                );
                mlist.add(headerCatalog);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mlist;
    }

    /**
     * Returns null when no header has this id. The detail, product and crop-target lists stay
     * null, not empty, when they have no rows.
     */
    public HeaderCatalog getCatalog(int idHeader) {
        connectDB();
        HeaderCatalog headerCatalog = null;
        List<DetailCatalog> mlist_cat = null;
        List<ProductCatalog> mlist_prod = null;
        List<CropsBiologicalTarget> mlist_cropbiologicaltarget = null;
        // These queries select every column, so the indexes below depend on each table's column
        // order.
        Cursor cursor = db.query("tbl_header_catalog", null, "id=?", new String[]{idHeader + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Detail rows are ordered by section first, then by order_detail within a section.
                Cursor cursor_cat = db.query("tbl_detail_catalog", null, "id_header_catalog=" + cursor.getInt(0), null, null, null, "section,order_detail asc");
                if (cursor_cat.moveToFirst()) {
                    mlist_cat = new ArrayList<>();
                    do {
                        DetailCatalog detailCatalog = new DetailCatalog(cursor_cat.getInt(2), cursor_cat.getString(3), cursor_cat.getString(4), cursor_cat.getInt(5), cursor_cat.getInt(6), cursor_cat.getInt(7), cursor_cat.getInt(8), cursor_cat.getInt(9));
                        mlist_cat.add(detailCatalog);
                    } while (cursor_cat.moveToNext());
                }
                if (!cursor_cat.isClosed()) {
                    cursor_cat.close();
                }
                Cursor cursor_prod = db.query("tbl_product_catalog", null, "id_header_catalog=" + cursor.getInt(0), null, null, null, "id_product asc");
                if (cursor_prod.moveToFirst()) {
                    mlist_prod = new ArrayList<>();
                    do {
                        ProductCatalog tables = new ProductCatalog(cursor_prod.getInt(0), cursor_prod.getInt(1), cursor_prod.getString(2), cursor_prod.getString(3), cursor_prod.getString(4), cursor_prod.getInt(5), cursor_prod.getString(6), 0.0, "","");
                        mlist_prod.add(tables);
                    } while (cursor_prod.moveToNext());
                }
                // id_crop is matched against the header id.
                Cursor cursor_cropbiologicaltarget = db.query("tbl_crop_biological_target", null, "id_crop=" + cursor.getInt(0), null, null, null, "id_type_catalog asc");
                if (cursor_cropbiologicaltarget.moveToFirst()) {
                    mlist_cropbiologicaltarget = new ArrayList<>();
                    do {
                        CropsBiologicalTarget tables = new CropsBiologicalTarget(cursor_cropbiologicaltarget.getInt(0), cursor_cropbiologicaltarget.getInt(1), cursor_cropbiologicaltarget.getInt(2), cursor_cropbiologicaltarget.getInt(3));
                        mlist_cropbiologicaltarget.add(tables);
                    } while (cursor_cropbiologicaltarget.moveToNext());
                }
                if (!cursor_cropbiologicaltarget.isClosed()) {
                    cursor_cropbiologicaltarget.close();
                }
                headerCatalog = new HeaderCatalog(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), mlist_cat, mlist_prod,mlist_cropbiologicaltarget);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return headerCatalog;
    }
    public List<SectionCatalog> getSectionCatalogs(int idCatalog) {
        connectDB();
        List<SectionCatalog> mlist = new ArrayList<>();
        // Sections come back in order_section order. Column 0 is not read.
        Cursor cursor = db.query("tbl_section_catalog", null, "id_catalog=?", new String[]{idCatalog + ""}, null, null, "order_section asc");
        if (cursor.moveToFirst()) {
            do {
                SectionCatalog tables = new SectionCatalog(cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
                mlist.add(tables);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mlist;
    }



    public List<String> geturlClientImage() {
        connectDB();
        List<String> urls = new ArrayList<>();
        // With a null projection, index 13 depends on the declared column order of tbl_client;
        // adding or reordering columns shifts what this reads.
        Cursor cursor = db.query("tbl_client", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                urls.add(cursor.getString(13));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return urls;
    }

    public List<String> geturlConsultantImage() {
        connectDB();
        List<String> urls = new ArrayList<>();
        // Index 5 is a position in the full tbl_consultant row, so it follows that table's column
        // order.
        Cursor cursor = db.query("tbl_consultant", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                urls.add(cursor.getString(5));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return urls;
    }

    public List<String> geturlsHeaderImage() {
        connectDB();
        List<String> urls = new ArrayList<>();
        // Only rows still marked photo_save 0 are listed; updateStatePhotoCatalog sets 1, so a
        // photo is not listed again once it is marked.
        Cursor cursor = db.query("tbl_header_catalog", null, "photo_save=?", new String[]{"0"}, null, null, "id_catalog", null);
        if (cursor.moveToFirst()) {
            do {
                urls.add(cursor.getString(5));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return urls;
    }

    /**
     * Marks the photo in both the header table and the gallery table by its photo value. "" +
     * photo turns null into the text "null", which only matches rows holding that text.
     */
    public void updateStatePhotoCatalog(String photo) {
        connectDB();
        ContentValues values = new ContentValues();
        values.put("photo_save", 1);
        db.update("tbl_header_catalog", values, "photo=?", new String[]{"" + photo});
        ContentValues valuesDetail = new ContentValues();
        valuesDetail.put("photo_save", 1);
        db.update("tbl_catalog_gallery", valuesDetail, "photo=?", new String[]{"" + photo});
    }

    public List<String> geturlsDetailImagenCatalogs() {
        connectDB();
        List<String> urls = new ArrayList<>();
        // Column 1 of the full gallery row, by declared order; like the header list, only
        // photo_save 0 rows are returned.
        Cursor cursor = db.query("tbl_catalog_gallery", null, "photo_save=?", new String[]{"0"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                urls.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return urls;
    }

    public List<String> getUrlPdfCatalogs() {
        connectDB();
        List<String> urls = new ArrayList<>();
        // Only detail rows whose id_field is 10 are read, and only their content column.
        Cursor cursor = db.query("tbl_detail_catalog", new String[]{"content"}, "id_field=?", new String[]{"10"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                urls.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return urls;
    }

    public List<DetailTraining> getAnnexedTraining() {
        connectDB();
        List<DetailTraining> list = new ArrayList<>();
        // LIMIT 1 means the list holds at most one element, the first detail with a non-zero state
        // that has a matching training.
        String selectQuery = "SELECT d.uuid,d.id,t.id,d.content,d.note,d.state FROM tbl_detail_training d INNER JOIN tbl_training t ON d.id_training = t.id_ref WHERE d.state!=0 LIMIT 1  ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                DetailTraining detail = new DetailTraining(c.getString(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5));
                list.add(detail);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    public void deleteTypeLot() {
        connectDB();
        db.delete("tbl_type_lot", null, null);
    }

    public void insertTypeLot(List<TypeLot> typelots) {
        connectDB();
        // One transaction gives one commit for the whole list. The table is not cleared here;
        // deleteTypeLot is the separate step for that.
        db.beginTransaction();
        for (TypeLot model : typelots) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("description", model.descripcion);
            db.insert("tbl_type_lot", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Charges> getCharges() {
        connectDB();
        List<Charges> list = new ArrayList<>();
        String selectQuery = "SELECT ch.id, ch.description FROM tbl_phone_charges ch";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Charges position = new Charges(c.getInt(0), c.getString(1));
                list.add(position);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        // Unlike the other readers in this class, this one calls closeDB() after reading.
        closeDB();
        return list;
    }

    public List<TypeLot> getTypeLots() {
        connectDB();
        List<TypeLot> typelot = new ArrayList<>();
        // Reads header catalog entries of catalog 1, ordered by title, not tbl_type_lot.
        String selectQuery = "SELECT hc.id, hc.title, hc.photo FROM tbl_header_catalog hc WHERE hc.id_catalog= 1 ORDER BY hc.title ASC";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                TypeLot customer = new TypeLot(c.getInt(0), c.getString(1), c.getString(2));
                typelot.add(customer);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return typelot;
    }

    public List<BiologicalTarget> getListCatalogById(List<Integer> ids) {
        connectDB();
        List<BiologicalTarget> biologicalTargetList = new ArrayList<>();
        String productIds = "";
        // Builds an OR chain by string concatenation, e.g. ids [3, 7] give "id=3 OR id=7". An
        // empty list leaves the selection empty, and SQLiteDatabase.query then applies no WHERE
        // clause, so every row of tbl_header_catalog is returned.
        for (int x = 0; x < ids.size(); x++) {
            if (x != ids.size() - 1) {
                productIds += "id=" + String.valueOf(ids.get(x)) + " OR ";
            } else {
                productIds += "id=" + String.valueOf(ids.get(x));
            }
        }
        Cursor cursor = db.query("tbl_header_catalog", new String[]{"id", "id_catalog", "title", "subtitle", "photo"}, productIds, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                BiologicalTarget product = new BiologicalTarget(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), null);
                biologicalTargetList.add(product);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return biologicalTargetList;
    }

    public List<ProductBiologicalTarget> getListProductCatalogById(List<Integer> ids) {
        connectDB();
        List<ProductBiologicalTarget> productList = new ArrayList<>();
        String productIds = "";
        // Same OR chain as getListCatalogById: ids [3, 7] give "id=3 OR id=7"; an empty list
        // returns the whole table.
        for (int x = 0; x < ids.size(); x++) {
            if (x != ids.size() - 1) {
                productIds += "id=" + String.valueOf(ids.get(x)) + " OR ";
            } else {
                productIds += "id=" + String.valueOf(ids.get(x));
            }
        }
        Cursor cursor = db.query("tbl_header_catalog", new String[]{"id", "id_catalog", "title", "subtitle", "photo"}, productIds, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ProductBiologicalTarget product = new ProductBiologicalTarget(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), null);
                productList.add(product);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return productList;
    }

    public void deletePublic() {
        connectDB();
        db.delete("tbl_public", null, null);
    }

    public void insertPublic(List<Public> publics) {
        connectDB();
        // Same as insertTypeLot: a single commit for the list, with no clearing of existing rows.
        db.beginTransaction();
        for (Public model : publics) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("description", model.descripcion);
            db.insert("tbl_public", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteRecommendations() {
        connectDB();
        // Deletes child tables before the header. State 0 marks rows written by
        // insertRecommendation(List); rows saved locally with state 1 are kept. Each level is
        // filtered by its own state column, not by its parent link.
        db.delete("tbl_recommendation_lot_bb_product", "state=?", new String[]{"0"});
        db.delete("tbl_recommendation_lot_target_biological", "state=?", new String[]{"0"});
        db.delete("tbl_recommedation_lot", "state=?", new String[]{"0"});
        db.delete("tbl_header_recommendation", "state=?", new String[]{"0"});
    }

    public void deleteNewRecommendations() {
        connectDB();
        // Same pattern for the newer recommendation tables; on the header, only rows whose type is
        // set are removed, so state 0 headers without a type are left to deleteRecommendations.
        db.delete("tbl_recommendation_target_biological_lot", "state=?", new String[]{"0"});
        db.delete("tbl_recommendation_target_biological", "state=?", new String[]{"0"});
        db.delete("tbl_detail_recommendation", "state=?", new String[]{"0"});
        db.delete("tbl_header_recommendation", "state= ? AND type IS NOT NULL", new String[]{"0"});
    }

    public void deleteAccompaniments() {
        connectDB();
        // The annexed rows must go first: the subquery finds their parents through
        // tbl_accompaniment rows with status 0, and once those rows are deleted it matches nothing
        // and the annexed rows would stay behind.
        String notIn = "accompaniment_ref_id IN (SELECT ac.ref_id FROM tbl_accompaniment ac WHERE ac.status = 0 )";
        db.delete("tbl_accompaniment_annexed", notIn, null);
        db.delete("tbl_accompaniment", "status=?", new String[]{"0"});
    }

    /**
     * Removes one future accompaniment matched by client and reference, and then its annexed and
     * calendar rows, which are matched by acc_ref_id alone.
     */
    public void deleteFutureAccompaniment(String ref_id, String acc_ref_id) {
        connectDB();
        String notByInd = "cliente_ref_id = ? AND ref_id = ?";
        db.delete("tbl_accompaniment_futuro", notByInd, new String[]{"" + ref_id, "" + acc_ref_id});
        db.delete("tbl_accompaniment_annexed", "accompaniment_ref_id = ?", new String[]{"" + acc_ref_id});
        db.delete("tbl_calendar", "ref_id_accompaniment = ?", new String[]{"" + acc_ref_id});
    }

    public void deleteCalendar() {
        connectDB();
        // Same ordering rule as deleteAccompaniments: repeat rows are found through calendar rows
        // with status 0, so they are deleted before those calendar rows. Repeat options are then
        // cleared completely, whatever their status.
        String notIn = "ref_id_calendar IN (SELECT cal.ref_id FROM tbl_calendar cal WHERE cal.status = 0 )";
        db.delete("tbl_calendar_repeat", notIn, null);
        db.delete("tbl_calendar", "status=?", new String[]{"0"});
        db.delete("tbl_calendar_repeat_options", null, null);
    }

    /**
     * Saves a locally created recommendation with state 1, so deleteRecommendations keeps it.
     * Header, lot, target and product rows are linked by fresh UUIDs in their id_ref columns, not
     * by server ids.
     */
    public void insertRecommendation(Recommendation model) {
        connectDB();
        //Header
        String strUUIDRecomendation = UUID.randomUUID().toString(); // UUID Header Recommendation
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_ref", strUUIDRecomendation);
        contentValues.put("id", model.id);
        contentValues.put("id_client", model.id_cliente);
        contentValues.put("date", model.fecha);
        contentValues.put("latitude", model.latitud);
        contentValues.put("longitude", model.longitud);
        contentValues.put("recommendation", model.recomendacion);
        contentValues.put("state", 1);
        //Save Header Recommendation
        db.insert("tbl_header_recommendation", null, contentValues);
        //Lots
        if (model.visita_recomendacion_cultivos != null)
            for (CropsLotsClient cropslot : model.visita_recomendacion_cultivos) {
                // estado_cultivo must not be null; only crops marked "A" are stored. cropslot.lots
                // is iterated without a null check.
                if (cropslot.estado_cultivo.equals("A")) {
                    for (Lot lot : cropslot.lots) {
                        // Only lots marked "A" are stored, and estado must not be null.
                        if (lot.estado.equals("A")) {
                            String strUUIDLot = UUID.randomUUID().toString(); // UUID Detail Lots Recommendation
                            ContentValues valuesLots = new ContentValues();
                            valuesLots.put("id_ref", strUUIDLot);
                            valuesLots.put("id_recommendation_id_ref", strUUIDRecomendation); //Reference Header Recommendation
                            valuesLots.put("id_lot", lot.ref_id);
                            valuesLots.put("note", lot.nota);
                            valuesLots.put("state", 1);
                            db.insert("tbl_recommedation_lot", null, valuesLots);
                            //Target Biological
                            if (lot.headercatalog != null) {
                                for (HeaderCatalog _targerbiological : lot.headercatalog) {
                                    // Only targets marked "A" are kept; productos is iterated
                                    // without a null check.
                                    if (_targerbiological.estado.equals("A")) {
                                        String strUUIDTargetBiological = UUID.randomUUID().toString(); // UUID Recommendation Target Biological
                                        ContentValues valuesBiological = new ContentValues();
                                        valuesBiological.put("id_ref", strUUIDTargetBiological);
                                        valuesBiological.put("id_recommendation_lot_id_ref", strUUIDLot); //Reference Detail Lots Recommendation
                                        valuesBiological.put("id_target_biological", _targerbiological.id);
                                        valuesBiological.put("state", 1);
                                        db.insert("tbl_recommendation_lot_target_biological", null, valuesBiological);
                                        for (ProductCatalog products : _targerbiological.productos) {
                                            // Products are kept only when estado is "A".
                                            if (products.estado.equals("A")) {
                                                ContentValues valuesproducts = new ContentValues();
                                                valuesproducts.put("id_ref", UUID.randomUUID().toString());
                                                valuesproducts.put("id_recommentation_lot_bb_id_ref", strUUIDTargetBiological); //Reference Recommendation Target Biological
                                                valuesproducts.put("id_producto", products.idproducto);
                                                valuesproducts.put("dosage", products.dosificacion);
                                                valuesproducts.put("unit_measurement", products.unidad_medida);
                                                valuesproducts.put("state", 1);
                                                db.insert("tbl_recommendation_lot_bb_product", null, valuesproducts);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

    }

    /**
     * Stores a downloaded list with state 0 and last 0 in one transaction, so
     * deleteRecommendations can later clear exactly these rows. No "A" filtering is applied here.
     */
    public void insertRecommendation(List<Recommendation> models) {
        connectDB();
        db.beginTransaction();
        for (Recommendation model : models) {
            //Header
            String strUUIDRecomendation = UUID.randomUUID().toString(); // UUID Header Recommendation
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_ref", strUUIDRecomendation);
            contentValues.put("id", model.id);
            contentValues.put("id_client", model.id_cliente);
            // Unlike the single-record insert, the date is passed through Utils.parseDate before
            // storing.
            contentValues.put("date", Utils.parseDate(model.fecha, 4));
            contentValues.put("latitude", model.latitud);
            contentValues.put("longitude", model.longitud);
            contentValues.put("recommendation", model.recomendacion);
            contentValues.put("state", 0);
            contentValues.put("last", 0);
            //Save Header Recommendation
            db.insert("tbl_header_recommendation", null, contentValues);
            // Only lotes is checked for null; blancos_biologicos and productos of each lot must be
            // non-null lists.
            if (model.lotes != null)
                for (Recommendation_lot _lot : model.lotes) {
                    String strUUIDLot = UUID.randomUUID().toString(); // UUID Detail Lots Recommendation
                    ContentValues valuesLots = new ContentValues();
                    valuesLots.put("id_ref", strUUIDLot);
                    valuesLots.put("id_recommendation_id_ref", strUUIDRecomendation); //Reference Header Recommendation
                    valuesLots.put("id", _lot.id);
                    valuesLots.put("id_lot", _lot.id_lote);
                    valuesLots.put("note", _lot.nota);
                    valuesLots.put("state", 0);
                    db.insert("tbl_recommedation_lot", null, valuesLots);
                    //Target Biological
                    for (Recommendation_target_biological _targerbiological : _lot.blancos_biologicos) {
                        String strUUIDTargetBiological = UUID.randomUUID().toString(); // UUID Recommendation Target Biological
                        ContentValues valuesBiological = new ContentValues();
                        valuesBiological.put("id_ref", strUUIDTargetBiological);
                        valuesBiological.put("id_recommendation_lot_id_ref", strUUIDLot); //Reference Detail Lots Recommendation
                        valuesBiological.put("id_target_biological", _targerbiological.id_blanco_biologico);
                        valuesBiological.put("state", 0);
                        db.insert("tbl_recommendation_lot_target_biological", null, valuesBiological);
                        for (ProductCatalog products : _targerbiological.productos) {
                            ContentValues valuesproducts = new ContentValues();
                            valuesproducts.put("id_ref", UUID.randomUUID().toString());
                            valuesproducts.put("id_recommentation_lot_bb_id_ref", strUUIDTargetBiological); //Reference Recommendation Target Biological
                            valuesproducts.put("id_producto", products.id_producto);
                            valuesproducts.put("dosage", products.dosificacion);
                            valuesproducts.put("unit_measurement", products.unidad_medida);
                            valuesproducts.put("state", 0);
                            db.insert("tbl_recommendation_lot_bb_product", null, valuesproducts);
                        }
                    }
                }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void updateRecommendation(Recommendation model) {
        connectDB();
        // Children are removed deepest first, since each subquery reaches the header by joining
        // through the parent tables; deleting a parent level first would leave its children
        // unreachable by these queries.
        db.execSQL("DELETE FROM tbl_recommendation_lot_bb_product WHERE id_recommentation_lot_bb_id_ref IN ( " +
                "SELECT tltb.id_ref FROM tbl_recommendation_lot_target_biological tltb " +
                "INNER JOIN tbl_recommedation_lot rl ON tltb.id_recommendation_lot_id_ref = rl.id_ref " +
                "INNER JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref = hr.id_ref " +
                "WHERE  hr.id_ref = ?)", new Object[]{"" + model.id_ref});
        db.execSQL("DELETE FROM tbl_recommendation_lot_target_biological WHERE id_recommendation_lot_id_ref IN ( " +
                "SELECT rl.id_ref FROM tbl_recommedation_lot rl " +
                "INNER JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref = hr.id_ref " +
                "WHERE  hr.id_ref = ?)", new Object[]{"" + model.id_ref});
        db.execSQL("DELETE FROM tbl_recommedation_lot WHERE id_recommendation_id_ref IN ( " +
                "SELECT hr.id_ref FROM tbl_header_recommendation hr " +
                "WHERE  hr.id_ref = ?)", new Object[]{"" + model.id_ref});
        //Header
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", model.id);
        contentValues.put("id_client", model.id_cliente);
        contentValues.put("date", model.fecha);
        contentValues.put("latitude", model.latitud);
        contentValues.put("longitude", model.longitud);
        contentValues.put("recommendation", model.recomendacion);
        contentValues.put("state", 1);
        db.update("tbl_header_recommendation", contentValues, "id_ref=?", new String[]{"" + model.id_ref});
        // Rebuilds the tree the same way insertRecommendation(Recommendation) does, except that
        // the lot column takes lot.id here rather than lot.ref_id.
        if (model.visita_recomendacion_cultivos != null)
            for (CropsLotsClient cropslot : model.visita_recomendacion_cultivos) {
                if (cropslot.estado_cultivo.equals("A")) {
                    for (Lot lot : cropslot.lots) {
                        if (lot.estado.equals("A")) {
                            String strUUIDLot = UUID.randomUUID().toString(); // UUID Detail Lots Recommendation
                            ContentValues valuesLots = new ContentValues();
                            valuesLots.put("id_ref", strUUIDLot);
                            valuesLots.put("id_recommendation_id_ref", model.id_ref); //Reference Recommendation Header
                            valuesLots.put("id_lot", lot.id);
                            valuesLots.put("note", lot.nota);
                            valuesLots.put("state", 1);
                            db.insert("tbl_recommedation_lot", null, valuesLots);
                            //Target Biological
                            if (lot.headercatalog != null) {
                                for (HeaderCatalog _targerbiological : lot.headercatalog) {
                                    if (_targerbiological.estado.equals("A")) {
                                        String strUUIDTargetBiological = UUID.randomUUID().toString(); // UUID Recommendation Target Biological
                                        ContentValues valuesBiological = new ContentValues();
                                        valuesBiological.put("id_ref", strUUIDTargetBiological);
                                        valuesBiological.put("id_recommendation_lot_id_ref", strUUIDLot); //Reference Detail Lots Recommendation
                                        valuesBiological.put("id_target_biological", _targerbiological.id);
                                        valuesBiological.put("state", 1);
                                        db.insert("tbl_recommendation_lot_target_biological", null, valuesBiological);
                                        for (ProductCatalog products : _targerbiological.productos) {
                                            if (products.estado.equals("A")) {
                                                ContentValues valuesproducts = new ContentValues();
                                                valuesproducts.put("id_ref", UUID.randomUUID().toString());
                                                valuesproducts.put("id_recommentation_lot_bb_id_ref", strUUIDTargetBiological); //Reference Recommendation Target Biological
                                                valuesproducts.put("id_producto", products.idproducto);
                                                valuesproducts.put("dosage", products.dosificacion);
                                                valuesproducts.put("unit_measurement", products.unidad_medida);
                                                valuesproducts.put("state", 1);
                                                db.insert("tbl_recommendation_lot_bb_product", null, valuesproducts);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

    }



    public List<Recommendation> getListRecommendationSync() {
        connectDB();
        List<Recommendation> _auxrecommendationsync = new ArrayList<>();
        // At most one header is picked per call (LIMIT 1): one with state 1 or 2 and no type. The
        // list returned holds zero or one recommendation. Headers with a type are picked by
        // getListNewRecommendationSync instead, so each header is picked by only one of the two
        // queries.
        String sqlrec = "SELECT rec.id_ref, rec.id, rec.id_client, rec.date, rec.latitude, rec.longitude, rec.recommendation, rec.state " +
                "FROM tbl_header_recommendation rec WHERE (rec.state = 1 OR rec.state = 2 ) AND rec.type is null LIMIT 1";
        final Cursor cursor1 = db.rawQuery(sqlrec, null);
        // The dump runs before moveToFirst. moveToFirst repositions the cursor, so iteration still
        // starts at the first row.
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor1));
        if (cursor1.moveToFirst()) {
            Log.d("SYNCREC", "no deberia entrar: " + cursor1.getString(0));
            // The tree is built depth first: header, lots, target biologicals, products. Each
            // child query binds the parent row's id_ref from column 0. Each inner cursor is closed
            // before the parent row's own columns are read, and the parent cursor stays on its
            // current row meanwhile.
            do {
                //add lot recommedation sync
                List<Recommendation_lot> _auxrecommendationlotsync = new ArrayList<>();
                String sqlLot = "SELECT rl.id_ref ,rl.id_recommendation ,rl.id_lot ,rl.note " +
                        "FROM tbl_recommedation_lot rl " +
                        "INNER JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref = hr.id_ref " +
                        "WHERE rl.id_recommendation_id_ref=?";
                // Lots are linked to the header through the text reference
                // id_recommendation_id_ref, not through the numeric id.
                final Cursor cursor2 = db.rawQuery(sqlLot, new String[]{String.valueOf(cursor1.getString(0))});
                if (cursor2.moveToFirst()) {
                    do {
                        //add target_biological_sync
                        List<Recommendation_target_biological> _auxbiologicalsync = new ArrayList<>();
                        String sql = "SELECT tltb.id_ref ,tltb.id_recommendation ,tltb.id_target_biological " +
                                "FROM tbl_recommendation_lot_target_biological tltb " +
                                "INNER JOIN tbl_recommedation_lot rl ON tltb.id_recommendation_lot_id_ref =rl.id_ref " +
                                "WHERE tltb.id_recommendation_lot_id_ref=?";
                        final Cursor cursor3 = db.rawQuery(sql, new String[]{String.valueOf(cursor2.getString(0))});
                        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor3));
                        if (cursor3.moveToFirst()) {
                            do {
                                //add products catalo sync
                                List<ProductCatalog> _auxproductcatalogsync = new ArrayList<>();
                                String sqlproduct = "SELECT tltbp.id_ref ,tltbp.id_recommentation_lot_bb ,tltbp.id_producto ,tltbp.dosage ,tltbp.unit_measurement " +
                                        "FROM tbl_recommendation_lot_bb_product tltbp " +
                                        "INNER JOIN tbl_recommendation_lot_target_biological tltb ON tltbp.id_recommentation_lot_bb_id_ref=tltb.id_ref " +
                                        "WHERE tltbp.id_recommentation_lot_bb_id_ref=?";
                                final Cursor cursor4 = db.rawQuery(sqlproduct, new String[]{String.valueOf(cursor3.getString(0))});
                                Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor4));
                                if (cursor4.moveToFirst()) {
                                    do {
                                        //Add products catalog sync
                                        ProductCatalog _productcatalogsync = new ProductCatalog(
                                                cursor4.getString(0), //id_ref
                                                cursor4.getInt(1), //id_recommentation_lot_bb
                                                cursor4.getInt(2), //id_producto
                                                cursor4.getDouble(3), //dosage
                                                cursor4.getString(4)); //unit_measurement
                                        //Add products catalogo sync
                                        _auxproductcatalogsync.add(_productcatalogsync);
                                    } while (cursor4.moveToNext());
                                }
                                if (!cursor4.isClosed()) {
                                    cursor4.close();
                                }
                                //Add targetbiological sync
                                Recommendation_target_biological _targetbiologicalsync = new Recommendation_target_biological(
                                        cursor3.getString(0), //id
                                        cursor3.getInt(1), //id_recommendation
                                        cursor3.getInt(2), //target_biological
                                        _auxproductcatalogsync); //productcatalog
                                //Add listbiological sync
                                _auxbiologicalsync.add(_targetbiologicalsync);
                            } while (cursor3.moveToNext());
                        }
                        if (!cursor3.isClosed()) {
                            cursor3.close();
                        }
                        //Add recommendation lot sync
                        Recommendation_lot _recommendationlot = new Recommendation_lot(
                                cursor2.getString(0), // id_ref
                                cursor2.getInt(1), //id Recomendation
                                cursor2.getInt(2), //id Lot
                                cursor2.getString(3),//note
                                _auxbiologicalsync); //targer_biological
                        //Add listrecommedation lot sync
                        _auxrecommendationlotsync.add(_recommendationlot);
                    } while (cursor2.moveToNext());
                }
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
                //Add recommedation sync
                Recommendation _recommendation = new Recommendation(
                        cursor1.getString(0), //id_ref
                        cursor1.getString(2), // id Client
                        cursor1.getString(3), //date
                        cursor1.getString(4), //latitude
                        cursor1.getString(5), //longitude
                        cursor1.getString(6),//recommendation
                        _auxrecommendationlotsync, //recommendation_lot
                        cursor1.getInt(7)); //state
                //Add recommedation sync
                _auxrecommendationsync.add(_recommendation);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed())
            cursor1.close();
        return _auxrecommendationsync;
    }


    public List<Recommendation> getListNewRecommendationSync() {
        connectDB();
        List<Recommendation> lista = new ArrayList<>();
        // States 1 and 2 are bound as arguments. LIMIT 1 means at most one header comes back per
        // call.
        String sql = "SELECT rec.id_ref, rec.id_client, rec.date, rec.latitude, rec.longitude, rec.recommendation, " +
                "rec.state, rec.type, rec.id FROM tbl_header_recommendation rec WHERE (rec.state = ? OR rec.state = ?) " +
                "AND type IS NOT NULL LIMIT 1";

        Log.d("DEPURACION", "new_recommendation.sql Header: " + sql);
        Cursor curHeader = db.rawQuery(sql, new String[]{String.valueOf(1), String.valueOf(2)});

        if (curHeader.moveToFirst()) {
            do {
                // Añadimos el header de la recomendación.
                Recommendation objRec = new Recommendation(
                        curHeader.getString(0),//id_ref
                        curHeader.getString(1),//id_cliente
                        curHeader.getString(2),//date
                        curHeader.getString(3),//latitude
                        curHeader.getString(4),//longitude
                        curHeader.getString(5),//recommendation
                        curHeader.getInt(6),   //estado
                        curHeader.getInt(7)    //tipo_visita
                );
                // id is not a constructor argument, so it is set from column 8 after construction.
                objRec.id = curHeader.getInt(8);//id

                //Se obtienen los detalles asociados a la cabecera.
                String sqlDet = "SELECT det.id_ref, det.id_ref_recommendation, det.id_ref_lot, det.id_header_catalog, " +
                        "det.dosage, det.unit_measurement, det.notes, det.state, det.id_target_biological, det.id_crop, " +
                        "lot.id AS id_lot, det.associated_detail FROM tbl_detail_recommendation det LEFT JOIN tbl_lot lot ON lot.id_ref= det" +
                        ".id_ref_lot " +
                        "WHERE det.id_ref_recommendation = ?";

                Log.d("DEPURACION", "new_recommendation.sql Detail: " + sqlDet);

                Cursor curDet = db.rawQuery(sqlDet, new String[]{objRec.id_ref});
                if (curDet.moveToFirst()) {
                    do {
                        DetailRecommendation objDet = new DetailRecommendation(
                                curDet.getString(0),//id_ref
                                curDet.getString(1),//id_ref_recommendation
                                curDet.getString(2),//id_ref_lot
                                curDet.getInt(3),   //id_header_catalog
                                curDet.getString(4),//dosage
                                curDet.getString(5),//unit_measurement
                                curDet.getString(6),//notes
                                curDet.getInt(7),   //estado
                                curDet.getInt(8),   //id_target_biological
                                curDet.getInt(9)    //id_crop
                        );
                        objDet.id_lote = curDet.getInt(10); //id_lot
                        objDet.detalle_asociado = curDet.getString(11); //associated_detail
                        objRec.detalle.add(objDet);
                    } while (curDet.moveToNext());
                }
                if (!curDet.isClosed()) {
                    curDet.close();
                }

                //Si se trata de una recomendación buscamos los lotes tratados y objetivos biológicos
                if (objRec.tipo == 1) {
                    //Se obtienen los lotes
                    String sqlLot = "SELECT lot.id_ref, lot.id_ref_recommendation, lot.id_ref_lot, lot.note, lot" +
                            ".id_target_biological, lot.state, lotInf.id AS id_lot " +
                            "FROM tbl_recommendation_target_biological_lot lot " +
                            "INNER JOIN tbl_lot lotInf ON lotInf.id_ref= lot.id_ref_lot " +
                            "WHERE lot.id_ref_recommendation = ?";

                    Cursor curLot = db.rawQuery(sqlLot, new String[]{objRec.id_ref});
                    if (curLot.moveToFirst()) {
                        do {
                            objRec.lotes_bb.add(new Recommendation_target_biological_lot(
                                    curLot.getString(0),//id_ref
                                    curLot.getString(1),//id_ref_recommendation
                                    curLot.getString(2),//id_ref_lot
                                    curLot.getString(3),//note
                                    curLot.getInt(4),   //id_target_biological
                                    curLot.getInt(5),   //state
                                    curLot.getInt(6)    //id_lot
                            ));
                        } while (curLot.moveToNext());
                    }
                    if (!curLot.isClosed()) {
                        curLot.close();
                    }

                    //Obterner los Objetivos Biologicos Asociados
                    String sqlTarg = "SELECT targ.id_ref, targ.id_ref_recommendation, targ.id_target_biological, targ.state " +
                            "FROM tbl_recommendation_target_biological targ WHERE targ.id_ref_recommendation = " +
                            "?";

                    Cursor curTarg = db.rawQuery(sqlTarg, new String[]{objRec.id_ref});
                    if (curTarg.moveToFirst()) {
                        do {
                            // Target biologicals are added here with a null product list.
                            objRec.cultivos.add(new Recommendation_target_biological(
                                    curTarg.getString(0),//id_ref
                                    curTarg.getString(1),//id_ref_recommendation
                                    curTarg.getInt(2),   //id_target_biological
                                    null
                            ));
                        } while (curTarg.moveToNext());
                    }
                    if (!curTarg.isClosed()) {
                        curTarg.close();
                    }
                }

                lista.add(objRec);
            } while (curHeader.moveToNext());
        }
        if (!curHeader.isClosed())
            curHeader.close();
        return lista;
    }

    public Recommendation getRecommendation(String id_ref) {
        connectDB();
        Recommendation _recom = null;
        // A null projection returns every column in table order, so the indexes 0 and 2-7 below
        // depend on that order. If no row matches, the method returns null. If several rows match,
        // the last one wins, because _recom is reassigned on each pass.
        final Cursor cursor = db.query("tbl_header_recommendation", null, "id_ref=?", new String[]{"" + id_ref}, null, null, null);
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()) {
            do {
                List<CropsLotsClient> _auxlistdetail = getCropsRecommendation(cursor.getString(2), id_ref);
                //******************************************************
                for (CropsLotsClient _croplotclient : _auxlistdetail) {
                    for (Lot _lot : _croplotclient.lots) {
                        // The lot's type id is passed as the crop id for the catalog lookup.
                        int tipo_lote = _lot.id_tipo_lote;
                        // Any lot marked "A" marks its crop "A" and adds one to agregados. Crops
                        // start as "C" in getCropsRecommendation.
                        if (_lot.estado.equals("A")) {
                            _croplotclient.estado_cultivo = "A";
                            _croplotclient.agregados++;
                        }
                        List<HeaderCatalog> _listHeaderCatalog = getListCatalogCropRecommendation(tipo_lote, id_ref, _lot.ref_id);
                        if (_listHeaderCatalog.size() > 0) {
                            for (HeaderCatalog _header : _listHeaderCatalog) {
                                _header.id_lote = _lot.ref_id;
                                if (_header.estado.equals("A")) {
                                    // Only marked entries are counted. Catalog 1 adds to no
                                    // counter, and ids outside 1-4 are ignored.
                                    switch (_header.id_catalogo) {
                                        case 1:
                                            break;
                                        case 2:
                                            _lot.enfermedades++;
                                            break;
                                        case 3:
                                            _lot.malezas++;
                                            break;
                                        case 4:
                                            _lot.plagas++;
                                            break;
                                    }
                                    // Products are loaded only for marked entries. The other
                                    // entries keep the productos set by getListCatalogCrop.
                                    List<ProductCatalog> _auxlistproducts = getProductsTargetBiologicalRecommendation(_header.id, id_ref, _lot.ref_id);
                                    _header.productos = _auxlistproducts;
                                }
                            }
                        }
                        _lot.headercatalog = _listHeaderCatalog;
                    }
                }
                //*****************************************************
                _recom = new Recommendation(
                        cursor.getString(0), //id_ref
                        cursor.getString(2), // id Client
                        cursor.getString(3), //date
                        cursor.getString(4), //latitude
                        cursor.getString(5), //longitude
                        cursor.getString(6),//recommendation
                        cursor.getInt(7));
                _recom.visita_recomendacion_cultivos = _auxlistdetail;
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return _recom;
    }

    private List<CropsLotsClient> getCropsRecommendation(String idClient, String idRef) {
        connectDB();
        List<CropsLotsClient> cropsclient = new ArrayList<>();
        // GROUP BY t.id reduces the result to one row per lot type. l.id_ref, l.description and
        // rl.note then come from a single row of each group, chosen by SQLite. Lots in state 'E'
        // are excluded, and rows are ordered by title.
        String sql = "SELECT DISTINCT t.id,t.title,t.subtitle,t.photo,l.id_ref,l.description,rl.note " +
                "FROM tbl_lot l " +
                "INNER JOIN tbl_header_catalog t ON l.id_type_lot=t.id " +
                "LEFT JOIN tbl_recommedation_lot rl ON l.id_ref =  rl.id_lot " +
                "LEFT JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref= hr.id_ref " +
                "WHERE l.id_client= ? AND l.estado!='E' " +
                "GROUP BY t.id " +
                "ORDER BY t.title";
        final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do {
                List<Lot> _auxlot = getLotCropsClientRecommendation(idRef, idClient, cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), "A", cursor.getString(6), "");//retornar o lista de lot

                CropsLotsClient crops = new CropsLotsClient(
                        idClient,
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        "C",
                        _auxlot);
                cropsclient.add(crops);

            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return cropsclient;
    }

    public List<Lot> getLotCropsClientRecommendation(String idRef, String idClient, int idCrops, String title_crop, String subtitle_crop, String crop_photo, String estado, String nota, String mref_id) {
        connectDB();
        List<Lot> lot = new ArrayList<>();
        List<Lot> _auxlot = getLotCropsClient(idClient, idCrops, title_crop, subtitle_crop, crop_photo, nota, mref_id);//retorna una lista de lotes por cultivo
        // This collects the lot references already linked to the recommendation. Each matching lot
        // is set to "A", and the others keep the state returned by getLotCropsClient. idRef must
        // not be null, because toString is called on it.
        Cursor cursor = db.rawQuery("SELECT DISTINCT rl.id_lot " +
                "FROM tbl_recommedation_lot rl " +
                " INNER JOIN tbl_header_recommendation hr On rl.id_recommendation_id_ref = hr.id_ref " +
                "WHERE hr.id_ref=?", new String[]{idRef.toString()});
        if (cursor.moveToFirst()) {
            do {
                for (Lot _lot : _auxlot) {
                    if (cursor.getString(0).equals(_lot.ref_id)) {
                        _lot.estado = "A";
                    }
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return _auxlot;
    }

    public List<HeaderCatalog> getListCatalogCropRecommendation(int idcrop, String idRef, String idlot) {
        connectDB();
        List<HeaderCatalog> _auxcatalog = getListCatalogCrop(idcrop);

        // Catalog entries whose id matches a target biological recorded for this recommendation
        // and lot are marked "A". All other entries keep their state.
        String sql = "SELECT  rtb.id_target_biological " +
                "FROM tbl_recommendation_lot_target_biological rtb " +
                " INNER JOIN tbl_recommedation_lot rl ON rtb.id_recommendation_lot_id_ref = rl.id_ref " +
                "INNER JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref= hr.id_ref " +
                "WHERE hr.id_ref = ? AND rl.id_lot = ? " +
                "ORDER BY rtb.id_target_biological ASC";
        final Cursor cursor = db.rawQuery(sql, new String[]{idRef.toString(), String.valueOf(idlot)});
        if (cursor.moveToFirst()) {
            do {
                for (HeaderCatalog _header : _auxcatalog) {
                    if (cursor.getInt(0) == _header.id){
                        _header.estado = "A";
                    }
                }

            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return _auxcatalog;
    }

    private List<ProductCatalog> getProductsTargetBiologicalRecommendation(int id_target_biological, String idref, String id_lot) {
        connectDB();
        List<ProductCatalog> productcatalogs = new ArrayList<>();
        List<ProductCatalog> _listProductCatalog = new ArrayList<>();
        List<ProductCatalog> _auxproductcatalogs = getListProductCatalogRecommendation(id_target_biological);
        // id_target_biological is an int, so concatenation gives a plain numeric literal. The text
        // references are bound as arguments.
        String sqlproduct = "SELECT DISTINCT  tltb.id_target_biological ,tltbp.id_producto ,tltbp.dosage ,tltbp.unit_measurement " +
                "FROM tbl_recommendation_lot_bb_product tltbp " +
                "INNER JOIN tbl_recommendation_lot_target_biological tltb ON tltbp.id_recommentation_lot_bb_id_ref = tltb.id_ref " +
                "INNER JOIN tbl_recommedation_lot rl ON tltb.id_recommendation_lot_id_ref = rl.id_ref " +
                "INNER JOIN tbl_header_recommendation hr ON rl.id_recommendation_id_ref = hr.id_ref " +
                "WHERE tltb.id_target_biological = " + id_target_biological +
                " AND hr.id_ref = ? AND rl.id_lot = ?";
        final Cursor cursor = db.rawQuery(sqlproduct, new String[]{idref.toString(), id_lot.toString()});
        if (cursor.moveToFirst()) {
            do {
                // A catalog product matched by id takes the row's dosage and unit and is marked
                // "A". The result holds only matched products. Rows for one product with different
                // dosage or unit each add the same catalog object again, and the last row's values
                // win.
                for (ProductCatalog _product : _auxproductcatalogs) {
                    if (cursor.getInt(1) == _product.idproducto) {
                        _product.dosificacion = cursor.getDouble(2);
                        _product.unidad_medida = cursor.getString(3);
                        _product.estado = "A";
                        productcatalogs.add(_product);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return productcatalogs;
    }

    public List<ProductCatalog> getListProductCatalogRecommendation(int IdCatalog) {
        connectDB();
        List<ProductCatalog> catalogs = new ArrayList<>();
        String sql = "SELECT pc.id_header_catalog,pc.id_product,pc.title,pc.subtitle,pc.photo,pc.id_type_product,pc.dose " +
                "FROM tbl_product_catalog pc " +
                "INNER JOIN tbl_header_catalog hc ON pc.id_header_catalog = hc.id " +
                "WHERE pc.id_header_catalog=" + IdCatalog;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                ProductCatalog catalog = new ProductCatalog(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        0.0,
                        "",
                        "C");//tipo
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    /**
     * State 0 takes the header out of both sync queries, which only pick states 1 and 2. getVisits
     * still lists it because it keeps every state above -1. The given id is stored in the id
     * column of the row with this id_ref.
     */
    public void updateStateRecommendation(String ref_id, int id) {
        connectDB();
        ContentValues updateValues = new ContentValues();

        updateValues.put("state", 0);
        updateValues.put("id", id);
        db.update("tbl_header_recommendation", updateValues, "id_ref=?", new String[]{ref_id});
    }

    public void updateStateAcompaniment(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        // This table names its column status rather than state, and rows are matched by ref_id.
        updateValues.put("status", 0);
        db.update("tbl_accompaniment", updateValues, "ref_id=?", new String[]{ref_id});
    }

    public void updateRecommendationLotsNotes(Recommendation recommendation) {
        connectDB();
        //Actualiza  la recomendacion
        ContentValues newRecommendationValues = new ContentValues();
        newRecommendationValues.put("recommendation", recommendation.recomendacion);
        // State 2 puts the header back into the set the sync queries pick. If its type is null,
        // getListRecommendationSync is the one that returns it.
        newRecommendationValues.put("state", 2);
        db.update("tbl_header_recommendation", newRecommendationValues, "id_ref=?", new String[]{String.valueOf(recommendation.id_ref)});
        // Actualiza la recomendacion lot
        if (recommendation.visita_recomendacion_cultivos != null) {
            // Only crops, lots, target biologicals and products marked "A" are written.
            // getRecommendation sets these marks on the objects it builds.
            for (CropsLotsClient cropslot : recommendation.visita_recomendacion_cultivos) {
                if (cropslot.estado_cultivo.equals("A")) {
                    for (Lot lot : cropslot.lots) {
                        if (lot.estado.equals("A")) {
                            ContentValues newLotsRecommendationValues = new ContentValues();
                            newLotsRecommendationValues.put("note", lot.nota);
                            newLotsRecommendationValues.put("state", 2);
                            db.insert("tbl_recommedation_lot", null, newLotsRecommendationValues);
                            if (lot.headercatalog != null) {
                                for (HeaderCatalog _targerbiological : lot.headercatalog) {
                                    if (_targerbiological.estado.equals("A")) {
                                        ContentValues newLotbiologicalsyncValues = new ContentValues();
                                        //Add recommendation_lot_target_biological
                                        newLotbiologicalsyncValues.put("state", 2);
                                        db.insert("tbl_recommendation_lot_target_biological", null, newLotbiologicalsyncValues);
                                        // productos is not null-checked here. getRecommendation
                                        // assigns productos to every header marked "A", so a
                                        // Recommendation from there meets this rule. One built
                                        // elsewhere must set productos on each "A" header.
                                        for (ProductCatalog products : _targerbiological.productos) {
                                            if (products.estado.equals("A")) {
                                                ContentValues newproductsnewbiologicalvalues = new ContentValues();
                                                //ADd recommentation_lot_.bb_product
                                                newproductsnewbiologicalvalues.put("state", 2);
                                                db.insert("tbl_recommendation_lot_bb_product", null, newproductsnewbiologicalvalues);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public List<Public> getPublic() {
        connectDB();
        List<Public> publics = new ArrayList<>();
        final Cursor cursor = db.query("tbl_public", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // The null projection returns columns in table order, so index 0 is read as an int
                // and index 1 as text.
                Public typeLot = new Public(
                        cursor.getInt(0),
                        cursor.getString(1)
                );
                publics.add(typeLot);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return publics;
    }

    public List<Visit> getVisits(String idClient) {
        connectDB();

        List<Visit> visits = new ArrayList<>();

        // Four sources are merged into one list, tagged by type: 1 training, 2 header
        // recommendation, 3 catalog recommendation, 4 accompaniment. UNION ALL matches columns by
        // position, so every select must keep the order id_ref, date, type, state, id. The date
        // expressions turn each source into plain digits so that the text sort on date DESC, then
        // id DESC, orders visits across sources. A recommendation date of form YYYY-MM-DDThh:mm
        // becomes YYYYMMDD by taking characters 1-4, 6-7 and 9-10. Accompaniment dates only lose
        // their dashes. Recommendation headers with a state of -1 or lower are left out.
        String SQL = "SELECT " +
                    "id_ref,date,'1' as type,state,id " +
                "FROM " +
                    "tbl_training WHERE id_client = ? " +
                "UNION ALL " +
                "SELECT " +
                    "id_ref,(CASE WHEN date LIKE '%T%' THEN SUBSTR(date,1,4) || SUBSTR(date,6,2) || SUBSTR(date,9,2) ELSE date END) AS 'date','2' as type,state,id " +
                "FROM tbl_header_recommendation WHERE id_client = ? AND state > -1 " +
                "UNION ALL " +
                "SELECT " +
                    "id_ref,fecha as date,'3' as type,state, id " +
                "FROM tbl_catalog_recomendation_cliente WHERE id_cliente = ? " +
                "UNION ALL " +
                "SELECT " +
                    "ref_id AS id_ref,REPLACE(date,'-',''),'4' as type,status, id " +
                "FROM tbl_accompaniment WHERE cliente_ref_id = ? " +
                "ORDER BY date DESC, id DESC";

        Log.d("QUERYVISIT", "SQL: " + SQL);
        String clientArg = String.valueOf(idClient);
        // The same client id is bound four times, once per placeholder, in the order of the four
        // selects.
        final Cursor cursor = db.rawQuery(SQL, new String[]{clientArg, clientArg, clientArg, clientArg});

        if (cursor.moveToFirst()) {
            do {
                String date = cursor.getString(1);
                // The type column comes back as text and is read as an int. For type 2, a date
                // that still holds a t in either case keeps only the text before the first t, with
                // dashes removed, which gives the same YYYYMMDD form.
                if (cursor.getInt(2) == 2 && date.toLowerCase().contains("t")) {
                    String[] datesplit = date.toLowerCase().split("t");
                    date = datesplit[0].replaceAll("-","");
                }
                Visit visit = new Visit(
                        cursor.getString(0),
                        date,
                        cursor.getInt(2), // tipo de visita
                        cursor.getInt(3)
                );
                visits.add(visit);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return visits;
    }



    public void insertLocationCatalog(LocationCatalog locationCatalog) {
        connectDB();
        ContentValues values = new ContentValues();
        // A null id_ref lets the row id be assigned on insert. getPendingLocationCatalog reads it
        // back from column 0, and updateStateLocationCatalog matches on it.
        values.putNull("id_ref");
        values.put("id_header_catalog", locationCatalog.id_catalogo);
        values.put("latitude", locationCatalog.latitud);
        values.put("longitude", locationCatalog.longitud);
        values.put("state", locationCatalog.estado);
        // Insertar el nuevo registro en la BBDD
        db.insert("tbl_catalog_location", null, values);
    }

    public List<LocationCatalog> getLocationCatalog(int idCatalog) {
        connectDB();
        List<LocationCatalog> catalogs = new ArrayList<>();
        // With a null projection, every column comes back in table order. The indexes below must
        // follow the order id_ref, id_header_catalog, latitude, longitude, state.
        Cursor cursor = db.query("tbl_catalog_location", null, "id_header_catalog=?", new String[]{idCatalog + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                LocationCatalog catalog = new LocationCatalog(cursor.getInt(0),
                        cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<LocationCatalog> getPendingLocationCatalog() {
        connectDB();
        List<LocationCatalog> catalogs = new ArrayList<>();
        // Only state 1 rows are read, and the limit of "1" returns at most one row per call. An
        // empty list means nothing has state 1.
        Cursor cursor = db.query("tbl_catalog_location", null, "state=?", new String[]{"1"}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            do {
                LocationCatalog catalog = new LocationCatalog(cursor.getInt(0),
                        cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    /**
     * Setting state to 0 takes the row out of what getPendingLocationCatalog returns.
     */
    public void updateStateLocationCatalog(int ref_id) {
        connectDB();
        ContentValues args = new ContentValues();
        args.put("state", 0);

        db.update("tbl_catalog_location", args, "id_ref=?", new String[]{ref_id + ""});
    }

    public List<ImageCatalog> getImagesCatalog(int idCatalog) {
        connectDB();
        List<ImageCatalog> images = new ArrayList<>();
        Cursor cursor = db.query("tbl_catalog_gallery", null, "id_header_catalog=?", new String[]{idCatalog + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ImageCatalog image = new ImageCatalog(cursor.getInt(0), cursor.getString(1));
                images.add(image);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return images;
    }

    public void insertContribution(Contribution contribution) {
        connectDB();
        ContentValues values = new ContentValues();
        // A null id_ref makes it the row id. That id is what insert returns and what
        // getAnnexedContributions joins details on.
        values.putNull("id_ref");
        values.put("id", contribution.id);
        values.put("common_name", contribution.nombre_comun);
        values.put("scientific_name", contribution.nombre_cientifico);
        values.put("place", contribution.lugar);
        values.put("description", contribution.descripcion);
        values.put("recommendation", contribution.recomendacion);
        values.put("id_catalog", contribution.id_catalogo);
        values.put("id_header_catalog", contribution.id_encabezado_cat);
        values.put("latitude", contribution.latitud);
        values.put("longitude", contribution.longitud);
        // A locally generated date is stored here. insertContributions stores the contribution's
        // own fecha instead.
        values.put("date", utils.getDate(4));
        values.put("state", contribution.estado);
        // Insertar el nuevo registro en la BBDD

        long idProduct = db.insert("tbl_contribution", null, values);
        // With null details, only the contribution row is written.
        if (contribution.details != null) {
            for (DetailContribution detail : contribution.details) {

                ContentValues measureValues = new ContentValues();
                measureValues.put("uuid", detail.uuid);
                measureValues.put("id", detail.id);
                measureValues.put("id_contribution", idProduct);
                // The stored content is a file name built from the uuid. For example, uuid "abc"
                // gives "detalle-abc.jpg".
                measureValues.put("content", "detalle-" + detail.uuid + ".jpg");
                measureValues.put("note", detail.nota);
                // New details start at state 1, which is the value getAnnexedContributions looks
                // for.
                measureValues.put("state", 1);
                db.insert("tbl_detail_contribution", null, measureValues);
            }
        }
    }

    public void deleteContributions() {
        connectDB();
        // Only rows already moved to state 0 by updateStateContribution are removed. Pending rows
        // with state 1 are kept.
        db.delete("tbl_contribution", "state=?", new String[]{"0"});
    }

    public void deleteDetailContributions(){
        connectDB();
        // Only state 0 details are removed. Rows set to 4 by updateStateSyncAnnexedContribution
        // and pending rows with state 1 stay.
        db.delete("tbl_detail_contribution","state=?",new String[]{"0"});
    }

    public void insertContributions(List<Contribution> contributions) {
        connectDB();
        // All contributions and their details are written in one transaction, so they are
        // committed together when endTransaction runs.
        db.beginTransaction();
        for (Contribution contribution: contributions) {
            ContentValues values = new ContentValues();
            values.putNull("id_ref");
            values.put("id", contribution.id);
            values.put("common_name", contribution.nombre_comun);
            values.put("scientific_name", contribution.nombre_cientifico);
            values.put("place", contribution.lugar);
            values.put("description", contribution.descripcion);
            values.put("recommendation", contribution.recomendacion);
            values.put("id_catalog", contribution.id_catalogo);
            values.put("id_header_catalog", contribution.id_encabezado_cat);
            values.put("latitude", contribution.latitud);
            values.put("longitude", contribution.longitud);
            values.put("date", contribution.fecha);
            values.put("state", contribution.estado);
            // Each detail links to the row id of the contribution just inserted, the same way as
            // in insertContribution.
            long idProduct = db.insert("tbl_contribution", null, values);
            if (contribution.details != null) {
                for (DetailContribution detail : contribution.details) {

                    ContentValues measureValues = new ContentValues();
                    measureValues.put("uuid", detail.uuid);
                    measureValues.put("id", detail.id);
                    measureValues.put("id_contribution", idProduct);
                    measureValues.put("content", "detalle-" + detail.uuid + ".jpg");
                    measureValues.put("note", detail.nota);
                    // Downloaded annexes are on the server already; state 0 lets the next download
                    // replace them.
                    measureValues.put("state", 0);
                    db.insert("tbl_detail_contribution", null, measureValues);
                }
            }
        }
        // endTransaction commits only because this flag is set. Without it, every insert in the
        // batch is rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Contribution> getContributions() {
        connectDB();
        List<Contribution> contributions = new ArrayList<>();
        // The LEFT JOIN keeps contributions with no matching header catalog. Their title (column
        // 1) is then null.
        String SQL = "SELECT ct.id_ref, hc.title,ct.common_name, ct.description, ct.date " +
                "FROM tbl_contribution ct " +
                "LEFT JOIN tbl_header_catalog hc ON ct.id_header_catalog = hc.id";

        Cursor cursor = db.rawQuery(SQL, null);
        if (cursor.moveToFirst()) {
            do {
                Contribution contribution = new Contribution(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
                contributions.add(contribution);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contributions;
    }

    public List<Contribution> getListContributions() {
        connectDB();
        List<Contribution> contributions = new ArrayList<>();
        // At most one pending (state 1) contribution is returned per call.
        Cursor cursor = db.query("tbl_contribution", null, "state=?", new String[]{"1"}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            do {
                // Column 1 (id) is skipped. The constructor gets id_ref, then columns 2 to 11 in
                // table order.
                Contribution contribution = new Contribution(cursor.getInt(0),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11));
                contributions.add(contribution);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contributions;
    }

    public List <DetailContribution> getAnnexedContributions(){
        connectDB();
        List<DetailContribution> detailContributions = new ArrayList<>();
        // This returns at most one pending detail. The parent contribution's id column is read,
        // not its local id_ref, and it is passed last to the constructor.
        String sql = "SELECT d.uuid,c.id,d.content,d.note FROM tbl_detail_contribution d "+
                "INNER JOIN tbl_contribution c ON d.id_contribution = c.id_ref WHERE d.state=1 LIMIT 1";

        Cursor cursor = db.rawQuery(sql,null);

        if (cursor.moveToFirst()) {
            do {
                DetailContribution detail = new DetailContribution(cursor.getString(0),
                        cursor.getString(2), cursor.getString(3),cursor.getInt(1));
                detailContributions.add(detail);
            }while(cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return detailContributions;
    }

    /**
     * Marks the contribution as done (state 0) and stores the given id in its id column. Matching
     * is on the local id_ref.
     */
    public void updateStateContribution(int id_ref, int id) {
        connectDB();
        ContentValues args = new ContentValues();
        args.put("state", 0);
        args.put("id", id);
        db.update("tbl_contribution", args, "id_ref=?", new String[]{id_ref + ""});
    }

    /**
     * State 0 together with the stored url makes the detail eligible for
     * deleteDetailContributions.
     */
    public void updateStateAnnexedContribution(String id_ref, String url){
        connectDB();
        ContentValues args = new ContentValues();
        args.put("state",0);
        args.put("url_annexed", url);
        db.update("tbl_detail_contribution",args,"uuid=?",new String[]{id_ref});
    }

    public void updateStateSyncAnnexedContribution(String id_ref){
        connectDB();
        ContentValues args = new ContentValues();
        // State 4 takes the detail out of getAnnexedContributions (state 1) and also out of
        // deleteDetailContributions (state 0).
        args.put("state",4);
        db.update("tbl_detail_contribution",args,"uuid=?",new String[]{id_ref});
    }

    public void deleteScore() {
        connectDB();
        // A null where clause removes every row in the table.
        db.delete("tbl_score", null, null);
    }

    public void deleteRanking() {
        connectDB();
        db.delete("tbl_ranking", null, null);
    }

    public void deleteBoardPoints() {
        connectDB();
        db.delete("tbl_boardpoints", null, null);
    }

    /**
     * Inserts here append rows, so repeated calls add to the same tables. deleteRanking,
     * deleteBoardPoints and deleteScore empty them.
     */
    public void insertScoreRanking(List<ScoreRanking> scoreRankings) {
        connectDB();
        SharedPreferences prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        prefs.edit();
        for (ScoreRanking scoreRanking : scoreRankings) {
            ContentValues values = new ContentValues();
            values.put("score", scoreRanking.puntos);
            values.put("ranking", scoreRanking.ranking);
            // With no where clause, every row in tbl_user gets this score and ranking.
            db.update("tbl_user", values, null, null);
            if (scoreRanking.top_ranking != null){
                for (Ranking ranking : scoreRanking.top_ranking) {
                    ContentValues measureValues = new ContentValues();
                    measureValues.put("id_user", ranking.id_usuario);
                    measureValues.put("name", ranking.nombre);
                    measureValues.put("appointment", ranking.cargo);
                    measureValues.put("total_point", ranking.total_puntos);
                    measureValues.put("total_activity", ranking.ranking);

                    db.insert("tbl_ranking", null, measureValues);
                }
            }
            if (scoreRanking.boardpoints != null){
                for (BoardPoints boardpoints : scoreRanking.boardpoints) {
                    ContentValues measureValues = new ContentValues();
                    ContentValues valuesscore = new ContentValues();
                    measureValues.put("id", boardpoints.id);
                    measureValues.put("description", boardpoints.descripcion);
                    measureValues.put("message", boardpoints.mensaje);
                    measureValues.put("points", boardpoints.puntos);
                    measureValues.put("type_badge", boardpoints.tipo_medalla);
                    db.insert("tbl_boardpoints", null, measureValues);
                    // Each board point also creates a tbl_score row with the same id and zero
                    // counters. The puntaje updates below match on that id.
                    valuesscore.put("id", boardpoints.id);
                    valuesscore.put("activity", boardpoints.descripcion);
                    valuesscore.put("generated", 0);
                    valuesscore.put("approved", 0);
                    valuesscore.put("total_activity", 0);
                    db.insert("tbl_score", null, valuesscore);
                }
            }
            // This runs after the board point inserts, so the score rows exist when they are
            // updated. Ids with no board point match no row and are not written.
            if (scoreRanking.puntaje != null){
                for (Score scoreRanking1 : scoreRanking.puntaje) {
                    ContentValues updateavaluesscore = new ContentValues();
                    updateavaluesscore.put("generated", scoreRanking1.generados);
                    updateavaluesscore.put("approved", scoreRanking1.aprobados);
                    updateavaluesscore.put("total_activity", scoreRanking1.total_actividad);
                    db.update("tbl_score", updateavaluesscore,"id=?",new String[]{scoreRanking1.id + ""});
                }
            }
        }
    }

    public List<Score> getScore() {
        connectDB();
        List<Score> scores = new ArrayList<>();
        Cursor cursor = db.query("tbl_score", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 0 (id) is not passed. Columns 1 to 4 are activity, generated, approved
                // and total_activity.
                Score score = new Score(cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
                scores.add(score);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return scores;
    }

    public List<Score> getScoreUser() {
        connectDB();
        List<Score> scores = new ArrayList<>();
        Cursor cursor = db.query("tbl_score", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Only rows whose id is 4, 5, 6, 10 or 11 are kept. All other score rows are
                // skipped.
                if(cursor.getInt(0) == 4 || cursor.getInt(0) == 5 || cursor.getInt(0) == 6 || cursor.getInt(0) == 10 || cursor.getInt(0) == 11) {
                    Score score = new Score(cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
                    scores.add(score);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return scores;
    }

    public List<Ranking> getRanking() {
        connectDB();
        List<Ranking> rankings = new ArrayList<>();
        Cursor cursor = db.query("tbl_ranking", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Ranking ranking = new Ranking(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
                rankings.add(ranking);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return rankings;
    }

    /**
     * Returns null when no row has this id. If several match, the last one read is returned.
     */
    public BoardPoints getboardpoint(int id) {
        connectDB();
        BoardPoints boardpoints = null;
        Cursor cursor = db.query("tbl_boardpoints", null, "id=?", new String[]{id + ""}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                 boardpoints = new BoardPoints(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return boardpoints;
    }

    /**
     * Adds the given counts to the stored ones. total_activity grows by the approved count. For
     * example, stored 3/2/5 plus generated 1 and approved 1 gives 4/3/6.
     */
    public void updateScore(Score score) {
        connectDB();
        String sql = "SELECT s.generated,s.approved,s.total_activity FROM tbl_score s WHERE s.id=" + score.id;
        Cursor cursor = db.rawQuery(sql, null);
        Score auxscore;
        // If no row has this id, nothing is updated.
        if (cursor.moveToFirst()) {
            do {
                auxscore = new Score(cursor.getInt(0), cursor.getInt(1),cursor.getInt(2));
                ContentValues updateavaluesscore = new ContentValues();
                updateavaluesscore.put("generated", auxscore.generados + score.generados);
                updateavaluesscore.put("approved", auxscore.aprobados + score.aprobados);
                updateavaluesscore.put("total_activity", auxscore.total_actividad + score.aprobados);
                db.update("tbl_score", updateavaluesscore,"id=?",new String[]{score.id + ""});
                ContentValues valuesscore = new ContentValues();
                valuesscore.put("generated", auxscore.generados + score.generados);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void updateScoreuser(Score score){
        connectDB();
        int puntos = 0;
        String sql = "SELECT u.score FROM tbl_user u";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                // Only the last row read counts. For example, a stored score of 120 plus 5
                // approved gives 125.
                puntos = cursor.getInt(0) + score.aprobados;
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // With no where clause, every user row gets the same score. An empty tbl_user leaves
        // puntos at 0, and no row is changed.
        String strSQL = "UPDATE tbl_user SET score =  " + puntos;
        db.execSQL(strSQL);
    }

    public void deleteTypeProduct(){
        connectDB();
        db.delete("tbl_type_product", null, null);
    }

    public void deleteRelationCatalgoTypeProduct(){
        connectDB();
        db.delete("tbl_relation_catalogtypeproduct",null,null);
    }

    /**
     * Rows are only appended. deleteTypeProduct and deleteRelationCatalgoTypeProduct empty these
     * tables first if replacement is wanted.
     */
    public void insertTypeProduct_Relation_Catalog(List<TypeProduct_RelationCatalog> typeproduct_relationCatalog){
        connectDB();
        for (TypeProduct_RelationCatalog typeproduct : typeproduct_relationCatalog){
            if (typeproduct.tipoproducto != null) {
                for (TypeProduct tipoproducto : typeproduct.tipoproducto) {
                    ContentValues typeproductvalues = new ContentValues();
                    typeproductvalues.put("id", tipoproducto.id);
                    typeproductvalues.put("description", tipoproducto.descripcion);
                    typeproductvalues.put("order_type", tipoproducto.orden);
                    db.insert("tbl_type_product", null, typeproductvalues);
                }
            }
            if (typeproduct.catalogotipoproducto != null) {
                for (RelationCatalogTypeProduct catalogotipoproducto : typeproduct.catalogotipoproducto) {
                    ContentValues catalogotipoproductovalues = new ContentValues();
                    catalogotipoproductovalues.put("id", catalogotipoproducto.id);
                    catalogotipoproductovalues.put("id_catalog", catalogotipoproducto.id_catalogo);
                    catalogotipoproductovalues.put("id_type_product", catalogotipoproducto.id_tipo_producto);
                    db.insert("tbl_relation_catalogtypeproduct", null, catalogotipoproductovalues);
                }
            }
        }
    }

    public List<RecommendationCatalog> getRecommendationCatalog() {
        connectDB();
        List<RecommendationCatalog> catalogs = new ArrayList<>();
        // At most one state 1 recommendation is returned per call.
        String sql = " SELECT id_ref, id_cliente, id_header_catalog, id_farming, type_catalog, note, fecha FROM tbl_catalog_recomendation_cliente WHERE state = 1 LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                RecommendationCatalog catalog = new RecommendationCatalog(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<RecommendationCatalog> getRecommendationCatalogidref(String id_ref) {
        connectDB();
        List<RecommendationCatalog> catalogs = new ArrayList<>();
        // The INNER JOINs drop recommendations whose client or header catalog is not stored
        // locally. In that case the list comes back empty.
        String sql = " SELECT cr.id_ref, cr.id_cliente, cr.id_header_catalog, id_farming, type_catalog, cr.note, cr.fecha, c.name, hc.title FROM tbl_catalog_recomendation_cliente cr INNER JOIN tbl_client c ON cr.id_cliente = c.ref_id  INNER JOIN tbl_header_catalog hc ON cr.id_header_catalog = hc.id WHERE cr.id_ref == ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id_ref)});
        if (cursor.moveToFirst()) {
            do {
                RecommendationCatalog catalog = new RecommendationCatalog(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),cursor.getString(8));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public void deleteRecommendationCatalog(){
        connectDB();
        // Rows written by insertRecommendationCatalog have state 0, so this call removes them
        // unless their state has been changed to another value.
        db.delete("tbl_catalog_recomendation_cliente", "state =?", new String[]{"0"});
    }


    public void insertRecommendationCatalog(List<RecommendationCatalog> recommendationsCatalogs){
        connectDB();
        for (RecommendationCatalog recommendation : recommendationsCatalogs) {
            // A new random UUID is used for both id_ref and id, so every call creates new rows
            // even for identical input.
            String strUUIDRecomendation = UUID.randomUUID().toString();
            ContentValues values = new ContentValues();
            values.put("id_ref", strUUIDRecomendation);
            values.put("id", strUUIDRecomendation);
            values.put("id_cliente", recommendation.id_cliente);
            values.put("id_header_catalog", recommendation.id_catalogo);
            values.put("id_farming", recommendation.id_cultivo);
            values.put("type_catalog", recommendation.tipo_catalogo);
            values.put("note", recommendation.nota);
            values.put("fecha", recommendation.fecha);
            // Inserted rows start at state 0. getRecommendationCatalog only reads state 1, so
            // these rows are not returned there.
            values.put("state", 0);
            db.insert("tbl_catalog_recomendation_cliente", null, values);
        }
    }






    /***
     * RECOMMENDATION CATALOG
     ***/
    public void insertRecommendationCatalog(RecommendationCatalog recommendation) {
        connectDB();
        // id_ref is a local UUID, separate from the server id. updateStateRecommendationCatalog
        // uses it to find the row.
        String strUUIDRecomendation = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_ref", strUUIDRecomendation);
        contentValues.put("id", recommendation.id);
        contentValues.put("id_cliente", recommendation.id_cliente);
        contentValues.put("id_header_catalog", recommendation.id_catalogo);
        contentValues.put("id_farming", recommendation.id_cultivo);
        contentValues.put("type_catalog", recommendation.tipo_catalogo);
        contentValues.put("note", recommendation.nota);
        contentValues.put("fecha", recommendation.fecha);
        // New recommendations start at state 1. updateStateRecommendationCatalog sets them to 0.
        contentValues.put("state", 1);
        db.insert("tbl_catalog_recomendation_cliente", null, contentValues);
    }

    public void updateStateRecommendationCatalog(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_catalog_recomendation_cliente", updateValues, "id_ref=?", new String[]{"" + ref_id});
    }

    /***
     * CONSULTANTS
     */
    public List<Consultant> getConsultants() {
        Consultant consultant;
        List<Consultant> consultants = new ArrayList<>();
        connectDB();
        // Column 8 is built as department, then " - ", then city. The INNER JOINs drop any
        // consultant whose city or department has no matching row. Column positions must stay in
        // step with the Consultant constructor arguments.
        String sql = " SELECT " +
                "co.id, co.name, co.id_cargo, co.charge, co.phote, co.phone, co.email, co.id_city, dep.department || ' - ' ||  city, co.extension," +
                " co.cellphone, co.direccion" +
                " FROM tbl_consultant co " +
                "INNER JOIN tbl_city ci ON co.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                consultant = new Consultant(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11)
                );
                consultants.add(consultant);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return consultants;
    }

    public void deleteConsultant() {
        connectDB();
        // All consultant rows are removed, the step before insertConsultant reloads the whole
        // list.
        db.delete("tbl_consultant", null, null);
    }

    public void insertConsultant(List<Consultant> consultants) {
        connectDB();
        // Each row is inserted on its own with no transaction, so a failure partway leaves only
        // the earlier consultants stored.
        for (Consultant consultant : consultants) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", consultant.id);
            contentValues.put("name", consultant.nombre);
            contentValues.put("email", consultant.email);
            contentValues.put("id_cargo", consultant.id_cargo);
            contentValues.put("charge", consultant.cargo);
            contentValues.put("phote", consultant.foto);
            contentValues.put("phone", consultant.telefono);
            contentValues.put("extension", consultant.extension);
            contentValues.put("cellphone", consultant.celular);
            contentValues.put("id_city", consultant.id_ciudad);
            contentValues.put("direccion", consultant.direccion);
            db.insert("tbl_consultant", null, contentValues);
        }
    }

    /***
     * BRANCH_OFFICE
     */
    public void deleteBranchOffice() {
        // Clears the whole table before insertBranchOffice reloads it. This method and
        // insertBranchOffice use db as it is, without calling connectDB first.
        db.delete("tbl_Branch_Office", null, null);
    }

    public void insertBranchOffice(List<BranchOffice> branchs) {
        for (BranchOffice branch : branchs) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", branch.id);
            contentValues.put("branch", branch.sucursal);
            contentValues.put("id_city", branch.id_ciudad);
            contentValues.put("addres", branch.direccion);
            contentValues.put("phone", branch.telefono);
            contentValues.put("extension", branch.extension);
            contentValues.put("cellphote", branch.celular);
            db.insert("tbl_Branch_Office", null, contentValues);
        }
    }

    /*** REQUEST INFORMATION**/
    public void deleteRequest() {
        connectDB();
        // Only header rows with state 0 are removed, so rows still at state 1 or 2 survive. The
        // detail table is emptied without a filter.
        db.delete("tbl_request_information", "state =?", new String[]{"0"});
        db.delete("tbl_request_information_detail", null, null);
        deleteLots();
    }

    public void insertRequestInformationList(List<RequestInformation> contacts) {
        connectDB();
        // Every header and detail row in the list is committed together when endTransaction runs
        // after setTransactionSuccessful.
        db.beginTransaction();
        for (RequestInformation contact : contacts) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_ref", contact.id);
            contentValues.put("type_contact", contact.tipo_contacto);
            contentValues.put("type_place", contact.tipo_lugar);
            contentValues.put("name_place", contact.nombre_lugar);
            contentValues.put("administrator", contact.administrador);
            contentValues.put("extension", contact.extension);
            contentValues.put("id_city", contact.id_ciudad);
            contentValues.put("address", contact.direccion);
            contentValues.put("sidewalk", contact.vereda);
            contentValues.put("phone", contact.telefono);
            contentValues.put("cellphone", contact.celular);
            contentValues.put("email", contact.correo);
            contentValues.put("date_contact", contact.fecha_contacto);
            // Rows from the server are stored with state 0, the same state deleteRequest clears.
            // Locally created rows use 1, and only rows with state 1 or 2 are picked up for sync.
            contentValues.put("state", 0);
            db.insert("tbl_request_information", null, contentValues);
            if (contact.detalle != null) {
                for (RequestInformatioDetail detail : contact.detalle) {
                    ContentValues valuesDetail = new ContentValues();
                    // Here the link comes from the server's detail.id_contacto_usuario. It must
                    // equal the contact.id stored as id_ref above, or the readers will not find
                    // these details.
                    valuesDetail.put("id_contact", detail.id_contacto_usuario);
                    valuesDetail.put("id_header_catalog", detail.id_catalogo_encabezado);
                    db.insert("tbl_request_information_detail", null, valuesDetail);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void insertRequestInformation(RequestInformation contact) {
        connectDB();
        // The header and its detail rows are committed as one unit.
        db.beginTransaction();
        String strUUID = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_ref", strUUID);
        contentValues.put("id", strUUID);
        contentValues.put("type_contact", contact.tipo_contacto);
        contentValues.put("type_place", contact.tipo_lugar);
        contentValues.put("name_place", contact.nombre_lugar);
        contentValues.put("administrator", contact.administrador);
        contentValues.put("extension", contact.extension);
        contentValues.put("id_city", contact.id_ciudad);
        contentValues.put("address", contact.direccion);
        contentValues.put("sidewalk", contact.vereda);
        contentValues.put("phone", contact.telefono);
        contentValues.put("cellphone", contact.celular);
        contentValues.put("email", contact.correo);
        contentValues.put("date_contact", utils.getDate(4));
        // State 1 marks the row as waiting for upload. updateStateRequestInformation sets it to 0
        // once it has been sent.
        contentValues.put("state", 1);
        db.insert("tbl_request_information", null, contentValues);
        if (contact.detalle != null) {
            for (RequestInformatioDetail detail : contact.detalle) {
                ContentValues valuesDetail = new ContentValues();
                // Detail rows are linked by the freshly generated UUID, not by the incoming
                // detail's contact id. The readers join id_contact against the header's id_ref,
                // which is this same UUID.
                valuesDetail.put("id_contact", strUUID);
                valuesDetail.put("id_header_catalog", detail.id_catalogo_encabezado);
                db.insert("tbl_request_information_detail", null, valuesDetail);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public RequestInformation getRequestInformation(String idref) {
        RequestInformation requestinformation = new RequestInformation();
        List<RequestInformatioDetail> details;
        connectDB();
        // The inner joins hide a request whose id_city has no city and department row, even when
        // id_ref matches.
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email, ri.state, dep.department || ' - ' ||  city FROM tbl_request_information ri " +
                "INNER JOIN tbl_city ci ON ri.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code WHERE ri.id_ref=?";
        Cursor cursor1 = db.rawQuery(sqlrequest, new String[]{String.valueOf(idref)});
        if (cursor1.moveToFirst()) {
            do {
                // The loop keeps only the last matching row, since id_ref is expected to match at
                // most one. Details are left null here; getRequestInformationDetail reads them.
                // When nothing matches, the object from the no-argument constructor is returned,
                // never null.
                details = null;
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        cursor1.getInt(13),
                        cursor1.getString(14),
                        details);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformation;
    }

    public List<RequestInformation> getListRequestInformation() {
        RequestInformatioDetail detail;
        RequestInformation requestinformation;
        List<RequestInformatioDetail> details;
        List<RequestInformation> requestinformations = new ArrayList<>();
        connectDB();
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email, ri.state, dep.department || ' - ' ||  city FROM tbl_request_information ri " +
                "INNER JOIN tbl_city ci ON ri.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code";
        Cursor cursor1 = db.rawQuery(sqlrequest, null);
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor1));
        if (cursor1.moveToFirst()) {
            do {
                details = new ArrayList<>();
                String sqlLot = "SELECT rd.id_header_catalog FROM tbl_request_information_detail rd WHERE rd.id_contact=?";
                Cursor cursor2 = db.rawQuery(sqlLot, new String[]{String.valueOf(cursor1.getString(0))});
                if (cursor2.moveToFirst()) {
                    do {
                        detail = new RequestInformatioDetail(cursor2.getInt(0));
                        details.add(detail);
                    } while (cursor2.moveToNext());
                }
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        cursor1.getInt(13),
                        cursor1.getString(14),
                        details);
                requestinformations.add(requestinformation);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformations;
    }

    public List<HeaderCatalog> getRequestInformationDetail(String idRequest) {
        List<HeaderCatalog> catalogs = new ArrayList<>();
        HeaderCatalog catalog;
        connectDB();
        // DISTINCT together with GROUP BY hc.id gives one row per header catalog, even when the
        // same catalog was linked to the request more than once.
        String sql = "SELECT  DISTINCT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo" +
                " FROM tbl_request_information_detail rid " +
                "INNER JOIN tbl_header_catalog hc ON rid.id_header_catalog=hc.id " +
                "WHERE rid.id_contact= ? GROUP BY hc.id ORDER BY hc.title";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idRequest)});
        if (cursor.moveToFirst()) {
            do {
                catalog = new HeaderCatalog(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<RequestInformation> getListRequestInformationRSync() {
        RequestInformatioDetail detail;
        RequestInformation requestinformation = null;
        List<RequestInformatioDetail> details;
        List<RequestInformation> requestinformations = new ArrayList<>();
        connectDB();
        // LIMIT 1 returns at most one pending row per call, so callers sync one request at a time.
        // This query reads no state or department and city column, so it uses the constructor
        // without them.
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email FROM tbl_request_information ri  WHERE ri.state = 1 OR ri.state = 2 LIMIT 1";
        Cursor cursor1 = db.rawQuery(sqlrequest, null);
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor1));
        if (cursor1.moveToFirst()) {
            do {
                details = new ArrayList<>();
                String sqlLot = "SELECT rd.id_header_catalog FROM tbl_request_information_detail rd WHERE rd.id_contact=?";
                Cursor cursor2 = db.rawQuery(sqlLot, new String[]{String.valueOf(cursor1.getString(0))});
                if (cursor2.moveToFirst()) {
                    do {
                        detail = new RequestInformatioDetail(cursor2.getInt(0));
                        details.add(detail);
                    } while (cursor2.moveToNext());
                }
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        details);
                requestinformations.add(requestinformation);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformations;
    }

    public void updateStateRequestInformation(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_request_information", updateValues, "id_ref=?", new String[]{"" + ref_id});
    }

    public void insertNotification(Notification notification) {
        connectDB();
        String strUUID = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", notification.titulo);
        contentValues.put("message", notification.mensaje);
        contentValues.put("date", notification.fecha);
        contentValues.put("viewed", notification.visto);
        // The locally generated ref_id is the key that updateStateNotification(String) later uses
        // to set state 0 after upload.
        contentValues.put("ref_id", strUUID);
        // State 1 means waiting for upload. getNotificacionSync reads these rows, and
        // deleteNotification removes them only after they are set to 0.
        contentValues.put("state", 1);
        db.insert("tbl_notification", null, contentValues);
    }

    public List<Notification> getNotifications() {
        Notification notification;
        List<Notification> notifications = new ArrayList<>();
        connectDB();
        String sql = " SELECT n.id,n. title,n. message,n. date,n. viewed FROM tbl_notification n ORDER BY n.id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                notification = new Notification(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notifications;
    }

    public int getCountNotification() {
        int countNotification = 0;
        connectDB();
        // Only unviewed rows are counted. An empty table gives 0.
        String sql = "Select count(no.id) as cuenta FROM tbl_notification no WHERE  no.viewed = 0";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countNotification = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countNotification;
    }

    public void updateStateNotification(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_notification", updateValues, "ref_id=?", new String[]{"" + ref_id});
    }

    public void insertNotificaionList(List<Notification> notifications) {
        connectDB();
        db.beginTransaction();
        for (Notification notification : notifications) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", notification.titulo);
            contentValues.put("message", notification.mensaje);
            contentValues.put("date", notification.fecha);
            contentValues.put("ref_id", notification.ref_id);
            // Notifications from the server are stored as already viewed, so they never add to
            // getCountNotification.
            contentValues.put("viewed", 1);
            contentValues.put("state", 0);
            db.insert("tbl_notification", null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void updateStateNotification() {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("viewed", 1);
        // No where clause, so every notification is marked as viewed.
        db.update("tbl_notification", updateValues, null, null);
    }

    public List<Notification> getNotificacionSync() {
        Notification notification;
        List<Notification> notifications = new ArrayList<>();
        connectDB();
        // LIMIT 1 hands out a single pending notification per call.
        String sql = " SELECT title, message, date, ref_id FROM tbl_notification WHERE state == 1 LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                notification = new Notification(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notifications;
    }
    public void deleteNotification() {
        connectDB();
        db.delete("tbl_notification", "state =?", new String[]{"0"});
    }

    public int getCountNotificationsync() {
        int countrequest = 0;
        connectDB();
        // Rows with state 1 or 4 both count as pending here, while getNotificacionSync only
        // selects state 1.
        String sql = "Select count(rq.id) as cuenta FROM tbl_notification rq WHERE  rq.state=1 OR rq.state=4";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countrequest = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countrequest;
    }

    /* SURVEYS*/

    public ArrayList<SurveySection> listAnswers(int idSurvey) {
        connectDB();
        ArrayList<SurveySection> list = new ArrayList<>();
        // This replaces whatever connectDB left in db with the helper's readable database, and
        // that handle stays in the field for later calls.
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT sec.id, sec.id_survey, sec.id_survey_type_field, sec.title, sec.s_order, sec.order_field, sec.image, sec.answer AS sec_answer, " +
                        "detail.id AS detail_id, detail.code, detail.description, detail.image AS det_image, detail.answer, " +
                        "type.desc AS type_desc, type.master " +
                        "FROM tbl_survey_section AS sec " +
                        "INNER JOIN tbl_survey_type_field AS type ON type.id = sec.id_survey_type_field " +
                        "LEFT JOIN tbl_survey_section_detail detail ON sec.id = detail.id_survey_section " +
                        "WHERE sec.id_survey = ? " +
                        "ORDER BY sec.s_order, sec.order_field"

                , new String[]{String.valueOf(idSurvey)});
        // Rows are grouped by section; a new section starts when the section id changes
        int index = -1;
        // Grouping depends on all rows of one section arriving back to back. Sorting only by
        // s_order and order_field keeps them together as long as no two sections share both
        // values. An ORDER BY that splits a section's rows would add that section twice and attach
        // its details to whichever section came last.
        int id = -1;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != id) {
                id = cursor.getInt(0);
                SurveySection section = new SurveySection(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7));

                section.typeField = new SurveyTypeField(
                        section.id_encuesta_tipo_campo,
                        cursor.getString(13),
                        cursor.getInt(14)
                );
                list.add(section);
                index += 1;
            }
            // The LEFT JOIN still yields one row for a section with no detail rows. Details are
            // attached only when the section's type has master equal to 1, so other section types
            // always keep an empty sectionDetail list. index always points at the section just
            // added, because the first row's id never equals the starting -1.
            if (list.get(index).typeField.maestro == 1) {
                list.get(index).sectionDetail.add(
                        new SurveySectionDetail(
                                cursor.getInt(8), list.get(index).id, cursor.getString(9),
                                cursor.getString(10), cursor.getString(11), cursor.getInt(12)));
            }
        }
        return list;
    }



    public SurveyAdviser getSurveyAdviserByTraining(String idTraining, int idUser) {
        connectDB();
        SurveyAdviser model = null;
        db = dbHelper.getReadableDatabase();

        try {
            // Any exception from the query or the cursor is swallowed, and null is returned, the
            // same result as when no adviser matches the training and user.
            Cursor cursor = db.rawQuery(
                    "SELECT adv.id, adv.id_survey, adv.id_user, adv.user, adv.code, adv.date " +
                            "FROM tbl_survey_adviser AS adv " +
                            "INNER JOIN tbl_training AS tra ON tra.id_eval = adv.id_survey " +
                            "WHERE tra.id_ref = ? AND adv.id_user = ? LIMIT 1"
                    , new String[]{ idTraining, String.valueOf(idUser) } );

            while (cursor.moveToNext()) {
                model = new SurveyAdviser(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {}
        return model;
    }

    public Survey getSurveyCode(String code) {
        connectDB();
        Survey model = null;
        db = dbHelper.getReadableDatabase();

        // Returns null when no adviser row has this code. With LIMIT 1, only one survey and
        // adviser pair is built.
        Cursor cursor = db.rawQuery(
                "SELECT surv.id, surv.state, surv.description, surv.date, s_adv.id AS s_adv_id, s_adv.id_survey, s_adv.id_user, s_adv.user, s_adv.code, s_adv.date AS s_adv_date " +
                        "FROM tbl_survey AS surv " +
                        "INNER JOIN tbl_survey_adviser as s_adv ON surv.id = s_adv.id_survey " +
                        "WHERE s_adv.code = ? LIMIT 1"
                , new String[]{code});

        while (cursor.moveToNext()) {
            // Columns 0 to 3 fill the survey and columns 4 to 9 fill its adviser, following the
            // SELECT order.
            model = new Survey(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3)
            );
            model.surveyAdviser = new SurveyAdviser(
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9)
            );
        }
        return model;
    }



    /**
     * Returns null when no header has this ref_id. LIMIT 1 means the loop body runs at most once.
     * The cursor column positions must match the SurveyHeader constructor's argument order.
     */
    public SurveyHeader getSurveyHeaderRef(String ref_id) {
        this.connectDB();
        db = dbHelper.getReadableDatabase();
        String query = "SELECT id, state, ref_id, code, date, date_sync, longitude, latitude, name, production, identification, photo, id_ciudad,id_training \n" +
                "FROM tbl_survey_header \n" +
                "WHERE ref_id = ? LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[]{ref_id});
        SurveyHeader model = null;
        while (cursor.moveToNext()) {
            model = new SurveyHeader(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11),
                    cursor.getInt(12), cursor.getString(13));

        }

        return model;
    }

    /**
     * Counts headers in state 1 or 4; returns 0 when there are none. count(ref_id) leaves out rows
     * whose ref_id is NULL.
     */
    public int countRequestAnswerSurvey() {
        connectDB();
        int countrequest = 0;
        String sql;
        Cursor cursor;
        sql = "Select count(rq.ref_id) as cuenta FROM tbl_survey_header rq WHERE  rq.state=1 OR rq.state=4";
        cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countrequest = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Log.d("DEPURACION", "Countrequest: " + countrequest);
        return countrequest;
    }

    /**
     * Marks the header with this ref_id as state 0. If no row matches, nothing changes.
     */
    public void updateStateRequestAnswerSurvey(String id_survey) {
        connectDB();

        ContentValues values = new ContentValues();
        values.put("state", 0);

        db.update("tbl_survey_header",
                values,
                "ref_id=?",
                new String[]{"" + id_survey});
    }



    /**
     * Stores one answered survey as a new state-1 header plus its farming and detail rows. Farming
     * rows link to the header by its UUID ref_id, but detail rows link by the integer id the table
     * generates. getSurveySincronization reads them back the same way.
     */
    public Boolean saveQuiz(List<SurveySection> answers, String code,String nameUser,String production,String identification,String photo,int id_ciudad,Location location,String id_training,int[] farming) {
        connectDB();
        String strUUIDRecomendation = UUID.randomUUID().toString();
        Calendar calendar = Calendar.getInstance();
        // Fixed ENGLISH locale so the stored date keeps ASCII digits and a year/month/day 24-hour
        // layout whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String strDate = format.format(calendar.getTime());

        double longitude=0;
        double latitude=0;
        // Without a location, longitude and latitude are stored as empty strings, not 0.
        String [] arrLocation= {"",""};
        if (location!=null){
            longitude=location.getLongitude();
            latitude=location.getLatitude();
            arrLocation[0]= String.valueOf(longitude);
            arrLocation[1]= String.valueOf(latitude);
        }

        ContentValues values = new ContentValues();
        values.put("ref_id", strUUIDRecomendation);
        values.put("code", code);
        values.put("date", strDate);
        values.put("date_sync","");
        values.put("longitude", arrLocation[0]);
        values.put("latitude", arrLocation[1]);
        values.put("state", 1);
        values.put("name",nameUser);
        values.put("production",production);
        values.put("identification",identification);
        values.put("photo",photo);
        values.put("id_ciudad",id_ciudad);
        values.put("id_training",id_training);

        db.insert("tbl_survey_header", null, values);

        // This read-back must come after the insert, because the detail rows below need the
        // generated header.id. It returns null if the insert wrote no row.
        SurveyHeader header = getSurveyHeaderRef(strUUIDRecomendation);
        // An empty farming array writes no rows. The state is stored as the text "1" here.
        for (int i = 0; i < farming.length; i++) {
            ContentValues valFarming = new ContentValues();
            valFarming.put("id_survey", strUUIDRecomendation);
            valFarming.put("id_farming",farming[i]);
            valFarming.put("state","1");
            db.insert("tbl_tsurvey_farming", null, valFarming);
        }

        for (SurveySection value : answers) {
            String strUUIDQuestion = UUID.randomUUID().toString();
            ContentValues valQuestion = new ContentValues();
            valQuestion.put("ref_id", strUUIDQuestion);
            valQuestion.put("id_survey_header", header.id);
            valQuestion.put("id_survey_section", value.id);
            String response="";
            // Field type 1 keeps the free-text valor. Every other type keeps the codigo of the
            // last entry in answersDetail, or "" when that list is empty.
            if (value.id_encuesta_tipo_campo !=1){
                for (SurveySectionDetail detail : value.answersDetail) {
                    response = detail.codigo;
                }
            }else{
                response=value.valor;
            }
            valQuestion.put("content", response);
            valQuestion.put("state", 0);

            db.insert("tbl_survey_detail", null, valQuestion);
        }


        // Returns true whether or not the inserts wrote rows; SQLiteDatabase.insert reports
        // failure by returning -1, not by throwing.
        return true;
    }

    /**
     * Collects the "image" of every section detail whose section has field type 5 or 6. "encuesta"
     * must be present, since a missing array makes objects null outside the try. A JSON error
     * stops only the current survey entry; URLs gathered so far are kept and the loop moves on.
     */
    public List<String> getFilesSurvey(JSONObject jsonObject) {
        List<String> urlFiles = new ArrayList<>();

        JSONArray objects = jsonObject.optJSONArray("encuesta");
        for (int i = 0; i < objects.length(); i++) {
            try {
                JSONArray objSection = objects.getJSONObject(i).getJSONArray("seccion");
                for (int k = 0; k < objSection.length(); k++) {
                    JSONObject obj = objSection.getJSONObject(k);
                    JSONArray detail = obj.getJSONArray("seccionDetalle");

                    for (int j = 0; j < detail.length(); j++) {
                        JSONObject objDet = detail.getJSONObject(j);

                        //Tipo de campo que deben ser convertidas a url del archivo
                        if (obj.getInt("id_encuesta_tipo_campo") == 5 || obj.getInt("id_encuesta_tipo_campo") == 6) {
                            urlFiles.add(objDet.getString("image"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return urlFiles;
    }

    /**
     * Returns the "archivo" of each "anexos" entry. A missing array or bad entry ends the loop,
     * and whatever was collected up to then is returned.
     */
    public List<String> getFilesAccompaniment(JSONObject jsonObject) {
        List<String> urlFiles = new ArrayList<>();
        try{
            for (int i=0;i<jsonObject.getJSONArray("anexos").length();i++){
                urlFiles.add(jsonObject.getJSONArray("anexos").getJSONObject(i).getString("archivo"));
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return urlFiles;
    }

    public void updateStateSurveyHeader(String ref_id, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        db.update("tbl_survey_header", contentValues, "ref_id = ?", new String[]{ref_id});
    }

    /**
     * LIMIT 1 means the list holds at most one state-1 header per call. Each header carries its
     * detail rows, matched on the integer id, and its farming rows, matched on ref_id.
     */
    public List<SurveyHeader> getSurveySincronization() {
        connectDB();

        List<SurveyHeader> list = new ArrayList<>();

        String query = "SELECT id, state, ref_id, code, date, date_sync, longitude, latitude, name, production, identification, photo, id_ciudad, id_training \n" +
                "FROM tbl_survey_header\n" +
                "WHERE state = ? \n" +
                "LIMIT 1";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(1)});
        SurveyHeader header;

        while (cursor.moveToNext()) {
            header = new SurveyHeader(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                    cursor.getInt(12), cursor.getString(13));

            //Obteniendo el detalle para cada encuesta
            String query_detail = "SELECT detail.id, detail.id_survey_header, detail.id_survey_section, detail.state, detail.ref_id, detail.content\n" +
                    "FROM tbl_survey_detail AS detail \n" +
                    "WHERE detail.id_survey_header = ?";

            Cursor cursorDet = db.rawQuery(query_detail, new String[]{cursor.getString(0)});
            SurveyDetail detail;
            while (cursorDet.moveToNext()) {

                detail = new SurveyDetail(cursorDet.getInt(0), cursorDet.getInt(1), cursorDet.getInt(2),
                        cursorDet.getInt(3), cursorDet.getString(4), cursorDet.getString(5));

                header.detail.add(detail);
            }
            String query_farming = "SELECT farming.id_farming, farming.id_survey, farming.state \n" +
                    "FROM tbl_tsurvey_farming AS farming \n" +
                    "WHERE farming.id_survey = ?";
            Cursor cursorFar = db.rawQuery(query_farming, new String[]{cursor.getString(2)});
            Farming farming;
            while (cursorFar.moveToNext()) {

                farming = new Farming(cursorFar.getInt(0),cursorFar.getString(1),cursorFar.getString(2));

                header.farmings.add(farming);
            }
            list.add(header);
        }


        return list;
    }
    /**
     * Rebuilds the survey catalog from the server payload and returns the file URLs to fetch. The
     * order matters. resetTableSurvey empties the catalog tables first. Type fields go in next.
     * Section details are inserted while parsing, ahead of their sections. The header table is
     * then replaced. Advisers, surveys and sections are written last. A missing "tipoCampo" or
     * "encuesta" throws after the tables have already been reset.
     */
    public List<String> syncSurveyTables(JSONObject jsonObject) {
        connectDB();
        List<String> urlFiles = new ArrayList<>();
        resetTableSurvey();
        Gson gson = new Gson();
        List<SurveyAdviser> listAdviser = new ArrayList<>();
        List<SurveySection> listSection = new ArrayList<>();
        List<Survey> listSurvey = new ArrayList<>();
        JSONArray objects = jsonObject.optJSONArray("tipoCampo");
        Type collectionType = new TypeToken<List<SurveyTypeField>>() {
        }.getType();
        List<SurveyTypeField> typeFields = gson.fromJson(objects.toString(), collectionType);

        insertSurveyTypeField(typeFields);


        objects = jsonObject.optJSONArray("encuesta");

        // From here on, collectionType is the adviser list type used inside the loop.
        collectionType = new TypeToken<List<SurveyAdviser>>() {
        }.getType();


        for (int i = 0; i < objects.length(); i++) {
            try {
                JSONObject obj = objects.getJSONObject(i);
                int id = obj.getInt("id");
                int estado = obj.getInt("estado");
                String descripcion = obj.getString("descripcion");
                String fecha = obj.getString("fecha");

                // The survey, its advisers and each finished section are added before later
                // parsing steps. So a survey that fails partway still keeps what was parsed up to
                // that point.
                listSurvey.add(new Survey(id, estado, descripcion, fecha));

                JSONArray advisers = obj.getJSONArray("encuestaAsesor");
                //Adviser
                List<SurveyAdviser> items_advisers = gson.fromJson(advisers.toString(), collectionType);
                listAdviser.addAll(items_advisers);


                //Section
                JSONArray objSection = obj.getJSONArray("seccion");
                for (int k = 0; k < objSection.length(); k++) {
                    obj = objSection.getJSONObject(k);
                    int id_section = obj.getInt("id");
                    int id_survey = obj.getInt("id_encuesta");
                    int id_tipo_campo = obj.getInt("id_encuesta_tipo_campo");
                    String titulo = obj.getString("titulo");
                    int orden = obj.getInt("orden");
                    int orden_campo = obj.getInt("orden_campo");
                    String image = obj.getString("image");
                    String respuesta = obj.getString("respuesta");


                    SurveySection section = new SurveySection(id_section, id_survey, id_tipo_campo, titulo, orden, orden_campo, image, respuesta);

                    //Section detail
                    JSONArray detail;
                    detail = obj.getJSONArray("seccionDetalle");
                    for (int j = 0; j < detail.length(); j++) {
                        JSONObject objDet = detail.getJSONObject(j);

                        //Tipo de campo que deben ser convertidas a url del archivo
                        if (id_tipo_campo == 5 || id_tipo_campo == 6) {
                            urlFiles.add(objDet.getString("image"));
                        }

                        section.sectionDetail.add(
                                new SurveySectionDetail(objDet.getInt("id"), objDet.getInt("id_encuesta_seccion"),
                                        objDet.getString("codigo"), objDet.getString("descripcion"), objDet.getString("image"),
                                        objDet.getInt("respuesta")));
                    }

                    insertSurveySectionDetail(section.sectionDetail);

                    listSection.add(section);
                }

            } catch (Exception ex) {
                // a malformed survey is skipped silently
            }
        }
        try{
            // Removes every local header, including state-1 rows not yet sent. Their
            // tbl_survey_detail and tbl_tsurvey_farming rows are left in place. Server headers
            // come back as state 0, so getSurveySincronization does not pick them up. If
            // "encabezado" is missing, the table stays empty and the rest of the sync still runs.
            db.delete("tbl_survey_header", null, null);
            for (int i=0; i<jsonObject.getJSONArray("encabezado").length();i++){
                JSONObject object = jsonObject.getJSONArray("encabezado").getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", object.getString("id"));
                values.put("ref_id", object.getString("ref_id"));
                values.put("code",object.getString("codigo"));
                values.put("date",object.getString("fecha"));
                values.put("date_sync",object.getString("fecha_sincroniza"));
                values.put("longitude",object.getString("longitud"));
                values.put("latitude",object.getString("latitud"));
                values.put("state",0);
                values.put("name",object.getString("nombre"));
                values.put("production",object.getString("produccion"));

                db.insert("tbl_survey_header", null, values);

            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        insertSurveyAdviser(listAdviser);
        insertSurvey(listSurvey);
        insertSurveySection(listSection);
        Log.d("DEPURACIONSYNC", "listSection count: " + listSection.size());
        return urlFiles;
    }

    /**
     * Drops and recreates only the five catalog tables. Header, detail, farming and analytics
     * tables are untouched. Ids supplied by the server go into the AUTOINCREMENT keys, so a
     * duplicate id makes insert return -1 and that row is skipped.
     */
    public void resetTableSurvey() {
        connectDB();
        db.execSQL("DROP TABLE IF EXISTS tbl_survey");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_adviser");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_type_field");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section_detail");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey(id INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, state INTEGER, date TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_adviser(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_user INTEGER, user TEXT, code TEXT, date TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_type_field(id INTEGER PRIMARY KEY AUTOINCREMENT, desc TEXT, master INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_survey_type_field INTEGER, title TEXT, s_order INTEGER, order_field INTEGER, image TEXT, answer TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey_section INTEGER, code TEXT, description TEXT,image TEXT,answer INTEGER);");
    }

    /**
     * The state is always stored as 1, whatever estado the payload had.
     */
    public void insertSurvey(List<Survey> models) {
        connectDB();

        for (Survey model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("description", model.descripcion);
            values.put("state", 1);
            values.put("date", model.fecha);

            db.insert("tbl_survey", null, values);
        }
    }

    public void insertSurveyAdviser(List<SurveyAdviser> models) {
        connectDB();

        for (SurveyAdviser model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey", model.id_encuesta);
            values.put("id_user", model.id_usuario);
            values.put("user", model.usuario);
            values.put("code", model.codigo);
            values.put("date", model.fecha);

            db.insert("tbl_survey_adviser", null, values);
        }
    }

    /**
     * Keeps the given id and forces state 1. Uses the current db without connecting.
     */
    public void insertSurveyDetail(List<SurveyDetail> models) {
        for (SurveyDetail model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("ref_id", model.ref_id);
            values.put("id_survey_header", model.id_encuesta_encabezado);
            values.put("id_survey_section", model.id_encuesta_seccion);
            values.put("content", model.contenido);
            values.put("state", 1);

            db.insert("tbl_survey_detail", null, values);
        }
    }

    /**
     * Same column mapping as the "encabezado" loop in syncSurveyTables, with state forced to 0.
     * Identification, photo, id_ciudad and id_training are not written.
     */
    public void insertSurveyHeader(List<SurveyHeader> models) {
        for (SurveyHeader model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("ref_id", model.ref_id);
            values.put("code", model.codigo);
            values.put("date", model.fecha);
            values.put("date_sync", model.fecha_sincroniza);
            values.put("longitude", model.longitud);
            values.put("latitude", model.latitud);
            values.put("state", 0);
            values.put("name", model.nombre);
            values.put("production", model.produccion);

            db.insert("tbl_survey_header", null, values);
        }
    }

    public void insertSurveySection(List<SurveySection> models) {
        connectDB();

        for (SurveySection model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey", model.id_encuesta);
            values.put("id_survey_type_field", model.id_encuesta_tipo_campo);
            values.put("title", model.titulo);
            values.put("s_order", model.orden);
            values.put("order_field", model.orden_campo);
            values.put("image", model.image);
            values.put("answer", model.respuesta);

            db.insert("tbl_survey_section", null, values);
        }
    }

    public void insertSurveySectionDetail(List<SurveySectionDetail> models) {
        connectDB();

        for (SurveySectionDetail model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey_section", model.id_encuesta_seccion);
            values.put("code", model.codigo);
            values.put("description", model.descripcion);
            values.put("image", model.image);
            values.put("answer", model.respuesta);
            db.insert("tbl_survey_section_detail", null, values);
        }
    }

    public void insertSurveyTypeField(List<SurveyTypeField> models) {
        connectDB();

        for (SurveyTypeField model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("desc", model.descripcion);
            values.put("master", model.maestro);
            db.insert("tbl_survey_type_field", null, values);
        }
    }



    /**
     * Returns only analytics with status 1. updateStateAnalytic sets status 0, which removes a row
     * from this list.
     */
    public List<Analytic> getAnalytics() {
        connectDB();
        List<Analytic> list = new ArrayList<>();

        db = dbHelper.getReadableDatabase();
        String query = "SELECT id, ref_id, node, platform, date, status FROM tbl_analytics WHERE status = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(1)});

        Analytic analytic;
        while (cursor.moveToNext()) {
            analytic = new Analytic(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getInt(5));

            list.add(analytic);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    public void insertAnalytic(Analytic analytic) {
        connectDB();

        ContentValues values = new ContentValues();
        values.put("ref_id", analytic.ref_id);
        values.put("node", analytic.node);
        values.put("platform", analytic.platform);
        values.put("date", analytic.date);
        values.put("status", analytic.status);

        db.insert("tbl_analytics", null, values);
    }

    public void updateStateAnalytic(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("status", 0);
        db.update("tbl_analytics", updateValues, "ref_id = ?", new String[]{ref_id});
    }
    /**
     * Clears both training master tables. Meant to run before insertMasterTraining refills them.
     */
    public void deleteMasterTraining(){
        connectDB();
        db.delete("tbl_farming", null, null);
        db.delete("tbl_training_topics",null,null);
    }
    /**
     * Lists that are null in cultivos or temas are skipped. Ids are kept as sent.
     */
    public void insertMasterTraining(List<MasterTraining> mastertrainings){
        connectDB();
        for (MasterTraining master: mastertrainings) {
            if(master.cultivos!=null){
                for(Farming farming: master.cultivos){
                    ContentValues valuesDetail=new ContentValues();
                    valuesDetail.put("id",farming.id);
                    valuesDetail.put("farming",farming.Cultivo);

                    db.insert("tbl_farming",null,valuesDetail);
                }

            }
            if (master.temas!=null){
                for (TrainingTopics topic: master.temas){
                    ContentValues valuesDetail=new ContentValues();
                    ContentValues values=new ContentValues();
                    valuesDetail.put("id",topic.id);
                    valuesDetail.put("topic",topic.tema);

                    db.insert("tbl_training_topics", null, valuesDetail);
                }

            }
        }

    }

    /**
     * Lists every catalog survey by description, A to Z. An empty table gives an empty list.
     */
    public List<Survey> getAnswers() {

        connectDB();
        List<Survey> list = new ArrayList<>();

        String sql = " SELECT id, description FROM tbl_survey f ORDER BY f.description ASC";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Survey(cursor.getInt(0), cursor.getString(1))
                );
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }



    public List<HeaderCatalog> getHeaderCatalogListById(String refIdClient) {
        connectDB();
        List<HeaderCatalog> list_h_c = new ArrayList<HeaderCatalog>();
        HeaderCatalog h_cataloge;

        connectDB();
        // The client ref id is bound as a parameter. Rows are limited to catalog 1 and to lots
        // whose estado is not 'E'. GROUP BY h_cat.id collapses the duplicates produced by the
        // joins, so each header appears once, ordered by title.
        String query = " SELECT h_cat.id ," +
                "h_cat.id_catalog ," +
                "h_cat.title ," +
                "h_cat.subtitle ," +
                "h_cat.photo " +
                "FROM tbl_header_catalog h_cat " +
                "INNER JOIN tbl_lot lot ON lot.id_type_lot = h_cat.id " +
                "INNER JOIN tbl_client client ON lot.id_client = client.ref_id " +
                "INNER JOIN tbl_crop_biological_target crop ON crop.id_crop = h_cat.id " +
                "INNER JOIN tbl_product_catalog prod ON prod.id_header_catalog =" +
                " crop.id_biological_target " +
                "WHERE client.ref_id = ? " +
                "AND h_cat.id_catalog = 1 " +
                "AND lot.estado != 'E' GROUP BY h_cat.id ORDER BY h_cat.title";

        Cursor cursor = db.rawQuery(query, new String[]{refIdClient});

        if (cursor.moveToFirst()) {
            do {
                // Column indexes follow the SELECT order: id, id_catalog, title, subtitle, photo.
                // With no matching rows, moveToFirst is false and an empty list is returned.
                h_cataloge = new HeaderCatalog(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
                list_h_c.add(h_cataloge);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list_h_c;
    }

    public List<Farming> getFarming()
    {
        connectDB();
        List<Farming> document_management = new ArrayList<Farming>();
        Farming farming;

        // Farmings are returned in alphabetical order. With no rows, the list is empty.
        String query = " SELECT f.id,f. farming FROM tbl_farming f ORDER BY f.farming ASC";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                farming = new Farming(
                        cursor.getInt(0),
                        cursor.getString(1));
                document_management.add(farming);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return document_management;
    }

    public List<TrainingTopics> getTrainingTopic() {
        connectDB();
        List<TrainingTopics> trainingTopics = new ArrayList<TrainingTopics>();
        TrainingTopics trainingtopics;

        // Topics are returned by descending id. With no rows, the list is empty.
        String query = " SELECT t.id,t. topic FROM tbl_training_topics t ORDER BY t.id DESC";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                trainingtopics = new TrainingTopics(
                        cursor.getInt(0),
                        cursor.getString(1));
                trainingTopics.add(trainingtopics);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return trainingTopics;
    }

    public void deleteMasterFormat() {
        // The deletes run without a transaction, so each one takes effect on its own. If one
        // throws SQLException, the earlier tables are already empty and the later ones are left
        // untouched. The error is only logged, and the connection is closed either way.
        try {
            connectDB();
            db.delete("tbl_detalle_maestro_formato", null, null);
            db.delete("tbl_maestro_formato", null, null);
            db.delete("tbl_maestro_tablas_formato", null, null);
            db.delete("tbl_maestro_tablas_detalle_formato", null, null);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("Base de datos:", "borrarLogDctos " + e);
        } finally {
            closeDB();
        }
    }

    public void insertMasterFormats(JSONObject objeto) {
        int id_checked = 0;
        connectDB();
        // Everything from the deletes to the last insert runs in one transaction. If a
        // JSONException occurs, setTransactionSuccessful is skipped and endTransaction rolls back,
        // so the old master rows remain. Other exceptions, such as SQLException or
        // NumberFormatException, skip the catch but still pass through finally, which rolls back
        // and closes the database before they propagate.
        db.beginTransaction();

        //Limpiar tablas de maestros
        db.delete("tbl_detalle_maestro_formato", null, null);
        db.delete("tbl_maestro_formato", null, null);
        db.delete("tbl_maestro_tablas_formato", null, null);
        db.delete("tbl_maestro_tablas_detalle_formato", null, null);

        String sqlmaestro_form = "INSERT INTO tbl_maestro_formato(id, id_empresa, descripcion, tipo, id_checkeado) VALUES (?,?,?,?,?);";
        String sqldetalle_maestro_form = "INSERT INTO tbl_detalle_maestro_formato(id,id_maestro,codigo,descripcion,id_checkeado) VALUES (?,?,?,?,?);";
        String sqlmaestro_tablas_detalle = "INSERT INTO tbl_maestro_tablas_detalle_formato(id, id_maestro, id_tabla) VALUES (?,?,?);";
        String sqlmaestro_tablas = "INSERT INTO tbl_maestro_tablas_formato(id, nombre, nombre_tabla, codigo, descripcion) VALUES (?,?,?,?,?);";

        SQLiteStatement statementmaestro = db.compileStatement(sqlmaestro_form);
        SQLiteStatement statementdetalle = db.compileStatement(sqldetalle_maestro_form);
        SQLiteStatement statementtablasDetalle = db.compileStatement(sqlmaestro_tablas_detalle);
        SQLiteStatement statementtablas = db.compileStatement(sqlmaestro_tablas);

        try {
            int j, type;
            for (int i = 0; i < objeto.getJSONArray("maestros").length(); i++) {
                // Reset for every master, and again for every detail, so a value from the previous
                // row never carries into a row whose id_checked is null.
                id_checked = 0;
                JSONObject datosmaestro = objeto.getJSONArray("maestros").getJSONObject(i);

                // org.json returns the text "null" from getString for a JSON null, which maps to
                // id_checked 0. Any other non-numeric text makes parseInt throw and roll back the
                // whole import.
                if (!datosmaestro.getString("id_checked").equals("null"))
                    id_checked = Integer.parseInt(datosmaestro.getString("id_checked"));

                type = datosmaestro.getInt("type");

                statementmaestro.bindLong(1, datosmaestro.getInt("id"));
                statementmaestro.bindLong(2, datosmaestro.getInt("id_company"));
                statementmaestro.bindString(3, datosmaestro.getString("description"));
                statementmaestro.bindLong(4, type);
                statementmaestro.bindLong(5, id_checked);
                statementmaestro.execute();
                // Each compiled statement is reused for every row. Clearing after execute keeps
                // one row's bindings from reaching the next.
                statementmaestro.clearBindings();

                // Only masters of type 1 have their "detail" array read. For other types it is
                // ignored and may be absent.
                if (type == 1) {
                    for (j = 0; j < datosmaestro.getJSONArray("detail").length(); j++) {
                        id_checked = 0;
                        JSONObject datosdetalle = datosmaestro.getJSONArray("detail").getJSONObject(j);

                        if (!datosdetalle.getString("id_checked").equals("null"))
                            id_checked = Integer.parseInt(datosdetalle.getString("id_checked"));

                        statementdetalle.bindLong(1, datosdetalle.getInt("id"));
                        statementdetalle.bindLong(2, datosdetalle.getInt("id_master"));
                        statementdetalle.bindString(3, datosdetalle.getString("code"));
                        statementdetalle.bindString(4, datosdetalle.getString("description"));
                        statementdetalle.bindLong(5, id_checked);
                        statementdetalle.execute();
                        statementdetalle.clearBindings();
                    }
                }
            }

            for (int i = 0; i < objeto.getJSONArray("tablas").length(); i++) {
                JSONObject datostabla = objeto.getJSONArray("tablas").getJSONObject(i);

                statementtablas.bindLong(1, datostabla.getInt("id"));
                statementtablas.bindString(2, datostabla.getString("name"));
                statementtablas.bindString(3, datostabla.getString("table_name_mobile"));
                statementtablas.bindString(4, datostabla.getString("code_mobile"));
                statementtablas.bindString(5, datostabla.getString("description_mobile"));
                statementtablas.execute();
                statementtablas.clearBindings();
            }
            // "relacion" is optional, but "maestros" and "tablas" are required. If either is
            // missing, a JSONException discards the whole import.
            if (objeto.has("relacion")) {
                for (int i = 0; i < objeto.getJSONArray("relacion").length(); i++) {
                    JSONObject datostabladetalle = objeto.getJSONArray("relacion").getJSONObject(i);

                    statementtablasDetalle.bindLong(1, datostabladetalle.getInt("id"));
                    statementtablasDetalle.bindLong(2, datostabladetalle.getInt("id_master"));
                    statementtablasDetalle.bindLong(3, datostabladetalle.getInt("id_table"));

                    statementtablasDetalle.execute();
                    statementtablasDetalle.clearBindings();
                }

            }

            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    public void insertActivity(JSONObject objeto) {
        String sqlactividad;
        String sqltipo_campo;
        String sqlformato;
        String sqlactividad_grupo;
        String sqlencabezado_actividad;
        String sqldetalle_actividad;
        String sqlCampoMatrix;
        String sqlDetalleMatrix;
        String action = "";

        connectDB();

        // The deletes and all inserts share one transaction. A JSONException in any section
        // restores the previous content of every table listed below.
        try {
            db.beginTransaction();

            // Limpiar tablas
            db.delete("tbl_Actividad", null, null);
            db.delete("tbl_Tipo_Campo", null, null);
            db.delete("tbl_Formato", null, null);
            db.delete("tbl_Maestro_Campo", null, null); //Borrado para el maestro de campos
            db.delete("tbl_Actividad_grupo", null, null);
            // Saved forms not yet sent (state 0) and autosaves (state 2) stay; the server sends back the sent ones.
            db.delete("tbl_Encabezado_Actividad", "estado_s = 1", null);
            db.delete("tbl_Detalle_Actividad", "estado_s = '1'", null);
            db.delete("tbl_formato_campo_matrix", null, null);
            db.delete("tbl_detalle_formato_matrix", null, null);

            sqlactividad = "INSERT INTO tbl_Actividad (id, descripcion, tipo, grupo, es_solicitud) VALUES (?,?,?,?,?);";
            sqltipo_campo = "INSERT INTO tbl_Tipo_Campo(id, campo, maestro, tipo_web, matrix) VALUES (?,?,?,?,?);";
            sqlformato = "INSERT INTO tbl_Formato (id, actividad, tipo_campo, descripcion, valida, campo_valida, orden, parent, id_maestro, obligatorio, multiple) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
            sqlactividad_grupo = "INSERT INTO tbl_Actividad_grupo (id, descripcion) VALUES (?,?);";
            sqlencabezado_actividad = "INSERT INTO tbl_Encabezado_Actividad (id, id_web, id_actividad, id_persona, producto, fecha, estado_s, longitud, latitud, email, cliente) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
            sqldetalle_actividad = "INSERT INTO tbl_Detalle_Actividad (id, id_encabezado, id_campo, contenido, estado_s, id_opcion, codigo, id_maestro, seq, multiple) VALUES (?,?,?,?,?,?,?,?,?,?);";
            sqlCampoMatrix = "INSERT INTO tbl_formato_campo_matrix (id, id_campo, tipo_campo, descripcion, orden, id_maestro, obligatorio, campo_ws) VALUES (?,?,?,?,?,?,?,?);";
            sqlDetalleMatrix = "INSERT INTO tbl_detalle_formato_matrix (id, id_detalle, seq, id_campo, id_campo_matrix, contenido, id_maestro, descripcion) VALUES (?,?,?,?,?,?,?,?);";

            SQLiteStatement statementactividad = db.compileStatement(sqlactividad);
            SQLiteStatement statementtipo_campo = db.compileStatement(sqltipo_campo);
            SQLiteStatement statementformato = db.compileStatement(sqlformato);
            SQLiteStatement statementactividad_grupo = db.compileStatement(sqlactividad_grupo);
            SQLiteStatement statementactencabezado_actividad = db.compileStatement(sqlencabezado_actividad);
            SQLiteStatement statementdetalle_actividad = db.compileStatement(sqldetalle_actividad);
            SQLiteStatement statementCampoMatrix = db.compileStatement(sqlCampoMatrix);
            SQLiteStatement statementDetalleMatrix = db.compileStatement(sqlDetalleMatrix);


            JSONObject data = objeto.getJSONObject("data");
            int i;
            // action names the array being processed, so the log on failure shows which section of
            // the payload broke.
            action = "activity";

            for (i = 0; i < data.getJSONArray("activity").length(); i++) {
                JSONObject datosactividad = data.getJSONArray("activity").getJSONObject(i);

                statementactividad.bindLong(1, datosactividad.getInt("id"));
                statementactividad.bindString(2, datosactividad.getString("description"));
                statementactividad.bindLong(3, datosactividad.getInt("id_type_activity"));
                statementactividad.bindLong(4, datosactividad.getInt("id_group_activity"));
                statementactividad.bindLong(5, datosactividad.getInt("is_request"));
                statementactividad.execute();
                statementactividad.clearBindings();
            }

            action = "type_field";
            for (i = 0; i < data.getJSONArray("type_field").length(); i++) {
                JSONObject datostipo_campo = data.getJSONArray("type_field").getJSONObject(i);
                // "matrix" must be present on every type_field, even as an empty array. Its length
                // only sets the flag. For example, two matrix entries give matrix = 1 and also
                // insert two rows into tbl_formato_campo_matrix, while [] gives 0 and no rows.
                JSONArray arrMatrix = datostipo_campo.getJSONArray("matrix");
                int matrix = arrMatrix.length() > 0 ? 1 : 0;

                statementtipo_campo.bindLong(1, datostipo_campo.getInt("id"));
                statementtipo_campo.bindString(2, datostipo_campo.getString("description"));
                statementtipo_campo.bindString(3, datostipo_campo.getString("master"));
                statementtipo_campo.bindString(4, datostipo_campo.getString("web_type"));
                statementtipo_campo.bindLong(5, matrix);
                statementtipo_campo.execute();
                statementtipo_campo.clearBindings();

                Log.d("SYNCFORMAT", "matrix");
                for (int j = 0; j < arrMatrix.length(); j++) {
                    JSONObject objMatrix = arrMatrix.getJSONObject(j);
                    statementCampoMatrix.bindLong(1, objMatrix.getInt("id"));
                    statementCampoMatrix.bindLong(2, objMatrix.getInt("id_field"));
                    statementCampoMatrix.bindString(3, objMatrix.getString("id_type_field"));
                    statementCampoMatrix.bindString(4, objMatrix.getString("description"));
                    statementCampoMatrix.bindLong(5, objMatrix.getInt("order_f"));
                    statementCampoMatrix.bindLong(6, objMatrix.getInt("id_master"));
                    statementCampoMatrix.bindLong(7, objMatrix.getInt("required"));
                    statementCampoMatrix.bindString(8, objMatrix.getString("field_ws"));
                    statementCampoMatrix.execute();
                    statementCampoMatrix.clearBindings();
                }
            }
            String id_master;
            action = "fields";
            for (i = 0; i < data.getJSONArray("fields").length(); i++) {
                JSONObject datosformato = data.getJSONArray("fields").getJSONObject(i);
                id_master = "0";

                // A JSON null id_master is stored as 0. A non-numeric value makes parseInt at bind
                // 9 throw NumberFormatException, which escapes the catch but is rolled back in
                // finally.
                if (!datosformato.getString("id_master").equals("null"))
                    id_master = datosformato.getString("id_master");

                statementformato.bindString(1, datosformato.getString("id"));
                statementformato.bindString(2, datosformato.getString("id_activity"));
                statementformato.bindString(3, datosformato.getString("id_type_field"));
                statementformato.bindString(4, datosformato.getString("description"));
                statementformato.bindString(5, datosformato.getString("checked"));
                statementformato.bindString(6, datosformato.getString("field_check"));
                statementformato.bindLong(7, datosformato.getInt("order_f"));
                statementformato.bindString(8, datosformato.getString("parent"));
                statementformato.bindLong(9, Integer.parseInt(id_master));
                statementformato.bindLong(10, datosformato.getInt("required"));
                statementformato.bindLong(11, datosformato.getInt("multiple"));
                statementformato.execute();
                statementformato.clearBindings();
            }

            action = "groups";
            for (i = 0; i < data.getJSONArray("groups").length(); i++) {
                JSONObject datosgrupo = data.getJSONArray("groups").getJSONObject(i);

                statementactividad_grupo.bindLong(1, datosgrupo.getInt("id"));
                statementactividad_grupo.bindString(2, datosgrupo.getString("description"));
                statementactividad_grupo.execute();
                statementactividad_grupo.clearBindings();
            }

            // When the payload has no groups, one fixed group row is inserted, so
            // tbl_Actividad_grupo is never left empty after a sync.
            if (data.getJSONArray("groups").length() == 0) {
                statementactividad_grupo.bindLong(1, 275);
                statementactividad_grupo.bindString(2, "PQR");
                statementactividad_grupo.execute();
                statementactividad_grupo.clearBindings();
            }

            action = "activity_header";
            for (i = 0; i < data.getJSONArray("activity_header").length(); i++) {
                JSONObject datosaencabezado_actividad = data.getJSONArray("activity_header").getJSONObject(i);
                String prod = datosaencabezado_actividad.getString("product");

                // The text "undefined" in product is stored as an empty string.
                if (prod.equals("undefined"))
                    prod = "";

                // The same server id fills both id (as text) and id_web (as a number). estado_s is
                // always 1 and email is always empty for downloaded headers.
                statementactencabezado_actividad.bindString(1, datosaencabezado_actividad.getString("id"));
                statementactencabezado_actividad.bindLong(2, datosaencabezado_actividad.getInt("id"));
                statementactencabezado_actividad.bindString(3, datosaencabezado_actividad.getString("id_activity"));
                statementactencabezado_actividad.bindString(4, datosaencabezado_actividad.getString("id_person"));
                statementactencabezado_actividad.bindString(5, prod);
                statementactencabezado_actividad.bindString(6, datosaencabezado_actividad.getString("date"));
                statementactencabezado_actividad.bindLong(7, 1);
                statementactencabezado_actividad.bindString(8, datosaencabezado_actividad.getString("longitude"));
                statementactencabezado_actividad.bindString(9, datosaencabezado_actividad.optString("latitude"));
                statementactencabezado_actividad.bindString(10, "");
                statementactencabezado_actividad.bindString(11, datosaencabezado_actividad.optString("client"));
                statementactencabezado_actividad.execute();
                statementactencabezado_actividad.clearBindings();
            }

            action = "activity_detail";
            for (i = 0; i < data.getJSONArray("activity_detail").length(); i++) {
                JSONObject datosaDetalleActividad = data.getJSONArray("activity_detail").getJSONObject(i);

                statementdetalle_actividad.bindString(1, datosaDetalleActividad.getString("id_activity_detail"));
                statementdetalle_actividad.bindString(2, datosaDetalleActividad.getString("id_activity_header"));
                statementdetalle_actividad.bindString(3, datosaDetalleActividad.getString("id_field"));
                statementdetalle_actividad.bindString(4, datosaDetalleActividad.getString("content"));
                // Downloaded details are always stored with estado_s "1".
                statementdetalle_actividad.bindString(5, "1");
                statementdetalle_actividad.bindLong(6, datosaDetalleActividad.getInt("id_option"));
                statementdetalle_actividad.bindString(7, datosaDetalleActividad.getString("code"));
                statementdetalle_actividad.bindLong(8, datosaDetalleActividad.getInt("id_master"));
                statementdetalle_actividad.bindLong(9, datosaDetalleActividad.getInt("seq"));
                statementdetalle_actividad.bindLong(10, datosaDetalleActividad.getInt("multiple"));
                statementdetalle_actividad.execute();
                statementdetalle_actividad.clearBindings();
            }

            action = "activity_matrix";
            for (i = 0; i < data.getJSONArray("activity_matrix").length(); i++) {
                JSONObject datosaDetalleMatrix = data.getJSONArray("activity_matrix").getJSONObject(i);

                statementDetalleMatrix.bindLong(1, datosaDetalleMatrix.getInt("id"));
                statementDetalleMatrix.bindLong(2, datosaDetalleMatrix.getInt("id_detail"));
                statementDetalleMatrix.bindLong(3, datosaDetalleMatrix.getInt("seq"));
                statementDetalleMatrix.bindString(4, datosaDetalleMatrix.getString("id_field"));
                statementDetalleMatrix.bindLong(5, datosaDetalleMatrix.getInt("id_field_matrix"));
                statementDetalleMatrix.bindString(6, datosaDetalleMatrix.getString("content"));
                // id_maestro is always stored as 0 for matrix details, whatever the payload holds.
                statementDetalleMatrix.bindLong(7, 0);
                statementDetalleMatrix.bindString(8, datosaDetalleMatrix.getString("description"));
                statementDetalleMatrix.execute();
                statementDetalleMatrix.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Log.d("SYNCFORMAT", "Action: " + action + " | Error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    /**
     * Replaces the local database with the copy that Utils.sendMail (type 2) exports to
     * getExternalFilesDir(null)/DB_NAME. Returns false when there is no copy or it can't be read.
     */
    public boolean importDb() {
        dbHelper.close();
        File backup = new File(context.getExternalFilesDir(null), DB_NAME);
        if (!backup.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(backup);
             OutputStream out = new FileOutputStream(context.getDatabasePath(DB_NAME))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("Database", "importDb: " + e.getMessage());
            return false;
        }
    }
}
