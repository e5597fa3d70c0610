/*
 * Measures the average round trip to a CDN host by running the system ping command and reading its
 * summary line. Each ping call starts its own thread, runs averageTime there and posts the result
 * to the main looper, where the callback runs.
 */
package com.belrafen.client.tv.service.dns;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用系统ping命令测CDN地址的平均往返时间，每次ping在自己的线程里跑，结果回到主线程回调
 */
public class CdnPinger {

    public static void ping(final String url, final int count, final PingConfig config, final PingCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PingResult pingResult = new PingResult();
                pingResult.result = averageTime(url, count);
                // 调用方按回调到达的顺序计数，回调不能并发
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPingResult(pingResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 平均往返时间（如"12.3ms"），没有回应时为"timeout"
     */
    private static String averageTime(String url, int count) {
        // The CDN entry may be a full URL or a bare host name.
        String host = Uri.parse(url).getHost();
        // A bare host name has no scheme, so Uri finds no host and the whole string is passed to
        // ping.
        if (host == null) {
            host = url;
        }
        try {
            // ping -c count stops after count packets, and readLine below blocks until the
            // command's output ends.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                // Summary line: "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms".
                while ((line = reader.readLine()) != null) {
                    if (line.contains("min/avg/max")) {
                        // From the example summary line, the text after '=' trims to
                        // "10.1/12.3/15.0/1.2 ms". Split on "/", index 1 is "12.3", giving
                        // "12.3ms".
                        return line.substring(line.indexOf('=') + 1).trim().split("/")[1] + "ms";
                    }
                }
            } finally {
                reader.close();
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when exec throws or no summary line appears, for example when the host gives no
        // usable output.
        return "timeout";
    }

    public static class PingResult {
        public String result;
    }

    public interface PingCallback {
        void onPingResult(PingResult result);
    }
}
