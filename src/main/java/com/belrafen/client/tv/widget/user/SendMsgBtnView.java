/*
 * Focusable action button: a centered label on a rounded background from
 * corners_bg_for_send_code_btn, with a thin light border. Focus changes swap between a
 * gold-filled, larger, white-text style and a transparent, dimmed one. setTabText sets the label
 * text only.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class SendMsgBtnView extends FrameLayout implements View.OnFocusChangeListener{

    private ResolutionUtil screenScaler ;

    private GradientDrawable borderBackground;

    private TextView label ;

    public SendMsgBtnView(Context context) {
        super(context);
        initView();
    }

    public SendMsgBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendMsgBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        setOnFocusChangeListener(this);
        // Uses the shared ResolutionUtil instance, unlike PhoneNumberButton, which creates its
        // own.
        screenScaler = ResolutionUtil.getInstance(getContext()) ;

        label = new TextView(getContext()) ;
        label.setTextColor(Color.parseColor("#80FFFFFF"));
        // This 24 size holds only until the first focus change, after which the size is 32 or 28.
        label.setTextSize(screenScaler.spToPx(24.0F));
        label.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_for_send_code_btn));
        label.setGravity(Gravity.CENTER);
        addView(label);

        // Cast so the border stroke and the fill colour can be changed; it requires the resource
        // to be a shape drawable.
        borderBackground = (GradientDrawable) label.getBackground();
        // The stroke width is scaled by screen width so the border keeps the same proportion on
        // every resolution.
        borderBackground.setStroke(screenScaler.toPxByWidth(2.0F), Color.parseColor("#33FFFFFF"));
    }

    public void setTabText(String text) {
        label.setText(text);
    }

    private void applyFocusedStyle() {
        label.setTextSize(screenScaler.spToPx(32.0F));
        label.setTextColor(Color.parseColor("#FFFFFF"));
        borderBackground.setColor(Color.parseColor("#dab741"));
    }

    private void applyUnfocusedStyle() {
        label.setTextSize(screenScaler.spToPx(28.0F));
        label.setTextColor(Color.parseColor("#80FFFFFF"));
        borderBackground.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            applyFocusedStyle();
        } else {
            applyUnfocusedStyle();
        }
    }
}
