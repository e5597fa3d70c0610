/*
 * Focusable square key for the phone keypad: a centered label over a rounded background whose fill
 * and text size follow focus and touch. A click reports the view's Integer tag to a
 * NumberClickListener, which PhoneLoginView sets up together with the tags.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.util.ResolutionUtil;

import javax.annotation.Nullable;

public class PhoneNumberButton extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener{

    private ResolutionUtil screenScaler ;

    private TextView numberText ;

    private NumberClickListener clickListener ;

    public interface NumberClickListener{
        void onNumberClick(int position);
    }

    public PhoneNumberButton(Context context) {
        super(context);
        initView();
    }

    public PhoneNumberButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhoneNumberButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
        screenScaler = new ResolutionUtil(getContext()) ;

        // onFocusChange and onTouchEvent cast this background to GradientDrawable, so the resource
        // must be a shape drawable.
        setBackgroundResource(R.drawable.corners_bg_for_phone_number);

        numberText = new TextView(getContext()) ;
        numberText.setTextColor(Color.parseColor("#FFFFFF"));
        numberText.setTextSize(screenScaler.spToPx(40.0F));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) ;
        params.gravity = Gravity.CENTER;
        numberText.setLayoutParams(params);
        addView(numberText);
    }

    public void setText(String text) {
        numberText.setText(text);
        // Clear and backspace use the smaller 36 size so their two-character labels fit the square
        // key.
        if(text.equals("清空") || text.equals("退格")){
            numberText.setTextSize(screenScaler.spToPx(36.0F));
        }
    }

    public String getText() {
        return numberText.getText().toString() ;
    }

    public void setListener(NumberClickListener listener){
        clickListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused: the key scales to 1.05 over 300 ms, fills gold and enlarges digits to 45.
        // Unfocused: scale resets, fill is transparent and digits return to 40. Clear and
        // backspace stay at 36 in both states.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if(hasFocus){
            ViewAnimUtil.scaleViewLong(this , 1.05f, 1.05f , 300L);
            drawable.setColor(Color.parseColor("#dab741"));
            numberText.setTextColor(Color.parseColor("#ffffff"));
            if(numberText.getText().equals("清空") || numberText.getText().equals("退格")){
                numberText.setTextSize(screenScaler.spToPx(36.0F));
            }else{
                numberText.setTextSize(screenScaler.spToPx(45.0F));
            }
        }else{
            ViewAnimUtil.resetScale(this);
            drawable.setColor(Color.TRANSPARENT);
            numberText.setTextColor(Color.parseColor("#FFFFFF"));
            if(numberText.getText().equals("清空") || numberText.getText().equals("退格")){
                numberText.setTextSize(screenScaler.spToPx(36.0F));
            }else{
                numberText.setTextSize(screenScaler.spToPx(40.0F));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        // Shows the focused fill only while a finger is down. Passing the event to super keeps
        // normal click handling, so onClick still fires.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            drawable.setColor(Color.parseColor("#dab741"));
            numberText.setTextColor(Color.parseColor("#ffffff"));
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            drawable.setColor(Color.TRANSPARENT);
            numberText.setTextColor(Color.parseColor("#FFFFFF"));
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            // Requires an Integer tag; a missing tag unboxes null and throws, which is why
            // PhoneLoginView tags every key before use.
            clickListener.onNumberClick((Integer) getTag());
        }
    }
}
