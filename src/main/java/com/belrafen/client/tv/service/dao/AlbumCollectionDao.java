/*
 * Stores a user's favourite films in DB_TABLE_ALBUM_COLLECTION, reaching the rows through the
 * content resolver at ContentDao.albumCollectionUri rather than by opening the database directly.
 * DbHelper builds the table from createTableSql. insert, query, update and delete map
 * CollectionEntity fields to and from the column-name constants below. The same constants serve as
 * ContentValues keys, cursor column names and schema names, so a renamed column must stay
 * consistent across all three. Each method catches its own exceptions, so a failure never reaches
 * the caller; only the cast in updateAll sits outside a try.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.CollectionEntity;

import java.util.ArrayList;

/**
 * "影片收藏"的数据库
 */

public class AlbumCollectionDao extends ContentDao {

    /**
     * SQLite fills _id through AUTOINCREMENT. insert and update never write it, and query never
     * copies it into the entity.
     */
    public static final String ROW_ID = "_id";// 行ID
    /**
     * This is the film id, not the row key. Together with USER_ID it locates a favourite in
     * updateAll, so the same film id can appear in rows of different users.
     */
    public static final String ID = "id";// 影片ID
    public static final String USER_ID = "userId";// 用户ID
    public static final String NAME = "name";// 影片名称
    public static final String DIRECTOR = "director";// 导演
    public static final String ACTOR = "actor";// 主演
    public static final String AREA = "area";// 地区
    public static final String YEAR = "year";// 年代
    public static final String MOVIE_IMAGE_URL = "movieImageUrl";// 影片图片URL
    public static final String TERRORISM_INDEX = "terrorismIndex";// 恐怖指数
    public static final String PLAY_URL_BY_480P = "playUrlBy480p";// 480P的播放URL
    public static final String PARENT_ID = "parentId";
    public static final String IS_TYPE = "is_type";// 影片类型
    public static final String TVSETS_NUMBER = "tvsetsnumber";// 收藏的集数
    public static final String UPDATE_TVSETS_NUMBER = "updateTvsetsnumber";// 更新到第几集
    public static final String VIP_MOVIE = "vip_movie";// VIP影片标识
    /**
     * Used only to get the ContentResolver. Every data method reads it, so it must be non-null
     * before any of them is called.
     */
    private Context context;

    public AlbumCollectionDao(Context context) {
        this.context = context;
    }

    /**
     * Produces a lowercase "create table" without IF NOT EXISTS. DbHelper.onCreate adds that
     * clause with its regex, but createAlbumCollectionTable runs this text unchanged, so on that
     * path the table must not exist yet. Column order here does not matter to the other methods,
     * which address columns by name.
     */
    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append("DB_TABLE_ALBUM_COLLECTION");
        sb.append("(");
        sb.append(ROW_ID + " integer primary key AUTOINCREMENT,");
        sb.append(ID + " integer,");
        sb.append(USER_ID + " integer,");
        sb.append(NAME + " text,");
        sb.append(DIRECTOR + " text,");
        sb.append(ACTOR + " text,");
        sb.append(AREA + " text,");
        sb.append(YEAR + " text,");
        sb.append(MOVIE_IMAGE_URL + " text,");
        sb.append(TERRORISM_INDEX + " text,");
        sb.append(PLAY_URL_BY_480P + " text,");
        sb.append(PARENT_ID + " integer,");
        sb.append(IS_TYPE + " integer,");
        sb.append(TVSETS_NUMBER + " integer,");
        sb.append(UPDATE_TVSETS_NUMBER + " integer,");
        // The last column has no trailing comma so that the closing parenthesis gives valid SQL. A
        // new column added after it must also add a comma to this line.
        sb.append(VIP_MOVIE + " integer");
        sb.append(");");
        Log.d("db_tag", "create table : " + sb.toString());
        return sb.toString();
    }

    /**
     * IF EXISTS makes the drop a no-op on a database that never had the table.
     */
    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append("DB_TABLE_ALBUM_COLLECTION");
        Log.d("db_tag", "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * Inserts one row per element, each through its own resolver call and with no transaction. A
     * failure on one element is printed, and the loop goes on with the next. A null list does
     * nothing, and insert skips null elements.
     */
    @Override
    public void insertAll(ArrayList<? extends BaseEntity> dataList) {
        if (dataList == null) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            insert(dataList.get(i));
        }
    }

    /**
     * Copies all fifteen data fields into ContentValues. A String getter returning null stores SQL
     * NULL. An argument that is not a CollectionEntity throws ClassCastException at the cast; the
     * catch swallows it, so nothing is inserted and the caller is not told.
     */
    @Override
    public <T extends BaseEntity> void insert(T t) {
        if (t == null) {
            return;
        }
        try {
            CollectionEntity entity = (CollectionEntity)t;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ID, entity.getId());
            values.put(USER_ID, entity.getUserId());
            values.put(NAME, entity.getName());
            values.put(DIRECTOR, entity.getDirector());
            values.put(ACTOR, entity.getActor());
            values.put(AREA, entity.getArea());
            values.put(YEAR, entity.getYear());
            values.put(MOVIE_IMAGE_URL, entity.getMovieImageUrl());
            values.put(TERRORISM_INDEX, entity.getTerrorismIndex());
            values.put(PLAY_URL_BY_480P, entity.getPlayUrlBy480p());
            values.put(PARENT_ID, entity.getParentId());
            values.put(IS_TYPE, entity.getIs_type());
            values.put(TVSETS_NUMBER, entity.getTvsetsnumber());
            values.put(UPDATE_TVSETS_NUMBER, entity.getUpdateTvsetsnumber());
            values.put(VIP_MOVIE, entity.getVip_movie());
            // The returned row Uri is discarded, so callers cannot learn the new _id from this
            // call.
            resolver.insert(ContentDao.albumCollectionUri, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String selection, String[] selectionArgs) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // selection and selectionArgs go unchanged to the provider, and the deleted-row count
            // is only logged.
            int delCode = resolver.delete(ContentDao.albumCollectionUri, selection, selectionArgs);
            Log.d("db_tag", "resolver delete code : " + delCode);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one CollectionEntity per cursor row, in the order the provider returns them, which is
     * shaped by sortOrder. Every column below is fetched by name, so projection must be null or
     * contain all fifteen data columns. Any exception is caught and yields an empty list, the same
     * result as no match.
     */
    @Override
    public ArrayList<CollectionEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContentDao.albumCollectionUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<CollectionEntity> list = new ArrayList<>();
            if (cursor == null) {
                return list;
            }
            // An empty cursor is closed here because the loop below, which closes it otherwise, is
            // skipped.
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }
            if (cursor.moveToFirst()) {
                do {
                    CollectionEntity entity = new CollectionEntity();
                    // Fields are read in a different order from the schema. The order does not
                    // matter because every value is fetched by column name.
                    int userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
                    entity.setUserId(userId);

                    int id = cursor.getInt(cursor.getColumnIndex(ID));
                    entity.setId(id);

                    String name = cursor.getString(cursor.getColumnIndex(NAME));
                    entity.setName(name);

                    String director = cursor.getString(cursor.getColumnIndex(DIRECTOR));
                    entity.setDirector(director);

                    String actor = cursor.getString(cursor.getColumnIndex(ACTOR));
                    entity.setActor(actor);

                    String area = cursor.getString(cursor.getColumnIndex(AREA));
                    entity.setArea(area);

                    String year = cursor.getString(cursor.getColumnIndex(YEAR));
                    entity.setYear(year);

                    String movieImageUrl = cursor.getString(cursor.getColumnIndex(MOVIE_IMAGE_URL));
                    entity.setMovieImageUrl(movieImageUrl);

                    String terrorismIndex = cursor.getString(cursor.getColumnIndex(TERRORISM_INDEX));
                    entity.setTerrorismIndex(terrorismIndex);

                    String playUrlBy480P = cursor.getString(cursor.getColumnIndex(PLAY_URL_BY_480P));
                    entity.setPlayUrlBy480p(playUrlBy480P);

                    int parentId = cursor.getInt(cursor.getColumnIndex(PARENT_ID));
                    entity.setParentId(parentId);

                    int is_type = cursor.getInt(cursor.getColumnIndex(IS_TYPE));
                    entity.setIs_type(is_type);

                    int tvsetsnumber = cursor.getInt(cursor.getColumnIndex(TVSETS_NUMBER));
                    entity.setTvsetsnumber(tvsetsnumber);

                    int updateTvsetsnumber = cursor.getInt(cursor.getColumnIndex(UPDATE_TVSETS_NUMBER));
                    entity.setUpdateTvsetsnumber(updateTvsetsnumber);

                    int vip_movie = cursor.getInt(cursor.getColumnIndex(VIP_MOVIE));
                    entity.setVip_movie(vip_movie);

                    list.add(entity);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return list;
        }catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            // A fresh empty list is returned rather than the partly filled one, so a failure
            // midway gives no entities at all.
            return new ArrayList<>();
        }
    }

    /**
     * Writes every data column from the entity, id and userId included. Every row matched by
     * selection takes the entity's values in full, not only the fields that changed.
     */
    @Override
    public <T extends BaseEntity> void update(T t, String selection, String[] selectionArgs) {
        if (t == null) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            CollectionEntity entity = (CollectionEntity) t;
            ContentValues values = new ContentValues();
            values.put(ID, entity.getId());
            values.put(USER_ID, entity.getUserId());
            values.put(NAME, entity.getName());
            values.put(DIRECTOR, entity.getDirector());
            values.put(ACTOR, entity.getActor());
            values.put(AREA, entity.getArea());
            values.put(YEAR, entity.getYear());
            values.put(MOVIE_IMAGE_URL, entity.getMovieImageUrl());
            values.put(TERRORISM_INDEX, entity.getTerrorismIndex());
            values.put(PLAY_URL_BY_480P, entity.getPlayUrlBy480p());
            values.put(PARENT_ID, entity.getParentId());
            values.put(IS_TYPE, entity.getIs_type());
            values.put(TVSETS_NUMBER, entity.getTvsetsnumber());
            values.put(UPDATE_TVSETS_NUMBER, entity.getUpdateTvsetsnumber());
            values.put(VIP_MOVIE, entity.getVip_movie());
            // The matched-row count is only logged. A count of 0 means the selection found
            // nothing, and no row is inserted in that case.
            int row = resolver.update(ContentDao.albumCollectionUri, values, selection, selectionArgs);
            Log.d("db_tag", "resolver update code : " + row);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are matched by id and userId, so each entity updates only its own favourite.
     */
    @Override
    public void updateAll(ArrayList<? extends BaseEntity> combo) {
        if (combo == null) {
            return;
        }

        for (int i = 0; i < combo.size(); i++) {
            // The cast is outside any try, so a list holding another entity type throws
            // ClassCastException to the caller and stops the loop.
            CollectionEntity entity = (CollectionEntity) combo.get(i);
            // Example: an entity with id 1024 and userId 7 calls update with selection "id = ? and
            // userId = ?" and args {"1024", "7"}.
            update(entity, ID + " = ? and " + USER_ID + " = ?", new String[]{"" + entity.getId(), "" + entity.getUserId()});
        }
    }
}
