/*
 * Maps SplashEntity objects to rows of DB_TABLE_NEW_SPLASH through the context's ContentResolver
 * at newSplashUri, and supplies the table's create and drop SQL. Inserts and updates copy the
 * entity's id, img_path, md5 and channel into ContentValues. Query turns cursor rows back into
 * entities, and updateAll matches each stored row by the entity's id column. Failures inside the
 * resolver calls are caught and logged instead of thrown.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;

import java.util.ArrayList;

public class SplashDao extends ContentDao {

	/**
	 * Holds the entity's own id, a plain integer column separate from the generated _id key. The
	 * schema does not make it unique, so one update keyed by it can change several rows.
	 */
	public static final String COLUMN_ID = "id";

	public static final String COLUMN_IMG_PATH = "img_path";

	public static final String COLUMN_MD5 = "md5";

	public static final String COLUMN_CHANNEL = "channel";

	private Context context;

	public SplashDao(Context context) {
		this.context = context;
	}

	@Override
	public String createTableSql() {
		// _id is written as a literal rather than from a constant, so the table has five columns:
		// _id plus the four named above.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("create table ");
		stringBuilder.append("DB_TABLE_NEW_SPLASH");
		stringBuilder.append("(");
		stringBuilder.append("_id integer primary key AUTOINCREMENT,");
		stringBuilder.append(COLUMN_ID).append(" integer,");
		stringBuilder.append(COLUMN_IMG_PATH).append(" text,");
		stringBuilder.append(COLUMN_MD5).append(" text,");
		stringBuilder.append(COLUMN_CHANNEL).append(" text");
		stringBuilder.append(");");
		Log.d("db_tag", "create table : " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	@Override
	public String dropTableSql() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("DROP TABLE IF EXISTS ");
		stringBuilder.append("DB_TABLE_NEW_SPLASH");
		Log.d("db_tag", "drop table : " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	@Override
	public void insertAll(ArrayList<? extends BaseEntity> list) {
		if (list == null) {
			return;
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			insert(list.get(i));
		}
	}

	@Override
	public <T extends BaseEntity> void insert(T entity) {
		if (entity == null) {
			return;
		}

		try {
			// Any failure, including an entity that is not a SplashEntity, is logged and
			// nothing is written.
			SplashEntity splashEntity = (SplashEntity) entity;
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, splashEntity.getId());
			values.put(COLUMN_IMG_PATH, splashEntity.getImg_path());
			values.put(COLUMN_MD5, splashEntity.getMd5());
			values.put(COLUMN_CHANNEL, splashEntity.getChannel());
			// _id is left out and the table assigns it, so repeated inserts of the same entity
			// make separate rows.
			resolver.insert(newSplashUri, values);
		} catch (Exception e) {
			Log.e("db_tag", "resolver insert failed", e);
		}
	}

	@Override
	public void delete(String where, String[] args) {
		// Logs the number of rows removed; failures are printed, not thrown.
		try {
			ContentResolver resolver = context.getContentResolver();
			int code = resolver.delete(newSplashUri, where, args);
			Log.d("db_tag", "resolver delete code : " + code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<SplashEntity> query(String[] columns, String where, String[] args, String order) {
		// Returns an empty list for no cursor or no rows, one SplashEntity per row otherwise, and
		// null if anything throws. Columns are looked up by name, so columns must be null or
		// include all four. If one is missing, the read throws and the result is null.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(newSplashUri, columns, where, args, order);
			ArrayList<SplashEntity> entities = new ArrayList<SplashEntity>();

			if (cursor == null) {
				return entities;
			}

			if (cursor.getCount() < 1) {
				cursor.close();
				return entities;
			}

			if (cursor.moveToFirst()) {
				do {
					SplashEntity entity = new SplashEntity();
					entity.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					entity.setImg_path(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_PATH)));
					entity.setMd5(cursor.getString(cursor.getColumnIndex(COLUMN_MD5)));
					entity.setChannel(cursor.getString(cursor.getColumnIndex(COLUMN_CHANNEL)));
					entities.add(entity);
				} while (cursor.moveToNext());
				// The cursor is closed here after the last row; the catch closes it if a read
				// fails.
				cursor.close();
			}

			return entities;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}

	@Override
	public <T extends BaseEntity> void update(T entity, String where, String[] args) {
		if (entity == null) {
			return;
		}

		// Writes all four columns to every row that matches where, with args bound to its ? marks.
		// A null entity does nothing, and the logged code is the number of rows changed.
		try {
			ContentResolver resolver = context.getContentResolver();
			SplashEntity splashEntity = (SplashEntity) entity;
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, splashEntity.getId());
			values.put(COLUMN_IMG_PATH, splashEntity.getImg_path());
			values.put(COLUMN_MD5, splashEntity.getMd5());
			values.put(COLUMN_CHANNEL, splashEntity.getChannel());
			int code = resolver.update(newSplashUri, values, where, args);
			Log.d("db_tag", "resolver update code : " + code);
		} catch (Exception e) {
			Log.e("db_tag", "resolver update failed", e);
		}
	}

	@Override
	public void updateAll(ArrayList<? extends BaseEntity> list) {
		if (list == null) {
			return;
		}

		// Each element is cast outside any try, so an element that is not a SplashEntity throws
		// out of the loop. Each element then updates the rows whose id equals its own, with the
		// int turned into a string: id 7 binds "7".
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SplashEntity entity = (SplashEntity) list.get(i);
			update(entity, COLUMN_ID + " = ?", new String[] { entity.getId() + "" });
		}
	}

}
