/*
 * Two-step phone login panel driven by a remote: a 4x3 on-screen keypad first collects an 11-digit
 * number, then a verification code, and both go out through PhoneLoginListener. initViews inflates
 * the layout, binds the views, scales sizes with ResolutionUtil and builds the keypad. Each
 * PhoneNumberButton reports its Integer tag to onNumberClick, which edits phoneInput or codeInput
 * depending on step. btnClickAction moves step from 0 to 1 after a code request and starts a
 * 60-second RetryCountDownTimer that gates resending. The timer is cancelled on detach and rebuilt
 * from countDownEndTime on reattach, while dispatchKeyEvent replaces default D-pad focus moves on
 * the keypad.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.commom.BelrafenTvApplication;

import javax.annotation.Nullable;

public class PhoneLoginView extends LinearLayout implements PhoneNumberButton.NumberClickListener {
    public static final String TAG = "com.belrafen.client.tv.widget.user.PhoneLoginView" ;

    @BindView(R.id.login_error_tip)
    TextView loginErrorTip ;

    @BindView(R.id.phone_number_text)
    TextView phoneNumberText ;

    @BindView(R.id.phone_number_bottom_line)
    ImageView phoneNumberBottomLine ;

    @BindView(R.id.number_btn_layout)
    LinearLayout numberBtnLayout ;

    @BindView(R.id.get_code_btn)
    SendMsgBtnView getCodeBtn ;

    @BindView(R.id.retry_get_code_btn)
    SendMsgBtnView retryGetCodeBtn ;

    @BindView(R.id.verify_code_btn)
    SendMsgBtnView verifyCodeBtn ;

    @BindView(R.id.complete_btn_layout)
    LinearLayout completeBtnLayout ;

    ResolutionUtil screenScaler ;

    private PhoneLoginListener listener ;

    /**
     * 0 while the phone number is typed, 1 while the code is typed; the only assignment is to 1 in
     * btnClickAction.
     */
    private int step ; //当前的步骤

    /**
     * Digits with dashes at index 3 and 8, for example "138-1234-5678", so a complete number is 13
     * chars; null when nothing is entered.
     */
    private StringBuffer phoneInput ; //手机号的输入
    /**
     * Digits only; null when empty, so non-null always means at least one digit.
     */
    private StringBuffer codeInput ; //验证码的输入

    private RetryCountDownTimer countDownTimer ;

    /**
     * SystemClock.elapsedRealtime() value at which the current countdown ends, kept so
     * onAttachedToWindow can resume with the time left.
     */
    private long countDownEndTime ;

    /**
     * True from a code request until the countdown finishes; while true the retry button only
     * shows a toast.
     */
    private boolean codeSent = false;

    public PhoneLoginView(Context context) {
        super(context);
        initViews();
    }

    public PhoneLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        screenScaler = new ResolutionUtil(getContext()) ;

        // Focused keypad buttons scale to 1.05, so clipping is turned off to let the enlarged
        // button draw past its bounds.
        setClipChildren(false);
        setClipToPadding(false);

        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children to this view, which is what
        // ButterKnife.bind then searches.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.phone_login_view , this) ;
        ButterKnife.bind(this , layout) ;

        // These casts hold only while each view's parent in phone_login_view is a LinearLayout.
        LayoutParams itemParams = (LayoutParams) phoneNumberText.getLayoutParams() ;
        itemParams.topMargin = screenScaler.toPxByHeight(62.0F) ;

        itemParams = (LayoutParams) phoneNumberBottomLine.getLayoutParams() ;
        itemParams.topMargin = screenScaler.toPxByHeight(20.0F) ;
        itemParams.width = screenScaler.toPxByWidth(560.0F) ;
        itemParams.height = screenScaler.toPxByHeight(2.0F) ;

        itemParams = (LayoutParams) loginErrorTip.getLayoutParams() ;
        itemParams.topMargin = screenScaler.toPxByHeight(30.0F) ;

        itemParams = (LayoutParams) numberBtnLayout.getLayoutParams() ;
        itemParams.topMargin = screenScaler.toPxByHeight(30.0F) ;

        LinearLayout hLayout ;
        LayoutParams hParams ;
        // Builds four rows of three buttons with tags i*3+j running 0..11 row by row, e.g. row 1,
        // column 2 gives tag 5, labelled "6". Row 3 holds clear, "0" and backspace at tags 9, 10
        // and 11, which onNumberClick and dispatchKeyEvent depend on.
        for (int i = 0 ; i < 4 ; i++) {
            hLayout = new LinearLayout(getContext()) ;
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            hParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT) ;
            hParams.gravity = Gravity.CENTER_HORIZONTAL ;
            // The first row sits directly under the layout's own top margin.
            if (i > 0) {
                hParams.topMargin = screenScaler.toPxByHeight(30.0F) ;
            }
            hLayout.setLayoutParams(hParams);
            numberBtnLayout.addView(hLayout);
            if (i < 4) {
                for (int j = 0; j < 3; j++) {
                    PhoneNumberButton phoneNumberButton = new PhoneNumberButton(getContext());
                    if (i == 3 && j == 0) {
                        phoneNumberButton.setText("清空");
                    } else if (i == 3 && j == 2) {
                        phoneNumberButton.setText("退格");
                    } else if (i == 3 && j == 1) {
                        phoneNumberButton.setText("0");
                    } else {
                        phoneNumberButton.setText(String.valueOf(i * 3 + j + 1));
                    }
                    // The tag is both the position passed to onNumberClick and the key
                    // dispatchKeyEvent uses with findViewWithTag.
                    phoneNumberButton.setTag(i * 3 + j);
                    // Adding the button first gives it default LinearLayout params from hLayout,
                    // which is why the cast on the next line works.
                    hLayout.addView(phoneNumberButton);
                    itemParams = (LayoutParams) phoneNumberButton.getLayoutParams();
                    if (j > 0){
                        itemParams.leftMargin = screenScaler.toPxByWidth(90.0F) ;
                    }
                    itemParams.width = screenScaler.toPxByWidth(90.0F) ;
                    // Height is scaled by width as well, so buttons stay square on any aspect
                    // ratio.
                    itemParams.height = screenScaler.toPxByWidth(90.0F) ;
                    phoneNumberButton.setLayoutParams(itemParams);
                    phoneNumberButton.setListener(this);
                    // The focus listener fires only on a change, so the unfocused style is applied
                    // directly here.
                    phoneNumberButton.onFocusChange(this , false);

                    // The "1" key (tag 0) takes the initial focus.
                    if ((Integer)phoneNumberButton.getTag() == 0) {
                        phoneNumberButton.requestFocus();
                    }
                }
            }

            itemParams = (LayoutParams) getCodeBtn.getLayoutParams() ;
            itemParams.topMargin = screenScaler.toPxByHeight(60.0F) ;
            itemParams.width = screenScaler.toPxByWidth(445.0F) ;
            itemParams.height = screenScaler.toPxByHeight(80.0F) ;

            itemParams = (LayoutParams) completeBtnLayout.getLayoutParams() ;
            itemParams.topMargin = screenScaler.toPxByHeight(60.0F) ;

            itemParams = (LayoutParams) retryGetCodeBtn.getLayoutParams() ;
            itemParams.width = screenScaler.toPxByWidth(240.0F) ;
            itemParams.height = screenScaler.toPxByHeight(80.0F) ;

            itemParams = (LayoutParams) verifyCodeBtn.getLayoutParams() ;
            itemParams.width = screenScaler.toPxByWidth(165.0F) ;
            itemParams.height = screenScaler.toPxByHeight(80.0F) ;
            itemParams.leftMargin = screenScaler.toPxByWidth(40.0F) ;


            loginErrorTip.setTextSize(screenScaler.spToPx(24.0F));
            phoneNumberText.setTextSize(screenScaler.spToPx(40.0F));

            getCodeBtn.setTabText("获取验证码");
            verifyCodeBtn.setTabText("完成");
        }
    }

    @Override
    public void onNumberClick(int position) {
        // In step 0, keys edit the phone number; in step 1 they edit the code.
        if (step == 0){
            if(phoneInput == null){
                phoneInput = new StringBuffer() ;
            }
            // Clear shows the dimmed hint again and drops the buffer, so the next digit starts a
            // new one.
            if(position == 9){
                phoneNumberText.setText("请输入手机号");
                phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
                phoneInput = null ;
                loginErrorTip.setText("");
            }else if(position == 11){
                if(phoneInput != null){
                    // Backspace deletes one char while more than one remains; deleting the last
                    // char returns to the hint. A dash counts as a char, so "138-" becomes "138"
                    // and the next digit re-adds the dash.
                    if(phoneInput.length() > 1){
                        phoneInput.deleteCharAt(phoneInput.length() - 1);
                        phoneNumberText.setText(phoneInput.toString());
                    }else {
                        phoneNumberText.setText("请输入手机号");
                        phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
                        phoneInput = null ;
                        loginErrorTip.setText("");
                    }
                }
            }else {
                // 13 = 11 digits + 2 dashes; once full, further digits only show the length
                // warning.
                if (phoneInput != null && phoneInput.length() == 13) { //手机号已输满，不再接受输入
                    loginErrorTip.setTextColor(Color.parseColor("#dab741"));
                    loginErrorTip.setText("请输入11位手机号");
                    return;
                }
                phoneNumberText.setTextColor(Color.parseColor("#FFFFFF"));
                // A dash goes in before the 4th and the 8th digit: typing 13812345678 yields
                // "138-1234-5678".
                if(phoneInput != null && (phoneInput.length() == 3 || phoneInput.length() == 8)){
                    phoneInput.append("-");
                }
                // Tag 10 is the "0" key; every other digit key enters tag + 1, e.g. tag 4 enters
                // 5.
                if(position == 10){
                    phoneInput.append(0) ;
                }else {
                    phoneInput.append(position + 1) ;
                }
                phoneNumberText.setText(phoneInput.toString());

                //完成输入时，将焦点移交给按钮
                if (phoneInput != null && phoneInput.length() == 13) { // 11位手机号 + 2个分隔符
                    // Moving focus to the get-code button makes the next OK press send the
                    // request.
                    getCodeBtn.requestFocus();
                }
            }
        }else if(step == 1){
            // Same editing rules as the phone branch, but with no dashes and no length stop.
            if(codeInput == null){
                codeInput = new StringBuffer() ;
            }
            if(position == 9){
                phoneNumberText.setText("请输入验证码");
                phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
                codeInput = null ;
                loginErrorTip.setText("");
            }else if(position == 11){
                if(codeInput != null){
                    if(codeInput.length() > 1){
                        codeInput.deleteCharAt(codeInput.length() - 1);
                        phoneNumberText.setText(codeInput.toString());
                    }else {
                        phoneNumberText.setText("请输入验证码");
                        phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
                        codeInput = null ;
                        loginErrorTip.setText("");
                    }
                }
            }else {
                phoneNumberText.setTextColor(Color.parseColor("#FFFFFF"));
                if(position == 10){
                    codeInput.append(0) ;
                }else {
                    codeInput.append(position + 1) ;
                }
                phoneNumberText.setText(codeInput.toString());

                //完成输入时，将焦点移交给按钮
                if (codeInput != null && codeInput.length() == 4){
                    // At 4 digits, focus moves to the finish button.
                    verifyCodeBtn.requestFocus() ;
                }
            }
        }
    }

    /**
     * Replaces the default focus search on the keypad with moves by tag. Back is consumed and only
     * calls onBackKey on the listener.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下返回键
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (listener != null) {
                    listener.onBackKey() ;
                }
                return true ;
            }

            // findFocus returns the focused descendant, or null when none of this view's children
            // has focus.
            View  focusView = findFocus() ;
            if (focusView instanceof PhoneNumberButton) {
                PhoneNumberButton numberBtn = (PhoneNumberButton) focusView ;
                int oldTag = (Integer) numberBtn.getTag() ;

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left and right step by tag, so they wrap between rows: right from tag 2
                    // ("3") lands on tag 3 ("4").
                    if (oldTag == 0) { // 第一个按钮向左，不做任何操作
                        return true ;
                    }
                    View newBtn = findViewWithTag(oldTag - 1) ;
                    newBtn.requestFocus() ;
                    return true ;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (oldTag == 11) { // 最后一个按钮向右，不做任何操作
                        return true ;
                    }
                    View newBtn = findViewWithTag(oldTag + 1) ;
                    newBtn.requestFocus() ;
                    return true ;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // From the bottom row, down focuses the get-code button. There is no return
                    // here, so the event still goes on to super.dispatchKeyEvent.
                    if (oldTag == 9 || oldTag == 10 || oldTag == 11) {
                        getCodeBtn.requestFocus() ;
                    }
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up from the top row is consumed; from lower rows it moves to tag - 3, the
                    // key directly above.
                    if (oldTag == 0 || oldTag == 1 || oldTag == 2) {
                        return true ;
                    } else {
                        // 正常按钮向上，跳到上一层
                        View newBtn = findViewWithTag(oldTag - 3) ;
                        newBtn.requestFocus() ;
                        return true ;
                    }
                }
            } else if (getCodeBtn.hasFocus() || verifyCodeBtn.hasFocus() || retryGetCodeBtn.hasFocus()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    View newBtn = findViewWithTag(10) ;
                    newBtn.requestFocus() ;
                    return true ;
                }
            }
        }

        // All other keys, including OK, get default handling, which clicks the focused view.
        return super.dispatchKeyEvent(event);
    }

    public void setListener(PhoneLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the code buffer so re-entry starts empty. step stays 1, and the number and countdown
     * are untouched.
     */
    public void showCodeError(){
        codeInput = null ;
        loginErrorTip.setTextColor(Color.parseColor("#FF4344"));
        loginErrorTip.setText("验证码错误");
        phoneNumberText.setText("请输入验证码");
        phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
    }

    @OnClick({R.id.get_code_btn , R.id.retry_get_code_btn , R.id.verify_code_btn })
    public void btnClickAction(View v) {
        switch(v.getId()) {
            case R.id.get_code_btn:
                // Only a complete 13-char entry is accepted; stripping dashes gives the 11 digits
                // the listener receives.
                if(phoneInput != null && phoneInput.length() == 13){
                    String phoneNumber = phoneInput.toString().replace("-" , "") ;
                    if (listener != null) {
                        listener.onRequestCode(phoneNumber) ;
                    }
                    phoneNumberText.setText("请输入验证码");
                    phoneNumberText.setTextColor(Color.parseColor("#b0ffffff"));
                    loginErrorTip.setText("验证码已发送至" + phoneNumber);
                    loginErrorTip.setTextColor(Color.parseColor("#ffffff"));
                    // Swaps the get-code button for the retry/finish row that belongs to step 1.
                    completeBtnLayout.setVisibility(View.VISIBLE);
                    getCodeBtn.setVisibility(View.GONE);

                    step = 1;
                    // 60 s countdown with 1 s ticks; the label is set right away so it shows
                    // before the first tick.
                    countDownTimer = new RetryCountDownTimer(60 * 1000, 1000);
                    countDownTimer.start();
                    retryGetCodeBtn.setTabText("重新获取(60s)");
                    codeSent = true;
                }else {
                    loginErrorTip.setTextColor(Color.parseColor("#FF4344"));
                    loginErrorTip.setText("请输入11位手机号");
                }
                break ;
            case R.id.retry_get_code_btn:
                // While a code is still within its countdown, a resend is refused with a toast.
                if(codeSent) {
                    ToastUtils.showShortToast(BelrafenTvApplication.getInstance(), "验证码在有效期内");
                }else{
                    String phoneNumber;
                    // Resends to the number still held in phoneInput from step 0.
                    if (phoneInput.length() == 13) {
                        phoneNumber = phoneInput.toString().replace("-", "");
                        if (listener != null) {
                            listener.onRequestCode(phoneNumber);
                        }
                        countDownTimer = new RetryCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                        retryGetCodeBtn.setTabText("重新获取(60s)");
                        codeSent = true;
                    }
                }
                break ;
            case R.id.verify_code_btn:
                // Non-null means at least one digit was typed; the code is passed as entered,
                // whatever its length.
                if(codeInput != null){
                    String phoneNumber = phoneInput.toString().replace("-" , "") ;
                    String code = codeInput.toString() ;
                    if (listener != null) {
                        listener.onLogin(phoneNumber , code);
                    }
                }
                break ;
        }
    }

    /**
     * Inner class so its callbacks can update retryGetCodeBtn and codeSent on the enclosing view.
     */
    class RetryCountDownTimer extends CountDownTimer {

        public RetryCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Records the end moment at construction; a resumed timer is built with the time left,
            // so it lands on the same moment.
            countDownEndTime = SystemClock.elapsedRealtime() + millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms remaining shows as 59s.
            retryGetCodeBtn.setTabText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
           // Re-enables resending and gives subclasses the timeout through onTimeout before the
           // label is reset.
           codeSent = false;
           onTimeout("登录信息计时结束");
           retryGetCodeBtn.setTabText("重新获取验证码");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null timer with codeSent still true means the countdown was cancelled on detach.
        // Example: detached with the end 35 s away and reattached 10 s later, the new timer runs
        // about 25,000 ms. If the end already passed, CountDownTimer.start calls onFinish at once,
        // which clears codeSent.
        if (codeSent && countDownTimer == null) {
            countDownTimer = new RetryCountDownTimer(countDownEndTime - SystemClock.elapsedRealtime(), 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a detached view; codeSent is kept so reattachment can resume
        // the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * onRequestCode gets the 11 digits with no dashes. onLogin gets those digits plus the code as
     * typed.
     */
    public interface PhoneLoginListener{

        void onLogin(String phone , String code);
        void onRequestCode(String phone);

        void onBackKey() ;
    }


    /**
     * Called from RetryCountDownTimer.onFinish with a tip text; the default does nothing.
     */
    protected void onTimeout(String tip) {
        //空实现，供子类覆盖
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
