package tv.newtv.ottsdk.common;

import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final String TAG = "newtvsdk";

    /**
     * 设置MAC地址: hands the MAC of the first active interface that has one to the native library
     * as DEVICE_MAC, written as "aa:bb:cc:dd:ee:ff". Device login reports it as loginmac. Nothing
     * is set when no interface has one.
     */
    public static void setMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isUp() && !ni.isLoopback() && mac != null && mac.length == 6) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    NativeApi.setData("DEVICE_MAC", text.toString());
                    return;
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "get mac failed", e);
        }
    }
}
