/*
 * Builds a focusable poster tile entirely in code: a fixed-width wrapper holds a content box, and
 * a title line and a second line sit below that box. The content box holds the image, a top-left
 * badge and a bottom-right episode strip that carries the source text and the episode count.
 * Callers fill the children through the getters and choose the badge with setAlbumType. They
 * switch the strip between its small, wide and hidden forms with expandEpisodeInfo,
 * collapseEpisodeInfo and hideEpisodeLayout. The class registers no focus listener, so callers
 * must call setOnFocusChanged themselves to swap between the normal and highlighted looks.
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

public class SearchListItemWidget extends RelativeLayout {

    /**
     * 包容器
     */
    private RelativeLayout wrapper;
    /**
     * 内容的容器
     */
    private RelativeLayout contentLayout;
    /**
     * 图片
     */
    private ImageLoadView albumImg;
    /**
     * 剧集的来源
     */
    private TextView sourceTitle;
    /**
     * 主标题
     */
    private MarqueeText titleTv;
    /**
     * 副标题（推荐用语）
     */
    private MarqueeText recommendTitle;

    /**
     * 集数信息的容器
     */
    private RelativeLayout episodeLayout;

    /**
     * 剧集数量的信息
     */
    private TextView episodeInfo;

    /**
     * VIP图标
     */
    private ImageView vipImage;

    /**
     * 分辨率适配
     */
    private ResolutionUtil adapter;


    /**
     * Every constructor runs initViews, so the child fields are set however the tile is created.
     */
    public SearchListItemWidget(Context context) {
        super(context);
        initViews();
    }

    public SearchListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        setFocusable(true);

        // Every size and text size below passes through this adapter, so the numbers are in the
        // units it converts from rather than raw pixels.
        adapter = new ResolutionUtil(this.getContext());
        // 包容器
        wrapper = new RelativeLayout(this.getContext());
        // Only the width is fixed; the height wraps its content, so the content box plus the two
        // text rows under it set the tile's total height.
        LayoutParams layoutParams2 = new LayoutParams(adapter.toPxByWidth(303), LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(layoutParams2);
        addView(wrapper);

        // 上面的部分
        contentLayout = new RelativeLayout(this.getContext());
        // The ID is required because the title is placed BELOW it; without it the title would lose
        // its vertical anchor.
        contentLayout.setId(R.id.album_item_content);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        // The content box is the part that setOnFocusChanged scales to 1.1 and gives a new
        // background, so the image and badge grow with it.
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.toPxByHeight(390));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(layoutParams3);
        wrapper.addView(contentLayout);

        // 图片
        albumImg = new ImageLoadView(this.getContext());
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        albumImg.setLayoutParams(layoutParams4);
        contentLayout.addView(albumImg);

        // 总集显示
        episodeLayout = new RelativeLayout(this.getContext());
        // These 98 by 71 sizes are repeated in collapseEpisodeInfo, which restores them after
        // expandEpisodeInfo; changing one without the other makes the collapsed strip differ
        // between first build and later collapses.
        LayoutParams layoutParams5 = new LayoutParams(adapter.toPxByWidth(98), adapter.toPxByHeight(71));
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        episodeLayout.setLayoutParams(layoutParams5);
        contentLayout.addView(episodeLayout);

        // 剧集的出处来源
        sourceTitle = new TextView(this.getContext());
        // The source text takes the strip's bottom-right corner while the episode count takes the
        // bottom-left, so both fit once the strip is widened to full width.
        sourceTitle.setTextColor(Color.rgb(192, 36, 35));
        sourceTitle.setTextSize(adapter.spToPx(28));
        LayoutParams layoutParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams6.setMargins(0, 0, adapter.toPxByWidth(17), adapter.toPxByHeight(10));
        sourceTitle.setLayoutParams(layoutParams6);
        episodeLayout.addView(sourceTitle);

        // VIP图标
        vipImage = new ImageView(this.getContext());
        // The badge starts hidden; only setAlbumType with 1 or 2 shows it.
        vipImage.setVisibility(INVISIBLE);
        vipImage.setBackgroundResource(R.drawable.vip_img);
        LayoutParams layoutParams14 = new LayoutParams(adapter.toPxByWidth(63), adapter.toPxByHeight(34));
        layoutParams14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams14.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vipImage.setLayoutParams(layoutParams14);
        contentLayout.addView(vipImage);

        // 剧集的信息
        episodeInfo = new TextView(this.getContext());
        episodeInfo.setTextColor(Color.WHITE);
        episodeInfo.setTextSize(adapter.spToPx(25));
        episodeInfo.setSingleLine();
        LayoutParams layoutParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams7.setMargins(adapter.toPxByWidth(17), 0, 0, adapter.toPxByHeight(10));
        episodeInfo.setLayoutParams(layoutParams7);
        episodeLayout.addView(episodeInfo);
        // The count starts hidden; expandEpisodeInfo shows it and collapseEpisodeInfo hides it
        // again.
        episodeInfo.setVisibility(INVISIBLE);

        // 主标题
        titleTv = new MarqueeText(this.getContext());
        // The second line is placed BELOW this ID, so the ID must stay set.
        titleTv.setId(R.id.album_item_title);
        titleTv.setSingleLine();
        titleTv.setTextSize(adapter.spToPx(30));
        // This grey is the look before the first setOnFocusChanged call; after
        // setOnFocusChanged(false) the title uses a translucent white instead, so a tile that was
        // never focused differs slightly from one that lost focus.
        titleTv.setTextColor(Color.rgb(165, 165, 165));
        LayoutParams layoutParams8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams8.addRule(RelativeLayout.BELOW, R.id.album_item_content);
        layoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls the title 15 height units up, so it slightly overlaps the
        // bottom edge of the content box.
        layoutParams8.setMargins(adapter.toPxByWidth(30), -adapter.toPxByHeight(15), adapter.toPxByWidth(30), 0);
        titleTv.setLayoutParams(layoutParams8);
        wrapper.addView(titleTv);
        // setBl(false) matches the unfocused branch of setOnFocusChanged, which flips it to true
        // on focus.
        titleTv.setBl(false);

        // 副标题
        recommendTitle = new MarqueeText(this.getContext());
        recommendTitle.setSingleLine();
        recommendTitle.setTextColor(Color.WHITE);
        recommendTitle.setTextSize(adapter.spToPx(25));
        LayoutParams layoutParams9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams9.addRule(RelativeLayout.BELOW, R.id.album_item_title);
        layoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams9.setMargins(adapter.toPxByWidth(30), 0, adapter.toPxByWidth(30), 0);
        recommendTitle.setLayoutParams(layoutParams9);
        wrapper.addView(recommendTitle);
        recommendTitle.setBl(false);
        // Hidden until focus; setOnFocusChanged(true) is the only place that shows it.
        recommendTitle.setVisibility(INVISIBLE);
    }

    /**
     * 0 hides the badge, 1 shows the VIP drawable and 2 shows the limit-free drawable; any other
     * value matches no case and leaves the badge as it was. The drawable is set before showing, so
     * a tile reused with 2 and then 1 gets the right image back.
     */
    public void setAlbumType(int albumType) {
        switch (albumType) {
            case 0:
                vipImage.setVisibility(INVISIBLE);
                break;
            case 1:
                vipImage.setBackgroundResource(R.drawable.vip_img);
                if (vipImage.getVisibility() != VISIBLE)
                    vipImage.setVisibility(VISIBLE);
                break;
            case 2:
                vipImage.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipImage.getVisibility() != VISIBLE)
                    vipImage.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 扩展集数的信息
     */
    public void expandEpisodeInfo() {
        // Edits the params object already attached to the strip, making it full width and 70
        // height units tall with a background. It does not make the strip visible, so after
        // hideEpisodeLayout the strip stays hidden until collapseEpisodeInfo runs.
        LayoutParams layoutParams10 = (LayoutParams) episodeLayout.getLayoutParams();
        layoutParams10.width = LayoutParams.MATCH_PARENT;
        layoutParams10.height = adapter.toPxByHeight(70);
        episodeLayout.setBackgroundResource(R.drawable.total_eposide_bg);
        episodeInfo.setVisibility(VISIBLE);
    }

    /**
     * 收起集数的信息
     */
    public void collapseEpisodeInfo() {
        LayoutParams layoutParams11 = (LayoutParams) episodeLayout.getLayoutParams();
        layoutParams11.width = adapter.toPxByWidth(98);
        layoutParams11.height = adapter.toPxByHeight(71);
        // Colour 0 is fully transparent, which removes the background that expandEpisodeInfo set.
        episodeLayout.setBackgroundColor(0);
        // This is the only method that makes the strip visible again after hideEpisodeLayout.
        episodeLayout.setVisibility(VISIBLE);
        episodeInfo.setVisibility(INVISIBLE);
    }

    public void hideEpisodeLayout() {
        // The check only skips a call when the strip is already invisible; the result is the same
        // either way.
        if (episodeLayout.getVisibility() != INVISIBLE)
            episodeLayout.setVisibility(INVISIBLE);
    }

    /**
     * The getters hand out the live child views, so callers set text, images and visibility on
     * them directly.
     */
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
     * On focus the title turns white, the second line appears, setBl(true) is set on both lines,
     * and the content box is scaled by 1.1 on both axes with duration 300 and given the selected
     * background. The else branch undoes each step, and resetScale returns the box to its normal
     * size.
     */
    public void setOnFocusChanged(boolean isFocused) {
        if (isFocused) {
            titleTv.setTextColor(Color.WHITE);
            recommendTitle.setVisibility(VISIBLE);

            titleTv.setBl(true);
            recommendTitle.setBl(true);

            ViewAnimUtil.scaleView(contentLayout, 1.1f, 1.1f, 300);

            contentLayout.setBackgroundResource(R.drawable.subject_selected_bg);
        } else {
            // White at alpha 0x66, about 40 percent opacity, for the unfocused title.
            titleTv.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
            recommendTitle.setVisibility(INVISIBLE);

            titleTv.setBl(false);
            recommendTitle.setBl(false);

            ViewAnimUtil.resetScale(contentLayout);

            contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        }
    }
}
