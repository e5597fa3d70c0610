/*
 * Maps the "content" array of an album category response to CategoryEntity objects, one per
 * element and in order, after checkError has accepted errorCode. Any exception is rethrown as
 * ServiceRequestException keeping its message.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CategoryEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑类型列表 解析
 *
 */
public class CategoryParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<CategoryEntity> list = new ArrayList<CategoryEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray content = jo.optJSONArray("content");
			// Returning here skips setDataList, so an empty category response differs from a
			// filled one by having no data list rather than an empty one.
			if (null == content || content.length() == 0) {
				return result;
			}
			for (int i = 0; i < content.length(); i++) {
				CategoryEntity entity = new CategoryEntity()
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
