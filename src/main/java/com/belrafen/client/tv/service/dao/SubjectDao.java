/*
 * Maps SubjectEntity objects to rows of the DB_TABLE_SUBJECT table and back, reading and writing
 * only through the application's ContentResolver at subjectUri. createTableSql and dropTableSql
 * only build SQL strings; running them is left to the caller. Each write copies ten entity fields
 * into ContentValues, one per column constant, and query reverses that mapping row by row. The
 * column constants, the schema string and both mappings therefore have to change together.
 * insertWithPath differs from insert only in taking the subjectForPath value from its argument and
 * in catching its own failures.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题表的数据库操作
 */
public class SubjectDao extends ContentDao {

  /**
   * 数据列
   */
  public static final String primaryKeyColumn = "_id";
  /**
   * Holds the subject's own id in a plain column with no unique constraint. The _id key is neither
   * written nor read by this class, so inserting the same subject twice stores two rows.
   */
  public static final String idColumn = "id";
  public static final String nameColumn = "name";
  public static final String descriptionColumn = "description";
  public static final String parentIdColumn = "parentId";
  public static final String backdropImageUrlColumn = "backdropImageUrl";
  public static final String categoryImageUrlColumn = "categoryImageUrl";
  public static final String typeColumn = "type";
  public static final String pageCodeColumn = "page_code";
  public static final String isMoreColumn = "isMore";
  /**
   * Filled from the entity by insert and update, but from the path argument by insertWithPath,
   * which lets rows be tagged with the path they were stored for.
   */
  public static final String subjectForPathColumn = "subjectForPath";


  /**
   * Kept only to reach getContentResolver on each call; no resolver or cursor is held between
   * calls.
   */
  private Context context;

  public SubjectDao(Context context) {
    this.context = context;
  }

  @Override
  public String createTableSql() {
    // Builds the columns in order, giving "create table DB_TABLE_SUBJECT(_id integer primary key
    // AUTOINCREMENT,id integer,...,subjectForPath text);". The last column has no trailing comma,
    // so a new column must either go before it or take over the comma.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("create table ");
    stringBuilder.append("DB_TABLE_SUBJECT");
    stringBuilder.append("(");
    stringBuilder.append(primaryKeyColumn + " integer primary key AUTOINCREMENT" + ",");
    stringBuilder.append(idColumn + " integer,");
    stringBuilder.append(nameColumn + " text,");
    stringBuilder.append(descriptionColumn + " text,");
    stringBuilder.append(parentIdColumn + " integer,");
    stringBuilder.append(backdropImageUrlColumn + " text,");
    stringBuilder.append(categoryImageUrlColumn + " text,");
    stringBuilder.append(typeColumn + " integer,");
    stringBuilder.append(pageCodeColumn + " String,");
    stringBuilder.append(isMoreColumn + " integer,");
    stringBuilder.append(subjectForPathColumn + " text");
    stringBuilder.append(");");
    Log.d("db_tag", "create table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public String dropTableSql() {
    // IF EXISTS lets this statement run without an SQL error even when the table was never
    // created.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("DROP TABLE IF EXISTS ");
    stringBuilder.append("DB_TABLE_SUBJECT");
    Log.d("db_tag", "drop table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public void insertAll(ArrayList<? extends BaseEntity> mDatas) {
    // A null list is ignored. Each element is inserted in its own resolver call, so an exception
    // part-way through leaves the earlier rows stored.
    if (mDatas == null) {
      return;
    }
    for (int i = 0; i < mDatas.size(); i++) {
      insert(mDatas.get(i));
    }
  }

  public void insertListWithPath(List<? extends BaseEntity> mDatas, String path) {
    if (mDatas == null) {
      return;
    }
    // Every element gets the same path, overriding whatever subjectForPath the entities carry. A
    // failing element is logged inside insertWithPath, and the loop carries on with the next one.
    for (int i = 0; i < mDatas.size(); i++) {
      insertWithPath(mDatas.get(i), path);
    }
  }


  @Override
  public <T extends BaseEntity> void insert(T t) {
    if (t == null) {
      return;
    }
    // The cast throws ClassCastException for any other BaseEntity subtype. insert has no catch, so
    // that exception and any resolver error reach the caller.
    SubjectEntity subjectEntity = (SubjectEntity) t;
    ContentResolver cr = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put(idColumn, subjectEntity.getId());
    values.put(nameColumn, subjectEntity.getName());
    values.put(descriptionColumn, subjectEntity.getDescription());
    values.put(parentIdColumn, subjectEntity.getParentId());
    values.put(backdropImageUrlColumn, subjectEntity.getBackdropImageUrl());
    values.put(categoryImageUrlColumn, subjectEntity.getCategoryImageUrl());
    values.put(typeColumn, subjectEntity.getType());
    values.put(pageCodeColumn, subjectEntity.getPage_code());
    values.put(isMoreColumn, subjectEntity.getIsMore());
    values.put(subjectForPathColumn, subjectEntity.getSubjectForPath());
    // _id is left out of values so that the table's AUTOINCREMENT assigns it.
    cr.insert(subjectUri, values);
  }

  public <T extends BaseEntity> void insertWithPath(T t, String path) {
    if (t == null) {
      return;
    }
    try {
      SubjectEntity subjectEntity = (SubjectEntity) t;
      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(idColumn, subjectEntity.getId());
      values.put(nameColumn, subjectEntity.getName());
      values.put(descriptionColumn, subjectEntity.getDescription());
      values.put(parentIdColumn, subjectEntity.getParentId());
      values.put(backdropImageUrlColumn, subjectEntity.getBackdropImageUrl());
      values.put(categoryImageUrlColumn, subjectEntity.getCategoryImageUrl());
      values.put(typeColumn, subjectEntity.getType());
      values.put(pageCodeColumn, subjectEntity.getPage_code());
      values.put(isMoreColumn, subjectEntity.getIsMore());
      // This is the one value that differs from insert: the path argument replaces the entity's
      // own subjectForPath, and a null path stores NULL.
      values.put(subjectForPathColumn, path);
      cr.insert(subjectUri, values);
    }catch (Exception e){
      Log.e("db_tag", "resolver insert failed", e);
    }
  }

  @Override
  public void delete(String selection, String[] selectionArgs) {
    try {
      // A null selection with null args deletes every row. The returned count is only logged and
      // errors are printed, so the caller cannot tell a failure from zero rows deleted.
      int code = context.getContentResolver().delete(subjectUri, selection, selectionArgs);
      Log.d("db_tag", "resolver delete code : " + code);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public ArrayList<SubjectEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = null;
    try {
      // A null projection returns all columns. If the projection leaves out any column read below,
      // getColumnIndex returns -1; should the getter then throw, the catch returns an empty list.
      cursor = context.getContentResolver().query(subjectUri, projection, selection, selectionArgs, sortOrder);

      ArrayList<SubjectEntity> mDatas = new ArrayList<>();

      // Both a null cursor and an empty one yield an empty list, never null, so callers can
      // iterate without a check.
      if (cursor == null){
        return mDatas;
      }
      if (cursor.getCount() < 1){
        cursor.close();
        return mDatas;
      }
      // Each row becomes a new SubjectEntity, added to the list in cursor order, which follows
      // sortOrder.
      if (cursor.moveToFirst()) {
        do {
          SubjectEntity subjectEntity = new SubjectEntity();
          subjectEntity.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
          subjectEntity.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
          subjectEntity.setDescription(cursor.getString(cursor.getColumnIndex(descriptionColumn)));
          subjectEntity.setParentId(cursor.getInt(cursor.getColumnIndex(parentIdColumn)));
          subjectEntity.setBackdropImageUrl(cursor.getString(cursor.getColumnIndex(backdropImageUrlColumn)));
          subjectEntity.setCategoryImageUrl(cursor.getString(cursor.getColumnIndex(categoryImageUrlColumn)));
          subjectEntity.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
          subjectEntity.setPage_code(cursor.getString(cursor.getColumnIndex(pageCodeColumn)));
          subjectEntity.setIsMore(cursor.getInt(cursor.getColumnIndex(isMoreColumn)));
          subjectEntity.setSubjectForPath(cursor.getString(cursor.getColumnIndex(subjectForPathColumn)));
          mDatas.add(subjectEntity);
        } while (cursor.moveToNext());
        cursor.close();
      }
      return mDatas;
    } catch (Exception e){
      // On any exception the cursor is closed if one was opened, and an empty list is returned
      // rather than null.
      Log.e("db_tag", "resolver query failed", e);
      if (cursor != null) {
        cursor.close();
      }
      return new ArrayList<>();
    }
  }

  @Override
  public <T extends BaseEntity> void update(T t, String where, String[] whereToken) {
    if (t == null){
      return;
    }
    try {
      ContentResolver cr = context.getContentResolver();
      SubjectEntity subjectEntity = (SubjectEntity) t;
      ContentValues values = new ContentValues();
      values.put(idColumn, subjectEntity.getId());
      values.put(nameColumn, subjectEntity.getName());
      values.put(descriptionColumn, subjectEntity.getDescription());
      values.put(parentIdColumn, subjectEntity.getParentId());
      values.put(backdropImageUrlColumn, subjectEntity.getBackdropImageUrl());
      values.put(categoryImageUrlColumn, subjectEntity.getCategoryImageUrl());
      values.put(typeColumn, subjectEntity.getType());
      values.put(pageCodeColumn, subjectEntity.getPage_code());
      values.put(isMoreColumn, subjectEntity.getIsMore());
      values.put(subjectForPathColumn, subjectEntity.getSubjectForPath());

      int code = cr.update(subjectUri, values, where, whereToken);
      Log.d("db_tag", "resolver update code : " + code);
    } catch (Exception e){
      Log.e("db_tag", "resolver update failed", e);
    }
  }

  @Override
  public void updateAll(ArrayList<? extends BaseEntity> mDatas) {
    // Matches each entity on the id column; for example, id 12 runs update with "id = ?" and
    // {"12"}. An entity with no matching row is not inserted; its update simply changes zero rows.
    if (mDatas == null){
      return;
    }
    for (int i = 0; i < mDatas.size(); i++) {
      SubjectEntity subjectEntity = (SubjectEntity) mDatas.get(i);
      update(subjectEntity, idColumn + " = ?", new String[]{subjectEntity.getId() + ""});
    }
  }
}
