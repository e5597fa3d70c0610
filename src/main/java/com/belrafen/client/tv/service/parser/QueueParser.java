/*
 * Parses a playback reservation queue response whose "content" is a single object, producing a
 * one-element QueueEntity list after checkError accepts the code.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放预约排队
 * 
 * 
 */
public class QueueParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<QueueEntity> list = new ArrayList<QueueEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONObject content = jo.optJSONObject("content");
			// AdParser and SplashParser set an empty list in this case, but a missing content
			// object here returns with no data list at all.
			if (null == content) {
				return result;
			}
			QueueEntity entity = new QueueEntity().parseJson(content);
			list.add(entity);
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
