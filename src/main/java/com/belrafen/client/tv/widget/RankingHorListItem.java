/*
 * Builds a ranking tile in code. An outer layout 320 scaled units wide holds a 440-high content
 * block with the poster, a top-left badge and a bottom-right box for source and episode text. A
 * title and a recommendation line sit beneath that block. Callers fill these views through the
 * getters, choose the badge with setAlbumType and may call showEpisodeInfo to widen the bottom box
 * into a full-width episode bar. setOnFocusChanged brightens the title, shows the recommendation,
 * sets the marquee Bl flags, scales only the content block and switches its background; losing
 * focus reverses each of these steps.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 排行榜子Item
 */
public class RankingHorListItem extends RelativeLayout {
    // 整体布局(宽度: 320)
    private RelativeLayout outerLayout;
    // 整体内容背景包括海报和底部的半透明内容(高度: 440)
    private RelativeLayout contentLayout;
    // 封面图片
    private ImageLoadView albumImg;
    // 电视剧集数信息
    private TextView episodeInfo;
    private TextView sourceTitle;
    private ImageView vipImage;
    // 剧名
    private MarqueeText titleTv;
    // 推荐语
    private MarqueeText recommendTitle;
    private ResolutionUtil scaler;
    private RelativeLayout episodeContainer;

    public RankingHorListItem(Context context) {
        super(context);
        // Only this constructor calls initViews, so a tile built from XML attributes has no
        // children and null fields.
        initViews();
    }

    public RankingHorListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingHorListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        // item可获取焦点
        this.setFocusable(true);
        scaler = new ResolutionUtil(getContext());
        outerLayout = new RelativeLayout(getContext());
        // The whole tile's width is fixed here, and every child fills or centres within it.
        LayoutParams outerParams = new LayoutParams(scaler.toPxByWidth(320), LayoutParams.WRAP_CONTENT);
        outerLayout.setLayoutParams(outerParams);
        addView(outerLayout);

        contentLayout = new RelativeLayout(getContext());
        // The id lets titleTv be placed BELOW the content block.
        contentLayout.setId(R.id.album_item_content);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
        // Full tile width by 440 scaled units high; this block is what is scaled and
        // re-backgrounded on focus.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(440));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(layoutParams);
        outerLayout.addView(contentLayout);

        albumImg = new ImageLoadView(getContext());
        // MATCH_PARENT on both axes makes the poster fill the content block behind the badge and
        // the episode box.
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        albumImg.setLayoutParams(imgParams);
        contentLayout.addView(albumImg);

        // vip图片
        vipImage = new ImageView(getContext());
        // Unlike the badge in PlayAlbumHorizonListItem, this badge starts visible with the vip
        // drawable until setAlbumType(0) hides it.
        vipImage.setBackgroundResource(R.drawable.vip_img);
        LayoutParams vipParams = new LayoutParams(scaler.toPxByWidth(63), scaler.toPxByHeight(34));
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vipImage.setLayoutParams(vipParams);
        contentLayout.addView(vipImage);

        // 电视剧集数
        episodeContainer = new RelativeLayout(getContext());
        // Starts as a 98 by 71 box in the content block's bottom-right corner; showEpisodeInfo
        // later stretches it to full width.
        LayoutParams episodeParams = new LayoutParams(scaler.toPxByWidth(98), scaler.toPxByHeight(71));
        episodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        episodeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        episodeContainer.setLayoutParams(episodeParams);
        contentLayout.addView(episodeContainer);

        // 数据来源
        sourceTitle = new TextView(getContext());
        // Source text in red, pinned to the box's bottom-right with a 17 by 10 inset.
        sourceTitle.setTextColor(Color.rgb(192, 36, 35));
        sourceTitle.setTextSize(scaler.spToPx(28));
        LayoutParams sourceLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sourceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sourceLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sourceLp.rightMargin = scaler.toPxByWidth(17);
        sourceLp.bottomMargin = scaler.toPxByHeight(10);
        sourceTitle.setLayoutParams(sourceLp);
        episodeContainer.addView(sourceTitle);

        // 集数信息
        episodeInfo = new TextView(getContext());
        episodeInfo.setTextColor(0xffffffff);
        episodeInfo.setTextSize(scaler.spToPx(25));
        episodeInfo.setSingleLine();
        RelativeLayout.LayoutParams episodeLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        episodeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        episodeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The same 17 by 10 inset as the source text, but on the left, so the two texts sit at
        // opposite ends once the box is widened.
        episodeLp.leftMargin=scaler.toPxByWidth(17);
        episodeLp.bottomMargin=scaler.toPxByHeight(10);
        episodeInfo.setLayoutParams(episodeLp);
        episodeContainer.addView(episodeInfo);
        // The episode text stays hidden until showEpisodeInfo makes it visible.
        episodeInfo.setVisibility(View.INVISIBLE);

        // 剧名
        titleTv = new MarqueeText(getContext());
        // The id is needed so recommendTitle can be placed BELOW the title.
        titleTv.setId(R.id.album_item_title);
        titleTv.setSingleLine();
        titleTv.setTextSize(scaler.spToPx(28));
        // An alpha of 120 out of 255 is about 47% white for the unfocused title; focus switches it
        // to opaque white.
        titleTv.setTextColor(Color.argb(120, 255, 255, 255));
        LayoutParams titleTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvLp.addRule(RelativeLayout.BELOW, R.id.album_item_content);
        titleTvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls the title 12 scaled units up, so it overlaps the bottom
        // edge of the content block.
        titleTvLp.topMargin = -scaler.toPxByHeight(12);
        titleTvLp.leftMargin = scaler.toPxByWidth(30);
        titleTvLp.rightMargin = scaler.toPxByWidth(30);
        titleTv.setLayoutParams(titleTvLp);
        outerLayout.addView(titleTv);
        titleTv.setBl(false);

        // 推荐语
        recommendTitle = new MarqueeText(getContext());
        recommendTitle.setSingleLine();
        recommendTitle.setTextColor(0xffffffff);
        recommendTitle.setTextSize(scaler.spToPx(23));
        LayoutParams recommendTitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recommendTitleLp.addRule(RelativeLayout.BELOW, R.id.album_item_title);
        recommendTitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recommendTitleLp.leftMargin = scaler.toPxByWidth(30);
        recommendTitleLp.rightMargin = scaler.toPxByWidth(30);
        recommendTitle.setLayoutParams(recommendTitleLp);
        outerLayout.addView(recommendTitle);
        recommendTitle.setBl(false);
        // INVISIBLE keeps the recommendation's space in the layout, so showing it on focus does
        // not change the tile's height.
        recommendTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Same mapping as the poster tile: 0 hides the badge, 1 shows vip, 2 shows limit-free, and any
     * other value leaves it unchanged.
     */
    public void setAlbumType(int type) {
        switch (type) {
            case 0:
                vipImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vipImage.setBackgroundResource(R.drawable.vip_img);
                if (vipImage.getVisibility() != View.VISIBLE)
                    vipImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                vipImage.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipImage.getVisibility() != View.VISIBLE)
                    vipImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示剧集内容
     */
    public void showEpisodeInfo() {
        // Edits the box's existing layout params in place: width becomes the full content width
        // and height becomes 70 scaled units, replacing 98 by 71. A background is then added and
        // the episode text revealed.
        LayoutParams params = (LayoutParams) episodeContainer.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = scaler.toPxByHeight(70);
        episodeContainer.setBackgroundResource(R.drawable.total_eposide_bg);
        episodeInfo.setVisibility(View.VISIBLE);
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

    private void showFocusedState() {
        titleTv.setTextColor(0xffffffff);
        recommendTitle.setVisibility(VISIBLE);
        titleTv.setBl(true);
        recommendTitle.setBl(true);
        // Only the content block is scaled, so the title and recommendation below keep their size.
        ViewAnimUtil.scaleView(contentLayout, 1.1f, 1.1f, 300);
        contentLayout.setBackgroundResource(R.drawable.subject_selected_bg);
    }

    private void showUnfocusedState() {
        titleTv.setTextColor(Color.argb(120, 255, 255, 255));
        recommendTitle.setVisibility(INVISIBLE);
        titleTv.setBl(false);
        recommendTitle.setBl(false);
        // The unfocused state returns the block to its normal size through ViewAnimUtil.resetScale
        // rather than scaling back to 1.0.
        ViewAnimUtil.resetScale(contentLayout);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
    }

    public void setOnFocusChanged(boolean hasFocus) {
        if (hasFocus) showFocusedState();
        else showUnfocusedState();
    }
}
