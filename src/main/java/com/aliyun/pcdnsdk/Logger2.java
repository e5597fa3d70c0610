/*
 * Writes messages to the platform log, with a minimum level fixed when the class loads. It also
 * turns a throwable's stack trace into a string.
 */
package com.aliyun.pcdnsdk;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger2 {
    public static final String TAG = "PCDN_TAG";
    /**
     * The level is DEBUG in debug builds and INFO otherwise. With DEBUG false here, debug() writes
     * nothing, because Log.INFO (4) <= Log.DEBUG (3) is false.
     */
    private static final int LOG_LEVEL = BuildConfig.DEBUG ? Log.DEBUG : Log.INFO;

    public static void debug(String tag, String msg) {
        if (LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (LOG_LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LOG_LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (LOG_LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static String getStackTrace(Throwable exception) {
        // Returns an empty string for null, so callers can concatenate the result without a check.
        if (exception == null) return "";
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        exception.printStackTrace(printWriter);
        printWriter.flush();
        stringWriter.flush();
        return stringWriter.toString();
    }
}
