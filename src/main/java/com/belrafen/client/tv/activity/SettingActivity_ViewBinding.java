/*
 * Connects SettingActivity's annotated fields and its onBtnClick method to the views of a layout,
 * and later disconnects them. The constructor looks up each id under the source view, checks its
 * type and stores it in the activity field. For the nine clickable buttons it also keeps the view
 * here and installs a listener that forwards clicks to onBtnClick. unbind reverses this: it nulls
 * the activity fields, removes those listeners and drops the kept views, and it may run only once
 * per instance.
 */
package com.belrafen.client.tv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.widget.SetButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which checks it to refuse a second call.
   */
  private SettingActivity target;

  /**
   * Each clickable view is kept here so that unbind can remove the listener installed on it.
   */
  private View ldDefinitionView;

  private View sdDefinitionView;

  private View hdDefinitionView;

  private View systemView;

  private View ijkView;

  private View versionView;

  private View serviceView;

  private View privacyView;

  private View aboutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is absent or the
    // view is not a TextView.
    target.setTopText = Utils.findRequiredViewAsType(source, R.id.set_top_text, "field 'setTopText'", TextView.class);
    target.definitionTitle = Utils.findRequiredViewAsType(source, R.id.definition_title, "field 'definitionTitle'", TextView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both of its uses.
    view = Utils.findRequiredView(source, R.id.ld_definition_btn, "field 'ldDefinitionBtn' and method 'onBtnClick'");
    target.ldDefinitionBtn = Utils.castView(view, R.id.ld_definition_btn, "field 'ldDefinitionBtn'", SetButton.class);
    ldDefinitionView = view;
    // DebouncingOnClickListener drops clicks that come right after one it has just passed on, so a
    // quick double press reaches onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sd_definition_btn, "field 'sdDefinitionBtn' and method 'onBtnClick'");
    target.sdDefinitionBtn = Utils.castView(view, R.id.sd_definition_btn, "field 'sdDefinitionBtn'", SetButton.class);
    sdDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hd_definition_btn, "field 'hdDefinitionBtn' and method 'onBtnClick'");
    target.hdDefinitionBtn = Utils.castView(view, R.id.hd_definition_btn, "field 'hdDefinitionBtn'", SetButton.class);
    hdDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    target.playSetTitle = Utils.findRequiredViewAsType(source, R.id.play_set_title, "field 'playSetTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.system_btn, "field 'systemBtn' and method 'onBtnClick'");
    target.systemBtn = Utils.castView(view, R.id.system_btn, "field 'systemBtn'", SetButton.class);
    systemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ijk_btn, "field 'ijkBtn' and method 'onBtnClick'");
    target.ijkBtn = Utils.castView(view, R.id.ijk_btn, "field 'ijkBtn'", SetButton.class);
    ijkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    // aliBtn is only looked up and cast. It gets no listener, so no view is kept for it and unbind
    // only nulls the activity field.
    target.aliBtn = Utils.findRequiredViewAsType(source, R.id.ali_btn, "field 'aliBtn'", SetButton.class);
    target.versionTitle = Utils.findRequiredViewAsType(source, R.id.version_title, "field 'versionTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.version_btn, "field 'versionBtn' and method 'onBtnClick'");
    target.versionBtn = Utils.castView(view, R.id.version_btn, "field 'versionBtn'", SetButton.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    target.otherTitle = Utils.findRequiredViewAsType(source, R.id.other_title, "field 'otherTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_btn, "field 'serviceBtn' and method 'onBtnClick'");
    target.serviceBtn = Utils.castView(view, R.id.service_btn, "field 'serviceBtn'", SetButton.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_btn, "field 'privacyBtn' and method 'onBtnClick'");
    target.privacyBtn = Utils.castView(view, R.id.privacy_btn, "field 'privacyBtn'", SetButton.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_btn, "field 'aboutBtn' and method 'onBtnClick'");
    target.aboutBtn = Utils.castView(view, R.id.about_btn, "field 'aboutBtn'", SetButton.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setTopText = null;
    target.definitionTitle = null;
    target.ldDefinitionBtn = null;
    target.sdDefinitionBtn = null;
    target.hdDefinitionBtn = null;
    target.playSetTitle = null;
    target.systemBtn = null;
    target.ijkBtn = null;
    target.aliBtn = null;
    target.versionTitle = null;
    target.versionBtn = null;
    target.otherTitle = null;
    target.serviceBtn = null;
    target.privacyBtn = null;
    target.aboutBtn = null;

    // Each listener is removed before its kept view is dropped, so the view no longer reaches the
    // activity through the listener.
    ldDefinitionView.setOnClickListener(null);
    ldDefinitionView = null;
    sdDefinitionView.setOnClickListener(null);
    sdDefinitionView = null;
    hdDefinitionView.setOnClickListener(null);
    hdDefinitionView = null;
    systemView.setOnClickListener(null);
    systemView = null;
    ijkView.setOnClickListener(null);
    ijkView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
