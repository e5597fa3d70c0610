/*
 * Vertical LinearLayout that animates its content with a Scroller. smoothScrollTo starts the
 * animation, computeScroll moves the view frame by frame, and lastScrollY records the scroller's
 * last y between frames. init must run before smoothScrollTo, because the scroller is created
 * there.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 垂直滑动的容器
 */

public class ScrollVerticalView extends LinearLayout {
    private Scroller scroller;
    /** 上一次scroller的scrollY */
    private int lastScrollY;

    public ScrollVerticalView(Context context) {
        super(context);
        init();
    }

    public ScrollVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollVerticalView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 初始化layout的方向和scroller */
    public void init() {
        setOrientation(LinearLayout.VERTICAL); // 设置容器方向
        scroller = new Scroller(getContext());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && scroller.computeScrollOffset()) {
            // The step is the previous y minus the current y, the opposite sign of the scroller's
            // own motion. A scroller moving from 0 to 300 makes this view scroll by a total of
            // -300.
            scrollBy(0, lastScrollY - scroller.getCurrY());// 滚动view
            lastScrollY = scroller.getCurrY();// 记录
            postInvalidate();
        }
    }

    /** 是否正在滚动 */
    public boolean isScrolling() {
        if (scroller == null) {
            return false;
        }
        // Scroller.computeScrollOffset also advances the scroller's current position, so this
        // check moves the animation forward as well.
        return scroller.computeScrollOffset();
    }

    /** 滚动到某一个指定的位置(Y) */
    public void smoothScrollTo(int y, boolean isMovingToTop) {
        if (isMovingToTop) {
            // The direction comes from the flag, not from the sign of y - lastScrollY. With
            // lastScrollY at 300, smoothScrollTo(100, true) starts a -200 scroll over 500 ms.
            scroller.startScroll(0, lastScrollY, 0, -Math.abs(y - lastScrollY), 500);
            postInvalidate();
        }  else {
            scroller.startScroll(0, lastScrollY, 0, Math.abs(lastScrollY - y), 500);
            postInvalidate();
        }
    }
}
