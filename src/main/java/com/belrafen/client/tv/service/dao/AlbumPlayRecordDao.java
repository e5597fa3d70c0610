/*
 * Keeps album play records in the DB_TABLE_NEW_ALBUM_RECORD table. It reaches them through the
 * ContentResolver at newAlbumRecordUri rather than through a database handle. createTableSql and
 * dropTableSql only build SQL text for whatever sets up the schema; the data methods need the
 * Context given to the constructor. insert and update copy an AlbumPlayRecordEntity into
 * ContentValues column by column, and query turns each cursor row back into one. insertAll and
 * updateAll just loop over the single-row methods, while insert, update, delete and query catch
 * every exception inside them and log it instead of throwing.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;

import java.util.ArrayList;

/**
* 文件描述：播放记录的数据库连接
*/
public class AlbumPlayRecordDao extends ContentDao {

    // 剧集序号数据
    private static final String tvsetsnumberColumn = "tvsetsnumber";

    // 该影片的的父级Id
    private static final String parentIdColumn = "parentId";

    // 专辑的播放序号
    private static final String episodePlayIndexColumn = "episode_playIndex";

    // 是否为VIP的影片
    private static final String vipMovieColumn = "vip_movie";

    // 表ID
    public static final String rowIdColumn = "_id";

    // 影片排骨ID
    public static final String albumIdColumn = "id";

    // 用户ID
    public static final String userIdColumn = "userId";

    // 名称
    public static final String nameColumn = "name";

    // 导演
    public static final String directorColumn = "director";

    // 演员
    public static final String actorColumn = "actor";

    // 地区
    public static final String areaColumn = "area";

    // 影片发布时间
    public static final String yearColumn = "year";

    // 时长
    public static final String durationColumn = "duration";

    // 影片封面
    public static final String movieImageUrlColumn = "movieImageUrl";

    // 恐怖系数
    public static final String terrorismIndexColumn = "terrorismIndex";

    // 播放480p的地址
    public static final String playUrlBy480pColumn = "playUrlBy480p";

    // 广告地址
    public static final String lfadvertColumn = "lfadvert";

    // 影片海报
    public static final String movieOtherImageUrlColumn = "movieOtherImageUrl";

    // 播放长度
    public static final String playLengthColumn = "playLength";

    // 是否是终点
    public static final String isEndColumn = "isEnd";

    /**
     * This and the other private column names are only usable inside this class, while the public
     * ones are available to callers building a selection or projection.
     */
    private static final String isTypeColumn = "is_type";

    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        // _id is the only key, and nothing here makes id plus userId unique, so inserting the same
        // album twice for one user gives two rows, and updateAll later rewrites both of them.
        sb.append("create table ").append(newAlbumRecordTable).append("(")
                .append(rowIdColumn + " integer primary key AUTOINCREMENT,")
                .append(albumIdColumn + " integer,")
                .append(nameColumn + " text,")
                .append(directorColumn + " text,")
                .append(actorColumn + " text,")
                .append(areaColumn + " text,")
                .append(yearColumn + " text,")
                .append(durationColumn + " integer,")
                .append(movieImageUrlColumn + " text,")
                .append(terrorismIndexColumn + " text,")
                .append(playUrlBy480pColumn + " text,")
                .append(lfadvertColumn + " text,")
                .append(movieOtherImageUrlColumn + " text,")
                .append(playLengthColumn + " text,")
                .append(isEndColumn + " integer,")
                .append(isTypeColumn + " integer,")
                .append(tvsetsnumberColumn + " integer,")
                .append(episodePlayIndexColumn + " integer,")
                .append(userIdColumn + " integer,")
                .append(vipMovieColumn + " integer,")
                .append(parentIdColumn + " integer")
                .append(");");
        // Logged on every call, so each schema build shows the full statement under logTag.
        Log.d(logTag, "create table : " + sb.toString());
        return sb.toString();
    }

    /**
     * Used only for getContentResolver; each data method fetches the resolver again on every call,
     * so this must be set before any of them runs.
     */
    private Context context;

    /**
     * Nothing is queried or created here; the table must already exist behind the provider before
     * the data methods are used.
     */
    public AlbumPlayRecordDao(Context context) {
        this.context = context;
    }

    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        // Gives "DROP TABLE IF EXISTS DB_TABLE_NEW_ALBUM_RECORD", so running it when the table is
        // absent is not an error.
        sb.append(dropTablePrefix).append(newAlbumRecordTable);
        Log.d(logTag, "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * 新增多条记录
     */
    @Override
    public void insertAll(ArrayList<? extends BaseEntity> entityList) {

        // A null list does nothing; an empty list also does nothing, because the loop body never
        // runs.
        if (null == entityList) {
            return;
        }
        // Elements are not sent as one batch: each goes through its own resolver insert, and a
        // null or failing element is skipped without stopping the loop.
        for (int i = 0; i < entityList.size(); i++) {
            BaseEntity baseEntity = entityList.get(i);
            insert(baseEntity);
        }
    }

    /**
     * 新增记录1条
     */
    @Override
    public <T extends BaseEntity> void insert(T t) {
        // A null entity returns silently with nothing written and nothing logged.
        if (null == t) {
            return;
        }

        try {
            // Any entity other than AlbumPlayRecordEntity throws ClassCastException here. The
            // catch below logs it, and nothing is inserted.
            AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) t;
            ContentResolver resolver = context.getContentResolver();
            // _id is never put, so AUTOINCREMENT assigns it. Keys are column names, so the order
            // of the puts need not match the CREATE TABLE order.
            ContentValues values = new ContentValues();
            values.put(albumIdColumn, record.getId());
            values.put(nameColumn, record.getName());
            values.put(directorColumn, record.getDirector());
            values.put(actorColumn, record.getActor());
            values.put(areaColumn, record.getArea());
            values.put(yearColumn, record.getYear());
            values.put(durationColumn, record.getDuration());
            values.put(movieImageUrlColumn, record.getMovieImageUrl());
            values.put(terrorismIndexColumn, record.getTerrorismIndex());
            values.put(playUrlBy480pColumn, record.getPlayUrlBy480p());
            values.put(lfadvertColumn, record.getLfadvert());
            values.put(movieOtherImageUrlColumn, record.getMovieOtherImageUrl());
            values.put(playLengthColumn, record.getPlayLength());
            values.put(isEndColumn, record.getIsEnd());
            values.put(isTypeColumn, record.getIs_type());
            values.put(tvsetsnumberColumn, record.getTvsetsnumber());
            values.put(parentIdColumn, record.getParentId());
            values.put(episodePlayIndexColumn, record.getEpisode_playIndex());
            values.put(userIdColumn, record.getUserId());
            values.put(vipMovieColumn, record.getVip_movie());
            // The Uri of the new row is discarded, so callers cannot learn its _id from this
            // method.
            resolver.insert(newAlbumRecordUri, values);
        } catch (Exception e) {
            Log.e(logTag, "resolver insert failed", e);
        }
    }

    /**
     * 通过指定值删除
     */
    @Override
    public void delete(String whereClause, String[] whereArgs) {
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            // The clause and arguments go to the provider unchanged, and deleteCode is the row
            // count it reports. Errors are printed as a stack trace rather than logged under
            // logTag.
            int deleteCode = resolver.delete(newAlbumRecordUri, whereClause, whereArgs);
            Log.d(logTag, "resolver delete code : " + deleteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过指定参数去查询
     */
    @Override
    public ArrayList<AlbumPlayRecordEntity> query(String[] projection, String selection,
                                                  String[] selectionArgs, String sortOrder) {
        ContentResolver resolver;
        Cursor cursor = null;
        try {
            resolver = context.getContentResolver();
            // All four arguments pass straight to the provider; a null projection asks for every
            // column.
            cursor = resolver.query(newAlbumRecordUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<AlbumPlayRecordEntity> list = new ArrayList<>();
            // A null cursor gives an empty list here, and so does any exception below, so this
            // query never returns null, unlike the one in PlayLogRecordDao.
            if (cursor == null) {
                return list;
            }

            // No rows gives an empty list, never null.
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }

            // Columns are looked up by name on each row, so projection order does not matter, but
            // getColumnIndex gives -1 for a column a non-null projection leaves out, so such a
            // projection has to name every column read below.
            if (cursor.moveToFirst()) {
                do {
                    AlbumPlayRecordEntity entity = new AlbumPlayRecordEntity();
                    // _id is not read back, so entities from here carry no row id; updateAll finds
                    // their row by id and userId instead.
                    entity.setId(cursor.getInt(cursor.getColumnIndex(albumIdColumn)));
                    entity.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                    entity.setDirector(cursor.getString(cursor.getColumnIndex(directorColumn)));
                    entity.setActor(cursor.getString(cursor.getColumnIndex(actorColumn)));
                    entity.setArea(cursor.getString(cursor.getColumnIndex(areaColumn)));
                    entity.setYear(cursor.getString(cursor.getColumnIndex(yearColumn)));
                    entity.setDuration(cursor.getInt(cursor.getColumnIndex(durationColumn)));
                    entity.setMovieImageUrl(cursor.getString(cursor.getColumnIndex(movieImageUrlColumn)));
                    entity.setTerrorismIndex(cursor.getString(cursor.getColumnIndex(terrorismIndexColumn)));
                    entity.setPlayUrlBy480p(cursor.getString(cursor.getColumnIndex(playUrlBy480pColumn)));
                    entity.setLfadvert(cursor.getString(cursor.getColumnIndex(lfadvertColumn)));
                    entity.setMovieOtherImageUrl(cursor.getString(cursor.getColumnIndex(movieOtherImageUrlColumn)));
                    entity.setPlayLength(cursor.getString(cursor.getColumnIndex(playLengthColumn)));
                    entity.setIsEnd(cursor.getInt(cursor.getColumnIndex(isEndColumn)));
                    entity.setIs_type(cursor.getInt(cursor.getColumnIndex(isTypeColumn)));
                    entity.setTvsetsnumber(cursor.getInt(cursor.getColumnIndex(tvsetsnumberColumn)));
                    entity.setParentId(cursor.getInt(cursor.getColumnIndex(parentIdColumn)));
                    entity.setEpisode_playIndex(cursor.getInt(cursor.getColumnIndex(episodePlayIndexColumn)));
                    entity.setUserId(cursor.getInt(cursor.getColumnIndex(userIdColumn)));
                    entity.setVip_movie(cursor.getInt(cursor.getColumnIndex(vipMovieColumn)));
                    list.add(entity);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return list;
        } catch (Exception e) {
        } finally {
            // finally also runs after the returns above, so the cursor is closed on every path,
            // including an exception in the middle of the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after the catch swallowed an exception, so callers cannot tell a failed
        // query from an empty table.
        return new ArrayList<>();
    }

    /**
     * 更新单条记录
     */
    @Override
    public <T extends BaseEntity> void update(T t, String whereClause, String[] whereArgs) {
        // A null entity returns without touching any row.
        if (null == t) {
            return;
        }
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            // As in insert, a wrong entity type is logged by the catch and nothing is updated.
            AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) t;
            ContentValues values = new ContentValues();
            // Every column is written, not only the changed ones, so each matched row ends up
            // holding exactly this entity's values.
            values.put(albumIdColumn, record.getId());
            values.put(nameColumn, record.getName());
            values.put(directorColumn, record.getDirector());
            values.put(actorColumn, record.getActor());
            values.put(areaColumn, record.getArea());
            values.put(yearColumn, record.getYear());
            values.put(durationColumn, record.getDuration());
            values.put(movieImageUrlColumn, record.getMovieImageUrl());
            values.put(terrorismIndexColumn, record.getTerrorismIndex());
            values.put(playUrlBy480pColumn, record.getPlayUrlBy480p());
            values.put(lfadvertColumn, record.getLfadvert());
            values.put(movieOtherImageUrlColumn, record.getMovieOtherImageUrl());
            values.put(playLengthColumn, record.getPlayLength());
            values.put(isEndColumn, record.getIsEnd());
            values.put(isTypeColumn, record.getIs_type());
            values.put(tvsetsnumberColumn, record.getTvsetsnumber());
            values.put(parentIdColumn, record.getParentId());
            values.put(episodePlayIndexColumn, record.getEpisode_playIndex());
            values.put(userIdColumn, record.getUserId());
            values.put(vipMovieColumn, record.getVip_movie());
            // updateCode is the number of rows the provider reports changed; 0 means the where
            // clause matched nothing.
            int updateCode = resolver.update(newAlbumRecordUri, values, whereClause, whereArgs);
            Log.d(logTag, "resolver update code : " + updateCode);
        } catch (Exception e) {
            Log.e(logTag, "resolver update failed", e);
        }
    }

    /**
     * 更新多条记录
     */
    @Override
    public void updateAll(ArrayList<? extends BaseEntity> entityList) {
        // Only a null list is rejected; a null element reaches entity.getId() below and throws
        // NullPointerException.
        if (null == entityList) {
            return;
        }

        for (int i = 0; i < entityList.size(); i++) {
            // This cast is outside update's try, so an element of another type throws
            // ClassCastException out of updateAll, and the elements after it are not updated.
            AlbumPlayRecordEntity entity = (AlbumPlayRecordEntity) entityList.get(i);
            // Rows are matched on the "id" and userId columns, not on _id, so only this user's row
            // with this id gets this entity's values. Both go in as text: 305
            // becomes "305".
            update(entity, albumIdColumn + " = ? and " + userIdColumn + " = ?",
                    new String[]{entity.getId() + "", entity.getUserId() + ""});
        }
    }
}
