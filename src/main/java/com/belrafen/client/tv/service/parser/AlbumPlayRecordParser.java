/*
 * Parses a play-record response whose "content" is a JSON array into a list of
 * AlbumPlayRecordEntity, one per element in server order, once checkError has accepted errorCode.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPlayRecordParser extends BaseParser {

	@Override
	public ApiResult parse(String jsonStr) {
		ApiResult result = new ApiResult();
		List<AlbumPlayRecordEntity> list = new ArrayList<AlbumPlayRecordEntity>();
		Logger2.debug(tag, "json Str : " + jsonStr);
		try {
			JSONObject jo = new JSONObject(jsonStr);
			errorInfo = jo.optString("errorInfo");
			errorCode = jo.optString("errorCode");
			checkError();
			JSONArray content = jo.optJSONArray("content");
			// A missing or empty array returns the result without calling setDataList, unlike a
			// filled array, so callers get an unset data list rather than an empty one.
			if (null == content || content.length() == 0) {
				return result;
			}
			for (int i = 0; i < content.length(); i++) {
				AlbumPlayRecordEntity entity = new AlbumPlayRecordEntity()
						.parseJson(content.optJSONObject(i));
				list.add(entity);
			}
			result.setDataList(list);
		} catch (Exception e) {
			// Only the message is carried over, so the caller sees one exception type for bad JSON
			// and for rejected codes alike.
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
