/*
 * Holds the MoviePlayerInfo table name, its column names and its CREATE TABLE statement. Except
 * for _id, every column is TEXT. The codes a_1 to a_8 match the names DownloadInfo uses for the
 * same keys, and a_9 here differs from DownloadInfo's downloadEndTime.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class MoviePlayerLogColumns implements BaseColumns{
	public static final String tableName="MoviePlayerInfo";
	
	public static final String tag ="tag";
	
	/**
	 * The same column name, movieTag, also appears in PlayerActionInfo.
	 */
	public static final String movieTag="movieTag";
	
	public static final String status ="status";
	
	public static final String actionType="a_t";
	
	public static final String cdnIp ="a_1";
	
	public static final String ispName ="a_2";
	
	public static final String ip="a_3";
	
	public static final String networkType="a_4";
	
	public static final String viewMode ="a_5";
	
	public static final String viewSource="a_6";
	
	public static final String movieId="a_7";
	
	public static final String movieUrl ="a_8";
	
	public static final String aliPcdn ="a_9";
	
	/**
	 * DataBaseHelper refers to this field by this exact name. This table has no record-time
	 * column, unlike DownloadInfo and PlayerActionInfo.
	 */
	public static final StringBuffer moviePlyaerInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( movieTag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( actionType).append(" TEXT, ")
	.append( cdnIp).append(" TEXT, ")
	.append( ispName).append(" TEXT, ")
	.append( ip).append(" TEXT, ")
	.append( networkType).append(" TEXT, ")
	.append( viewMode).append(" TEXT, ")
	.append( viewSource).append(" TEXT, ")
	.append( movieId).append(" TEXT, ")
	.append( movieUrl).append(" TEXT, ")
	.append( aliPcdn).append(" TEXT ")
	.append(")");
}
