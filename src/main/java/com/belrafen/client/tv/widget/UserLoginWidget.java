/*
 * Builds one input row of a login screen: a label on the left, a single-line numeric EditText to
 * its right, and a 2-unit underline along the bottom. Focus on the EditText, not on the row,
 * recolours the label and the underline together. Callers set the label with setTitle, read the
 * typed digits with getEditText, or use getEdit to reach the EditText itself.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 登录界面输入框
 */
public class UserLoginWidget extends RelativeLayout implements View.OnFocusChangeListener{

    /**
     * UI适配工具
     */
    private ResolutionUtil scaler;

    private RelativeLayout widgetContainer;

    private TextView labelTextView;

    private ImageView bottomImage;

    private EditText textEditText;

    public UserLoginWidget(Context context) {
        super(context);
        initView();
    }

    public UserLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        scaler = new ResolutionUtil(getContext());
        widgetContainer = new RelativeLayout(getContext());
        // Added without layout params, so the RelativeLayout gives the inner container
        // WRAP_CONTENT in both directions.
        this.addView(widgetContainer);

        labelTextView = new TextView(getContext());
        labelTextView.setId(R.id.user_phone);
        labelTextView.setTextColor(Color.argb(120,255,255,255));
        labelTextView.setTextSize(scaler.spToPx(35));
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_VERTICAL);
        labelTextView.setLayoutParams(labelParams);
        widgetContainer.addView(labelTextView);

        textEditText = new EditText(getContext());
        textEditText.setFocusable(true);
        textEditText.setTextSize(scaler.spToPx(35));
        textEditText.setBackgroundColor(Color.TRANSPARENT);
        textEditText.setTextColor(Color.WHITE);
        textEditText.setSingleLine();
        // TYPE_CLASS_NUMBER brings up a digit keypad, and setSingleLine keeps the text on one
        // line.
        textEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        textEditText.setPadding(0, scaler.toPxByHeight(2), 0	, 0);
        LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editTextParams.addRule(CENTER_VERTICAL);
        // RIGHT_OF looks the id up among widgetContainer's children only. Two of these rows on one
        // screen can therefore share user_phone without affecting each other's layout.
        editTextParams.addRule(RIGHT_OF,R.id.user_phone);
        editTextParams.leftMargin = scaler.toPxByWidth(35);
        textEditText.setLayoutParams(editTextParams);
        widgetContainer.addView(textEditText);

        bottomImage = new ImageView(getContext());
        bottomImage.setBackgroundColor(Color.argb(120,255,255,255));
        // The underline spans the full width and uses the same 47% white as the unfocused label,
        // so both change colour as one.
        LayoutParams bpParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(2));
        bpParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomImage.setLayoutParams(bpParams);
        widgetContainer.addView(bottomImage);
        // The listener is attached to the EditText, so the highlight follows keyboard focus inside
        // the field. Focus on the row as a whole does not trigger it.
        textEditText.setOnFocusChangeListener(this);
    }

    public EditText getEdit() {
        return textEditText;
    }


    public void setTitle(String label){
        this.labelTextView.setText(label);
    }

    /**
     * Returns the current text as a new String. It is empty, not null, when nothing has been
     * typed.
     */
    public String getEditText(){
        return textEditText.getText().toString();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            labelTextView.setTextColor(Color.rgb(195,41,40));
            bottomImage.setBackgroundColor(Color.rgb(195,41,40));
        }else {
            labelTextView.setTextColor(Color.argb(120,255,255,255));
            bottomImage.setBackgroundColor(Color.argb(120,255,255,255));
        }
    }
}
