/*
 * Holds one process-wide Volley RequestQueue, built lazily from the context given to the first
 * getInstance call. Requests are added to that queue, and cancelAll removes every request tagged
 * "volley_tag".
 */
package com.belrafen.client.tv.service.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.DiskBasedCache;

public class RequestManager {
    private RequestQueue requestQueue;
    /**
     * Static, and set only when the single instance is built; later getInstance calls ignore their
     * context argument.
     */
    private static Context appContext;
    private static RequestManager instance;
    private DiskBasedCache cache;

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized stops two threads from each building an instance.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on the application context, not on the context passed in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return requestQueue;
    }

    public DiskBasedCache getCache() {
        return this.cache;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * 取消所有带 volley_tag 标签的请求
     */
    public void cancelAll() {
        getRequestQueue().cancelAll("volley_tag");
    }
}
