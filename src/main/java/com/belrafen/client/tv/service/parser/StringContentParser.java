/*
 * Returns the reply's "content" value as a string via ApiResult.setContent after checkError
 * passes, the same steps ContentStringParser takes; an absent key gives an empty string.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import org.json.JSONObject;

public class StringContentParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			// Invalid JSON throws here and is rethrown as ServiceRequestException.
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			result.setContent(jo.optString("content"));
		} catch (Exception e) {
			throw new ServiceRequestException(e.getMessage());
		}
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
