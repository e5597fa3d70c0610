/*
 * Describes one startup image, also used as the VIP purchase background, read from a JSON object
 * by parseJson or set through the setters. md5 is stored next to img_path, but nothing in this
 * class compares them.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 启动图（及VIP购买背景图）实体类
 */
public class SplashEntity extends BaseEntity {

    private static final long serialVersionUID = -3822367706597667478L;

    // id
    private int id;

    // 渠道
    private String channel;

    // 图片地址
    private String img_path;

    // 图片md5
    private String md5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 解析Json
     */
    @Override
    public SplashEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // id reads 0 when absent.
        this.id = json.optInt("id");
        this.channel = json.optString("channel");
        // img_path and md5 are empty strings when absent, so an empty path means the response gave
        // no image.
        this.img_path = json.optString("img_path");
        this.md5 = json.optString("md5");
        return this;
    }
}
