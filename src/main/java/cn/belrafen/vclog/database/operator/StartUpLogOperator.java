/*
 * Reads the start-up table's rows for one upload tag as ActionLog models; fields with no matching
 * column, p included, stay null.
 */
package cn.belrafen.vclog.database.operator;

import android.content.Context;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.vclog.database.column.StartUpLogColumns;

import java.util.ArrayList;

public class StartUpLogOperator extends LogTableOperator {

	public StartUpLogOperator(Context mContext) {
		super(mContext, StartUpLogColumns.tableName);
	}

	public ArrayList<ActionLog> getAllLogByTag(String tag) {
		return query(ActionLog.class, "tag=?", tag);
	}
}
