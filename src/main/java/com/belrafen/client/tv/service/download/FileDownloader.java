/*
 * Downloads files one after another on a single worker thread. Callers set the directory, file
 * name and callback on the shared instance and then call setUrl. setUrl builds a one-segment task
 * for directory plus file name and queues a worker job. Each job takes the next segment from
 * TaskQueue and downloads it, with retries. Progress messages go to the callback from the worker
 * thread.
 */
package com.belrafen.client.tv.service.download;

import android.app.Application;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 系统下载不可用时的自带下载。setUrl把文件（目录+文件名）放进任务队列，由一个后台线程依次下载；
 * 进度和完成通过回调的MSG_PAIR消息（obj为"url,文件路径"，arg1已下载字节，arg2总字节）送出，
 * 失败时对该文件送出进度100。
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int RETRY_COUNT = 3;
    private static final int TIMEOUT_MILLIS = 15000;

    private static FileDownloader instance;

    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * A single thread, so downloads never run in parallel and the jobs run in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String fileName;
    private String directory;
    /**
     * Volatile because setCallback runs on the caller's thread while dispatch reads the callback
     * on the worker.
     */
    private volatile DownloadCallback callback;

    private FileDownloader() {
    }

    public static synchronized FileDownloader getInstance(Application application) {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 以当前的目录和文件名下载该地址；同一文件已在队列中时不重复下载
     */
    public void setUrl(String url) {
        // The two strings are joined as they are, so the directory needs its trailing separator:
        // "dir/" + "a.apk" gives "dir/a.apk". The values in effect at this call are used, so set
        // both before calling.
        String path = directory + fileName;
        if (taskQueue.containsTask(path)) {
            return;
        }
        FileInfo task = new FileInfo(path, 0, RETRY_COUNT, url);
        FileInfo.Segment segment = new FileInfo.Segment();
        segment.file = task;
        task.segments = new ArrayList<FileInfo.Segment>();
        task.segments.add(segment);
        taskQueue.addTask(task);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Each job takes whatever segment is next, which need not be this call's task. A
                // null poll does nothing.
                FileInfo.Segment next = taskQueue.pollSegment();
                if (next != null) {
                    download(next.file);
                }
            }
        });
    }

    private void download(FileInfo task) {
        // Makes retryCount + 1 tries: a retryCount of 3 gives tries 0 to 3, four in all. Each try
        // reopens the file, so any partial file is overwritten from the start.
        for (int attempt = 0; attempt <= task.retryCount; attempt++) {
            try {
                int done = fetch(task);
                // Off the queue before the finish is told, so that a new download of this file is taken.
                taskQueue.removeTask(task);
                // Equal counts mark the file finished, so the callback also calls onFinished.
                dispatch(DownloadCallback.MSG_PAIR, task.checksum + "," + task.path, done, done);
                return;
            } catch (IOException e) {
                LogUtils.logError(TAG, "download " + task.checksum + " failed: " + e.getMessage());
            }
        }
        // Every try failed. The task still leaves the queue, so the same file can be requested
        // again later.
        taskQueue.removeTask(task);
        dispatch(DownloadCallback.STATE_FAILED, task.path, 100, 100);
    }

    /**
     * The url is kept in checksum, as TaskQueue.findTaskByUrl expects.
     */
    private int fetch(FileInfo task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.checksum).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length.
            task.length = connection.getContentLength();
            String pair = task.checksum + "," + task.path;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(task.path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int done = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // The total is at least done + 1, so counts are never equal mid-stream. For a
                    // length of 1000, the last chunk reports 1000/1001; an unknown length (-1)
                    // reports done/done+1. Only download's final dispatch sends equal counts.
                    dispatch(DownloadCallback.MSG_PAIR, pair, done, (int) Math.max(task.length, done + 1));
                }
                return done;
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void dispatch(int what, String obj, int current, int total) {
        // Read once into a local, so a concurrent setCallback(null) between the check and the call
        // cannot cause a null dereference.
        DownloadCallback target = callback;
        if (target != null) {
            target.dispatch(Message.obtain(null, what, current, total, obj));
        }
    }
}
