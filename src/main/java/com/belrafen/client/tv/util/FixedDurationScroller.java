/*
 * Scroller that ignores the duration each startScroll caller asks for and always animates over the
 * millisecond length fixed at construction; an instance built with 800 runs startScroll(..., 250)
 * for 800 ms.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，每次滚动都用构造时给定的时长（毫秒），不管调用方传入多少
 */
public class FixedDurationScroller extends Scroller {

    private final int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
