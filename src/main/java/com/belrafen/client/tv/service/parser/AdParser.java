/*
 * Turns an ad response into an ApiResult. It reads errorInfo and errorCode into BaseParser's
 * shared static fields and lets checkError reject failures. It then wraps the single "content"
 * object, when present, as an AdEntity list of one.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.AdEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告
 *
 */
public class AdParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<AdEntity> list = new ArrayList<AdEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONObject content = jo.optJSONObject("content");
			// A missing or non-object content still gets a data list, just an empty one, so
			// callers receive a list of zero or one ad.
			if (null != content) {
				AdEntity adEntity = new AdEntity().parseJson(content);
				list.add(adEntity);
			}
			result.setDataList(list);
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
