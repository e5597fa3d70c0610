/*
 * ImageView that clips its drawing to a circle centred in the view before the normal image draw.
 */
package com.belrafen.client.tv.widget.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形imageview：图片裁成以控件中心为圆心、短边一半为半径的圆
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is cleared because addCircle appends; a 200x100 view gets a circle at
        // (100, 50) with radius 50.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the circle.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
