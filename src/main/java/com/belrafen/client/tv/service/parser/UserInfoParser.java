/*
 * Turns a user-info response body into an ApiResult. It stores errorInfo and errorCode, runs
 * checkError, then builds one UserInfoEntity from the content object. The getters expose the error
 * fields from the most recent parse.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取用户信息接口解析器
 * 
 */
public class UserInfoParser extends BaseParser {

	@Override
	public ApiResult parse(String content) {
		ApiResult apiResult = new ApiResult();
		List<BaseEntity> datalist = new ArrayList<BaseEntity>();
		Logger2.debug("httpUtils", "json Str : "+content);
		try {
			JSONObject object = new JSONObject(content);
			errorInfo = object.optString("errorInfo");
			errorCode = object.optString("errorCode");
			// Runs after both error fields are set, so it checks this response's values.
			checkError();
			// optJSONObject returns null when content is missing or not an object, and that null
			// is passed straight to parseJson without a check.
			JSONObject content1 = object.optJSONObject("content");
			UserInfoEntity info = new UserInfoEntity();
			// Exactly one element is added, whatever parseJson returns.
			datalist.add(info.parseJson(content1));
			apiResult.setDataList(datalist);
		} catch (Exception e) {
			// Any exception becomes a ServiceRequestException with only the original message kept.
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
