package cn.belrafen.vclog.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encrypt {

	/**
	 * The log protocol's encryption of the log text: Base64 of its UTF-8 bytes, on one line. The
	 * sender compresses the result, so the server unzips first and then decodes.
	 */
	public static String encryptionLogInfo(String logInfo) throws UnsupportedEncodingException {
		return Base64.encodeToString(logInfo.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
