/*
 * Stores playback log records, such as watch time, buffering and stop reason, in the
 * DB_TABLE_LOG_RECORD table through the ContentResolver at logRecordUri. Writes copy an
 * AlbumPlayLogRecordEntity into ContentValues, and query maps every row of the table back into
 * one, whatever arguments it gets. insertAll and updateAll loop over insert and update, and each
 * single-row method catches its own exceptions. Unlike the album DAO, query returns null rather
 * than an empty list when the cursor is missing or reading fails.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.AlbumPlayLogRecordEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;

import java.util.ArrayList;

/**
* 文件描述：观看记录的操作类
*/
public class PlayLogRecordDao extends ContentDao {

   // 表ID
    public static final String rowIdColumn = "_id";

    // 排骨返回的影片Id
    public static final String categoryIdColumn = "categoryId";

    // 用户类型
    public static final String userTypeColumn = "userType";

    // 用户手机号
    public static final String userPhoneColumn = "userPhone";

    /**
     * updateAll matches rows on this column alone.
     */
    public static final String movieIdColumn = "movieId";

    public static final String playPathColumn = "playPath";

    // 播放到暂停的时间
    public static final String timeBetweenPlayAndReturnColumn = "timeBetweenPlayAndReturn";

    // 观看的总时间
    public static final String watchTimeColumn = "watchTime";

    // 是否成功的播放
    public static final String isSuccessColumn = "isSuccess";

    // 是否全部播放完毕
    public static final String isPlayColumn = "isPlay";

    // 播放停止原因
    public static final String playStopReasonColumn = "playStopReason";

    // 缓存的点
    public static final String bufferPositionColumn = "bufferPosition";

    // 播放过程中缓冲时间
    public static final String playingBufferTimeColumn = "playingBufferTime";

    // 拖动过程中缓冲时间
    public static final String draggingBufferTimeColumn = "draggingBufferTime";

    // 拖动过程中缓冲次数
    public static final String draggingBufferCountColumn = "draggingBufferCount";

    @Override
    public String createTableSql() {
        StringBuilder sb = new StringBuilder();
        // Under SQLite's affinity rules "int" gives INTEGER affinity, and "long", not a SQLite
        // type name, gives NUMERIC, which still stores whole numbers as integers.
        sb.append("create table ").append(logRecordTable).append("(")
                .append(rowIdColumn + " integer primary key AUTOINCREMENT,")
                .append(categoryIdColumn + " int,")
                .append(userTypeColumn + " integer,")
                .append(userPhoneColumn + " text,")
                .append(movieIdColumn + " integer,")
                .append(playPathColumn + " text,")
                .append(timeBetweenPlayAndReturnColumn + " text,")
                .append(watchTimeColumn + " long,")
                .append(isSuccessColumn + " integer,")
                .append(isPlayColumn + " integer,")
                .append(playStopReasonColumn + " integer,")
                .append(bufferPositionColumn + " text,")
                .append(playingBufferTimeColumn + " text,")
                .append(draggingBufferTimeColumn + " text,")
                .append(draggingBufferCountColumn + " integer")
                .append(");");
        Log.d(logTag, "create table : " + sb.toString());
        return sb.toString();
    }

    /**
     * Needed only for getContentResolver, which each data method calls again every time.
     */
    private Context context;

    public PlayLogRecordDao(Context context) {
        this.context = context;
    }

    @Override
    public String dropTableSql() {
        StringBuilder sb = new StringBuilder();
        // Gives "DROP TABLE IF EXISTS DB_TABLE_LOG_RECORD", so it does not fail on a missing
        // table.
        sb.append(dropTablePrefix).append(logRecordTable);
        Log.d(logTag, "drop table : " + sb.toString());
        return sb.toString();
    }

    /**
     * 新增多条记录
     */
    @Override
    public void insertAll(ArrayList<? extends BaseEntity> entityList) {

        if (null == entityList) {
            return;
        }
        // Each element is inserted by its own resolver call. Since insert returns for null
        // or failing elements, the loop always goes on to the next one.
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
        // A null entity returns with nothing written and nothing logged.
        if (null == t) {
            return;
        }

        try {
            // Any entity other than AlbumPlayLogRecordEntity throws ClassCastException here. The
            // catch below logs it, and nothing is inserted.
            AlbumPlayLogRecordEntity record = (AlbumPlayLogRecordEntity) t;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // _id is never put, so AUTOINCREMENT assigns it; keys are column names, so put order
            // does not matter.
            values.put(categoryIdColumn, record.getCategoryId());
            values.put(userTypeColumn, record.getUserType());
            values.put(userPhoneColumn, record.getUserPhone());
            values.put(movieIdColumn, record.getMovieId());
            values.put(playPathColumn, record.getPlayPath());
            values.put(timeBetweenPlayAndReturnColumn, record.getTimeBetweenPlayAndReturn());
            values.put(watchTimeColumn, record.getWatchTime());
            values.put(isSuccessColumn, record.getIsSuccess());
            values.put(isPlayColumn, record.getIsPlay());
            values.put(playStopReasonColumn, record.getPlayStopReason());
            values.put(bufferPositionColumn, record.getBufferPosition());
            values.put(playingBufferTimeColumn, record.getPlayingBufferTime());
            values.put(draggingBufferTimeColumn, record.getDraggingBufferTime());
            values.put(draggingBufferCountColumn, record.getDraggingBufferCount());
            // The new row's Uri is discarded, so its _id is not available to the caller.
            resolver.insert(logRecordUri, values);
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
            // deleteCode is the provider's count of deleted rows; failures go to the stack trace
            // rather than to logTag.
            int deleteCode = resolver.delete(logRecordUri, whereClause, whereArgs);
            Log.d(logTag, "resolver delete code : " + deleteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部记录（不使用传入的参数）
     */
    @Override
    public ArrayList<? extends BaseEntity> query(String[] projection, String selection,
                                                  String[] selectionArgs, String sortOrder) {
        ContentResolver resolver;
        Cursor cursor = null;
        try {
            resolver = context.getContentResolver();
            // With no sort order, rows come back in whatever order the provider returns them.
            cursor = resolver.query(logRecordUri, null, null, null, null);
            ArrayList<AlbumPlayLogRecordEntity> list = new ArrayList<>();
            // A missing cursor gives null, while an empty table gives an empty list, so callers
            // must handle both.
            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }

            if (cursor.moveToFirst()) {
                do {
                    AlbumPlayLogRecordEntity entity = new AlbumPlayLogRecordEntity();
                    // _id is not read back, so updateAll can target these records only by movieId.
                    entity.setCategoryId(cursor.getInt(cursor.getColumnIndex(categoryIdColumn)));
                    entity.setUserType(cursor.getInt(cursor.getColumnIndex(userTypeColumn)));
                    entity.setUserPhone(cursor.getString(cursor.getColumnIndex(userPhoneColumn)));
                    entity.setMovieId(cursor.getInt(cursor.getColumnIndex(movieIdColumn)));
                    entity.setPlayPath(cursor.getString(cursor.getColumnIndex(playPathColumn)));
                    entity.setTimeBetweenPlayAndReturn(cursor.getString(cursor.getColumnIndex(timeBetweenPlayAndReturnColumn)));
                    // Read with getLong to match the long column written from getWatchTime.
                    entity.setWatchTime(cursor.getLong(cursor.getColumnIndex(watchTimeColumn)));
                    entity.setIsSuccess(cursor.getInt(cursor.getColumnIndex(isSuccessColumn)));
                    entity.setIsPlay(cursor.getInt(cursor.getColumnIndex(isPlayColumn)));
                    entity.setPlayStopReason(cursor.getInt(cursor.getColumnIndex(playStopReasonColumn)));
                    entity.setBufferPosition(cursor.getString(cursor.getColumnIndex(bufferPositionColumn)));
                    entity.setPlayingBufferTime(cursor.getString(cursor.getColumnIndex(playingBufferTimeColumn)));
                    entity.setDraggingBufferTime(cursor.getString(cursor.getColumnIndex(draggingBufferTimeColumn)));
                    entity.setDraggingBufferCount(cursor.getInt(cursor.getColumnIndex(draggingBufferCountColumn)));
                    list.add(entity);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            // On an exception the cursor is closed here and the method falls through to return
            // null.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after the catch, so null here means the read failed.
        return null;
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
            // As in insert, a wrong entity type ends in the catch, is logged, and nothing is updated.
            AlbumPlayLogRecordEntity record = (AlbumPlayLogRecordEntity) t;
            ContentValues values = new ContentValues();
            // Every column is written, so each matched row is fully overwritten with this entity's
            // values.
            values.put(categoryIdColumn, record.getCategoryId());
            values.put(userTypeColumn, record.getUserType());
            values.put(userPhoneColumn, record.getUserPhone());
            values.put(movieIdColumn, record.getMovieId());
            values.put(playPathColumn, record.getPlayPath());
            values.put(timeBetweenPlayAndReturnColumn, record.getTimeBetweenPlayAndReturn());
            values.put(watchTimeColumn, record.getWatchTime());
            values.put(isSuccessColumn, record.getIsSuccess());
            values.put(isPlayColumn, record.getIsPlay());
            values.put(playStopReasonColumn, record.getPlayStopReason());
            values.put(bufferPositionColumn, record.getBufferPosition());
            values.put(playingBufferTimeColumn, record.getPlayingBufferTime());
            values.put(draggingBufferTimeColumn, record.getDraggingBufferTime());
            values.put(draggingBufferCountColumn, record.getDraggingBufferCount());
            // updateCode is the number of rows changed; 0 means the where clause matched nothing.
            int updateCode = resolver.update(logRecordUri, values, whereClause, whereArgs);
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
        // Only a null list is rejected; a null element throws NullPointerException at getMovieId
        // below.
        if (null == entityList) {
            return;
        }

        for (int i = 0; i < entityList.size(); i++) {
            // The cast is outside update's try, so an element of another type throws
            // ClassCastException out of updateAll and stops the loop.
            AlbumPlayLogRecordEntity entity = (AlbumPlayLogRecordEntity) entityList.get(i);
            // Matching on movieId alone overwrites every row of that movie, whatever its user. If
            // two entities share movieId 305, both calls hit the same rows, and those rows keep
            // the second entity's values.
            update(entity, movieIdColumn + " = ?", new String[]{entity.getMovieId() + ""});
        }
    }
}
