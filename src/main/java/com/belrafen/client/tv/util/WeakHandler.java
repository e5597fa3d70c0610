/*
 * Handler whose host is held only weakly, so pending messages cannot keep it from being collected.
 */
package com.belrafen.client.tv.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的Handler，宿主被回收后getReference返回null
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T reference) {
        // Bound to the main looper whatever thread constructs it, so messages run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.reference = new WeakReference<T>(reference);
    }

    public T getReference() {
        return reference.get();
    }
}
