/*
 * Makes a collapsible pill button for the home header. Unfocused, it shows only an icon in a
 * narrow box. On gaining focus it swaps in the selected icon and background, reveals the title and
 * animates its own width out to finalWidth, and it reverses all of this when focus leaves. Callers
 * set the icons, title, VIP flag and finalWidth; the button listens to its own focus changes, and
 * applySearchStyle switches it to an icon-only look.
 */
package com.belrafen.client.tv.widget;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 主页头部按钮
 */
public class HomeTopButton extends RelativeLayout  implements View.OnFocusChangeListener {

	private ImageView iconView;
	private TextView titleView;
	private ResolutionUtil sizer;
	private RelativeLayout container;
	private int normalIcon;
	private int selectedIcon;
	/**
	 * Changes only colours: the focused background and the tint of the unfocused, hidden title.
	 */
	private boolean vip = false;
	/**
	 * Expanded width in pixels. It stays 0 until setFinalWidth is called, so gaining focus before
	 * then animates the width down to 0.
	 */
	private int finalWidth;
	
	public HomeTopButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeTopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFinalWidth(int finalWidth) {
		this.finalWidth = finalWidth;
	}

	public HomeTopButton(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// The button is created non-focusable, so onFocusChange only fires once a caller makes it
		// focusable.
		setFocusable(false);
		sizer = new ResolutionUtil(getContext());
		// 头部按钮
		container = new RelativeLayout(getContext());
		container.setBackgroundResource(R.drawable.new_home_item_bt_normal);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		addView(container);
		// 图标
		iconView = new ImageView(getContext());
		iconView.setId(R.id.new_home_my_img);
		LayoutParams iconParams = new LayoutParams(sizer.toPxByWidth(28), sizer.toPxByWidth(28));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Centres the 28-unit icon in the 58-unit collapsed width: (58 - 28) / 2 = 15 units on
		// each side. Each size is converted separately, so rounding can shift the icon by a pixel.
		iconParams.leftMargin = (sizer.toPxByWidth(58) - sizer.toPxByWidth(28)) / 2;
		iconView.setLayoutParams(iconParams);
		container.addView(iconView);
		// 标题
		titleView = new TextView(getContext());
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(sizer.spToPx(28));
		titleView.setSingleLine();
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.new_home_my_img);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.leftMargin = sizer.toPxByWidth(10);
		titleView.setLayoutParams(titleParams);
		container.addView(titleView);
		titleView.setVisibility(View.INVISIBLE);
		
		setOnFocusChangeListener(this);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public TextView getTitle() {
		return titleView;
	}
	
	/**
	 * The icon is only stored here and is shown on the next focus gain.
	 */
	public void setSelectedIcon(int iconId) {
		this.selectedIcon = iconId;
	}
	
	/**
	 * 是否是VIP
	 * @param vip
	 */
	public void setVip(boolean vip) {
		this.vip = vip;
	}
	
	public void setNormalIcon(int iconId) {
		this.normalIcon = iconId;
		// Applied at once, and applied again each time focus leaves.
		iconView.setBackgroundResource(iconId);
	}

	
	public void applySearchStyle() {
		container.setBackgroundResource(R.drawable.new_home_search_setting_bg);
		LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
		lp.width = sizer.toPxByWidth(25);
		lp.height = sizer.toPxByHeight(25);
		lp.leftMargin = 0;
		// CENTER_IN_PARENT takes over from the left-margin placement; later focus changes keep
		// this rule and only rewrite leftMargin.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconView.setLayoutParams(lp);
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
		if (hasFocus) {
			titleView.setTextColor(Color.WHITE);
			titleView.setVisibility(View.VISIBLE);
			iconView.setBackgroundResource(selectedIcon);
			iconParams.leftMargin = sizer.toPxByWidth(20);
			iconView.setLayoutParams(iconParams);
			if (!vip) {
				container.setBackgroundResource(R.drawable.new_home_bt_selected);
			} else {
				container.setBackgroundResource(R.drawable.new_home_bt_vip_selected);
			}
			// Grows from the collapsed 58 units to finalWidth; losing focus runs the same
			// animation in reverse.
			animateWidth(v, sizer.toPxByWidth(58), finalWidth);
		} else {
			iconParams.leftMargin = (sizer.toPxByWidth(58) - sizer.toPxByWidth(28)) / 2;
			iconView.setLayoutParams(iconParams);
			container.setBackgroundResource(R.drawable.new_home_item_bt_normal);
			iconView.setBackgroundResource(normalIcon);
			if (!vip) {
				titleView.setTextColor(Color.argb(102, 255, 255, 255));
			} else {
				titleView.setTextColor(Color.argb(102, 179, 142, 95));
			}
			titleView.setVisibility(View.INVISIBLE);
			animateWidth(v, finalWidth, sizer.toPxByWidth(58));
		}
	}

	@TargetApi(11)
	private void animateWidth(final View view, final int from, final int to) {
		// The animator counts 1 to 100 linearly over 100 ms, and each value over 100 is the
		// fraction, so the first frame is already 1% of the way. For example, from 58 to 200 px at
		// value 50 gives 58 + 0.5 × 142 = 129 px.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator intEvaluator = new IntEvaluator();
            @TargetApi(14) 
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float)(((Integer)animation.getAnimatedValue()).intValue()) / 100f;
                int currentValue = intEvaluator.evaluate(fraction,from, to);
                // Writes the width into the animated view's own layout params and re-lays it out
                // each frame, so the view must already have layout params.
                view.getLayoutParams().width = currentValue;
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(100).start();
	}
}
