/*
 * Stores image records, held as SplashEntity objects, in DB_TABLE_VIP_BUY_BG through the
 * ContentResolver at vipBuyBgUri, mapping four fields (id, img_path, md5, channel) in each
 * direction. insert, update and delete catch and print their own errors, so callers see no
 * failure. query returns an empty list when no rows match but null when reading fails, so callers
 * have to handle both results.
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

/**
 * VIP购买背景表 增删改查 操作
 */
public class VipBuyBgDao extends ContentDao {
  /**
   * These column names are public, so other classes can build selections such as "id = ?" with
   * them.
   */
  public static final String idColumn = "id";
  public static final String imgPathColumn = "img_path";
  public static final String md5Column = "md5";
  public static final String channelColumn = "channel";

  private Context context;

  public VipBuyBgDao(Context context) {
    this.context = context;
  }

  @Override
  public String createTableSql() {
    // img_path, md5 and channel are text, and id is an integer. _id is the AUTOINCREMENT key,
    // which this class never writes.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("create table ");
    stringBuilder.append("DB_TABLE_VIP_BUY_BG");
    stringBuilder.append("(");
    stringBuilder.append("_id" + " integer primary key AUTOINCREMENT" + ",");
    stringBuilder.append(idColumn + " integer,");
    stringBuilder.append(imgPathColumn + " text,");
    stringBuilder.append(md5Column + " text,");
    stringBuilder.append(channelColumn + " text");
    stringBuilder.append(");");
    Log.d("db_tag", "create table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public String dropTableSql() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("DROP TABLE IF EXISTS ");
    stringBuilder.append("DB_TABLE_VIP_BUY_BG");
    Log.d("db_tag", "drop table : " + stringBuilder.toString());
    return stringBuilder.toString();
  }

  @Override
  public void insertAll(ArrayList<? extends BaseEntity> mDatas) {
    // Nothing is cleared first, so calling insertAll twice with the same list stores every record
    // twice. A failing element is printed inside insert, and the loop continues.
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
      // The cast throws for any entity that is not a SplashEntity. The catch prints that
      // exception, so an entity of the wrong type inserts nothing and reports nothing to the
      // caller.
      SplashEntity splashEntity = (SplashEntity) t;
      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(idColumn, splashEntity.getId());
      values.put(imgPathColumn, splashEntity.getImg_path());
      values.put(md5Column, splashEntity.getMd5());
      values.put(channelColumn, splashEntity.getChannel());
      cr.insert(vipBuyBgUri, values);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void delete(String selection, String[] selectionArgs) {
    try {
      // A null selection with null args deletes every row; the returned count is only logged.
      int code = context.getContentResolver().delete(vipBuyBgUri, selection, selectionArgs);
      Log.d("db_tag", "resolver delete code : " + code);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public ArrayList<SplashEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = null;
    try {
      // A null projection returns all columns. If the projection leaves out one of the four
      // columns read below, getColumnIndex returns -1; should the getter then throw, the catch
      // runs.
      cursor = context.getContentResolver().query(vipBuyBgUri, projection, selection, selectionArgs, sortOrder);

      ArrayList<SplashEntity> mSplashEntities = new ArrayList<>();

      if (cursor == null){
        return mSplashEntities;
      }
      if (cursor.getCount() < 1){
        cursor.close();
        return mSplashEntities;
      }
      if (cursor.moveToFirst()) {
        do {
          SplashEntity splashEntity = new SplashEntity();
          splashEntity.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
          splashEntity.setImg_path(cursor.getString(cursor.getColumnIndex(imgPathColumn)));
          splashEntity.setMd5(cursor.getString(cursor.getColumnIndex(md5Column)));
          splashEntity.setChannel(cursor.getString(cursor.getColumnIndex(channelColumn)));
          mSplashEntities.add(splashEntity);
        } while (cursor.moveToNext());
        cursor.close();
      }
      return mSplashEntities;
    } catch (Exception e){
      if (cursor != null){
        cursor.close();
      }
      // Returns null here, unlike the empty list returned when no rows match, so callers need a
      // null check before iterating.
      return null;
    }
  }

  @Override
  public <T extends BaseEntity> void update(T t, String where, String[] whereToken) {
    if (t == null){
      return;
    }
    try {
      ContentResolver cr = context.getContentResolver();
      SplashEntity splashEntity = (SplashEntity) t;
      ContentValues values = new ContentValues();
      values.put(idColumn, splashEntity.getId());
      values.put(imgPathColumn, splashEntity.getImg_path());
      values.put(md5Column, splashEntity.getMd5());
      values.put(channelColumn, splashEntity.getChannel());

      // A null where overwrites every row with this entity's four values.
      int code = cr.update(vipBuyBgUri, values, where, whereToken);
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
      SplashEntity splashEntity = (SplashEntity) mDatas.get(i);
      update(splashEntity, idColumn + " = ?", new String[]{splashEntity.getId() + ""});
    }
  }
}
