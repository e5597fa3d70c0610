/*
 * Stores ADLogCollect records in the ADInfo table and reads them back as ActionLog objects, both
 * by reflection over declared fields. saveToDB turns each field into a column named after the text
 * following its first underscore. getAllLogByTag queries rows by tag and hands each cursor row to
 * createLog, which fills an ActionLog through setters named after its fields. deleteByTag removes
 * the rows with a given tag. Each public method opens the database through the DataBaseHelper
 * built in the constructor and returns early if opening fails.
 */
package cn.belrafen.vclog.database.operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.vclog.database.DataBaseHelper;
import cn.belrafen.vclog.logCollect.ADLogCollect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ADLogOperator {

    private Context mContext;

    /**
     * Created once per operator and shared by every write, read and delete in this class.
     */
    private DataBaseHelper mDBOpenHelper;

    public static final String TAG = "cn.belrafen.vclog.database.operator.ADLogOperator";

    public ADLogOperator(Context mContext) {
        this.mContext = mContext;
        mDBOpenHelper = new DataBaseHelper(mContext);
    }


    /**
     * Writes one row per call, storing every value as a string; null fields become empty strings
     * rather than SQL NULL. If the writable database cannot be opened, the stack trace is printed
     * and the record is dropped.
     */
    public void saveToDB(ADLogCollect log){
        ContentValues cv = new ContentValues();
        SQLiteDatabase db;
        try {
            db = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return;
        }

        // Column names are the field names without their prefix up to the first '_'
        Field[] fields = ADLogCollect.class.getDeclaredFields();
        for(int i = 0 ; i < fields.length ; i++){
            Field field = fields[i];
            field.setAccessible(true);
            try {
                // With no underscore, indexOf gives -1 and substring(0) keeps the whole name; e.g.
                // "m_tag" maps to column "tag", while "tag" stays "tag".
                int index = field.getName().indexOf("_");
                // Fields whose names contain "$change" or "serialVersionUID" are skipped, so they
                // put no column into the row.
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
        db.insert("ADInfo", null, cv);
    }

    /**
     * Each ActionLog field is paired with the column of exactly its name and passed to the setter
     * named "set" plus the capitalised field name, taking the field's type; e.g. field "tag" calls
     * setTag. A column absent from the cursor yields null. A failure on one field is printed and
     * the loop moves on, so the log may come back partly filled.
     */
    private ActionLog createLog(Cursor c){
        ActionLog log = new ActionLog();
        String methodName, fName;
        Field[] fields = ActionLog.class.getDeclaredFields();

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

                Method method = ActionLog.class.getMethod(methodName, field.getType());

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
     * Returns null if the database cannot be opened, an empty list when no row matches or the
     * query throws, and otherwise one ActionLog per row in cursor order. The cursor is closed in
     * every case.
     */
    public ArrayList<ActionLog> getAllLogByTag(String tag){
        ActionLog log;
        ArrayList<ActionLog> logList = new ArrayList<ActionLog>();
        Cursor cursor = null;

        SQLiteDatabase db;
        try {
            db = mDBOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        try{
            cursor = db.query("ADInfo", null, "tag=?", new String[]{tag}, null ,null, null);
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

    public void deleteByTag(String tag){
        SQLiteDatabase db;
        try {
            db = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return;
        }
        db.delete("ADInfo", "tag=?", new String[]{tag});
    }
}
