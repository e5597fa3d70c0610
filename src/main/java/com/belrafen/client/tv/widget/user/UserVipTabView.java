/*
 * Builds a focusable tile with an icon and a title side by side, and restyles it whenever focus
 * enters or leaves. The owner supplies the title and two icon resources. setNormalResources shows
 * its icon at once, while the selected icon is only stored until the tile gains focus.
 * onFocusChange then swaps the background, title color and icon together.
 */
package com.belrafen.client.tv.widget.user;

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

public class UserVipTabView extends RelativeLayout implements View.OnFocusChangeListener {
    private ResolutionUtil scaler;

    private RelativeLayout container;

    private ImageView iconView;
    private TextView titleView;

    private int selectedResId;
    private int normalResId;

    public UserVipTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initLayout();
    }

    public UserVipTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initLayout();
    }

    public UserVipTabView(Context context) {
        super(context);
        _initLayout();
    }

    private void _initLayout() {
        setFocusable(true);
        setBackgroundResource(R.drawable.album_detail_focus_normal);
        scaler = new ResolutionUtil(getContext());

        // 主体部分
        container = new RelativeLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(400), scaler.toPxByHeight(166));
        container.setLayoutParams(containerParams);
        addView(container);

        // 图标
        iconView = new ImageView(getContext());
        // The title is positioned RIGHT_OF this id, so the icon needs it before layout.
        iconView.setId(R.id.user_vip_icon);
        LayoutParams iconParams = new LayoutParams(scaler.toPxByWidth(95), scaler.toPxByHeight(95));
        iconParams.addRule(CENTER_VERTICAL);
        iconParams.leftMargin = scaler.toPxByWidth(40);
        iconView.setLayoutParams(iconParams);
        container.addView(iconView);

        // 标题
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.argb(120, 255, 255, 255));
        titleView.setTextSize(scaler.spToPx(37));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, R.id.user_vip_icon);
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.leftMargin = scaler.toPxByWidth(45);
        titleView.setLayoutParams(titleParams);
        container.addView(titleView);

        setOnFocusChangeListener(this);
    }

    /**
     * Only stored and used on the next focus gain. If it is never set the field stays 0, and
     * setBackgroundResource(0) clears the icon while focused.
     */
    public void setSelectedResources(int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public void setNormalResources(int normalResId) {
        this.normalResId = normalResId;
        iconView.setBackgroundResource(normalResId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both branches set the same three properties, so the tile never shows a mix of focused
        // and unfocused styling. The unfocused values repeat those set in _initLayout and
        // setNormalResources.
        if (hasFocus) {
            setBackgroundResource(R.drawable.corners_bg_for_player_btn_selected);
            titleView.setTextColor(Color.WHITE);
            // 设置图片
            iconView.setBackgroundResource(selectedResId);

        } else {
            setBackgroundResource(R.drawable.album_detail_focus_normal);
            titleView.setTextColor(Color.argb(120, 255, 255, 255));
            // 设置图片
            iconView.setBackgroundResource(normalResId);
        }
    }
}
