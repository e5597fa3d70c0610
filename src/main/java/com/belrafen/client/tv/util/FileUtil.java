/*
 * Static helpers for checking a file path, measuring free space on external and internal storage,
 * and opening the system installer for an APK file.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件与存储空间工具
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 外部存储可用字节数，未挂载时为0
     */
    public static long getAvailableExternalStorageSize() {
        // Any state other than MEDIA_MOUNTED, including a read-only mount, returns 0, so missing
        // storage looks the same as full storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        // getAvailableBytes counts only space usable by apps, not blocks reserved by the system.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /**
     * 内部存储可用字节数
     */
    public static long getAvailableInternalStorageSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * 调起系统安装界面安装apk
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed when context is not an Activity, since starting an activity from another kind of
        // context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
