/*
 * Base for one page inside a login-style popup. Subclasses build their view in createUI and ask
 * the host to switch pages by calling uiListener with an integer code and an optional payload.
 */
package com.bg.sdk.common.ui;

import android.content.Context;
import android.view.View;

/**
 * 登录等弹窗内的一页界面：createUI 创建视图，界面切换通过 uiListener 通知
 */
public abstract class BGUI {

    protected Context context;
    protected BGLoginUIListener uiListener;

    public BGUI(Context context, BGLoginUIListener uiListener) {
        this.context = context;
        this.uiListener = uiListener;
    }

    protected abstract View createUI();

    /**
     * code 为界面切换码，obj 为携带内容
     */
    public interface BGLoginUIListener {
        void onUIChange(int code, Object obj);
    }
}
