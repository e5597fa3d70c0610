/*
 * Thin wrappers over Toast.makeText: showShortToast, showDefaultToast and showPlayerToast all
 * delegate to showToast and its LENGTH_SHORT duration, and only showLongToast uses LENGTH_LONG.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showDefaultToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showPlayerToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
