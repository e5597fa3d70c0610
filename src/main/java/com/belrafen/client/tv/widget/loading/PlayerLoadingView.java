/*
 * A full-screen loading layer for the player page: a background, a logo, a wide animated strip and
 * a one-line title, stacked in a centred column and hidden at first. show() sets the
 * player_loading_anim resource on the strip and starts it as an AnimationDrawable. hide() stops
 * that drawable and hides the layer. Because the layer starts GONE and hide() returns early while
 * GONE, hide() only casts the drawable after show() has set it. setTitle can be called before or
 * after show().
 */
package com.belrafen.client.tv.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 视频播放页面的加载loadiing图层
 */
public class PlayerLoadingView extends RelativeLayout {

    /**
     * Full-size background layer; its drawable covers the whole view behind the column.
     */
    private RelativeLayout container;
    private ImageView animationImage;
    private ImageView logoImage;
    private TextView titleText;
    private ResolutionUtil screenAdapter;

    public PlayerLoadingView(Context context) {
        super(context);
        initViews();
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        screenAdapter = new ResolutionUtil(getContext());
        container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.icon_completion_bg);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        addView(container);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentParams);
        container.addView(contentLayout);

        logoImage = new ImageView(getContext());
        logoImage.setBackgroundResource(R.drawable.new_home_logo);
        // The logo is 300 by 71.4 units, converted by width and height separately.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(300.0F),
                screenAdapter.toPxByHeight(71.4F));
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;

        logoImage.setLayoutParams(logoParams);
        contentLayout.addView(logoImage);

        animationImage = new ImageView(getContext());
        // A wide, thin strip of 796 by 20 units with no drawable until show() assigns the frame
        // animation.
        LinearLayout.LayoutParams animationParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(796.0F),
                screenAdapter.toPxByHeight(20.0F));
        animationParams.gravity = Gravity.CENTER_HORIZONTAL;
        animationParams.topMargin = screenAdapter.toPxByHeight(10.0F);

        animationImage.setLayoutParams(animationParams);
        contentLayout.addView(animationImage);

        titleText = new TextView(getContext());
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(screenAdapter.spToPx(35.0F));
        // The title is limited to 15 ems on one line, and longer titles are cut with a trailing
        // ellipsis.
        titleText.setMaxEms(15);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = screenAdapter.toPxByHeight(10.0F);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        titleText.setLayoutParams(titleParams);
        contentLayout.addView(titleText);

        // Starts hidden, so the strip has no drawable until the first show().
        setVisibility(GONE);
    }

    public void setFullScreen(boolean fullScreen) {

    }

    public void setTitle(String title) {
        // Only updates the text; visibility is not changed.
        titleText.setText(title);
    }

    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        // The resource is set again on every show, and the cast below requires it to be an
        // AnimationDrawable.
        animationImage.setImageResource(R.drawable.player_loading_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.start();
    }

    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }
        // Stops the frame animation before hiding; the drawable stays on the strip for the next
        // show().
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.stop();
        setVisibility(GONE);
    }
}
