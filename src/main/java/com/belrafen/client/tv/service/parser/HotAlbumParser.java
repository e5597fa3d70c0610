/*
 * Parses the featured collection of the home page's curated section. Each element of the "content"
 * array becomes a HotAlbumEntity via parseJson, unlike HotAlbumLikeParser, which reads a nested
 * productmovieList and calls likeJson.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 --- 运营 --- 精选集合
 * 
 *
 */
public class HotAlbumParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<HotAlbumEntity> list = new ArrayList<HotAlbumEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray content = jo.optJSONArray("content");
			// An absent or empty array ends parsing with no data list set on the result.
			if (null == content || content.length() == 0) {
				return result;
			}
			for (int i = 0; i < content.length(); i++) {
				HotAlbumEntity entity = new HotAlbumEntity()
						.parseJson(content.optJSONObject(i));
				list.add(entity);
			}
			// This is reached only after at least one element was added, so a data list set here
			// is never empty.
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
