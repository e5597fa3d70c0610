/*
 * Stores CommonLogCollect records in the CommonInfo table, reads them back as CommonLog objects,
 * and tracks a status string per tag. saveTODB and createLog map between fields and columns by
 * reflection. On write, the column name is the field name after its first underscore; on read, it
 * is the exact field name. getLogListByTag loads the rows for one tag, the tag-listing methods
 * select tags by status value, updateStatus rewrites the status of a tag's rows, and deleteByTag
 * removes them. Each method opens the database through the DataBaseHelper built in the constructor
 * and gives up if opening fails.
 */
package cn.belrafen.vclog.database.operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.belrafen.log.model.terminal.CommonLog;
import cn.belrafen.vclog.database.DataBaseHelper;
import cn.belrafen.vclog.logCollect.CommonLogCollect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CommonLogOperator {
	
	private Context mContext;

	private DataBaseHelper mDBOpenHelper;
	
	public static final String TAG = "cn.belrafen.vclog.database.operator.CommonLogOperator";
	
	
	public CommonLogOperator(Context mContext) {
		super();
		this.mContext = mContext;
		mDBOpenHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Synchronized on this instance, so saves through one operator do not interleave with each
	 * other or with createLog; the query, update and delete methods are not synchronized. Null
	 * fields are stored as empty strings and all other fields via toString.
	 */
	public synchronized void saveTODB(CommonLogCollect log){
		ContentValues cv = new ContentValues();
		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return;
		}

		// Column names are the field names without their prefix up to the first '_'
		Field[] fields = CommonLogCollect.class.getDeclaredFields();
		for(int i = 0 ; i < fields.length ; i++){
			Field field = fields[i];
			field.setAccessible(true);
			try {
				// For "m_status" this is 1, giving column "status"; with no underscore it is -1
				// and the full name is used.
				int index = field.getName().indexOf("_");
				if(field.getName().contains("$change") || field.getName().contains("serialVersionUID")){

				}
				else if(field.get(log) == null){
					cv.put(field.getName().substring(index + 1), "");
				}
				else{
					cv.put(field.getName().substring(index + 1), field.get(log).toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		db.insert("CommonInfo", null, cv);
	}

	/**
	 * Calls the setter named "set" plus the capitalised field name, with the field's type as its
	 * parameter. It passes the column of the same name as a string, or null if the cursor lacks
	 * that column. A field that fails is printed and skipped, so the returned log may be partly
	 * filled.
	 */
	private synchronized CommonLog createLog(Cursor c){
		CommonLog log = new CommonLog();
		String methodName, fName;
		Field[] fields = CommonLog.class.getDeclaredFields();
		for(int i = 0 ; i < fields.length ; i++){
			Field field = fields[i];

			if (!field.isAccessible()){
				field.setAccessible(true);
			}

			try {
				methodName = "set";
				fName = field.getName().substring(0, 1).toUpperCase();
				methodName +=fName;
				methodName +=field.getName().substring(1);

				Method method = CommonLog.class.getMethod(methodName, field.getType());

				String content = null;
				int index = c.getColumnIndex(field.getName());
				if (index != -1){
					content = c.getString(c.getColumnIndex(field.getName()));
				}

				if(!method.isAccessible()){
					method.setAccessible(true);
				}
				method.invoke(log, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return log;
	}

	/**
	 * Returns null when the database cannot be opened, an empty list when no row has this tag or
	 * the query throws, and otherwise one CommonLog per row.
	 */
	public ArrayList<CommonLog> getLogListByTag(String tag){
		CommonLog log;
		ArrayList<CommonLog> logList = new ArrayList<CommonLog>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}

		try{
			cursor = db.query("CommonInfo", null, "tag=?", new String[]{tag}, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					log = createLog(cursor);
					if(log != null){
						logList.add(log);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return logList;
	}

	/**
	 * Selects the tag of each row whose status is neither "0" nor "2". Rows with a NULL status
	 * also fail the SQL comparison and are excluded. The list holds one entry per row, so a tag
	 * stored in several rows appears several times; null tags are left out.
	 */
	public ArrayList<String> getAllTagsToSend(){
		ArrayList<String> tagsList = new ArrayList<String>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		Log.i("CommonLogOperator", "getAllTagsToSend:");
		try{
			cursor = db.query("CommonInfo", new String[]{"tag"}, "status!=? and status!=?", new String[]{"0", "2"}, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					if(tag != null){
						Log.i("CommonLogOperator", "tag:" + tag);
						tagsList.add(tag);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return tagsList;
	}

	/**
	 * Same filtering as getAllTagsToSend except that only status "2" is excluded, so rows with
	 * status "0" are included here.
	 */
	public ArrayList<String> getAllTagsWithoutSent(){
		ArrayList<String> tagsList = new ArrayList<String>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		Log.i("CommonLogOperator", "getAllTagsWithoutSent:");
		try{
			cursor = db.query("CommonInfo", new String[]{"tag"}, "status!=?", new String[]{"2"}, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					Log.i("CommonLogOperator", "tag1:" + tag);
					if(tag != null){
						tagsList.add(tag);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return tagsList;
	}

	/**
	 * Only rows whose status equals "3" contribute; one entry per row, with null tags skipped.
	 */
	public ArrayList<String> getAllTagsSendFailed(){
		ArrayList<String> tagsList = new ArrayList<String>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		Log.i("CommonLogOperator", "getAllTagsWithoutSent:");
		try{
			cursor = db.query("CommonInfo", new String[]{"tag"}, "status=?", new String[]{"3"}, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					Log.i("CommonLogOperator", "tag1:" + tag);
					if(tag != null){
						tagsList.add(tag);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return tagsList;
	}

	/**
	 * Has no selection clause, so it returns the status of every row in the table, including "2",
	 * with one entry per row and NULL statuses skipped.
	 */
	public ArrayList<String> getAllStatusWithoutSent(){
		ArrayList<String> statuss = new ArrayList<String>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		Log.i("CommonLogOperator", "getAllStatusWithoutSent:");
		try{
			cursor = db.query("CommonInfo", new String[]{"status"}, null, null, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					String status = cursor.getString(cursor.getColumnIndex("status"));
					Log.i("CommonLogOperator", "statu1:" + status);
					if(status != null){
						statuss.add(status);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return statuss;
	}

	/**
	 * Returns the tags of rows whose status is exactly "2", the value that both getAllTagsToSend
	 * and getAllTagsWithoutSent exclude.
	 */
	public ArrayList<String> getAllTagsToRemove(){
		ArrayList<String> tagsList = new ArrayList<String>();
		Cursor cursor = null;

		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		
		try{
			cursor = db.query("CommonInfo", new String[]{"tag"}, "status=?", new String[]{"2"}, null ,null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					if(tag != null){
						tagsList.add(tag);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return tagsList;
	}

	/**
	 * Sets the status on all rows sharing the tag; a tag with no rows leaves the table unchanged.
	 * Exceptions from the update are caught and printed, so the caller gets no signal either way.
	 */
	public void updateStatus(String tag, String statu){
		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.i("CommonLogOperator", "e:" + e.getMessage());
			return;
		}
		Log.i("CommonLogOperator", "tag1:" + tag +"   status:" + statu);
		ContentValues values = new ContentValues();
		values.put("status", statu);
		try {
			db.update("CommonInfo", values, "tag=?", new String[]{tag});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Unlike in updateStatus, an exception thrown by delete is not caught here and reaches the
	 * caller.
	 */
	public void deleteByTag(String tag){
		SQLiteDatabase db;
		try {
			db = mDBOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return;
		}
		db.delete("CommonInfo", "tag=?", new String[]{tag});
	}

}
