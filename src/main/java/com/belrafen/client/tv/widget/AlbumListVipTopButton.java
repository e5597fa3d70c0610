/*
 * Builds a button-like row whose centered icon and title switch between two icon and color
 * schemes, one per type constant, depending on whether the view has focus. The context constructor
 * builds the child views in code and registers the view as its own focus listener. setType picks
 * the scheme and at once repaints with the unfocused look. Each later focus change repaints with
 * the focused or unfocused look for the stored type. Both paint paths read the type field, so
 * change it only through setType.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class AlbumListVipTopButton extends RelativeLayout implements View.OnFocusChangeListener {

    /**
     * Selects the icon and color scheme used by setTitleColor; a type other than these two makes
     * setTitleColor change nothing.
     */
    public static final int TYPE_VIP = 1;
    public static final int TYPE_SEARCH = 2;

    private ResolutionUtil dimens;
    private RelativeLayout container;
    private ImageView icon;
    private TextView title;
    /**
     * Starts as TYPE_VIP to match the icon and text color set in initViews, so the view looks
     * consistent before setType is ever called.
     */
    private int type = TYPE_VIP;

    public AlbumListVipTopButton(Context context) {
        super(context);
        initViews();
    }

    public AlbumListVipTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListVipTopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        setFocusable(false);
        setBackgroundResource(R.drawable.album_list_top_bottom_bg);
        dimens = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        // The inner container has a fixed height of 60 scaled by screen height, and the horizontal
        // host row is centered inside it, so icon and title stay centered whatever the title
        // length.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dimens.toPxByHeight(60));
        container.setLayoutParams(params);
        addView(container);

        LinearLayout hostLayout = new LinearLayout(getContext());
        hostLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        hostLayout.setLayoutParams(params);
        container.addView(hostLayout);

        icon = new ImageView(getContext());
        icon.setBackgroundResource(R.drawable.icon_home_vip_normal);
        LinearLayout.LayoutParams limit = new LinearLayout.LayoutParams(dimens.toPxByWidth(35), dimens.toPxByHeight(36));
        limit.leftMargin = dimens.toPxByWidth(10);
        limit.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(limit);
        hostLayout.addView(icon);

        title = new TextView(getContext());
        title.setTextColor(Color.rgb(179, 142, 95));
        title.setTextSize(dimens.spToPx(30));
        title.setText(getContext().getString(R.string.home_vip_title));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.leftMargin = dimens.toPxByWidth(10);
        title.setLayoutParams(params1);
        hostLayout.addView(title);

        setOnFocusChangeListener(this);
    }

    public void setType(int type) {
        this.type = type;
        // Repaints with the unfocused look even if the view currently has focus; the focused look
        // comes back on the next focus change.
        setTitleColor(false);
    }

    public void setTitle(String titleStr){
        title.setText(titleStr);
    }


    private void setTitleColor(boolean hasFocus) {
        switch (type) {
            case TYPE_VIP:
                if (hasFocus) {
                    title.setTextColor(Color.WHITE);
                    icon.setBackgroundResource(R.drawable.icon_home_vip);
                } else {
                    title.setTextColor(Color.rgb(179, 142, 95));
                    icon.setBackgroundResource(R.drawable.icon_home_vip_normal);
                }
                break;
            case TYPE_SEARCH:
                if (hasFocus) {
                    title.setTextColor(Color.WHITE);
                    icon.setBackgroundResource(R.drawable.home_search_selected);
                } else {
                    title.setTextColor(Color.argb(120, 255, 255, 255));
                    icon.setBackgroundResource(R.drawable.home_search_normal);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setTitleColor(hasFocus);
    }
}
