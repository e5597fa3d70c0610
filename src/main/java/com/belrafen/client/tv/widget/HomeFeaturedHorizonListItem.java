/*
 * Wraps one cover image in a focusable frame. Callers load the image through getAlbumImg and call
 * scaleUp or scaleDown to enlarge the item to 1.1 or return it to 1.0.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

/**
 * 横向推荐内容Item
 */
public class HomeFeaturedHorizonListItem extends FrameLayout
{
	private ImageLoadView albumImg;

	/**
	 * 屏幕适配
	 */
	private ResolutionUtil screenScale;

	public HomeFeaturedHorizonListItem(Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Calls initViews to create albumImg.
	 */
	public HomeFeaturedHorizonListItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public HomeFeaturedHorizonListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		// 设置该Item可聚焦
		this.setFocusable(true);

		// 实例化分辨率适配
		screenScale = ResolutionUtil.getInstance(getContext());

		albumImg = new ImageLoadView(getContext());
		// The height also goes through toPxByWidth, keeping the 410:211 ratio on any screen shape.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(screenScale.toPxByWidth(410), screenScale.toPxByWidth(211));
		albumImg.setLayoutParams(layout);
		this.addView(albumImg);


	}



	public ImageLoadView getAlbumImg()
	{
		return albumImg;
	}


	public void scaleUp()
	{
		ViewAnimUtil.scaleView(this,1.1f,1.1f,300);
	}

	public void scaleDown()
	{
		ViewAnimUtil.scaleView(this,1.0f,1.0f,300);
	}

}
