// Stand-in for Alibaba Cloud's HttpDns (the HTTPDNS SDK is not served by any registry): hands the
// lookup on to the JDK's name resolution. The account id is not used.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDns {

    private static final HttpDns SERVICE = new HttpDns();

    public static HttpDns getService(Context context, String accountId) {
        return SERVICE;
    }

    /** The host's addresses joined by ';', or null when it can't be resolved. */
    public String getIpByHostAsync(String host) {
        try {
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (ips.length() > 0) ips.append(';');
                ips.append(address.getHostAddress());
            }
            return ips.toString();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
