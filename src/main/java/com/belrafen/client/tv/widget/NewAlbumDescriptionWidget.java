/*
 * Vertical full-screen panel showing an album title on one white line above a justified
 * description, with paddings, margins and text sizes given in design units and scaled through
 * ResolutionUtil. It consumes the key-down of Back, D-pad center and Enter, turning each into one
 * onCloseRequested call, and passes every other key on as usual.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 详情页的简介弹窗：片名和完整简介。返回键或确认键请求关闭。
 */
public class NewAlbumDescriptionWidget extends LinearLayout {

    private ResolutionUtil scaler;
    private TextView titleView;
    private JustifyTextView infoView;
    private DescriptionActionCallback callback;

    public NewAlbumDescriptionWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        scaler = ResolutionUtil.getInstance(getContext());
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.new_home_bg);
        // Left and right padding go through toPxByWidth and top and bottom through toPxByHeight,
        // so each side scales along its own screen axis.
        setPadding(scaler.toPxByWidth(160), scaler.toPxByHeight(120), scaler.toPxByWidth(160), scaler.toPxByHeight(120));
        // The popup only hands keys to a focusable content view.
        setFocusable(true);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(scaler.spToPx(50));
        // A single line keeps a long title from pushing the description down.
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        infoView = new JustifyTextView(getContext());
        // Alpha 200 of 255 dims the description against the fully white title.
        infoView.setTextColor(Color.argb(200, 255, 255, 255));
        infoView.setTextSize(scaler.spToPx(36));
        infoView.setLineSpacing(scaler.toPxByHeight(12), 1.0f);
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = scaler.toPxByHeight(50);
        addView(infoView, infoParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAlbumInfo(String info) {
        infoView.setText(info);
    }

    public void setDescriptionActionCallback(DescriptionActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is consumed; the matching ACTION_UP still reaches super, and with no
        // callback set every key falls through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && callback != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    callback.onCloseRequested();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface DescriptionActionCallback {
        void onCloseRequested();
    }
}
