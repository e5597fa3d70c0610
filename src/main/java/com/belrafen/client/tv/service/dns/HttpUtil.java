/*
 * Makes blocking HTTP GET requests for the diagnostics code, with a 10-second limit on both
 * connecting and reading. Because the call blocks, it has to run off the Android main thread.
 */
package com.belrafen.client.tv.service.dns;

import com.belrafen.client.tv.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络诊断用的同步HTTP请求
 */
final class HttpUtil {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * GET请求，响应码不是200时返回null
     */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // Any status other than 200 gives null. Connection and read failures throw IOException
            // instead.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                return CommonUtils.readStream(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            // Runs on every path, including the null return, after the body stream is closed.
            connection.disconnect();
        }
    }

    /**
     * 请求检测服务，返回它给出的页面
     */
    static String checkServer(String url) throws IOException {
        return get(url);
    }
}
