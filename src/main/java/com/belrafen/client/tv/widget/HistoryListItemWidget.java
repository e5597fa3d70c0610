/*
 * Builds one playback-history card in code. The card is a poster box with a member badge and a
 * bottom-right strip holding a source label and an episode label, with a title and a
 * recommendation line below. Only the one-argument constructor builds these views, and the getters
 * hand them to callers, who fill in text, images and visibility. showEpisodeInfo and
 * resetEpisodeInfo switch the strip between a full-width episode bar and its small default.
 * setOnFocusChanged switches between the enlarged, highlighted focused look and the plain one.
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
 * 播放历史的适配item项
 */
public class HistoryListItemWidget extends RelativeLayout{

    /**
     * Outer column, 360 width units wide, that holds the poster box and the two text lines under
     * it.
     */
    private RelativeLayout cardLayout;

    /**
     * Poster box; its id is the anchor that titleTv sits below, and it is the view that is scaled
     * and given a new background on focus.
     */
    private RelativeLayout contentLayout;

    private ImageLoadView albumImg;

    private ImageView vipImage;

    private TextView sourceTitle;

    /**
     * setBl(true) is passed to it only while the card is focused.
     */
    private MarqueeText titleTv;

    /**
     * Hidden unless the card is focused.
     */
    private MarqueeText recommendTitle;

    private TextView episodeInfo;

    /**
     * Strip inside the poster box that holds sourceTitle and episodeInfo; showEpisodeInfo and
     * resetEpisodeInfo rewrite its size.
     */
    private RelativeLayout episodeLayout;

    private ResolutionUtil scaler;

    public HistoryListItemWidget(Context context) {
        super(context);
        initViews();
    }

    public HistoryListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        // The card itself takes focus; none of its child views is made focusable here.
        setFocusable(true);

        scaler = new ResolutionUtil(getContext());

        cardLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams cardParams = new LayoutParams(scaler.toPxByWidth(360f), LayoutParams.WRAP_CONTENT);
        cardLayout.setLayoutParams(cardParams);
        addView(cardLayout);


        contentLayout = new RelativeLayout(getContext());
        contentLayout.setId(R.id.album_item_content);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);

        // 415 height units tall, with a top margin of 10 units.
        RelativeLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(415f));
        contentParams.topMargin = scaler.toPxByHeight(10f);
        contentParams.addRule(ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(contentParams);
        cardLayout.addView(contentLayout);


        /**
         * 海报
         */
        albumImg = new ImageLoadView(getContext());
        RelativeLayout.LayoutParams albumImgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        albumImg.setLayoutParams(albumImgParams);
        contentLayout.addView(albumImg);

        /**
         * 剧集信息
         */
        episodeLayout = new RelativeLayout(getContext());
        // The default size is 98 by 71 units, pinned to the poster's bottom-right corner;
        // resetEpisodeInfo restores exactly these values.
        RelativeLayout.LayoutParams episodeParams = new LayoutParams(scaler.toPxByWidth(98f), scaler.toPxByHeight(71f));
        episodeParams.addRule(ALIGN_PARENT_RIGHT);
        episodeParams.addRule(ALIGN_PARENT_BOTTOM);
        episodeLayout.setLayoutParams(episodeParams);
        contentLayout.addView(episodeLayout);

        /**
         * 付费标题
         */
        sourceTitle = new TextView(getContext());
        sourceTitle.setTextColor(Color.rgb(192,36,35));
        sourceTitle.setTextSize(scaler.spToPx(28f));
        RelativeLayout.LayoutParams sourceTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sourceTitleParams.addRule(ALIGN_PARENT_RIGHT);
        sourceTitleParams.addRule(ALIGN_PARENT_BOTTOM);
        sourceTitleParams.rightMargin = scaler.toPxByWidth(17f);
        sourceTitleParams.bottomMargin = scaler.toPxByHeight(10f);
        sourceTitle.setLayoutParams(sourceTitleParams);
        episodeLayout.addView(sourceTitle);

        /**
         * 会员标志
         */
        vipImage = new ImageView(getContext());
        // Hidden by default; callers can show it through getVipImage.
        vipImage.setVisibility(View.GONE);
        vipImage.setBackgroundResource(R.drawable.vip_img);
        RelativeLayout.LayoutParams vipImgParams = new LayoutParams(scaler.toPxByWidth(63f),scaler.toPxByHeight(34f));
        vipImgParams.addRule(ALIGN_PARENT_LEFT);
        vipImgParams.addRule(ALIGN_PARENT_TOP);
        vipImage.setLayoutParams(vipImgParams);
        contentLayout.addView(vipImage);

        /**
         * 第几集
         */
        episodeInfo = new TextView(getContext());
        episodeInfo.setTextColor(Color.WHITE);
        episodeInfo.setTextSize(scaler.spToPx(25f));
        episodeInfo.setSingleLine();
        RelativeLayout.LayoutParams episodeInfoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        episodeInfoParams.addRule(ALIGN_PARENT_LEFT);
        episodeInfoParams.addRule(ALIGN_PARENT_BOTTOM);
        episodeInfoParams.leftMargin = scaler.toPxByWidth(17f);
        episodeInfoParams.bottomMargin = scaler.toPxByHeight(10f);
        episodeInfo.setLayoutParams(episodeInfoParams);
        episodeLayout.addView(episodeInfo);
        // INVISIBLE rather than GONE, so the label still takes up its space in the strip;
        // showEpisodeInfo reveals it.
        episodeInfo.setVisibility(INVISIBLE);

        /**
         * 电影名称
         */
        titleTv = new MarqueeText(getContext());
        titleTv.setId(R.id.album_item_title);
        titleTv.setSingleLine();
        titleTv.setTextSize(scaler.spToPx(30f));
        titleTv.setTextColor(Color.rgb(165, 165, 165));
        RelativeLayout.LayoutParams titleTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvParams.addRule(BELOW, R.id.album_item_content);
        // The negative 15-unit top margin pulls the title up by that amount, over the bottom edge
        // of the poster box.
        titleTvParams.topMargin = -scaler.toPxByHeight(15f);
        titleTvParams.leftMargin = scaler.toPxByWidth(30f);
        titleTvParams.rightMargin = scaler.toPxByWidth(30f);
        titleTv.setLayoutParams(titleTvParams);
        cardLayout.addView(titleTv);
        titleTv.setBl(false);

        /**
         * 推荐语
         */
        recommendTitle = new MarqueeText(getContext());
        recommendTitle.setSingleLine();
        recommendTitle.setTextColor(Color.WHITE);
        recommendTitle.setTextSize(scaler.spToPx(25f));
        RelativeLayout.LayoutParams recommendTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed below the title by its id, which is why titleTv is given R.id.album_item_title.
        recommendTitleParams.addRule(BELOW, R.id.album_item_title);
        recommendTitleParams.leftMargin = scaler.toPxByWidth(30f);
        recommendTitleParams.rightMargin = scaler.toPxByWidth(30f);
        recommendTitle.setLayoutParams(recommendTitleParams);
        cardLayout.addView(recommendTitle);
        recommendTitle.setBl(false);

        recommendTitle.setVisibility(INVISIBLE);
    }

    /**
     * 显示第几集的信息
     */
    public void showEpisodeInfo() {
        // Widens the strip to the full poster width and 70 height units, with a background, by
        // changing its existing params object in place.
        RelativeLayout.LayoutParams epiParams = (LayoutParams) episodeLayout.getLayoutParams();
        epiParams.width = LayoutParams.MATCH_PARENT;
        epiParams.height = scaler.toPxByHeight(70f);
        episodeLayout.setBackgroundResource(R.drawable.total_eposide_bg);
        episodeInfo.setVisibility(VISIBLE);
    }

    /**
     * 重置第几集的信息
     */
    public void resetEpisodeInfo() {
        // Undoes showEpisodeInfo and also makes the strip visible again, which reverses
        // hideEpisodeLayout.
        RelativeLayout.LayoutParams epiParams = (LayoutParams) episodeLayout.getLayoutParams();
        epiParams.width = scaler.toPxByWidth(98f);
        epiParams.height = scaler.toPxByHeight(71f);
        episodeLayout.setBackgroundColor(Color.TRANSPARENT);
        episodeLayout.setVisibility(VISIBLE);
        episodeLayout.setBackgroundColor(0);
        episodeInfo.setVisibility(INVISIBLE);
    }

    public void hideEpisodeLayout() {
        // INVISIBLE keeps the strip's space in the layout while hiding it.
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
     * Scales the poster box to 1.1 on both axes, with 300 as the last argument, and swaps in the
     * selected background.
     */
    private void applyFocusedStyle() {

        titleTv.setTextColor(Color.WHITE);
        recommendTitle.setVisibility(VISIBLE);

        titleTv.setBl(true);
        recommendTitle.setBl(true);

        ViewAnimUtil.scaleView(contentLayout, 1.1f, 1.1f, 300);
        contentLayout.setBackgroundResource(R.drawable.subject_selected_bg);

    }

    /**
     * Reverses each change that applyFocusedStyle makes.
     */
    private void applyUnfocusedStyle() {

        titleTv.setTextColor(Color.argb(102, 255, 255, 255));
        recommendTitle.setVisibility(INVISIBLE);

        titleTv.setBl(false);
        recommendTitle.setBl(false);

        ViewAnimUtil.resetScale(contentLayout);
        contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);

    }

    /**
     * The card does not listen for its own focus changes, so the code that owns the list must call
     * this.
     */
    public void setOnFocusChanged(boolean focused) {
        if (focused) {
            applyFocusedStyle();
        } else {
            applyUnfocusedStyle();
        }
    }
}
