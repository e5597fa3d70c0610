/*
 * Turns a version response body into an ApiResult. It stores errorInfo and errorCode, runs
 * checkError, and builds a VersionEntity only when content is a JSON object. The data list is set
 * whenever parsing gets past checkError.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 版本更新接口解析器
 */
public class VersionParser extends BaseParser {

	@Override
	public ApiResult parse(String content) {
		ApiResult apiResult = new ApiResult();
		List<BaseEntity> datalist = new ArrayList<BaseEntity>();
		Logger2.debug("httpUtils", "json Str : "+content);
		try {
			JSONObject object = new JSONObject(content);
			errorInfo = object.optString("errorInfo");
			errorCode = object.optString("errorCode");
			// Called after both error fields are assigned, so it sees this response's values.
			checkError();
			JSONObject content_ = object.optJSONObject("content");
			// A missing or non-object content still sets a data list, but an empty one, so callers
			// should check its size rather than null.
			if(content_ != null){
				VersionEntity entity = new VersionEntity();
				datalist.add(entity.parseJson(content_));
			}
			apiResult.setDataList(datalist);
		} catch (Exception e) {
			// Any exception, including from checkError or bad JSON, is rethrown as
			// ServiceRequestException with just the message.
			throw new ServiceRequestException(e.getMessage());
		}
		return apiResult;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}
}
