/*
 * Parses an album detail response into an ApiResult holding one AlbumDetailEntity built from the
 * "content" object, once checkError has accepted the response code. Failures from JSON parsing,
 * from the error check or from the entity are all rethrown as ServiceRequestException with the
 * original message.
 */
package com.belrafen.client.tv.service.parser;

import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.aliyun.pcdnsdk.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专辑 详情 解析器
 *
 */
public class AlbumDetailParser extends BaseParser {

    @Override
    public ApiResult parse(String jsonStr) {
        ApiResult result = new ApiResult();
        List<AlbumDetailEntity> list = new ArrayList<AlbumDetailEntity>();
        Logger2.debug(tag, "json Str : " + jsonStr);
        try {
            JSONObject jo = new JSONObject(jsonStr);
            errorInfo = jo.optString("errorInfo");
            errorCode = jo.optString("errorCode");
            checkError();
            JSONObject content = jo.optJSONObject("content");
            // The entity is created and added whatever optJSONObject returned, so a successful
            // parse yields a one-element list.
            AlbumDetailEntity entity = new AlbumDetailEntity().parseJson(content);
            list.add(entity);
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
