/*
 * Parses a paged album list response. After the error check it reads "content", takes page info
 * from its "pagination" object and builds one AlbumEntity per element of its "productMovies"
 * array. The page entity is set before the array is examined, so a response with no movies still
 * returns its pagination, with no data list.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.PageEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑分页列表
 *
 */
public class AlbumPageParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			// checkError runs before content is touched, so a rejected code never produces page
			// data.
			checkError();
			JSONObject content = jo.optJSONObject("content");
			// 1、分页信息
			JSONObject pagination = content.optJSONObject("pagination");
			PageEntity page = new PageEntity().parseJson(pagination);
			if (null != page) {
				result.setPageEntity(page);
			}
			// 2、主体专辑列表数据
			JSONArray productMovies = content.optJSONArray("productMovies");
			if (null == productMovies || productMovies.length() == 0) {
				return result;
			}
			// Entries keep the server's order; a non-object element reaches parseJson as the null
			// that optJSONObject returns for it.
			for (int i = 0; i < productMovies.length(); i++) {
				AlbumEntity entity = new AlbumEntity()
						.parseJson(productMovies.optJSONObject(i));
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
