/*
 * Forwards the base channel's lifecycle events to the GDTAction tracking library and to
 * BGReportAction channel logs tagged "gdt". appInit reads the set id and secret key from
 * BGCHParams and initialises GDTAction. mainInit wraps the caller's init listener: once the base
 * init finishes, it logs activation and installs a pay listener that reports each successful
 * order. login and reportData also run the base behaviour first and then report registration,
 * login, role creation and level-ups.
 */
package com.prisara.union.channel;

import android.app.Activity;
import android.app.Application;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.pay.BGOrderManager;
import com.bg.sdk.report.BGReportAction;
import com.prisara.union.common.ITXDefaultChannel;
import com.prisara.union.common.ITXLog;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class ITX3rdChannel extends ITXDefaultChannel {

    /**
     * channelInfo records the tracking library name and version for the base channel.
     */
    public ITX3rdChannel() {
        channelInfo = "gdt -- 1.6.5";
    }

    /**
     * Sends one channel log under the "gdt" tag with the given action name.
     */
    private void reportChLog(String action){
        BGReportAction.reportChLog("gdt",action);
    }

    private void active(){
        GDTAction.logAction("START_APP");
        reportChLog(BGReportAction.START);
        reportChLog(BGReportAction.ACTIVE);
    }

    @Override
    public void appInit(Application application) {
        super.appInit(application);
        String gdtId = BGCHParams.getParams("TX_GDT_SET_ID");
        String gdtKey = BGCHParams.getParams("TX_GDT_SECRET_KEY");
        // The id is logged in full, but the key is masked as "***" and shows "null" only when it
        // is missing.
        ITXLog.d("gdtId:"+gdtId+" gdtKey:"+(gdtKey == null ? "null" : "***"));
        GDTAction.init(application, gdtId, gdtKey);
    }
    @Override
    public void mainInit(Activity activity, int orientation, final ITXInitListener initListener) {
        // The pay listener is set only inside the init callback, so payments completed before init
        // finishes are not reported by this class.
        super.mainInit(activity, orientation, new ITXInitListener() {
            @Override
            public void onInitFinish(Object o) {
                active();
                initListener.onInitFinish(o);
                BGSDK.setPayListener(new BGOrderManager.BGPayListener() {
                    @Override
                    public void onPaySuccess(Object obj) {
                        String orderId = (String)obj;
                        // The product, role, payment source and amount all come from the locally
                        // stored order record for the id passed in.
                        BGOrderInfo orderInfo= BGOrderManager.getInstance().getOrderInfoFromLocal(orderId);
                        // Reports one purchase in CNY at the stored amount, then sends the same
                        // amount as a string to the channel pay log.
                        ActionUtils.onPurchase("支付", orderInfo.getProductName(), orderInfo.getRoleId(),1, orderInfo.getPayFrom(), "CNY", orderInfo.getMoney(), true);
                        String money = orderInfo.getMoney()+"";
                        BGReportAction.reportChLogPay("gdt",money);
                    }

                    @Override
                    public void onPayFail(Object obj) {

                    }
                });
            }
        });
    }

    @Override
    public void login(final ITXLoginListener loginListener) {
        super.login(new ITXLoginListener() {
            @Override
            public void loginSuccess(ITXLoginEntity loginEntity) {
                GDTAction.setUserUniqueId(loginEntity.getUserId());
                // Registration is reported only on a first login, and always before the login
                // event that every successful login reports.
                if(loginEntity.isFirstLogin()){
                    ActionUtils.onRegister("exampleco",true);
                    reportChLog(BGReportAction.REG);
                }
                ActionUtils.onLogin("exampleco",true);
                // The caller hears of success only after reporting is done; failures pass straight
                // through unreported.
                loginListener.loginSuccess(loginEntity);
            }
            @Override
            public void loginFail(Object obj){
                loginListener.loginFail(obj);
            }
        });
    }

    @Override
    public void reportData(ITXDataEntity dataEntity) {
        super.reportData(dataEntity);
        // Type 1 reports role creation and type 2 a level-up; other types only reach the base
        // report. The level is parsed with Integer.parseInt, so a non-numeric level throws
        // NumberFormatException.
        if(dataEntity.getDataType() == 1){
            ActionUtils.onCreateRole(dataEntity.getRoleName());
            reportChLog(BGReportAction.ROLE_CREATE);
        }
        if(dataEntity.getDataType() == 2){
            ActionUtils.onUpdateLevel(Integer.parseInt(dataEntity.getRoleLevel()));
            reportChLog(BGReportAction.ROLE_UPGRADE);
        }
    }
}
