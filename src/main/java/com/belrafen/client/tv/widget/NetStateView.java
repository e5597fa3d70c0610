/*
 * Full-size container around an AlertDialogView that shows the network title and message with its
 * reset buttons, forwarding the dialog's cancel click to NetStateCallback.onCancel and its affirm
 * click to onRetry.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.widget.dialog.AlertDialogView;

/**
 * 网络断开提示：标题、提示语和重试/退出两个按钮，按钮事件交给NetStateCallback
 */
public class NetStateView extends RelativeLayout {

    private NetStateCallback callback;

    public NetStateView(Context context) {
        super(context);
        // The listener reads the callback field at click time, so setCallback may come after
        // construction, and clicks before it, or with a null callback, do nothing.
        AlertDialogView dialogView = new AlertDialogView(context, new AlertDialogView.AlertDialogListener() {
            @Override
            public void onCancelClick() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAffirmClick() {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        dialogView.setTitle(context.getString(R.string.net_state_title));
        dialogView.setInfo(context.getString(R.string.plase_check_net));
        dialogView.showNetResetButtons();
        // MATCH_PARENT on both axes makes the dialog fill this view.
        addView(dialogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(NetStateCallback callback) {
        this.callback = callback;
    }

    public interface NetStateCallback {
        void onCancel();

        void onRetry();
    }
}
