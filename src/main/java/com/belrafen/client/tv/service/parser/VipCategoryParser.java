/*
 * Turns a VIP category response body into an ApiResult. It stores errorInfo and errorCode, runs
 * checkError, and adds one VipCategoryInfoEntity when content is a JSON object. The getters return
 * the error fields from the latest parse.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.VipCategoryInfoEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * VIP分类信息解析器
 * 
 */
public class VipCategoryParser extends BaseParser {

	@Override
	public ApiResult parse(String content) {
		ApiResult apiResult = new ApiResult();
		List<BaseEntity> datalist = new ArrayList<BaseEntity>();
		Logger2.debug("httpUtils", "json Str : " + content);
		try {
			JSONObject object = new JSONObject(content);
			errorInfo = object.optString("errorInfo");
			errorCode = object.optString("errorCode");
			// Runs only after both error fields hold this response's values.
			checkError();
			
			JSONObject content_ = object.optJSONObject("content");
			// With no content object the data list is still set, but empty; with one the list
			// holds exactly one entity.
			if(content_ != null){
				VipCategoryInfoEntity info = new VipCategoryInfoEntity();
				datalist.add(info.parseJson(content_));
			}
			apiResult.setDataList(datalist);
		} catch (Exception e) {
			// Any exception in the try block is rethrown as ServiceRequestException, keeping only
			// the message.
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
