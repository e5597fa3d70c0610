/*
 * A hidden-by-default overlay that fills its parent and centres a vertical column holding a
 * loading icon and, below it, an optional speed text. show() reveals the overlay, raises it above
 * its siblings and starts the icon's rotation through ViewAnimUtil. hide() removes it from layout
 * and stops that rotation. setSpeedData and resizeIcon can be called at any time, and resizeIcon
 * restarts the rotation itself, while moveToTop shifts the column toward the top edge.
 */
package com.belrafen.client.tv.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;

public class LoadingView extends RelativeLayout {

    /**
     * Full-size inner layer that holds the centred column; everything else is added inside it.
     */
    private RelativeLayout container;
    private LinearLayout contentLayout;
    private ImageView loadingImage;
    private TextView speedText;
    private ResolutionUtil screenAdapter;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Created first because every size below is converted through this adapter.
        screenAdapter = new ResolutionUtil(getContext());
        container = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        addView(container);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentParams);
		container.addView(contentLayout);

		loadingImage = new ImageView(getContext());
		// The icon is set as a background rather than an image source; the rotation started in
		// show() and resizeIcon() animates the whole view.
		loadingImage.setBackgroundResource(R.drawable.icon_loading_app);
        // Both sides use the width-based conversion of 120, so the icon starts out square.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(120.0F), screenAdapter
                .toPxByWidth(120.0F));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		loadingImage.setLayoutParams(imageParams);
		contentLayout.addView(loadingImage);

        speedText = new TextView(getContext());
        speedText.setTextColor(Color.WHITE);
        speedText.setTextSize(screenAdapter.spToPx(30.0F));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = screenAdapter.toPxByHeight(5.0F);
        speedText.setLayoutParams(textParams);
        contentLayout.addView(speedText);

        // The overlay stays hidden until show() is called.
        setVisibility(GONE);
    }

    /**
     * 将图标移动到 top
     */
    public void moveToTop() {
        //修改 组件的位置
        LayoutParams contentParams = (LayoutParams) contentLayout.getLayoutParams();
        // Adds a top-alignment rule with a 10-unit top margin; the CENTER_IN_PARENT rule added in
        // initViews is left in place.
        contentParams.addRule(ALIGN_PARENT_TOP);
        contentParams.topMargin = screenAdapter.toPxByHeight(10.0F);
        contentLayout.setLayoutParams(contentParams);
    }

    /**
     * Null or empty data is ignored, so the previous text stays and this method cannot clear the
     * line.
     */
    public void setSpeedData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        speedText.setText(data);
        speedText.setVisibility(VISIBLE);
    }

    /**
     * Returns null rather than an empty string when nothing has been set.
     */
    public String getSpeedData() {
        String data = speedText.getText().toString();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return data;
    }

    public void resizeIcon(boolean large) {
        // The running rotation is cleared before the size changes and restarted at the end, so the
        // icon never spins with stale bounds.
        loadingImage.clearAnimation();

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        // Width and height use separate width- and height-based conversions (135 when large, 80
        // otherwise), so the icon is not necessarily square after resizing.
        if (large) {
            imageParams.width = screenAdapter.toPxByWidth(135.0F);
            imageParams.height = screenAdapter.toPxByHeight(135.0F);
        } else {
            imageParams.width = screenAdapter.toPxByWidth(80.0F);
            imageParams.height = screenAdapter.toPxByHeight(80.0F);
        }
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingImage.setLayoutParams(imageParams);

        //添加一个摇转的动画
        ViewAnimUtil.rotate(getContext(), loadingImage);
    }

    public void show() {
        // The early return keeps repeated show() calls from restarting the rotation.
        if (getVisibility() == VISIBLE) {
            return;
        }
        // Empty text leaves the line INVISIBLE, so no blank text shows under the icon.
        if (TextUtils.isEmpty(speedText.getText().toString())) {
            speedText.setVisibility(INVISIBLE);
        } else {
            speedText.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
        // Raises the overlay above sibling views that were added after it.
        bringToFront();
        //添加一个摇转的动画
        ViewAnimUtil.rotate(getContext(), loadingImage);
    }

    public void hide() {
        // The early return makes hide() a no-op when the overlay is already hidden.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        loadingImage.clearAnimation();
    }
}
