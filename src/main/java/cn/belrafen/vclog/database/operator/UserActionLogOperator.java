/*
 * Stores user actions and reads them back by upload tag: saveToDB writes each field of a
 * UserActionLogCollect to the column after its first '_', and getAllLogByTag returns the rows as
 * ActionLog models.
 */
package cn.belrafen.vclog.database.operator;

import android.content.Context;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.vclog.database.column.UserActionLogColumns;
import cn.belrafen.vclog.logCollect.UserActionLogCollect;

import java.util.ArrayList;

public class UserActionLogOperator extends LogTableOperator {

	public UserActionLogOperator(Context mContext) {
		super(mContext, UserActionLogColumns.tableName);
	}

	public void saveToDB(UserActionLogCollect log) {
		insert(log);
	}

	public ArrayList<ActionLog> getAllLogByTag(String tag) {
		return query(ActionLog.class, "tag=?", tag);
	}
}
