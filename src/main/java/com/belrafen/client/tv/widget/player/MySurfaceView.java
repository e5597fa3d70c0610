/*
 * A SurfaceView whose measured size comes from an IjkPlayer MeasureHelper instead of the default
 * measuring. setVideoSize passes the video's dimensions to the helper, fixes the surface buffer to
 * that size and requests a new layout, which leads to onMeasure reading the helper's result. Zero
 * or negative sizes are ignored, so the last valid size stays in use.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.example.widget.media.MeasureHelper;

public class MySurfaceView extends SurfaceView {
    private MeasureHelper measureHelper;

    public MySurfaceView(Context context) {
        super(context);
        initMeasureHelper();
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMeasureHelper();
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMeasureHelper();
    }

    /**
     * 初始化参数[视频的大小]
     */
    private void initMeasureHelper() {
        measureHelper = new MeasureHelper(this);
    }

    /**
     * 获取并设置surfaceview的尺寸
     *
     * @param videoWidth
     * @param videoHeight
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Both dimensions must be positive; otherwise the helper, the buffer size and the layout
        // are all left as they were.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both measured values come from the helper instead of the measure specs passed in.
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }
}
