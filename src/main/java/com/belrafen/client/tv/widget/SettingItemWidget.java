/*
 * Builds one focusable row of a settings screen: a title on the left and an arrow icon on the
 * right, sized in design units through ResolutionUtil. The row listens to its own focus and swaps
 * text colour, arrow drawable and background together. Callers set the text with setTitle.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 设置界面设置条目
 */
public class SettingItemWidget extends RelativeLayout implements View.OnFocusChangeListener{

    /**
     * UI屏幕适配工具
     */
    private ResolutionUtil scaler;

    private TextView titleView;

    private ImageView arrowView;

    /**
     * Every constructor calls initView, so each item has a title and an arrow.
     */
    public SettingItemWidget(Context context) {
        super(context);
        initView();
    }

    public SettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setFocusable(true);
        scaler = new ResolutionUtil(getContext());
        this.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        // LinearLayout params are used, so the 100-unit height and the 50-unit top margin take
        // effect when the parent is a LinearLayout. The margin is what spaces consecutive rows
        // apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(100));
        params.topMargin = scaler.toPxByHeight(50);
        this.setLayoutParams(params);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.argb(120,255,255,255));
        titleView.setTextSize(scaler.spToPx(40));
        // Inside this RelativeLayout the title is only centred vertically and inset 35 units from
        // the left, so long titles can run under the arrow.
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_VERTICAL);
        contentParams.leftMargin = scaler.toPxByWidth(35);
        titleView.setLayoutParams(contentParams);
        this.addView(titleView);

        arrowView = new ImageView(getContext());
        arrowView.setBackgroundResource(R.drawable.icon_setting_goon_normal);
        // The arrow is a fixed 26 by 48 unit box, pinned to the right edge with a 40-unit gap and
        // centred vertically.
        LayoutParams brParams = new LayoutParams(scaler.toPxByWidth(26), scaler.toPxByHeight(48));
        brParams.addRule(ALIGN_PARENT_RIGHT);
        brParams.addRule(CENTER_VERTICAL);
        brParams.rightMargin = scaler.toPxByWidth(40);
        arrowView.setLayoutParams(brParams);
        this.addView(arrowView);
        
        // The row registers itself, so the highlight follows focus on the row rather than on any
        // child.
        this.setOnFocusChangeListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     * Focused rows get opaque white text and the selected drawables. Unfocused rows go back to
     * about 47% white (alpha 120 of 255), but with album_detail_focus_normal as background, not
     * the drawable initView set first.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            titleView.setTextColor(Color.WHITE);
            arrowView.setBackgroundResource(R.drawable.icon_setting_goon_selected);
            this.setBackgroundResource(R.drawable.corners_bg_for_player_btn_selected);
        }else {
            titleView.setTextColor(Color.argb(120,255,255,255));
            arrowView.setBackgroundResource(R.drawable.icon_setting_goon_normal);
            this.setBackgroundResource(R.drawable.album_detail_focus_normal);
        }
    }
}
