/*
 * Round image view that only keeps an image URL in imageUrl and the Context it was built with; it
 * starts no loading itself.
 */
package com.belrafen.client.tv.widget.imageloader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以设置图片地址的圆形imageview
 */

public class CircleImageViewLoadView extends CircleImageView {

    /**
     * 图片地址
     */
    protected String imageUrl;


    private Context context;

    /**
     * Stores the URL without starting any load or redraw.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CircleImageViewLoadView(Context context) {
        super(context);
        this.context = context;
    }

    public CircleImageViewLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CircleImageViewLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


}
