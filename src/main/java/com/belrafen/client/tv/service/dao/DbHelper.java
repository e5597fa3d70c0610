/*
 * Opens the app's SQLite file and keeps its schema at version 14, creating every table the DAO
 * classes describe and bringing older files up to date. SQLiteOpenHelper calls onCreate for a new
 * file and onUpgrade when the stored version is lower. Both take each table's SQL from a DAO's
 * createTableSql. getWritableDatabase also points SQLite's temporary files at a directory under
 * the app's databases folder, the first time that step succeeds in the process.
 */
package com.belrafen.client.tv.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 *  数据库的创建，更新
 */

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = "f";

    private static final String DB_NAME = "cinvema_base_db.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, so each new
     * step needs a matching branch there.
     */
    private static final int DB_VERSION = 14;

    private static boolean tempDirCreated = false;

    private Context context;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * This runs when the database file is first created and, from onUpgrade, for version 12 or
     * older. Each create table is run with IF NOT EXISTS, so tables that already exist are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建表 -- 清晰度表
        NewDefinitionDao definitionDao = new NewDefinitionDao(context);
        db.execSQL(createIfNotExists(definitionDao.createTableSql()));

        // 创建表 -- 播放记录表
        AlbumPlayRecordDao recordDao = new AlbumPlayRecordDao(context);
        db.execSQL(createIfNotExists(recordDao.createTableSql()));

        // 创建表 -- 用户信息表
        UserInfoDao userInfoDao = new UserInfoDao(context);
        db.execSQL(createIfNotExists(userInfoDao.createTableSql()));

        // 创建 -- 首页动画表
        SplashDao splashDao = new SplashDao(context);
        db.execSQL(createIfNotExists(splashDao.createTableSql()));

        // 创建表 -- 影片表
        AlbumDao albumDao = new AlbumDao(context);
        db.execSQL(createIfNotExists(albumDao.createTableSql()));

        // 创建表 -- 分页表
        PageDao pageDao = new PageDao(context);
        db.execSQL(createIfNotExists(pageDao.createTableSql()));

        // 创建表 -- 片中片表
        SubjectDao subjectDao = new SubjectDao(context);
        db.execSQL(createIfNotExists(subjectDao.createTableSql()));

        // 创建表 -- 电视剧集数播放记录表
        EpisodeRecordDao episodeRecordDao = new EpisodeRecordDao(context);
        db.execSQL(createIfNotExists(episodeRecordDao.createTableSql()));

        // 创建表 -- 用户会员表
        UserMemberDao memberDao = new UserMemberDao(context);
        db.execSQL(createIfNotExists(memberDao.createTableSql()));

        // 创建表 -- VIP购买背景信息
        VipBuyBgDao vipBuyBgDao = new VipBuyBgDao(context);
        db.execSQL(createIfNotExists(vipBuyBgDao.createTableSql()));

        // 创建表 -- 首页缓存
        HomeCacheDao homeCacheDao = new HomeCacheDao(context);
        db.execSQL(createIfNotExists(homeCacheDao.createTableSql()));

        // 创建表 -- 播放纪录表
        PlayLogRecordDao playLogRecordDao = new PlayLogRecordDao(context);
        db.execSQL(createIfNotExists(playLogRecordDao.createTableSql()));

        // 创建表 -- 影片收藏表
        AlbumCollectionDao collectionDao = new AlbumCollectionDao(context);
        db.execSQL(createIfNotExists(collectionDao.createTableSql()));
    }

    /**
     * Rewrites a leading CREATE TABLE, in any letter case, to CREATE TABLE IF NOT EXISTS. The
     * negative lookahead leaves SQL that already has the clause unchanged. Example: "create table
     * DB_TABLE_HOME_CACHE(...)" becomes "CREATE TABLE IF NOT EXISTS DB_TABLE_HOME_CACHE(...)".
     * Text that does not start with CREATE TABLE is returned as is.
     */
    private static String createIfNotExists(String sql) {
        return sql.replaceFirst("(?i)^\\s*+CREATE\\s++TABLE\\s++(?!IF\\s++NOT\\s++EXISTS\\b)",
                "CREATE TABLE IF NOT EXISTS ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file at version 11 gets every missing table through onCreate, the collection
        // table included, and skips the branch below. A file at 13 gains only the collection
        // table.
        if (oldVersion <= 12) {
            onCreate(db);
        }

        if (oldVersion == 13) {
            createAlbumCollectionTable(db);
        }
    }

    /**
     * Runs the DAO's SQL without createIfNotExists, so it depends on version 13 files not having
     * the collection table yet.
     */
    private void createAlbumCollectionTable(SQLiteDatabase db) {
        AlbumCollectionDao dao = new AlbumCollectionDao(context);
        db.execSQL(dao.createTableSql());
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            /**
             *
             * 修改数据库临时文件目录。
             */
            if (!tempDirCreated) {
                String dir = "/data/data/com.belrafen.client.tv/databases/main";
                File tempdir = new File(dir);
                boolean mkdir = tempdir.mkdir();
                Log.d(TAG, "mkdir : " + mkdir);
                String cmd = "PRAGMA temp_store_directory = '" + dir + "'";
                super.getWritableDatabase().execSQL(cmd);
                tempDirCreated = true;
                return super.getWritableDatabase();
            }
            return super.getWritableDatabase();
        }catch (Exception e) {
            return super.getWritableDatabase();
        }
    }
}
