/*
 * Builds a poster item from code: a cover image, a badge pinned to its top-right corner, an
 * episode label over its lower-left area, and below it a vertical bar holding a name and a slogan
 * on a gradient background with rounded bottom corners. setAlbumType picks the badge and
 * hideSlogan drops the second line. setOnFocusChanged swaps the bar's background, toggles the name
 * and slogan with setBl and scales the whole item. Every size is converted from design units
 * through ResolutionUtil.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 具有说明信息的专辑封面
 *
 */
public class HomeAlbumHorizonListItem extends RelativeLayout
{

	/**
	 * 专辑图片
	 */
	private ImageLoadView albumImg;

	/**
	 * 底部信息栏布局对象
	 */
	private LinearLayout bottomLayout;

	/**
	 * 底部信息栏布局参数
	 */
	private RelativeLayout.LayoutParams bottomLayoutParams;

	/**
	 * 视频名称
	 */
	private MarqueeText name;

	/**
	 * 布局参数
	 */
	private LinearLayout.LayoutParams nameLayoutParams;

	/**
	 * 专辑slogan
	 */
	private MarqueeText slogan;

	/**
	 * 该专辑当前第几集和总共几集
	 */
	private TextView episodeInfo;

	/**
	 * 渐变色信息栏的背景
	 */
	private GradientDrawable bottomBackground;

	/**
	 * 屏幕适配初始化
	 */
	private ResolutionUtil screenScale;

	/**
	 * VIP标识
	 */
	private ImageView vipImage;

	public HomeAlbumHorizonListItem(Context context)
	{
		super(context);
		initViews();
	}

	public HomeAlbumHorizonListItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public HomeAlbumHorizonListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Both this and the one-argument constructor build the children. The three-argument
		// constructor does not, leaving the fields null.
		initViews();
	}

	private void initViews()
	{
		setFocusable(true);

		// 实例化工具类
		screenScale = new ResolutionUtil(getContext());
		// With clipping off, children that extend past this item's bounds are still drawn.
		setClipToPadding(false);
		setClipChildren(false);
		// 添加该项布局
		this.setLayoutParams(new RelativeLayout.LayoutParams(screenScale.toPxByWidth(256), RelativeLayout.LayoutParams.FILL_PARENT));

		// 添加专辑图片
		albumImg = new ImageLoadView(getContext());
		albumImg.setId(R.id.album_img_id);
		// The height also goes through toPxByWidth, so both sides scale by the same factor and the
		// 256:349 ratio holds on any screen shape.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(256), screenScale.toPxByWidth(349));
		albumImg.setLayoutParams(layout);
		addView(albumImg);



		// 添加vip标识
		vipImage = new ImageView(getContext());
		vipImage.setVisibility(View.INVISIBLE);
		vipImage.setBackgroundResource(R.drawable.vip_img);
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(63), screenScale.toPxByHeight(34));
		// Both rules refer to album_img_id, so the badge sits on the image's top-right corner
		// rather than on the item's.
		layout2.addRule(RelativeLayout.ALIGN_TOP, R.id.album_img_id);
		layout2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.album_img_id);
		vipImage.setLayoutParams(layout2);
		addView(vipImage);



		// 创建底部专辑名称展示的背景
		bottomLayout = new LinearLayout(getContext());
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		// 设置渐变色背景
		bottomLayout.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
		// Same 256-unit width as the image, so the bar lines up under it; its height wraps the
		// name and slogan.
		bottomLayoutParams = new RelativeLayout.LayoutParams(screenScale.toPxByWidth(256), RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.album_img_id);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		addView(bottomLayout);

		// 底部专辑名称展示
		name = new MarqueeText(getContext());
		name.setBl(false);
		name.setSingleLine();
		name.setTextColor(Color.WHITE);
		name.setTextSize(screenScale.spToPx(30));
		nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		nameLayoutParams.leftMargin = nameLayoutParams.rightMargin = screenScale.toPxByWidth(5);
		nameLayoutParams.topMargin = screenScale.toPxByWidth(8);
		nameLayoutParams.bottomMargin = screenScale.toPxByWidth(0);
		name.setLayoutParams(nameLayoutParams);
		bottomLayout.addView(name);

		// 专辑slogan标题
		slogan = new MarqueeText(getContext());
		slogan.setBl(false);
		slogan.setSingleLine();
		slogan.setTextColor(Color.WHITE);
		slogan.setTextSize(screenScale.spToPx(24));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.leftMargin = layoutParams.rightMargin = screenScale.toPxByWidth(5);
		layoutParams.bottomMargin = screenScale.toPxByHeight(8);
		slogan.setLayoutParams(layoutParams);
		bottomLayout.addView(slogan);


		// 添加当前集和总集数
		episodeInfo = new TextView(getContext());
		episodeInfo.setVisibility(View.INVISIBLE);
		episodeInfo.setTextColor(Color.argb(0x99, 0xff, 0xff, 0xff));
		episodeInfo.setTextSize(screenScale.spToPx(25));
		episodeInfo.setSingleLine();
		RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout3.addRule(ALIGN_PARENT_LEFT);
		layout3.addRule(ALIGN_BOTTOM, R.id.album_img_id);
		layout3.leftMargin = screenScale.toPxByWidth(10);
		// Aligned to the image's bottom with a 60-unit margin, which lifts the label above the
		// image's lower edge.
		layout3.bottomMargin = screenScale.toPxByHeight(60);
		episodeInfo.setLayoutParams(layout3);
		addView(episodeInfo);


		// The cast requires the unfocus background resource to inflate to a GradientDrawable; any
		// other drawable type would throw ClassCastException here.
		bottomBackground = (GradientDrawable) bottomLayout.getBackground();

		// setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
		// bottom-left. The leading zeros keep the top corners square, and only the bottom corners
		// get a 12-unit radius.
		float[] dd = {0, 0, 0, 0, screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12)};
		bottomBackground.setCornerRadii(dd);

	}

	/**
	 * 隐藏副标题
	 */
	public void hideSlogan()
	{
		// GONE removes the slogan's space, so the wrap-content bar shrinks to the name line alone.
		slogan.setVisibility(View.GONE);
	}


	/**
	 * 设置专辑类型  0 免费、1 VIP、2 限免
	 *
	 * @param albumType
	 */
	public void setAlbumType(int albumType)
	{
		// Values other than 0, 1 and 2 match no case and leave the badge as it was. Cases 1 and 2
		// share the same view and only swap its background; for example, a 2 after a 1 replaces
		// the VIP image with the limit-free one.
		switch (albumType)
		{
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


	public TextView getEpisodeInfo()
	{
		return episodeInfo;
	}

	public ImageLoadView getAlbumImg()
	{
		return albumImg;
	}

	public MarqueeText getSlogan()
	{
		return slogan;
	}

	public MarqueeText getName()
	{
		return name;
	}

	public ImageView getVipImage()
	{
		return vipImage;
	}


	/**
	 * Focused: toggles both text lines with setBl(true), scales the whole item to 1.1 and switches
	 * the bar to the focus background.
	 */
	private void applyFocusedStyle() {
		name.setBl(true);
		slogan.setBl(true);
		ViewAnimUtil.scaleView(this, 1.1f, 1.1f, 300);
		bottomLayout.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_focus);
		// setBackgroundResource installs a different drawable, so the field is read again and the
		// bottom-only radii are applied to the new one. The old reference would still point at the
		// replaced drawable.
		bottomBackground = (GradientDrawable) bottomLayout.getBackground();
		float[] dd = {0, 0, 0, 0, screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12)};
		bottomBackground.setCornerRadii(dd);
	}

	private void applyUnfocusedStyle() {
		slogan.setBl(false);
		name.setBl(false);
		// Scales back to 1.0 with the same scaleView helper used for focus, rather than a reset
		// call.
		ViewAnimUtil.scaleView(this, 1.0f, 1.0f, 300);
		bottomLayout.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
		bottomBackground = (GradientDrawable) bottomLayout.getBackground();

		float[] dd = {0, 0, 0, 0, screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12), screenScale.toPxByWidth(12)};
		bottomBackground.setCornerRadii(dd);
	}

	/**
	 * Nothing in this class reacts to focus by itself. The item listener in HomeAlbumWidget calls
	 * this when the adapter reports a focus change.
	 */
	public void setOnFocusChanged(boolean focus) {
		if (focus) {
			applyFocusedStyle();
		} else {
			applyUnfocusedStyle();
		}
	}

	public void onAppear() {

	}

	public void onDisappear() {

	}
}
