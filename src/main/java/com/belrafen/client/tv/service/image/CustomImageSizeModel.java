/*
 * Builds resized image URLs by appending a fixed query, holding the requested width and height, to
 * the base URL given at construction. Each result is logged.
 */
package com.belrafen.client.tv.service.image;

import com.aliyun.pcdnsdk.Logger2;

public class CustomImageSizeModel implements ImageSizeModel {

    private static final String TAG = "CustomImageSizeModelFutureStudio";
    String baseUrl;

    public CustomImageSizeModel(String baseImgUrl) {
        baseUrl = baseImgUrl;
    }

    @Override
    public String buildSizedUrl(int width, int height) {
        Logger2.debug(TAG, "baseImgUrl : " + baseUrl + "?imageView2/1/w/" + width + "/h/" + height);
        // For example, width 300 and height 200 give the base URL followed by
        // "?imageView2/1/w/300/h/200".
        return baseUrl + "?imageView2/1/w/" + width + "/h/" + height;

    }

}
