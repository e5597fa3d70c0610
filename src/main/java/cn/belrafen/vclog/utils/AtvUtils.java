package cn.belrafen.vclog.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

public class AtvUtils {

	/**
	 * The wired MAC address as the shell prints it (cat /sys/class/net/eth0/address), or "" when
	 * there is none.
	 */
	public static String getMacAddressCMD() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line = reader.readLine();
				return line == null ? "" : line.trim();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (process != null)
				process.destroy();
		}
	}

	/**
	 * The MAC address of eth0, else wlan0, as "aa:bb:cc:dd:ee:ff"; "02:00:00:00:00:00" (what
	 * Android reports when it hides the address) when neither has one.
	 */
	public static String getMacAddressNew(Context context) {
		try {
			for (String name : new String[]{"eth0", "wlan0"}) {
				NetworkInterface networkInterface = NetworkInterface.getByName(name);
				byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder address = new StringBuilder();
				for (byte b : mac)
					address.append(address.length() == 0 ? "" : ":").append(String.format("%02x", b));
				return address.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * A random UUID made on the first call and kept in the preferences, so it stays the same for
	 * the install.
	 */
	public static String getUUID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("vclog", Context.MODE_PRIVATE);
		String uuid = preferences.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
