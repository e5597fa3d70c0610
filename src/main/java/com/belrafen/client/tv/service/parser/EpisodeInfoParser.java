/*
 * Parses an album's episode list. After the shared error check, the "content" array is mapped in
 * order to EpisodeInfoEntity objects, and failures surface as ServiceRequestException carrying the
 * original message.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑分集列表
 *
 */
public class EpisodeInfoParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<EpisodeInfoEntity> list = new ArrayList<EpisodeInfoEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray array = jo.optJSONArray("content");
			// Zero episodes return an ApiResult with no data list, not an empty one; content: []
			// and a missing content key both end here.
			if (null == array || array.length() == 0) {
				return result;
			}
			for (int i = 0; i < array.length(); i++) {
				EpisodeInfoEntity entity = new EpisodeInfoEntity()
						.parseJson(array.optJSONObject(i));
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
