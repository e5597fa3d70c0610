/*
 * Lets a user enter a four-step code with the remote's D-pad. The screen has two rows of four
 * boxes, one for the first entry and one for the confirmation, and a focusable confirm area below
 * them. dispatchKeyEvent takes each arrow press, and handleDirectionKey appends that direction's
 * word to the password of whichever box has focus, shows "*" in the box, and moves focus to the
 * next box. The last box of the row in use sends focus to the confirm area. setChangePassWord
 * hides the second row, and in that mode the fourth first-row box jumps straight to confirm.
 * Callers check the entry with getPassword, which requires the two rows to match, or with
 * getFirstPassword, and reset the boxes with clearPasswordInputs.
 */
package com.belrafen.client.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ToastUtils;

public class SetPassWordView extends RelativeLayout {
    /**
     * 主体布局
     */
    private RelativeLayout bodyLayout;
    /**
     * 第一次输入密码的提示
     */
    private TextView firstPasswordTip;
    /**
     * 第二次输入密码的区域
     */
    private RelativeLayout secondPasswordLayout;
    /**
     * These boxes only display "*"; the code itself is never typed into them but is built up in
     * firstPassword.
     */
    private TextView firstPasswordBox1, firstPasswordBox2, firstPasswordBox3, firstPasswordBox4;

    /**
     * 是否为修改密码
     */
    private boolean changePassword = false;

    /**
     * 第一次与第二次输入的密码
     */
    private String firstPassword, secondPassword;
    private TextView secondPasswordBox1, secondPasswordBox2, secondPasswordBox3, secondPasswordBox4;

    /***
     * 确定按钮的layout布局
     */
    private RelativeLayout sureLayout;

    /**
     * 确定的文本信息
     */
    private TextView affirmText;
    /**
     * 分辨率适配
     */
    private ResolutionUtil adapter;

    public SetPassWordView(Context context) {
        super(context);
        initViews(context);
    }

    public SetPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SetPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21 (Lollipop); the
     * annotation marks this constructor for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SetPassWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // All sizes below pass through this adapter, so the numbers are in the units it converts
        // from.
        adapter = new ResolutionUtil(this.getContext());

        // 主体布局
        bodyLayout = new RelativeLayout(context);
        bodyLayout.setId(R.id.body_password_id);
        android.widget.RelativeLayout.LayoutParams layoutParams1 = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        // The body fills this view except for a top offset of 220 height units; the confirm area
        // is placed against its bottom edge.
        layoutParams1.topMargin = adapter.toPxByHeight(220);
        bodyLayout.setLayoutParams(layoutParams1);
        addView(bodyLayout);

        // 用户名
        TextView appUserIdView = new TextView(context);
        // The user-id view is GONE and gets no text here, but its ID still serves as the anchor
        // the tip below is placed under.
        appUserIdView.setVisibility(View.GONE);
        appUserIdView.setTextColor(Color.argb(255, 255, 255, 255));
        appUserIdView.setTextSize(adapter.spToPx(48));
        appUserIdView.setId(R.id.app_user_id);
        android.widget.RelativeLayout.LayoutParams layoutParams3 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.leftMargin = adapter.toPxByWidth(400);
        appUserIdView.setLayoutParams(layoutParams3);
        bodyLayout.addView(appUserIdView);

        // 设置密码的提示
        TextView setPasswordTip = new TextView(context);
        setPasswordTip.setTextColor(Color.rgb(255, 0, 0));
        setPasswordTip.setTextSize(adapter.spToPx(30));
        setPasswordTip.setId(R.id.set_password_tip_id);
        setPasswordTip.setText(R.string.set_password_tip_title);
        android.widget.RelativeLayout.LayoutParams layoutParams4 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.leftMargin = adapter.toPxByWidth(400);
        layoutParams4.topMargin = adapter.toPxByHeight(40);
        layoutParams4.addRule(android.widget.RelativeLayout.BELOW, R.id.app_user_id);
        setPasswordTip.setLayoutParams(layoutParams4);
        bodyLayout.addView(setPasswordTip);

        //表示第一个密码的区域
        RelativeLayout firstPasswordLayout = new RelativeLayout(context);
        // The layout rests on a chain of IDs: the tip, then each box placed RIGHT_OF the previous
        // ID. Changing or reusing any of these IDs breaks the row's placement.
        firstPasswordLayout.setId(R.id.first_password_layout_id);
        android.widget.RelativeLayout.LayoutParams layoutParams5 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, adapter.toPxByHeight(120));
        layoutParams5.leftMargin = adapter.toPxByWidth(400);
        layoutParams5.topMargin = adapter.toPxByHeight(30);
        layoutParams5.addRule(android.widget.RelativeLayout.BELOW, R.id.set_password_tip_id);
        firstPasswordLayout.setLayoutParams(layoutParams5);
        bodyLayout.addView(firstPasswordLayout);

        // 第一次输入密码
        firstPasswordTip = new TextView(context);
        firstPasswordTip.setTextColor(Color.argb(255, 255, 255, 255));
        firstPasswordTip.setId(R.id.first_password_tip);
        firstPasswordTip.setTextSize(adapter.spToPx(48));
        firstPasswordTip.setText(R.string.first_password_tip_title);
        android.widget.RelativeLayout.LayoutParams layoutParams7 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        firstPasswordTip.setLayoutParams(layoutParams7);
        firstPasswordLayout.addView(firstPasswordTip);

        firstPasswordBox1 = new TextView(context);
        firstPasswordBox1.setFocusable(true);
        // Only the first box asks for focus while it is built, so entry starts there;
        // clearPasswordInputs makes the same request again later.
        firstPasswordBox1.requestFocus();
        firstPasswordBox1.setGravity(Gravity.CENTER);
        firstPasswordBox1.setId(R.id.first_password_ed1);
        firstPasswordBox1.setTextColor(Color.argb(255, 255, 255, 255));
        firstPasswordBox1.setTextSize(adapter.spToPx(48));
        firstPasswordBox1.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams8 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams8.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams8.leftMargin = adapter.toPxByWidth(50);
        // Each box is 80 by 80 with a 50-unit gap to its left, and is chained right of the tip or
        // of the previous box.
        layoutParams8.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.first_password_tip);
        firstPasswordBox1.setLayoutParams(layoutParams8);
        firstPasswordLayout.addView(firstPasswordBox1);

        firstPasswordBox2 = new TextView(context);
        firstPasswordBox2.setFocusable(true);
        firstPasswordBox2.setGravity(Gravity.CENTER);
        firstPasswordBox2.setId(R.id.first_password_ed2);
        firstPasswordBox2.setTextColor(Color.argb(255, 255, 255, 255));
        firstPasswordBox2.setTextSize(adapter.spToPx(48));
        firstPasswordBox2.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams9 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams9.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams9.leftMargin = adapter.toPxByWidth(50);
        layoutParams9.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.first_password_ed1);
        firstPasswordBox2.setLayoutParams(layoutParams9);
        firstPasswordLayout.addView(firstPasswordBox2);

        firstPasswordBox3 = new TextView(context);
        firstPasswordBox3.setFocusable(true);
        firstPasswordBox3.setGravity(Gravity.CENTER);
        firstPasswordBox3.setId(R.id.first_password_ed3);
        firstPasswordBox3.setTextColor(Color.argb(255, 255, 255, 255));
        firstPasswordBox3.setTextSize(adapter.spToPx(48));
        firstPasswordBox3.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams11 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams11.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams11.leftMargin = adapter.toPxByWidth(50);
        layoutParams11.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.first_password_ed2);
        firstPasswordBox3.setLayoutParams(layoutParams11);
        firstPasswordLayout.addView(firstPasswordBox3);

        firstPasswordBox4 = new TextView(context);
        firstPasswordBox4.setFocusable(true);
        firstPasswordBox4.setGravity(Gravity.CENTER);
        firstPasswordBox4.setId(R.id.first_password_ed4);
        firstPasswordBox4.setTextColor(Color.argb(255, 255, 255, 255));
        firstPasswordBox4.setTextSize(adapter.spToPx(48));
        firstPasswordBox4.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams13 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams13.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams13.leftMargin = adapter.toPxByWidth(50);
        layoutParams13.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.first_password_ed3);
        firstPasswordBox4.setLayoutParams(layoutParams13);
        firstPasswordLayout.addView(firstPasswordBox4);

        // 第二次输入
        secondPasswordLayout = new RelativeLayout(context);
        // The second row is placed BELOW the first row's ID; setChangePassWord hides this whole
        // row in change mode.
        secondPasswordLayout.setId(R.id.second_password_layout_id);
        android.widget.RelativeLayout.LayoutParams layoutParams18 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, adapter.toPxByHeight(120));
        layoutParams18.leftMargin = adapter.toPxByWidth(400);
        layoutParams18.topMargin = adapter.toPxByHeight(60);
        layoutParams18.addRule(android.widget.RelativeLayout.BELOW, R.id.first_password_layout_id);
        secondPasswordLayout.setLayoutParams(layoutParams18);
        bodyLayout.addView(secondPasswordLayout);

        TextView secondPasswordTip = new TextView(context);
        secondPasswordTip.setTextColor(Color.argb(255, 255, 255, 255));
        secondPasswordTip.setId(R.id.second_password_tip);
        secondPasswordTip.setTextSize(adapter.spToPx(48));
        secondPasswordTip.setText(R.string.second_password_tip_title);
        android.widget.RelativeLayout.LayoutParams layoutParams20 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams20.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        secondPasswordTip.setLayoutParams(layoutParams20);
        secondPasswordLayout.addView(secondPasswordTip);

        secondPasswordBox1 = new TextView(context);
        secondPasswordBox1.setFocusable(true);
        secondPasswordBox1.setGravity(Gravity.CENTER);
        secondPasswordBox1.setId(R.id.second_password_ed1);
        secondPasswordBox1.setTextColor(Color.argb(255, 255, 255, 255));
        secondPasswordBox1.setTextSize(adapter.spToPx(48));
        secondPasswordBox1.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams21 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams21.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams21.leftMargin = adapter.toPxByWidth(50);
        layoutParams21.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.second_password_tip);
        secondPasswordBox1.setLayoutParams(layoutParams21);
        secondPasswordLayout.addView(secondPasswordBox1);

        secondPasswordBox2 = new TextView(context);
        secondPasswordBox2.setFocusable(true);
        secondPasswordBox2.setGravity(Gravity.CENTER);
        secondPasswordBox2.setId(R.id.second_password_ed2);
        secondPasswordBox2.setTextColor(Color.argb(255, 255, 255, 255));
        secondPasswordBox2.setTextSize(adapter.spToPx(48));
        secondPasswordBox2.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams22 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams22.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams22.leftMargin = adapter.toPxByWidth(50);
        layoutParams22.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.second_password_ed1);
        secondPasswordBox2.setLayoutParams(layoutParams22);
        secondPasswordLayout.addView(secondPasswordBox2);

        secondPasswordBox3 = new TextView(context);
        secondPasswordBox3.setFocusable(true);
        secondPasswordBox3.setGravity(Gravity.CENTER);
        secondPasswordBox3.setId(R.id.second_password_ed3);
        secondPasswordBox3.setTextColor(Color.argb(255, 255, 255, 255));
        secondPasswordBox3.setTextSize(adapter.spToPx(48));
        secondPasswordBox3.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams23 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams23.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams23.leftMargin = adapter.toPxByWidth(50);
        layoutParams23.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.second_password_ed2);
        secondPasswordBox3.setLayoutParams(layoutParams23);
        secondPasswordLayout.addView(secondPasswordBox3);

        secondPasswordBox4 = new TextView(context);
        secondPasswordBox4.setFocusable(true);
        secondPasswordBox4.setGravity(Gravity.CENTER);
        secondPasswordBox4.setId(R.id.second_password_ed4);
        secondPasswordBox4.setTextColor(Color.argb(255, 255, 255, 255));
        secondPasswordBox4.setTextSize(adapter.spToPx(48));
        secondPasswordBox4.setBackgroundResource(R.drawable.edit_broder);
        android.widget.RelativeLayout.LayoutParams layoutParams24 = new android.widget.RelativeLayout.LayoutParams(adapter.toPxByWidth(80), adapter.toPxByHeight(80));
        layoutParams24.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        layoutParams24.leftMargin = adapter.toPxByWidth(50);
        layoutParams24.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.second_password_ed3);
        secondPasswordBox4.setLayoutParams(layoutParams24);
        secondPasswordLayout.addView(secondPasswordBox4);

        // 确定按钮
        sureLayout = new RelativeLayout(getContext());
        // The confirm area can take focus but no click or key handling is attached here; callers
        // reach it through getSureLayout and attach their own.
        sureLayout.setFocusable(true);
        LayoutParams layoutParams12 = new LayoutParams(adapter.toPxByWidth(450), adapter.toPxByHeight(75));
        layoutParams12.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // It is aligned to the bottom of the body with a 250-unit bottom margin and centred
        // horizontally.
        layoutParams12.setMargins(0, 0, 0, adapter.toPxByHeight(250));
        sureLayout.setLayoutParams(layoutParams12);
        bodyLayout.addView(sureLayout);

        affirmText = new TextView(getContext());
        affirmText.setText(getContext().getString(R.string.affirm_title));
        affirmText.setTextSize(adapter.spToPx(36));
        affirmText.setTextColor(Color.argb(255, 255, 255, 255));
        android.widget.RelativeLayout.LayoutParams layoutParams28 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams28.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        affirmText.setLayoutParams(layoutParams28);
        sureLayout.addView(affirmText);


    }

    public RelativeLayout getSureLayout() {
        return sureLayout;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so the method returns null until both
     * rows have had at least one press. In change mode the second row is hidden, so presses fill
     * only firstPassword; getFirstPassword reads it without the match check.
     */
    public String getPassword() {
        if (TextUtils.isEmpty(firstPassword) || TextUtils.isEmpty(secondPassword)) {
            return null;
        }

        if (!firstPassword.equals(secondPassword)) {
            // The long toast (saying the two entries differ) is shown as a side effect, so each
            // call made with mismatched entries shows it again.
            ToastUtils.showLongToast(getContext(), "两次密码不一致");
            return null;
        }

        return firstPassword;
    }

    public String getFirstPassword() {
        return firstPassword;
    }

    /**
     * Only the second row's visibility and the first tip's text change here; the boxes and the
     * stored strings are left as they are.
     */
    public void setChangePassWord(boolean changePassWord) {
        this.changePassword = changePassWord;

        if (changePassword) {
            secondPasswordLayout.setVisibility(View.GONE);
            firstPasswordTip.setText(R.string.first_password_tip_reset_title);
        } else {
            secondPasswordLayout.setVisibility(VISIBLE);
            firstPasswordTip.setText(R.string.first_password_tip_title);
        }
    }

    /**
     * Only the box text is cleared and the first box focused; the stored strings are not reset,
     * but the next presses on each row's first box overwrite them by plain assignment.
     */
    public void clearPasswordInputs() {
        firstPasswordBox1.setText("");
        firstPasswordBox2.setText("");
        firstPasswordBox3.setText("");
        firstPasswordBox4.setText("");
        secondPasswordBox1.setText("");
        secondPasswordBox2.setText("");
        secondPasswordBox3.setText("");
        secondPasswordBox4.setText("");

        firstPasswordBox1.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The four arrow keys are consumed only on ACTION_DOWN, and true is returned so the
        // framework never moves focus itself; focus moves only through handleDirectionKey. Once
        // the confirm area or any other view has focus, arrow presses are still consumed but
        // change nothing. Key-up events and all other keys go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handleDirectionKey("down");
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handleDirectionKey("left");
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handleDirectionKey("right");
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    handleDirectionKey("up");
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void handleDirectionKey(String direction) {
        // The focused box is found by checking each box in turn; exactly one branch runs, and none
        // runs if focus is outside the eight boxes.
        if (firstPasswordBox1.hasFocus()) {

            // Assignment, not appending, so starting again at the first box discards any earlier
            // entry; the three later boxes append.
            firstPassword = direction;
            firstPasswordBox1.setText("*");
            firstPasswordBox2.requestFocus();

        } else if (firstPasswordBox2.hasFocus()) {

            firstPassword += direction;
            firstPasswordBox2.setText("*");
            firstPasswordBox3.requestFocus();

        } else if (firstPasswordBox3.hasFocus()) {

            firstPassword += direction;
            firstPasswordBox3.setText("*");
            firstPasswordBox4.requestFocus();

        } else if (firstPasswordBox4.hasFocus()) {

            firstPassword += direction;
            firstPasswordBox4.setText("*");
            // In normal mode focus continues to the confirmation row; in change mode that row is
            // GONE, so focus goes straight to the confirm area.
            if (!changePassword) {
                secondPasswordBox1.requestFocus();
            } else {
                sureLayout.requestFocus();
            }

        } else if (secondPasswordBox1.hasFocus()) {

            // Like the first row, the confirmation row's first box restarts its string and the
            // later boxes append to it.
            secondPassword = direction;
            secondPasswordBox1.setText("*");
            secondPasswordBox2.requestFocus();

        } else if (secondPasswordBox2.hasFocus()) {

            secondPassword += direction;
            secondPasswordBox2.setText("*");
            secondPasswordBox3.requestFocus();

        } else if (secondPasswordBox3.hasFocus()) {

            secondPassword += direction;
            secondPasswordBox3.setText("*");
            secondPasswordBox4.requestFocus();

        } else if (secondPasswordBox4.hasFocus()) {

            secondPassword += direction;
            secondPasswordBox4.setText("*");
            // After the eighth press focus rests on the confirm area, where the caller's own
            // handling can call getPassword.
            sureLayout.requestFocus();

        }
    }
}
