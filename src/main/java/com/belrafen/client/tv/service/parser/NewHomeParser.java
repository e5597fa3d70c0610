/*
 * Parses the home page's curated category list. After checkError accepts the response, each
 * element of the "content" array becomes a NewHomeEntity, in order, and the list is set on the
 * ApiResult.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 - - - 运营分类列表
 *
 */
public class NewHomeParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<NewHomeEntity> list = new ArrayList<NewHomeEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray content = jo.optJSONArray("content");
			// Empty or missing content returns early, leaving the data list unset.
			if (null == content || content.length() == 0) {
				return result;
			}
			for (int i = 0; i < content.length(); i++) {
				// The cast narrows parseJson's return to NewHomeEntity; if another type came back,
				// the resulting ClassCastException would be rethrown as ServiceRequestException by
				// the catch.
				NewHomeEntity entity = (NewHomeEntity) new NewHomeEntity().parseJson(content
						.optJSONObject(i));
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
