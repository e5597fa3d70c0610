package com.belrafen.client.tv.service.dao;

import android.net.Uri;

import com.belrafen.client.tv.service.entity.BaseEntity;

import java.util.ArrayList;

/**
* 文件描述：数据库中各个表的操作
*/
public abstract class ContentDao {

    public static final String newSplashTable = "DB_TABLE_NEW_SPLASH";

    /**
     * Renaming a table constant changes both the SQL table name and the Uri path, which must stay
     * in step with what the provider expects.
     */
    public static final String newAlbumRecordTable = "DB_TABLE_NEW_ALBUM_RECORD";

    public static final String albumCollectionTable = "DB_TABLE_ALBUM_COLLECTION";

    public static final String logRecordTable = "DB_TABLE_LOG_RECORD";

    public static final String episodeRecordTable = "DB_TABLE_EPISODE_RECORD";

    public static final String newUserTable = "DB_TABLE_NEW_USER";

    // 定义页面表
    public static final String pageTable = "DB_TABLE_PAGE";

    // 定义专辑表
    public static final String albumTable = "DB_TABLE_ALBUM";

    // 定义分类表
    public static final String subjectTable = "DB_TABLE_SUBJECT";

    // 用户表
    public static final String userMemberTable = "DB_TABLE_USER_MEMBER";

    // 背景图
    public static final String vipBuyBgTable = "DB_TABLE_VIP_BUY_BG";

    // 分类表
    public static final String definitionTable = "DB_TABLE_NEW_DEFINITION";

    // 首页缓存表
    public static final String homeCacheTable = "DB_TABLE_HOME_CACHE";

    private static final String contentScheme = "content://";

    /**
     * ContentResolver routes each call to the provider registered under this authority, so every
     * Uri below depends on this string matching it.
     */
    public static final String authority = "belrafen_dev_author";

    /**
     * Instance field, so every subclass logs under the same tag.
     */
    protected final String logTag = "db_tag";

    /** Path separator. */
    protected static final char pathSeparator = '/';

    /**
     * The trailing space lets a table name be appended directly, giving "DROP TABLE IF EXISTS
     * DB_TABLE_LOG_RECORD".
     */
    protected final String dropTablePrefix = "DROP TABLE IF EXISTS ";

    // 新增分类数据
    public static final Uri definitionUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(definitionTable)
            .toString());

    // 启动图
    public static final Uri newSplashUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(newSplashTable)
            .toString());

    // 新增专辑的播放数据
    public static final Uri newAlbumRecordUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(newAlbumRecordTable)
            .toString());

    // 专辑（收藏）记录
    public static final Uri albumCollectionUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(albumCollectionTable)
            .toString());

    // 日志记录
    public static final Uri logRecordUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(logRecordTable)
            .toString());

    // 专辑记录
    public static final Uri episodeRecordUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(episodeRecordTable)
            .toString());

    // 定义新的用户信息的表
    public static final Uri newUserUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(newUserTable)
            .toString());

    // 页面生成的Uri
    public static final Uri pageUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(pageTable)
            .toString());

    // 专辑生成的Uri
    public static final Uri albumUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(albumTable)
            .toString());

    // 生成分类表
    public static final Uri subjectUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(subjectTable)
            .toString());

    // 定义用户信息的表
    public static final Uri userMemberUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(userMemberTable)
            .toString());

    // 生成背景图
    public static final Uri vipBuyBgUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(vipBuyBgTable)
            .toString());

    // 定义首页缓存数据表
    public static final Uri homeCacheUri = Uri.parse(new StringBuffer()
            .append(contentScheme)
            .append(authority)
            .append(pathSeparator)
            .append(homeCacheTable)
            .toString());

    /**
     * Returns only the statement text; in both shown subclasses the DAO does not execute it.
     */
    public abstract String createTableSql();

    public abstract String dropTableSql();

    public abstract void insertAll(ArrayList<? extends BaseEntity> entityList);

    /**
     * Shown subclasses cast to their own entity type inside a try, so a wrong type is logged and
     * nothing is stored.
     */
    public abstract <T extends BaseEntity> void insert(T values);

    public abstract void delete(String whereClause, String[] whereArgs);

    /**
     * Failure results differ by subclass: AlbumPlayRecordDao gives an empty list, while
     * PlayLogRecordDao gives null.
     */
    public abstract ArrayList<? extends BaseEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public abstract <T extends BaseEntity> void update(T values, String whereClause, String[] whereArgs);

    /**
     * Each subclass picks its own match columns: id plus userId for album records, and movieId
     * alone for log records.
     */
    public abstract void updateAll(ArrayList<? extends BaseEntity> entityList);
}
