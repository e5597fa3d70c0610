/*
 * Builds a category row: a fixed-height inner RelativeLayout with a single-line marquee title
 * centered in it. The row listens to its own focus changes. Gaining focus fills the row gold,
 * turns the title white and starts it scrolling. Losing focus clears the background, dims the
 * title and stops the scrolling. setSelectedStyle and setDimStyle let a list mark a chosen but
 * unfocused row with gold text and then return it to the dim look.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 显示分类信息的item
 */
public class AlbumCategoryListItem extends RelativeLayout implements View.OnFocusChangeListener {

    /**
     * 装标题信息的rootlayout
     */
    private RelativeLayout rootLayout;
    /**
     * 分类标题
     */
    private MarqueeText title;

    private ResolutionUtil sizeHelper;

    public AlbumCategoryListItem(Context context) {
        super(context);
        initView();
    }

    public AlbumCategoryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumCategoryListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        setFocusable(true);
        setSelected(true);
        sizeHelper = new ResolutionUtil(getContext());

        rootLayout = new RelativeLayout(getContext());
        // The width follows the parent; the height is 78 scaled by ResolutionUtil against the
        // screen height.
        RelativeLayout.LayoutParams layoutP = new LayoutParams(LayoutParams.MATCH_PARENT,
                sizeHelper.toPxByHeight(78));
        rootLayout.setLayoutParams(layoutP);
        addView(rootLayout);

        title = new MarqueeText(getContext());
        // Alpha 102 of 255 is about 40% opaque white, the resting color that setUnfocusedStyle and
        // setDimStyle restore.
        title.setTextColor(Color.argb(102, 255, 255, 255));
        title.setTextSize(sizeHelper.spToPx(38));
        title.setSingleLine();
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layout.leftMargin = sizeHelper.toPxByWidth(20);
        layout.rightMargin = sizeHelper.toPxByWidth(20);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(layout);
        rootLayout.addView(title);
        // Scrolling starts switched off; only startMarquee turns it on.
        title.setBl(false);

        setOnFocusChangeListener(this);
    }

    public MarqueeText getTitle() {
        return title;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setFocusedStyle() {
        rootLayout.setBackgroundColor(Color.parseColor("#dab741"));
        title.setTextColor(Color.WHITE);
    }

    public void setUnfocusedStyle() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.argb(102, 255, 255, 255));
    }

    /**
     * Swaps the focused look around: the background stays clear and the text, not the row, takes
     * the gold.
     */
    public void setSelectedStyle() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.parseColor("#dab741"));
    }

    public void setDimStyle() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.argb(102, 255, 255, 255));
    }

    public void startMarquee() {
        title.setBl(true);
    }

    public void stopMarquee() {
        title.setBl(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setFocusedStyle();
            startMarquee();
        } else {
            setUnfocusedStyle();
            stopMarquee();
        }
    }
}
