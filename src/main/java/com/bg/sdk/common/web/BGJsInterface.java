/*
 * Bridges a WebView page and the SDK. Page script calls the @JavascriptInterface methods, and
 * results come back either as return values or by running the page functions onAcceptPhoto and
 * onUploadImgResult. The WebView calls these methods on a background thread, so every method that
 * touches activities, dialogs or the WebView posts its work to a main-thread Handler. Picking and
 * uploading a photo is a two-step flow that shares static state. getPhoto remembers the calling
 * WebView and opens the gallery, givePhotoTOH5 records the chosen URL and passes it to the page,
 * and uploadImg accepts only URLs recorded that way before posting the file through BGHttp.
 */
package com.bg.sdk.common.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGFileHelper;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.report.BGDataEntity;
import com.bg.sdk.report.BGReportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one WebView; the static members are shared by all instances.
 */
public class BGJsInterface {

    private WebView webView;
    /**
     * The last WebView that started a photo pick. givePhotoTOH5 delivers the result there, so a
     * later getPhoto from another page takes it over.
     */
    public static WebView webViewUsePhoto;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the script
     * call arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static final String INTERFACE_NAME = "BiguoSDK";

    /**
     * Request code sent with the gallery intent so its activity result can be told apart from
     * other requests.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 1888;

    /**
     * URLs handed to the page by givePhotoTOH5, and uploadImg refuses any imgUrl not in this set.
     * The set is synchronized because it is written from givePhotoTOH5 and read on the main thread
     * by uploadImg.
     */
    private static final Set<String> pickedPhotoUrls = Collections.synchronizedSet(new HashSet<String>());

    public BGJsInterface(WebView mWebView) {
        webView = mWebView;
    }

    @JavascriptInterface
    public void onPwdChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BGLog.toast("密码修改成功！");
                // Logs out after the page reports a password change, so the next login must use
                // the new password.
                BGSDK.loginOut();
            }
        });
    }

    @JavascriptInterface
    public void switchAccout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BGSDK.loginOut();
            }
        });
    }

    @JavascriptInterface
    public void getPhoto() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // From API 23 the storage permission is checked at runtime. When it is missing,
                // the request goes out with code 1200 and this call returns, so the page must call
                // getPhoto again once the user grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int storageState = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storageState != PackageManager.PERMISSION_GRANTED) {
                        BGLog.toast("您没有打开存储权限！");
                        BGSession.getMainActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
                        return;
                    }
                }

                // Stored just before the picker launches so the result reaches the WebView that
                // asked for it.
                webViewUsePhoto = webView;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                BGSession.getMainActivity().startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
            }
        });

    }

    public static void givePhotoTOH5(String imgUrl) {
        if (webViewUsePhoto != null) {
            BGLog.d(imgUrl);
            if (imgUrl != null) {
                // Null is not recorded, so a null URL can never pass the check in uploadImg.
                pickedPhotoUrls.add(imgUrl);
            }
            // 以JS字符串字面量传入，避免特殊字符破坏脚本
            webViewUsePhoto.loadUrl("javascript:onAcceptPhoto(" + JSONObject.quote(imgUrl) + ")");
        }
    }

    @JavascriptInterface
    public void uploadImg(final String uploadConfig,final String urlApi,final String imgUrl) {
        BGLog.d(uploadConfig + " =====:" +urlApi + " =====:" +imgUrl);

        handler.post(new Runnable() {
            @Override
            public void run() {

                try {

                    // Only URLs recorded by givePhotoTOH5 go further, so page script cannot make
                    // the app upload an arbitrary local path.
                    if (imgUrl == null || !pickedPhotoUrls.contains(imgUrl)) {
                        BGLog.d("uploadImg: image was not picked by the user");
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int storageState = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (storageState != PackageManager.PERMISSION_GRANTED) {
                            BGLog.toast("您没有打开存储权限！");
                            BGSession.getMainActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
                            return;
                        }
                    }

                    // A malformed uploadConfig throws here and is reported to onUploadImgResult by
                    // the outer catch.
                    JSONObject jsonObject = new JSONObject(uploadConfig);
                    String imgPath = imgUrl.replace("http://androidimg","");

                    Map<String,String> params = new HashMap<>();
                    Iterator<String> iterator = jsonObject.keys();
                    // Every config entry becomes a string form parameter, and BGHttp.post then
                    // signs over all of them.
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        params.put(key,jsonObject.optString(key));
                    }

                    // 超过约1000KB的图片先压缩再上传
                    List<File> files = new ArrayList<>();
                    File file = new File(imgPath);
                    File compressFile = null;
                    // The size is checked in whole KB using integer division. 1,023,999 bytes
                    // gives 999 and is sent unchanged, while 2,048,000 bytes gives 2000 and is
                    // compressed first. A missing file has length 0 and is also sent unchanged.
                    if (file.length() / 1024 < 1000) {
                        files.add(file);
                    }else {
                        // The compressed copy is written beside the original and named after the
                        // current time in milliseconds. qualityCompress gets 1024 * 1000 =
                        // 1,024,000 as its limit.
                        compressFile = new File(file.getParent() + File.separator + System.currentTimeMillis() + ".jpg");
                        BGFileHelper.qualityCompress(BitmapFactory.decodeFile(imgPath),compressFile,1024 * 1000);
                        files.add(compressFile);
                    }

                    final File finalCompressFile = compressFile;
                    // true shows the loading UI while the upload runs.
                    BGHttp.post(urlApi, params, files,true, new BGSDKListener() {
                        @Override
                        public void onFinish(Map<String, Object> map, String code) {
                            try {
                                // The whole listener map is serialized and passed, quoted, as one
                                // string argument, whether it came from success or failure.
                                JSONObject jo = new JSONObject(map);
                                webView.loadUrl("javascript:onUploadImgResult("+ JSONObject.quote(jo.toString()) +")");
                            }catch (Exception e) {
                                webView.loadUrl("javascript:onUploadImgResult("+ JSONObject.quote(e.toString()) +")");
                            }

                            //删除临时文件
                            if (finalCompressFile != null) {
                                // Only the compressed copy is deleted; the picked original stays
                                // on disk.
                                finalCompressFile.delete();
                            }

                        }
                    });

                }catch (Exception e) {
                    e.printStackTrace();
                    webView.loadUrl("javascript:onUploadImgResult("+ JSONObject.quote(e.toString()) +")");
                }
            }
        });
    }

    @JavascriptInterface
    public void realNamePass() {
        BGLog.toast("实名认证通过");
        handler.post(new Runnable() {
            @Override
            public void run() {
                BGTipsManager.getInstance().closeRealName();
                // Refreshes user info with the session's user id and authorize code. Only a "200"
                // result replaces the stored user info; any other code leaves it unchanged.
                BGLoginAction.requestUserInfo(BGSession.getLoginInfo().getUserId(), BGSession.getLoginInfo().getAuthorizeCode(), new BGSDKListener() {
                    @Override
                    public void onFinish(Map<String, Object> map, String code) {
                        if (code.equals("200")) {
                            JSONObject jsonObject = (JSONObject) map.get(BGHttp.DATA);
                            BGSession.setUserInfo(jsonObject);
                        }
                    }
                });
            }
        });


    }

    @JavascriptInterface
    public void closeRealName() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                BGTipsManager.getInstance().closeRealName();
                //设置本次使用时间
                BGSPHelper.savePassRealnameTime(System.currentTimeMillis());
            }
        });

    }

    @JavascriptInterface
    public void openUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page-supplied URL is opened by whichever activity handles ACTION_VIEW for
                // it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                BGSession.getMainActivity().startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public String getUserInfo(){

        // Runs on the calling thread and returns at once, reading the session directly rather than
        // going through the handler.
        String token = BGSession.getLoginInfo().getAuthorizeCode();
        String txId = BGSession.getLoginInfo().getUserId();
        String account = BGSession.getLoginInfo().getAccount();
        int isMustRealName = BGSession.getInitModel().getIs_must_realname();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", token);
            jsonObject.put("tx_id", txId);
            jsonObject.put("account", account);
            jsonObject.put("is_must_realname", isMustRealName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the keys added before it are still returned.
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getGameRoleInfo(){
        // Returns an empty string when there is no role data or building the JSON fails, so the
        // page must handle both an object and an empty string.
        BGDataEntity dataEntity = BGReportManager.getInstance().getGameRoleInfo();
        if(dataEntity != null){
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("role_name",dataEntity.getRoleName());
                jsonObject.put("createTime",dataEntity.getDataCreateTime());
                jsonObject.put("server_key",dataEntity.getServerName());
                jsonObject.put("server_id",dataEntity.getServerId());
                jsonObject.put("role_level",dataEntity.getRoleLevel());
                jsonObject.put("role_id",dataEntity.getRoleId());
                jsonObject.put("dataType",dataEntity.getDataType());
                jsonObject.put("ext",dataEntity.getExt());
                // gameName is the app name of the main activity, not a field of the role data.
                jsonObject.put("gameName",BGDeviceHelper.getAppName(BGSession.getMainActivity()));
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @JavascriptInterface
    public String getDeviceParams() {
        Map<String, String> map = BGParamsHelper.deviceParams();
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public boolean isPortrait() {
        // Returns false when no main activity is set, so the page cannot tell that case from
        // landscape.
        if (BGSession.getMainActivity() != null) {
            return BGDeviceHelper.isPortrait(BGSession.getMainActivity());
        }
        return false;
    }

    @JavascriptInterface
    public void shareGame(final String jsParams) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the content field is read. Malformed JSON is logged and nothing is
                    // shared.
                    JSONObject jsonObject = new JSONObject(jsParams);
                    String content = jsonObject.optString("content");

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");    //分享内容的类型
                    intent.putExtra(Intent.EXTRA_SUBJECT, "星辰互娱");   //分享的主题
                    intent.putExtra(Intent.EXTRA_TEXT, content);   //分享内容
                    //创建分享的Dialog
                    BGSession.getMainActivity().startActivity(Intent.createChooser(intent, "请选择要分享的应用"));

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



}
