/*
 * Shows a focusable collect toggle made of an icon and a label, and keeps its collected state as
 * an Integer in the view tag: 1 for collected, 2 for not. setCollected and setUncollected write
 * the tag, label and icon, pick the highlighted or plain icon by current focus, and return the new
 * state. toggleCollection reads the tag and calls the opposite setter. The focus listener re-reads
 * the tag to pick the icon, so a tag other than 1 or 2 leaves the icon unchanged on focus.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class CollectionBtView extends LinearLayout implements View.OnFocusChangeListener {

    private ResolutionUtil dimens;

    private ImageView icon;
    private TextView label;

    public CollectionBtView(Context context) {
        super(context);
        initViews();
    }

    public CollectionBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionBtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        // Tag holds the collection state: 1 = collected, 2 = not collected
        setTag(Integer.valueOf(2));
        setFocusable(true);
        setBackgroundResource(R.drawable.new_album_detail_description_bg);
        dimens = new ResolutionUtil(getContext());

        icon = new ImageView(getContext());
        icon.setId(R.id.collection_icon);
        icon.setBackgroundResource(R.drawable.icon_home_collection_normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimens.toPxByWidth(37), dimens.toPxByWidth(37));
        icon.setLayoutParams(params);
        addView(icon);

        label = new TextView(getContext());
        // The unfocused label is white at alpha 153 of 255, about 60 percent; onFocusChange
        // restores the same value when focus is lost.
        label.setTextColor(Color.argb(153, 255, 255, 255));
        label.setTextSize(dimens.spToPx(32));
        label.setText(R.string.album_collection_click);
        label.setSingleLine();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = dimens.toPxByWidth(10);
        label.setLayoutParams(params1);
        addView(label);

        setOnFocusChangeListener(this);
    }

    public int getCollectionState() {
        // Relies on the Integer tag written by initViews or by the two setters.
        int tag = (int) getTag();
        return tag;
    }

    public int toggleCollection() {
        int tag = (int) getTag();
        int current;
        // Example: a tag of 2 calls setCollected, which stores 1 and returns 1. Any other tag
        // leaves the view unchanged and reports 2.
        switch (tag) {
            case 1:
                current = setUncollected();
                break;
            case 2:
                current = setCollected();
                break;
            default:
                current = 2;
                break;
        }
        return current;
    }

    public int setCollected() {
        setTag(Integer.valueOf(1));
        label.setText(R.string.album_collection_selected);
        // Focus picks the highlighted or plain icon so it matches what onFocusChange would draw;
        // the label color is left to onFocusChange.
        if (hasFocus()) {
            icon.setBackgroundResource(R.drawable.collection_complete_selected);
        } else {
            icon.setBackgroundResource(R.drawable.collection_complete_normal);
        }
        return 1;
    }

    public int setUncollected() {
        setTag(Integer.valueOf(2));
        label.setText(R.string.album_collection_click);
        if (hasFocus()) {
            icon.setBackgroundResource(R.drawable.icon_home_collection_selected);
        } else {
            icon.setBackgroundResource(R.drawable.icon_home_collection_normal);
        }
        return 2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the icon depends on the tag. The label color depends on focus alone and matches the
        // value set in initViews when focus is lost.
        int tag = (int) getTag();
        if (hasFocus) {
            switch (tag) {
                case 2:
                    icon.setBackgroundResource(R.drawable.icon_home_collection_selected);
                    break;
                case 1:
                    icon.setBackgroundResource(R.drawable.collection_complete_selected);
                    break;
            }
            label.setTextColor(Color.WHITE);
        } else {
            switch (tag) {
                case 2:
                    icon.setBackgroundResource(R.drawable.icon_home_collection_normal);
                    break;
                case 1:
                    icon.setBackgroundResource(R.drawable.collection_complete_normal);
                    break;
            }
            label.setTextColor(Color.argb(153, 255, 255, 255));
        }
    }
}
