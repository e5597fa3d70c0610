/*
 * Sends each new image to the hidden child of the ImageSwitcher and then flips to it, so every
 * update moves from the current image to the new one. Every child must be an ImageLoadView, since
 * each setter casts getNextView to that type.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

public class DailyImageSwitcher extends ImageSwitcher {

    public DailyImageSwitcher(Context context) {
        super(context);
    }

    public DailyImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        ((ImageLoadView)getNextView()).setImageResource(resId);
        showNext();
    }

    @Override
    public void setImageURI(Uri uri) {
        ((ImageLoadView)getNextView()).setImageURI(uri);
        showNext();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ((ImageLoadView)getNextView()).setImageDrawable(drawable);
        showNext();
    }

    /**
     * 用来加载每日一影里面的图片
     * @param url 图片地址
     * @param width 显示的图片的宽度px
     * @param height 显示图片的高度
     */
    public void loadImage(Context activity, String url, int width, int height){
        ((ImageLoadView)getNextView()).loadResized(activity, url, width, height);
        showNext();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ImageSwitcher.class.getName();
    }
}
