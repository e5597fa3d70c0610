/*
 * Keeps a single user in DB_TABLE_NEW_USER and that user's membership in the member table, working
 * on both through the ContentResolver. Every insert first empties both tables, so a list of users
 * passed to insertAll leaves only its last non-null user. delete always clears the whole member
 * table, whatever selection it receives. query attaches to each user the first member row whose
 * userId equals that user's id, and update rewrites the member rows with that userId from the
 * entity's member. The UserMemberDao created in the constructor does all of the member-table work.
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
 * 用户信息表的 增删改查 操作
 */
public class UserInfoDao extends ContentDao {

  /**
   * Holds the user's own id. query uses its value to find the matching member row, and updateAll
   * matches users on it rather than on the _id key.
   */
  private static final String idColumn = "id";
  private static final String nickNameColumn = "nickName";
  private static final String genderColumn = "gender";
  private static final String phoneColumn = "phone";
  private static final String emailColumn = "email";
  private static final String passwordColumn = "password";
  private static final String headImageColumn = "headImage";
  private static final String typeColumn = "type";
  private static final String userSignatureColumn = "userSignature";
  private static final String deviceUuidColumn = "deviceUUID";

  /**
   * Kept only to reach the ContentResolver; the same Context is handed to memberDao.
   */
  private Context context;

  /**
   * Member rows are kept in step with the user row: insert, delete, query and update all act on
   * the member table through this DAO.
   */
  private UserMemberDao memberDao;

  public UserInfoDao(Context context) {
    this.context = context;
    memberDao = new UserMemberDao(context);
  }

  @Override
  public String createTableSql() {
    // Builds only the user table's SQL. The member table comes from UserMemberDao's own
    // createTableSql, so creating this table does not create that one.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("create table ");
    stringBuilder.append("DB_TABLE_NEW_USER");
    stringBuilder.append("(");
    stringBuilder.append("_id" + " integer primary key AUTOINCREMENT" + ",");
    stringBuilder.append(idColumn + " integer,");
    stringBuilder.append(nickNameColumn + " text,");
    stringBuilder.append(genderColumn + " integer,");
    stringBuilder.append(phoneColumn + " text,");
    stringBuilder.append(emailColumn + " text,");
    stringBuilder.append(passwordColumn + " text,");
    stringBuilder.append(headImageColumn + " text,");
    stringBuilder.append(typeColumn + " integer,");
    stringBuilder.append(userSignatureColumn + " text,");
    stringBuilder.append(deviceUuidColumn + " text");
    stringBuilder.append(");");
    Log.d("db_tag", "create table : " + stringBuilder.toString());

    return stringBuilder.toString();
  }

  @Override
  public String dropTableSql() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("DROP TABLE IF EXISTS ");
    stringBuilder.append("DB_TABLE_NEW_USER");
    Log.d("db_tag", "drop table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public void insertAll(ArrayList<? extends BaseEntity> mDatas) {
    // Each call to insert empties both tables first, so a list of three users leaves one user row:
    // the last non-null one, with its member.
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
      // 清空用户信息表
      delete(null, null);
      // 清空用户membership表
      memberDao.delete(null, null);

      // The cast comes after both tables have been emptied. An argument that is not a
      // UserInfoEntity therefore leaves both tables empty, and its ClassCastException is printed,
      // not thrown.
      UserInfoEntity userInfoEntity = (UserInfoEntity) t;
      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(idColumn, userInfoEntity.getId());
      values.put(nickNameColumn, userInfoEntity.getNickName());
      values.put(genderColumn, userInfoEntity.getGender());
      values.put(phoneColumn, userInfoEntity.getPhone());
      values.put(emailColumn, userInfoEntity.getEmail());
      values.put(passwordColumn, userInfoEntity.getPassword());
      values.put(headImageColumn, userInfoEntity.getHeadImage());
      values.put(typeColumn, userInfoEntity.getType());
      values.put(userSignatureColumn, userInfoEntity.getUserSignature());
      values.put(deviceUuidColumn, userInfoEntity.getDeviceUUID());
      // _id is left to AUTOINCREMENT, which does not reuse values after rows are deleted, so each
      // insert into the cleared table gets a new _id.
      cr.insert(newUserUri, values);

      // A user without a member is still stored; only the member insert is skipped.
      if (userInfoEntity.getMember() == null){
        return;
      }

      UserMemberEntity userMemberEntity = userInfoEntity.getMember();
      // The member row keeps its own userId. query finds it again only if that value equals this
      // user's id.
      memberDao.insert(userMemberEntity);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void delete(String selection, String[] selectionArgs) {
    try {
      // The selection applies only to the user table. The member table is cleared completely even
      // when the selection matched no user, and an exception in the user delete skips the member
      // clear.
      int code = context.getContentResolver().delete(newUserUri, selection, selectionArgs);
      Log.d("db_tag", "resolver delete code : " + code);
      memberDao.delete(null, null);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public ArrayList<? extends BaseEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = null;
    try {
      // Each user row leads to one further member query, so n user rows cost n + 1 resolver
      // queries.
      cursor = context.getContentResolver().query(newUserUri, projection, selection, selectionArgs, sortOrder);

      ArrayList<UserInfoEntity> userInfoEntities = new ArrayList<>();

      if (cursor == null){
        return userInfoEntities;
      }
      if (cursor.getCount() < 1){
        cursor.close();
        return userInfoEntities;
      }
      if (cursor.moveToFirst()) {
        do {
          UserInfoEntity user = new UserInfoEntity();
          user.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
          user.setNickName(cursor.getString(cursor.getColumnIndex(nickNameColumn)));
          user.setGender(cursor.getInt(cursor.getColumnIndex(genderColumn)));
          user.setPhone(cursor.getString(cursor.getColumnIndex(phoneColumn)));
          user.setEmail(cursor.getString(cursor.getColumnIndex(emailColumn)));
          user.setPassword(cursor.getString(cursor.getColumnIndex(passwordColumn)));
          user.setHeadImage(cursor.getString(cursor.getColumnIndex(headImageColumn)));
          user.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
          user.setUserSignature(cursor.getString(cursor.getColumnIndex(userSignatureColumn)));
          user.setDeviceUUID(cursor.getString(cursor.getColumnIndex(deviceUuidColumn)));
          userInfoEntities.add(user);

          // Only the first matching member is attached; with none, the user keeps whatever member
          // a new UserInfoEntity holds. memberDao.query returns an empty list when it fails, so a
          // member error does not abort this query.
          ArrayList<? extends BaseEntity> userMembers = memberDao.query(null, UserMemberDao.userIdColumn + " = ?", new String[]{String.valueOf(user.getId())}, null);
          if (userMembers != null && userMembers.size() > 0){
            UserMemberEntity userMemberEntity = (UserMemberEntity) userMembers.get(0);
            user.setMember(userMemberEntity);
          }
        } while (cursor.moveToNext());
        cursor.close();
      }
      return userInfoEntities;
    } catch (Exception e){
      // Failures are not logged. The cursor is closed if still open, and an empty list, never
      // null, is returned.
      if (cursor != null && !cursor.isClosed()){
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
      UserInfoEntity userInfoEntity = (UserInfoEntity) t;
      ContentValues values = new ContentValues();
      values.put(idColumn, userInfoEntity.getId());
      values.put(nickNameColumn, userInfoEntity.getNickName());
      values.put(genderColumn, userInfoEntity.getGender());
      values.put(phoneColumn, userInfoEntity.getPhone());
      values.put(emailColumn, userInfoEntity.getEmail());
      values.put(passwordColumn, userInfoEntity.getPassword());
      values.put(headImageColumn, userInfoEntity.getHeadImage());
      values.put(typeColumn, userInfoEntity.getType());
      values.put(userSignatureColumn, userInfoEntity.getUserSignature());
      values.put(deviceUuidColumn, userInfoEntity.getDeviceUUID());

      // The member update filters on the user's id as userId, not on where/whereToken, so it
      // changes this user's member rows even when where selected other users.
      int code = cr.update(newUserUri, values, where, whereToken);

      // A null member makes memberDao.update return at once, leaving the existing member rows
      // unchanged. The member's own userId is also written, so a member whose userId differs from
      // the user's id is moved off this user and query no longer finds it.
      memberDao.update(userInfoEntity.getMember(), UserMemberDao.userIdColumn+" = ? ", new String[]{String.valueOf(userInfoEntity.getId())});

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
      UserInfoEntity user = (UserInfoEntity) mDatas.get(i);
      update(user, idColumn + " = ?", new String[]{user.getId() + ""});
    }
  }
}
