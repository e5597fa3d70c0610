/*
 * Stores the chosen playback definition as a position number in DB_TABLE_NEW_DEFINITION, reached
 * through the content resolver at ContentDao.definitionUri. updateFirstRow overwrites the row with
 * _id 1, which AUTOINCREMENT assigns to the first row ever inserted into the table. insert, by
 * contrast, always adds rows. query returns every row's position without its _id, so only
 * updateFirstRow or a caller-built selection can target a specific row.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.DefinitionEntity;

import java.util.ArrayList;

/**
 * 清晰度的数据库
 */

public class NewDefinitionDao extends ContentDao {

    /**
     * An instance field, unlike the static constants of the other DAOs, so outside code needs a
     * NewDefinitionDao object to read it.
     */
    public final String ROW_ID = "_id";// 行ID
    /**
     * Private, so callers cannot name this column through the class. They must pass a null
     * projection or spell the name out themselves.
     */
    private final String DEFINITION_POSITION = "definitionPosition";// 清晰度位置
    private Context context;

    public NewDefinitionDao(Context context) {
        this.context = context;
    }

    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append("DB_TABLE_NEW_DEFINITION");
        sb.append("(");
        sb.append(ROW_ID + " integer primary key AUTOINCREMENT,");
        sb.append(DEFINITION_POSITION + " integer");
        sb.append(");");
        Log.d("db_tag", "create table : " + sb.toString());
        return sb.toString();
    }

    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append("DB_TABLE_NEW_DEFINITION");
        Log.d("db_tag", "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * A null list does nothing. Each element is inserted in turn with no transaction, and one
     * failure does not stop the rest.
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
     * Each call adds a row rather than replacing one. Repeated inserts leave several positions,
     * and query returns one entity per row.
     */
    @Override
    public <T extends BaseEntity> void insert(T t) {
        if (t == null) {
            return;
        }
        try {
            DefinitionEntity entity = (DefinitionEntity) t;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(DEFINITION_POSITION, entity.getDefinitionPosition());
            // The returned Uri is discarded, so the new row's _id is not reported to the caller.
            resolver.insert(ContentDao.definitionUri, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String selection, String[] selectionArgs) {
        try {
            ContentResolver resolver = context.getContentResolver();
            int delCode = resolver.delete(ContentDao.definitionUri, selection, selectionArgs);
            Log.d("db_tag", "resolver delete code : " + delCode);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only definitionPosition is read, so projection must be null or include it. The returned
     * entities carry no row id and cannot be matched back to their rows. Failures and an empty
     * table both give an empty list.
     */
    @Override
    public ArrayList<? extends BaseEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContentDao.definitionUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<DefinitionEntity> list = new ArrayList<>();
            if (cursor == null) {
                return list;
            }
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }
            if (cursor.moveToFirst()) {
                do {
                    DefinitionEntity entity = new DefinitionEntity();
                    int definitionPosition = cursor.getInt(cursor.getColumnIndex(DEFINITION_POSITION));
                    entity.setDefinitionPosition(definitionPosition);
                    list.add(entity);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return list;
        }catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
    }

    /**
     * Exceptions are logged, not rethrown. A failed update looks the same as one that
     * matched no row.
     */
    @Override
    public <T extends BaseEntity> void update(T t, String selection, String[] selectionArgs) {

        if (t == null) {
            return;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            DefinitionEntity entity = (DefinitionEntity) t;
            ContentValues values = new ContentValues();
            // Only the position is written, to every row matched by selection.
            values.put(DEFINITION_POSITION, entity.getDefinitionPosition());
            int row = resolver.update(ContentDao.definitionUri, values, selection, selectionArgs);
            Log.d("db_tag", "resolver update code : " + row);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 覆盖第一行
     */
    public <T extends BaseEntity> void updateFirstRow(T t) {

        if (t == null) {
            return;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            DefinitionEntity entity = (DefinitionEntity) t;
            ContentValues values = new ContentValues();
            values.put(DEFINITION_POSITION, entity.getDefinitionPosition());
            // Matches _id = 1 only. AUTOINCREMENT never reuses ids, so once row 1 is deleted this
            // update matches nothing, and a later insert receives a higher _id that this method
            // will not reach.
            int row = resolver.update(ContentDao.definitionUri, values, ROW_ID + " = ?", new String[]{String.valueOf(1)});
            // A count of 0 here means no row with _id 1 exists, for example on an empty table.
            // Nothing is inserted in that case, so a caller that needs the row must call insert
            // first.
            Log.d("db_tag", "resolver update code : " + row);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAll(ArrayList<? extends BaseEntity> combo) {

    }
}
