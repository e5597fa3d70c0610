/*
 * Shows a network-failure prompt as an AlertDialog whose content is a NetStateView sized to 920 by
 * 430 design units through ResolutionUtil. The callback is stored only by the three-argument
 * constructor and is handed to the view in onCreate, when the dialog is first built. The other two
 * constructors leave the field null, and that null is what reaches setCallback.
 */
package com.belrafen.client.tv.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belrafen.client.tv.util.ResolutionUtil;

/**
 *  网络故障提示框
 */
public class NetStateDialog extends AlertDialog{

    /**
     * Field initializers run after the AlertDialog constructor has returned, so getContext()
     * already has the dialog's context here.
     */
    private ResolutionUtil scaler = new ResolutionUtil(getContext());

    private NetStateView.NetStateCallback callback;


    public NetStateDialog(Context context) {
        super(context);
    }

    public NetStateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NetStateDialog(Context context, int themeResId,NetStateView.NetStateCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scaler.toPxByWidth(920), scaler.toPxByHeight(430));
        NetStateView stateView = new NetStateView(getContext());
        stateView.setCallback(callback);
        this.setContentView(stateView, params);
    }
}
