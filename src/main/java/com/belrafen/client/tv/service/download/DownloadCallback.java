/*
 * Delivers download events to subclasses on the thread that created the callback: dispatch posts a
 * message and the handler routes it to one of three abstract methods. A message whose what is
 * MSG_PAIR carries "path,paired" in obj and current and total in arg1 and arg2; any other what
 * carries a single path. The STATE_ constants are declared for callers and not used here.
 */
package com.belrafen.client.tv.service.download;

import android.os.Handler;
import android.os.Message;

/**
 * 下载回调
 * 
 */
public abstract class DownloadCallback {
    /**
     * Bound to the looper of the thread that constructs the callback, so every callback method
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAIR) {
                // obj must contain a comma: "a.ts,b.ts" gives paths[0]="a.ts" and paths[1]="b.ts",
                // while a string with no comma makes paths[1] throw.
                String paths[] = ((String) msg.obj).split(",");
                onSegment(paths[0], paths[1], msg.arg1, msg.arg2);

                // if paired files both finished, additionally invoke onFinished
                // callback
                if (msg.arg1 == msg.arg2 && msg.arg1 != 0) {
                    // For example 3 of 3 calls onFinished with the paired path, while 0 of 0 does
                    // not.
                    onFinished(paths[1]);
                }
            } else {
                String path = (String) msg.obj;
                onProgress(path, msg.arg1, msg.arg2);
            }
        }
    };

    /**
     * transfers message to client immediately
     * 
     * @param msg
     */
    void dispatch(Message msg) {
        // Package-private, so only classes in this package can dispatch.
        handler.sendMessage(msg);
    }

    public final static int STATE_PENDING = 100;

    public final static int STATE_RUNNING = 101;

    public final static int STATE_PAUSED = 102;

    public final static int STATE_DONE = 103;

    public final static int STATE_FAILED = 104;

    public final static int MSG_PAIR = 1;

    public abstract void onFinished(String path);

    public abstract void onProgress(String path, int current, int total);

    public abstract void onSegment(String path, String paired, int current, int total);
}
