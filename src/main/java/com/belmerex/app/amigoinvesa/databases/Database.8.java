package com.belmerex.app.amigoinvesa.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import java.util.ArrayList;
import java.util.List;

/**
 * Query methods over the shared db handle. Every method calls connectDB first. Only
 * lastRecommendationByRefId, getInfoPDFRecommendation and lastRecommendationAutoSave call closeDB.
 */
public class Database {

    SQLiteDatabase db;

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
            SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(Color)) like ?";
            filterArgs.add(literalText(str_color));
        }




        if(str_type_damage.length() > 0)
        {
            SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(tipo_dano))  like ?";
            filterArgs.add(literalText(str_type_damage));
        }

        if(str_organ_affected.length() > 0)
        {
            SQL_LIST_CATALOG = SQL_LIST_CATALOG + " AND  TRIM(lower(organo_afectado)) like ?";
            filterArgs.add(literalText(str_organ_affected));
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
}
