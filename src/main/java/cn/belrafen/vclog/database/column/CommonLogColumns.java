/*
 * Holds the CommonInfo table name, its column names and its CREATE TABLE statement. Except for the
 * auto-increment _id key, every column is TEXT, and the keys run from t_1 to t_11. Unlike most of
 * the other log tables, this one has no record-time column.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class CommonLogColumns implements BaseColumns{
	public static final String tableName="CommonInfo";
	
	public static final String tag ="tag";
	
	public static final String status ="status";
	
	public static final String terminalCategory ="t_1";
	
	public static final String deviceInfo="t_2";
	
	public static final String deviceType ="t_3";
	
	public static final String osVersion ="t_4";
	
	public static final String channelId="t_5";
	
	public static final String uid="t_6";
	
	public static final String userPhone="t_7";
	
	public static final String userStatus="t_8";
	
	public static final String appVersion="t_9";
	
	/**
	 * Two-digit keys follow t_9, so as strings t_10 and t_11 sort between t_1 and t_2.
	 */
	public static final String deviceVersion="t_10";
	
	public static final String boxNumber="t_11";
	
	/**
	 * The last column ends with " TEXT " and no comma. A new column added at the end needs a comma
	 * on the line before it, or the statement fails in onCreate.
	 */
	public static final StringBuffer commonInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( terminalCategory).append(" TEXT, ")
	.append( deviceInfo).append(" TEXT, ")
	.append( deviceType).append(" TEXT, ")
	.append( osVersion).append(" TEXT, ")
	.append( channelId).append(" TEXT, ")
	.append( uid).append(" TEXT, ")
	.append( userPhone).append(" TEXT, ")
	.append( userStatus).append(" TEXT, ")
	.append( appVersion).append(" TEXT, ")
	.append( deviceVersion).append(" TEXT, ")
	.append( boxNumber).append(" TEXT ")
	.append(")");
}
