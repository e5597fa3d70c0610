/*
 * Keeps per-user play progress for TV series in DB_TABLE_EPISODE_RECORD, storing each series'
 * total duration and how far playback got; updateAll locates a row by series id plus user id.
 * DbHelper builds the table from createTableSql. The other methods go through the content resolver
 * at ContentDao.episodeRecordUri and convert between EpisodeRecordEntity and the column constants.
 * Each method prints and swallows its failures, so callers see an empty list or no change rather
 * than an exception.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.EpisodeRecordEntity;

import java.util.ArrayList;

/**
 * 使用ContentProvider
 */
public class EpisodeRecordDao extends ContentDao {

    public static final String ROW_ID = "_id";// 行ID
    public static final String ID = "id";// 电视剧系列ID
    public static final String USER_ID = "userId";// 用户ID
    public static final String NAME = "name";// 电视剧名称
    public static final String DURATION = "duration";// 时长
    public static final String PLAY_LENGTH = "playLength";// 已播放时长
    /**
     * Used only to get the ContentResolver, so it must be non-null before any data method runs.
     */
    private Context context;

    public EpisodeRecordDao(Context context) {
        this.context = context;
    }

    /**
     * Columns appear in a different order from the insert and query code. This is harmless because
     * all access is by column name. The statement has no IF NOT EXISTS; DbHelper.onCreate adds it.
     */
    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append("DB_TABLE_EPISODE_RECORD");
        sb.append("(");
        sb.append(ROW_ID + " integer primary key AUTOINCREMENT,");
        sb.append(ID + " integer,");
        sb.append(NAME + " text,");
        sb.append(DURATION + " integer,");
        sb.append(USER_ID + " integer,");
        sb.append(PLAY_LENGTH + " integer");
        sb.append(");");
        Log.d("db_tag", "create table : " + sb.toString());
        return sb.toString();
    }

    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append("DB_TABLE_EPISODE_RECORD");
        Log.d("db_tag", "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * Appends one row per element with no transaction and no duplicate check. A null list does
     * nothing, and null elements are skipped by insert.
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
     * Exceptions are logged. The log line below appears only when insert returns
     * normally.
     */
    @Override
    public <T extends BaseEntity> void insert(T t) {
        if (t == null) {
            return;
        }
        try {
            EpisodeRecordEntity entity = (EpisodeRecordEntity) t;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ID, entity.getId());
            values.put(NAME, entity.getName());
            values.put(DURATION, entity.getDuration());
            values.put(PLAY_LENGTH, entity.getPlayLength());
            values.put(USER_ID, entity.getUserId());
            // Nothing here looks up an existing row first, so a repeated insert for the same id
            // and userId adds a second row. updateAll is the path that changes an existing record.
            resolver.insert(ContentDao.episodeRecordUri, values);
            Log.d("db_tag", "resolver insert action");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String selection, String[] selectionArgs) {
        try {
            ContentResolver resolver = context.getContentResolver();
            int delCode = resolver.delete(ContentDao.episodeRecordUri, selection, selectionArgs);
            Log.d("db_tag", "resolver delete code : " + delCode);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each row to an EpisodeRecordEntity, reading id, name, duration, playLength and userId
     * by name, so projection must be null or include all five. A null cursor, an empty cursor and
     * any exception each give an empty list.
     */
    @Override
    public ArrayList<EpisodeRecordEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContentDao.episodeRecordUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<EpisodeRecordEntity> list = new ArrayList<>();
            if (cursor == null) {
                return list;
            }
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }
            if (cursor.moveToFirst()) {
                do {
                    EpisodeRecordEntity entity = new EpisodeRecordEntity();
                    int id = cursor.getInt(cursor.getColumnIndex(ID));
                    entity.setId(id);
                    String name = cursor.getString(cursor.getColumnIndex(NAME));
                    entity.setName(name);
                    int duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                    entity.setDuration(duration);
                    int playLength = cursor.getInt(cursor.getColumnIndex(PLAY_LENGTH));
                    entity.setPlayLength(playLength);
                    int userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
                    entity.setUserId(userId);
                    list.add(entity);
                } while (cursor.moveToNext());
                // Logged only when at least one row was read, since the empty-cursor path has
                // already returned.
                Log.d("db_tag", "resolver query list info :: size : " + list.size());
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
     * Writes all five data columns, id and userId included, to every row matched by selection. The
     * entity's current values replace the stored ones, not only the changed fields.
     */
    @Override
    public <T extends BaseEntity> void update(T t, String selection, String[] selectionArgs) {

        if (t == null) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            EpisodeRecordEntity entity = (EpisodeRecordEntity) t;
            ContentValues values = new ContentValues();
            values.put(ID, entity.getId());
            values.put(NAME, entity.getName());
            values.put(DURATION, entity.getDuration());
            values.put(PLAY_LENGTH, entity.getPlayLength());
            values.put(USER_ID, entity.getUserId());
            // The count is only logged. A count of 0 means no row matched, and no record is
            // created in that case.
            int row = resolver.update(ContentDao.episodeRecordUri, values, selection, selectionArgs);
            Log.d("db_tag", "resolver update code : " + row);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are matched by series id and user id, so only this entity's user's record is updated.
     */
    @Override
    public void updateAll(ArrayList<? extends BaseEntity> combo) {
        
        if (combo == null) {
            return;
        }
        
        for (int i = 0; i < combo.size(); i++) {
            // The cast sits outside any try, so a list with another entity type throws
            // ClassCastException to the caller and stops the remaining updates.
            EpisodeRecordEntity entity = (EpisodeRecordEntity) combo.get(i);
            // Example: series id 88 for user 3 gives args {"88", "3"}. Playback progress for that
            // pair is overwritten in place; if no such row exists, the update reports 0 rows.
            update(entity, ID + " = ? and " + USER_ID + " = ?", new String[]{"" + entity.getId(), "" + entity.getUserId()});
        }
    }
}
