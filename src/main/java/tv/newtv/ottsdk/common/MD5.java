/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package tv.newtv.ottsdk.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {
    /**
     * @param text 原文
     * @return 32 位小写十六进制摘要
     */
    public static String encrypt(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x on a byte prints its unsigned value in two digits: -1 becomes ff and 10 becomes
            // 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
