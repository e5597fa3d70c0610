/*
 * Wraps Android logging so that long messages are printed as consecutive pieces, and all output is
 * switched off when DEBUG is false.
 */
package com.belrafen.client.tv.service.download;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    // 设置为false取消打印日志。
    public final static boolean DEBUG = true;

    public static final int MAX_CHUNK_LENGTH = 4000;

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            // logcat限制了打印日志的长度，当日志过长时，会被中间截断，因此我们将日志分段打印
            for (int i = 0; i <= (msg.length() / MAX_CHUNK_LENGTH); i++) {
                int start = i * MAX_CHUNK_LENGTH;
                int end = (i + 1) * MAX_CHUNK_LENGTH;
                if (end > msg.length()) {
                    end = msg.length();
                }
                Log.d(tag, msg.substring(start, end));
            }
        }
    }

    /**
     * Same splitting as logDebug, but at error level.
     */
    public static void logError(String tag, String msg) {
        if (DEBUG) {
            for (int i = 0; i <= (msg.length() / MAX_CHUNK_LENGTH); i++) {
                int start = i * MAX_CHUNK_LENGTH;
                int end = (i + 1) * MAX_CHUNK_LENGTH;
                if (end > msg.length()) {
                    end = msg.length();
                }
                Log.e(tag, msg.substring(start, end));
            }
        }
    }
}
