/*
 * Parses a "guess you like" response. The "content" array is expected to hold an object whose
 * "productmovieList" array lists the albums, and each album is built with HotAlbumEntity.likeJson
 * rather than parseJson.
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
 * 猜你喜欢
 * 
 * 
 */
public class HotAlbumLikeParser extends BaseParser {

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
			JSONArray result_result = jo.optJSONArray("content");
			if (null == result_result || result_result.length() == 0) {
				return result;
			}
			// Only the first element of content is read; any further elements are ignored.
			JSONObject originMovieList = result_result.optJSONObject(0);
			JSONArray content = originMovieList.optJSONArray("productmovieList");

			// An empty productmovieList, like an empty content array, returns without setting a
			// data list.
			if (null == content || content.length() == 0) {
				return result;
			}
			for (int i = 0; i < content.length(); i++) {
				HotAlbumEntity entity = new HotAlbumEntity().likeJson(content.optJSONObject(i));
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
