package cn.belrafen.vclog.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Token {

	/**
	 * The token of the log server: the time in milliseconds, '_', and the MD5 (lower-case hex) of
	 * that time as text, e.g. 1000 gives "1000_a9b7ba70783b617e9998dc4dd82eb3c5". The server takes
	 * it only near its own clock, which is why VCLogGlobal passes getServerTimeStamp.
	 */
	public static String getToken(long time) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(time).getBytes("UTF-8"));
			StringBuilder token = new StringBuilder().append(time).append('_');
			for (byte b : digest)
				token.append(String.format("%02x", b));
			return token.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getToken() {
		return getToken(System.currentTimeMillis());
	}
}
