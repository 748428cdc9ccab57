/*
 * Horizontal menu strip for the expanded float window. Each supplied view is made clickable, added
 * in list order and given a click handler that reports its index to the listener. The listener is
 * read at click time, so it may be set after construction; clicks before that are ignored.
 */
package com.bg.sdk.floatwin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bg.sdk.common.helper.BGUIHelper;

import java.util.List;

/**
 * 悬浮窗展开的菜单：横向排列各个菜单项，点击时回调其位置
 */
public class BGFloatExpendView extends LinearLayout {

    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public BGFloatExpendView(Context context, List<View> views) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(BGUIHelper.drawableID("ibiguo_shape_float_expend_bg"));
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < views.size(); i++) {
            // Copied to a final local so each handler keeps its own index rather than sharing the
            // loop variable.
            final int position = i;
            View item = views.get(i);
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
            this.addView(item);
        }
    }
}
