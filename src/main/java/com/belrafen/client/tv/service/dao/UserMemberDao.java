/*
 * Stores membership records in DB_TABLE_USER_MEMBER through the ContentResolver, mapping ten
 * UserMemberEntity fields to columns and back. A record is tied to a user only by its userId
 * column, which is public so that UserInfoDao can build selections with it. UserInfoDao calls this
 * DAO to clear, insert, read and update members alongside each user. Inserts here never remove
 * older rows, so when this DAO is used directly, several members with the same userId can build
 * up.
 */
package com.belrafen.client.tv.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserMemberEntity;

import java.util.ArrayList;

/**
 * 用户membership信息表的 增删改查 操作
 */
public class UserMemberDao extends ContentDao {

  /**
   * The membership record's own id, separate from userId. updateAll matches on this column,
   * whereas UserInfoDao matches on userId.
   */
  private static final String idColumn = "id";
  public static final String userIdColumn = "userId";
  private static final String phoneColumn = "phone";
  private static final String startDateColumn = "startDate";
  private static final String endDateColumn = "endDate";
  private static final String statusColumn = "status";
  private static final String typeColumn = "type";
  private static final String memberTypeColumn = "memberType";
  private static final String platformColumn = "platform";
  private static final String isWarnColumn = "isWarn";

  private Context context;

  public UserMemberDao(Context context) {
    this.context = context;
  }

  @Override
  public String createTableSql() {
    // userId comes after type in the schema rather than next to id. The order matters only to the
    // SQL text, since query looks up each column by name.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("create table ");
    stringBuilder.append("DB_TABLE_USER_MEMBER");
    stringBuilder.append("(");
    stringBuilder.append("_id" + " integer primary key AUTOINCREMENT" + ",");
    stringBuilder.append(idColumn + " integer,");
    stringBuilder.append(phoneColumn + " text,");
    stringBuilder.append(startDateColumn + " text,");
    stringBuilder.append(endDateColumn + " text,");
    stringBuilder.append(statusColumn + " integer,");
    stringBuilder.append(typeColumn + " integer,");
    stringBuilder.append(userIdColumn + " integer,");
    stringBuilder.append(memberTypeColumn + " text,");
    stringBuilder.append(platformColumn + " integer,");
    stringBuilder.append(isWarnColumn + " integer");
    stringBuilder.append(");");
    Log.d("db_tag", "create table : " + stringBuilder.toString());

    return stringBuilder.toString();
  }

  @Override
  public String dropTableSql() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("DROP TABLE IF EXISTS ");
    stringBuilder.append("DB_TABLE_USER_MEMBER");
    Log.d("db_tag", "drop table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public void insertAll(ArrayList<? extends BaseEntity> mDatas) {
    // Inserts each element separately without clearing first. insert prints and swallows a failing
    // element's error, so the remaining elements are still inserted.
    if (mDatas == null){
      return;
    }
    for (int i = 0; i < mDatas.size(); i++) {
      insert(mDatas.get(i));
    }
  }

  @Override
  public <T extends BaseEntity> void insert(T t) {
    if (t == null){
      return;
    }
    try {
      UserMemberEntity userMemberEntity = (UserMemberEntity) t;
      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(idColumn, userMemberEntity.getId());
      values.put(phoneColumn, userMemberEntity.getPhone());
      values.put(startDateColumn, userMemberEntity.getStartDate());
      values.put(endDateColumn, userMemberEntity.getEndDate());
      values.put(statusColumn, userMemberEntity.getStatus());
      values.put(typeColumn, userMemberEntity.getType());
      // userId is stored exactly as the entity holds it; nothing here checks it against a user
      // row.
      values.put(userIdColumn, userMemberEntity.getUserId());
      values.put(memberTypeColumn, userMemberEntity.getMemberType());
      values.put(platformColumn, userMemberEntity.getPlatform());
      values.put(isWarnColumn, userMemberEntity.getIsWarn());
      // _id is assigned by AUTOINCREMENT, while id and userId are plain values, so inserting the
      // same entity twice gives two rows.
      cr.insert(userMemberUri, values);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void delete(String selection, String[] selectionArgs) {
    try {
      // With null selection and args, as UserInfoDao passes them, every member row is deleted. The
      // count is only logged.
      int code = context.getContentResolver().delete(userMemberUri, selection, selectionArgs);
      Log.d("db_tag", "resolver delete code : " + code);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public ArrayList<? extends BaseEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = null;
    try {
      // A null projection returns all columns. If the projection leaves out a column read below,
      // getColumnIndex returns -1; should the getter then throw, the catch returns an empty list.
      cursor = context.getContentResolver().query(userMemberUri, projection, selection, selectionArgs, sortOrder);

      ArrayList<UserMemberEntity> userMemberEntities = new ArrayList<>();

      if (cursor == null){
        return userMemberEntities;
      }
      if (cursor.getCount() < 1){
        cursor.close();
        return userMemberEntities;
      }
      if (cursor.moveToFirst()) {
        do {
          UserMemberEntity user = new UserMemberEntity();
          user.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
          user.setPhone(cursor.getString(cursor.getColumnIndex(phoneColumn)));
          user.setStartDate(cursor.getString(cursor.getColumnIndex(startDateColumn)));
          user.setEndDate(cursor.getString(cursor.getColumnIndex(endDateColumn)));
          user.setStatus(cursor.getInt(cursor.getColumnIndex(statusColumn)));
          user.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
          user.setUserId(cursor.getInt(cursor.getColumnIndex(userIdColumn)));
          user.setMemberType(cursor.getString(cursor.getColumnIndex(memberTypeColumn)));
          user.setPlatform(cursor.getInt(cursor.getColumnIndex(platformColumn)));
          user.setIsWarn(cursor.getInt(cursor.getColumnIndex(isWarnColumn)));
          userMemberEntities.add(user);
        } while (cursor.moveToNext());
        cursor.close();
      }
      return userMemberEntities;
    } catch (Exception e){
      // Errors are not logged. An empty list, not null, comes back, so UserInfoDao's size check
      // sees zero members.
      if (cursor != null){
        cursor.close();
      }
      return new ArrayList<>();
    }
  }

  @Override
  public <T extends BaseEntity> void update(T t, String where, String[] whereToken) {
    // A null entity returns at once; this is how UserInfoDao's update leaves member rows alone
    // when its user has no member.
    if (t == null){
      return;
    }
    try {
      ContentResolver cr = context.getContentResolver();
      UserMemberEntity userMemberEntity = (UserMemberEntity) t;
      ContentValues values = new ContentValues();
      values.put(idColumn, userMemberEntity.getId());
      values.put(phoneColumn, userMemberEntity.getPhone());
      values.put(startDateColumn, userMemberEntity.getStartDate());
      values.put(endDateColumn, userMemberEntity.getEndDate());
      values.put(statusColumn, userMemberEntity.getStatus());
      values.put(typeColumn, userMemberEntity.getType());
      values.put(userIdColumn, userMemberEntity.getUserId());
      values.put(memberTypeColumn, userMemberEntity.getMemberType());
      values.put(platformColumn, userMemberEntity.getPlatform());
      values.put(isWarnColumn, userMemberEntity.getIsWarn());

      // Writes all ten columns, id and userId included, onto every matched row. If several rows
      // share one userId, they all receive the same values.
      int code = cr.update(userMemberUri, values, where, whereToken);
      Log.d("db_tag", "resolver update code : " + code);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void updateAll(ArrayList<? extends BaseEntity> mDatas) {
    if (mDatas == null){
      return;
    }
    for (int i = 0; i < mDatas.size(); i++) {
      UserMemberEntity user = (UserMemberEntity) mDatas.get(i);
      update(user, idColumn + " = ?", new String[]{user.getId() + ""});
    }
  }
}
