/*
 * Keeps cached home-page content as text rows in DB_TABLE_HOME_CACHE, reached through the content
 * resolver at ContentDao.homeCacheUri. query carries each row's _id into its HomeCacheEntity, and
 * updateAll matches rows by that _id. Entities read by query can therefore be changed and written
 * back to the same rows. Failures are logged with Log.e, and a failed query returns null instead
 * of a list.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.HomeCacheEntity;

import java.util.ArrayList;

/**
 * 首页缓存的影片数据
 */

public class HomeCacheDao extends ContentDao {

    public static final String ROW_ID = "_id";// 行ID
    /**
     * A single text column holds the whole cached payload; nothing in this class parses it.
     */
    public static final String CONTENT = "content";// 缓存内容
    private Context context;

    public HomeCacheDao(Context context) {
        this.context = context;
    }

    /**
     * Declares only _id and content. DbHelper adds IF NOT EXISTS when it runs this.
     */
    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append("DB_TABLE_HOME_CACHE");
        sb.append("(");
        sb.append(ROW_ID + " integer primary key AUTOINCREMENT,");
        sb.append(CONTENT + " text");
        sb.append(");");
        Log.d("db_tag", "create table : " + sb.toString());
        return sb.toString();
    }

    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append("DB_TABLE_HOME_CACHE");
        Log.d("db_tag", "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * Each element becomes a separate row, so caching a list of n entities adds n rows on top of
     * any already stored. A null list does nothing.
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
     * Each call appends a row. Old cache rows stay until delete removes them.
     */
    @Override
    public <T extends BaseEntity> void insert(T t) {
        if (t == null) {
            return;
        }
        try {
            HomeCacheEntity entity = (HomeCacheEntity) t;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CONTENT, entity.getContent());
            resolver.insert(ContentDao.homeCacheUri, values);
        }catch (Exception e) {
            Log.e("db_tag", "resolver insert failed", e);
        }
    }

    @Override
    public void delete(String selection, String[] selectionArgs) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Failures here are logged, as is the deleted-row count from a successful call.
            int delCode = resolver.delete(ContentDao.homeCacheUri, selection, selectionArgs);
            Log.d("db_tag", "resolver delete code : " + delCode);
        }catch (Exception e) {
            Log.e("db_tag", "resolver delete failed", e);
        }
    }

    /**
     * Returns an empty list when there is no cursor or no row, but null when an exception is
     * thrown, so callers must check for null as well as for emptiness. _id and content are read by
     * name, so projection must be null or contain both.
     */
    @Override
    public ArrayList<? extends BaseEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContentDao.homeCacheUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<HomeCacheEntity> list = new ArrayList<>();
            if (cursor == null) {
                return list;
            }
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }
            if (cursor.moveToFirst()) {
                try {
                    do {
                        HomeCacheEntity entity = new HomeCacheEntity();
                        // The row id is kept so that updateAll can later target this exact row.
                        entity.setId(cursor.getInt(cursor.getColumnIndex(ROW_ID)));
                        String content = cursor.getString(cursor.getColumnIndex(CONTENT));
                        entity.setContent(content);
                        list.add(entity);
                    } while (cursor.moveToNext());
                } finally {
                    // The cursor is closed once reading ends, whether or not it succeeds.
                    cursor.close();
                }
            }
            return list;
        }catch (Exception e) {
            // isClosed prevents a second close when the exception came from inside the loop, whose
            // finally has already closed the cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Only content is written. _id is left alone, so matched rows keep their ids.
     */
    @Override
    public <T extends BaseEntity> void update(T t, String selection, String[] selectionArgs) {
        if (t == null) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            HomeCacheEntity entity = (HomeCacheEntity) t;
            ContentValues values = new ContentValues();
            values.put(CONTENT, entity.getContent());
            int row = resolver.update(ContentDao.homeCacheUri, values, selection, selectionArgs);
            Log.d("db_tag", "resolver update code : " + row);
        }catch (Exception e) {
            Log.e("db_tag", "resolver update failed", e);
        }
    }

    @Override
    public void updateAll(ArrayList<? extends BaseEntity> combo) {
        if (combo == null) {
            return;
        }

        for (int i = 0; i < combo.size(); i++) {
            // The cast is outside any try, so a list with another entity type throws
            // ClassCastException to the caller.
            HomeCacheEntity entity = (HomeCacheEntity) combo.get(i);
            // Example: an entity read with _id 5 updates with selection "_id = ?" and args {"5"}.
            // An entity that did not come from query matches a row only if its id was set to an
            // existing _id.
            update(entity, ROW_ID + " = ?", new String[]{"" + entity.getId()});
        }
    }
}
