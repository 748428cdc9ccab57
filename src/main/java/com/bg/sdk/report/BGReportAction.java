/*
 * Sends SDK reports to the report server: a config fetch, a device start, behaviour events, role
 * create, upgrade and enter-game reports, periodic online pings, free-form logs and channel
 * tracking. Every method starts from BGParamsHelper.deviceParams(), adds its own fields, and posts
 * asynchronously through BGHttp. Each treats errorCode "200" as success. Role, start and online
 * results go to the static mListener set by setListener. reportConfig and reportLog answer the
 * listener passed in, and the remaining methods only write a debug log.
 */
package com.bg.sdk.report;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Timer;

public class BGReportAction {

    public static final String INIT = "init";
    public static final String START = "start";
    public static final String REG = "reg";
    public static final String ACTIVE = "active";
    public static final String PAY = "pay";


    public static final String ROLE_CREATE="role_create";
    public static final String ROLE_UPGRADE="role_upgrade";

    /**
     * This is the shared observer for role, start and online results. It is always called with
     * null params and a log message as its second argument, so it receives a description rather
     * than the error code.
     */
    private static BGSDKListener mListener;

    Timer timer = new Timer();

    public static void setListener(BGSDKListener listener){
        mListener = listener;
    }

    /**
     * On a "200" reply, the "data" entry is parsed into a BGReportConfig and stored in BGSession
     * before the caller's listener is told, so the listener can already read the new config. On
     * any other code the session keeps its previous config, and the listener still receives the
     * raw outParams and code.
     */
    public static void reportConfig(final BGSDKListener listener){

        Map<String, String> params = BGParamsHelper.deviceParams();
        String url = BGUrl.BG_URL_REPORT_CONFIG;
        BGHttp.post(url, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {

                if(errorCode.equals("200")){
                    Gson gson = new Gson();
                    BGReportConfig reportConfig = gson.fromJson(outParams.get("data").toString(), BGReportConfig.class);
                    BGSession.setReportConfig(reportConfig);
                }

                listener.onFinish(outParams,errorCode);
            }
        });

    }

    /**
     * Maps a behaviour data type to an event name. Types 11 to 15 and 26 to 27 each have a name,
     * for example type 13 is sent as "loading_start". Any other type is still posted, with event
     * left as the empty string.
     */
    public static void reportActionLog(BGDataEntity dataEntity){

        String event = "";
        Map<String, String> params = BGParamsHelper.deviceParams();
        // log_type is fixed to "INFO" here, whereas reportLog takes it from the caller.
        params.put("log_type","INFO");

        switch (dataEntity.getDataType()){
            case 11:
                event = "splash_screen_start";
                break;
            case 12:
                event = "splash_screen_finish";
                break;
            case 13:
                event = "loading_start";
                break;
            case 14:
                event = "loading_finish";
                break;
            case 15:
                event = "login_page";
                break;
            case 26:
                event = "show_login_view";
                break;
            case 27:
                event = "close_login_view";
                break;
            default:
                break;
        }

        params.put("event",event);
        // create_time is the entity's own creation time rather than the send time. Entries held
        // back until permissions are handled therefore keep the time they were created.
        params.put("create_time",dataEntity.getDataCreateTime()+"");
        String url = BGUrl.BG_URL_REPORT_ACTION;
        BGHttp.post(url, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                if(errorCode.equals("200")){
                    BGLog.d("上报行为日志成功");
                }else{
                    BGLog.d("上报行为日志失败");
                }

            }
        });

    }


    public static void reportRoleInfo(BGDataEntity dataEntity){

        // Without a login the report is dropped with only a debug log. mListener is not called and
        // nothing retries the report.
        if(BGSession.getLoginInfo()==null){
            BGLog.d("角色上报失败---请登录");
            return;
        }

        Map<String, String> params = BGParamsHelper.deviceParams();
        // Null role and server fields are sent as empty strings, so every key is always present.
        // The server id is sent under the key server_key.
        params.put("role_id",dataEntity.getRoleId()==null?"":dataEntity.getRoleId());
        params.put("role_name",dataEntity.getRoleName()==null?"":dataEntity.getRoleName());
        params.put("role_level",dataEntity.getRoleLevel()==null?"":dataEntity.getRoleLevel());
        params.put("server_key",dataEntity.getServerId()==null?"":dataEntity.getServerId());
        params.put("server_name",dataEntity.getServerName()==null?"":dataEntity.getServerName());
        params.put("create_time",dataEntity.getDataCreateTime()+"");

        params.put("tx_id",BGSession.getLoginInfo().getUserId());
        params.put("token",BGSession.getLoginInfo().getAuthorizeCode());

        String url = "";
        String des = "";
        // Types 1, 2 and 3 select the create, upgrade and enter-game endpoints and the matching
        // word used in the log messages. For example, type 2 posts to roleUpgrade. Any other type
        // leaves both url and des empty.
        switch (dataEntity.getDataType()){
            case 1:
                url = BGUrl.BG_URL_ROLE_CREATE;
                des = "创建";
                break;
            case 2:
                url = BGUrl.BG_URL_ROLE_UPGRADE;
                des = "升级";
                break;
            case 3:
                url = BGUrl.BG_URL_ENTER_GAME;
                des = "进入游戏";
                break;
            default:
                break;
        }
        // Both messages are built before the post and captured as finals, so the asynchronous
        // callback can log them and pass them on to mListener.
        final String succuessDes = "角色"+des+"上报--"+"成功";
        final String failDes = "角色"+des+"上报--"+"失败";

        BGHttp.post(url, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {

                if(errorCode.equals("200")){
                    BGLog.d(succuessDes);
                    if(mListener != null){
                        mListener.onFinish(null,succuessDes);
                    }
                }else{
                    BGLog.d(failDes);
                    if(mListener != null){
                        mListener.onFinish(null,failDes);
                    }
                }

            }
        });

    }

    /**
     * Posts only the device parameters and reads no login data, so this report does not depend on
     * a session.
     */
    public static void requestGameStart(){

        Map<String, String> params = BGParamsHelper.deviceParams();
        String url = BGUrl.BG_URL_START;
        BGHttp.post(url, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {

                if(errorCode.equals("200")){
                    BGLog.d("激活上报成功");
                    if(mListener != null){
                        mListener.onFinish(null,"激活上报成功");
                    }
                }else{
                    BGLog.d("激活上报失败");
                    if(mListener != null){
                        mListener.onFinish(null,"激活上报失败");
                    }
                }
            }
        });

    }


    /**
     * BGReportManager calls this every 60 seconds while the activity state is 1. It reads
     * BGSession.getLoginInfo() directly, so a login must already exist when it runs.
     */
    public static void reportOnline(){

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id",BGSession.getLoginInfo().getUserId());
        params.put("token",BGSession.getLoginInfo().getAuthorizeCode());
        String url = BGUrl.BG_URL_ROLE_ONLINE_TIME;
        BGHttp.post(url, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                if(errorCode.equals("200")){
                    BGLog.d("上报在线时长成功");
                    if(mListener!=null){
                        mListener.onFinish(null,"上报在线时长成功");
                    }
                }else{
                    BGLog.d("上报在线时长失败");
                    if(mListener!=null){
                        mListener.onFinish(null,"上报在线时长失败");
                    }
                }

            }
        });

    }

    /**
     * Unlike the role reports, this sends tx_id but no token. It forwards the raw outParams and
     * errorCode to the listener whenever that listener is non-null.
     */
    public static void reportLog(String content , String logType,final BGSDKListener listener){

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id",BGSession.getLoginInfo().getUserId());
        params.put("log_type",logType);
        params.put("content",content);

        BGHttp.post(BGUrl.BG_URL_LOG, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {

                if(errorCode.equals("200")){
                    BGLog.d("上报日志成功");
                }else{
                    BGLog.d("上报日志失败");
                }
                if(listener!=null){
                    listener.onFinish(outParams,errorCode);
                }

            }
        });

    }

    public static void reportChLog(String sdkType,String event){
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("sdkType",sdkType);
        params.put("event",event);
        // tx_id is added only for the "reg" event, and only when a login exists. Other events go
        // out with just the device params, sdkType and event.
        if(event.equals(REG)){
            if(BGSession.getLoginInfo()!=null){
                params.put("tx_id",BGSession.getLoginInfo().getUserId());
            }
        }

        BGHttp.post(BGUrl.BG_URL_REPORT_CH, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                if(errorCode.equals("200")){
                    BGLog.d("上报渠道跟踪日志成功");
                }else{
                    BGLog.d("上报渠道跟踪日志失败");
                }
            }
        });
    }
    /**
     * Posts to the same endpoint as reportChLog with event fixed to "pay". money is sent exactly
     * as given, and tx_id is attached whenever a login exists.
     */
    public static void reportChLogPay(String sdkType,String money){
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("sdkType",sdkType);
        params.put("event",PAY);
        if(BGSession.getLoginInfo()!=null){
            params.put("tx_id",BGSession.getLoginInfo().getUserId());
        }
        params.put("money",money);

        BGHttp.post(BGUrl.BG_URL_REPORT_CH, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                if(errorCode.equals("200")){
                    BGLog.d("上报渠道跟踪日志成功");
                }else{
                    BGLog.d("上报渠道跟踪日志失败");
                }
            }
        });
    }


}
