/*
 * Downloads one URL into a file on a background thread that the constructor starts, so creating
 * the object begins the download. Progress and the outcome are posted to the activity's UI thread.
 * The outcome is sent once, either with status 1 and the file path or with status 2 and an error
 * text.
 */
package com.bg.sdk.common.helper;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度的文件下载：创建即开始下载，回调都在主线程
 */
public class BGDownloadHelper {

    public interface DownloadListener {
        void onProgress(int current, int total);

        /**
         * status 1：完成，content 为文件路径；2：失败，content 为错误信息
         */
        void onFinish(String content, int status);
    }

    private final Activity activity;
    private final String url;
    private final DownloadListener listener;

    public BGDownloadHelper(Activity activity, String url, DownloadListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;

        // External app storage can be unavailable, which gives null; the cache dir is the
        // fallback.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // A URL's query is not part of the path, so .../game.apk?v=2 saves as game.apk,
        // overwriting an earlier file of that name.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "download_" + System.currentTimeMillis();
        }
        final File file = new File(dir, name);

        new Thread(new Runnable() {
            @Override
            public void run() {
                download(file);
            }
        }, "bg-download").start();
    }

    private void download(File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read timeout throws and is reported as status 2.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                finish("下载失败：" + code, 2);
                return;
            }

            // -1 when the length is unknown or above int range; progress then shows total -1 until
            // the end.
            final int total = conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8 * 1024];
                int current = 0;
                // Starting at 0 makes the first chunk report at once.
                long lastTime = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // 每 200ms 回调一次进度，避免刷满主线程
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 200) {
                        lastTime = now;
                        progress(current, total);
                    }
                }
                // The last progress always goes out; with an unknown length, total becomes the
                // bytes read, for example 5000 of 5000.
                progress(current, total > 0 ? total : current);
            } finally {
                out.close();
                in.close();
            }
            // Sent only after both streams are closed, so the file is complete.
            finish(file.getAbsolutePath(), 1);
        } catch (Exception e) {
            e.printStackTrace();
            finish("下载失败：" + e.toString(), 2);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final int current, final int total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(current, total);
            }
        });
    }

    private void finish(final String content, final int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(content, status);
            }
        });
    }
}
