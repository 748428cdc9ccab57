/*
 * Decorates another listener so that both of its callbacks run on the Android main thread. Each
 * call posts a Runnable to a main-looper Handler and returns at once, so the calling worker thread
 * never waits for the caller's code.
 */
package com.sysavan.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 把结果转到主线程交给调用方的回调
 */
public class StringHttpListener implements IHttpListener {
    private final IHttpListener httpListener;
    /**
     * Bound to the main looper, so posted answers run in the order they were posted, after any
     * work already queued on that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StringHttpListener(Request request, IHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public void onSuccess(final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpListener.onSuccess(response);
            }
        });
    }

    @Override
    public void onFailure(final Exception e, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpListener.onFailure(e, code);
            }
        });
    }
}
