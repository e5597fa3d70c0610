/*
 * Abstract base for a user panel built on LinearLayout. Subclasses must supply the QR code image,
 * the user info, and the switch between the login panel and the user panel. The base keeps refresh
 * bookkeeping (last refresh time, retry limit, pending flag), which reset() returns to its
 * starting values. getServiceLayoutVisibility answers false unless a subclass overrides it.
 */
package com.belrafen.client.tv.widget.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrafen.client.tv.service.entity.UserInfoEntity;

/**
 * 用户面板的基类
 * 定义了最基础的组成
 */
public abstract class BaseUserView extends LinearLayout {

    protected long lastRefreshTime ; //上一次刷新的时间

    protected int retryLimit = 3 ; //刷新重试的次数

    /**
     * Stays -1 until setUserType is called; reset() leaves it unchanged.
     */
    private int userType = -1 ; //用户的类型

    protected boolean refreshPending = false ;

    public BaseUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor assigns lastRefreshTime and retryLimit again, to the same values the
     * field initialisers already give, so every constructor starts from 0 and 3.
     */
    public BaseUserView(Context context) {
        super(context);
        lastRefreshTime = 0L ;
        retryLimit = 3 ;
    }

    /**
     * 重置自己的User界面
     */
    public void reset() {
        lastRefreshTime = 0 ;
        retryLimit = 3 ;
        refreshPending = false ;
    }

    public int getUserType(){
        return userType;
    }

    public void setUserType(int type) {
        userType = type;
    }

    /**
     * 设置界面上的二维码图片
     */
    public abstract void setQrCodeImg(Bitmap bmp) ;

    /**
     * 设置界面上的用户信息
     */
    public abstract void setUserInfo(UserInfoEntity entity) ;

    public abstract void showLoginPanel() ;

    public abstract void showUserPanel() ;

    /**
     * Default for panels that have no service layout; subclasses that show one override it.
     */
    public boolean getServiceLayoutVisibility() {
        return false;
    }
}
