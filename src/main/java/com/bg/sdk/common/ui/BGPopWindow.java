/*
 * Popup window with a transparent background that ignores outside touches. When dimBehind is set
 * and the context is an Activity, it darkens the host window to half alpha while shown.
 * showAtLocation applies the dimming after showing, and closePopWin restores full alpha after
 * dismissing. Closing through plain dismiss leaves the window dimmed.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * SDK 弹窗：dimBehind 为 true 时弹出期间压暗游戏画面
 */
public class BGPopWindow extends PopupWindow {

    private Context context;
    private boolean dimBehind;

    public BGPopWindow(Context context, View contentView, int width, int height, boolean focusable) {
        this(context, contentView, width, height, focusable, false);
    }

    public BGPopWindow(Context context, View contentView, int width, int height, boolean focusable, boolean dimBehind) {
        super(contentView, width, height, focusable);
        this.context = context;
        this.dimBehind = dimBehind;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setAlpha(dimBehind ? 0.5f : 1f);
    }

    public void closePopWin() {
        dismiss();
        setAlpha(1f);
    }

    /**
     * Does nothing unless dimBehind is on and the context is an Activity, since only an Activity
     * has a window whose alpha can be changed here.
     */
    private void setAlpha(float alpha) {
        if (dimBehind && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
