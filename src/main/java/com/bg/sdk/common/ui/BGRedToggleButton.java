/*
 * ToggleButton that blanks its on, off and current text at construction, so only its background
 * drawable shows in either state.
 */
package com.bg.sdk.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 用户中心菜单项的图标按钮：不显示文字，只显示背景图
 */
public class BGRedToggleButton extends ToggleButton {

    public BGRedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn("");
        setTextOff("");
        setText("");
    }
}
