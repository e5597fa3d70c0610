/*
 * Holds the UserActionInfo table name, its column names and its CREATE TABLE statement. It records
 * a type, detail, start time, end time and status for each action, with a_0 as the record time.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class UserActionLogColumns implements BaseColumns{
	public static final String tableName="UserActionInfo";
	
	public static final String tag ="tag";
	
	public static final String status ="status";
	
	public static final String actionType ="a_t";
	
	public static final String actionDetail="a_1";
	
	public static final String actionStartTime="a_2";
	
	public static final String actionEndTime ="a_3";
	
	public static final String actionStatus="a_4";
	
	public static final String logRecordTime="a_0";
	
	/**
	 * Apart from the auto-increment _id, every column is TEXT. The columns are created in field
	 * order, and a_0 comes last with no trailing comma.
	 */
	public static final StringBuffer userActionInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( actionType).append(" TEXT, ")
	.append( actionDetail).append(" TEXT, ")
	.append( actionStartTime).append(" TEXT, ")
	.append( actionEndTime).append(" TEXT, ")
	.append( actionStatus).append(" TEXT, ")
	.append( logRecordTime).append(" TEXT ")
	.append(")");
}
