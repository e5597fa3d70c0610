/*
 * Lists the distinct movie tags stored under an upload tag, then reads each movie's rows, matched
 * on both tags, as ActionLog models.
 */
package cn.belrafen.vclog.database.operator;

import android.content.Context;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.vclog.database.column.MoviePlayerLogColumns;

import java.util.ArrayList;

public class MoviePlayerLogOperator extends LogTableOperator {

	public MoviePlayerLogOperator(Context mContext) {
		super(mContext, MoviePlayerLogColumns.tableName);
	}

	/**
	 * The movies played under this tag, each once.
	 */
	public ArrayList<String> getAllMovieTagsToSend(String tag) {
		// Empty rather than null when the database cannot be opened, unlike the row query below.
		return queryDistinct(MoviePlayerLogColumns.movieTag, "tag=?", tag);
	}

	public ArrayList<ActionLog> getAllLogByMovieTag(String tag, String movieTag) {
		return query(ActionLog.class, "tag=? and movieTag=?", tag, movieTag);
	}
}
