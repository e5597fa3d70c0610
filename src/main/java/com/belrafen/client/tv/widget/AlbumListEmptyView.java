/*
 * Shows a centered line of semi-transparent "no data" text, read from a string resource, in a
 * container that fills the parent. The view starts hidden. show and hide switch it between VISIBLE
 * and GONE, so it takes no layout space while hidden.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 无数据视图
 */

public class AlbumListEmptyView extends RelativeLayout {

    /**
     * 主布局
     */
    private RelativeLayout container;
    private ResolutionUtil sizeHelper;

    public AlbumListEmptyView(Context context) {
        super(context);
        initView();
    }

    public AlbumListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        //默认隐藏
        setVisibility(GONE);
        sizeHelper = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        // The container matches the parent on both axes, so the text is centered in whatever area
        // the view is given.
        RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutP);
        addView(container);

        TextView emptyData = new TextView(getContext());
        // Alpha 127 of 255 gives roughly half-opaque white text.
        emptyData.setTextColor(Color.argb(127, 255, 255, 255));
        emptyData.setTextSize(sizeHelper.spToPx(40));
        emptyData.setText(getContext().getString(R.string.album_list_empty_data));
        RelativeLayout.LayoutParams layoutP1 =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutP1.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyData.setLayoutParams(layoutP1);
        container.addView(emptyData);
    }

    /**
     * 显示无数据界面
     */
    public void show() {
        // Repeated show calls leave the state unchanged.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏空数据界面
     */
    public void hide() {
        // GONE, not INVISIBLE, takes the view out of layout, so its siblings can use its space.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
}
