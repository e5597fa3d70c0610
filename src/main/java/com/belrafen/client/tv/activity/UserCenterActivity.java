/*
 * Account screen registered with ARouter under /activity/user_center and built entirely in code.
 * It has a header with a title and a thin colored bottom line, then a centered row holding a
 * UserView, a vertical divider and a QR image with a caption. The user info is read once in
 * onCreate and passed to the UserView, whose callbacks arrive here. logout clears the stored user
 * from the database, this activity and the application, records an analytics event, opens login
 * and finishes; openPay opens the payment screen. Umeng session tracking is paired across onResume
 * and onPause.
 */
package com.belrafen.client.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.widget.user.UserView;

@Route(path = "/activity/user_center")
public class UserCenterActivity extends BaseActivity implements UserView.OnUserActionListener {

    public static final String TAG = "UserCenterActivity";

    private BelrafenTvApplication application;

    private RelativeLayout rootLayout;

    /**
     * 存储用户信息的dao类型
     */
    private UserInfoDao userInfoDao;

    private String tokenCode;

    /**
     * Read in onCreate before initViews so it can be handed to the UserView; set to null on
     * logout.
     */
    private UserInfoEntity userInfoEntity;

    private LinearLayout user_container;

    private TextView userCenterTitle;

    private ImageView userQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        /**
         * ARouter参数注入
         */
        ARouter.getInstance().inject(this);
        /**
         * 实例化跟节点
         */
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        // Kept so that logout can also clear the user held by the application.
        application = (BelrafenTvApplication) getApplication();
        // Must run before initViews, which passes this value to the UserView at its end.
        userInfoEntity = getUserInfo();
        initViews();
        onActivityAttached(this);
        // Records the page event "P9_account" each time the screen is created.
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P9_account");

    }

    private void initViews() {
        RelativeLayout user_login_header = new RelativeLayout(this);
        // The id lets user_container be placed below the header through RelativeLayout.BELOW.
        user_login_header.setId(R.id.user_login_header);
        user_login_header.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(130)));
        rootLayout.addView(user_login_header);
        ImageView view = new ImageView(this);
        view.setBackgroundColor(Color.parseColor("#dab741"));
        RelativeLayout.LayoutParams lp_10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(2));
        lp_10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(lp_10);
        user_login_header.addView(view);

        userCenterTitle = new TextView(this);
        // White text at alpha 120 of 255.
        userCenterTitle.setTextColor(Color.argb(120,255,255,255));
        userCenterTitle.setTextSize(screen.spToPx(45));
        RelativeLayout.LayoutParams params_4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_4.addRule(RelativeLayout.CENTER_VERTICAL);
        params_4.leftMargin = screen.toPxByWidth(50);
        userCenterTitle.setLayoutParams(params_4);
        user_login_header.addView(userCenterTitle);

        user_container = new LinearLayout(this);
        user_container.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_3.addRule(RelativeLayout.BELOW,R.id.user_login_header);
        params_3.addRule(RelativeLayout.CENTER_IN_PARENT);
        user_container.setLayoutParams(params_3);
        rootLayout.addView(user_container);

        UserView userView = new UserView(this);
        LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_1.gravity = Gravity.CENTER_VERTICAL;
        userView.setLayoutParams(lp_1);
        userView.setListener(this);
        // This activity receives the UserView's logout and openPay callbacks.
        user_container.addView(userView);

        ImageView v = new ImageView(this);
        v.setBackgroundResource(R.drawable.user_login_line);
        // The divider is 3 by 730 units; the left margins here and on qrFrame put 150 width-units
        // of space on each side of it.
        LinearLayout.LayoutParams lp_3 = new LinearLayout.LayoutParams(screen.toPxByWidth(3), screen.toPxByHeight(730));
        lp_3.gravity = Gravity.CENTER_VERTICAL;
        lp_3.leftMargin = screen.toPxByWidth(150);
        v.setLayoutParams(lp_3);
        user_container.addView(v);

        LinearLayout qrFrame = new LinearLayout(this);
        qrFrame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_5.gravity = Gravity.CENTER_VERTICAL;
        params_5.leftMargin = screen.toPxByWidth(150);
        qrFrame.setLayoutParams(params_5);
        user_container.addView(qrFrame);
        FrameLayout qr = new FrameLayout(this);
        qr.setBackgroundResource(R.drawable.user_qr_bg);
        // Both sides use toPxByWidth, so the frame stays square; the image inside uses width- and
        // height-based sizes of 510, centered.
        LinearLayout.LayoutParams params_6 = new LinearLayout.LayoutParams(screen.toPxByWidth(550),screen.toPxByWidth(550));
        params_6.topMargin = screen.toPxByHeight(110);
        qr.setLayoutParams(params_6);
        qrFrame.addView(qr);

        userQrCode = new ImageView(this);
        userQrCode.setBackgroundResource(R.drawable.qrcode_for_seal);
        userQrCode.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen.toPxByWidth(510), screen.toPxByHeight(510));
        params.gravity = Gravity.CENTER;
        userQrCode.setLayoutParams(params);
        qr.addView(userQrCode);

        TextView subscription = new TextView(this);
        subscription.setTextSize(screen.spToPx(32));
        subscription.setTextColor(Color.argb(180,255,255,255));
        // The caption is a literal string, not a string resource.
        subscription.setText("更多电影资讯，请关注：示例频道");
        LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(screen.toPxByWidth(477), screen.toPxByHeight(78));
        params_2.gravity = Gravity.CENTER_HORIZONTAL;
        params_2.topMargin = screen.toPxByHeight(50);
        subscription.setLayoutParams(params_2);
        qrFrame.addView(subscription);

        // The title and the user info are applied only after every view has been added.
        userCenterTitle.setText(R.string.user_center_title);
        userView.setUserInfo(userInfoEntity);
    }

    @Override
    public void logout() {
        if (userInfoDao == null) {
            // The DAO is created on the first logout and reused on later calls.
            userInfoDao = new UserInfoDao(this);
        }
        // 删除数据库内的用户数据
        userInfoDao.delete(null, null);

        // 清空用户相关对象
        userInfoEntity = null;

        // 清空保存的用户信息
        setUserInfo(null);

        // The application's copy is cleared as well, after the database and the base-class copy.
        application.setUserInfo(null);
        /**
         * 统计代码
         */
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P9_quit");
        // 跳转到登陆页面
        Navigator.navigateToLogin(UserCenterActivity.this);
        // Finishing after starting login removes this screen from the back stack, so back on the
        // login screen does not return here.
        finish();
    }

    @Override
    public void openPay() {
		// 跳转到充值页面
        Navigator.navigateToPay(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    // Back finishes the screen on key down, and the event still reaches
                    // super.dispatchKeyEvent.
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 友盟统计代碼
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so Umeng can measure the time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
