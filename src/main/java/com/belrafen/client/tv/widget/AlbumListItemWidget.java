/*
 * Builds an album poster card: a fixed-width column with a poster area and two text lines below
 * it. The poster area holds a cover image, a top-left badge and a bottom-right strip with a source
 * label and an episode count. Every child is created in code and filled by callers through the
 * getters. setOnFocusChanged switches between the focused look and the resting one. The focused
 * look has a white title, a visible recommendation line, both lines scrolling, and the poster
 * scaled by 1.1 with the selected background. setAlbumType picks the badge image. showEpisodeInfo
 * and hideEpisodeInfo resize the strip between a full-width bar and a small corner box.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 专辑列表上的普通item widget
 */

public class AlbumListItemWidget extends RelativeLayout {

    private ResolutionUtil sizeHelper;
    /**
     * 主布局
     */
    private RelativeLayout container;
    /**
     * 装封面信息的layout
     */
    private RelativeLayout contentLayout;
    /**
     * 专辑封面
     */
    private ImageLoadView albumImg;
    /**
     * 专辑标题栏
     */
    private MarqueeText titleTv;
    /**
     * 专辑推荐语
     * 默认是隐藏的，获得焦点时显示
     */
    private MarqueeText recommendTitle;
    /**
     * 右下角来源标题
     */
    private TextView sourceTitle;
    /**
     * vip标签
     */
    private ImageView vipImage;

    /**
     * 海报右下角的集数信息
     */
    private RelativeLayout episodeLayout;

    private TextView episodeInfo;

    public AlbumListItemWidget(Context context) {
        super(context);
        initView();
    }

    public AlbumListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        setFocusable(true);

        sizeHelper = new ResolutionUtil(getContext());
        container = new RelativeLayout(getContext());
        // The width is 343 scaled by the screen width; the height wraps the poster and both text
        // lines below it.
        RelativeLayout.LayoutParams layoutP =
                new RelativeLayout.LayoutParams(sizeHelper.toPxByWidth(343),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutP);
        addView(container);

        contentLayout = new RelativeLayout(getContext());
        // titleTv is placed BELOW this layout through this id.
        contentLayout.setId(R.id.album_item_content);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        RelativeLayout.LayoutParams layoutP1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                sizeHelper.toPxByHeight(415));
        layoutP1.topMargin = sizeHelper.toPxByHeight(10);
        layoutP1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(layoutP1);
        container.addView(contentLayout);

        albumImg = new ImageLoadView(getContext());
        RelativeLayout.LayoutParams layoutP2 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        albumImg.setLayoutParams(layoutP2);
        contentLayout.addView(albumImg);

        // Starts as a 98 by 71 corner box at the poster's bottom right. showEpisodeInfo widens it
        // into a bar, and hideEpisodeInfo restores these sizes.
        episodeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutP8 = new RelativeLayout.LayoutParams(
                sizeHelper.toPxByWidth(98), sizeHelper.toPxByHeight(71));
        layoutP8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutP8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        episodeLayout.setLayoutParams(layoutP8);
        contentLayout.addView(episodeLayout);

        // The red source label sits at the right end of episodeLayout; episodeInfo takes the left
        // end.
        sourceTitle = new TextView(getContext());
        sourceTitle.setTextColor(Color.rgb(192, 36, 35));
        sourceTitle.setTextSize(sizeHelper.spToPx(28));
        RelativeLayout.LayoutParams layoutP3 =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutP3.addRule(ALIGN_PARENT_RIGHT);
        layoutP3.addRule(ALIGN_PARENT_BOTTOM);
        layoutP3.rightMargin = sizeHelper.toPxByWidth(17);
        layoutP3.bottomMargin = sizeHelper.toPxByHeight(10);
        sourceTitle.setLayoutParams(layoutP3);
        episodeLayout.addView(sourceTitle);

        vipImage = new ImageView(getContext());
        //默认该icon隐藏
        vipImage.setVisibility(INVISIBLE);
        // vip_img is the default badge; setAlbumType swaps in the limited-free image for type 2.
        vipImage.setBackgroundResource(R.drawable.vip_img);
        LayoutParams layoutP4 = new LayoutParams(
                sizeHelper.toPxByWidth(63), sizeHelper.toPxByHeight(34));
        layoutP4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutP4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vipImage.setLayoutParams(layoutP4);
        contentLayout.addView(vipImage);

        // Hidden until showEpisodeInfo; callers set the text through getEpisodeInfo.
        episodeInfo = new TextView(getContext());
        episodeInfo.setTextColor(Color.WHITE);
        episodeInfo.setTextSize(sizeHelper.spToPx(25));
        episodeInfo.setSingleLine();
        RelativeLayout.LayoutParams layoutP10 = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutP10.addRule(ALIGN_PARENT_LEFT);
        layoutP10.addRule(ALIGN_PARENT_BOTTOM);
        layoutP10.leftMargin = sizeHelper.toPxByWidth(17);
        layoutP10.bottomMargin = sizeHelper.toPxByHeight(10);
        episodeInfo.setLayoutParams(layoutP10);
        episodeLayout.addView(episodeInfo);
        episodeInfo.setVisibility(INVISIBLE);

        titleTv = new MarqueeText(getContext());
        titleTv.setId(R.id.album_item_title);
        titleTv.setSingleLine();
        titleTv.setTextSize(sizeHelper.spToPx(30));
        titleTv.setTextColor(Color.rgb(165, 165, 165));
        RelativeLayout.LayoutParams layoutP6 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutP6.addRule(RelativeLayout.BELOW, R.id.album_item_content);
        layoutP6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls the title 15 scaled units up, over the lower edge of the
        // poster.
        layoutP6.topMargin = -sizeHelper.toPxByHeight(15);
        layoutP6.leftMargin = sizeHelper.toPxByWidth(30);
        layoutP6.rightMargin = sizeHelper.toPxByWidth(30);
        titleTv.setLayoutParams(layoutP6);
        container.addView(titleTv);
        // Scrolling starts off; applyFocusStyle turns it on.
        titleTv.setBl(false);

        recommendTitle = new MarqueeText(getContext());
        //默认隐藏此布局，获得焦点时显示
        recommendTitle.setSingleLine();
        recommendTitle.setTextColor(Color.WHITE);
        recommendTitle.setTextSize(sizeHelper.spToPx(25));
        RelativeLayout.LayoutParams layoutP7 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored under titleTv by its id, so the two lines stack below the poster.
        layoutP7.addRule(RelativeLayout.BELOW, R.id.album_item_title);
        layoutP7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutP7.leftMargin = sizeHelper.toPxByWidth(30);
        layoutP7.rightMargin = sizeHelper.toPxByWidth(30);
        recommendTitle.setLayoutParams(layoutP7);
        container.addView(recommendTitle);
        recommendTitle.setBl(false);
        recommendTitle.setVisibility(INVISIBLE);
    }

    /**
     * @param type 0=正常显示无标识、1=vip、2=限免
     */
    public void setAlbumType(int type) {
        // Any type other than 0, 1 or 2 changes nothing and leaves the current badge as it is. For
        // example, 2 after 1 swaps the image and keeps the badge visible, and 0 hides it without
        // clearing the image.
        switch (type) {
            case 0:
                vipImage.setVisibility(INVISIBLE);
                break;
            case 1:
                vipImage.setBackgroundResource(R.drawable.vip_img);
                // The image is set before the visibility, so a badge hidden by type 0 comes back
                // with the new image.
                if (vipImage.getVisibility() != VISIBLE) {
                    vipImage.setVisibility(VISIBLE);
                }
                break;
            case 2:
                vipImage.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipImage.getVisibility() != VISIBLE) {
                    vipImage.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * 显示集数信息
     */
    public void showEpisodeInfo() {
        // The params are edited in place, without setLayoutParams, so the new size takes effect at
        // the next layout pass.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) episodeLayout.getLayoutParams();
        // Full width by 70 scaled units turns the corner box into a bar behind both the count and
        // the source label.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = sizeHelper.toPxByHeight(70);
        episodeLayout.setBackgroundResource(R.drawable.total_eposide_bg);
        episodeLayout.setVisibility(VISIBLE);
        episodeInfo.setVisibility(VISIBLE);
    }

    /**
     * 隐藏集数信息
     */
    public void hideEpisodeInfo() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) episodeLayout.getLayoutParams();
        // Restores the 98 by 71 box from initView. The source label stays visible; only the
        // episode count is hidden.
        layoutParams.width = sizeHelper.toPxByWidth(98);
        layoutParams.height = sizeHelper.toPxByHeight(71);
        //去背景
        episodeLayout.setBackgroundColor(Color.TRANSPARENT);
        episodeLayout.setVisibility(VISIBLE);
        episodeInfo.setVisibility(INVISIBLE);
    }

    /**
     * Hides the whole strip, source label included; showEpisodeInfo and hideEpisodeInfo both make
     * it visible again.
     */
    public void hideEpisodeLayout() {
        if (episodeLayout.getVisibility() != INVISIBLE) {
            episodeLayout.setVisibility(INVISIBLE);
        }
    }

    public TextView getEpisodeInfo() {
        return episodeInfo;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public ImageLoadView getAlbumImg() {
        return albumImg;
    }

    public TextView getSourceTitle() {
        return sourceTitle;
    }

    public MarqueeText getTitleTv() {
        return titleTv;
    }

    public MarqueeText getRecommendTitle() {
        return recommendTitle;
    }

    public ImageView getVipImage() {
        return vipImage;
    }

    /**
     * Only contentLayout is scaled, by 1.1 on both axes, so the poster grows while the text lines
     * below keep their size.
     */
    private void applyFocusStyle() {
        titleTv.setTextColor(Color.WHITE);
        recommendTitle.setVisibility(VISIBLE);
        titleTv.setBl(true);
        recommendTitle.setBl(true);
        ViewAnimUtil.scaleView(contentLayout, 1.1f, 1.1f, 300);
        contentLayout.setBackgroundResource(R.drawable.subject_selected_bg);
    }

    private void applyUnfocusStyle() {
        // The resting title is white at alpha 102 of 255, about 40% opaque.
        titleTv.setTextColor(Color.argb(102, 255, 255, 255));
        recommendTitle.setVisibility(INVISIBLE);
        titleTv.setBl(false);
        recommendTitle.setBl(false);
        ViewAnimUtil.resetScale(contentLayout);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
    }

    /**
     * The widget registers no focus listener of its own, so callers must forward each focus change
     * here.
     */
    public void setOnFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyFocusStyle();
        } else {
            applyUnfocusStyle();
        }
    }
}
