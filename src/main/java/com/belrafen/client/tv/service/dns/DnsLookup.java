/*
 * Gets network diagnostic text for an Android device in two ways. fetchAnnouncement loads a web
 * page, cuts the address of an embedded checking service out of its iframe, then returns that
 * service's text with line breaks restored. getDnsServers lists the configured DNS servers. It
 * first reads the net.dnsN system properties through reflection, then, if that yields nothing,
 * parses the output of the getprop command, and returns the addresses as strings.
 */
package com.belrafen.client.tv.service.dns;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DnsLookup {
    private static final String IFRAME_PREFIX = "<iframe src='";
    private static final String DOMAIN_SUFFIX = ".com/";
    private static final String BR_TAG_END = "<br>";
    private static final String BR_TAG = "<br>";

    // 从页面的iframe中截取检测服务的地址（页面地址可由系统属性 belrafen.dnsToolUrl 指定）
    private static String extractFetchUrl() throws IOException {
        // The page address can be overridden by the system property belrafen.dnsToolUrl, which
        // makes this step testable against another page.
        String html = HttpUtil.get(System.getProperty("belrafen.dnsToolUrl", "http://nstool.netease.com/"));
        if (html == null) {
            return null;
        }
        int beginIndex = html.indexOf(IFRAME_PREFIX);
        // A match at index 0 is treated the same as no match, so the iframe tag must be preceded
        // by some text.
        if (beginIndex <= 0) {
            return null;
        }
        int endIndex = html.indexOf(DOMAIN_SUFFIX, beginIndex + IFRAME_PREFIX.length());
        if (endIndex <= 0) {
            return null;
        }
        // The returned address runs from just after src=' up to and including the first ".com/"
        // after it, so any path after that domain is dropped.
        return html.substring(beginIndex + IFRAME_PREFIX.length(), endIndex + DOMAIN_SUFFIX.length());
    }

    // 返回检测服务给出的信息（第一个<br>之后的内容，<br>换成换行）
    public static String fetchAnnouncement() {
        String url = null;
        try {
            url = extractFetchUrl();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failures come back as readable strings rather than exceptions, so callers can show the
        // result directly.
        if (url == null) {
            return "get fetch url failed";
        }
        String info = null;
        try {
            info = HttpUtil.checkServer(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return "check server error";
        }
        int showFlag =  - 1;
        showFlag = info.indexOf(BR_TAG);
        // Returns null, not an error string, when the text has no <br> after its first character.
        if (showFlag <= 0) {
            return null;
        }
        int endIndex = - 1;
        endIndex = info.length();
        String announcement = info.substring(showFlag + BR_TAG_END.length(), endIndex);
        // The pattern has no regex metacharacters, so it matches literally; for example
        // "head<br>a<br>b" gives "a\nb" after this step and the trim.
        announcement = announcement.replaceAll(BR_TAG, "\n");
        return announcement.trim();
    }


    /**
     * Fallback reader for getDnsServers; returns null on failure or when no matching property is
     * found.
     */
    private static InetAddress[] findDnsByGetprop() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(
                    inputStream));
            String line = null;
            List<InetAddress> servers = new ArrayList<InetAddress>(5);

            // getprop的每行格式为 [key]: [value]
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == - 1) {
                    continue;
                }
                // For a line "[net.dns1]: [v]" the property is "net.dns1" (leading bracket
                // skipped) and the value is "v" (the four-character separator and trailing bracket
                // removed).
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1")
                        || property.endsWith(".dns2") || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {
                    // A value that cannot be resolved throws UnknownHostException, an IOException,
                    // which ends the whole scan and leads to a null return.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }

                    String ipString = ip.getHostAddress();
                    if (ipString == null || ipString.length() == 0) {
                        continue;
                    }

                    servers.add(ip);
                }
            }
            if (servers.size() > 0) {
                return servers.toArray(new InetAddress[servers.size()]);
            }
        } catch (IOException e) {
            Logger.getLogger("AndroidDnsServer").log(Level.WARNING,
                    "Exception in findDNSByExec", e);
        } finally {
            // Closing the stream and destroying the process runs on success and failure alike, so
            // no getprop child process is left behind.
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Calls the hidden static method SystemProperties.get(String) for net.dns1 to net.dns4. Any
     * exception, including a missing class or an unresolvable value, is logged and gives null.
     */
    private static InetAddress[] findDnsByReflection() {
        Method get = null;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            get = SystemProperties.getMethod("get",
                    new Class[]{String.class});
            List<InetAddress> servers = new ArrayList<InetAddress>(5);
            for (String element : new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"}) {
                String value = (String) get.invoke(null, element);
                if (value != null && value.length() != 0) {
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }
                    String ipString = ip.getHostAddress();
                    if (ipString == null || ipString.length() == 0) {
                        continue;
                    }
                    // Several properties may name the same server, so repeats are dropped and the
                    // first-seen order is kept.
                    if (!servers.contains(ip)) {
                        servers.add(ip);
                    }
                }
            }
            if (servers.size() > 0) {
                return servers.toArray(new InetAddress[servers.size()]);
            }
        } catch (Exception e) {
            Logger.getLogger("AndroidDnsServer").log(Level.WARNING,
                    "Exception in findDNSByReflection", e);
        }
        return null;
    }

    // 先通过反射读取系统属性，失败时再解析getprop的输出
    public static String[] getDnsServers() {
        InetAddress[] servers = findDnsByReflection();
        if (servers == null) {
            servers = findDnsByGetprop();
            if (servers == null) {
                // Callers always get an array, empty when neither source finds a server.
                return new String[0];
            }
        }
        String[] result = new String[servers.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = servers[i].toString();
            // InetAddress.toString() gives "hostname/address", with an empty host part when no
            // name is known; only that leading slash is removed, so a named result keeps its
            // "host/" prefix.
            if (result[i].indexOf('/') == 0) {
                result[i] = result[i].substring(1);
            }
        }
        return result;
    }
}
