/*
 * Wraps AlertDialogView in an AlertDialog and buffers setter calls made before the view exists.
 * The view is created in onCreate, which the dialog runs when it is first shown. There the pending
 * title, message, cancel flag and focus flag are replayed through the same setters before the view
 * becomes the content. The button-layout methods forward directly and need onCreate to have run.
 */
package com.belrafen.client.tv.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class CustomAlertDialog extends AlertDialog {

    private AlertDialogView dialogView;

    /**
     * Set only by the themed constructor; the other two leave it null, so the buttons then report
     * no clicks.
     */
    private AlertDialogView.AlertDialogListener listener;

    private String pendingTitle;
    private String pendingInfo;
    /**
     * Defaults to false. Unless setCancelVisible(true) is called before showing, onCreate passes
     * false to setCheckCancleBt, which hides the affirm button, and setDefaultFocus(false) then
     * lands focus on cancel.
     */
    private boolean pendingCancelVisible;
    private boolean pendingDefaultFocus;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, int themeResId, AlertDialogView.AlertDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDialogTitle(String title) {
        // A null or empty title is only kept as pending, even once the view exists, so the view
        // keeps whatever title it had.
        if (dialogView == null || TextUtils.isEmpty(title)) {
            pendingTitle = title;
            return;
        }
        dialogView.setTitle(title);
    }

    public void setDialogInfo(String info) {
        if (dialogView == null || TextUtils.isEmpty(info)) {
            pendingInfo = info;
            return;
        }
        dialogView.setInfo(info);
    }

    public void setCancelVisible(boolean visible) {
        if (dialogView == null) {
            pendingCancelVisible = visible;
            return;
        }
        dialogView.setCheckCancleBt(visible);
    }

    /**
     * true focuses affirm unconditionally; false lets focusDefault choose affirm, or cancel when
     * affirm is hidden.
     */
    public void setDefaultFocus(boolean hasUpdate) {
        if (dialogView == null) {
            pendingDefaultFocus = hasUpdate;
            return;
        }
        if (hasUpdate) {
            dialogView.focusAffirm();
        } else {
            dialogView.focusDefault();
        }
    }

    public void hideButtons() {
        // Relies on dialogView, which exists only once onCreate has run.
        dialogView.hideButtons();
    }

    public void showButtons(){
        dialogView.showButtons();
    }

    public void showLogoutButtons() {
        dialogView.showLogoutButtons();
    }
    public void showPayButtons() {
        dialogView.showPayButtons();
    }

    public void showAffirmButtons() {
        dialogView.showAffirmButtons();
    }

    public void showNetResetButtons() {
        dialogView.showNetResetButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on dialogView is set, so the four calls below take their apply branch instead
        // of storing pending values again.
        dialogView = new AlertDialogView(getContext(), listener);

        setDialogTitle(pendingTitle);
        setDialogInfo(pendingInfo);
        setCancelVisible(pendingCancelVisible);
        setDefaultFocus(pendingDefaultFocus);

        setContentView(dialogView);
    }
}
