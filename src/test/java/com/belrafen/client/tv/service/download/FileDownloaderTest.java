/*
 * Runs FileDownloader against a local HTTP server with no handlers, so every request fails, and
 * checks what the callback then reports. The callback stores the finished path in result[0] and
 * the latest progress as path:current in result[1]. The download method configures the shared
 * instance and polls until either slot is set.
 */
package com.belrafen.client.tv.service.download;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import com.belrafen.client.tv.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The update's fallback download: a failed one reports progress 100 (a finished one: SelfUpdateTest). */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private HttpServer server;
    private final String[] result = new String[2];

    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onFinished(String path) {
            result[0] = path;
        }

        @Override
        public void onProgress(String path, int current, int total) {
            result[1] = path + ":" + current;
        }

        @Override
        public void onSegment(String path, String paired, int current, int total) {
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. With no context registered, the server answers
        // every path with 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String url, String dir) {
        FileDownloader downloader = FileDownloader.getInstance(RuntimeEnvironment.getApplication());
        downloader.setFileName("KnowVideo.apk");
        downloader.setDirectory(dir);
        downloader.setUrl(url);
        downloader.setCallback(callback);
        Wait.until("the download's end", () -> result[0] != null || result[1] != null);
    }

    @Test
    public void failedDownloadReportsProgress100() throws Exception {
        // The trailing slash is needed because the expected path is this directory string joined
        // directly to the file name.
        String dir = Files.createTempDirectory("dl").toString() + "/";
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk", dir);
        assertEquals(dir + "KnowVideo.apk:100", result[1]);
    }
}
