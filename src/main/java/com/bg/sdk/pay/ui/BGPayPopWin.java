/*
 * Shows a centred popup for choosing a payment method over the activity's content view. It fills
 * the popup with the order's product name and price, and hides any payment row that the config
 * turns off. Tapping a visible row passes a fixed pay-way string to the caller's listener and then
 * closes the popup. The close icon only closes it. The popup is shown before its views are wired,
 * so the texts and click handlers are set on a window that is already visible.
 */
package com.bg.sdk.pay.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.pay.BGPayConfig;
import com.bg.sdk.pay.BGPayManager;

public class BGPayPopWin {

    public interface BGPayWayListener{
        void payWay(String payWay);
    }


    public static void show(final Activity context, BGOrderInfo orderInfo, BGPayConfig payConfig, final BGPayWayListener listener){

        // The layout is inflated with the application context and no parent view. Its size comes
        // from the WRAP_CONTENT values given to the popup window on the next line.
        View popView= LayoutInflater.from(BGSession.getApplicationContext()).inflate(BGUIHelper.layoutID("biguo_pay_view"),null);
        final BGPopWindow popupWindow=new BGPopWindow(context, popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true, false);
        View v = context.getWindow().getDecorView();
        View parent = v.findViewById(android.R.id.content);
        // Anchoring to android.R.id.content centres the popup inside the activity's content area,
        // with no x or y offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        final View rl_alipay = popView.findViewById(BGUIHelper.ID("biguo_rl_alipay"));
        final View rl_wechat = popView.findViewById(BGUIHelper.ID("biguo_rl_wechat"));
        View imgClose=popView.findViewById(BGUIHelper.ID("biguo_img_native_close"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.closePopWin();
            }
        });
        TextView tvProductName=(TextView)popView.findViewById(BGUIHelper.ID("biguo_product_name"));
        TextView tvPrice=(TextView)popView.findViewById(BGUIHelper.ID("biguo_tv_pay_price"));
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told "zhifubao" before closePopWin runs, so the callback fires
                // while the popup is still open.
                listener.payWay(BGPayManager.PAY_WAY_ZFB);
                popupWindow.closePopWin();
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.payWay(BGPayManager.PAY_WAY_WX);
                popupWindow.closePopWin();
            }
        });

        tvProductName.setText(orderInfo.getProductName());
        // The amount is divided by 100f and shown as a float after the yuan sign, for example 650
        // shows as "￥6.5" and 600 as "￥6.0".
        tvPrice.setText("￥"+orderInfo.getMoney()/100f);
        // A null or empty product name hides the whole title row. The setText call above has
        // already run by then, so the hidden TextView still holds that value.
        if(orderInfo.getProductName()==null||orderInfo.getProductName().length()==0){
            View rlProductTitle = popView.findViewById(BGUIHelper.ID("rl_product_title"));
            rlProductTitle.setVisibility(View.GONE);
        }
        // Each payment row is visible only when its flag is exactly 1. Any other value, including
        // 0, hides that row.
        rl_alipay.setVisibility(payConfig.getShow_zfb()==1?View.VISIBLE:View.GONE);
        rl_wechat.setVisibility(payConfig.getShow_wx()==1?View.VISIBLE:View.GONE);
    }

}
