/*
 * Shows a VIP free-time strip at the bottom of its area: a dark title bar with a "buy VIP" badge
 * on its right. The view starts hidden. show and hide switch visibility and return early when it
 * is already in the target state.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * VIP 限免时间显示控件
 */
public class VipFreeView extends RelativeLayout{

    private ResolutionUtil scaler;

    private RelativeLayout bottomBar;

    public VipFreeView(Context context) {
        super(context);
        initView();
    }

    public VipFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipFreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化视图，默认隐藏
     */
    private void initView() {
        scaler = new ResolutionUtil(getContext());
        bottomBar = new RelativeLayout(getContext());
        // The bar is 133 units tall and pinned to the bottom of this view, so it hugs the lower
        // edge whatever height the parent gives.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(133));
        params.addRule(ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(params);
        this.addView(bottomBar);

        TextView titleView = new TextView(getContext());
        titleView.setTextSize(scaler.spToPx(38));
        titleView.setTextColor(Color.WHITE);
        titleView.setText(getContext().getString(R.string.vip_free_time_title));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(Color.argb(230, 0, 0, 0));
        titleView.setPadding(scaler.toPxByWidth(36), 0, 0, 0);
        // The title strip takes the bottom 83 of the bar's 133 units, leaving 50 units above it.
        // The black background at alpha 230 is about 90% opaque.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(83));
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        titleView.setLayoutParams(titleParams);
        bottomBar.addView(titleView);


        RelativeLayout vipFreeBg = new RelativeLayout(getContext());
        vipFreeBg.setBackgroundResource(R.drawable.vip_free_time_bg);
        // The badge is 91 units tall and pinned to the top of the bar, so it spans units 0 to 91
        // and covers the title strip (which starts at 50) by 41 units. It is added after the
        // title, so it is drawn over it, 120 units in from the right edge.
        LayoutParams bgParams = new LayoutParams(scaler.toPxByWidth(400), scaler.toPxByHeight(91));
        bgParams.addRule(ALIGN_PARENT_RIGHT);
        bgParams.addRule(ALIGN_PARENT_TOP);
        bgParams.rightMargin = scaler.toPxByWidth(120);
        vipFreeBg.setLayoutParams(bgParams);
        bottomBar.addView(vipFreeBg);

        LinearLayout vipFreeLayout = new LinearLayout(getContext());
        vipFreeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams vParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Icon and text are centred as one group inside the 400 by 91 badge.
        vParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipFreeLayout.setLayoutParams(vParams);
        vipFreeBg.addView(vipFreeLayout);

        ImageView iconView = new ImageView(getContext());
        iconView.setBackgroundResource(R.drawable.icon_free_vip_bg);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(51), scaler.toPxByHeight(43));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconParams);
        vipFreeLayout.addView(iconView);

        TextView buyText = new TextView(getContext());
        buyText.setTextSize(scaler.spToPx(38));
        buyText.setTextColor(Color.rgb(231, 204, 138));
        buyText.setText(getContext().getString(R.string.vip_buy_bt_title));
        LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buyParams.gravity = Gravity.CENTER_VERTICAL;
        buyParams.leftMargin = scaler.toPxByWidth(15);
        buyText.setLayoutParams(buyParams);
        vipFreeLayout.addView(buyText);

        // Calling hide() last makes the view start GONE, so it takes no layout space until show()
        // is called.
        hide();
    }

    public void show() {
        // The early return skips the call when already VISIBLE. A view that is INVISIBLE or GONE
        // becomes VISIBLE.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only GONE returns early, so an INVISIBLE view is switched to GONE and stops taking
        // layout space.
        if (getVisibility() == View.GONE) {
            return;
        }
        this.setVisibility(View.GONE);
    }
}
