/*
 * Holds the DownloadInfo table name, its nineteen column names and its CREATE TABLE statement,
 * which DataBaseHelper runs. The keys a_t and a_1 to a_15 reuse codes from other tables with
 * different meanings. The record time here is a_15, while ADInfo, StartUpInfo and UserActionInfo
 * use a_0.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class DownloadLogColumns implements BaseColumns{

	public static final String tableName="DownloadInfo";
	
	public static final String tag ="tag";
	
	public static final String status ="status";
	
	public static final String actionType="a_t";
	
	public static final String cdnIp ="a_1";
	
	public static final String ispName ="a_2";
	
	public static final String ip="a_3";
	
	public static final String networkType="a_4";
	
	public static final String downloadMode ="a_5";
	
	public static final String downloadSource="a_6";
	
	public static final String movieId="a_7";
	
	public static final String movieUrl ="a_8";
	
	public static final String downloadStartTime="a_9";
	
	public static final String downloadEndTime="a_10";
	
	public static final String isDownloadStatus ="a_11";
	
	/**
	 * Amounts, speeds and times are stored in TEXT columns, so SQLite compares them as strings:
	 * "9" sorts after "10" unless a query casts them.
	 */
	public static final String downloadDataAmount="a_12";
	
	public static final String downloadAverageSpeed="a_13";
	
	public static final String storagaPath="a_14";
	
	public static final String logRecordTime="a_15";
	
	
	/**
	 * The columns are created in the same order as the fields are declared. The final column has
	 * no trailing comma before the closing parenthesis.
	 */
	public static final StringBuffer downloadInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( actionType).append(" TEXT, ")
	.append( cdnIp).append(" TEXT, ")
	.append( ispName).append(" TEXT, ")
	.append( ip).append(" TEXT, ")
	.append( networkType).append(" TEXT, ")
	.append( downloadMode).append(" TEXT, ")
	.append( downloadSource).append(" TEXT, ")
	.append( movieId).append(" TEXT, ")
	.append( movieUrl).append(" TEXT, ")
	.append( downloadStartTime).append(" TEXT, ")
	.append( downloadEndTime).append(" TEXT, ")
	.append( isDownloadStatus).append(" TEXT, ")
	.append( downloadDataAmount).append(" TEXT, ")
	.append( downloadAverageSpeed).append(" TEXT, ")
	.append( storagaPath).append(" TEXT, ")
	.append( logRecordTime).append(" TEXT ")	
	.append(")");
}
