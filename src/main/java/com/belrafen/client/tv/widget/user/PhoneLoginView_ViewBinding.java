/*
 * Binds PhoneLoginView's annotated fields to views in the inflated layout and routes clicks on the
 * three action buttons to btnClickAction. ButterKnife.bind in PhoneLoginView.initViews builds this
 * binder with the layout as source. unbind reverses the binding and may run only once per binder.
 */
package com.belrafen.client.tv.widget.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrafen.client.tv.R;

public class PhoneLoginView_ViewBinding implements Unbinder {
  private PhoneLoginView target;

  private View getCodeView;
  private View retryCodeView;
  private View verifyCodeView;

  @UiThread
  public PhoneLoginView_ViewBinding(PhoneLoginView target) {
    // Uses the target itself as the root to search for views.
    this(target, target);
  }

  @UiThread
  public PhoneLoginView_ViewBinding(final PhoneLoginView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // message names the field.
    target.loginErrorTip = Utils.findRequiredViewAsType(source, R.id.login_error_tip, "field 'loginErrorTip'", TextView.class);
    target.phoneNumberText = Utils.findRequiredViewAsType(source, R.id.phone_number_text, "field 'phoneNumberText'", TextView.class);
    target.phoneNumberBottomLine = Utils.findRequiredViewAsType(source, R.id.phone_number_bottom_line, "field 'phoneNumberBottomLine'", ImageView.class);
    target.numberBtnLayout = Utils.findRequiredViewAsType(source, R.id.number_btn_layout, "field 'numberBtnLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn' and method 'btnClickAction'");
    target.getCodeBtn = Utils.castView(view, R.id.get_code_btn, "field 'getCodeBtn'", SendMsgBtnView.class);
    // Kept so unbind can detach the click listener from this exact view.
    getCodeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing one on to btnClickAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClickAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_get_code_btn, "field 'retryGetCodeBtn' and method 'btnClickAction'");
    target.retryGetCodeBtn = Utils.castView(view, R.id.retry_get_code_btn, "field 'retryGetCodeBtn'", SendMsgBtnView.class);
    retryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClickAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_code_btn, "field 'verifyCodeBtn' and method 'btnClickAction'");
    target.verifyCodeBtn = Utils.castView(view, R.id.verify_code_btn, "field 'verifyCodeBtn'", SendMsgBtnView.class);
    verifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClickAction(clicked);
      }
    });
    target.completeBtnLayout = Utils.findRequiredViewAsType(source, R.id.complete_btn_layout, "field 'completeBtnLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginView target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginErrorTip = null;
    target.phoneNumberText = null;
    target.phoneNumberBottomLine = null;
    target.numberBtnLayout = null;
    target.getCodeBtn = null;
    target.retryGetCodeBtn = null;
    target.verifyCodeBtn = null;
    target.completeBtnLayout = null;

    // Removing the listeners stops the views from holding references back to the target.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    retryCodeView.setOnClickListener(null);
    retryCodeView = null;
    verifyCodeView.setOnClickListener(null);
    verifyCodeView = null;
  }
}
