/*
 * Stores player actions and reads back one movie's actions under an upload tag as PlayLog models,
 * the kind an ActionLog holds in its p list; saveToDB writes each field to the column after its
 * first '_'.
 */
package cn.belrafen.vclog.database.operator;

import android.content.Context;

import cn.belrafen.log.model.terminal.PlayLog;
import cn.belrafen.vclog.database.column.PlayerActionLogColumns;
import cn.belrafen.vclog.logCollect.PlayerActionLogCollect;

import java.util.ArrayList;

public class PlayerActionLogOperator extends LogTableOperator {

	public PlayerActionLogOperator(Context mContext) {
		super(mContext, PlayerActionLogColumns.tableName);
	}

	public void saveToDB(PlayerActionLogCollect log) {
		insert(log);
	}

	public ArrayList<PlayLog> getAllLogByMovieTag(String tag, String movieTag) {
		return query(PlayLog.class, "tag=? and movieTag=?", tag, movieTag);
	}
}
