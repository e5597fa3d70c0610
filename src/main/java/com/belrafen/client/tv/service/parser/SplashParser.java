/*
 * Parses the splash-screen ad response. After the shared error check, the "content" object, when
 * present, becomes a single SplashEntity in the result's data list.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 闪屏广告 集合 解析类
 *
 */
public class SplashParser extends BaseParser {

    @Override
    public ApiResult parse(String jsonStr) {
        ApiResult result = new ApiResult();
        List<SplashEntity> list = new ArrayList<SplashEntity>();
        Logger2.debug(tag, "json Str : " + jsonStr);
        try {
            JSONObject jo = new JSONObject(jsonStr);
            errorInfo = jo.optString("errorInfo");
            errorCode = jo.optString("errorCode");
            checkError();
            JSONObject content = jo.optJSONObject("content");
            // optJSONObject returns null both for a missing key and for a non-object value, so
            // either case leaves the list empty.
            if (null != content) {
                SplashEntity splashEntity = new SplashEntity().parseJson(content);
                list.add(splashEntity);
            }
            // The list is set even when empty, so callers get a list of zero or one splash entry.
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
