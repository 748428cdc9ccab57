/*
 * The example game's main Activity: calls mainInit, forwards its lifecycle, result and permission
 * callbacks, and has one button for each SDK call. Every listener prints what it received.
 */
package com.prisara.union.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bg.sdk.BGSDK;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

public class ExampleActivity extends Activity {

    /**
     * The index of each label is the action number onAction receives: 0 logs in, 1 pays, 2 reports
     * the role, 3 toggles the float window and 4 exits. Index 5 falls to the default branch, which
     * logs out, so reordering the labels rewires the buttons.
     */
    public static final String[] BUTTONS = {"登录", "支付", "角色上报", "悬浮窗", "退出", "注销"};

    /**
     * Starts false, so the first float-window press shows it and each later press flips between
     * hide and show.
     */
    private boolean floatShown = false;
    /**
     * Role level sent with pay and with the role reports; only the report button raises it.
     */
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded before mainInit, which runs at the end of this method after the button layout
        // is set.
        ITXUnionSDK.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < BUTTONS.length; i++) {
            // A final copy of i lets each anonymous listener keep its own index.
            final int action = i;
            Button button = new Button(this);
            button.setText(BUTTONS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(action);
                }
            });
            root.addView(button);
        }
        setContentView(root);

        // Portrait orientation is passed here; the two listeners print the init result and any
        // logout result the SDK sends later.
        ITXUnionSDK.mainInit(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, new ITXInitListener() {
            @Override
            public void onInitFinish(Object result) {
                print("init", result);
            }
        }, new ITXLoginOutListener() {
            @Override
            public void loginOut(Object result) {
                print("loginOut", result);
            }
        });
    }

    private void onAction(int action) {
        switch (action) {
            case 0:
                ITXUnionSDK.login(new ITXLoginListener() {
                    @Override
                    public void loginSuccess(ITXLoginEntity entity) {
                        print("login", "tx_id=" + entity.getUserId() + " token=" + entity.getToken()
                                + " first=" + entity.isFirstLogin());
                    }

                    @Override
                    public void loginFail(Object msg) {
                        print("login failed", msg);
                    }
                });
                break;
            case 1:
                // Sent with no listener of its own; the trade number is cp plus the current
                // milliseconds, so each press gives a new one.
                ITXUnionSDK.pay(ITXOrderEntity.create().setMoney(600).setProductName("60钻石")
                        .setProductValue("60").setTradeNo("cp" + System.currentTimeMillis())
                        .setRoleId("r1").setRoleName("勇者").setRoleLevel("" + level)
                        .setServerId("s1").setServerName("一服"));
                break;
            case 2:
                // Types 1, 2 and 3 go out in that order, and level rises just before type 2. A
                // first press sends level 1, then 2 and 2, and a second press sends 2, then 3 and
                // 3.
                for (int type = 1; type <= 3; type++) {
                    if (type == 2) {
                        level++;
                    }
                    ITXUnionSDK.reportData(ITXDataEntity.create().setDataType(type).setRoleId("r1")
                            .setRoleName("勇者").setRoleLevel("" + level).setServerId("s1").setServerName("一服"));
                }
                break;
            case 3:
                floatShown = !floatShown;
                if (floatShown) {
                    BGSDK.showFloatWin();
                } else {
                    BGSDK.hideFloatWin();
                }
                break;
            case 4:
                // The listener prints confirmed whatever result it is given.
                ITXUnionSDK.exit(new ITXExitGameListener() {
                    @Override
                    public void exit(Object result) {
                        print("exit", "confirmed");
                    }
                });
                break;
            // Covers index 5 and any other value.
            default:
                ITXUnionSDK.loginOut();
                break;
        }
    }

    /**
     * Static and package-visible, so other classes in this package can print through it; every
     * line starts with [game].
     */
    static void print(String what, Object result) {
        System.out.println("[game] " + what + ": " + result);
    }

    @Override
    protected void onStart() {
        // Each lifecycle method calls super first, then the ITXUnionSDK method of the same name
        // with the same arguments.
        super.onStart();
        ITXUnionSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ITXUnionSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ITXUnionSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ITXUnionSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ITXUnionSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ITXUnionSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ITXUnionSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result and permission callbacks also hand the SDK this activity.
        ITXUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ITXUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
