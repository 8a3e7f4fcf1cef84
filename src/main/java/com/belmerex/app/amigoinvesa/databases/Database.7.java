package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.CropsBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Master;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.SectionCatalog;
import com.belmerex.app.amigoinvesa.models.Training;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method calls connectDB before using db.
 */
public class Database {
    SQLiteDatabase db;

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

            // Indexes 0–12 follow the column order of tbl_training, because the query uses t.*.
            // Department and city come after those columns, so adding a column to tbl_training
            // shifts every index here.
            mTraning = new Training(c.getString(0), c.getString(2), c.getString(3), c.getString(4),
                c.getInt(5), c.getString(13), c.getString(14), c.getString(6),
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
                // Each detail row gets a fresh random uuid on every save, so a detail's uuid does
                // not stay the same across calls to updateTraining.
                String UUID_training = UUID.randomUUID().toString();
                ContentValues CVDT = new ContentValues();
                CVDT.put("uuid", UUID_training);
                CVDT.put("id_training", mTraining.id_ref);
                CVDT.put("content", mDetailTraining.contenido);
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

}
