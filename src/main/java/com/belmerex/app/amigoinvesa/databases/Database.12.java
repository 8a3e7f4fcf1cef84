package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.Recommendation_lot;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological_lot;
import com.belmerex.app.amigoinvesa.models.Visit;
import java.util.ArrayList;
import java.util.List;

public class Database {

    SQLiteDatabase db;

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
}
