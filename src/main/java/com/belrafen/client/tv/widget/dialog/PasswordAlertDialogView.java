/*
 * Builds a PIN-style dialog body for a TV remote: a title, an optional message, a prompt with four
 * masked input boxes, a help line and two buttons. Instead of digits, each arrow press in a
 * focused box appends that direction's name to typedPassword, shows "*" and moves focus to the
 * next box, ending on the affirm button. dispatchKeyEvent consumes arrow presses on key down, so
 * focus here moves only through inputDigit and explicit requestFocus calls. Clicking affirm passes
 * the collected string to PasswordDialogListener, and clearPassword empties the boxes and sends
 * focus back to box one. Only the listener constructor builds the children.
 */
package com.belrafen.client.tv.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

public class PasswordAlertDialogView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Turns the design-unit sizes below into pixels for the current screen.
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
     * 密码输入框
     */
    private TextView passwordDigit1;
    private TextView passwordDigit2;
    private TextView passwordDigit3;
    private TextView passwordDigit4;

    /**
     * Null until box one takes input. After up, down, left, right it holds "updownleftright". Box
     * one overwrites it rather than appending.
     */
    private String typedPassword;

    /**
     * May be null, in which case onClick ignores both buttons.
     */
    private PasswordDialogListener listener;

    public PasswordAlertDialogView(Context context, PasswordDialogListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }


    /**
     * Does not call initViews, so every child field and the listener stay null.
     */
    public PasswordAlertDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordAlertDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initViews() {
        scaler = new ResolutionUtil(getContext());

        container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.update_dialog_bg);
        // The height is fixed at 500 design units instead of wrapping content, so the panel does
        // not grow with its contents.
        RelativeLayout.LayoutParams design_width = new RelativeLayout.LayoutParams(scaler.toPxByWidth(ResolutionUtil.DESIGN_WIDTH / 2), scaler.toPxByHeight(500));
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
        // Starts hidden, so the password row sits under the divider with only the message area's
        // 30-unit top margin between them.
        infoView.setVisibility(GONE);
        infoView.setTextColor(Color.argb(240, 255, 255, 255));
        infoView.setTextSize(scaler.spToPx(33));
        infoView.setLineSpacing(scaler.toPxByHeight(5), 1.05f);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = scaler.toPxByWidth(60);
        layoutParams.rightMargin = scaler.toPxByWidth(60);
        infoView.setLayoutParams(layoutParams);
        infoLayout.addView(infoView);


        // This row holds the prompt and the four boxes and is placed below the message area; its
        // 120-unit height and the CENTER_VERTICAL rules keep its children on one centred line.
        RelativeLayout rlLayout = new RelativeLayout(getContext());
        rlLayout.setId(R.id.password_layout_id);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(120));
        layoutParams.leftMargin = scaler.toPxByWidth(60);
        layoutParams.topMargin = scaler.toPxByHeight(20);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.alert_info);
        rlLayout.setLayoutParams(layoutParams);
        container.addView(rlLayout);

        TextView tvTip = new TextView(getContext());
        tvTip.setTextColor(Color.argb(255, 255, 255, 255));
        tvTip.setId(R.id.second_password_tip);
        tvTip.setTextSize(scaler.spToPx(33));
        tvTip.setText(R.string.second_password_tip_title);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTip.setLayoutParams(layoutParams);
        rlLayout.addView(tvTip);

        // The boxes chain left to right with RIGHT_OF on the previous id, each 70x70 units with a
        // 50-unit gap; box one chains off the prompt text.
        passwordDigit1 = new TextView(getContext());
        passwordDigit1.setFocusable(true);
        passwordDigit1.requestFocus();
        passwordDigit1.setGravity(Gravity.CENTER);
        passwordDigit1.setId(R.id.first_password_ed1);
        passwordDigit1.setTextColor(Color.argb(255, 255, 255, 255));
        passwordDigit1.setTextSize(scaler.spToPx(48));
        passwordDigit1.setBackgroundResource(R.drawable.edit_broder);
        layoutParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(70), scaler.toPxByHeight(70));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = scaler.toPxByWidth(50);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.second_password_tip);
        passwordDigit1.setLayoutParams(layoutParams);
        rlLayout.addView(passwordDigit1);

        passwordDigit2 = new TextView(getContext());
        passwordDigit2.setFocusable(true);
        passwordDigit2.setGravity(Gravity.CENTER);
        passwordDigit2.setId(R.id.first_password_ed2);
        passwordDigit2.setTextColor(Color.argb(255, 255, 255, 255));
        passwordDigit2.setTextSize(scaler.spToPx(48));
        passwordDigit2.setBackgroundResource(R.drawable.edit_broder);
        layoutParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(70), scaler.toPxByHeight(70));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = scaler.toPxByWidth(50);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.first_password_ed1);
        passwordDigit2.setLayoutParams(layoutParams);
        rlLayout.addView(passwordDigit2);

        passwordDigit3 = new TextView(getContext());
        passwordDigit3.setFocusable(true);
        passwordDigit3.setGravity(Gravity.CENTER);
        passwordDigit3.setId(R.id.first_password_ed3);
        passwordDigit3.setTextColor(Color.argb(255, 255, 255, 255));
        passwordDigit3.setTextSize(scaler.spToPx(48));
        passwordDigit3.setBackgroundResource(R.drawable.edit_broder);
        layoutParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(70), scaler.toPxByHeight(70));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = scaler.toPxByWidth(50);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.first_password_ed2);
        passwordDigit3.setLayoutParams(layoutParams);
        rlLayout.addView(passwordDigit3);


        passwordDigit4 = new TextView(getContext());
        passwordDigit4.setFocusable(true);
        passwordDigit4.setGravity(Gravity.CENTER);
        passwordDigit4.setId(R.id.first_password_ed4);
        passwordDigit4.setTextColor(Color.argb(255, 255, 255, 255));
        passwordDigit4.setTextSize(scaler.spToPx(48));
        passwordDigit4.setBackgroundResource(R.drawable.edit_broder);
        layoutParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(70), scaler.toPxByHeight(70));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = scaler.toPxByWidth(50);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.first_password_ed3);
        passwordDigit4.setLayoutParams(layoutParams);
        rlLayout.addView(passwordDigit4);


        // The help line sits below the password row, and the button row is anchored to its id.
        TextView tvQuestion = new TextView(getContext());
        tvQuestion.setId(R.id.customer_service_id);
        tvQuestion.setTextColor(Color.argb(255, 255, 255, 255));
        tvQuestion.setTextSize(scaler.spToPx(33));
        tvQuestion.setText(R.string.input_password_question_tip);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.password_layout_id);
        layoutParams.topMargin = scaler.toPxByWidth(20);
        layoutParams.leftMargin = scaler.toPxByWidth(60);
        tvQuestion.setLayoutParams(layoutParams);
        container.addView(tvQuestion);


        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scaler.toPxByHeight(110));
        // The row hangs from the help line rather than from the message area, so its position
        // depends on that line's height.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.customer_service_id);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = scaler.toPxByHeight(30);
        buttonLayout.setLayoutParams(layoutParams);
        container.addView(buttonLayout);

        affirmButton = new TextView(getContext());
        affirmButton.setId(R.id.dialog_affirm);
        affirmButton.setFocusable(true);
        affirmButton.setTextColor(Color.argb(240, 255, 255, 255));
        affirmButton.setTextSize(scaler.spToPx(35));
        affirmButton.setText(R.string.affirm_title);
        affirmButton.setGravity(Gravity.CENTER);
        affirmButton.setBackgroundResource(R.drawable.update_button_bg);
        // Both buttons share the 330x75 design size; cancel alone carries the 45-unit gap.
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

        // Only the buttons get focus and click listeners; the boxes take input through
        // dispatchKeyEvent instead.
        affirmButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        affirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The presets change labels only; affirm still calls onAffirmClick with typedPassword whatever
     * its text.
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
        affirmButton.setText(R.string.pay);
        cancelButton.setText(R.string.cancel_tx);

    }

    /**
     * The guard makes repeats no-ops. The message grows from 33 to 40 and takes 50 top and 70
     * bottom margin units in place of the row, editing the existing params object.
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
     * Restores text size 33, top margin 0 and bottom margin 30; the bottom margin is one that
     * initViews never set on this message view.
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
     * Does nothing while the cancel button is GONE, because a hidden view cannot take focus.
     */
    public void focusCancel() {
        if (cancelButton.getVisibility() == GONE) {
            return;
        }
        cancelButton.requestFocus();
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setInfo(String text) {
        infoView.setText(text);
    }

    /**
     * 显示取消按钮
     */
    public void setCheckCancleBt(boolean isNeedShow) {
        // Here the flag toggles the cancel button, and the affirm button stays visible throughout.
        if (isNeedShow) {
            if (cancelButton.getVisibility() != VISIBLE) {
                cancelButton.setVisibility(VISIBLE);
            }
        } else {
            if (cancelButton.getVisibility() != GONE) {
                cancelButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The buttons are TextViews, so this guard only matters if the listener is attached
        // elsewhere.
        if (!(v instanceof TextView)) {
            return;
        }

        TextView tv = (TextView) v;
        // Focused buttons show full white; unfocused ones return to the alpha-240 white set in
        // initViews.
        if (hasFocus) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.argb(240, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_affirm:
                if (listener != null) {
                    // typedPassword is passed as is: null if box one never took input, or fewer
                    // than four words if affirm was focused through focusAffirm.
                    listener.onAffirmClick(typedPassword);
                }
                break;
            case R.id.dialog_cancle:
                if (listener != null) {
                    listener.onCancelClick();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the four arrow keys is consumed; returning true stops the default
        // focus search. Key-up events and all other keys, such as centre or enter, go to super for
        // normal handling, which is how the focused button gets clicked.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    inputDigit("up");
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    inputDigit("down");
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    inputDigit("left");
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    inputDigit("right");
                    return true;
            }
        }
        // Keys not consumed above keep their default handling, including the dialog's own back
        // handling.
        return super.dispatchKeyEvent(event);
    }



    /**
     * 计算输入字符
     */
    private void inputDigit(String inputDigit) {
        // The box that holds focus decides the step. Box one restarts typedPassword, boxes two to
        // four append, and each masks itself with "*" before passing focus on; box four hands it
        // to affirm. With focus anywhere else, such as on a button, no branch matches and the
        // press is dropped, because dispatchKeyEvent has already consumed it. Example: up, up,
        // left, down from box one gives "upupleftdown".
        if (passwordDigit1.hasFocus()) {
            typedPassword = inputDigit;
            passwordDigit1.setText("*");
            passwordDigit2.requestFocus();
        } else if (passwordDigit2.hasFocus()){
            typedPassword = typedPassword + inputDigit;
            passwordDigit2.setText("*");
            passwordDigit3.requestFocus();
        }else if (passwordDigit3.hasFocus()){
            typedPassword = typedPassword + inputDigit;
            passwordDigit3.setText("*");
            passwordDigit4.requestFocus();
        }else if (passwordDigit4.hasFocus()){
            typedPassword = typedPassword + inputDigit;
            passwordDigit4.setText("*");
            affirmButton.requestFocus();
        }

    }

    /**
     * onAffirmClick receives the joined direction names, not numeric digits.
     */
    public interface PasswordDialogListener {
        void onCancelClick();
        void onAffirmClick(String typedPassword);
    }

    /**
     * Clears the masks and returns focus to box one but leaves typedPassword unchanged; the next
     * arrow press in box one replaces it.
     */
    public void clearPassword() {
        passwordDigit1.setText("");
        passwordDigit2.setText("");
        passwordDigit3.setText("");
        passwordDigit4.setText("");
        passwordDigit1.requestFocus();
    }
}
