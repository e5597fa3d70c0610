/*
 * An ad display record: the caller sets source, number, position and show state, then save stamps
 * the open upload tag, NEW status, the advertise type and the server time, stores the row and
 * counts it.
 */
package cn.belrafen.vclog.logCollect;

import cn.belrafen.vclog.VCLogGlobal;

/**
 * An ad shown (ADInfo); each field is a column, named after its first '_'.
 */
public class ADLogCollect {

	public String _tag;
	public String _status;
	public String actionType_a_t;
	public String adSource_a_1;
	public String adNumber_a_2;
	public String displayPosition_a_4;
	public String adShowState_a_6;
	public String logRecordTime_a_0;

	public void save() {
		_tag = CommonLogCollect.openTag();
		_status = VCLogGlobal.LOG_STATUS.NEW;
		actionType_a_t = VCLogGlobal.LOG_TYPE.ADVERTISE;
		logRecordTime_a_0 = String.valueOf(VCLogGlobal.getInstance().getServerTimeStamp());
		VCLogGlobal.getInstance().adLogOperator.saveToDB(this);
		CommonLogCollect.logSaved();
	}
}
