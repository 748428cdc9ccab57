/*
 * 热更补丁管理：init 读回已记录的补丁，去掉文件已不存在或 md5 不再相符的记录；requetPatch 从服务器取补丁列表，
 * 下载本地还没有的补丁到 files/hotfix/<md5>.patch，校验 md5 后记入 BGSPHelper。
 */
package com.bg.sdk.common.hotfix;

import android.content.Context;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding the hot-fix patches that are on disk and verified. init must run before
 * requetPatch, because downloadPatch uses the stored Context to find the files directory.
 */
public class BGHotFixManager {

    private static BGHotFixManager instance = null;

    private Context mContext;

    /**
     * 本地已持有且校验通过的补丁
     */
    private List<Patch> mPatches = new ArrayList<>();

    private BGHotFixManager() {
    }

    public static BGHotFixManager getInstance() {
        if (instance == null) {
            instance = new BGHotFixManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;

        // Rebuilds the list from the stored records. A record survives only if its file still
        // exists and its content hashes to the recorded md5. fileMD5 returns null for a missing
        // file, so the equals check then fails.
        List<Patch> valid = new ArrayList<>();
        for (Patch patch : BGSPHelper.loadHotFixPathInfo()) {
            File file = new File(patch.getFile());
            if (file.exists() && patch.getMd5().equals(fileMD5(file))) {
                valid.add(patch);
            } else {
                BGLog.d("热更补丁已失效：" + patch.getFile());
            }
        }
        // Writes the filtered list back so stale records leave storage too, then makes it the
        // in-memory list that hasPatch and downloadPatch consult.
        BGSPHelper.saveAndUpdateHotFixPathInfo(valid);
        mPatches = valid;
    }

    /**
     * 拉取补丁列表并下载新补丁
     */
    public void requetPatch() {
        // Sends the device parameters and walks the returned list. It skips every entry whose md5
        // is already held and downloads the rest, so a repeated call only fetches patches not yet
        // recorded.
        BGHttp.post(BGUrl.BG_URL_HOT_FIX, BGParamsHelper.deviceParams(), false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                // Any code other than the string "200" counts as failure and nothing is
                // downloaded.
                if (!errorCode.equals("200")) {
                    BGLog.e("获取热更信息失败：" + errorCode);
                    return;
                }
                JSONObject data = (JSONObject) outParams.get(BGHttp.DATA);
                // A missing data object or patches array ends quietly, the same as an empty list.
                JSONArray patches = data == null ? null : data.optJSONArray("patches");
                if (patches == null) {
                    return;
                }
                for (int i = 0; i < patches.length(); i++) {
                    JSONObject item = patches.optJSONObject(i);
                    String md5 = item.optString("md5");
                    if (hasPatch(md5)) {
                        continue;
                    }
                    downloadPatch(item.optString("url"), md5);
                }
            }
        });
    }

    private void downloadPatch(String url, final String md5) {
        // Patches live in app-private storage under files/hotfix, named by their expected md5, so
        // a second download of the same patch writes to the same path; mkdirs does nothing when
        // the folder already exists.
        File dir = new File(mContext.getFilesDir(), "hotfix");
        dir.mkdirs();
        final File file = new File(dir, md5 + ".patch");

        BGHttp.download(url, file.getAbsolutePath(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                // 下载失败时文件不存在，md5 为 null，同样视为无效
                if (!md5.equals(fileMD5(file))) {
                    BGLog.e("热更补丁下载失败或md5不符：" + errorCode + " " + file.getAbsolutePath());
                    // Removes a partial or mismatched file so no unverified file stays in the
                    // hotfix folder.
                    file.delete();
                    return;
                }
                // A second download of the same md5 can finish after the first was recorded; this
                // check keeps the list free of duplicates.
                if (hasPatch(md5)) {
                    return;
                }
                Patch patch = new Patch();
                patch.setMd5(md5);
                patch.setFile(file.getAbsolutePath());
                mPatches.add(patch);
                // Persists the whole list on each success so the stored records always match
                // mPatches.
                BGSPHelper.saveAndUpdateHotFixPathInfo(mPatches);
                BGLog.d("热更补丁下载完成：" + file.getAbsolutePath());
            }
        });
    }

    /**
     * Linear search by md5 over the patches held in memory.
     */
    private boolean hasPatch(String md5) {
        for (Patch patch : mPatches) {
            if (patch.getMd5().equals(md5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文件的 md5（小写十六进制），读取失败返回 null
     */
    private static String fileMD5(File file) {
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so a large patch is hashed without loading it whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Pads bytes below 0x10 with a leading zero so each byte gives exactly two hex
                // digits. For example, byte 0x0A becomes "0a", not "a", and the 16-byte digest
                // always yields 32 characters.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on every path, including after a read error.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
