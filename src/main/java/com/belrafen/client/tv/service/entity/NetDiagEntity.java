/*
 * Holds the outcome of a network check, the device IP and DNS address as plain strings set and
 * read through accessors, with no parsing or validation.
 */
package com.belrafen.client.tv.service.entity;

/**
 * 网络诊断结果实体类
 */
public class NetDiagEntity extends BaseEntity {

    private static final long serialVersionUID = -324912263388363116L;

    // 本机 IP
    private String ip;

    // DNS 地址
    private String dns;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
