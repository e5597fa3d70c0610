/*
 * Lets custom views report an action, a change of selected index, and a focus change to one
 * listener.
 */
package com.belrafen.client.tv.widget;

import android.view.View;

/**
 * 自定义View的接口监听
 */
public interface ViewEventListener {

    void onViewAction(View v);

    /**
     * 列表选中位置变化
     * @param index 选中的位置
     */
    void onViewIndexChanged(View v, int index);

    /**
     * View的焦点变化
     */
    void onViewFocusChanged(View v,boolean hasFocus);
}
