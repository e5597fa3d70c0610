/*
 * Computes the lowercase hex MD5 of a file's contents through one MessageDigest created once in a
 * static block. md5OfPath screens the path and delegates to md5OfFile, which streams the file into
 * the digest and passes the bytes to the hex helpers.
 */
package com.belrafen.client.tv.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    protected static MessageDigest digest = null;

    static {
        try {
            // If MD5 were unavailable, digest stays null and md5OfFile throws, which md5OfPath
            // turns into an empty string.
            Md5Utils.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns "" for an empty path, a missing file or any read error, so callers cannot tell these
     * cases apart.
     */
    public static String md5OfPath(String filepath) {
        try {
            if (TextUtils.isEmpty(filepath))
                return "";
            File file = new File(filepath);

            if (!file.exists()) {
                return "";
            }

            return md5OfFile(file);
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5OfFile(File file) throws IOException {
        // The digest is shared by every call, so it is reset first to drop input left over from an
        // earlier run.
        Md5Utils.digest.reset();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = in.read(buffer)) > 0) {
                Md5Utils.digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }

        // A 16-byte MD5 result becomes a 32-character string.
        return toHex(Md5Utils.digest.digest());
    }

    private static String toHex(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    private static String toHexString(byte raw[], int offset, int length) {
        StringBuffer hex = new StringBuffer(2 * length);
        final int end = offset + length;

        for (int i = offset; i < end; i++) {
            appendHexByte(raw[i], hex);
        }

        return hex.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // The mask keeps sign extension out: byte 0xA7 is -89, -89 & 0xf0 gives 0xA0, and shifting
        // right by 4 gives 10, which is 'a'.
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0x0f];

        buf.append(c0);
        buf.append(c1);
    }
}
