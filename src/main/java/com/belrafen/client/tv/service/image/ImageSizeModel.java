package com.belrafen.client.tv.service.image;

/**
 * 构建图片size处理，即传入的宽高返回一个url
 */
public interface ImageSizeModel {
    /**
     * 构建图片url
     *
     * @param width  图片宽
     * @param height 图片高
     */
    String buildSizedUrl(int width, int height);
}
