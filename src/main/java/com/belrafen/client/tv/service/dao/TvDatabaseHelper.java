/*
 * Opens the vcinematv2.db SQLite database at version 13 and creates nothing in onCreate. When an
 * existing database from version 12 or lower is upgraded, onUpgrade copies older data into newer
 * stores. Play records come from the old VIDEO_PLAY_RECORDS table and go to AlbumPlayRecordDao.
 * The logged-in user, the player type and the definition index come from SharedPreferences and go
 * to UserInfoDao, SettingsPreference and NewDefinitionDao. hasTable and hasColumn inspect the old
 * schema so the record migration can fill defaults for columns that are absent.
 */
package com.belrafen.client.tv.service.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.DefinitionEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.SettingsPreference;

import java.util.ArrayList;

/**
 * SQLite数据库帮助类，升级时迁移旧版本数据
 */
public class TvDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Opening a database stored at a lower version triggers onUpgrade, and only old versions up to
     * 12 run the migrations.
     */
    private static final int DB_VERSION = 13;

    private static final String DB_NAME = "vcinematv2.db";

    /**
     * Used by the migrations to read old SharedPreferences and to build the DAOs that receive the
     * data.
     */
    private Context context;

    public TvDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // i is the old version and i1 the new one. Any old version up to 12 runs all four
        // migrations in this order. The play-record step reads the database being upgraded, and
        // the other three read SharedPreferences.
        if (i <= 12) {
            // -1 selects the records stored with USER_ID '-1', and each migrated record keeps user
            // id -1.
            migratePlayRecords(sqLiteDatabase, -1);
            migrateUserInfo();
            migratePlayerType();
            migrateDefinition();
        }
    }

    /**
     * 迁移清晰度
     */
    private void migrateDefinition() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stream_data", Context.MODE_PRIVATE);
        // A missing index reads as 1. After the increment, a stored 1 gives 2 and nothing is
        // migrated. Any other value is stored one higher, so 0 becomes 1 and 2 becomes 3.
        int index = sharedPreferences.getInt("index", 1);
        index++;
        if (index == 2) {
            return;
        }

        NewDefinitionDao definitionDao = new NewDefinitionDao(context);
        DefinitionEntity entity = new DefinitionEntity();
        entity.setDefinitionPosition(index);
        definitionDao.insert(entity);
    }

    /**
     * 迁移播放器类型
     */
    private void migratePlayerType() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("player_data", Context.MODE_PRIVATE);
        // A missing type reads as 0 and maps to TYPE_DEFAULT. A 1 maps to TYPE_OTHER, and any
        // other value leaves the setting as it was.
        int type = sharedPreferences.getInt("type", 0);

        switch (type) {
            case 0:
                SettingsPreference.getInstance(context).setSettingType(SettingsPreference.TYPE_DEFAULT);
                break;
            case 1:
                SettingsPreference.getInstance(context).setSettingType(SettingsPreference.TYPE_OTHER);
                break;
            default:
                break;
        }
    }


    /**
     * 迁移SP中用户数据
     */
    private void migrateUserInfo() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginUserKey", Context.MODE_PRIVATE);
        // A uid of "-1", which is also the default when none is saved, means there is no user to
        // migrate. Otherwise the uid must parse as an int, and phone falls back to "0".
        String id = sharedPreferences.getString("uid", "-1");
        String phone = sharedPreferences.getString("phone", "0");
        if ("-1".equals(id)) {
            return;
        }

        UserInfoEntity infoEntity = new UserInfoEntity();
        infoEntity.setPhone(phone);
        infoEntity.setId(Integer.parseInt(id));
        UserInfoDao infoDao = new UserInfoDao(context);
        infoDao.insert(infoEntity);
    }

    /**
     * 播放记录迁移
     */
    private void migratePlayRecords(SQLiteDatabase sqLiteDatabase, int targetUserId) {
        //判断原本数据库是否包含播放记录TABLE
        if (!hasTable(sqLiteDatabase, "VIDEO_PLAY_RECORDS")) {
            return;
        }
        ArrayList<AlbumPlayRecordEntity> entities = new ArrayList<AlbumPlayRecordEntity>();
        // Rows are read by position, not by name: 2 id, 3 name, 4 play length, 5 image url, 6
        // finished flag, 8 episode index, 9 VIP flag, 10 type. USER_ID is compared as a quoted
        // string.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from VIDEO_PLAY_RECORDS where USER_ID = '" + targetUserId + "'", null);
        // On an empty result this leaves the cursor after the last row, so the loop below does not
        // run.
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                AlbumPlayRecordEntity entity = new AlbumPlayRecordEntity();
                entity.setUserId(targetUserId);
                entity.setId(Integer.parseInt(cursor.getString(2)));
                entity.setName(cursor.getString(3));
                entity.setPlayLength(cursor.getString(4));
                entity.setMovieImageUrl(cursor.getString(5));
                String playFinish = cursor.getString(6);

                // A finished flag of "1" sets play length "-1" and duration -1. Any other flag,
                // empty or not, keeps the play length from column 4.
                if (!TextUtils.isEmpty(playFinish)) {
                    if (playFinish.equals("1")) {
                        entity.setPlayLength(String.valueOf(-1));
                        entity.setDuration(-1);
                    } else {
                        entity.setPlayLength(cursor.getString(4));
                    }
                }

                // hasColumn reruns a schema query for each row. These checks let a table without
                // these columns still migrate, using defaults.
                if (hasColumn(sqLiteDatabase, "VIDEO_PLAY_RECORDS", "VIDEO_TYPE")) {
                    entity.setIs_type(cursor.getInt(10));
                } else {
                    entity.setIs_type(1);
                }

                // This branch sets is_type again, so its final value is 2 when GETHER_INDEX exists
                // and 1 otherwise. The stored index is shifted up by one, so 0 becomes episode 1.
                if (hasColumn(sqLiteDatabase, "VIDEO_PLAY_RECORDS", "GETHER_INDEX")) {
                    int playIndex = cursor.getInt(8) + 1;
                    entity.setEpisode_playIndex(playIndex);
                    entity.setTeleplay_index(playIndex);
                    entity.setIs_type(2);
                } else {
                    entity.setEpisode_playIndex(1);
                    entity.setTeleplay_index(1);
                    entity.setIs_type(1);
                }

                if (hasColumn(sqLiteDatabase, "VIDEO_PLAY_RECORDS", "VIP_MOVIE")) {
                    entity.setVip_movie(cursor.getInt(9));
                } else {
                    entity.setVip_movie(0);
                }

                entities.add(entity);
                cursor.moveToNext();
            }

            if (entities.size() == 0) {
                return;
            }

            // A parse failure in any row jumps to the catch before this insert, so no record is
            // written. The finally block closes the cursor in every case.
            AlbumPlayRecordDao recordDao = new AlbumPlayRecordDao(context);
            recordDao.insertAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * 判断表是否存在
     */
    private boolean hasTable(SQLiteDatabase sqLiteDatabase, String tableName) {
        // Counts sqlite_master rows of type table with the trimmed name; a count above 0 means the
        // table exists. An empty name or a failed query gives false.
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "' ";
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 判断字段是否存在
     */
    private boolean hasColumn(SQLiteDatabase sqLiteDatabase, String tableName, String column) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex finds the column or returns -1. A failing query, such as one on a
            // missing table, is printed and gives false.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null) {
                result = cursor.getColumnIndex(column) != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }



}
