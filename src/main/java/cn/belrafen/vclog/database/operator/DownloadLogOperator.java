/*
 * Reads the download table's rows for one upload tag as ActionLog models, each String field taking
 * the column of the same name.
 */
package cn.belrafen.vclog.database.operator;

import android.content.Context;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.vclog.database.column.DownloadLogColumns;

import java.util.ArrayList;

public class DownloadLogOperator extends LogTableOperator {

	public DownloadLogOperator(Context mContext) {
		super(mContext, DownloadLogColumns.tableName);
	}

	public ArrayList<ActionLog> getAllLogByTag(String tag) {
		return query(ActionLog.class, "tag=?", tag);
	}
}
