/*
 * Shows an authentication-failure box built entirely in code: a fixed title, a message area filled
 * from a NewTvAuthEntity, and one focusable button whose clicks go to a ConfirmListener. The
 * caller fills it with setData and registers the listener with setCallback.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.NewTvAuthEntity;

/**
 * 认证失败提示
 */
public class NewTvAuthErrorView extends LinearLayout implements View.OnClickListener {
    private TextView titleView; // 标题
    private TextView messageView; // 消息
    private TextView confirmButton;// 确定按钮

    /**
     * Null until setCallback is called; button clicks before that are ignored.
     */
    private ConfirmListener callback;
    private ResolutionUtil screenAdapter;

    public NewTvAuthErrorView(Context context) {
        super(context);
        initViews();
    }

    public NewTvAuthErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewTvAuthErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        screenAdapter = new ResolutionUtil(context);
        setBackgroundResource(R.drawable.update_dialog_bg);
        // Width is half of ResolutionUtil.DESIGN_WIDTH converted to pixels, and height follows the
        // content.
        LayoutParams params = new LayoutParams(screenAdapter.toPxByWidth(ResolutionUtil.DESIGN_WIDTH / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        //标题
        context = getContext();
        titleView = new TextView(context);
        titleView.setText("认证失败");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(screenAdapter.spToPx(40.0F));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundResource(R.drawable.update_dialog_content_bg);
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenAdapter.toPxByHeight(90.0F));
        titleView.setLayoutParams(paramss);
        addView(titleView);
        //消息内容
        context = getContext();
        messageView = new TextView(context);
        messageView.setId(R.id.content_body);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(screenAdapter.spToPx(35.0F));
        // At most ten lines of the message are shown.
        messageView.setMaxLines(10);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.topMargin = screenAdapter.toPxByHeight(50.0F);
        messageView.setLayoutParams(params2);
        addView(messageView);

        //确定按钮
        context = getContext();
        confirmButton = new TextView(context);
        confirmButton.setId(R.id.update_confit);
        confirmButton.setFocusable(true);
        confirmButton.setTextColor(Color.argb(240, 255, 255, 255));
        confirmButton.setTextSize(screenAdapter.spToPx(40.0F));
        // The button shows the log-out string; clicking it only calls the listener's onConfirm.
        confirmButton.setText(R.string.log_out);
        confirmButton.setBackgroundResource(R.drawable.update_button_bg);
        confirmButton.setGravity(Gravity.CENTER);
        int width = screenAdapter.toPxByWidth(330.0F);
        int height = screenAdapter.toPxByHeight(75.0F);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
        params1.topMargin = screenAdapter.toPxByHeight(40.0F);
        params1.bottomMargin = screenAdapter.toPxByHeight(50.0F);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        confirmButton.setLayoutParams(params1);
        addView(confirmButton);

        //监听事件
        confirmButton.setOnClickListener(this);
        // The button is the only focusable child, so it is given focus as soon as it is built.
        confirmButton.requestFocus();
    }

    public void setData(NewTvAuthEntity bean) {
        // Joins message, status and MAC with blank lines between: message "X", status 401 and MAC
        // "m" give "X", a blank line, "错误码：401", a blank line, then "MAC：m"; a null field prints
        // as the word null, and a null bean throws.
        messageView.setText(bean.getMessage() + "\n\n错误码：" + bean.getStatus() + "\n\nMAC：" + bean.getLoginmac());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the button's id is handled, and the button is the only view given this
            // listener.
            case R.id.update_confit:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Called each time the button is clicked.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
