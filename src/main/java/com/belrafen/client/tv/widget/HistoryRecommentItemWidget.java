/*
 * Builds a focusable card from code. A scaled outer container holds a content box with the cover
 * image, a bottom-right info strip with a source label and a hidden episode count, and a hidden
 * badge at the top-left. Below the box sit a title and a hidden second title. Callers fill the
 * parts through the getters, widen or shrink the info strip with expandEpisodeInfo and
 * collapseEpisodeInfo, and switch between focused and unfocused looks with setOnFocusChanged. All
 * sizes go through ResolutionUtil, so one set of design numbers fits the screen.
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

public class HistoryRecommentItemWidget extends RelativeLayout
{
	/**
	 * 屏幕适配
	 */
	private ResolutionUtil screenScale;

	/**
	 * 外层容器
	 */
	private RelativeLayout container;

	/**
	 * 内容容器
	 */
	private RelativeLayout contentLayout;

	/**
	 * 专辑图片
	 */
	private ImageLoadView albumImg;

	/**
	 * 说明信息容器
	 */
	private RelativeLayout infoLayout;

	/**
	 * 来源名称
	 */
	private TextView sourceTitle;
	/**
	 * Vip标识
	 */
	private ImageView vipImage;

	/**
	 * 标题
	 */
	private MarqueeText titleTv;

	/**
	 * 当前集推荐
	 */
	private MarqueeText recommendTitle;

	/**
	 * 共几集
	 */
	private TextView episodeInfo;


	public HistoryRecommentItemWidget(Context context)
	{
		super(context);
		// Only this constructor runs initViews. The two attribute constructors leave every child
		// field null, so the getters and style methods need an instance built with this one.
		initViews();
	}

	public HistoryRecommentItemWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public HistoryRecommentItemWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void initViews()
	{

		// Focusable so the card can take D-pad focus. The focused style itself is applied only
		// when a caller passes true to setOnFocusChanged.
		this.setFocusable(true);
		// 实例化布局文件工具类
		screenScale = new ResolutionUtil(getContext());

		// 添加外层容器
		container = new RelativeLayout(getContext());

		// The container width is fixed at 350 design units and its height wraps, so it grows to
		// fit the content box plus the two title lines stacked below it.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(350), RelativeLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(layout);
		addView(container);


		// 添加内容容器
		contentLayout = new RelativeLayout(getContext());
		// This id is what the title's BELOW rule points at; without it the title would not be
		// placed under the box.
		contentLayout.setId(R.id.album_item_content);
		contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);

		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, screenScale.toPxByHeight(475));
		layout2.topMargin = screenScale.toPxByHeight(10);
		layout2.addRule(ALIGN_PARENT_TOP);
		contentLayout.setLayoutParams(layout2);
		container.addView(contentLayout);

		// 添加封面图片
		albumImg = new ImageLoadView(getContext());
		RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		albumImg.setLayoutParams(layout3);
		contentLayout.addView(albumImg);


		// 添加说明信息容器
		infoLayout = new RelativeLayout(getContext());
		// The strip starts at 98 by 71 units in the bottom-right corner, enough for the source
		// label alone. collapseEpisodeInfo restores exactly these numbers, so change both places
		// together.
		RelativeLayout.LayoutParams layout4 = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(98), screenScale.toPxByHeight(71));
		layout4.addRule(ALIGN_PARENT_RIGHT);
		layout4.addRule(ALIGN_PARENT_BOTTOM);
		infoLayout.setLayoutParams(layout4);
		contentLayout.addView(infoLayout);


		// 添加来源名称
		sourceTitle = new TextView(getContext());
		sourceTitle.setTextColor(Color.rgb(192, 36, 35));
		sourceTitle.setTextSize(screenScale.spToPx(28));
		RelativeLayout.LayoutParams layout5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout5.addRule(ALIGN_PARENT_RIGHT);
		layout5.addRule(ALIGN_PARENT_BOTTOM);
		layout5.rightMargin = screenScale.toPxByWidth(17);
		layout5.bottomMargin = screenScale.toPxByHeight(10);
		sourceTitle.setLayoutParams(layout5);
		infoLayout.addView(sourceTitle);


		// 添加VIP标识
		vipImage = new ImageView(getContext());
		// GONE rather than INVISIBLE, and nothing in this class shows it; callers turn it on
		// through getVipImage.
		vipImage.setVisibility(View.GONE);
		vipImage.setBackgroundResource(R.drawable.vip_img);
		RelativeLayout.LayoutParams layout6 = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(63), screenScale.toPxByHeight(34));
		layout6.addRule(ALIGN_PARENT_LEFT);
		layout6.addRule(ALIGN_PARENT_TOP);
		vipImage.setLayoutParams(layout6);
		contentLayout.addView(vipImage);


		// 总集数
		episodeInfo = new TextView(getContext());
		episodeInfo.setTextColor(Color.WHITE);
		episodeInfo.setTextSize(screenScale.spToPx(25));
		episodeInfo.setSingleLine();
		RelativeLayout.LayoutParams layout7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout7.addRule(ALIGN_PARENT_LEFT);
		layout7.addRule(ALIGN_PARENT_BOTTOM);
		layout7.leftMargin = screenScale.toPxByWidth(17);
		layout7.bottomMargin = screenScale.toPxByHeight(10);
		episodeInfo.setLayoutParams(layout7);
		infoLayout.addView(episodeInfo);
		// Hidden after it is added but still taking space; only expandEpisodeInfo makes it
		// visible.
		episodeInfo.setVisibility(View.INVISIBLE);



		// 添加标题
		titleTv = new MarqueeText(getContext());
		titleTv.setId(R.id.album_item_title);
		titleTv.setSingleLine();
		titleTv.setTextSize(screenScale.spToPx(28));
		titleTv.setTextColor(Color.rgb(165, 165, 165));
		RelativeLayout.LayoutParams layout8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout8.addRule(RelativeLayout.BELOW,R.id.album_item_content);
		layout8.addRule(CENTER_HORIZONTAL);
		// The negative top margin pulls the title 15 units up, so it overlaps the lower edge of
		// the content box instead of starting under it.
		layout8.topMargin = -screenScale.toPxByHeight(15);
		layout8.leftMargin = screenScale.toPxByWidth(30);
		layout8.rightMargin = screenScale.toPxByWidth(30);
		titleTv.setLayoutParams(layout8);
		container.addView(titleTv);
		// Starts with setBl(false). applyFocusedStyle flips both titles to true and
		// applyUnfocusedStyle flips them back.
		titleTv.setBl(false);

		// 当前集推荐
		recommendTitle = new MarqueeText(getContext());
		recommendTitle.setSingleLine();
		recommendTitle.setTextColor(Color.WHITE);
		recommendTitle.setTextSize(screenScale.spToPx(23));
		RelativeLayout.LayoutParams layout9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout9.addRule(BELOW, R.id.album_item_title);
		layout9.addRule(CENTER_HORIZONTAL);
		layout9.leftMargin = screenScale.toPxByWidth(30);
		layout9.rightMargin = screenScale.toPxByWidth(30);
		recommendTitle.setLayoutParams(layout9);
		container.addView(recommendTitle);
		recommendTitle.setBl(false);
		// The second title stays invisible until the card is focused. INVISIBLE keeps its line
		// reserved, so the card height does not change on focus.
		recommendTitle.setVisibility(View.INVISIBLE);
	}



	/**
	 * 展开集数
	 */
	public void expandEpisodeInfo()
	{
		// Mutates the strip's existing layout params to full parent width and 70 units high. It
		// then gives the strip a background and shows the episode count on the left, while the
		// source label stays at the right.
		LayoutParams layoutParams = (LayoutParams) infoLayout.getLayoutParams();
		layoutParams.width = LayoutParams.FILL_PARENT;
		layoutParams.height = screenScale.toPxByHeight(70);
		infoLayout.setBackgroundResource(R.drawable.total_eposide_bg);
		episodeInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 收起集数
	 */
	public void collapseEpisodeInfo()
	{

		// Undoes expandEpisodeInfo: back to the 98 by 71 size from initViews, a transparent
		// background and a hidden count. It also makes the strip visible again, so it reverses
		// hideInfoLayout as well.
		LayoutParams layoutParams = (LayoutParams) infoLayout.getLayoutParams();
		layoutParams.width = screenScale.toPxByWidth(98);
		layoutParams.height = screenScale.toPxByHeight(71);
		infoLayout.setBackgroundColor(Color.TRANSPARENT);
		infoLayout.setVisibility(View.VISIBLE);
		episodeInfo.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏说明信息
	 */
	public void hideInfoLayout()
	{
		// INVISIBLE rather than GONE keeps the strip's space; the check skips a redundant
		// visibility change.
		if (infoLayout.getVisibility() != View.INVISIBLE)
			infoLayout.setVisibility(View.INVISIBLE);
	}

	public TextView getEpisodeInfo()
	{
		return episodeInfo;
	}

	public RelativeLayout getContentLayout()
	{
		return contentLayout;
	}

	public ImageLoadView getAlbumImg()
	{
		return albumImg;
	}

	public TextView getSourceTitle()
	{
		return sourceTitle;
	}

	public MarqueeText getTitleTv()
	{
		return titleTv;
	}

	public MarqueeText getRecommendTitle()
	{
		return recommendTitle;
	}

	public ImageView getVipImage()
	{
		return vipImage;
	}

	/**
	 * Focused look: white title, second title shown, both titles switched with setBl(true), the
	 * content box scaled to 1.1 on both axes, and the selected background.
	 */
	private void applyFocusedStyle() {
		// 专辑标题变成白色
		titleTv.setTextColor(Color.WHITE);
		recommendTitle.setVisibility(View.VISIBLE);
		titleTv.setBl(true);
		recommendTitle.setBl(true);
		ViewAnimUtil.scaleView(contentLayout, 1.1f, 1.1f, 300);
		contentLayout.setBackgroundResource(R.drawable.subject_selected_bg);
	}

	private void applyUnfocusedStyle() {
		// The unfocused title colour is white at alpha 0x66 (102 of 255, about 40 percent). This
		// differs from the grey rgb(165, 165, 165) set in initViews, so the first unfocus changes
		// the title's look.
		titleTv.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		recommendTitle.setVisibility(View.INVISIBLE);
		titleTv.setBl(false);
		recommendTitle.setBl(false);
		// resetScale undoes the 1.1 scale from applyFocusedStyle.
		ViewAnimUtil.resetScale(contentLayout);
		contentLayout.setBackgroundResource(R.drawable.subject_normal_bg);
	}

	/**
	 * The widget does not listen for its own focus changes. A caller must pass each change here,
	 * or the card keeps its last look.
	 */
	public void setOnFocusChanged(boolean focus) {
		if (focus) {
			applyFocusedStyle();
		} else {
			applyUnfocusedStyle();
		}
	}

}
