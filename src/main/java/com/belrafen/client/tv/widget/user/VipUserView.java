/*
 * Builds, entirely in code, the account screen for a VIP user. A left column holds avatar, masked
 * phone and membership period, and a right area shows either an info panel or a customer-service
 * contact list. Below them are four focusable UserVipTabView tiles, with a version label at the
 * bottom. Tile clicks go through onClick to the OnVipActionListener given at construction, except
 * the service tile, which swaps the info panel and tabs for the contact list and moves focus to
 * the version label. dispatchKeyEvent closes that list on BACK and, while the label is focused,
 * counts rapid MENU presses to fire onMenuKeyRepeat.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserMemberEntity;

public class VipUserView extends BaseUserView implements View.OnClickListener {

    // 配置信息
    private ResolutionUtil scaler;

    /**
     * Set only by the (Context, listener) constructor; every callback checks it for null.
     */
    private OnVipActionListener listener;

    ///////////////////////////////////////////////////////////////////////////
    // 页面结构, 没有用layout文件
    ///////////////////////////////////////////////////////////////////////////
    private RelativeLayout rootLayout;

    /**
     * 用户相关的tabs
     */
    private LinearLayout tabsLayout;

    private UserVipTabView vipTab, serviceTab, logoutTab;

    /**
     * 用户相关文字信息
     */
    private TextView phoneText, dateText;

    /**
     * 版本号信息
     */
    private TextView versionText;

    /**
     * 信息背景
     */
    private RelativeLayout infoLayout;

    /**
     * 客服信息
     */
    private LinearLayout serviceLayout;

    /**
     * Neither this constructor nor the next calls _initLayout, so such an instance has no child
     * views and all view fields stay null.
     */
    public VipUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VipUserView(Context context, OnVipActionListener listener) {
        super(context);
        this.listener = listener;
        _initLayout();
    }

    /**
     * Order matters: bodyLayout gets its id before tabsLayout is placed BELOW it, each tile gets
     * its id before onClick relies on it, and serviceLayout is hidden and vipTab focused only
     * after every view exists.
     */
    private void _initLayout() {
        setUserType(3);
        scaler = new ResolutionUtil(getContext());

        // 根布局
        rootLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        addView(rootLayout);

        LinearLayout bodyLayout = new LinearLayout(getContext());
        bodyLayout.setId(R.id.body_layout);
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(550));
        bodyLayout.setLayoutParams(bodyParams);
        rootLayout.addView(bodyLayout);

        // 左侧信息
        LinearLayout leftInfo = new LinearLayout(getContext());
        leftInfo.setOrientation(LinearLayout.VERTICAL);
        leftInfo.setGravity(Gravity.CENTER);
        // The left column takes half of scaler.getWidth(); dividerContainer, added next with
        // MATCH_PARENT, takes the rest of the row.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(scaler.getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.gravity = Gravity.CENTER;
        leftInfo.setLayoutParams(leftParams);
        bodyLayout.addView(leftInfo);

        //控制分隔背景的
        RelativeLayout dividerContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dividerContainer.setLayoutParams(dividerParams);
        bodyLayout.addView(dividerContainer);

        // 用户图标
        RelativeLayout userLogoContainer = new RelativeLayout(getContext());
        userLogoContainer.setBackgroundResource(R.drawable.user_logo_bg);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(170), scaler.toPxByHeight(170));
        userLogoContainer.setLayoutParams(logoParams);
        leftInfo.addView(userLogoContainer);

        ImageView userLogo = new ImageView(getContext());
        userLogo.setBackgroundResource(R.drawable.user_photo_vip);
        RelativeLayout.LayoutParams userLogoParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(160), scaler.toPxByHeight(160));
        userLogoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        userLogo.setLayoutParams(userLogoParams);
        userLogoContainer.addView(userLogo);

        // 电话部分
        phoneText = new TextView(getContext());
        phoneText.setTextColor(Color.argb(180, 255, 255, 255));
        phoneText.setTextSize(scaler.spToPx(30));
        phoneText.setGravity(Gravity.CENTER);
        phoneText.setBackgroundResource(R.drawable.user_phone_bg);
        LinearLayout.LayoutParams phoneTextParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(340), scaler.toPxByHeight(43));
        phoneTextParams.topMargin = scaler.toPxByHeight(10);
        phoneText.setLayoutParams(phoneTextParams);
        leftInfo.addView(phoneText);

        // 日期部分
        dateText = new TextView(getContext());
        dateText.setTextColor(Color.argb(180, 255, 255, 255));
        dateText.setTextSize(scaler.spToPx(30));
        dateText.setGravity(Gravity.CENTER);
        dateText.setBackgroundResource(R.drawable.icon_vip_user_date);
        LinearLayout.LayoutParams dateTextParams = new LinearLayout.LayoutParams(scaler.toPxByWidth(590), scaler.toPxByHeight(50));
        dateTextParams.topMargin = scaler.toPxByHeight(10);
        dateText.setLayoutParams(dateTextParams);
        leftInfo.addView(dateText);


        // Aligned to the left edge of dividerContainer, so the line marks the boundary between the
        // two halves.
        ImageView dividerView = new ImageView(getContext());
        dividerView.setBackgroundResource(R.drawable.icon_user_vip_lines);
        RelativeLayout.LayoutParams dividerViewParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(3), scaler.toPxByHeight(461));
        dividerViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dividerViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dividerView.setLayoutParams(dividerViewParams);
        dividerContainer.addView(dividerView);

        // infoLayout and serviceLayout are both centered in the same container and overlap;
        // showTabs and showServiceLayout keep exactly one of them visible.
        infoLayout = new RelativeLayout(getContext());
        infoLayout.setBackgroundResource(R.drawable.icon_user_vip_info);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(scaler.toPxByWidth(646), scaler.toPxByHeight(213));
        infoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        infoLayout.setLayoutParams(infoParams);
        dividerContainer.addView(infoLayout);


        //客服信息
        serviceLayout = new LinearLayout(getContext());
        serviceLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams serviceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        serviceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        serviceLayout.setLayoutParams(serviceLayoutParams);
        dividerContainer.addView(serviceLayout);


        // Each of the six contact lines is white and single-line, with text size spToPx(40); all
        // but the first get a top margin of toPxByHeight(15).
        TextView qqText = new TextView(getContext());
        qqText.setTextColor(Color.WHITE);
        qqText.setTextSize(scaler.spToPx(40));
        qqText.setSingleLine();
        qqText.setText(getContext().getString(R.string.user_vip_service_chat_title));
        qqText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        serviceLayout.addView(qqText);

        TextView emailText = new TextView(getContext());
        emailText.setTextColor(Color.WHITE);
        emailText.setTextSize(scaler.spToPx(40));
        emailText.setSingleLine();
        emailText.setText(getContext().getString(R.string.user_vip_service_emal_title));
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailParams.topMargin = scaler.toPxByHeight(15);
        emailText.setLayoutParams(emailParams);
        serviceLayout.addView(emailText);

        TextView wechatText = new TextView(getContext());
        wechatText.setTextColor(Color.WHITE);
        wechatText.setTextSize(scaler.spToPx(40));
        wechatText.setSingleLine();
        wechatText.setText(getContext().getString(R.string.user_vip_service_hot_tel_title));
        LinearLayout.LayoutParams wechatParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wechatParams.topMargin = scaler.toPxByHeight(15);
        wechatText.setLayoutParams(wechatParams);
        serviceLayout.addView(wechatText);

        TextView feedbackText = new TextView(getContext());
        feedbackText.setTextColor(Color.WHITE);
        feedbackText.setTextSize(scaler.spToPx(40));
        feedbackText.setSingleLine();
        feedbackText.setText(getContext().getString(R.string.user_vip_service_qq_title));
        LinearLayout.LayoutParams feedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedbackParams.topMargin = scaler.toPxByHeight(15);
        feedbackText.setLayoutParams(feedbackParams);
        serviceLayout.addView(feedbackText);

        TextView servicText = new TextView(getContext());
        servicText.setTextColor(Color.WHITE);
        servicText.setTextSize(scaler.spToPx(40));
        servicText.setSingleLine();
        servicText.setText(getContext().getString(R.string.user_vip_service_net_title));
        LinearLayout.LayoutParams servicParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        servicParams.topMargin = scaler.toPxByHeight(15);
        servicText.setLayoutParams(servicParams);
        serviceLayout.addView(servicText);

        TextView officialwechat = new TextView(getContext());
        officialwechat.setTextColor(Color.WHITE);
        officialwechat.setTextSize(scaler.spToPx(40));
        officialwechat.setSingleLine();
        officialwechat.setText(getContext().getString(R.string.user_wechat_title));
        LinearLayout.LayoutParams officialwechatParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        officialwechatParams.topMargin = scaler.toPxByHeight(15);
        officialwechat.setLayoutParams(officialwechatParams);
        serviceLayout.addView(officialwechat);


        //=========设置tab信息
        tabsLayout = new LinearLayout(getContext());
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams tabsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(170));
        tabsParams.addRule(RelativeLayout.BELOW, R.id.body_layout);
        tabsParams.leftMargin = scaler.toPxByWidth(90);
        tabsParams.topMargin = scaler.toPxByHeight(50);
        tabsLayout.setLayoutParams(tabsParams);
        rootLayout.addView(tabsLayout);

        vipTab = new UserVipTabView(getContext());
        vipTab.setId(R.id.vip_albums);
        vipTab.setTitle(getContext().getString(R.string.vip_albums));
        vipTab.setSelectedResources(R.drawable.icon_vip_albums_selected);
        vipTab.setNormalResources(R.drawable.icon_vip_albums_normal);
        tabsLayout.addView(vipTab);

        // logoutTab carries the vip_renew id and the renew title and icons, so onClick sends it to
        // onRenewClick and focusRenewTab focuses it.
        logoutTab = new UserVipTabView(getContext());
        logoutTab.setId(R.id.vip_renew);
        logoutTab.setTitle(getContext().getString(R.string.user_vip_renew));
        logoutTab.setSelectedResources(R.drawable.icon_vip_renew_selected);
        logoutTab.setNormalResources(R.drawable.icon_vip_renew_normal);
        tabsLayout.addView(logoutTab);
        // The cast holds because LinearLayout.addView gives a child without layout params a
        // default LinearLayout.LayoutParams. The margin is changed on that same object, which the
        // next layout pass reads.
        LinearLayout.LayoutParams unregisterWidgetParams = (LinearLayout.LayoutParams) logoutTab.getLayoutParams();
        unregisterWidgetParams.leftMargin = scaler.toPxByWidth(25);

        serviceTab = new UserVipTabView(getContext());
        serviceTab.setId(R.id.vip_service);
        serviceTab.setTitle(getContext().getString(R.string.user_vip_service_title));
        serviceTab.setSelectedResources(R.drawable.icon_vip_service_selected);
        serviceTab.setNormalResources(R.drawable.icon_vip_service_normal);
        tabsLayout.addView(serviceTab);
        LinearLayout.LayoutParams serviceTabParams = (LinearLayout.LayoutParams) serviceTab.getLayoutParams();
        serviceTabParams.leftMargin = scaler.toPxByWidth(25);

        // cashTab carries the vip_logout id and logout title, so its click reaches onLogoutClick;
        // it stays local because nothing refers to it after construction.
        UserVipTabView cashTab = new UserVipTabView(getContext());
        cashTab.setId(R.id.vip_logout);
        cashTab.setTitle(getContext().getString(R.string.user_login_out));
        cashTab.setSelectedResources(R.drawable.icon_vip_logout_selected);
        cashTab.setNormalResources(R.drawable.icon_vip_logout_normal);
        tabsLayout.addView(cashTab);
        LinearLayout.LayoutParams cashTabParams = (LinearLayout.LayoutParams) cashTab.getLayoutParams();
        cashTabParams.leftMargin = scaler.toPxByWidth(25);

        //=========设置底部的版本号
        versionText = new TextView(getContext());
        // Focusable so that showServiceLayout can move focus here while the tabs are GONE; the
        // MENU counter in dispatchKeyEvent runs only while this label has focus.
        versionText.setFocusable(true);

        versionText.setTextColor(Color.argb(120, 255, 255, 255));
        versionText.setTextSize(scaler.spToPx(30));
        versionText.setText(getContext().getString(R.string.version) + " " + SystemUtils.getVersionName(getContext()));
        RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        versionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionParams.bottomMargin = scaler.toPxByHeight(40);
        versionText.setLayoutParams(versionParams);
        rootLayout.addView(versionText);

        vipTab.setOnClickListener(this);
        logoutTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        cashTab.setOnClickListener(this);

        // The contact list starts hidden, so the screen opens with the info panel and tabs.
        serviceLayout.setVisibility(GONE);
        // versionFocusListener is already assigned here: field initializers run right after
        // super() returns, before the constructor goes on to call _initLayout.
        versionText.setOnFocusChangeListener(versionFocusListener);
        // vipTab is the first tile in the row, so focus starts at its left end.
        vipTab.requestFocus();
    }

    /**
     * The tile with the renew id is logoutTab.
     */
    public void focusRenewTab() {
        logoutTab.requestFocus();
    }

    /**
     * 设置一些用户信息
     */
    @Override
    public void setUserInfo(UserInfoEntity userInfo) {
        // Returns early on a null entity or an empty phone, leaving both text fields untouched.
        if (userInfo == null) {
            return;
        }
        String phone = userInfo.getPhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Masks indexes 3 to 6: 13812345678 becomes 138****5678; a non-empty phone shorter than 7
        // characters makes substring(7) throw.
        String phoneResult = phone.substring(0, 3) + "****" + phone.substring(7);
        phoneText.setText(phoneResult);

        UserMemberEntity member = userInfo.getMember();
        // Without a member record the phone is still shown, but dateText keeps its previous text.
        if (member == null) {
            return;
        }

        // Text is the vip_use_time label, a space, then start and end dates joined by " - ".
        dateText.setText(getContext().getString(R.string.vip_use_time) + " " + member.getStartDate() + " - " + member.getEndDate());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up and other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 当包含服务页面的时候点击返回收起来
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    // When the version label lacks focus, MENU is not counted and is passed on
                    // unchanged.
                    if (!versionText.hasFocus()) {
                        break;         // pass to super, let it handle
                    }

                    // 在版本号上连续快速按菜单键时触发回调
                    if (System.currentTimeMillis() - lastRefreshTime > 2000) {
                        if (retryLimit <= 0) {
                            return true;
                        }
                        retryLimit = 3;
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        // While refreshPending is true, quick presses are consumed and the count
                        // is left unchanged.
                        if (refreshPending) {
                            return true;
                        }
                        retryLimit--;
                        if (retryLimit > 0) {
                            lastRefreshTime = System.currentTimeMillis();
                        } else {
                            // After reaching 0, further quick presses within 2000 ms of the last
                            // stamp push the count below 0 and call onMenuKeyRepeat again each
                            // time.
                            if (listener != null) {
                                listener.onMenuKeyRepeat();
                            }
                        }
                    }

                    break;          // pass to super, let it handle
                case KeyEvent.KEYCODE_BACK:
                    // BACK with the contact list open restores the tabs and consumes the event;
                    // otherwise BACK goes to super.
                    if (serviceLayout.getVisibility() == View.VISIBLE) {
                        showTabs();
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean getServiceLayoutVisibility() {
        return serviceLayout.getVisibility() == VISIBLE;
    }

    /**
     * This and the next two overrides do nothing here; _initLayout builds no login panel or QR
     * image view for them to act on.
     */
    @Override
    public void showLoginPanel() {

    }

    @Override
    public void showUserPanel() {

    }

    @Override
    public void setQrCodeImg(Bitmap bmp) {

    }


    @Override
    public void onClick(View view) {
        // Routes by tile id; vip_service is handled locally and needs no listener, while the other
        // callbacks are skipped when listener is null.
        switch (view.getId()) {
            case R.id.vip_albums:
                if (listener != null) {
                    listener.onAlbumsClick();
                }
                break;
            case R.id.vip_renew:
                if (listener != null) {
                    listener.onRenewClick();
                }
                break;
            case R.id.vip_service:
                showServiceLayout();
                break;
            case R.id.vip_logout:
                if (listener != null) {
                    listener.onLogoutClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置选项卡部分显示
     */
    private void showTabs() {
        // Hides the contact list, brings back tabs and info panel, and returns focus to
        // serviceTab, the tile that opened the list.
        serviceLayout.setVisibility(GONE);
        tabsLayout.setVisibility(VISIBLE);
        infoLayout.setVisibility(VISIBLE);
        serviceTab.requestFocus();
    }

    private void showServiceLayout() {
        // With tabsLayout GONE, focus moves to versionText; while it holds focus the MENU counter
        // is active and BACK closes the list.
        tabsLayout.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        serviceLayout.setVisibility(VISIBLE);
        versionText.requestFocus();
    }


    /**
     * Tints the label red while focused and restores the dim white used at construction when focus
     * leaves.
     */
    private View.OnFocusChangeListener versionFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                versionText.setTextColor(Color.rgb(195, 41, 40));
            } else {
                versionText.setTextColor(Color.argb(120, 255, 255, 255));
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////
    public interface OnVipActionListener {
        /**
         * onAlbumsClick, onRenewClick and onLogoutClick map to the vip_albums, vip_renew and
         * vip_logout tiles; onMenuKeyRepeat is the rapid-MENU trigger from dispatchKeyEvent.
         */
        void onAlbumsClick();

        void onRenewClick();

        void onLogoutClick();

        void onMenuKeyRepeat();
    }
}
