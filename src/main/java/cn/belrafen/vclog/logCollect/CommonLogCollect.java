package cn.belrafen.vclog.logCollect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.belrafen.vclog.VCLogGlobal;
import cn.belrafen.vclog.utils.AtvUtils;

import java.util.UUID;

/**
 * The common record of a tag: the logs saved while it is open (VCLogGlobal.commonLogCollect) carry
 * its tag. Each field is a CommonInfo column, named after its first '_'.
 */
public class CommonLogCollect {

	public String _tag;
	public String _status;
	public String terminalCategory_t_1;
	public String deviceInfo_t_2;
	public String deviceType_t_3;
	public String osVersion_t_4;
	public String uid_t_6;
	public String appVersion_t_9;
	public String deviceVersion_t_10;
	public String boxNumber_t_11;

	public CommonLogCollect() {
		Context context = VCLogGlobal.getInstance().mContext;
		_tag = UUID.randomUUID().toString();
		terminalCategory_t_1 = VCLogGlobal.VC_PLATFROM.ATV;
		deviceInfo_t_2 = Build.MODEL;
		deviceType_t_3 = Build.MANUFACTURER;
		osVersion_t_4 = Build.VERSION.RELEASE;
		uid_t_6 = AtvUtils.getUUID(context);
		try {
			appVersion_t_9 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		deviceVersion_t_10 = Build.DISPLAY;
		boxNumber_t_11 = AtvUtils.getMacAddressNew(context);
	}

	/**
	 * Writes the record and closes it, so the next log opens a new tag. needSend marks it ready
	 * for the next send; otherwise it waits, NEW, for a pass that sends unsent logs.
	 */
	public void save(boolean needSend) {
		_status = needSend ? VCLogGlobal.LOG_STATUS.NEEDSEND : VCLogGlobal.LOG_STATUS.NEW;
		VCLogGlobal.getInstance().commonLogOperator.saveTODB(this);
		VCLogGlobal.commonLogCollect = null;
		VCLogGlobal.LOG_NUMBER = 0;
	}

	/**
	 * The tag of the open record, opening one when there is none.
	 */
	static String openTag() {
		if (VCLogGlobal.commonLogCollect == null)
			VCLogGlobal.commonLogCollect = new CommonLogCollect();
		return VCLogGlobal.commonLogCollect._tag;
	}

	/**
	 * Counts a saved log; at CFG_MAX_LOG_NUM logs they are sent without waiting for the timer.
	 */
	static void logSaved() {
		VCLogGlobal.LOG_NUMBER++;
		if (VCLogGlobal.LOG_NUMBER >= VCLogGlobal.CFG_MAX_LOG_NUM)
			VCLogGlobal.getInstance().checkAndSend(false);
	}
}
