package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.belmerex.app.amigoinvesa.models.BoardPoints;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.DetailContribution;
import com.belmerex.app.amigoinvesa.models.ImageCatalog;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Ranking;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.RelationCatalogTypeProduct;
import com.belmerex.app.amigoinvesa.models.Score;
import com.belmerex.app.amigoinvesa.models.ScoreRanking;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.models.TypeProduct_RelationCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Local SQLite access for catalogs, contributions, scores, rankings, product types and
 * recommendations. Readers build model objects by column position, so they depend on each table's
 * column order.
 */
public class Database {

    SQLiteDatabase db;
    Context context;
    Utils utils;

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
                    measureValues.put("state", 1);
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



}
