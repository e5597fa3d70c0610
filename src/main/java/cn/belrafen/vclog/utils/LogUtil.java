package cn.belrafen.vclog.utils;

import android.util.Log;

import cn.belrafen.vclog.VCLogGlobal;

public class LogUtil {

	/**
	 * Prints only when init was given isLog true.
	 */
	public static void LogD(String tag, String msg) {
		if (VCLogGlobal.openLog)
			Log.d(tag, msg);
	}
}
