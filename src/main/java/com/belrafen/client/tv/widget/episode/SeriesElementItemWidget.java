/*
 * Draws one episode button: a fixed-size framed box with the episode number centred and an
 * optional type icon at the left. The number's colour shows the button's state: normal, focused or
 * selected. The matching STATE_ constant is stored as the text view's tag, so getTitleTag can
 * report it.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 剧集 item
 * <p>设置每一集 item widget
 */
public class SeriesElementItemWidget extends FrameLayout {

    private static final String TAG = "SeriesElementItemWidget";

    /** 普通状态 */
    public static final int STATE_NORMAL = 1;
    /** 焦点状态 */
    public static final int STATE_FOCUSED = 2;
    /** 选中状态 */
    public static final int STATE_SELECTED = 3;

    private TextView titleView;
    private ImageView typeIcon;

    private ResolutionUtil scaler;

    public SeriesElementItemWidget(Context context) {
        super(context);
        initViews();
    }

    public SeriesElementItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesElementItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        // Focusable, so that D-pad focus can land on the button and trigger its parent's focus
        // listener.
        setFocusable(true);

        scaler = new ResolutionUtil(getContext());

        // set background
        setBackgroundResource(R.drawable.new_album_detail_description_bg);
        // Height is also converted with the width-based scale.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(scaler.toPxByWidth(184), scaler.toPxByWidth(87));
        params.rightMargin = scaler.toPxByWidth(20);
        setLayoutParams(params);

        titleView = new TextView(getContext());

        // -1 means no state has been applied yet; it becomes a STATE_ constant once one of the
        // state setters runs.
        titleView.setTag(-1);
        titleView.setTextSize(scaler.spToPx(40));
        // Alpha 102 of 255 is 40 percent white, the same colour setNormalState applies.
        titleView.setTextColor(Color.argb(102, 255, 255, 255));

        FrameLayout.LayoutParams titleParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        typeIcon = new ImageView(getContext());
        // Hidden until setEpisodeType picks an icon.
        typeIcon.setVisibility(INVISIBLE);

        FrameLayout.LayoutParams iconParams =
                new FrameLayout.LayoutParams(scaler.toPxByWidth(50), scaler.toPxByHeight(27));
        iconParams.gravity = Gravity.LEFT;
        typeIcon.setLayoutParams(iconParams);
        addView(typeIcon);
        // Keeps the icon drawn above the title text.
        typeIcon.bringToFront();
    }

    /**
     * 设置影片观看类型
     *
     * @param type 观片类型<br>0、免费 <br>1、vip<br>2、限免
     */
    public void setEpisodeType(int type) {

        // 0 and any unknown value hide the icon; 1 and 2 set their drawable as the background and
        // show it.
        switch (type) {
            case 0:
                // 免费
                typeIcon.setVisibility(INVISIBLE);
                break;
            case 2:
                // 限免
                typeIcon.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (typeIcon.getVisibility() != VISIBLE) {
                    typeIcon.setVisibility(VISIBLE);
                }
                break;
            case 1:
                // vip
                typeIcon.setBackgroundResource(R.drawable.vip_img);
                if (typeIcon.getVisibility() != VISIBLE) {
                    typeIcon.setVisibility(VISIBLE);
                }
                break;
            default:
                typeIcon.setVisibility(INVISIBLE);
                break;
        }
    }

    public int getTitleTag() {
        // Returns -1, or the last STATE_ constant applied.
        return (int) titleView.getTag();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * normal 状态
     */
    public void setNormalState() {
        titleView.setTextColor(Color.argb(102, 255, 255, 255));
        titleView.setTag(STATE_NORMAL);
    }

    /**
     * 焦点状态
     */
    public void setFocusedState() {
        titleView.setTextColor(Color.WHITE);
        titleView.setTag(STATE_FOCUSED);
    }

    /**
     * 选中状态
     */
    public void setSelectedState() {
        titleView.setTextColor(Color.parseColor("#dab741"));
        titleView.setTag(STATE_SELECTED);
    }
}
