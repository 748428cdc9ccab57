/*
 * Shows the SDK's popup windows over the game activity: top toasts for switching account and
 * welcome back, a login bulletin, a real-name check, exit dialogs, a forced APK update with
 * download progress, a floating message window and a splash image. Most windows are BGPopWindow
 * instances anchored to the activity's content view, and several load a URL from BGSession's init
 * model into an embedded WebView. Shared state lives in the single instance: the
 * isShowSwitchAccount and isDownloading guards, the real-name popup and listener, and the reused
 * message window. showRealName must run before closeRealName, or closeRealName has no listener to
 * notify.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bg.sdk.common.helper.BGApkHelper;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGDownloadHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.web.BGWebHelper;
import com.bg.sdk.login.BGExitGameListener;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.login.BGLoginManager;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提示窗口管理
 */

public class BGTipsManager {
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static BGTipsManager instance = null;
    /**
     * Set by showRealNameWindow and read by closeRealName, so the window can be dismissed from
     * outside this class.
     */
    private BGPopWindow mRealnamePopwin = null;

    /**
     * Built on the first showMessageWindow call and reused afterwards; mMessageWin is its content
     * view, kept so later calls can replace the text.
     */
    private BGPopWindow mMessagePopWindow = null;
    private View mMessageWin = null;

    /**
     * Listener from the latest showRealName call; closeRealName invokes it after closing the
     * window.
     */
    private BGSDKListener realNameListener;

    private BGTipsManager() {

    }

    public static BGTipsManager getInstance() {
        if (instance == null) {
            instance = new BGTipsManager();
        }
        return instance;
    }

    /**
     * Guard so only one switch-account tip is up at a time; both ways of closing the tip clear it,
     * and so does the welcome tip's timer.
     */
    boolean isShowSwitchAccount = false;

    /**
     * 显示游戏toast
     */
    public void showSwitchAccoutTips(BGSDKListener callback) {
        try {
            final Activity activity = BGSession.getMainActivity();

            // A second request while a tip is showing returns silently, so its callback is never
            // invoked.
            if (isShowSwitchAccount) return;
            isShowSwitchAccount = true;
            final View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_tips_top_view"), null);
            final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_toptips_anim_style"));
            popWindow.showAtLocation(rootview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            ((TextView) view.findViewById(BGUIHelper.ID("bg_tv_tips"))).setText("登录中...");

            // Runs 1500 ms with 1000 ms ticks, and onTick does nothing, so only onFinish matters:
            // after 1.5 s the tip closes and callback gets (null, null) to let login continue.
            final CountDownTimer countDownTimer = new CountDownTimer(1500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    popWindow.closePopWin();
                    isShowSwitchAccount = false;
                    callback.onFinish(null, null);
                }
            };
            countDownTimer.start();

            // Tapping the button within the 1.5 s cancels the timer before it fires, so callback
            // is not called and switchAccount runs instead.
            view.findViewById(BGUIHelper.ID("bg_btn_tips")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                    isShowSwitchAccount = false;
                    countDownTimer.cancel();
                    //执行切换账号
                    BGLoginManager.getInstance().switchAccount();
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged; if one is thrown before the timer starts, callback is
            // not invoked.
            BGLog.e(e.toString());
        }

    }

    /**
     * 显示欢迎回来动画
     */
    public void showWelcomeTips(final Activity activity) {
        final View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_tips_top_view"), null);
        final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);

        View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_toptips_anim_style"));
        popWindow.showAtLocation(rootview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        ((TextView) view.findViewById(BGUIHelper.ID("bg_tv_tips"))).setText("欢迎回来");
        // The button is hidden, so this tip cannot be used to switch account.
        view.findViewById(BGUIHelper.ID("bg_btn_tips")).setVisibility(View.GONE);

        // Closes the tip after 3 s and also clears isShowSwitchAccount.
        final CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                popWindow.closePopWin();
                isShowSwitchAccount = false;
            }
        };
        countDownTimer.start();
    }

    /**
     * 显示登录公告
     */
    public void showBulletin(Activity activity) {
        // Shown only when the init config flag is_login_notice equals 1; otherwise the method does
        // nothing.
        if (BGSession.getInitModel().getIs_login_notice() == 1) {
            View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_tips_bulletin_view"), null);
            final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);

            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
            popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

            // The read button is the only dismiss action wired here.
            view.findViewById(BGUIHelper.ID("bg_btn_read")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                }
            });

            WebView webView = view.findViewById(BGUIHelper.ID("bg_webview"));
            // The WebView is configured through BGWebHelper before the notice URL is loaded.
            BGWebHelper.setUpWebConfig(webView);

            webView.loadUrl(BGSession.getInitModel().getLogin_notice_url());
        }
    }


    /**
     * 显示实名认证
     */
    public void showRealName(final BGSDKListener listener) {
        // Stored before any check, so a later closeRealName reports to this listener.
        realNameListener = listener;

        // When verification is off, or it was passed less than a day ago, the listener finishes at
        // once. Example: oneDay is 86,400,000 ms, so with a stored pass time T the server is
        // queried only once now exceeds T + 86,400,000.
        if (BGSession.getInitModel().getIs_verify_realname() == 1) {//判断是否开启实名认证
            //判断是否过期
            long oneDay = 1 * 24 * 60 * 60 * 1000;
            long oldTime = BGSPHelper.loadPassRealnameTime() + oneDay;
            if (System.currentTimeMillis() > oldTime) {

                // A "200" in errMsg counts as success. An empty id_card then opens the
                // verification window and leaves the listener pending until closeRealName. Any
                // other outcome finishes the listener immediately.
                BGLoginAction.requestUserInfo(BGSession.getLoginInfo().getUserId(), BGSession.getLoginInfo().getAuthorizeCode(), new BGSDKListener() {
                    @Override
                    public void onFinish(Map<String, Object> result, String errMsg) {
                        if (errMsg.equals("200")) {

                            JSONObject data = (JSONObject) result.get("data");
                            String idCard = data.optString("id_card");
                            // optString returns an empty string for a missing key, so a missing
                            // id_card also opens the window.
                            if (idCard == null || idCard.length() == 0) {
                                showRealNameWindow();
                            } else {
                                listener.onFinish(null, null);
                            }
                        } else {
                            listener.onFinish(null, null);
                        }
                    }
                });


            } else {
                listener.onFinish(null, null);
            }
        } else {
            listener.onFinish(null, null);
        }
    }

    /**
     * 弹出实名认证窗口
     */
    private void showRealNameWindow() {
        // Uses BGSession's main activity rather than a caller-supplied one, and replaces any
        // earlier mRealnamePopwin.
        View view = LayoutInflater.from(BGSession.getMainActivity()).inflate(BGUIHelper.layoutID("biguo_real_name_view"), null);
        mRealnamePopwin = new BGPopWindow(BGSession.getMainActivity(), view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
        View rootview = BGSession.getMainActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRealnamePopwin.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
        mRealnamePopwin.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        WebView webView = view.findViewById(BGUIHelper.ID("bg_webview"));
        BGWebHelper.setUpWebConfig(webView);

        webView.loadUrl(BGSession.getInitModel().getVerify_realname_url());
    }

    /**
     * 关闭实名认证窗口
     */
    public void closeRealName() {
        // The window is closed only if it is showing, but the listener is notified either way. It
        // is not cleared afterwards, so repeated calls notify it again.
        if (mRealnamePopwin != null && mRealnamePopwin.isShowing())
            mRealnamePopwin.closePopWin();
        if (realNameListener != null)
            realNameListener.onFinish(null, null);
    }

    /**
     * 退出游戏窗口
     */
    public void exitGame(final Activity activity, final BGExitGameListener listener) {
        // The custom exit dialog needs a non-null init model with is_quit equal to 1; otherwise
        // the plain dialog is shown. The custom layout has a portrait variant and a second one
        // used in all other cases.
        if (BGSession.getInitModel() != null && BGSession.getInitModel().getIs_quit() == 1) {
            //显示自定义退出窗口

            String layoutId;

            if (BGDeviceHelper.isPortrait(activity)) {
                layoutId = "biguo_exit_view_p";
            } else {
                layoutId = "biguo_exit_view_l";
            }

            View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID(layoutId), null);
            // Spans the full width, unlike the plain dialog, which wraps its content.
            final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

            // Confirm closes the dialog and calls listener.exit(null); cancel only closes it, so
            // the listener hears nothing on cancel.
            view.findViewById(BGUIHelper.ID("bg_btn_positive")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                    listener.exit(null);
                }
            });
            view.findViewById(BGUIHelper.ID("bg_btn_negative")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                }
            });

            WebView webView = view.findViewById(BGUIHelper.ID("bg_webview"));
            BGWebHelper.setUpWebConfig(webView);
            // The quit page from the init model fills the custom dialog's WebView.
            webView.loadUrl(BGSession.getInitModel().getQuit_url());

        } else {
            //显示默认退出窗口
            View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_exit_normal_view"), null);
            final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);


            // Same confirm and cancel behaviour as the custom dialog.
            view.findViewById(BGUIHelper.ID("bg_btn_positive")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                    listener.exit(null);
                }
            });
            view.findViewById(BGUIHelper.ID("bg_btn_negative")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.closePopWin();
                }
            });
        }
    }

    /**
     * Blocks a second download while one runs; it is cleared on status 1 or 2 and stays set on
     * status 3 and 4.
     */
    boolean isDownloading = false;

    /**
     * 强制APK更新框
     *
     * @param packUrl apk升级包下载地址
     * @param content 更新日志
     */
    public void showStrongUpdate(final Activity activity, final String packUrl, String content) {
        View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_strong_update_view"), null);
        // The only wired control is btnOk, so the popup stays until an install takes over.
        final BGPopWindow popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
        View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        TextView contentTv = view.findViewById(BGUIHelper.ID("bg_content"));
        contentTv.setText(content);

        final ProgressBar progressBar = view.findViewById(BGUIHelper.ID("bg_progress"));
        final TextView progressBarDes = view.findViewById(BGUIHelper.ID("bg_progress_des"));
        final Button btnOk = view.findViewById(BGUIHelper.ID("bg_btn_ok"));

        // The first tap starts the download through the main activity; further taps are ignored
        // while isDownloading is set.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloading) return;
                isDownloading = true;

                new BGDownloadHelper(BGSession.getMainActivity(), packUrl, new BGDownloadHelper.DownloadListener() {

                    @Override
                    public void onProgress(int current, int total) {
                        // The ratio is taken in float. Example: current 2,500,000 and total
                        // 10,000,000 give 0.25 × 100 = 25. A total of 0 makes the division
                        // infinite or NaN, which casts to Integer.MAX_VALUE or 0.
                        int p = (int) ((float) current / total * 100);
                        String percent = p + "%";

                        // The animated setProgress(int, boolean) exists from API 24, and this test
                        // uses it from API 25 upward.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                            progressBar.setProgress(p, true);
                        } else {
                            progressBar.setProgress(p);
                        }

                        DecimalFormat df = new DecimalFormat("0.0");
                        // Sizes are decimal megabytes with one decimal: 2,500,000 bytes gives
                        // "2.5mb", so the label reads 25% 2.5mb/10.0mb.
                        String cStr = df.format(current / 1000000f) + "mb";
                        String tStr = df.format(total / 1000000f) + "mb";
                        progressBarDes.setText("下载中：" + percent + " " + cStr + "/" + tStr);
                        btnOk.setBackgroundColor(Color.GRAY);
                    }

                    @Override
                    public void onFinish(String content, int status) {
                        // Status 1 means success, with content being the downloaded file path.
                        // Status 2 allows a retry on the next tap. Statuses 3 and 4 only show
                        // content as text.
                        if (status == 1) {
                            final String filePath = content;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                                progressBar.setProgress(progressBar.getMax(), true);
                            } else {
                                progressBar.setProgress(progressBar.getMax());
                            }
                            progressBarDes.setText("下载结束");
                            btnOk.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_orange_dark));

                            // Cleared before installing. The button listener is then replaced, so
                            // later taps rerun the install instead of downloading again.
                            isDownloading = false;
                            BGApkHelper.installAPK(filePath);

                            btnOk.setText("立即安装");
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BGApkHelper.installAPK(filePath);
                                }
                            });
                        }
                        if (status == 2) {
                            isDownloading = false;
                            btnOk.setText("重试");
                        }
                        if (status == 3) {
                            progressBarDes.setText(content);
                        }
                        if (status == 4) {
                            progressBarDes.setText(content);
                        }
                    }
                });

            }
        });
    }


    /**
     * Bound to the main looper, so showMessageWindow can be called from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示悬浮消息窗
     */
    public void showMessageWindow(final Activity activity, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int screenH = BGDeviceHelper.deviceHeight(activity);
                int screenW = BGDeviceHelper.deviceWidth(activity);

                // The window is built only once. Later calls reuse it and update only the position
                // and text, keeping the activity from the first call.
                if (mMessagePopWindow == null) {

                    mMessageWin = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_message_view"), null);
                    // The width is 95% of the screen width, truncated; for example, 1080 px gives
                    // 1026.
                    mMessagePopWindow = new BGPopWindow(activity, mMessageWin, (int) (screenW * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT, false, false);

                    View closeView = mMessageWin.findViewById(BGUIHelper.ID("bg_btn_close"));
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMessagePopWindow.closePopWin();
                        }
                    });

                    // An ACTION_DOWN within 130 px of the right edge closes the window; for
                    // example, width 1026 and x 950 leave 76 < 130. Returning true consumes every
                    // touch.
                    mMessageWin.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (v.getWidth() - event.getX() < 130) {//点击关闭
                                    mMessagePopWindow.closePopWin();
                                }
                            }
                            return true;
                        }
                    });
                }
                View rootview = activity.getWindow().getDecorView();

                // The top offset is 20% of the height in landscape and 15% in portrait; for
                // example, 1920 × 0.15 = 288 px.
                if (screenW > screenH) {//横屏
                    mMessagePopWindow.showAtLocation(rootview, Gravity.TOP, 0, (int) (BGDeviceHelper.deviceHeight(activity) * 0.2));
                } else {//竖屏
                    mMessagePopWindow.showAtLocation(rootview, Gravity.TOP, 0, (int) (BGDeviceHelper.deviceHeight(activity) * 0.15));
                }

                TextView textView = mMessageWin.findViewById(BGUIHelper.ID("bg_tv_message"));
                // Appending "" turns a null message into the text "null".
                textView.setText(message + "");
            }
        });
    }

    /**
     * 显示闪屏
     */
    public void showSplash(Activity activity) {
        // A missing or empty channel parameter skips the splash entirely.
        String duration = BGCHParams.getParams("TX_SPLASH_DURATION");
        if (duration != null && duration.length() > 0) {
            try {
                // Used as milliseconds by postDelayed; a non-numeric value throws
                // NumberFormatException, which is caught below.
                final long delay = Long.valueOf(duration);
                final View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_splash_view"), null);
                ImageView imageView = view.findViewById(BGUIHelper.ID("bg_imageview"));

                // The JPG asset is tried first and the PNG second; with neither present, nothing
                // is shown.
                Bitmap bitmap = BGApkHelper.getImageFromAssetsFile(activity, "itx_splash.jpg");
                if (bitmap == null) {
                    bitmap = BGApkHelper.getImageFromAssetsFile(activity, "itx_splash.png");
                }

                if (bitmap != null) {
                    imageView.setBackground(new BitmapDrawable(bitmap));
                    final ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                    // Added straight to the decor view so it covers the whole window, then removed
                    // after delay milliseconds.
                    contentView.addView(view);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentView.removeView(view);
                        }
                    }, delay);
                }
            } catch (Exception e) {
                BGLog.e("显示闪屏时异常！！！");
                e.printStackTrace();
            }
        }
    }
}
