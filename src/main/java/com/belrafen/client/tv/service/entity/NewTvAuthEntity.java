/*
 * Holds a device authentication reply as four strings with getters and setters; nothing here
 * parses JSON, so values arrive only through the setters.
 */
package com.belrafen.client.tv.service.entity;

/**
 * NewTV 设备认证结果实体类（fastjson 解析）
 */
public class NewTvAuthEntity extends BaseEntity {

    private static final long serialVersionUID = 1600531914768893040L;

    // 认证状态："1" 成功
    private String status;

    // 设备id
    private String deviceid;

    // 提示信息
    private String message;

    // 认证使用的 MAC
    private String loginmac;

    /**
     * status is text, so success is the string "1" and has to be compared with equals rather than
     * as a number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginmac() {
        return loginmac;
    }

    public void setLoginmac(String loginmac) {
        this.loginmac = loginmac;
    }
}
