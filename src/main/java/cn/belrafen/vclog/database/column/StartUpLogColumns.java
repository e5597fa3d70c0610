/*
 * Holds the StartUpInfo table name, its column names and its CREATE TABLE statement, which
 * DataBaseHelper runs. Device details such as memory, CPU, GPS and package names each go into one
 * TEXT column, and a_0 holds the record time.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class StartUpLogColumns implements BaseColumns{

	public static final String tableName="StartUpInfo";
	
	public static final String tag ="tag";
	
	public static final String status ="status";
	
	public static final String actionType="a_t";
	
	public static final String startKind="a_1";
	
	public static final String startTime="a_2";
	
	public static final String pushId="a_3";
	
	public static final String ip="a_4";
	
	public static final String networkType ="a_5";
	
	public static final String gps="a_6";
	
	public static final String totalMemory="a_7";
	
	public static final String freeMemory="a_8";
	
	public static final String cpuInfo="a_9";
	
	/**
	 * A single TEXT column holds the whole package-name value, however it is joined.
	 */
	public static final String packageNames="a_10";
	
	public static final String logRecordTime="a_0";
	


	/**
	 * This is the same pattern as the other tables: _id, then each column as TEXT in field order,
	 * with the last column, a_0, closed without a comma.
	 */
	public static final StringBuffer startUpInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( actionType).append(" TEXT, ")
	.append( startKind).append(" TEXT, ")
	.append( startTime).append(" TEXT, ")
	.append( pushId).append(" TEXT, ")
	.append( ip).append(" TEXT, ")
	.append( networkType).append(" TEXT, ")
	.append( gps).append(" TEXT, ")
	.append( totalMemory).append(" TEXT, ")
	.append( freeMemory).append(" TEXT, ")
	.append( cpuInfo).append(" TEXT, ")
	.append( packageNames).append(" TEXT, ")
	.append( logRecordTime).append(" TEXT ")
	.append(")");
}
