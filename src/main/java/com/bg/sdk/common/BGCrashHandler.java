/*
 * Puts one shared handler in front of the process's default uncaught-exception handler. It logs
 * the stack trace, reports it when BGSession holds a login, then passes the exception to the
 * handler that was the default before init. Nothing happens until init is called.
 */
package com.bg.sdk.common;

import android.content.Context;

import com.bg.sdk.report.BGReportManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：记录日志，已登录时上报，再交给原来的处理器
 */
public class BGCrashHandler implements Thread.UncaughtExceptionHandler {

    private static BGCrashHandler instance = null;

    /**
     * Null when no default handler existed; then handling ends after logging and reporting.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private BGCrashHandler() {

    }

    public static synchronized BGCrashHandler getInstance() {
        if (instance == null) {
            instance = new BGCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不要把自己记成原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String trace = sw.toString();
        BGLog.e("崩溃 thread:" + t.getName() + "\n" + trace);

        // A failing report is caught, so the previous handler still runs.
        try {
            if (BGSession.getLoginInfo() != null) {
                BGReportManager.getInstance().reportLog(trace, "ERROR", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
