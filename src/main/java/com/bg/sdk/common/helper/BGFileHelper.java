/*
 * Turns a Uri into a readable file path, and writes a bitmap as JPEG under a byte limit. getPath
 * returns file paths directly, then tries the provider's DATA column, and otherwise copies the
 * stream into the cache dir under the display name.
 */
package com.bg.sdk.common.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class BGFileHelper {

    /**
     * 由 Uri 得到文件路径；content:// 取不到路径时把内容复制到缓存目录
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        // Returned without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }

        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // A null cursor skips straight to copying.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataIndex >= 0) {
                        String path = cursor.getString(dataIndex);
                        // DATA may name a file that is not on disk, so it is used only when the
                        // path exists.
                        if (path != null && new File(path).exists()) {
                            return path;
                        }
                    }
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        if (name == null || name.length() == 0) {
            name = "bg_" + System.currentTimeMillis();
        }
        // A later copy with the same display name overwrites this one.
        File file = new File(context.getCacheDir(), name);
        InputStream in = resolver.openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 质量压缩：从 100 开始每次降 10，直到不超过 maxBytes 或质量到 10，写入文件
     */
    public static void qualityCompress(Bitmap bitmap, File file, int maxBytes) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // For example, 300 KB at quality 100 with maxBytes 100 KB retries at 90, 80 and so on
        // until the output fits. If quality 10 is still too big, that output is written anyway,
        // after at most nine retries.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > maxBytes && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // A write failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
