/*
 * Parses JSON text into a new instance of the given class using fastjson.
 */
package cn.belrafen.vclog.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonUtils {

	public static <T> T getSingleBean(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}
}
