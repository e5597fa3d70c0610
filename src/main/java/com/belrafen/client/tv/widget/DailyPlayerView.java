/*
 * Draws a focusable pill holding an icon and a single-line title that works either as a play
 * action or as a favor toggle, chosen by setType. The favor state is an Integer tag stored under
 * R.id.favor_type on the inner container: 1 for favored, 2 for not. setType, toggleFavor,
 * getFavorType and both focus styles read it. Each focus change repaints the title color and picks
 * the highlighted or plain icon for the current type and favor state.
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

public class DailyPlayerView extends RelativeLayout implements View.OnFocusChangeListener {

    public static final int TYPE_PLAYER = 1;
    public static final int TYPE_FAVOR = 2;

    private ResolutionUtil dimens;

    private RelativeLayout container;
    private TextView title;
    private ImageView icon;

    /**
     * Read by both focus styles; it changes only through setType.
     */
    private int type = TYPE_PLAYER;

    public DailyPlayerView(Context context) {
        super(context);
        initViews();
    }

    public DailyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DailyPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        dimens = new ResolutionUtil(getContext());

        setFocusable(true);
        setBackgroundResource(R.drawable.daily_player_item_bg);

        container = new RelativeLayout(getContext());
        // Favor state tag: 1 = favored, 2 = not favored
        container.setTag(R.id.favor_type, Integer.valueOf(2));
        // Horizontal padding of 25 scaled by width keeps the icon and title off the pill's edges,
        // while the wrap-content width lets the pill grow with the title.
        container.setPadding(dimens.toPxByWidth(25), 0, dimens.toPxByWidth(25), 0);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dimens.toPxByHeight(58));
        container.setLayoutParams(params);
        addView(container);

        icon = new ImageView(getContext());
        icon.setId(R.id.daily_player_icon);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dimens.toPxByWidth(30), dimens.toPxByHeight(30));
        params1.addRule(CENTER_VERTICAL);
        icon.setLayoutParams(params1);
        container.addView(icon);

        title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(dimens.spToPx(30));
        title.setSingleLine();
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title sits to the right of the icon with a gap of 15 scaled by width, and both are
        // centered vertically in the 58-high container.
        params2.addRule(RIGHT_OF, R.id.daily_player_icon);
        params2.addRule(CENTER_VERTICAL);
        params2.leftMargin = dimens.toPxByWidth(15);
        title.setLayoutParams(params2);
        container.addView(title);

        setOnFocusChangeListener(this);
    }

    /**
     * Unboxes the tag set in initViews or by the favor setters: 1 when favored, 2 when not.
     */
    public int getFavorType(){
        return (int) container.getTag(R.id.favor_type);
    }

    public void toggleFavor() {
        int favorType = (int) container.getTag(R.id.favor_type);
        // Example: a state of 2 calls setFavored, which stores 1 and switches the title to the
        // collected string. Any other value leaves everything unchanged.
        switch (favorType) {
            case 1:
                setUnfavored();
                break;
            case 2:
                setFavored();
                break;
        }
    }

    public void setFavored() {
        container.setTag(R.id.favor_type, Integer.valueOf(1));
        title.setText(R.string.album_collection_selected);
        icon.setBackgroundResource(R.drawable.collection_complete_selected);
    }

    public void setUnfavored() {
        container.setTag(R.id.favor_type, Integer.valueOf(2));
        title.setText(R.string.daily_favor_title);
        icon.setBackgroundResource(R.drawable.icon_home_collection_selected);
    }

    public void setType(int viewType) {
        type = viewType;
        // Each type sets its own title and icon. For TYPE_FAVOR they follow the stored favor
        // state, so switching type keeps it. An unknown type is stored but draws nothing new.
        switch (viewType) {
            case TYPE_PLAYER:
                title.setText(R.string.player);
                icon.setBackgroundResource(R.drawable.daily_play_icon);
                break;
            case TYPE_FAVOR:
                int favorType = (int) container.getTag(R.id.favor_type);
                switch (favorType) {
                    case 2:
                        title.setText(R.string.daily_favor_title);
                        icon.setBackgroundResource(R.drawable.icon_home_collection_selected);
                        break;
                    case 1:
                        title.setText(R.string.album_collection_selected);
                        icon.setBackgroundResource(R.drawable.collection_complete_selected);
                        break;
                }
                break;
        }
    }

    private void setFocusedStyle() {
        title.setTextColor(Color.WHITE);
        // Mirrors setUnfocusedStyle, differing only in the highlighted icons and a fully opaque
        // title.
        switch (type) {
            case TYPE_PLAYER:
                icon.setBackgroundResource(R.drawable.daily_play_icon);
                break;
            case TYPE_FAVOR:
                int favorType = (int) container.getTag(R.id.favor_type);
                switch (favorType) {
                    case 1:
                        icon.setBackgroundResource(R.drawable.collection_complete_selected);
                        break;
                    case 2:
                        icon.setBackgroundResource(R.drawable.icon_home_collection_selected);
                        break;
                }
                break;
        }
    }

    private void setUnfocusedStyle() {
        // The unfocused title is white at alpha 120 of 255, dimmer than the focused white.
        title.setTextColor(Color.argb(120, 255, 255, 255));
        switch (type) {
            case TYPE_PLAYER:
                icon.setBackgroundResource(R.drawable.daily_play_icon_normal);
                break;
            case TYPE_FAVOR:
                int favorType = (int) container.getTag(R.id.favor_type);
                switch (favorType) {
                    case 1:
                        icon.setBackgroundResource(R.drawable.collection_complete_normal);
                        break;
                    case 2:
                        icon.setBackgroundResource(R.drawable.icon_home_collection_normal);
                        break;
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs for this view's own focus changes, since initViews registers the view as its own
        // listener.
        if (hasFocus) {
            setFocusedStyle();
        } else {
            setUnfocusedStyle();
        }
    }
}
