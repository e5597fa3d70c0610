package cn.belrafen.vclog.logCollect;

import cn.belrafen.vclog.VCLogGlobal;

/**
 * A player action (PlayerActionInfo) of the movie in VCLogGlobal.moviePlayerTag; each field is a
 * column, named after its first '_'.
 */
public class PlayerActionLogCollect {

	public String _tag;
	public String _movieTag;
	public String _status;
	public String decodeType_p_1;
	public String operateType_p_2;
	public String isPlayStatus_p_3;
	public String bufferStartTime_p_4;
	public String bufferEndTime_p_5;
	public String startPosition_p_6;
	public String endPosition_p_7;
	public String playTotalTime_p_8;
	public String logRecordTime_p_0;

	public void save() {
		_tag = CommonLogCollect.openTag();
		_movieTag = VCLogGlobal.moviePlayerTag;
		_status = VCLogGlobal.LOG_STATUS.NEW;
		logRecordTime_p_0 = String.valueOf(VCLogGlobal.getInstance().getServerTimeStamp());
		VCLogGlobal.getInstance().playerActionLogOperator.saveToDB(this);
		CommonLogCollect.logSaved();
	}
}
