/*
 * Base for the response parsers. Subclasses copy errorCode and errorInfo from each reply into the
 * static fields here, then call checkError, which throws ServiceRequestException unless the code
 * is non-empty and starts with "0".
 */
package com.belrafen.client.tv.service.parser;

import android.text.TextUtils;

import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;

/**
 * 返回对象解析 基类
 */
public abstract class BaseParser {

    /**
     * These are static, so they are shared by every parser, and getErrorCode returns whatever the
     * last parse stored.
     */
    public static String errorCode;
    public static String errorInfo;
    protected String extra;
    protected final String tag;
    protected final String charset;

    public BaseParser() {
        tag = "httpUtils";
        charset = "UTF-8";
    }

    protected void checkError() {
        if (TextUtils.isEmpty(errorCode)) {
            throw new ServiceRequestException("errorCode is empty...");
        }
        // Only the leading character is tested: "0" and "0001" pass, while "1001" with errorInfo
        // "bad" throws with the message "bad (1001) ".
        if (!errorCode.startsWith("0")) {
            throw new ServiceRequestException(errorInfo + " (" + errorCode + ") ");
        }
    }

    public abstract ApiResult parse(String jsonStr);

    public abstract String getErrorCode();

    public abstract String getErrorInfo();
}
