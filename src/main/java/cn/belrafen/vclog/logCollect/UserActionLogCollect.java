/*
 * A user action record: the caller sets detail, start and end times and status, then save stamps
 * the open upload tag, NEW status, the user action type and the server time, stores the row and
 * counts it toward an early send.
 */
package cn.belrafen.vclog.logCollect;

import cn.belrafen.vclog.VCLogGlobal;

/**
 * A user action (UserActionInfo); each field is a column, named after its first '_'.
 */
public class UserActionLogCollect {

	public String _tag;
	public String _status;
	public String actionType_a_t;
	public String actionDetail_a_1;
	public String actionStartTime_a_2;
	public String actionEndTime_a_3;
	public String actionStatus_a_4;
	public String logRecordTime_a_0;

	public void save() {
		_tag = CommonLogCollect.openTag();
		_status = VCLogGlobal.LOG_STATUS.NEW;
		actionType_a_t = VCLogGlobal.LOG_TYPE.USERACTION;
		logRecordTime_a_0 = String.valueOf(VCLogGlobal.getInstance().getServerTimeStamp());
		VCLogGlobal.getInstance().userActionLogOperator.saveToDB(this);
		CommonLogCollect.logSaved();
	}
}
