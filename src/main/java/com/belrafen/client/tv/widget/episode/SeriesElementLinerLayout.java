/*
 * A horizontal LinearLayout that can take a batch of episode buttons in one step through addItems.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.util.ResolutionUtil;

import java.util.List;

public class SeriesElementLinerLayout extends LinearLayout {

    private ResolutionUtil scaler;

    public SeriesElementLinerLayout(Context context) {
        super(context);
        // addItems needs this scaler, and only this constructor creates it.
        scaler = new ResolutionUtil(getContext());
    }

    public SeriesElementLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesElementLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addItems(List<SeriesElementItemWidget> itemWidgets) {

        // 所有子控件共用同一份 layout 参数
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(scaler.toPxByWidth(184), scaler.toPxByWidth(87));

        for (SeriesElementItemWidget itemWidget : itemWidgets) {
            // Every button gets the same RelativeLayout.LayoutParams instance. addViewInLayout
            // skips the layout request for each child, and the single requestLayout and invalidate
            // below lay them out together.
            addViewInLayout(itemWidget, -1, layoutParams, true);
        }

        requestLayout();
        invalidate();
    }
}
