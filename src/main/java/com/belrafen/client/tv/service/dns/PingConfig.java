package com.belrafen.client.tv.service.dns;

/**
 * Ping的配置，目前只用默认值
 */
public class PingConfig {
}
