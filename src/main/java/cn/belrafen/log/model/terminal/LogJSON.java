package cn.belrafen.log.model.terminal;

import com.alibaba.fastjson.JSON;

public class LogJSON {

	/**
	 * Fields that are null are left out, so a log carries only the columns of its own table.
	 */
	public static String generateJSON(LogFrame logFrame) {
		return JSON.toJSONString(logFrame);
	}
}
