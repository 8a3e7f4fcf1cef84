package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local SQLite access for recommendations, their detail rows, lot/biological-target links and the
 * catalogs. Each method calls connectDB before using db, and most call closeDB before returning,
 * so db is only meant to be used inside one method call.
 */
public class Database {

    SQLiteDatabase db;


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
     * Not limited to one recommendation: every detail row with this target and crop is deleted,
     * whatever recommendation it belongs to.
     */
    public void deleteBiologicalRecommendation(int id_biological, int id_crop) {
        connectDB();
        db.delete("tbl_detail_recommendation", "id_target_biological = ? AND id_crop = ?", new String[]{String.valueOf(id_biological), String.valueOf(id_crop)});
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


}
