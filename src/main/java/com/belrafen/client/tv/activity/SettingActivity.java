/*
 * Settings screen for a TV client: it lays out section titles and option buttons scaled to the
 * screen, marks the saved video quality and player type as selected, and saves a new choice when
 * one is clicked. onCreate inflates the layout, binds the views with ButterKnife and then runs
 * initViews, which reads both stored values and selects their buttons. Clicks arrive in
 * onBtnClick. Quality and player buttons clear their row, then set and save the new value. The
 * version button starts a version check whose answer comes back in versionCallback, and the last
 * three buttons open web pages through ARouter.
 */
package com.belrafen.client.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.VersionParser;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DefinitionUtil;
import com.belrafen.client.tv.util.SettingsPreference;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.prefs.QualityPrefs;
import com.belrafen.client.tv.widget.SetButton;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Every field below is assigned by ButterKnife.bind in onCreate and stays null until then;
     * each id must exist in module_activity_set.
     */
    @BindView(R.id.set_top_text)
    TextView setTopText;
    @BindView(R.id.definition_title)
    TextView definitionTitle;
    @BindView(R.id.ld_definition_btn)
    SetButton ldDefinitionBtn;
    @BindView(R.id.sd_definition_btn)
    SetButton sdDefinitionBtn;
    @BindView(R.id.hd_definition_btn)
    SetButton hdDefinitionBtn;
    @BindView(R.id.play_set_title)
    TextView playSetTitle;
    @BindView(R.id.system_btn)
    SetButton systemBtn;
    @BindView(R.id.ijk_btn)
    SetButton ijkBtn;
    /**
     * Bound like the others, but initViews gives it no size or label and it has no click handler,
     * so its look comes from the layout alone.
     */
    @BindView(R.id.ali_btn)
    SetButton aliBtn;
    @BindView(R.id.version_title)
    TextView versionTitle;
    @BindView(R.id.version_btn)
    SetButton versionBtn;
    @BindView(R.id.other_title)
    TextView otherTitle;
    @BindView(R.id.service_btn)
    SetButton serviceBtn;
    @BindView(R.id.privacy_btn)
    SetButton privacyBtn;
    @BindView(R.id.about_btn)
    SetButton aboutBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must finish before
        // initViews, because initViews dereferences the bound fields.
        setContentView(R.layout.module_activity_set);
        ButterKnife.bind(this);

        initViews();

        // One analytics event is recorded each time the screen is created, not each time it is
        // resumed.
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P10_set");

        onActivityAttached(this);
    }

    /**
     * 按键keyDown事件
     *
     * @param event 键盘event实体类
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back finishes the screen. Every key event, Back included, is
        // still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        /// 设置文字大小
        setTopText.setTextSize(screen.spToPx(50.0F));
        // The four section titles share one scaled size, smaller than the 50 used for the top
        // text.
        definitionTitle.setTextSize(screen.spToPx(36.0F));
        playSetTitle.setTextSize(screen.spToPx(36.0F));
        versionTitle.setTextSize(screen.spToPx(36.0F));
        otherTitle.setTextSize(screen.spToPx(36.0F));

        /// 设置布局参数
        LinearLayout.LayoutParams definitionLayoutParams = (LinearLayout.LayoutParams) definitionTitle.getLayoutParams();
        LinearLayout.LayoutParams playSettingLayoutParams = (LinearLayout.LayoutParams) playSetTitle.getLayoutParams();
        LinearLayout.LayoutParams versionLayoutParams = (LinearLayout.LayoutParams) versionTitle.getLayoutParams();
        LinearLayout.LayoutParams otherLayoutParams = (LinearLayout.LayoutParams) otherTitle.getLayoutParams();
        // All sizes below are design values that screen scales to the current screen. The
        // same title margin keeps the four section titles aligned.
        int titleLeftMargin = screen.toPxByWidth(40.0F);
        definitionLayoutParams.leftMargin = titleLeftMargin;
        playSettingLayoutParams.leftMargin = titleLeftMargin;
        versionLayoutParams.leftMargin = titleLeftMargin;
        otherLayoutParams.leftMargin = titleLeftMargin;


        // Each parameter object is cast to LinearLayout.LayoutParams, so every button and title
        // must sit directly inside a LinearLayout in the layout file or the cast throws.
        LinearLayout.LayoutParams ldLayoutParams = (LinearLayout.LayoutParams) ldDefinitionBtn.getLayoutParams();
        LinearLayout.LayoutParams sdLayoutParams = (LinearLayout.LayoutParams) sdDefinitionBtn.getLayoutParams();
        LinearLayout.LayoutParams hdLayoutParams = (LinearLayout.LayoutParams) hdDefinitionBtn.getLayoutParams();
        LinearLayout.LayoutParams systemLayoutParams = (LinearLayout.LayoutParams) systemBtn.getLayoutParams();
        LinearLayout.LayoutParams ijkLayoutParams = (LinearLayout.LayoutParams) ijkBtn.getLayoutParams();
        LinearLayout.LayoutParams versionLayoutParams1 = (LinearLayout.LayoutParams) versionBtn.getLayoutParams();
        LinearLayout.LayoutParams serviceLayoutParams = (LinearLayout.LayoutParams) serviceBtn.getLayoutParams();
        LinearLayout.LayoutParams privacyLayoutParams = (LinearLayout.LayoutParams) privacyBtn.getLayoutParams();
        LinearLayout.LayoutParams aboutLayoutParams = (LinearLayout.LayoutParams) aboutBtn.getLayoutParams();
        // 每行第一个按钮
        int titleButtonLeftMargin = screen.toPxByWidth(90.0F);
        // The 90 margin for the ld, system, version and service buttons, which lead their rows,
        // indents each row past the 40 used for the titles.
        ldLayoutParams.leftMargin = titleButtonLeftMargin;
        systemLayoutParams.leftMargin = titleButtonLeftMargin;
        versionLayoutParams1.leftMargin = titleButtonLeftMargin;
        serviceLayoutParams.leftMargin = titleButtonLeftMargin;

        // 同一行后续按钮
        int buttonLeftMargin = screen.toPxByWidth(30.0F);
        sdLayoutParams.leftMargin = buttonLeftMargin;
        hdLayoutParams.leftMargin = buttonLeftMargin;
        ijkLayoutParams.leftMargin = buttonLeftMargin;
        privacyLayoutParams.leftMargin = buttonLeftMargin;
        aboutLayoutParams.leftMargin = buttonLeftMargin;

        // Eight buttons share this width. versionBtn is left out and gets its own width below,
        // though it does take the shared height.
        int buttonWidth = screen.toPxByWidth(280.0F);
        ldLayoutParams.width = buttonWidth;
        sdLayoutParams.width = buttonWidth;
        hdLayoutParams.width = buttonWidth;
        systemLayoutParams.width = buttonWidth;
        ijkLayoutParams.width = buttonWidth;
        serviceLayoutParams.width = buttonWidth;
        privacyLayoutParams.width = buttonWidth;
        aboutLayoutParams.width = buttonWidth;

        int buttonHeight = screen.toPxByWidth(120.0F);
        ldLayoutParams.height = buttonHeight;
        sdLayoutParams.height = buttonHeight;
        hdLayoutParams.height = buttonHeight;
        systemLayoutParams.height = buttonHeight;
        ijkLayoutParams.height = buttonHeight;
        versionLayoutParams1.height = buttonHeight;
        serviceLayoutParams.height = buttonHeight;
        privacyLayoutParams.height = buttonHeight;
        aboutLayoutParams.height = buttonHeight;


        // 590 equals two 280 buttons plus one 30 gap (280 + 30 + 280), so the version button spans
        // the width of two regular buttons.
        int versionButtonWidth = screen.toPxByWidth(590.0F);
        versionLayoutParams1.width = versionButtonWidth;


        /// 设置按钮数据
        ldDefinitionBtn.setText(DefinitionUtil.getDefinitionLabel(this, 1));
        sdDefinitionBtn.setText(DefinitionUtil.getDefinitionLabel(this, 2));
        hdDefinitionBtn.setText(DefinitionUtil.getDefinitionLabel(this, 3));
        systemBtn.setText("系统播放器");
        ijkBtn.setText("软解播放器");
        serviceBtn.setText("帮助与反馈");
        privacyBtn.setText("隐私政策");
        aboutBtn.setText("关于我们");
        versionBtn.setText("当前版本_" + SystemUtils.getVersionName((Context) this));

        // Restores the saved choices. Both setters also write the value back, and a stored value
        // that matches no button leaves that whole row unselected.
        setDefinition(QualityPrefs.getInstance(this).getQuality());
        setPlayer(SettingsPreference.getInstance(this).getSettingType());

        /// 设置焦点
        hdDefinitionBtn.setNextFocusDownId(R.id.system_btn);

    }

    @OnClick(value = {R.id.ld_definition_btn,
                      R.id.sd_definition_btn,
                      R.id.hd_definition_btn,
                      R.id.system_btn,
                      R.id.ijk_btn,
                      R.id.version_btn,
                      R.id.service_btn,
                      R.id.privacy_btn,
                      R.id.about_btn})
    void onBtnClick(View view) {
        // A quality or player click clears its whole row before setting the new value, so only the
        // clicked button stays selected. The three web buttons use the same route and differ only
        // in the url extra.
        switch (view.getId()) {
            case R.id.ld_definition_btn:
                resetDefinitionSelection();
                setDefinition("LD");
                /// 统计
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P10_480p_click");
                break;
            case R.id.sd_definition_btn:
                resetDefinitionSelection();
                setDefinition("SD");
                /// 统计
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P10_720p_click");
                break;
            case R.id.hd_definition_btn:
                resetDefinitionSelection();
                setDefinition("HD");
                /// 统计
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P10_1080p_click");
                break;
            case R.id.system_btn:
                resetPlayerSelection();
                setPlayer(SettingsPreference.TYPE_DEFAULT);
                break;
            case R.id.ijk_btn:
                resetPlayerSelection();
                setPlayer(SettingsPreference.TYPE_OTHER);
                break;
            case R.id.version_btn:
                requestVersion();
                break;
            case R.id.service_btn:
                ARouter.getInstance().build("/activity/web_sys").withString("url", UrlConfig.helpUrl).navigation();
                break;
            case R.id.privacy_btn:
                ARouter.getInstance().build("/activity/web_sys").withString("url", UrlConfig.indexUrl).navigation();
                break;
            case R.id.about_btn:
                ARouter.getInstance().build("/activity/web_sys").withString("url", UrlConfig.aboutUrl).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * 设置清晰度
     *
     * @param quality 清晰度
     */
    private void setDefinition(String quality) {
        // The value is stored before any button changes, whatever it is. quality must be non-null
        // because equals is called on it. Only "LD", "SD" and "HD" select a button.
        QualityPrefs.getInstance(this).setQuality(quality);
        if (quality.equals("LD")) {
            ldDefinitionBtn.setIsSelected(true);
            ldDefinitionBtn.updateTextColor(true);
        } else if (quality.equals("SD")) {
            sdDefinitionBtn.setIsSelected(true);
            sdDefinitionBtn.updateTextColor(true);
        } else if (quality.equals("HD")) {
            hdDefinitionBtn.setIsSelected(true);
            hdDefinitionBtn.updateTextColor(true);
        }
    }

    /**
     * 重置清晰度选择状态
     */
    private void resetDefinitionSelection() {
        // Runs before setDefinition on a click, so that exactly one quality button ends up
        // selected.
        ldDefinitionBtn.setIsSelected(false);
        sdDefinitionBtn.setIsSelected(false);
        hdDefinitionBtn.setIsSelected(false);
    }

    /**
     * 设置播放器
     *
     * @param type 播放器类型
     */
    private void setPlayer(int type) {
        // As with definition, any type is saved, but only TYPE_DEFAULT and TYPE_OTHER select a button.
        SettingsPreference.getInstance(this).setSettingType(type);
        if (type == SettingsPreference.TYPE_DEFAULT) {
            systemBtn.setIsSelected(true);
            systemBtn.updateTextColor(true);
        } else if (type == SettingsPreference.TYPE_OTHER) {
            ijkBtn.setIsSelected(true);
            ijkBtn.updateTextColor(true);
        }
    }

    /**
     * 重置播放器选择状态
     */
    private void resetPlayerSelection() {
        // Runs before setPlayer on a click, so that exactly one of the two player buttons ends up
        // selected.
        systemBtn.setIsSelected(false);
        ijkBtn.setIsSelected(false);
    }

    /**
     * 检查版本更新
     */
    private void requestVersion() {
        // 获取用户手机号
        String mAccount = "";
        // mAccount stays empty when no user is signed in or getUserInfo returns null. The request
        // is sent in either case.
        if (hasUser()) {
            UserInfoEntity userInfoEntity = getUserInfo();
            if (userInfoEntity != null) {
                mAccount = userInfoEntity.getPhone();
            }
        }

        // The URL template is filled with the channel, the installed version code and "4", in that
        // order. The response arrives later in versionCallback.
        requestWithPhone(String.format(UrlConfig.newAppSoftUrl, UrlConfig.channels, String.valueOf(SystemUtils.getVersionCode(BelrafenTvApplication.getInstance())),
                "4"), mAccount, versionCallback);
    }

    /**
     * 版本更新回调
     */
    private HttpUtils.HttpCallback versionCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int statusCode, String response) {
            try {
                // A missing or empty data list ends the check silently, with no toast. Otherwise
                // only the first entry is used.
                ApiResult apiResult = new VersionParser().parse(response);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    return;
                }

                // 请求到的VersionEntity
                versionEntity = CommonUtils.toDataList(apiResult, new VersionEntity()).get(0);

                // An update is offered only when the installed code is strictly lower than
                // getSpecies. For example, installed 12 against 13 opens the dialog, while 13
                // against 13, or 14 against 13, shows the up-to-date toast.
                if (SystemUtils.getVersionCode(BelrafenTvApplication.getInstance()) < versionEntity.getSpecies()) {
                    // dialog is shown right after this call returns, so it must be non-null by
                    // then.
                    showVersionUpdateDialog(versionEntity);
                    dialog.show();
                } else {
                    ToastUtils.showLongToast(BelrafenTvApplication.getInstance(), "已是最新版本！！！");
                }
            } catch (ServiceRequestException e) {
                // Only a parse failure produces this toast; network failures arrive in onError
                // instead.
                ToastUtils.showLongToast(BelrafenTvApplication.getInstance(), "版本检查失败");
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    @Override
    protected void onPause() {
        // Pairs with MobclickAgent.onResume below, so the analytics page session closes whenever
        // the screen leaves the foreground.
        super.onPause();
        /// 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /// 友盟统计
        MobclickAgent.onResume(this);
    }
}
