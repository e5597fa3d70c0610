/*
 * Parses a ranked album list. Once checkError accepts the response, each element of the "content"
 * array becomes a RankingEntity, kept in array order.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.RankingEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行专辑列表
 * 
 * 
 */
public class RankingParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<RankingEntity> list = new ArrayList<RankingEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray array = jo.optJSONArray("content");
			// A missing or empty array returns early, so the result has no data list.
			if (null == array || array.length() == 0) {
				return result;
			}

			for (int i = 0; i < array.length(); i++) {
				// Positions in the list match array indices: element i of content becomes list
				// item i.
				RankingEntity entity = new RankingEntity().parseJson(array.optJSONObject(i));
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
