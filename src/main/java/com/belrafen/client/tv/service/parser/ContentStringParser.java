/*
 * Returns the "content" field as a plain string instead of entities. After checkError passes,
 * ApiResult.setContent receives jo.optString("content"). That value is "" when the key is absent
 * and the JSON text when content is an object or array.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * content 字符串解析
 *
 */
public class ContentStringParser extends BaseParser {

    @Override
    public ApiResult parse(String jsonStr) {
        ApiResult result = new ApiResult();
        List<String> list = new ArrayList<String>();
        Logger2.debug(tag, "json Str : " + jsonStr);
        try {
            JSONObject jo = new JSONObject(jsonStr);
            errorInfo = jo.optString("errorInfo");
            errorCode = jo.optString("errorCode");
            // A rejected code throws before setContent, so no content is set on failure.
            checkError();
            result.setContent(jo.optString("content"));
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
