/*
 * Turns a QR code response body into an ApiResult. It reads errorInfo and errorCode into inherited
 * fields and runs checkError. If the content string is not empty, it wraps it in a
 * UserQrCodeEntity as the only entry of the data list.
 */
package com.belrafen.client.tv.service.parser;

import android.text.TextUtils;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 二维码接口解析器
 */
public class QrCodeParser extends BaseParser {

	@Override
	public ApiResult parse(String content) {
		ApiResult apiResult = new ApiResult();
		List<BaseEntity> datalist = new ArrayList<BaseEntity>();
		// Logs the raw body before parsing, so even unparseable responses are logged.
		Logger2.debug("httpUtils", "json Str : "+content);
		try {
			JSONObject object = new JSONObject(content);
			errorInfo = object.optString("errorInfo");
			errorCode = object.optString("errorCode");
			// Runs after both error fields are set, so checkError sees this response's values; any
			// exception it throws is rewrapped below.
			checkError();
			
			String qrCodePath = object.optString("content");
			// A missing or empty content returns the ApiResult without setDataList ever being
			// called.
			if(TextUtils.isEmpty(qrCodePath)){
				return apiResult;
			}
			
			UserQrCodeEntity entity = new UserQrCodeEntity();
			entity.setQrCodePath(qrCodePath);
			
			datalist.add(entity);
			apiResult.setDataList(datalist);
		} catch (Exception e) {
			// Every exception, including JSON syntax errors, becomes a ServiceRequestException
			// carrying only the message.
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
