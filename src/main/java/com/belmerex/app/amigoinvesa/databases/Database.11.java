package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Charges;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.Recommendation_lot;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.belmerex.app.amigoinvesa.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Local SQLite database access: reads, inserts, updates and deletes catalog,
 * recommendation, accompaniment and calendar records.
 */
public class Database {

    /**
     * Every method calls connectDB() before using this handle.
     */
    SQLiteDatabase db;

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
}
