/*
 * Creates and opens the SQLite log database through SQLiteOpenHelper; it holds seven tables whose
 * CREATE statements come from the column classes. On first open, onCreate runs all seven
 * statements. When a caller passes a version higher than the stored one, onUpgrade runs the same
 * statements again. Each statement is CREATE TABLE IF NOT EXISTS, so a rerun only adds missing
 * tables and leaves existing tables and their columns unchanged.
 */
package cn.belrafen.vclog.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.belrafen.vclog.database.column.ADLogColumns;
import cn.belrafen.vclog.database.column.CommonLogColumns;
import cn.belrafen.vclog.database.column.DownloadLogColumns;
import cn.belrafen.vclog.database.column.MoviePlayerLogColumns;
import cn.belrafen.vclog.database.column.PlayerActionLogColumns;
import cn.belrafen.vclog.database.column.StartUpLogColumns;
import cn.belrafen.vclog.database.column.UserActionLogColumns;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * The one-argument constructor hands this version to SQLiteOpenHelper; onUpgrade is called
	 * only when the version passed is greater than the one stored in the file.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BelrafenLog2.db";


	/**
	 * Lets a caller choose the file name and version; a null name makes SQLiteOpenHelper keep the
	 * database in memory.
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
	public DataBaseHelper(Context context){
		this(context,DATABASE_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the first two statements are logged, each as its full SQL text.
		Log.i("VCLOG", "ADLogColumns.adInfoTable.toString():"+ADLogColumns.adInfoTable.toString());
		Log.i("VCLOG", "CommonLogColumns.commonInfoTable.toString():"+CommonLogColumns.commonInfoTable.toString());
		// All seven statements share one try. If one throws, the tables after it are not created.
		// The error is logged and rethrown, so the version is not recorded and creation runs again on the next open.
		try {
			db.execSQL(ADLogColumns.adInfoTable.toString());
			db.execSQL(CommonLogColumns.commonInfoTable.toString());
			db.execSQL(DownloadLogColumns.downloadInfoTable.toString());
			db.execSQL(MoviePlayerLogColumns.moviePlyaerInfoTable.toString());
			db.execSQL(PlayerActionLogColumns.playActionInfoTable.toString());
			db.execSQL(StartUpLogColumns.startUpInfoTable.toString());
			db.execSQL(UserActionLogColumns.userActionInfoTable.toString());
		} catch (Exception e) {
			Log.i("VCLOG", "e:"+e.getMessage());
			e.printStackTrace();
			throw new SQLiteException("VCLOG tables not created", e);
		}
	}

	/**
	 * Errors here are logged and not rethrown, so the new version is still stored even if a table
	 * was not created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL(ADLogColumns.adInfoTable.toString());
			db.execSQL(CommonLogColumns.commonInfoTable.toString());
			db.execSQL(DownloadLogColumns.downloadInfoTable.toString());
			db.execSQL(MoviePlayerLogColumns.moviePlyaerInfoTable.toString());
			db.execSQL(PlayerActionLogColumns.playActionInfoTable.toString());
			db.execSQL(StartUpLogColumns.startUpInfoTable.toString());
			db.execSQL(UserActionLogColumns.userActionInfoTable.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("VCLOG", "e1:"+e.getMessage());
		}
	}

}
