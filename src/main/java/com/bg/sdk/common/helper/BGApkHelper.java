/*
 * Opens the system installer for an APK path through BGSession's main activity, and loads a bitmap
 * from assets.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bg.sdk.common.BGSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装包与资源工具
 */
public class BGApkHelper {

    /**
     * 调起系统安装界面
     */
    public static void installAPK(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Needs BGSession to hold a main activity when called.
        BGSession.getMainActivity().startActivity(intent);
    }

    /**
     * 读取 assets 中的图片，不存在时返回 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            try {
                // decodeStream also gives null for data that is not an image, so null means
                // missing or undecodable.
                return BitmapFactory.decodeStream(is);
            } finally {
                // Closed in finally even if decoding throws.
                is.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
