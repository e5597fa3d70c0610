/*
 * Wraps a PasswordAlertDialogView in an AlertDialog and holds the title, info text, cancel-button
 * flag and focus flag in fields until onCreate builds that view. onCreate then replays each stored
 * value through its own setter. After that, each setter forwards to the view instead of storing.
 * The button and password methods call contentView directly, so they may only be used once
 * onCreate has run. Before that, contentView is still null.
 */
package com.belrafen.client.tv.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 类描述：可以输入密码的dialog
 */

public class PasswordAlertDialog extends AlertDialog {

    private PasswordAlertDialogView contentView;  //View的总布局
    private String titleText;//标题
    private String infoText;//内容
    private boolean checkCancelEnabled;//是否显示取消按钮
    private boolean progressShown;
    /**
     * Only the Activity constructor sets this, so dialogs built with the other constructors create
     * their view with a null listener.
     */
    private PasswordAlertDialogView.PasswordDialogListener listener;

    public PasswordAlertDialog(Context context) {
        super(context);
    }

    public PasswordAlertDialog(Activity activity, int focusableAffirmBt, PasswordAlertDialogView.PasswordDialogListener passwordDialogListener) {
        super(activity, focusableAffirmBt);
        this.listener = passwordDialogListener;
    }

    public PasswordAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置标题
     * @param titleText
     */
    public void setTitleText(String titleText) {
        // After creation, an empty title is stored in the field rather than sent to the view, so
        // the view keeps whatever title it already shows. The same holds for setInfoText.
        if (contentView != null && !TextUtils.isEmpty(titleText)) {
            contentView.setTitle(titleText);
        } else {
            this.titleText = titleText;
        }
    }

    /**
     * 设置提醒内容
     * @param infoText
     */
    public void setInfoText(String infoText) {
        if (contentView != null && !TextUtils.isEmpty(infoText)) {
            contentView.setInfo(infoText);
        }else{
            this.infoText = infoText;
        }

    }

    /**
     * 设置是否显示取消按钮
     * @param checkCancelEnabled
     */
    public void setCheckCancelEnabled(boolean checkCancelEnabled) {
        // Before onCreate the flag is only remembered. onCreate passes it on through this same
        // method.
        if (null == contentView) {
            this.checkCancelEnabled = checkCancelEnabled;
        } else {
            contentView.setCheckCancleBt(checkCancelEnabled);
        }
    }

    /**
     * 视图未创建时先保存，创建后聚焦确认或取消
     * @param progressShown
     */
    public void setProgressShown(boolean progressShown) {
        if (null == contentView) {
            this.progressShown = progressShown;
        } else if (progressShown) {
            contentView.focusAffirm();
        } else {
            contentView.focusCancel();
        }
    }

    /**
     * 隐藏按钮
     */
    public void clearInput() {
        // Needs onCreate to have run, because contentView is only assigned there.
        contentView.hideButtons();
    }

    /**
     * 显示按钮
     */
    public void showInputError() {
        contentView.showButtons();
    }

    /**
     * 显示注销的按钮
     */
    public void hideKeyboard() {
        contentView.showLogoutButtons();
    }

    /**
     * 显示支付的按钮
     */
    public void showKeyboard() {
        contentView.showPayButtons();
    }

    /**
     * 显示确认按钮
     */
    public void hideInputError() {
        contentView.showAffirmButtons();
    }

    /**
     * 清空密码
     */
    public void submitPassword() {
        contentView.clearPassword();
    }


    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // The view must exist before the setters below run, so that they take the forwarding
        // branch instead of storing again. An empty title or info text still lands only in the
        // field.
        contentView = new PasswordAlertDialogView(getContext(), listener);
        setTitleText(titleText);
        setInfoText(infoText);
        setCheckCancelEnabled(checkCancelEnabled);
        setProgressShown(progressShown);
        // All values have been applied to the view before it is attached as the dialog content.
        setContentView(contentView);
    }

}
