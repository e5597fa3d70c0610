/*
 * Data-access object that writes album entities to one SQL table and reads them back. It goes
 * through the app's ContentResolver and the inherited albumUri rather than opening a database
 * itself. createTableSql and dropTableSql only build DDL text for whoever manages the schema.
 * insert, insertWithPath, query, update and delete translate between AlbumEntity getters or
 * setters and ContentValues or Cursor columns named by the COLUMN_ constants at the end of the
 * class, so those constants, the DDL column list and the three copies of the put sequence must
 * stay in step. insert, insertWithPath, update and delete catch and print their own exceptions, so
 * a failed row is dropped rather than reported.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AlbumDao extends ContentDao {

    /**
     * Keeps the context only to reach its ContentResolver on each call; a null context makes every
     * later operation throw inside its try block, and query then returns null.
     */
    public AlbumDao(Context context) {
        this.context = context;
    }

    @Override
    public String createTableSql() {
        // Builds one CREATE TABLE statement where _id is the autoincrement row key and id is the
        // entity's own id, which updateAll matches on. Every column but the last ends in a comma,
        // so a column added after albumForPath needs that comma too. Names must equal the COLUMN_
        // constants, because query's getColumnIndex returns -1 for an absent name and reading that
        // index throws.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("DB_TABLE_ALBUM");
        builder.append("(");
        builder.append("_id integer primary key AUTOINCREMENT,");
        builder.append("id integer,");
        builder.append("name text,");
        builder.append("type integer,");
        builder.append("movieImageUrl text,");
        builder.append("playUrlBy480p text,");
        builder.append("downloadCid text,");
        builder.append("downloadCKey text,");
        builder.append("isDownloadStatus integer,");
        builder.append("downloadUrl text,");
        builder.append("lfadvert text,");
        builder.append("movieOtherImageUrl text,");
        builder.append("is_type integer,");
        builder.append("tvsetsnumber integer,");
        builder.append("updateTvsetsnumber integer,");
        builder.append("parentId integer,");
        builder.append("vip_movie integer,");
        builder.append("albumForPath text");
        builder.append(");");
        Log.d("db_tag", "create table : " + builder.toString());
        return builder.toString();
    }

    @Override
    public String dropTableSql() {
        // IF EXISTS lets the statement succeed when the table was never created, so a
        // drop-then-create sequence also works on a fresh database.
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ");
        builder.append("DB_TABLE_ALBUM");
        Log.d("db_tag", "drop table : " + builder.toString());
        return builder.toString();
    }

    @Override
    public void insertAll(ArrayList<? extends BaseEntity> list) {
        // A null list is ignored and null elements are skipped by insert; each element is its own
        // resolver insert, so a failed row does not stop the ones after it.
        if (null == list) {
            return;
        }
        for (int i = 0 ; i < list.size() ; i ++) {
            insert(list.get(i));
        }
    }

    /**
     * Same loop as insertAll, but every row stores the given path in albumForPath whatever each
     * entity holds, and the entities themselves are not changed.
     */
    public void insertAllWithPath(List<? extends BaseEntity> list, String path) {
        if (null == list) {
            return;
        }
        for (int i = 0 ; i < list.size() ; i ++) {
            insertWithPath(list.get(i),path);
        }
    }

    @Override
    public <T extends BaseEntity> void insert(T entity) {
        if (null == entity) {
            return;
        }
        try {
            // Any other BaseEntity subtype throws ClassCastException here; the catch below prints
            // it and that row is not written.
            AlbumEntity albumEntity = (AlbumEntity)entity;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, albumEntity.getId());
            values.put(COLUMN_NAME, albumEntity.getName());
            values.put(COLUMN_TYPE, albumEntity.getType());
            values.put(COLUMN_MOVIE_IMAGE_URL, albumEntity.getMovieImageUrl());
            values.put(COLUMN_PLAY_URL_BY_480P, albumEntity.getPlayUrlBy480p());
            values.put(COLUMN_DOWNLOAD_CID, albumEntity.getDownloadCid());
            values.put(COLUMN_DOWNLOAD_CKEY, albumEntity.getDownloadCKey());
            values.put(COLUMN_IS_DOWNLOAD_STATUS, albumEntity.getIsDownloadStatus());
            values.put(COLUMN_DOWNLOAD_URL, albumEntity.getDownloadUrl());
            values.put(COLUMN_LFADVERT, albumEntity.getLfadvert());
            values.put(COLUMN_MOVIE_OTHER_IMAGE_URL, albumEntity.getMovieOtherImageUrl());
            values.put(COLUMN_IS_TYPE, albumEntity.getIs_type());
            values.put(COLUMN_TVSETS_NUMBER, albumEntity.getTvsetsnumber());
            values.put(COLUMN_UPDATE_TVSETS_NUMBER, albumEntity.getUpdateTvsetsnumber());
            values.put(COLUMN_PARENT_ID, albumEntity.getParentId());
            values.put(COLUMN_VIP_MOVIE, albumEntity.getVip_movie());
            values.put(COLUMN_ALBUM_FOR_PATH, albumEntity.getAlbumForPath());
            // The returned URI is not read, so the caller gets no sign of whether the row was
            // stored.
            resolver.insert(albumUri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from insert only in the albumForPath column, which takes path instead of the
     * entity's value; a null path is stored as SQL NULL.
     */
    public <T extends BaseEntity> void insertWithPath(T entity, String path) {
        if (null == entity) {
            return;
        }
        try {
            AlbumEntity albumEntity = (AlbumEntity)entity;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, albumEntity.getId());
            values.put(COLUMN_NAME, albumEntity.getName());
            values.put(COLUMN_TYPE, albumEntity.getType());
            values.put(COLUMN_MOVIE_IMAGE_URL, albumEntity.getMovieImageUrl());
            values.put(COLUMN_PLAY_URL_BY_480P, albumEntity.getPlayUrlBy480p());
            values.put(COLUMN_DOWNLOAD_CID, albumEntity.getDownloadCid());
            values.put(COLUMN_DOWNLOAD_CKEY, albumEntity.getDownloadCKey());
            values.put(COLUMN_IS_DOWNLOAD_STATUS, albumEntity.getIsDownloadStatus());
            values.put(COLUMN_DOWNLOAD_URL, albumEntity.getDownloadUrl());
            values.put(COLUMN_LFADVERT, albumEntity.getLfadvert());
            values.put(COLUMN_MOVIE_OTHER_IMAGE_URL, albumEntity.getMovieOtherImageUrl());
            values.put(COLUMN_IS_TYPE, albumEntity.getIs_type());
            values.put(COLUMN_TVSETS_NUMBER, albumEntity.getTvsetsnumber());
            values.put(COLUMN_UPDATE_TVSETS_NUMBER, albumEntity.getUpdateTvsetsnumber());
            values.put(COLUMN_PARENT_ID, albumEntity.getParentId());
            values.put(COLUMN_VIP_MOVIE, albumEntity.getVip_movie());
            values.put(COLUMN_ALBUM_FOR_PATH, path);
            resolver.insert(albumUri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String whereClause, String[] args) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // whereClause and args go to the provider unchanged; a null whereClause removes every
            // row, and code is the number of rows removed, 0 when nothing matched.
            int code = resolver.delete(albumUri,
                    whereClause, args);
            Log.d("db_tag", "resolver delete code : " + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<AlbumEntity> query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // list stays null until the resolver query returns, so an exception from
        // getContentResolver or the query itself makes this method return null, while later
        // failures return the rows read so far.
        ArrayList<AlbumEntity> list = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(albumUri,
                    columns, selection, selectionArgs, sortOrder);
            list = new ArrayList<>();
            // A null cursor, which DBProvider returns for an unmatched URI, yields an empty list
            // rather than null.
            if (null == cursor) {
                return list;
            }
            // This count check and the moveToFirst result both cover the empty case, and each
            // closes the cursor before returning.
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }
            boolean code = cursor.moveToFirst();
            if (!code) {
                cursor.close();
                return list;//结果集为空
            }
            // Reads one row per pass and stops when moveToNext returns false after the last row:
            // with three rows, moveToFirst lands on row 1, two moveToNext calls return true, the
            // third returns false, and the list holds 3 entities. Columns are looked up by name,
            // so their order in the cursor does not matter.
            while (true) {
                AlbumEntity entity = new AlbumEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                entity.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                entity.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                entity.setMovieImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MOVIE_IMAGE_URL)));
                entity.setPlayUrlBy480p(cursor.getString(cursor.getColumnIndex(COLUMN_PLAY_URL_BY_480P)));
                entity.setDownloadCid(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_CID)));
                entity.setDownloadCKey(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_CKEY)));
                entity.setIsDownloadStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DOWNLOAD_STATUS)));
                entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL)));
                entity.setLfadvert(cursor.getString(cursor.getColumnIndex(COLUMN_LFADVERT)));
                entity.setMovieOtherImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MOVIE_OTHER_IMAGE_URL)));
                entity.setIs_type(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TYPE)));
                entity.setTvsetsnumber(cursor.getInt(cursor.getColumnIndex(COLUMN_TVSETS_NUMBER)));
                entity.setUpdateTvsetsnumber(cursor.getInt(cursor.getColumnIndex(COLUMN_UPDATE_TVSETS_NUMBER)));
                entity.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
                entity.setVip_movie(cursor.getInt(cursor.getColumnIndex(COLUMN_VIP_MOVIE)));
                entity.setAlbumForPath(cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM_FOR_PATH)));

                list.add(entity);
                code = cursor.moveToNext();
                if (!code) {break;}
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public <T extends BaseEntity> void update(T entity, String whereClause, String[] args) {
        if (null== entity) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            AlbumEntity albumEntity = (AlbumEntity)entity;
            ContentValues values = new ContentValues();
            // Every column, id included, is overwritten in each matched row from the entity's
            // getters, and albumForPath comes from the entity, unlike in insertWithPath.
            values.put(COLUMN_ID, albumEntity.getId());
            values.put(COLUMN_NAME, albumEntity.getName());
            values.put(COLUMN_TYPE, albumEntity.getType());
            values.put(COLUMN_MOVIE_IMAGE_URL, albumEntity.getMovieImageUrl());
            values.put(COLUMN_PLAY_URL_BY_480P, albumEntity.getPlayUrlBy480p());
            values.put(COLUMN_DOWNLOAD_CID, albumEntity.getDownloadCid());
            values.put(COLUMN_DOWNLOAD_CKEY, albumEntity.getDownloadCKey());
            values.put(COLUMN_IS_DOWNLOAD_STATUS, albumEntity.getIsDownloadStatus());
            values.put(COLUMN_DOWNLOAD_URL, albumEntity.getDownloadUrl());
            values.put(COLUMN_LFADVERT, albumEntity.getLfadvert());
            values.put(COLUMN_MOVIE_OTHER_IMAGE_URL, albumEntity.getMovieOtherImageUrl());
            values.put(COLUMN_IS_TYPE, albumEntity.getIs_type());
            values.put(COLUMN_TVSETS_NUMBER, albumEntity.getTvsetsnumber());
            values.put(COLUMN_UPDATE_TVSETS_NUMBER, albumEntity.getUpdateTvsetsnumber());
            values.put(COLUMN_PARENT_ID, albumEntity.getParentId());
            values.put(COLUMN_VIP_MOVIE, albumEntity.getVip_movie());
            values.put(COLUMN_ALBUM_FOR_PATH, albumEntity.getAlbumForPath());

            // A null whereClause changes every row; code is the number of rows changed.
            int code = resolver.update(albumUri,
                    values, whereClause, args);
            Log.d("db_tag", "resolver update code : " + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAll(ArrayList<? extends BaseEntity> list) {
        if (null == list) {
            return;
        }
        for (int i = 0 ; i < list.size() ; i ++) {
            // Rows are matched on the id column, not _id: an entity with id 42 runs update with
            // "id = ?" and {"42"}, changing every row whose id is 42 and inserting nothing when
            // none match. The cast and getId sit outside any try, so a null or non-album element
            // throws out of this loop and the remaining entities are not updated.
            AlbumEntity entity = (AlbumEntity)list.get(i);
            update(entity, COLUMN_ID + " = ?", new String[]{
                    "" + entity.getId()
            });
        }
    }

    /**
     * Column names shared by the DDL, the ContentValues keys and the cursor lookups; _id is the
     * autoincrement key, which no method here writes or reads.
     */
    public static final String COLUMN_ROW_ID               = "_id";
    public static final String COLUMN_ID                   = "id";
    public static final String COLUMN_NAME              = "name";
    public static final String COLUMN_TYPE                 = "type";
    public static final String COLUMN_MOVIE_IMAGE_URL      = "movieImageUrl";
    public static final String COLUMN_PLAY_URL_BY_480P      = "playUrlBy480p";
    public static final String COLUMN_DOWNLOAD_CID         = "downloadCid";
    public static final String COLUMN_DOWNLOAD_CKEY        = "downloadCKey";
    public static final String COLUMN_IS_DOWNLOAD_STATUS   = "isDownloadStatus";
    public static final String COLUMN_DOWNLOAD_URL         = "downloadUrl";
    public static final String COLUMN_LFADVERT             = "lfadvert";
    public static final String COLUMN_MOVIE_OTHER_IMAGE_URL= "movieOtherImageUrl";
    public static final String COLUMN_IS_TYPE                  = "is_type";
    public static final String COLUMN_TVSETS_NUMBER        = "tvsetsnumber";
    public static final String COLUMN_UPDATE_TVSETS_NUMBER = "updateTvsetsnumber";
    public static final String COLUMN_PARENT_ID            = "parentId";
    public static final String COLUMN_VIP_MOVIE            = "vip_movie";
    public static final String COLUMN_ALBUM_FOR_PATH       = "albumForPath";

    private Context context;


}
