/*
 * Lays out the version-update dialog: a title, a divider, up to ten lines of release notes, and a
 * confirm and a cancel button centred below. setVersionData fills the texts and hides cancel for
 * forced updates. Button clicks are routed by view id to the one VersionUpdateCallback set through
 * setUpdateCallback, and do nothing when none is set. The view listens to both buttons' focus to
 * brighten the focused label.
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
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.util.ResolutionUtil;

public class VersionUpdateView extends RelativeLayout implements View.OnClickListener,View.OnFocusChangeListener{

    private ResolutionUtil scaler;

    private LinearLayout dialogLayout;

    private TextView titleTextView;

    private TextView contentTextView;

    private TextView buttonCancle;

    private TextView buttonConfit;
    
    private VersionEntity versionEntity; // 更新的数据

    /**
     * 更新事件的监听
     */
    private VersionUpdateCallback updateCallback;

    public VersionUpdateView(Context context) {
        super(context);
        initView();
    }

    public VersionUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VersionUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        scaler = new ResolutionUtil(getContext());
        dialogLayout = new LinearLayout(getContext());
        dialogLayout.setBackgroundResource(R.drawable.update_dialog_bg);
        // The panel is half the design width, scaled through ResolutionUtil, and its height
        // follows its content.
        LayoutParams dialogParams = new LayoutParams(scaler.toPxByWidth(ResolutionUtil.DESIGN_WIDTH/2), LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);
        this.addView(dialogLayout);


        // Inside titleLayout each piece is placed BELOW the previous one by id: title, then
        // divider, then content, then buttons. Changing an id breaks that chain.
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setId(R.id.update_title_layout);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);
        dialogLayout.addView(titleLayout);

        titleTextView = new TextView(getContext());
        titleTextView.setId(R.id.update_title);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(scaler.spToPx(40));
        titleTextView.setSingleLine();
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setBackgroundResource(R.drawable.update_dialog_content_bg);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(90));
        titleParams.addRule(CENTER_HORIZONTAL);
        titleTextView.setLayoutParams(titleParams);
        titleLayout.addView(titleTextView);

        ImageView img_line = new ImageView(getContext());
        img_line.setId(R.id.img_line);
        img_line.setBackgroundColor(Color.rgb(46,46,46));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(2));
        lineParams.addRule(RelativeLayout.BELOW, R.id.update_title);
        lineParams.addRule(CENTER_HORIZONTAL);
        img_line.setLayoutParams(lineParams);
        titleLayout.addView(img_line);

        contentTextView = new TextView(getContext());
        contentTextView.setId(R.id.content_body);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(scaler.spToPx(35));
        contentTextView.setMaxLines(10);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, R.id.img_line);
        contentParams.leftMargin = scaler.toPxByWidth(30);
        contentParams.rightMargin = scaler.toPxByWidth(30);
        contentParams.topMargin = scaler.toPxByHeight(20);
        contentTextView.setLayoutParams(contentParams);
        titleLayout.addView(contentTextView);

        RelativeLayout buttonLayout = new RelativeLayout(getContext());
        buttonLayout.setId(R.id.update_button_layout);
        LayoutParams bLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bLayoutParams.addRule(RelativeLayout.BELOW, R.id.content_body);
        bLayoutParams.topMargin = scaler.toPxByHeight(40);
        buttonLayout.setLayoutParams(bLayoutParams);
        titleLayout.addView(buttonLayout);


        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        // Centring here keeps the button row in the middle however wide it is. When cancel is GONE
        // its 330 width and 40 margin drop out, and the 330-unit confirm button sits centred
        // alone.
        verticalLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        verticalLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonLayout.addView(verticalLayout);

        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        verticalLayout.addView(horizontalLayout);

        // A 30-unit spacer below the buttons gives the dialog bottom padding.
        RelativeLayout pd = new RelativeLayout(getContext());
        LinearLayout.LayoutParams pdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,scaler.toPxByHeight(30));
        pd.setLayoutParams(pdParams);
        verticalLayout.addView(pd);

        buttonConfit = new TextView(getContext());
        buttonConfit.setId(R.id.update_confit);
        buttonConfit.setFocusable(true);
        buttonConfit.setTextColor(Color.argb(240, 255, 255, 255));
        buttonConfit.setTextSize(scaler.spToPx(40));
        buttonConfit.setText(R.string.confit);
        buttonConfit.setBackgroundResource(R.drawable.update_button_bg);
        buttonConfit.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confitParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(330), scaler.toPxByHeight(75));
        buttonConfit.setLayoutParams(confitParams);
        horizontalLayout.addView(buttonConfit);

        buttonCancle = new TextView(getContext());
        buttonCancle.setId(R.id.update_cancle);
        buttonCancle.setFocusable(true);
        buttonCancle.setTextColor(Color.argb(240, 255, 255, 255));
        buttonCancle.setTextSize(scaler.spToPx(40));
        buttonCancle.setText(R.string.cancle);
        buttonCancle.setBackgroundResource(R.drawable.update_button_bg);
        buttonCancle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancleParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(330), scaler.toPxByHeight(75));
        cancleParams.leftMargin = scaler.toPxByWidth(40);
        buttonCancle.setLayoutParams(cancleParams);
        horizontalLayout.addView(buttonCancle);

        buttonConfit.setOnClickListener(this);
        buttonCancle.setOnClickListener(this);
        buttonConfit.setOnFocusChangeListener(this);
        buttonCancle.setOnFocusChangeListener(this);
        // Confirm is asked to take focus first, so a remote's OK press lands on the update action
        // by default.
        buttonConfit.requestFocus();
    }
    
    /**
     * 设置对话框的数据
     */
    public void setVersionData(VersionEntity versionEntity) {
        this.versionEntity = versionEntity;
        // getName() has to be non-null because trim() is called on it. Leading and trailing blanks
        // are removed so the single-line title centres properly.
        titleTextView.setText(versionEntity.getName().trim());
        contentTextView.setText(versionEntity.getUpdateContent());
        boolean isForceUpdate = versionEntity.getIsForceUpdate() == 1; // 是否需要强制更新，如果是1，则表示强制更新
        // Only the value 1 counts as forced. Then cancel is GONE and the user can only confirm.
        // Any other value shows cancel, so reusing the view for a later optional update brings the
        // button back.
        if (isForceUpdate) {
            buttonCancle.setVisibility(View.GONE);
        }else {
            buttonCancle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by the ids set in initView. Clicks on any other view, or while
        // updateCallback is null, are ignored.
        switch (v.getId()) {
            case R.id.update_cancle:
                if (updateCallback != null) {
                    updateCallback.onCancel();
                }
                break;
            case R.id.update_confit:
                if (updateCallback != null) {
                    updateCallback.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The guard keeps the cast below from failing if this listener is ever put on a view that
        // is not a TextView.
        if (!(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        // The focused button gets fully opaque white. The other button goes back to alpha 240 of
        // 255, about 94%, so the change is a slight brightening.
        if (hasFocus) {
            textView.setTextColor(Color.WHITE);
        }else {
            textView.setTextColor(Color.argb(240, 255, 255, 255));
        }
    }
    
    /**
     * Only one callback is held, so a later call replaces the earlier one, and passing null turns
     * click handling off.
     */
    public void setUpdateCallback(VersionUpdateCallback callback) {
        this.updateCallback = callback;
    }

    /**
     * onCancel is triggered by the cancel button and onConfirm by the confirm button.
     */
    public interface VersionUpdateCallback{
        void onCancel();
        void onConfirm();
    }
}
