/*
 * Renders one focusable range title for the episode picker with three text colors. Normal is white
 * at 40% alpha, highlighted is gold, and focused is plain white. Its own focus listener switches
 * between white and normal, so losing focus also clears a highlight. Only the single-argument
 * constructor builds the title view.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class GroupElementItemWidget extends RelativeLayout implements View.OnFocusChangeListener {

    private TextView titleView;

    private ResolutionUtil sizeHelper;

    private RelativeLayout contentLayout;

    public GroupElementItemWidget(Context context) {
        super(context);
        initViews();
    }

    public GroupElementItemWidget(Context context, AttributeSet attrs) {
        // Like the three-argument constructor, this skips initViews, so titleView stays null and
        // the color and title methods cannot be used.
        super(context, attrs);
    }

    public GroupElementItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        sizeHelper = new ResolutionUtil(getContext());

        setFocusable(true);

        setBackgroundResource(R.drawable.new_album_detail_description_bg);

        // Both width and height are scaled by screen width.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(sizeHelper.toPxByWidth(368F), sizeHelper.toPxByWidth(87F));

        setLayoutParams(rootParams);

        contentLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentLayout.setLayoutParams(contentParams);

        addView(contentLayout);

        titleView = new TextView(getContext());

        titleView.setTextSize(sizeHelper.spToPx(40F));
        // Alpha 255*4/10 is 102 with integer arithmetic, about 40% opacity.
        titleView.setTextColor(Color.argb(255 * 4 / 10, 255, 255, 255));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleView.setLayoutParams(titleParams);

        contentLayout.addView(titleView);

        setOnFocusChangeListener(this);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHighlighted() {
        titleView.setTextColor(Color.parseColor("#dab741"));
    }

    public void setNormal() {
        titleView.setTextColor(Color.argb(255 * 4 / 10, 255, 255, 255));
    }

    public void setFocusedColor() {
        titleView.setTextColor(Color.WHITE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Sets the colors directly rather than through setFocusedColor and setNormal. Those
        // methods use the same values, so a change to one color must be made in both places.
        if (hasFocus) {
            titleView.setTextColor(Color.WHITE);
        } else {
            titleView.setTextColor(Color.argb(255 * 4 / 10, 255, 255, 255));
        }

    }

}
