/*
 * Builds a wide topic card: a 570-wide column holding a framed image area 290 high, with a
 * single-line marquee title overlapping its lower edge. The image sits in a RelativeLayout inside
 * a FrameLayout, and focus styling scales and re-skins that FrameLayout only. Callers fill the
 * image and the title through the getters and forward focus changes to setOnFocusChanged. It then
 * either turns the title white and scrolling and enlarges the frame by 1.1, or restores the dim,
 * still title and the normal frame.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 专辑列表中的专题item
 */

public class AlbumListSubjectItemWidget extends RelativeLayout {

    /**
     * 主布局
     */
    private RelativeLayout container;
    /**
     * 装专题图片信息的layout
     */
    private FrameLayout subjectContent;

    private ResolutionUtil sizeHelper;
    /**
     * 专题图片
     */
    private ImageLoadView subjectImg;
    /**
     * 专题标题栏
     */
    private MarqueeText title;
    /**
     * 图片布局
     */
    private RelativeLayout contentLayout;

    public AlbumListSubjectItemWidget(Context context) {
        super(context);
        initView();
    }

    public AlbumListSubjectItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListSubjectItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        setFocusable(true);
        sizeHelper = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        // The width is 570 scaled by the screen width. The height wraps the frame, the title and
        // the title's 35-unit bottom margin.
        LayoutParams layoutP = new RelativeLayout.LayoutParams(
                sizeHelper.toPxByWidth(570), RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutP);
        addView(container);

        subjectContent = new FrameLayout(getContext());
        // title is laid out BELOW the frame through this id.
        subjectContent.setId(R.id.subject_content);
        subjectContent.setBackgroundResource(R.drawable.subject_normal_bg);
        RelativeLayout.LayoutParams layoutP1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, sizeHelper.toPxByHeight(290));
        // Side margins of 5 scaled units inset the frame within the container.
        layoutP1.leftMargin = sizeHelper.toPxByWidth(5);
        layoutP1.rightMargin = sizeHelper.toPxByWidth(5);
        layoutP1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        subjectContent.setLayoutParams(layoutP1);
        container.addView(subjectContent);

        contentLayout = new RelativeLayout(getContext());
        // These params match the FrameLayout parent.
        FrameLayout.LayoutParams layoutP4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutP4);
        subjectContent.addView(contentLayout);

        subjectImg = new ImageLoadView(getContext());
        // The plain LayoutParams resolves to RelativeLayout.LayoutParams, matching the parent
        // contentLayout.
        LayoutParams layoutP2 =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        subjectImg.setLayoutParams(layoutP2);
        contentLayout.addView(subjectImg);

        title = new MarqueeText(getContext());
        title.setTextColor(Color.argb(102, 255, 255, 255));
        title.setTextSize(sizeHelper.spToPx(30));
        title.setSingleLine();
        //默认需要将它stop掉
        title.setBl(false);
        RelativeLayout.LayoutParams layoutP3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutP3.addRule(RelativeLayout.BELOW, R.id.subject_content);
        layoutP3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls the title 10 scaled units up over the frame's bottom edge.
        // The bottom margin adds space under the card.
        layoutP3.topMargin = -sizeHelper.toPxByHeight(10);
        layoutP3.leftMargin = sizeHelper.toPxByWidth(30);
        layoutP3.rightMargin = sizeHelper.toPxByWidth(30);
        layoutP3.bottomMargin = sizeHelper.toPxByHeight(35);
        title.setLayoutParams(layoutP3);
        container.addView(title);
    }

    public ImageLoadView getSubjectImg() {
        return subjectImg;
    }

    public MarqueeText getTitle() {
        return title;
    }

    /**
     * Only subjectContent is scaled, so the frame grows by 1.1 on both axes while the title keeps
     * its size.
     */
    private void applyFocusStyle() {
        title.setTextColor(Color.WHITE);
        title.setBl(true);
        ViewAnimUtil.scaleView(subjectContent, 1.1f, 1.1f, 300);
        subjectContent.setBackgroundResource(R.drawable.subject_selected_bg);
    }

    /**
     * Undoes each step of applyFocusStyle: dim text at alpha 102, scrolling stopped, original
     * scale and the normal background.
     */
    private void applyUnfocusStyle() {
        title.setTextColor(Color.argb(102, 255, 255, 255));
        title.setBl(false);
        ViewAnimUtil.resetScale(subjectContent);
        subjectContent.setBackgroundResource(R.drawable.subject_normal_bg);
    }

    /**
     * The widget sets no focus listener of its own, so callers must pass each focus change here.
     */
    public void setOnFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyFocusStyle();
        } else {
            applyUnfocusStyle();
        }
    }

}
