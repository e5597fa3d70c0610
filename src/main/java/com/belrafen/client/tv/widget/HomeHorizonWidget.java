/*
 * Builds a focusable preview card in code: a fixed-size container holding an inset card with a
 * background, a full-size image, a top-left badge, and a translucent bottom title bar with a
 * scrolling single-line title. setAlbumType chooses the badge drawable or hides the badge.
 * applySelected, applyEnlarged and applyNormal switch the card among three looks by changing its
 * background, scale animation and title color. Only the one-argument constructor builds the views.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 首页横向专题预览Item小部件
 */
public class HomeHorizonWidget extends FrameLayout {

    private ImageLoadView image;
    private ResolutionUtil scaler;
    private RelativeLayout cardLayout;
    private TextView title;
    private ImageView vipBadge;
    private RelativeLayout titleBar;
    private RelativeLayout container;

    public HomeHorizonWidget(Context context) {
        // The views are created here; the other constructors only call the superclass.
        super(context);
        initViews();
    }

    public HomeHorizonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizonWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化界面
     */
    private void initViews () {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // A new ResolutionUtil is made for this card; it converts design units to pixels.
        scaler = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        // The container is always 1410 by 480 design units, with width and height each scaled on
        // their own axis.
        FrameLayout.LayoutParams params = new LayoutParams(scaler.toPxByWidth(1410), scaler.toPxByHeight(480));
        container.setLayoutParams(params);
        addView(container);

        cardLayout = new RelativeLayout(getContext());
        cardLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card is inset 80 units on each side and 20 units top and bottom, leaving 1250 by 440
        // units for the image.
        params1.leftMargin = scaler.toPxByWidth(80);
        params1.rightMargin = scaler.toPxByWidth(80);
        params1.topMargin = scaler.toPxByHeight(20);
        params1.bottomMargin = scaler.toPxByHeight(20);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardLayout.setLayoutParams(params1);
        container.addView(cardLayout);

        //专题预览图片
        image = new ImageLoadView(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(params2);
        cardLayout.addView(image);

        //左上角VIP图标
        vipBadge = new ImageView(getContext());
        // The badge stays hidden until setAlbumType receives 1 or 2.
        vipBadge.setVisibility(INVISIBLE);
        vipBadge.setBackgroundResource(R.drawable.vip_img);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(scaler.toPxByWidth(63), scaler.toPxByHeight(34));
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vipBadge.setLayoutParams(params3);
        cardLayout.addView(vipBadge);

        //标题显示区域
        titleBar = new RelativeLayout(getContext());
        // Alpha 150 black strip, 65 height units tall, laid over the bottom of the image behind
        // the title.
        titleBar.setBackgroundColor(Color.argb(150, 0, 0, 0));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(65));
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleBar.setLayoutParams(params4);
        cardLayout.addView(titleBar);

        //专题标题
        title = new MarqueeText(getContext());
        title.setTextColor(Color.argb(160, 255, 255, 255));
        title.setTextSize(scaler.spToPx(30));
        title.setSingleLine();
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        params5.leftMargin = scaler.toPxByWidth(20);
        title.setLayoutParams(params5);
        titleBar.addView(title);
    }

    /**
     * 根据资源类型，设置VIP图标
     */
    public void setAlbumType (int type) {
        // 0 hides the badge, 1 shows the VIP drawable and 2 shows the limited-free drawable. Any
        // other value leaves the badge as it was.
        switch (type) {
            //不显示图标
            case 0:
                vipBadge.setVisibility(INVISIBLE);
                break;
            //VIP
            case 1:
                vipBadge.setBackgroundResource(R.drawable.vip_img);
                if (vipBadge.getVisibility() != VISIBLE) {
                    vipBadge.setVisibility(VISIBLE);
                }
                break;
            //限时免费
            case 2:
                vipBadge.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipBadge.getVisibility() != VISIBLE) {
                    vipBadge.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * 获取专题预览图片View
     */
    public ImageLoadView getImg () {
        return image;
    }

    /**
     * 获取标题View
     */
    public TextView getTitle () {
        return title;
    }

    /**
     * 获取左上角的VIP图标
     */
    public ImageView getVipImage () {
        return vipBadge;
    }

    /**
     * 显示专题标题栏
     */
    public void showTitleBar () {
        // Returns early when already visible, so nothing is set twice.
        if (titleBar.getVisibility() == VISIBLE) {
            return;
        }
        titleBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏专题标题栏
     */
    public void hideTitleBar () {
        // Hiding uses INVISIBLE, so the strip keeps its place in the card.
        if (titleBar.getVisibility() == INVISIBLE) {
            return;
        }
        titleBar.setVisibility(INVISIBLE);
    }


    public void applySelected () {
        // Selected look: the selected background, a zoomIn on the card only, and a fully white
        // title.
        cardLayout.setBackgroundResource(R.drawable.subject_selected_bg);
        ViewAnimUtil.zoomIn(cardLayout);
        title.setTextColor(Color.WHITE);
    }

    public void applyEnlarged () {
        // Enlarged look: the normal background, the card scaled to 1.1 on both axes with 300
        // passed as the duration, and the dim title color.
        cardLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        ViewAnimUtil.scaleView(cardLayout, 1.1f, 1.1f, 300);
        title.setTextColor(Color.argb(160, 255, 255, 255));
    }

    public void applyNormal () {
        // Normal look: resetScale on the card, the normal background, and the title back at alpha
        // 160.
        cardLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        ViewAnimUtil.resetScale(cardLayout);
        title.setTextColor(Color.argb(160, 255, 255, 255));
    }

}
