/*
 * Maps PageEntity objects to rows of the DB_TABLE_PAGE table and supplies that table's create and
 * drop SQL. Every read and write goes through the context's ContentResolver at pageUri. Insert and
 * update copy the entity's fields into ContentValues, storing the two booleans as 1 or 0. Query
 * turns cursor rows back into entities. insertWithPath lets the caller choose the stored path, and
 * updateAll matches each stored row by its pageForPath. Failures inside the resolver calls are
 * printed instead of thrown.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.PageEntity;

import java.util.ArrayList;

public class PageDao extends ContentDao {

	/**
	 * The table's AUTOINCREMENT fills this key. No insert or update in this class puts it, so each
	 * insert gets a new _id.
	 */
	public static final String COLUMN_ID = "_id";

	/**
	 * lastPage and firstPage hold booleans as integers: 1 for true, 0 for false.
	 */
	public static final String COLUMN_LAST_PAGE = "lastPage";

	public static final String COLUMN_FIRST_PAGE = "firstPage";

	public static final String COLUMN_PAGE_NUMBER = "pageNumber";

	public static final String COLUMN_PAGE_SIZE = "pageSize";

	public static final String COLUMN_TOTAL_SIZE = "totalSize";

	public static final String COLUMN_TOTAL_PAGE = "totalPage";

	public static final String COLUMN_PAGE_FOR_PATH = "pageForPath";

	/**
	 * Supplies the ContentResolver for every read and write below.
	 */
	private Context context;

	public PageDao(Context context) {
		this.context = context;
	}

	@Override
	public String createTableSql() {
		// Builds "create table DB_TABLE_PAGE(...)" with _id as an autoincrementing key, six
		// integer columns and pageForPath as text. The names come from the constants above, so
		// insert, update and query use the same column names as the schema.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("create table ");
		stringBuilder.append("DB_TABLE_PAGE");
		stringBuilder.append("(");
		stringBuilder.append(COLUMN_ID).append(" integer primary key AUTOINCREMENT,");
		stringBuilder.append(COLUMN_LAST_PAGE).append(" integer,");
		stringBuilder.append(COLUMN_FIRST_PAGE).append(" integer,");
		stringBuilder.append(COLUMN_PAGE_NUMBER).append(" integer,");
		stringBuilder.append(COLUMN_PAGE_SIZE).append(" integer,");
		stringBuilder.append(COLUMN_TOTAL_SIZE).append(" integer,");
		stringBuilder.append(COLUMN_TOTAL_PAGE).append(" integer,");
		stringBuilder.append(COLUMN_PAGE_FOR_PATH).append(" text");
		stringBuilder.append(");");
		Log.d("db_tag", "create table : " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	@Override
	public String dropTableSql() {
		StringBuilder stringBuilder = new StringBuilder();
		// IF EXISTS keeps the drop from failing on a database that has no such table.
		stringBuilder.append("DROP TABLE IF EXISTS ");
		stringBuilder.append("DB_TABLE_PAGE");
		Log.d("db_tag", "drop table : " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	@Override
	public void insertAll(ArrayList<? extends BaseEntity> list) {
		// A null list does nothing. Each element goes through insert, which logs its own
		// failures, so one bad element does not stop the rest.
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
		// Any failure, including an entity that is not a PageEntity, is logged and nothing is
		// written.
		if (entity == null) {
			return;
		}

		try {
			PageEntity pageEntity = (PageEntity) entity;
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// True becomes 1 and false becomes 0. Query reads only 1 back as true, so any other
			// stored number reads as false.
			values.put(COLUMN_LAST_PAGE, pageEntity.isLastPage() ? 1 : 0);
			values.put(COLUMN_FIRST_PAGE, pageEntity.isFirstPage() ? 1 : 0);
			values.put(COLUMN_PAGE_NUMBER, pageEntity.getPageNumber());
			values.put(COLUMN_PAGE_SIZE, pageEntity.getPageSize());
			values.put(COLUMN_TOTAL_SIZE, pageEntity.getTotalSize());
			values.put(COLUMN_TOTAL_PAGE, pageEntity.getTotalPage());
			values.put(COLUMN_PAGE_FOR_PATH, pageEntity.getPageForPath());
			// _id is not put, so the table assigns it, and inserting the same entity twice makes
			// two rows.
			resolver.insert(pageUri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like insert, but the stored pageForPath is the path argument instead of the entity's
	 * own. A null entity, or a null or empty path, writes nothing. For example, an entity whose
	 * pageForPath is "a", inserted with path "b", is stored under "b".
	 */
	public <T extends BaseEntity> void insertWithPath(T entity, String path) {
		if (entity == null) {
			return;
		}

		if (TextUtils.isEmpty(path)) {
			return;
		}

		try {
			PageEntity pageEntity = (PageEntity) entity;
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(COLUMN_LAST_PAGE, pageEntity.isLastPage() ? 1 : 0);
			values.put(COLUMN_FIRST_PAGE, pageEntity.isFirstPage() ? 1 : 0);
			values.put(COLUMN_PAGE_NUMBER, pageEntity.getPageNumber());
			values.put(COLUMN_PAGE_SIZE, pageEntity.getPageSize());
			values.put(COLUMN_TOTAL_SIZE, pageEntity.getTotalSize());
			values.put(COLUMN_TOTAL_PAGE, pageEntity.getTotalPage());
			values.put(COLUMN_PAGE_FOR_PATH, path);
			resolver.insert(pageUri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String where, String[] args) {
		// Deletes the rows that match where, binding each ? to the next args entry. The logged
		// code is the number of rows removed. Failures are printed, not thrown.
		try {
			ContentResolver resolver = context.getContentResolver();
			int code = resolver.delete(pageUri, where, args);
			Log.d("db_tag", "resolver delete code : " + code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<PageEntity> query(String[] columns, String where, String[] args, String order) {
		// Returns an empty list when the resolver gives no cursor or no rows, one PageEntity per
		// row otherwise, and null when any step throws. Each value is read by column name, so
		// columns must be null or name all seven data columns. If one is missing, getColumnIndex
		// gives -1, the read throws, and the method returns null.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(pageUri, columns, where, args, order);
			ArrayList<PageEntity> entities = new ArrayList<PageEntity>();

			if (cursor == null) {
				return entities;
			}

			if (cursor.getCount() < 1) {
				cursor.close();
				return entities;
			}

			if (cursor.moveToFirst()) {
				do {
					PageEntity entity = new PageEntity();
					entity.setLastPage(cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_PAGE)) == 1);
					entity.setFirstPage(cursor.getInt(cursor.getColumnIndex(COLUMN_FIRST_PAGE)) == 1);
					entity.setPageNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_NUMBER)));
					entity.setPageSize(cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_SIZE)));
					entity.setTotalSize(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_SIZE)));
					entity.setTotalPage(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_PAGE)));
					entity.setPageForPath(cursor.getString(cursor.getColumnIndex(COLUMN_PAGE_FOR_PATH)));
					entities.add(entity);
				} while (cursor.moveToNext());
				// The cursor is closed here on the normal path; the catch closes it if a read
				// fails partway.
				cursor.close();
			}

			return entities;
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}
	}

	@Override
	public <T extends BaseEntity> void update(T entity, String where, String[] args) {
		// Overwrites all seven data columns, never _id, on every row that matches where. A null
		// entity does nothing. An entity that is not a PageEntity fails the cast and is printed.
		// The logged code is the number of rows changed, 0 when none match.
		if (entity == null) {
			return;
		}

		try {
			ContentResolver resolver = context.getContentResolver();
			PageEntity pageEntity = (PageEntity) entity;
			ContentValues values = new ContentValues();
			values.put(COLUMN_LAST_PAGE, pageEntity.isLastPage() ? 1 : 0);
			values.put(COLUMN_FIRST_PAGE, pageEntity.isFirstPage() ? 1 : 0);
			values.put(COLUMN_PAGE_NUMBER, pageEntity.getPageNumber());
			values.put(COLUMN_PAGE_SIZE, pageEntity.getPageSize());
			values.put(COLUMN_TOTAL_SIZE, pageEntity.getTotalSize());
			values.put(COLUMN_TOTAL_PAGE, pageEntity.getTotalPage());
			values.put(COLUMN_PAGE_FOR_PATH, pageEntity.getPageForPath());
			int code = resolver.update(pageUri, values, where, args);
			Log.d("db_tag", "resolver update code : " + code);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateAll(ArrayList<? extends BaseEntity> list) {
		// A null list does nothing. Each element is cast outside any try, so a wrong element type
		// throws out of the loop.
		if (list == null) {
			return;
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			PageEntity entity = (PageEntity) list.get(i);
			// Each element updates the rows stored for its pageForPath.
			update(entity, PageDao.COLUMN_PAGE_FOR_PATH + " = ?", new String[] { entity.getPageForPath() });
		}

	}

}
