/*
 * Computes MD5 digests of a file on disk and of a bundled asset, and compares the two. Both hashes
 * are built the same way: the stream is read in large chunks into a MessageDigest, and the result
 * is hex-encoded through BigInteger. A failure in either hash yields null, and the comparison then
 * reports no match.
 */
package com.aliyun.pcdnsdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件MD5计算工具
 */
public class Md5Utils {

    /**
     * Read buffer of 614400 bytes (600 KiB), allocated anew on every call.
     */
    public static final int BUFFER_SIZE = 614400;

    /**
     * Returns true only when the file exists, both digests were computed and their hex strings are
     * equal.
     */
    public static boolean isFileMatchingAsset(Context context, String filePath, File file) {
        if (file == null || !file.exists())
            return false;
        String fileMD5 = md5OfFile(file);
        String assetMD5 = md5OfAsset(context, filePath);
        if (fileMD5 == null || assetMD5 == null)
            return false;
        return fileMD5.equals(assetMD5);
    }

    public static String md5OfFile(File file) {
        // Returns null for directories and other non-regular files instead of trying to read them.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fis = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // The loop ends when read returns -1 at end of stream.
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            fis.close();
        } catch (Exception e) {
            try {
                fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }
        // The signum 1 makes the number non-negative. toString(16) drops leading zeros, so the
        // string can be shorter than 32 characters. Both methods encode the same way, so equal
        // digests still compare equal.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    public static String md5OfAsset(Context context, String assetPath) {
        InputStream fis;
        try {
            // Any failure to open the asset is logged and turned into a null result.
            fis = context.getAssets().open(assetPath);
        } catch (Throwable e) {
            Logger2.error(Logger2.TAG, "asset file not find:" + assetPath);
            fis = null;
        }
        if (fis == null)
            return null;
        MessageDigest digest;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            fis.close();
        } catch (Exception e) {
            try {
                fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }
        return new BigInteger(1, digest.digest()).toString(16);
    }
}
