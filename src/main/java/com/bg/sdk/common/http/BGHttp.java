/*
 * Sends signed form posts and file downloads through the Sysavan client and turns each outcome
 * into a single BGSDKListener.onFinish call. A post first shows the loading UI when asked. It then
 * adds an MD5 signature of the sorted parameters under "sign" and picks a plain or file-upload
 * request. Success runs through requestSuccess, which parses the JSON reply into msg, data and
 * code. Failures run through requestFail, and both methods dismiss the loading UI before calling
 * back. Every outcome is logged by printRequest, and for posts the logged parameters include the
 * added signature.
 */
package com.bg.sdk.common.http;

import com.bg.sdk.common.BGException;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.ui.BGLoading;
import com.sysavan.http.Sysavan;
import com.sysavan.http.IHttpListener;
import com.sysavan.http.Request;
import com.sysavan.http.RequestType;
import com.sysavan.http.Response;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class BGHttp {

    /**
     * Key names read from the server JSON and reused as keys in the map given to listeners, so
     * callers look results up with these constants.
     */
    public static final String MSG = "msg";
    public static final String DATA = "data";

    /**
     * 请求
     *
     * @param url
     * @param params
     * @param isLoading
     * @param listener
     */
    public static void post(final String url, final Map<String, String> params, boolean isLoading, final BGSDKListener listener) {
        // Delegates with no files, so the request stays a plain form post.
        post(url, params, null, isLoading, listener);
    }

    /**
     * 请求
     *
     * @param url
     * @param params
     * @param files
     * @param isLoading
     * @param listener
     */
    public static void post(final String url, final Map<String, String> params, List<File> files, boolean isLoading, final BGSDKListener listener) {
        if (isLoading) {
            BGLoading.show();
        }
        //添加签名
        String sign = sign(params);
        // The signature is computed before "sign" is added, so it covers only the caller's
        // entries. params must be mutable because this line writes into the caller's map.
        params.put("sign", sign);

        // The read timeout is 6 * 1000 = 6000 milliseconds.
        Request request = Request.create()
                .setParams(params)
                .setEncode(true)
                .setReadTimeOut(6 * 1000)
                .setUrl(url);

        // A null or empty file list keeps the default request type; only a non-empty list switches
        // to a file upload.
        if (files != null && files.size() > 0) {
            request.setRequestType(RequestType.FileUpload);
            request.setFiles(files);
        }

        Sysavan.post(request, new IHttpListener() {
            @Override
            public void onSuccess(Response response) {
                printRequest("POST请求成功", url, params, response.responseCode, response.result);
                // The loading UI shown above is closed inside requestSuccess or requestFail, not
                // in this callback.
                requestSuccess(url, response.result, listener);
            }

            @Override
            public void onFailure(Exception e, int code) {
                printRequest("POST请求失败", url, params, code, e.toString());
                // The HTTP code is passed as a string, so 500 becomes "500".
                requestFail(url, e.getLocalizedMessage(), "" + code, listener);
            }
        });
    }

    /**
     * 文件下载
     *
     * @param url              下载文件的路径
     * @param downloadFilePath 存储文件的路径
     * @param listener
     */
    public static void download(final String url, String downloadFilePath, final BGSDKListener listener) {
        //下载前先清空文件
        if (new File(downloadFilePath).exists()) {
            new File(downloadFilePath).delete();
        }

        // The download sends an empty parameter map and, unlike post, adds no signature.
        Map<String, String> params = new HashMap<>();

        Request request = Request.create()
                .setParams(params)
                .setMethod("GET")
                .setReadTimeOut(6 * 1000)
                .setUrl(url)
                .setDownloadFilePath(downloadFilePath)
                .setRequestType(RequestType.Download);

        Sysavan.get(request, new IHttpListener() {
            @Override
            public void onSuccess(Response response) {
                printRequest("POST请求成功", url, params, response.responseCode, response.result);
                BGLoading.dismiss();
                // response.result reaches the listener under the file_path key, with the response
                // code as a string.
                Map<String, Object> map = new HashMap<>();
                map.put("file_path", response.result);
                listener.onFinish(map, "" + response.responseCode);
            }

            @Override
            public void onFailure(Exception e, int code) {
                printRequest("POST请求失败", url, params, code, e.toString());
                requestFail(url, e.getLocalizedMessage(), "" + code, listener);
            }
        });
    }


    /**
     * 请求成功，解析服务器返回结果
     *
     * @param url   接口地址
     * @param result 返回内容
     * @param listener
     */
    private static void requestSuccess(String url, String result, BGSDKListener listener) {
        // Dismissed before the null check so the loading UI closes even when no listener is given.
        BGLoading.dismiss();
        if (listener == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        try {
            // A reply that is not a JSON object throws here and falls to the catch below.
            JSONObject jsonObject = new JSONObject(result);
            map.put(MSG, jsonObject.optString(MSG));
            // optJSONObject yields null when data is missing or not an object, so listeners must
            // expect a null data entry.
            map.put(DATA, jsonObject.optJSONObject(DATA));
            // The server's own code field becomes the result code, not the HTTP status. For the
            // reply {"code":200,"msg":"ok"} the listener gets "200", msg "ok" and data null.
            String code = jsonObject.optString("code");
            map.put("code", code);
            listener.onFinish(map, code);
        } catch (Exception e) {
            e.printStackTrace();
            map.put(MSG, e.toString());
            // On a parse failure msg holds the exception text, and the code comes from
            // BGException.netWorkFail with "802" and the raw reply.
            listener.onFinish(map,BGException.netWorkFail(url,"802",result));
        }


    }

    /**
     * 请求错误
     *
     * @param url 接口地址
     * @param reason 报错原因
     * @param netErrorCode
     * @param listener
     */
    private static void requestFail(String url, String reason, String netErrorCode, final BGSDKListener listener) {
        BGLoading.dismiss();
        if (listener == null) {
            return;
        }

        // This default stays when reason is null or not JSON. If reason is JSON without a msg key,
        // optString turns msg into an empty string.
        String msg = "未知错误";
        if (reason != null) {
            try {
                JSONObject jsonObject = new JSONObject(reason);
                msg = jsonObject.optString(MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(MSG, msg);
        listener.onFinish(map, BGException.netWorkFail(url, netErrorCode, reason));
    }


    @SuppressWarnings("rawtypes")
    private static void printRequest(String way, String url, Map params, int statusCode, String result) {
        // new JSONObject(params) renders the map as JSON text for the log line.
        BGLog.d("\n================="
                + way
                + ":"
                + "\nurl:"
                + url
                + "\n参数:"
                + new JSONObject(params)
                + "\n结果:"
                + statusCode
                + "\n" + result);
    }

    /**
     * 签名生成
     */
    private static String sign(Map<String, String> params) {
        // Builds key=value pairs in ascending key order joined by '&', skipping null keys and null
        // values, and returns their MD5. For {b=2, a=1} the hashed input is "a=1&b=2". If nothing
        // is appended, substring(0, -1) throws and the catch returns an empty signature.
        try {
            List<Map.Entry<String, String>> infoIds =
                    new ArrayList<>(params.entrySet());
            // 排序
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            // String.compareTo orders by UTF-16 code units, so uppercase keys sort
                            // before lowercase ones; "Z" comes before "a".
                            return o1.getKey().compareTo(o2.getKey());
                        }
                    });
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                if (item.getKey() != null) {
                    String key = item.getKey();
                    String val = item.getValue();
                    if (val != null) {
                        sb.append(key + "=" + val + "&");
                    }
                }
            }
            String result = sb.toString();
            // Drops the trailing '&' left by the loop.
            result = result.substring(0, result.length() - 1);
            result = stringToMD5(result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5加密，32位加密
     *
     * @param string 待加密字符串
     */
    public static String stringToMD5(String string) {
        byte[] hash;

        try {
            // The string is hashed as UTF-8 bytes, so the digest does not depend on the platform's
            // default charset.
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" first. Byte
            // 0x0A becomes "0a", which keeps the 16-byte digest at 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString().toLowerCase();
    }
}
