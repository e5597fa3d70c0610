/*
 * Builds a focusable list item in code that holds a single image. It offers show and hide for a
 * title bar, and an animated scale up to 1.1 and back to 1.0. Only the one-argument constructor
 * builds the image.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 首页横向专题预览Item小部件
 */
public class HomeSubjectHorizonListItem extends FrameLayout {

    private ImageLoadView albumImage;
    private ResolutionUtil scaler;
    private RelativeLayout frame;
    private MarqueeText title;
    private RelativeLayout titleBar;
    private RelativeLayout container;
    private GradientDrawable gradient;

    public HomeSubjectHorizonListItem(Context context) {
        super(context);
        initViews();
    }

    public HomeSubjectHorizonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSubjectHorizonListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化界面
     */
    private void initViews () {
        setFocusable(true);
        // Uses the shared ResolutionUtil instance to convert design units to pixels.
        scaler = ResolutionUtil.getInstance(getContext());

        albumImage = new ImageLoadView(getContext());
        // Both sides are scaled by the width factor, so the image keeps its 410:253 ratio whatever
        // the screen's height ratio.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(scaler.toPxByWidth(410), scaler.toPxByWidth(253));
        albumImage.setLayoutParams(params2);
        addView(albumImage);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar () {
        // Does nothing while titleBar is null or already invisible.
        if (titleBar == null || titleBar.getVisibility() == INVISIBLE) {
            return;
        }
        titleBar.setVisibility(INVISIBLE);
    }

    /**
     * 显示专题标题栏
     */
    public void showTitleBar () {
        // Does nothing while titleBar is null or already visible.
        if (titleBar == null || titleBar.getVisibility() == VISIBLE) {
            return;
        }
        titleBar.setVisibility(VISIBLE);
    }

    /**
     * 获取专题预览图片View
     */
    public ImageLoadView getAlbumImg () {
        return albumImage;
    }

    /**
     * 获取标题View
     */
    public MarqueeText getTitle () {
        return title;
    }

    public void enlarge () {
        // Scales the whole item, not just the image, to 1.1 on both axes with 300 passed as the
        // duration. restoreScale animates back to 1.0 the same way.
        ViewAnimUtil.scaleView(this, 1.1f, 1.1f, 300);
    }


    public void restoreScale () {
        ViewAnimUtil.scaleView(this, 1.0f, 1.0f, 300);
    }

}
