/*
 * Builds one focusable "all albums" button for the bottom of the home album list. Clicking it
 * opens the album list for the category and page code of the NewHomeEntity passed to setDatas,
 * then logs an analytics event. The button is a RelativeLayout with a centered TextView, both
 * sized through ResolutionUtil. Gaining focus turns the title full white and scales the button up;
 * losing focus reverses both. Key dispatch swallows down, left and right presses, so focus can
 * only leave this widget upward.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;

/**
 *  首页专辑列表最底部view
 *
 */
public class HomeVerticalBottomWidget extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 显示的区域
     */
    private RelativeLayout contentContainer;
    /**
     * 所有合辑按钮
     */
    private RelativeLayout allAlbumButton;
    /**
     * 所有合辑标题
     */
    private TextView allAlbumTitle;
    /**
     * 屏幕适配工具类
     */
    private ResolutionUtil screenAdapter;
    /**
     * UI对应的数据,用于跳转
     */
    private NewHomeEntity homeEntity;
    /**
     * Only this constructor calls initView. The button, title and listeners exist only when the
     * widget is built in code; the attribute-set constructors leave the layout empty.
     */
    public HomeVerticalBottomWidget(Context context) {
        super(context);
        initView();
    }

    public HomeVerticalBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVerticalBottomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView()
    {
        screenAdapter = new ResolutionUtil(getContext());
        contentContainer = new RelativeLayout(getContext());

        // The content area fills the width and is 220 units tall in the adapted height scale. The
        // 94-unit button sits 30 units from the top, so 220 - 30 - 94 = 96 units stay empty below
        // it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenAdapter.toPxByHeight(220));
        contentContainer.setLayoutParams(params);
        addView(contentContainer);

        allAlbumButton = new RelativeLayout(getContext());
        allAlbumButton.setFocusable(true);
        allAlbumButton.setBackgroundResource(R.drawable.set_btn_bg);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenAdapter.toPxByWidth(574), screenAdapter.toPxByHeight(94));
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.topMargin = screenAdapter.toPxByHeight(30);
        allAlbumButton.setLayoutParams(params1);
        contentContainer.addView(allAlbumButton);

        allAlbumTitle = new TextView(getContext());
        allAlbumTitle.setText(getContext().getString(R.string.home_all_album_title));
        allAlbumTitle.setTextSize(screenAdapter.spToPx(36));
        // Alpha 102 of 255 gives about 40% opaque white for the unfocused state. onFocusChange
        // restores this same value on blur, so the two values must stay in step.
        allAlbumTitle.setTextColor(Color.argb(102, 255, 255, 255));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        allAlbumTitle.setLayoutParams(params2);
        allAlbumButton.addView(allAlbumTitle);

        // Listeners go on the inner button, not on this layout, because the button is the
        // focusable child.
        allAlbumButton.setOnClickListener(this);
        allAlbumButton.setOnFocusChangeListener(this);
    }

    /**
     * 设置跳转所需的数据
     * @param homeEntity
     */
    public void setDatas(NewHomeEntity homeEntity)
    {
        // The entity is only stored and is read on each click, so it may be set before or after
        // the view is shown.
        this.homeEntity = homeEntity;
    }
    @Override
    public void onClick(View v) {
        // Until setDatas has been given a non-null entity, clicks do nothing and no analytics
        // event is sent.
        if(homeEntity == null)
        {
            return;
        }
        // Navigation runs before the tracking call, so the event is logged only after
        // navigateToAlbumList returns without throwing.
        Navigator.navigateToAlbumList(getContext(), homeEntity.getCategoryId(), homeEntity.getPage_code(), "A1");
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_all_click");
    }

    /**
     * 屏蔽下、左、右方向键，不让焦点移动
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is filtered. Key-up events and every other key, including up, still
        // reach the default dispatch, so focus can move upward out of the widget.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 焦点发生改变的时候的状态变化
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus)
        {
            // Focused state: full white title and the button scaled to 110% over 300 ms.
            allAlbumTitle.setTextColor(Color.WHITE);
            ViewAnimUtil.scaleViewLong(allAlbumButton, 1.1f, 1.1f, 300);
        }else
        {
            allAlbumTitle.setTextColor(Color.argb(102, 255, 255, 255));
            ViewAnimUtil.resetScale(allAlbumButton);
        }
    }
}
