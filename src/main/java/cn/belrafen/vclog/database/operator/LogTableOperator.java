package cn.belrafen.vclog.database.operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.belrafen.vclog.database.DataBaseHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The table work of the log operators, done as in ADLogOperator: a row is written from the fields
 * of a collector, the column being the name after its first '_' ("_tag" gives "tag", "adSource_a_1"
 * gives "a_1"), and read back into a model whose fields are named as the columns.
 */
class LogTableOperator {

	private DataBaseHelper mDBOpenHelper;

	private String tableName;

	LogTableOperator(Context mContext, String tableName) {
		mDBOpenHelper = new DataBaseHelper(mContext);
		this.tableName = tableName;
	}

	/**
	 * Null, with the error printed, when the database cannot be opened.
	 */
	private SQLiteDatabase database(boolean writable) {
		try {
			return writable ? mDBOpenHelper.getWritableDatabase() : mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null field is stored as "". If the database cannot be opened, nothing is written.
	 */
	void insert(Object log) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = database(true);
		if (db == null)
			return;
		for (Field field : log.getClass().getDeclaredFields()) {
			try {
				Object value = field.get(log);
				cv.put(field.getName().substring(field.getName().indexOf("_") + 1), value == null ? "" : value.toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		db.insert(tableName, null, cv);
	}

	/**
	 * Returns null when the database cannot be opened, else the rows that match, each as a new
	 * type whose String fields take the columns of the same name.
	 */
	<T> ArrayList<T> query(Class<T> type, String selection, String... selectionArgs) {
		ArrayList<T> logList = new ArrayList<T>();
		SQLiteDatabase db = database(false);
		if (db == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				T log = type.newInstance();
				for (Field field : type.getDeclaredFields()) {
					int index = cursor.getColumnIndex(field.getName());
					if (index != -1 && field.getType() == String.class)
						field.set(log, cursor.getString(index));
				}
				logList.add(log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return logList;
	}

	/**
	 * The distinct values of column in the rows that match.
	 */
	ArrayList<String> queryDistinct(String column, String selection, String... selectionArgs) {
		ArrayList<String> values = new ArrayList<String>();
		SQLiteDatabase db = database(false);
		if (db == null)
			return values;
		Cursor cursor = db.query(true, tableName, new String[]{column}, selection, selectionArgs, null, null, null, null);
		try {
			while (cursor.moveToNext())
				values.add(cursor.getString(0));
		} finally {
			cursor.close();
		}
		return values;
	}

	public void deleteByTag(String tag) {
		SQLiteDatabase db = database(true);
		if (db == null)
			return;
		db.delete(tableName, "tag=?", new String[]{tag});
	}
}
