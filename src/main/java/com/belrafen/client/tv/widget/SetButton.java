/*
 * Draws a focusable, full-size option button whose centred label shows the option text and whose
 * left icon marks the chosen option. The label colour follows three states: white while focused,
 * gold (#dab741) while selected but unfocused, and white at alpha 0xA6 otherwise. setIsSelected
 * stores the choice in a field. The button's own focus listener and updateTextColor read that
 * field, so the colour comes out right when focus leaves.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class SetButton extends FrameLayout implements View.OnFocusChangeListener {
    private TextView label;
    private ImageView selectedIcon;
    private ResolutionUtil adapter;

    /**
     * This field is separate from View's own selected state, which setIsSelected does not touch;
     * View.isSelected() therefore does not reflect it.
     */
    private boolean selected = false;

    public SetButton(Context context) {
        super(context);
        initViews();
    }

    public SetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SetButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        // The button listens to its own focus changes; if a caller sets another
        // OnFocusChangeListener it replaces this one, and the colour then changes only through
        // updateTextColor.
        setOnFocusChangeListener(this);

        setBackgroundResource(R.drawable.set_btn_bg);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        adapter = ResolutionUtil.getInstance(getContext());
        // 文字前面的符号
        selectedIcon = new ImageView(getContext());
        selectedIcon.setVisibility(GONE);
        selectedIcon.setBackgroundResource(R.drawable.set_btn_selected_img);
        addView(selectedIcon);
        // addView gives the child default FrameLayout params, so the params can only be read and
        // edited after the addView call above.
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) selectedIcon.getLayoutParams();
        iconLayoutParams.width = adapter.toPxByWidth(38);
        // The height also uses the width conversion, so the icon stays square on any screen.
        iconLayoutParams.height = adapter.toPxByWidth(38);
        iconLayoutParams.leftMargin = adapter.toPxByWidth(10);
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        label = new TextView(getContext());
        label.setTextColor(Color.parseColor("#A6FFFFFF"));
        label.setTextSize(adapter.spToPx(32));
        addView(label);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) label.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
        if (isSelected) {
            // The colour is applied at once even while the button has focus, so a focused button
            // turns gold until the next focus change or updateTextColor call.
            label.setTextColor(Color.parseColor("#dab741"));
            selectedIcon.setVisibility(VISIBLE);
        } else {
            label.setTextColor(Color.parseColor("#A6FFFFFF"));
            selectedIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            if (selected) {
                label.setTextColor(Color.parseColor("#dab741"));
            } else {
                label.setTextColor(Color.parseColor("#A6FFFFFF"));
            }
        }
    }

    /**
     * Repeats the focus listener's colour choice for callers that need to reapply the colour
     * without a real focus event, for example after changing the selection.
     */
    public void updateTextColor(boolean hasFocus) {
        if (hasFocus) {
            label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            if (selected) {
                label.setTextColor(Color.parseColor("#dab741"));
            } else {
                label.setTextColor(Color.parseColor("#A6FFFFFF"));
            }
        }
    }

}
