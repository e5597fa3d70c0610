/*
 * Holds the PlayerActionInfo table name, its column names and its CREATE TABLE statement. Its keys
 * use a p_ prefix, p_1 to p_8 plus p_0 for the record time, instead of the a_ codes used by most
 * other tables. Except for _id, every column is TEXT.
 */
package cn.belrafen.vclog.database.column;

import android.provider.BaseColumns;

public class PlayerActionLogColumns implements BaseColumns{
	public static final String tableName="PlayerActionInfo";
	
	public static final String tag ="tag";
	
	public static final String movieTag="movieTag";
	
	public static final String status ="status";
	
	public static final String decodeType="p_1";
	
	/**
	 * The tab before the equals sign is whitespace only; the column name is p_2.
	 */
	public static final String operateType 	="p_2";
	
	public static final String isPlayStatus="p_3";
	
	public static final String bufferStartTime="p_4";
	
	public static final String bufferEndTime="p_5";
	
	public static final String startPosition ="p_6";
	
	public static final String endPosition ="p_7";
	
	public static final String playTotalTime ="p_8";
	
	public static final String logRecordTime ="p_0";
	
	/**
	 * The column order differs from the field order: p_0 is created before p_8, so positional
	 * reads such as SELECT * see logRecordTime as the second-to-last column.
	 */
	public static final StringBuffer playActionInfoTable = new StringBuffer()
	.append("CREATE TABLE IF NOT EXISTS ").append(tableName+"(")
	.append( _ID ).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
	.append( tag).append(" TEXT, ")
	.append( movieTag).append(" TEXT, ")
	.append( status).append(" TEXT, ")
	.append( decodeType).append(" TEXT, ")
	.append( operateType).append(" TEXT, ")
	.append( isPlayStatus).append(" TEXT, ")
	.append( bufferStartTime).append(" TEXT, ")
	.append( bufferEndTime).append(" TEXT, ")
	.append( startPosition).append(" TEXT, ")
	.append( endPosition).append(" TEXT, ")
	.append( logRecordTime).append(" TEXT, ")
	.append( playTotalTime).append(" TEXT ")
	.append(")");
}
