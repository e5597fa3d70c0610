/*
 * Builds a confirm dialog body for a TV screen in code rather than XML. It is a centred panel
 * holding a single-line title, a divider, a message area and a row of two focusable text buttons.
 * Only the listener constructor calls initViews, and every other public method touches the
 * children built there, so that constructor must be the one used. The preset methods only swap the
 * two button labels, while hideButtons and showButtons switch between the button row and a larger
 * message-only layout. Focus changes recolour the buttons, and clicks are routed by view id to
 * AlertDialogListener.
 */
package com.belrafen.client.tv.widget.dialog;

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

public class AlertDialogView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Converts the design-unit sizes used in initViews and in the show/hide methods into pixels
     * for the current screen.
     */
    private ResolutionUtil scaler;

    private RelativeLayout container;
    private TextView titleView;
    private RelativeLayout infoLayout;
    private TextView infoView;
    private LinearLayout buttonLayout;
    private TextView affirmButton;
    private TextView cancelButton;

    /**
     * May be null, in which case onClick ignores both buttons.
     */
    private AlertDialogListener listener;

    public AlertDialogView(Context context, AlertDialogListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    /**
     * Unlike the listener constructor, this does not call initViews, so every child field and the
     * listener stay null.
     */
    public AlertDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The BELOW rules chain title, divider, message area and button row through the ids assigned
     * here, so renaming an id means changing every rule that names it.
     */
    private void initViews() {
        scaler = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.update_dialog_bg);
        // The panel is half the design width, scaled, and centred; its height wraps the content,
        // so a longer message makes the whole dialog taller.
        RelativeLayout.LayoutParams design_width = new RelativeLayout.LayoutParams(scaler.toPxByWidth(ResolutionUtil.DESIGN_WIDTH/2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        design_width.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(design_width);
        this.addView(container);

        titleView = new TextView(getContext());
        titleView.setId(R.id.alert_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(scaler.spToPx(40));
        titleView.setSingleLine();
        titleView.setBackgroundResource(R.drawable.update_dialog_content_bg);
        titleView.setGravity(Gravity.CENTER);
        // The title bar has a fixed 85-unit height, and setSingleLine keeps a long title from
        // growing it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(85));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleView.setLayoutParams(layoutParams);
        container.addView(titleView);

        ImageView line = new ImageView(getContext());
        line.setId(R.id.alert_line);
        line.setBackgroundColor(Color.rgb(46, 46, 46));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(2));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.alert_title);
        line.setLayoutParams(layoutParams);
        container.addView(line);

        infoLayout = new RelativeLayout(getContext());
        infoLayout.setId(R.id.alert_info);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.alert_line);
        layoutParams.topMargin = scaler.toPxByHeight(30);
        infoLayout.setLayoutParams(layoutParams);
        container.addView(infoLayout);

        infoView = new TextView(getContext());
        infoView.setTextColor(Color.argb(240, 255, 255, 255));
        infoView.setTextSize(scaler.spToPx(33));
        // Line spacing is an extra 5 design units on top of a 1.05 multiplier.
        infoView.setLineSpacing(scaler.toPxByHeight(5), 1.05f);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = scaler.toPxByWidth(60);
        layoutParams.rightMargin = scaler.toPxByWidth(60);
        // A 30-unit bottom margin and no top margin are the same values showButtons restores.
        layoutParams.bottomMargin = scaler.toPxByHeight(30);
        infoView.setLayoutParams(layoutParams);
        infoLayout.addView(infoView);

        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scaler.toPxByHeight(110));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The row hangs below the message area (alert_info), so its position follows the message
        // height.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.alert_info);
        layoutParams.topMargin = scaler.toPxByHeight(50);
        buttonLayout.setLayoutParams(layoutParams);
        container.addView(buttonLayout);

        affirmButton = new TextView(getContext());
        affirmButton.setId(R.id.dialog_affirm);
        affirmButton.setFocusable(true);
        // Alpha 240 is the unfocused white; onFocusChange switches between this and full white.
        affirmButton.setTextColor(Color.argb(240, 255, 255, 255));
        affirmButton.setTextSize(scaler.spToPx(35));
        affirmButton.setText(R.string.affirm_title);
        affirmButton.setGravity(Gravity.CENTER);
        affirmButton.setBackgroundResource(R.drawable.update_button_bg);
        // Both buttons use the same 330x75 design size; only the cancel button gets the 45-unit
        // left margin that forms the gap between them.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(scaler.toPxByWidth(330), scaler.toPxByHeight(75));
        affirmButton.setLayoutParams(p);
        buttonLayout.addView(affirmButton);

        cancelButton = new TextView(getContext());
        cancelButton.setId(R.id.dialog_cancle);
        cancelButton.setFocusable(true);
        cancelButton.setTextColor(Color.argb(240, 255, 255, 255));
        cancelButton.setTextSize(scaler.spToPx(35));
        cancelButton.setText(R.string.cancel_tx);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setBackgroundResource(R.drawable.update_button_bg);
        p = new LinearLayout.LayoutParams(scaler.toPxByWidth(330), scaler.toPxByHeight(75));
        p.leftMargin = scaler.toPxByWidth(45);
        cancelButton.setLayoutParams(p);
        buttonLayout.addView(cancelButton);

        // Only the two buttons get these listeners; no other child recolours or reports clicks.
        affirmButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        affirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The presets change labels only. Click routing stays by id, so affirm always calls
     * onAffirmClick whatever its text reads.
     */
    public void showLogoutButtons() {
        affirmButton.setText(R.string.outlogin);
        cancelButton.setText(R.string.keep_login);
    }

    public void showAffirmButtons() {
        affirmButton.setText(R.string.affirm_title);
        cancelButton.setText(R.string.cancel_tx);
    }

    public void showPayButtons() {
        affirmButton.setText(R.string.pay_title);
        cancelButton.setText(R.string.cancel_tx);
    }


    public void showNetResetButtons() {
        affirmButton.setText(R.string.net_reset);
        cancelButton.setText(R.string.outlogin);
    }

    /**
     * The visibility guard makes repeated calls no-ops. The message text grows from 33 to 40 and
     * gains a 50-unit top and 70-unit bottom margin to fill the space the row leaves; the existing
     * params object is edited in place.
     */
    public void hideButtons() {
        if (buttonLayout.getVisibility() == VISIBLE) {
            buttonLayout.setVisibility(GONE);
            infoView.setTextSize(scaler.spToPx(40));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            layoutParams.topMargin = scaler.toPxByHeight(50);
            layoutParams.bottomMargin = scaler.toPxByHeight(70);
        }
    }

    /**
     * Reverses hideButtons step for step: text size 33, top margin 0 and bottom margin 30, the
     * same values initViews sets.
     */
    public void showButtons() {
        if (buttonLayout.getVisibility() == GONE) {
            buttonLayout.setVisibility(VISIBLE);
            infoView.setTextSize(scaler.spToPx(33));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = scaler.toPxByHeight(30);
        }
    }

    public void focusAffirm() {
        affirmButton.requestFocus();
    }

    /**
     * Falls back to cancel when setCheckCancleBt(false) has hidden the affirm button, because a
     * GONE view cannot take focus.
     */
    public void focusDefault(){
        if (affirmButton.getVisibility() == GONE) {
            cancelButton.requestFocus();
        } else {
            affirmButton.requestFocus();
        }
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setInfo(String text) {
        infoView.setText(text);
    }

    /**
     * 控制确认按钮是否显示
     */
    public void setCheckCancleBt(boolean isNeedShow) {
        // Reads the current visibility first, so a call that would not change it does not set it
        // again.
        if (isNeedShow) {
            if (affirmButton.getVisibility() != VISIBLE) {
                affirmButton.setVisibility(VISIBLE);
            }
        } else {
            if (affirmButton.getVisibility() != GONE) {
                affirmButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both buttons are TextViews, so this guard only matters if the listener is attached to
        // some other view.
        if (!(v instanceof TextView)) {
            return;
        }

        TextView tv = (TextView) v;
        if (hasFocus) {
            // Matches the initial colours from initViews, so a button that loses focus looks as it
            // did before it was focused.
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.argb(240, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by the ids set in initViews; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.dialog_affirm:
                if (listener != null) {
                    listener.onAffirmClick();
                }
                break;
            case R.id.dialog_cancle:
                if (listener != null) {
                    listener.onCancelClick();
                }
                break;
        }
    }

    /**
     * Neither callback closes anything here, so dismissing the dialog is left to the implementer.
     */
    public interface AlertDialogListener {
        void onCancelClick();
        void onAffirmClick();
    }
}
