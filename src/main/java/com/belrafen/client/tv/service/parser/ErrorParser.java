/*
 * Checks only the common errorCode and errorInfo of a reply. It returns an empty ApiResult when
 * checkError passes and throws ServiceRequestException otherwise, leaving both values readable
 * through the getters.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import org.json.JSONObject;

/**
 * 错误码 公共 解析
 *
 */
public class ErrorParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
		} catch (Exception e) {
			throw new ServiceRequestException(e.getMessage());
		}
		// Nothing but the code check happens, so the result carries no data, page or content.
		return result;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

}
