// Stand-in for ARouter's Postcard (see the stand-in ARouter for why ARouter itself can't route
// here): a route path and the extras to start its activity with.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /** Starts the activity of the path, as ARouter does for an activity route; gives null. */
    public Object navigation() {
        ARouter.getInstance().navigation(path, extras);
        return null;
    }
}
