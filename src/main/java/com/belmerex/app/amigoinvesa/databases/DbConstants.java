/*
 * Holds the table and column names of a database schema as string constants, with one static
 * nested class per table, so any code that names a table or column can refer to a field here
 * instead of repeating the literal. Each nested class pairs a TABLE_NAME with the COLUMN_
 * constants of that table. The classes hold only static final values, so they share no mutable
 * state and need no call order. Every String here is initialized from a literal, which makes it a
 * compile-time constant that the Java compiler copies into each class reading it, so a changed
 * value reaches a caller only once that caller is recompiled.
 */
package com.belmerex.app.amigoinvesa.databases;

/**
 * The outer class declares no fields of its own; every name is reached as
 * DbConstants.TableX.FIELD, so no DbConstants instance is ever needed.
 */
public class DbConstants {

    /**
     * Like every nested class below, this one is abstract and holds only static fields: it cannot
     * be created with new, while its constants stay readable through the class name. Unlike most
     * tables here it declares no COLUMN_ID, only department and code.
     */
    public static abstract class TableDepartment {
        public static final String TABLE_NAME = "tbl_department";
        public static final String COLUMN_DEPARTMENT = "department";
        public static final String COLUMN_CODE = "code";
    }
    public static abstract class TableCity {
        public static final String TABLE_NAME = "tbl_city";
        public static final String COLUMN_ID = "id";
        /**
         * The string here is id_department, while TableClient.COLUMN_ID_DEPARTAMENT holds
         * id_departament; the two literals differ, so code touching both tables has to use each
         * class's own constant rather than one shared string.
         */
        public static final String COLUMN_ID_DEPARTMENT = "id_department";
        public static final String COLUMN_CITY = "city";
    }
    public static abstract class TableChargesPhone {
        public static final String TABLE_NAME = "tbl_phone_charges";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTON = "description";
    }
    /**
     * The widest table in the file, with 30 column constants covering identity, location, contact,
     * photo, area and timestamp columns. It has both an id column and a ref_id column, plus a
     * separate ref_id_static column, so three distinct identifier-like fields exist per row.
     */
    public static abstract class TableClient {
        public static final String TABLE_NAME = "tbl_client";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_FARM = "farm";
        public static final String COLUMN_ALIAS = "alias";
        public static final String COLUMN_TYPE_IDENTIFICATION = "type_identification";
        public static final String COLUMN_IDENTIFICATION = "identification";
        public static final String COLUMN_TYPE_FARM = "type_farm";
        public static final String COLUMN_COMMENT = "comment";
        /**
         * The stored string is finca_es while the constant name is in English; searching the
         * schema by the constant's wording will not find this column. TableLot, TableConsultant,
         * TableCatalogRecClient and the format tables at the end of the file mix the two languages
         * in the same way.
         */
        public static final String COLUMN_FARM_IS = "finca_es";
        public static final String COLUMN_IS_BPA = "is_bpa";
        /**
         * A client row stores a city id and, in the next column, a department id as two separate
         * columns.
         */
        public static final String COLUMN_ID_CITY = "id_city";
        public static final String COLUMN_ID_DEPARTAMENT = "id_departament";
        public static final String COLUMN_TOWNSHIP = "township";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_GENDER = "gender";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_MAIL = "mail";
        public static final String COLUMN_SMS_CONTACT = "sms_contact";
        public static final String COLUMN_MAIL_CONTACT = "mail_contact";
        public static final String COLUMN_AREA = "area";
        public static final String COLUMN_TYPE_AREA = "type_area";
        /**
         * The row-level flag column here is state, the spelling most tables in this file use;
         * TableCalendar, TableAnalytics and the accompaniment tables use status instead.
         */
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        /**
         * Named ref_id here and in TableCalendar, TableNotification and TableSurveyDetail, whereas
         * TableTraining, TableLot and many recommendation tables use id_ref; the two spellings are
         * different columns, so each table must be addressed through its own constant.
         */
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_DATE_CREATE = "date_create";
        public static final String COLUMN_DATE_UPDATE = "date_update";
        public static final String COLUMN_STATE_PHOTO = "state_photo";
        /**
         * A column of its own beside COLUMN_REF_ID; nothing in this file states that the two hold
         * the same value.
         */
        public static final String COLUMN_REF_ID_STATIC = "ref_id_static";
        /**
         * The photo and photo_save pair also appears, with the same two strings, in
         * TableHeaderCatalog and TableGalleryCatalog.
         */
        public static final String COLUMN_PHOTO_SAVE = "photo_save";
        /**
         * The stored string is use_products_inv; refer to the column through this constant as
         * declared, since its name and its value are not spelled the same.
         */
        public static final String COLUMN_USER_PRODUCTS_INV = "use_products_inv";

    }
    /**
     * Each row carries a client reference under ref_id_client and a product column under
     * id_product, with its own id, state and ref_id.
     */
    public static abstract class TableClientProduct {
        public static final String TABLE_NAME = "tbl_client_product";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID_CLIENT = "ref_id_client";
        public static final String COLUMN_ID_PRODUCTO = "id_product";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_REF_ID = "ref_id";
    }
    /**
     * An event row holds a date with hour_ini and hour_fin, free-text place and notes, and three
     * reference columns: ref_id_client, ref_id_parent and ref_id_accompaniment. Columns named
     * repeat_days, id_calendar_repeat_options, until_date and until_day sit beside them.
     */
    public static abstract class TableCalendar {
        public static final String TABLE_NAME = "tbl_calendar";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_EVENT = "event";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_HOUR_INI = "hour_ini";
        public static final String COLUMN_HOUR_FIN = "hour_fin";
        public static final String COLUMN_PLACE = "place";
        public static final String COLUMN_NOTES = "notes";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_REF_ID_CLIENT = "ref_id_client";
        public static final String COLUMN_REF_ID_PARENT = "ref_id_parent";
        public static final String COLUMN_REF_ID_ACCOMPANIMENT = "ref_id_accompaniment";
        public static final String COLUMN_REPEAT_DAYS = "repeat_days";
        /**
         * This table's flag column string is status, not state, so a literal shared with the
         * state-based tables cannot address it.
         */
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_ID_CALENDAR_REPEAT_OPTIONS = "id_calendar_repeat_options";
        public static final String COLUMN_UNTIL_DATE = "until_date";
        public static final String COLUMN_UNTIL_DAY = "until_day";


    }
    /**
     * Each row holds one date and a ref_id_calendar column, alongside its own id and ref_id.
     */
    public static abstract class TableCalendarRepeat {
        public static final String TABLE_NAME = "tbl_calendar_repeat";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_REF_ID_CALENDAR = "ref_id_calendar";
    }
    /**
     * The sort column string is order_list rather than the bare word order, which SQL reserves for
     * ORDER BY; the other sort columns in this file are likewise compound (order_type,
     * order_section, order_detail, s_order, order_field) or Spanish (orden).
     */
    public static abstract class TableCalendarRepeatOptions {
        public static final String TABLE_NAME = "tbl_calendar_repeat_options";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION= "description";
        public static final String COLUMN_ORDER= "order_list";
    }
    /**
     * This table spells its reference column id_ref, where TableClient uses ref_id, and links to a
     * client through id_client rather than ref_id_client.
     */
    public static abstract class TableTraining {
        public static final String TABLE_NAME = "tbl_training";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_PLACE = "place";
        public static final String COLUMN_ID_CITY= "id_city";
        public static final String COLUMN_NUMBER_ASSISTANTS= "number_assistants";
        public static final String COLUMN_TOPIC = "topic";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_OBSERVATION = "observation";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_REF= "id_ref";
        /**
         * The evaluation id column is id_eval; it is one of three reference columns on a training
         * row, with id_city and id_client.
         */
        public static final String COLUMN_ID_EVAL = "id_eval";
        public static final String COLUMN_ID_CLIENT = "id_client";
    }
    /**
     * Rows hold an id_training column and carry both an id and a uuid column;
     * TableDetailContribution has the same set of strings with id_contribution in place of
     * id_training.
     */
    public static abstract class TableDetailTraining {
        public static final String TABLE_NAME = "tbl_detail_training";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_NOTE = "note";
        public static final String COLUMN_URL_ANNEXED = "url_annexed";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_TRAINING= "id_training";
        public static final String COLUMN_UUID = "uuid";
    }
    /**
     * Declares no id column of its own; a row consists only of id_public, id_training and state.
     */
    public static abstract class TablePublicTraining {
        public static final String TABLE_NAME = "tbl_training_public";
        public static final String COLUMN_ID_PUBLIC = "id_public";
        public static final String COLUMN_ID_TRAINING = "id_training";
        public static final String COLUMN_STATE = "state";
    }
    /**
     * Same three-column form as TablePublicTraining with id_farming in place of id_public; note
     * that the table string is tbl_training_farming, with training first, the reverse of the class
     * name.
     */
    public static abstract class TableFarmingTraining {
        public static final String TABLE_NAME = "tbl_training_farming";
        public static final String COLUMN_ID_FARMING = "id_farming";
        public static final String COLUMN_ID_TRAINING = "id_training";
        public static final String COLUMN_STATE = "state";
    }
    /**
     * A phone row belongs to a client through id_client and to a charge through id_charge, and
     * holds separate send_sms and send_email columns beside the phone and email values.
     */
    public static abstract class TablePhone {
        public static final String TABLE_NAME = "tbl_phone";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_EMAIL= "email";
        public static final String COLUMN_SEND_SMS= "send_sms";
        public static final String COLUMN_SEND_EMAIL = "send_email";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_ID_CHARGE= "id_charge";
        public static final String COLUMN_ID_CLIENT = "id_client";
        public static final String COLUMN_STATE = "state";
    }
    /**
     * Several column strings here are Spanish while their constants are English: planting date,
     * variety, total area and crop age are stored as fecha_siembra_bpa, variedad_cultivo,
     * area_total and edad_cultivo. The class also has two state-like columns, COLUMN_STATE_LOT
     * (estado) and COLUMN_STATE (state), which are distinct columns.
     */
    public static abstract class TableLot {
        public static final String TABLE_NAME = "tbl_lot";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DATA_RELATED = "data_related";
        public static final String COLUMN_ID_TYPE_LOT = "id_type_lot";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_PLANTING_DATE = "fecha_siembra_bpa";
        public static final String COLUMN_VARIETY_FARMING = "variedad_cultivo";
        public static final String COLUMN_TOTAL_AREA = "area_total";
        public static final String COLUMN_FARMING_AGE = "edad_cultivo";
        public static final String COLUMN_STATE_LOT = "estado";
        public static final String COLUMN_ID_CLIENT = "id_client";
        public static final String COLUMN_STATE= "state";
    }
    /**
     * TableTypeLot and TablePublic use the same two strings, id and description;
     * TableGroupActivity has the same shape but its second column is descripcion.
     */
    public static abstract class TableTypeLot {
        public static final String TABLE_NAME = "tbl_type_lot";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
    }
    public static abstract class TablePublic {
        public static final String TABLE_NAME = "tbl_public";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
    }
    /**
     * Besides id and description this table has a biological_target column, the only column of
     * that exact name in the file.
     */
    public static abstract class TableCatalog {
        public static final String TABLE_NAME = "tbl_catalog";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_BIOLOGICAL_TARGET = "biological_target";
    }
    /**
     * Carries both id_type_product and type_product, so a header row stores a type id and a
     * separate type value, plus a code column and the photo and photo_save pair.
     */
    public static abstract class TableHeaderCatalog {
        public static final String TABLE_NAME = "tbl_header_catalog";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CATALOG = "id_catalog";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_PHOTO_SAVE = "photo_save";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_ID_TYPE_PRODUCT = "id_type_product";
        public static final String COLUMN_TYPE_PRODUCT = "type_product";
        public static final String COLUMN_CODE = "code";

    }
    /**
     * A detail row refers to a header through id_header_catalog and to a section through
     * id_section_catalog, ordered by order_detail; section is a separate column from
     * id_section_catalog, and the row also has visible, filter and id_field columns.
     */
    public static abstract class TableDetailCatalog {
        public static final String TABLE_NAME = "tbl_detail_catalog";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_ID_SECTION_CATALOG = "id_section_catalog";
        public static final String COLUMN_ORDER_DETAIL = "order_detail";
        public static final String COLUMN_SECTION = "section";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_VISIBLE = "visible";
        public static final String COLUMN_FILTER = "filter";
        public static final String COLUMN_ID_FIELD = "id_field";
    }
    /**
     * Sections belong to a catalog through id_catalog and are ordered by order_section.
     */
    public static abstract class TableSectionCatalog {
        public static final String TABLE_NAME = "tbl_section_catalog";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CATALOG = "id_catalog";
        public static final String COLUMN_ORDER_SECTION = "order_section";
        public static final String COLUMN_TITLE = "title";
    }
    /**
     * Each row combines a crop id, a biological target id and a catalog type id under its own id.
     */
    public static abstract class TableCropBiologicalTarget {
        public static final String TABLE_NAME = "tbl_crop_biological_target";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CROP = "id_crop";
        public static final String COLUMN_ID_BIOLOGICAL_TARGET = "id_biological_target";
        public static final String COLUMN_ID_TYPE_CATALOG= "id_type_catalog";
    }
    /**
     * Has no id column; a row is made of header, product and product-type ids together with title,
     * subtitle, photo and dose strings.
     */
    public static abstract class TableProduct_Catalog {
        public static final String TABLE_NAME = "tbl_product_catalog";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_ID_PRODUCT = "id_product";
        public static final String COLUMN_ID_TYPE_PRODUCT= "id_type_product";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_DOSE = "dose";
    }
    /**
     * Pairs a header catalog id with a product id under its own id column.
     */
    public static abstract class TableRelatedProducts {
        public static final String TABLE_NAME = "tbl_related_products";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_ID_PRODUCT = "id_product";
    }
    /**
     * A recommendation header belongs to a client through id_client, is stamped with date,
     * latitude and longitude, and has type, state and last columns beside the recommendation text.
     */
    public static abstract class TableHeaderRecom {
        public static final String TABLE_NAME = "tbl_header_recommendation";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_ID_CLIENT = "id_client";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_RECOMMENDATION = "recommendation";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_LAST = "last";

    }
    /**
     * Declares no COLUMN_ID; its reference column is id_ref, and it holds id_ref_recommendation
     * and id_ref_lot columns beside crop, header catalog and target ids. Dosage and
     * unit_measurement are separate columns, as in TableRecomLotTargetBiologicalProduct.
     */
    public static abstract class TableDetailRecommendation{
        public static final String TABLE_NAME = "tbl_detail_recommendation";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_ID_CROP = "id_crop";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_ID_TARGET_BIOLOGICAL = "id_target_biological";
        public static final String COLUMN_ID_REF_LOT = "id_ref_lot";
        public static final String COLUMN_DOSAGE = "dosage";
        public static final String COLUMN_UNIT_MEASUREMENT = "unit_measurement";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ASSOCIATED_DETAIL = "associated_detail";
        public static final String COLUMN_NOTES = "notes";
        public static final String COLUMN_ID_REF_RECOMMENDATION = "id_ref_recommendation";
    }
    /**
     * The table string is tbl_recommedation_lot; use the constant rather than retyping it. A row
     * holds two recommendation columns, id_recommendation and id_recommendation_id_ref, plus
     * id_lot, note and its own id and id_ref.
     */
    public static abstract class TableRecomLot {
        public static final String TABLE_NAME = "tbl_recommedation_lot";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_LOT = "id_lot";
        public static final String COLUMN_ID_RECOMMENDATION = "id_recommendation";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_NOTE = "note";
        public static final String COLUMN_ID_RECOMMENDATION_ID_REF = "id_recommendation_id_ref";

    }
    public static abstract class TableRecomLotTargetBiological {
        public static final String TABLE_NAME = "tbl_recommendation_lot_target_biological";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_TARGET_BIOLOGICAL = "id_target_biological";
        /**
         * The constant name mentions a lot, but the stored string is id_recommendation, the same
         * literal as TableRecomLot.COLUMN_ID_RECOMMENDATION; rely on the value, not the constant's
         * wording, when matching schema columns.
         */
        public static final String COLUMN_ID_RECOMMENDATION_LOT = "id_recommendation";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_RECOMMENDATION_LOT_ID_REF = "id_recommendation_lot_id_ref";

    }
    /**
     * Declares no id column; each row holds id_ref_recommendation, id_target_biological, id_ref
     * and state.
     */
    public static abstract class TableRecommendationTargetBiological {
        public static final String TABLE_NAME = "tbl_recommendation_target_biological";
        public static final String COLUMN_ID_REF_RECOMMENDATION = "id_ref_recommendation";
        public static final String COLUMN_ID_TARGET_BIOLOGICAL = "id_target_biological";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_STATE = "state";
    }
    /**
     * Same columns as TableRecommendationTargetBiological plus id_ref_lot and note.
     */
    public static abstract class TableRecommendationTargetBiologicalLot {
        public static final String TABLE_NAME = "tbl_recommendation_target_biological_lot";
        public static final String COLUMN_ID_REF_RECOMMENDATION = "id_ref_recommendation";
        public static final String COLUMN_ID_REF_LOT = "id_ref_lot";
        public static final String COLUMN_ID_TARGET_BIOLOGICAL = "id_target_biological";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_NOTE = "note";
    }
    /**
     * The product column string here is id_producto and the parent columns are
     * id_recommentation_lot_bb and id_recommentation_lot_bb_id_ref; other tables name their
     * product column id_product, so each string must be used as declared.
     */
    public static abstract class TableRecomLotTargetBiologicalProduct {
        public static final String TABLE_NAME = "tbl_recommendation_lot_bb_product";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DOSAGE = "dosage";
        public static final String COLUMN_UNIT_MEASUREMENT = "unit_measurement";
        public static final String COLUMN_ID_PRODUCTO = "id_producto";
        public static final String COLUMN_ID_RECOMMENDATION_LOT_BB = "id_recommentation_lot_bb";
        public static final String COLUMN_ID_RECOMMENDATION_LOT_BB_ID_REF= "id_recommentation_lot_bb_id_ref";
        public static final String COLUMN_ID_REF = "id_ref";
        public static final String COLUMN_STATE = "state";
    }
    /**
     * Has no id column of its own; rows hold a header catalog id with latitude, longitude, state
     * and id_ref.
     */
    public static abstract class TableCatalogLocation {
        public static final String TABLE_NAME = "tbl_catalog_location";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_REF = "id_ref";
    }
    /**
     * Only three columns and no id: photo, photo_save and id_header_catalog.
     */
    public static abstract class TableGalleryCatalog {
        public static final String TABLE_NAME = "tbl_catalog_gallery";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_PHOTO_SAVE = "photo_save";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
    }
    /**
     * A contribution row refers to both id_catalog and id_header_catalog and records place,
     * coordinates, common and scientific names, date, state and id_ref.
     */
    public static abstract class TableContribution {
        public static final String TABLE_NAME = "tbl_contribution";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CATALOG = "id_catalog";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_PLACE = "place";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_RECOMMENDATION = "recommendation";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_COMMON_NAME = "common_name";
        public static final String COLUMN_SCIENTIFIC_NAME = "scientific_name";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_REF = "id_ref";

    }
    public static abstract class TableDetailContribution {
        public static final String TABLE_NAME = "tbl_detail_contribution";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CONTRIBUTION = "id_contribution";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_NOTE = "note";
        public static final String COLUMN_URL_ANNEXED = "url_annexed";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_UUID = "uuid";
    }
    /**
     * Holds counters per row: total_activity, activity, approved and generated.
     */
    public static abstract class TableScore {
        public static final String TABLE_NAME = "tbl_score";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TOTAL_ACTIVITY = "total_activity";
        public static final String COLUMN_ACTIVITY = "activity";
        public static final String COLUMN_APPROVED = "approved";
        public static final String COLUMN_GENERATED = "generated";
    }
    public static abstract class TableRanking {
        public static final String TABLE_NAME = "tbl_ranking";
        public static final String COLUMN_NAME = "name";
        /**
         * The constant is named COLUMN_RANKING but its string is total_activity, the same literal
         * as TableScore.COLUMN_TOTAL_ACTIVITY.
         */
        public static final String COLUMN_RANKING = "total_activity";
        public static final String COLUMN_APPOINTMENT = "appointment";
        public static final String COLUMN_ID_USER = "id_user";
        public static final String COLUMN_TOTAL_POINT = "total_point";
    }
    /**
     * Two column strings, fbId and gpId, are in mixed case, unlike the lowercase snake_case of the
     * other columns in this class; COLUMN_PROFILE stores perfil.
     */
    public static abstract class TableUser {
        public static final String TABLE_NAME = "tbl_user";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_CELLPHONE = "cellphone";
        public static final String COLUMN_FBID = "fbId";
        public static final String COLUMN_GPID = "gpId";
        public static final String COLUMN_APPOINTMENT = "appointment";
        public static final String COLUMN_PROFILE = "perfil";
        public static final String COLUMN_ID_CITY = "id_city";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_FILE_PATH = "file_path";
        public static final String COLUMN_RANKING = "ranking";
        public static final String COLUMN_SCORE = "score";
        public static final String COLUMN_ID_PEDBOX = "id_pedbox";
        public static final String COLUMN_COMPLETE_REGISTER = "complete_register";
        public static final String COLUMN_HAS_PASSWORD = "has_password";
    }
    /**
     * The address, photo and charge-id strings are direccion, phote and id_cargo. The class has
     * both COLUMN_CHARGE (charge) and COLUMN_ID_CHARGE (id_cargo) as separate columns.
     */
    public static abstract class TableConsultant {
        public static final String TABLE_NAME = "tbl_consultant";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CITY = "id_city";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ADDRES = "direccion";
        public static final String COLUMN_EXTENSION = "extension";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_CELLPHONE = "cellphone";
        public static final String COLUMN_PHOTE = "phote";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_CHARGE = "charge";
        public static final String COLUMN_ID_CHARGE = "id_cargo";
    }
    /**
     * The table string tbl_Branch_Office uses capital letters, and the address and cell phone
     * columns are stored as addres and cellphote; always go through these constants rather than
     * retyping the strings.
     */
    public static abstract class TableBranch_Office {
        public static final String TABLE_NAME = "tbl_Branch_Office";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CITY = "id_city";
        public static final String COLUMN_BRANCH = "branch";
        public static final String COLUMN_ADDRES = "addres";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_CELL_PHONE = "cellphote";
        public static final String COLUMN_EXTENSION = "extension";
    }
    /**
     * Ordered by order_type, a compound name like the other sort columns here.
     */
    public static abstract class TableTypeProduct {
        public static final String TABLE_NAME = "tbl_type_product";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_ORDER= "order_type";
    }
    /**
     * A relation row pairs id_catalog with id_type_product under its own id.
     */
    public static abstract class TableRelationCatalogTypeProduct {
        public static final String TABLE_NAME = "tbl_relation_catalogtypeproduct";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CATALOG = "id_catalog";
        public static final String COLUMN_ID_TYPE_PRODUCT = "id_type_product";
    }
    /**
     * Each row holds points, a message and a type_badge column with its description.
     */
    public static abstract class TableBoardPoints {
        public static final String TABLE_NAME = "tbl_boardpoints";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_POINTS = "points";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_TYPE_BADGE = "type_badge";
    }

    /**
     * Uses Spanish strings for two of its columns: fecha for the date and id_cliente for the
     * client, where most tables here use date and id_client.
     */
    public static abstract class TableCatalogRecClient {
        public static final String TABLE_NAME = "tbl_catalog_recomendation_cliente";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
        public static final String COLUMN_TYPE_CATALOG= "type_catalog";
        public static final String COLUMN_NOTE = "note";
        public static final String COLUMN_DATE = "fecha";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_CLIENT = "id_cliente";
        public static final String COLUMN_ID_FARMING= "id_farming";
        public static final String COLUMN_ID_REF = "id_ref";
    }
    /**
     * A request row holds contact details (administrator, address, phone, cellphone, extension,
     * email), place details (type_place, name_place, sidewalk, id_city) and date_contact, with
     * state and id_ref.
     */
    public static abstract class TableRequestInformation {
        public static final String TABLE_NAME = "tbl_request_information";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ADMINISTRATOR= "administrator";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_ID_CITY= "id_city";
        public static final String COLUMN_TYPE_CONTACT = "type_contact";
        public static final String COLUMN_TYPE_PLACE = "type_place";
        public static final String COLUMN_NAME_PLACE = "name_place";
        public static final String COLUMN_SIDEWALK = "sidewalk";
        public static final String COLUMN_DATE_CONTACT = "date_contact";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_CELLPHONE = "cellphone";
        public static final String COLUMN_EXTENSION = "extension";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_REF = "id_ref";
    }
    /**
     * The contact reference column is id_contact; each detail row adds one id_header_catalog to
     * it.
     */
    public static abstract class TableRequestInformationDetail {
        public static final String TABLE_NAME = "tbl_request_information_detail";
        public static final String COLUMN_ID_CONTACT = "id_contact";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_HEADER_CATALOG = "id_header_catalog";
    }
    /**
     * A notification row has title, message, a viewed column, date, state and ref_id.
     */
    public static abstract class TableNotification {
        public static final String TABLE_NAME = "tbl_notification";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_VIEWED = "viewed";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_REF_ID = "ref_id";


    }
    /**
     * The city column string here is id_ciudad, not id_city as in TableTraining, TableUser and
     * TableConsultant, even though the constant is named COLUMN_ID_CITY.
     */
    public static abstract class TableSurveyHeader {
        public static final String TABLE_NAME = "tbl_survey_header";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ID_TRAINING = "id_training";
        public static final String COLUMN_ID_USER = "id_user";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_IDENTIFICATION = "identification";
        public static final String COLUMN_PRODUCTION = "production";
        public static final String COLUMN_DATE_SYNC = "date_sync";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_ID_CITY = "id_ciudad";
    }
    /**
     * A detail row ties an answer's content to a header through id_survey_header and to a section
     * through id_survey_section.
     */
    public static abstract class TableSurveyDetail {
        public static final String TABLE_NAME = "tbl_survey_detail";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_SURVEY_HEADER = "id_survey_header";
        public static final String COLUMN_ID_SURVEY_SECTION = "id_survey_section";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_REF_ID  = "ref_id";
    }
    public static abstract class TableSurveyTypeField {
        public static final String TABLE_NAME = "tbl_survey_type_field";
        public static final String COLUMN_ID = "id";
        /**
         * The stored string is the bare word desc, which SQL reserves for descending sort order,
         * so any statement that uses it as an identifier has to quote it.
         */
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_MASTER = "master";
    }
    public static abstract class TableSurveySection {
        public static final String TABLE_NAME = "tbl_survey_section";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_SURVEY = "id_survey";
        /**
         * Sections are ordered by s_order, and a separate order_field column sits beside it with
         * id_survey_type_field.
         */
        public static final String COLUMN_ORDER = "s_order";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_ANSWER = "answer";
        public static final String COLUMN_ORDER_FIELD = "order_field";
        public static final String COLUMN_ID_SURVEY_TYPE_FIELD = "id_survey_type_field";
    }
    public static abstract class TableFarmingSurvey {
        /**
         * The table string is tbl_tsurvey_farming, with a t before survey; use the constant rather
         * than deriving the name from the class name.
         */
        public static final String TABLE_NAME = "tbl_tsurvey_farming";
        public static final String COLUMN_ID_FARMING = "id_farming";
        public static final String COLUMN_ID_SURVEY = "id_survey";
        public static final String COLUMN_STATE = "state";
    }
    public static abstract class TableSurveyAdviser {
        public static final String TABLE_NAME = "tbl_survey_adviser";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_USER = "id_user";
        public static final String COLUMN_ID_SURVEY = "id_survey";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_CODE = "code";
        /**
         * The value user is also a reserved word in SQL, so, like desc above, it needs quoting
         * when written into a statement.
         */
        public static final String COLUMN_USER = "user";
    }
    public static abstract class TableSurvey {
        public static final String TABLE_NAME = "tbl_survey";
        public static final String COLUMN_ID = "id";
        /**
         * The constant is spelled COLUMN_DESCRITION; it holds description like the description
         * constants of other tables.
         */
        public static final String COLUMN_DESCRITION = "description";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_DATE = "date";
    }
    public static abstract class TableSurveySectionDetail {
        public static final String TABLE_NAME = "tbl_survey_section_detail";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_SURVEY_SECTION = "id_survey_section";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_ANSWER = "answer";
    }
    /**
     * Analytics rows carry date, ref_id, status, node and platform; the flag column is status, as
     * in TableCalendar.
     */
    public static abstract class TableAnalytics {
        public static final String TABLE_NAME = "tbl_analytics";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_NODE = "node";
        public static final String COLUMN_PLATFORM = "platform";

    }
    /**
     * Only two columns, id and farming.
     */
    public static abstract class TableFarming {
        public static final String TABLE_NAME = "tbl_farming";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_FARMING = "farming";

    }
    public static abstract class TableTrainingTopics {
        public static final String TABLE_NAME = "tbl_training_topics";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TOPIC = "topic";
    }
    /**
     * Its client column is cliente_ref_id, and the row keeps both date and date_creation as
     * separate columns.
     */
    public static abstract class TableAccompaniment {
        public static final String TABLE_NAME = "tbl_accompaniment";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_NOTES = "notes";
        public static final String COLUMN_CLIENT_REF_ID = "cliente_ref_id";
        public static final String COLUMN_DATE_CREATION = "date_creation";

    }
    public static abstract class TableAccompanimentAnnexed {
        public static final String TABLE_NAME = "tbl_accompaniment_annexed";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_ACCOMPANIMENT_REF_ID = "accompaniment_ref_id";
        public static final String COLUMN_FILE = "file";
        public static final String COLUMN_NOTE = "note";

    }
    /**
     * Starts with the same seven column strings as TableAccompaniment, though its table string is
     * tbl_accompaniment_futuro, and adds is_finish and finish_id.
     */
    public static abstract class TableFutureAccompaniment {
        public static final String TABLE_NAME = "tbl_accompaniment_futuro";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REF_ID = "ref_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_NOTES = "notes";
        public static final String COLUMN_CLIENT_REF_ID = "cliente_ref_id";
        public static final String COLUMN_DATE_CREATION = "date_creation";
        public static final String COLUMN_IS_FINISH = "is_finish";
        public static final String COLUMN_FINISH_ID = "finish_id";
        /**
         * CREADO and COMPLETADO are the only int constants in the file and the only fields that
         * are not table or column names; they hold the values 0 and 1.
         */
        public static final int CREADO = 0;
        public static final int COMPLETADO = 1;

    }
    /**
     * This and the following tables use capitalized or Spanish table strings such as
     * tbl_Actividad, and Spanish column strings such as descripcion, grupo, es_solicitud and tipo.
     */
    public static abstract class TableActivity {
        public static final String TABLE_NAME = "tbl_Actividad";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "descripcion";
        public static final String COLUMN_GROUP = "grupo";
        public static final String COLUMN_IS_REQUEST = "es_solicitud";
        public static final String COLUMN_TYPE = "tipo";

    }
    /**
     * Field types carry campo, maestro, matrix and tipo_web columns.
     */
    public static abstract class TableTypeField {
        public static final String TABLE_NAME = "tbl_Tipo_Campo";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_FIELD = "campo";
        public static final String COLUMN_MASTER = "maestro";
        public static final String COLUMN_MATRIX = "matrix";
        public static final String COLUMN_TYPE_WEB = "tipo_web";

    }
    /**
     * A format row is ordered by orden, typed by tipo_campo, and refers to id_maestro, parent and
     * actividad; valida, campo_valida, multiple and obligatorio hold validation and required
     * settings.
     */
    public static abstract class TableFormat {
        public static final String TABLE_NAME = "tbl_Formato";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_ORDER = "orden";
        public static final String COLUMN_DESCRIPTION = "descripcion";
        public static final String COLUMN_TYPE_FIELD = "tipo_campo";
        public static final String COLUMN_PARENT = "parent";
        public static final String COLUMN_ACTIVITY = "actividad";
        public static final String COLUMN_VALIDATE = "valida";
        public static final String COLUMN_FIELD_VALIDATE = "campo_valida";
        public static final String COLUMN_MULTIPLE = "multiple";
        public static final String COLUMN_REQUIRED = "obligatorio";

    }
    /**
     * Master field rows hold campo, codigo and lista.
     */
    public static abstract class TableFieldMaster {
        public static final String TABLE_NAME = "tbl_Maestro_Campo";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_FIELD = "campo";
        public static final String COLUMN_CODE = "codigo";
        public static final String COLUMN_LIST = "lista";

    }
    /**
     * An activity header refers to a prospect, an activity, a web id and a person, and stores its
     * status under estado_s; TableDetailActivity uses the same estado_s string for its status.
     */
    public static abstract class TableHeaderActivity {
        public static final String TABLE_NAME = "tbl_Encabezado_Actividad";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_PROSPECT = "id_prospecto";
        public static final String COLUMN_ID_ACTIVITY = "id_actividad";
        public static final String COLUMN_ID_WEB = "id_web";
        public static final String COLUMN_STATUS = "estado_s";
        public static final String COLUMN_DATE = "fecha";
        public static final String COLUMN_CLIENT = "cliente";
        public static final String COLUMN_ID_PERSON = "id_persona";
        public static final String COLUMN_PRODUCT = "producto";
        public static final String COLUMN_LATITUDE = "latitud";
        public static final String COLUMN_LONGITUDE = "longitud";
        public static final String COLUMN_EMAIL = "email";

    }
    /**
     * A detail row refers to its header through id_encabezado, to a master through id_maestro, and
     * to a field and option through id_campo and id_opcion; seq and multiple sit beside codigo and
     * contenido.
     */
    public static abstract class TableDetailActivity {
        public static final String TABLE_NAME = "tbl_Detalle_Actividad";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_HEADER = "id_encabezado";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_SEQ = "seq";
        public static final String COLUMN_ID_FIELD = "id_campo";
        public static final String COLUMN_ID_OPTION = "id_opcion";
        public static final String COLUMN_CODE = "codigo";
        public static final String COLUMN_CONTENT = "contenido";
        public static final String COLUMN_MULTIPLE = "multiple";
        public static final String COLUMN_STATUS = "estado_s";

    }
    public static abstract class TableGroupActivity {
        public static final String TABLE_NAME = "tbl_Actividad_grupo";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DESCRIPTION = "descripcion";

    }
    /**
     * Master format rows hold id_checkeado, descripcion, creado, actualizado, id_empresa and tipo.
     */
    public static abstract class TableMasterFormat {
        public static final String TABLE_NAME = "tbl_maestro_formato";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_CHECKED = "id_checkeado";
        public static final String COLUMN_DESCRIPTION = "descripcion";
        public static final String COLUMN_CREATED= "creado";
        public static final String COLUMN_UPDATED = "actualizado";
        public static final String COLUMN_ID_COMPANY = "id_empresa";
        public static final String COLUMN_TYPE = "tipo";

    }
    /**
     * Each detail row refers to its master through id_maestro and repeats the id_checkeado column
     * name used by TableMasterFormat.
     */
    public static abstract class TableDetailMasterFormat {
        public static final String TABLE_NAME = "tbl_detalle_maestro_formato";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_ID_CHECKED = "id_checkeado";
        public static final String COLUMN_CODE= "codigo";
        public static final String COLUMN_DESCRIPTION= "descripcion";

    }
    /**
     * A row holds codigo, nombre, nombre_tabla, descripcion and condiciones.
     */
    public static abstract class TableMasterTableFormat {
        public static final String TABLE_NAME = "tbl_maestro_tablas_formato";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CODE = "codigo";
        public static final String COLUMN_NAME = "nombre";
        public static final String COLUMN_NAME_TABLE = "nombre_tabla";
        public static final String COLUMN_DESCRIPTION = "descripcion";
        public static final String COLUMN_CONDITIONS= "condiciones";

    }
    /**
     * Pairs id_maestro with id_tabla under its own id.
     */
    public static abstract class TableMasterTableDetailFormat {
        public static final String TABLE_NAME = "tbl_maestro_tablas_detalle_formato";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_ID_TABLE = "id_tabla";

    }
    /**
     * Matrix field rows are ordered by orden within id_maestro and carry tipo_campo, campo_ws and
     * obligatorio, the same required-column string used in TableFormat.
     */
    public static abstract class TableFieldMatrixFormat {
        public static final String TABLE_NAME = "tbl_formato_campo_matrix";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_ID_FIELD = "id_campo";
        public static final String COLUMN_ORDER = "orden";
        public static final String COLUMN_DESCRIPTION = "descripcion";
        public static final String COLUMN_TYPE_FIELD= "tipo_campo";
        public static final String COLUMN_FIELD_WS= "campo_ws";
        public static final String COLUMN_REQUIRED= "obligatorio";

    }
    /**
     * A matrix detail row refers to id_maestro, id_campo_matrix, id_detalle and id_campo, and
     * stores contenido and descripcion with a seq column.
     */
    public static abstract class TableDetailMatrixFormat {
        public static final String TABLE_NAME = "tbl_detalle_formato_matrix";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_ID_MASTER = "id_maestro";
        public static final String COLUMN_ID_FIELD_MATRIX = "id_campo_matrix";
        public static final String COLUMN_ID_DETAIL= "id_detalle";
        public static final String COLUMN_CONTENT= "contenido";
        public static final String COLUMN_DESCRIPTION= "descripcion";
        public static final String COLUMN_SEQ= "seq";
        public static final String COLUMN_ID_FIELD= "id_campo";

    }
}
