/*
 * ContentProvider that exposes thirteen tables of one SQLite database, each at a URI whose path is
 * the table's own name. onCreate opens the database once through DbHelper into the database field.
 * query, insert, delete and update each run the matcher and forward their arguments to the table
 * of the same name. A URI matching none of the paths takes the default branch: query returns a
 * null cursor, insert writes nothing, and delete and update report 0 rows. Only selection,
 * selectionArgs, sortOrder and values reach SQLite; projection is not forwarded.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DBProvider extends ContentProvider{

    /**
     * One writable handle shared by all four operations; it is null until onCreate runs, which
     * Android does before dispatching queries or writes to the provider.
     */
    private SQLiteDatabase database;
    /**
     * Built with NO_MATCH so match returns -1 for any URI not registered in the constructor, and
     * every switch sends that to its default branch.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each path is the table name itself under the authority "belrafen_dev_author". Codes 0 to 12
     * must stay in step with the case labels in query, insert, delete and update, so adding a
     * table means touching all five places.
     */
    public DBProvider() {

        // Paths carry no wildcard or id segment, so a URI with a row id appended, such as one
        // ending in DB_TABLE_ALBUM/5, matches nothing.
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_NEW_DEFINITION", 0);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_NEW_ALBUM_RECORD", 1);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_NEW_USER", 2);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_NEW_SPLASH", 3);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_EPISODE_RECORD", 4);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_ALBUM", 5);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_PAGE", 6);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_SUBJECT", 7);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_USER_MEMBER", 8);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_VIP_BUY_BG", 9);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_HOME_CACHE", 10);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_LOG_RECORD", 11);
        uriMatcher.addURI("belrafen_dev_author",
                "DB_TABLE_ALBUM_COLLECTION", 12);

    }

    @Override
    public boolean onCreate() {
        // Opened here rather than in the constructor because getContext() only returns the context
        // once the provider is attached.
        database = new DbHelper(getContext()).getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Passing null columns, groupBy and having returns every column of the table, ungrouped,
        // whatever projection holds; a null selection returns every row, ordered by sortOrder.
        switch (uriMatcher.match(uri)) {

            // Each case differs only in the table name, which must match the string registered for
            // that code and the table's CREATE statement.
            case 0 :
                cursor = database.query("DB_TABLE_NEW_DEFINITION",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1 :
                cursor = database.query("DB_TABLE_NEW_ALBUM_RECORD",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2 :
                cursor = database.query("DB_TABLE_NEW_USER",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 3 :
                cursor = database.query("DB_TABLE_NEW_SPLASH",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 4 :
                cursor = database.query("DB_TABLE_EPISODE_RECORD",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            // Code 5 is DB_TABLE_ALBUM, the table whose CREATE statement AlbumDao builds.
            case 5 :
                cursor = database.query("DB_TABLE_ALBUM",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 6 :
                cursor = database.query("DB_TABLE_PAGE",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 7 :
                cursor = database.query("DB_TABLE_SUBJECT",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 8 :
                cursor = database.query("DB_TABLE_USER_MEMBER",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 9 :
                cursor = database.query("DB_TABLE_VIP_BUY_BG",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 10 :
                cursor = database.query("DB_TABLE_HOME_CACHE",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 11 :
                cursor = database.query("DB_TABLE_LOG_RECORD",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            case 12 :
                cursor = database.query("DB_TABLE_ALBUM_COLLECTION",
                        null, selection, selectionArgs, null, null, sortOrder);
                break;
            // An unmatched URI returns a null cursor, which AlbumDao.query turns into an empty
            // list.
            default :
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, matched or not, so no MIME type is ever reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values reach SQLite unchanged with a null nullColumnHack, so an empty ContentValues is
        // not inserted; SQLiteDatabase.insert reports such failures by returning -1 rather than
        // throwing, and that result, like a new row id, is discarded.
        switch (uriMatcher.match(uri)) {
            case 0 :

                database.insert("DB_TABLE_NEW_DEFINITION", null, values);
                break;

            case 1 :

                database.insert("DB_TABLE_NEW_ALBUM_RECORD", null, values);
                break;

            case 2 :

                database.insert("DB_TABLE_NEW_USER", null, values);
                break;

            case 3 :

                database.insert("DB_TABLE_NEW_SPLASH", null, values);
                break;

            case 4 :

                database.insert("DB_TABLE_EPISODE_RECORD", null, values);
                break;

            case 5 :

                // Rows from AlbumDao.insert and insertWithPath are written here.
                database.insert("DB_TABLE_ALBUM", null, values);
                break;

            case 6 :

                database.insert("DB_TABLE_PAGE", null, values);
                break;

            case 7 :

                database.insert("DB_TABLE_SUBJECT", null, values);
                break;

            case 8 :

                database.insert("DB_TABLE_USER_MEMBER", null, values);
                break;

            case 9 :

                database.insert("DB_TABLE_VIP_BUY_BG", null, values);
                break;

            case 10 :

                database.insert("DB_TABLE_HOME_CACHE", null, values);
                break;

            case 11 :

                database.insert("DB_TABLE_LOG_RECORD", null, values);
                break;

            case 12 :

                database.insert("DB_TABLE_ALBUM_COLLECTION", null, values);
                break;

            default:
                break;
        }
        // Null on every path, matched or not, so a caller cannot learn the new row's id from the
        // returned URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Starts at 0 so an unmatched URI reports no rows removed.
        int code = 0;
        // A null selection deletes every row of the matched table; SQLiteDatabase.delete returns
        // the number of rows removed.
        switch (uriMatcher.match(uri)) {

            case 0 :
                code = database.delete("DB_TABLE_NEW_DEFINITION",
                        selection, selectionArgs);
                break;

            case 1 :
                code = database.delete("DB_TABLE_NEW_ALBUM_RECORD",
                        selection, selectionArgs);
                break;

            case 2 :
                code = database.delete("DB_TABLE_NEW_USER",
                        selection, selectionArgs);
                break;

            case 3 :
                code = database.delete("DB_TABLE_NEW_SPLASH",
                        selection, selectionArgs);
                break;

            case 4 :
                code = database.delete("DB_TABLE_EPISODE_RECORD",
                        selection, selectionArgs);
                break;

            case 5 :
                code = database.delete("DB_TABLE_ALBUM",
                        selection, selectionArgs);
                break;

            case 6 :
                code = database.delete("DB_TABLE_PAGE",
                        selection, selectionArgs);
                break;

            case 7 :
                code = database.delete("DB_TABLE_SUBJECT",
                        selection, selectionArgs);
                break;

            case 8 :
                code = database.delete("DB_TABLE_USER_MEMBER",
                        selection, selectionArgs);
                break;

            case 9 :
                code = database.delete("DB_TABLE_VIP_BUY_BG",
                        selection, selectionArgs);
                break;

            case 10 :
                code = database.delete("DB_TABLE_HOME_CACHE",
                        selection, selectionArgs);
                break;

            case 11 :
                code = database.delete("DB_TABLE_LOG_RECORD",
                        selection, selectionArgs);
                break;

            case 12 :
                code = database.delete("DB_TABLE_ALBUM_COLLECTION",
                        selection, selectionArgs);
                break;

            default:
                break;
        }

        return code;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Starts at 0 so an unmatched URI reports no rows changed; otherwise the count comes from
        // SQLiteDatabase.update, and a null selection changes every row.
        int code = 0;
        switch (uriMatcher.match(uri)) {

            case 0 :
                code = database.update("DB_TABLE_NEW_DEFINITION",
                        values, selection, selectionArgs);
                break;

            case 1 :
                code = database.update("DB_TABLE_NEW_ALBUM_RECORD",
                        values, selection, selectionArgs);
                break;

            case 2 :
                code = database.update("DB_TABLE_NEW_USER",
                        values, selection, selectionArgs);
                break;

            case 3 :
                code = database.update("DB_TABLE_NEW_SPLASH",
                        values, selection, selectionArgs);
                break;

            case 4 :
                code = database.update("DB_TABLE_EPISODE_RECORD",
                        values, selection, selectionArgs);
                break;

            case 5 :
                // AlbumDao.update and updateAll reach this case, with updateAll matching rows on
                // the id column.
                code = database.update("DB_TABLE_ALBUM",
                        values, selection, selectionArgs);
                break;

            case 6 :
                code = database.update("DB_TABLE_PAGE",
                        values, selection, selectionArgs);
                break;

            case 7 :
                code = database.update("DB_TABLE_SUBJECT",
                        values, selection, selectionArgs);
                break;

            case 8 :
                code = database.update("DB_TABLE_USER_MEMBER",
                        values, selection, selectionArgs);
                break;

            case 9 :
                code = database.update("DB_TABLE_VIP_BUY_BG",
                        values, selection, selectionArgs);
                break;

            case 10 :
                code = database.update("DB_TABLE_HOME_CACHE",
                        values, selection, selectionArgs);
                break;

            case 11 :
                code = database.update("DB_TABLE_LOG_RECORD",
                        values, selection, selectionArgs);
                break;

            case 12 :
                code = database.update("DB_TABLE_ALBUM_COLLECTION",
                        values, selection, selectionArgs);
                break;

            default:
                break;
        }

        return code;
    }
}
