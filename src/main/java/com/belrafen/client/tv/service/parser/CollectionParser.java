/*
 * Parses a favorites list response, turning each element of the "content" array into a
 * CollectionEntity once checkError accepts the code. An empty or absent array returns the result
 * with no data list set.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏列表
 *
 */
public class CollectionParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<CollectionEntity> list = new ArrayList<CollectionEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			// On failure checkError throws inside this try, and the catch rethrows it as a new
			// ServiceRequestException with the same message.
			checkError();
			JSONArray content = jo.optJSONArray("content");
			if (null == content || content.length() == 0) {
				return result;
			}
			// Each array element gives one entity, so three elements give a three-item list.
			for (int i = 0; i < content.length(); i++) {
				CollectionEntity entity = new CollectionEntity()
						.parseJson(content.optJSONObject(i));
				list.add(entity);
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
