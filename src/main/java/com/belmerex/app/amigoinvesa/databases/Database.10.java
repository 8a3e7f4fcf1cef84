package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.CropsBiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological_lot;
import com.belmerex.app.amigoinvesa.models.RelationCatalogTypeProduct;
import com.belmerex.app.amigoinvesa.models.SectionCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Database {
    /**
     * This is the handle used by every query. Each method reaches it through connectDB, except
     * lisDetailProdRecommendation when closeDB is false.
     */
    SQLiteDatabase db;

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
        // Columns are read by position below (0 to 18), so adding or reordering a selected column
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
                "det_rel.unit_measurement AS rel_unit " +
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
}
