/*
 * Builds a vertical user-center panel in code: an icon, a rounded box with three text lines for
 * account, member status and expiry date, then an open-VIP button and a logout button. setUserInfo
 * fills the text lines from a UserInfoEntity. It masks the phone number and uses the member status
 * code to pick the status text and the VIP button's visibility and label. Both buttons route
 * through this view's onClick, which forwards to the OnUserActionListener given by setListener.
 * Every constructor calls _initLayout, so the child views exist as soon as the object does.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.UserInfoEntity;

public class UserView extends LinearLayout implements View.OnClickListener {

    // 退出登录和充值view
    private TextView logoutButton, openVipButton;

    // 用户信息
    private TextView accountText, memberStatusText, memberDateText;

    private ResolutionUtil scaler;

    /**
     * Null until setListener is called; onClick checks it before each callback, so clicks before
     * then do nothing.
     */
    private OnUserActionListener listener;

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initLayout();
    }

    public UserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initLayout();
    }

    public UserView(Context context) {
        super(context);
        _initLayout();
    }

    /**
     * Children are added in display order (icon, info box, VIP button, logout button) because the
     * vertical LinearLayout stacks them as added; the three text lines go into the inner
     * userInfoLayout.
     */
    private void _initLayout() {
        setOrientation(VERTICAL);
        scaler = new ResolutionUtil(getContext());
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        // 用户信息部分
        ImageView userIcon = new ImageView(getContext());
        userIcon.setBackgroundResource(R.drawable.icon);
        LayoutParams userIconParams = new LayoutParams(scaler.toPxByWidth(160), scaler.toPxByWidth(160));
        userIconParams.topMargin = scaler.toPxByHeight(20);
        userIconParams.gravity = Gravity.CENTER_HORIZONTAL;
        userIcon.setLayoutParams(userIconParams);
        addView(userIcon);

        LinearLayout userInfoLayout = new LinearLayout(getContext());
        userInfoLayout.setBackgroundResource(R.drawable.corners_bg_for_user_info);
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams userInfoParams = new LayoutParams(scaler.toPxByWidth(510), scaler.toPxByHeight(350));
        userInfoParams.topMargin = scaler.toPxByHeight(10);
        userInfoLayout.setLayoutParams(userInfoParams);
        addView(userInfoLayout);

        // 用户账号
        accountText = new TextView(getContext());
        accountText.setTextColor(Color.argb(180, 255, 255, 255));
        accountText.setTextSize(scaler.spToPx(30));
        LayoutParams usernameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        usernameParams.topMargin = scaler.toPxByHeight(50);
        usernameParams.leftMargin = scaler.toPxByWidth(30);
        accountText.setLayoutParams(usernameParams);
        userInfoLayout.addView(accountText);

        // 用户会员情况标识
        memberStatusText = new TextView(getContext());
        memberStatusText.setTextColor(Color.argb(180, 255, 255, 255));
        memberStatusText.setTextSize(scaler.spToPx(30));
        LayoutParams userGradeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userGradeParams.topMargin = scaler.toPxByHeight(50);
        userGradeParams.leftMargin = scaler.toPxByWidth(30);
        memberStatusText.setLayoutParams(userGradeParams);
        userInfoLayout.addView(memberStatusText);

        // 用户会员期限
        memberDateText = new TextView(getContext());
        memberDateText.setTextColor(Color.argb(180, 255, 255, 255));
        memberDateText.setTextSize(scaler.spToPx(30));
        LayoutParams userDateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userDateParams.topMargin = scaler.toPxByHeight(50);
        userDateParams.leftMargin = scaler.toPxByWidth(30);
        memberDateText.setLayoutParams(userDateParams);
        userInfoLayout.addView(memberDateText);


        // 充值相关部分
        // 充值按钮
        openVipButton = new TextView(getContext());
        // Starts GONE, so before setUserInfo runs, or for a user without a member record, only
        // logout shows; setUserInfo is the only place that makes it VISIBLE.
        openVipButton.setVisibility(GONE);
        // onClick switches on this id, so it must match the R.id case there; the same holds for
        // the logout button's id.
        openVipButton.setId(R.id.user_open_vip_bt);
        openVipButton.setFocusable(true);
        openVipButton.setText(R.string.user_open_vip_title);
        openVipButton.setTextColor(Color.argb(120, 255, 255, 255));
        openVipButton.setTextSize(scaler.spToPx(32));
        openVipButton.setBackgroundResource(R.drawable.user_center_btn_bg);
        openVipButton.setGravity(Gravity.CENTER);
        LayoutParams openParams = new LayoutParams(scaler.toPxByWidth(450), scaler.toPxByHeight(80));
        openParams.gravity = Gravity.CENTER_HORIZONTAL;
        openParams.topMargin = scaler.toPxByHeight(50);
        openVipButton.setLayoutParams(openParams);
        addView(openVipButton);

        // 退出按钮
        logoutButton = new TextView(getContext());
        logoutButton.setId(R.id.user_login_out);
        logoutButton.setFocusable(true);
        logoutButton.setText(R.string.user_login_out);
        logoutButton.setTextColor(Color.argb(120, 255, 255, 255));
        logoutButton.setTextSize(scaler.spToPx(32));
        logoutButton.setBackgroundResource(R.drawable.user_center_btn_bg);
        logoutButton.setGravity(Gravity.CENTER);
        LayoutParams logoutParams = new LayoutParams(scaler.toPxByWidth(450), scaler.toPxByHeight(80));
        logoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoutParams.topMargin = scaler.toPxByHeight(30);
        logoutButton.setLayoutParams(logoutParams);
        addView(logoutButton);


        logoutButton.setOnClickListener(this);
        openVipButton.setOnClickListener(this);

        // With the VIP button GONE, logout is the only visible focusable button at this point.
        logoutButton.requestFocus();
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        // Precondition: userInfo is non-null, since it is dereferenced unchecked. A null or empty
        // phone returns early and leaves all three lines and the VIP button unchanged, even if
        // member data is present.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            return;
        }
        // Keeps characters 0 to 2 and everything from index 7, replacing indexes 3 to 6:
        // 13812345678 becomes 138****5678. A phone shorter than 7 characters makes substring(7)
        // throw.
        String phone = userInfo.getPhone().substring(0, 3) + "****" + userInfo.getPhone().substring(7);
        accountText.setText("用户帐号：SEAL_" + phone);
        // With no member record, the status and date lines keep their previous text and the VIP
        // button keeps its visibility.
        if (userInfo.getMember() != null) {
            // Status 2 shows the paid label and end date. Status 3 shows the expired label and end
            // date, and turns the VIP button into a visible renew button. Any other value shows
            // the ordinary-user label with no date and shows the button with its default text. No
            // branch hides the button again.
            switch (userInfo.getMember().getStatus()) {
                case 2:
                    memberStatusText.setText("付费会员");
                    memberDateText.setText(String.format("会员有效期至：%s", userInfo.getMember().getEndDate()));
                    break;
                case 3:
                    memberStatusText.setText("会员已过期");
                    memberDateText.setText(String.format("会员有效期至：%s", userInfo.getMember().getEndDate()));
                    openVipButton.setVisibility(VISIBLE);
                    openVipButton.setText(R.string.user_vip_renew);
                    break;
                default:
                    memberStatusText.setText("普通用户");
                    openVipButton.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids other than the two buttons are ignored.
        switch (view.getId()) {
            case R.id.user_open_vip_bt:
                if (listener != null) {
                    listener.openPay();
                }
                break;
            case R.id.user_login_out:
                if (listener != null) {
                    listener.logout();
                }
                break;
            default:
                break;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // interface
    ///////////////////////////////////////////////////////////////////////////
    public void setListener(OnUserActionListener listener) {
        this.listener = listener;
    }

    public interface OnUserActionListener {
        void openPay();

        void logout();
    }
}
