/*
 * Holds the ADInfo table name, its column names and its CREATE TABLE statement, which
 * DataBaseHelper runs. The constant values, not the field names, are the SQL column names.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class ADLogColumns implements BaseColumns{
	public static final String tableName="ADInfo";
	
	public static final String tag ="tag";
	
	public static final String status ="status";
	
	/**
	 * Short keys repeat across tables with different meanings: a_1 is adSource here but cdnIp in
	 * DownloadInfo.
	 */
	public static final String actionType ="a_t";
	
	public static final String adSource ="a_1";
	
	public static final String adNumber ="a_2";
	
	public static final String adUrl ="a_3";
	
	public static final String displayPosition ="a_4";
	
	public static final String openStatus="a_5";
	
	public static final String adShowState_a_6="a_6";
	
	public static final String logRecordTime="a_0";
	
	/**
	 * Gives "CREATE TABLE IF NOT EXISTS ADInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT,
	 * ...", with a_0 placed before a_6. Because it is a shared StringBuffer, anything appended
	 * later changes the SQL that DataBaseHelper runs.
	 */
	public static final StringBuffer adInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( actionType).append(" TEXT, ")
	.append( adSource).append(" TEXT, ")
	.append( adNumber).append(" TEXT, ")
	.append( adUrl).append(" TEXT, ")
	.append( displayPosition).append(" TEXT, ")
	.append( openStatus).append(" TEXT, ")
	.append( logRecordTime).append(" TEXT, ")
	.append( adShowState_a_6).append(" TEXT ")
	.append(")");
}
